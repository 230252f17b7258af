/*
 * Abstract page for the pager screens. The constructor sets up context, inflater and cache access,
 * builds the root view through the subclass's initView and registers the page with EventBus.
 * Subclasses supply initView and initData, may override onEventMainThread, and use initTitleBar
 * and requestData for the shared title bar and HTTP calls. The owner must call unRegister when the
 * page is discarded.
 */
package com.zalsavex.yiqi.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

/**
 * 基本页面,主界面状态转换对应的基本UI
 * 
 */
public abstract class BasePager {
	public LayoutInflater inflater;
	public CacheManager cacheManager;
	public Context context;
	public ImageButton imgbtn_left;
	public TextView txt_title, sub_title;
	public View view;
	protected BitmapUtils bitmapUtils;

	/** 注销EventBus **/
	public void unRegister() {
        EventBus.getDefault().unregister(this);
	}
	
	public BasePager(Context context) {

		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cacheManager = CacheManager.instance();
		// initView runs inside this superclass constructor, before subclass field initializers and
		// constructor bodies, so it must not depend on subclass fields.
		view = initView();
		bitmapUtils = new BitmapUtils(AppCommonUtil.getContext());
		// The page stays registered until unRegister; onEventMainThread below supplies the
		// subscriber method that registration requires.
		EventBus.getDefault().register(this);
	}
	
    /**
     * Taking Object makes the page receive every event posted on the default bus, on the main
     * thread; subclasses override it to react.
     */
    public void onEventMainThread(Object event) {
    }

	/** 抽象方法初始化布局 */
	public abstract View initView();

	/** 初始化页面内容 */
	public abstract void initData();

	public View getRootView() {
		return view;
	}

   /**
    * 三方网络连接
    * 
    **/
	public void requestData(HttpRequest.HttpMethod method, String url,
			RequestParams requestParams, RequestCallBack<String> cbkstring) {

		// A new HttpUtils per call; the request runs asynchronously and reports back through
		// cbkstring.
		HttpUtils httPutils = new HttpUtils();
		httPutils.send(method, url, requestParams, cbkstring);

	}
	
	/** 初始化标题综合屏幕基本信息按照left侧 **/
	public void initTitleBar() {

		// view must already contain btn_left, imgbtn_left, txt_title and txt_sub, or these lookups
		// return null and the following calls fail.
		Button btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);

		imgbtn_left = (ImageButton) view.findViewById(R.id.imgbtn_left);
		imgbtn_left.setVisibility(View.VISIBLE);

		// In this variant the menu button does nothing when tapped; the three-argument variant
		// attaches a real handler.
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		imgbtn_left.setImageResource(R.drawable.img_menu);

		txt_title = (TextView) view.findViewById(R.id.txt_title);

		sub_title = (TextView) view.findViewById(R.id.txt_sub);
	}

	/** 初始化标题综合屏幕基本信息按照left侧 **/
	public void initTitleBar(int resBtn, String msgInfo,
			View.OnClickListener itemsOnClick) {

		Button btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);

		imgbtn_left = (ImageButton) view.findViewById(R.id.imgbtn_left);
		imgbtn_left.setVisibility(View.VISIBLE);

		imgbtn_left.setOnClickListener(itemsOnClick);
		imgbtn_left.setImageResource(resBtn);

		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText(msgInfo);

		sub_title = (TextView) view.findViewById(R.id.txt_sub);
	}


	/**
	 * Reports every touch as consumed.
	 */
	public boolean onTouchEvent(MotionEvent event){
		
		return true;
	}

}
