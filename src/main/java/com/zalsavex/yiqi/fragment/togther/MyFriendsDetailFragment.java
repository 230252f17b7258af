/*
 * Shows one friend's detail page: a worker thread fetches the record named by the "code1"
 * argument, a Handler parses the JSON on the main thread, and putText fills in the name, phone,
 * head picture, up to three impression tags and up to three pictures. addNames wraps the tags into
 * rows sized to the content width, which initView records once after the first layout. A header
 * image keeps a 16:9 ratio to the screen width. Dragging down at the top of its ScrollView
 * enlarges it, and replyImage animates it back on release. Clicks open the impressions page, the
 * zone screen, a dial dialog or a full-screen image viewer.
 */
package com.zalsavex.yiqi.fragment.togther;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyZoneActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.modul.togther.TogtherFriednsDetaiBean;
import com.zalsavex.yiqi.modul.togther.TogtherFriendsBaseBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.GsonUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendsDetailFragment extends BaseFragment{

	@ViewInject(R.id.tv_back)
	TextView tvBack;
	@ViewInject(R.id.ll_impress)
	LinearLayout llImpress;
	@ViewInject(R.id.ll_content)
	LinearLayout llContent;
	@ViewInject(R.id.ll_zone)
	LinearLayout llZone;
	@ViewInject(R.id.iv_myzone_userhead)
	CircleImageView circleImageView;
	@ViewInject(R.id.tv_name_title)
	TextView tvNameTitle;
	@ViewInject(R.id.tv_name)
	TextView tvName;
	@ViewInject(R.id.tv_phone)
	TextView tvPhone;
	@ViewInject(R.id.textView4)
	TextView tViewImpression;
	@ViewInject(R.id.button1)
	Button btnMoreImpress;
	@ViewInject(R.id.imageView1)
	ImageView iView;
	@ViewInject(R.id.imageView2)
	ImageView iView2;
	@ViewInject(R.id.imageView3)
	ImageView iView3;
	@ViewInject(R.id.img)
	private ImageView img;
	/**
	 * Injects the same view id as tvPhone; this reference carries the dial click.
	 */
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.scrollView_headpic)
	private ScrollView scrollView_headpic;

	private xUtilsImageLoader imageLoader = null;

	/**
	 * Finger Y position at which the current stretch began; the stretch distance is measured from
	 * here.
	 */
	private float mFirstPosition = 0;
	/**
	 * True while a downward drag is enlarging the header, so mFirstPosition is captured only once
	 * per gesture.
	 */
	private boolean mScaling = false;
	/**
	 * Screen metrics filled in initView; the base header size is computed from their width.
	 */
	private DisplayMetrics metric;
	/**
	 * 显示内容宽度
	 */
	private int llContentWidth;
	@Override
	public View initView() {

		view = View.inflate(getActivity(), R.layout.frag_friends_detail, null);
		ViewUtils.inject(this, view);
		// Records the laid-out width of llContent once; addNames falls back to it when measuring
		// with an unspecified spec returns zero.
		ViewTreeObserver viewTreeObserver = llContent.getViewTreeObserver();
		try {
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							llContentWidth = llContent.getMeasuredWidth();
							ViewTreeObserver obs = llContent
									.getViewTreeObserver();
							try {
								// Removed after the first call so later layouts do not overwrite
								// the recorded width.
								obs.removeGlobalOnLayoutListener(this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		llImpress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TogtherActivity actvity = (TogtherActivity) getActivity();
				// Writes the flag into this fragment's arguments Bundle before switching the host
				// TogtherActivity to pager index 2.
				getArguments().putString("ondown", "1");
				actvity.gotoPager(2);
			}
		});
		imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(),
				R.drawable.img_discovery_default,
				R.drawable.img_discovery_default);
		llZone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoZone();
			}
		});
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs off the main thread because Instrumentation.sendKeyDownUpSync blocks until
				// the key is handled and cannot be called from the main thread.
				AppCommonUtil.runOnSubThread(new Runnable() {

					@Override
					public void run() {
						// When the "onback" argument is "1" the whole activity closes; otherwise a
						// simulated Back key lets the activity's normal back handling run.
						if (getArguments().getString("onback").equals("1")) {
							getActivity().finish();
						} else {
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						}
					}
				});
			}
		});
		// The header starts at full screen width with a 16:9 height; for example, 720 px wide
		// gives 720*9/16 = 405 px.
		metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		ViewGroup.LayoutParams lp = img.getLayoutParams();
		lp.width = metric.widthPixels;
		lp.height = (metric.widthPixels) * 9 / 16;
		img.setLayoutParams(lp);
		scrollView_headpic.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewGroup.LayoutParams lp = img.getLayoutParams();
				switch (event.getAction()) {
				// Release ends the stretch and animates the header back to its base size.
				case MotionEvent.ACTION_UP:
					mScaling = false;
					replyImage();
					break;
				case MotionEvent.ACTION_MOVE:
					// A stretch may only start while the ScrollView is scrolled to the top;
					// otherwise the move falls through and normal scrolling proceeds.
					if (!mScaling) {
						if (scrollView_headpic.getScrollY() == 0) {
							mFirstPosition = event.getY();
						} else {
							break;
						}
					}

					// Damped to 60% of finger travel: a 100 px drag down gives 60, so width is
					// 720+60 = 780 and height is 780*9/16 = 438 by integer division.
					int distance = (int) ((event.getY() - mFirstPosition) * 0.6);

					// Upward moves never shrink the header below its base size and are left to the
					// ScrollView.
					if (distance < 0) {
						break;
					}

					mScaling = true;

					lp.width = metric.widthPixels + distance;
					lp.height = (metric.widthPixels + distance) * 9 / 16;
					img.setLayoutParams(lp);
					// Consumes the move so the ScrollView does not scroll while the header is
					// stretching.
					return true;
				}
				return false;
			}
		});
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String tel= (String) tv_phone.getText();
				// The confirm dialog is offered only when a number is shown.
				if(!TextUtils.isEmpty(tel)){
					final TwoBtnDialog ad=new TwoBtnDialog(context);
					ad.setTitle("是否拨打电话");
					ad.setMessage(tel);
					ad.setPositiveButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ACTION_CALL places the call directly rather than opening the dialer
							// with the number filled in.
							Intent intent = new Intent();
							// 执行动作
							intent.setAction(Intent.ACTION_CALL);
							// 执行url
							intent.setData(Uri.parse("tel:"+tel));
							// 执行拨打电话
							startActivity(intent);
							
						}
					});
					ad.setImagevisibility();
					ad.setNegativeButton("取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad.dismiss();
							
						}
					});
				
					
				}
				
				
			}
		});
		return view;
	}

	@Override
	public void initData() {
		
		loadingInfo();
		

	}

	@SuppressLint("NewApi")
	public void replyImage(){
		// Animates from the current, possibly stretched, size back to the base 16:9 size over 200
		// ms by linear interpolation on a 0 to 1 value.
		final ViewGroup.LayoutParams lp = img.getLayoutParams();
		final float w = img.getLayoutParams().width;
		final float h = img.getLayoutParams().height;
		final float newW = metric.widthPixels;
		final float newH = (metric.widthPixels)*9/16;

			ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200); 
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { 
	              @Override
	              public void onAnimationUpdate(ValueAnimator animation) { 
	                  float cVal = (Float) animation.getAnimatedValue();
	                  // For example, with w = 800 and newW = 720, cVal 0.5 gives a width of 800 -
	                  // 80*0.5 = 760.
	                  lp.width = (int) (w - (w - newW) * cVal );
	                  lp.height = (int) (h - (h - newH) * cVal );
	                  img.setLayoutParams(lp);
	              } 
          	}); 
          	anim.start();
	}
	
	public void loadingInfo() {

		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				
				// code1 comes from the arguments and names the friend; the request's "code" comes
				// from cacheManager.
				String code1=getArguments().getString("code1");
				Log.i("dsd", "code-->"+code1);
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.MY_FRIEND_DETAIL);
				baseRequestParams.setParams("code",
						cacheManager.getCode());
				baseRequestParams.setParams("code1", code1);
				LoginProtocol loginProtocol = new LoginProtocol();
				// Blocking network load; the raw response is handed to the main-thread handler as
				// message 1, so all view updates happen on the UI thread.
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("dsd", "load-->"+load);
			}
		});
	}

	/**
	 * Parses the detail response on the main thread and passes the assembled bean to putText.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				String json = (String) msg.obj;
				TogtherFriednsDetaiBean togtherFriednsDetaiBean;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only errcode 0 fills the page; any other code, or a failure in the outer
					// parse, leaves the views unchanged.
					int errorCode = jsonObject.getInt("errcode");
					if(errorCode==0){
						togtherFriednsDetaiBean=new TogtherFriednsDetaiBean();
						String errorMsg = jsonObject.getString("errmsg");
						// errmsg holds a nested JSON object as a string. Key a is an array whose
						// first element is the base profile, b is an array of impressions with
						// "content", and c is an array of pictures with "pic".
						JSONObject jsonObject2=new JSONObject(errorMsg);
						String baseInfo = jsonObject2.getString("a");
						JSONArray jsonArray = new JSONArray(baseInfo);
						TogtherFriendsBaseBean togtherFriendsBaseBean = GsonUtil.json2Bean(jsonArray.get(0).toString(), TogtherFriendsBaseBean.class);
						togtherFriednsDetaiBean.baseInfo=togtherFriendsBaseBean;
						
						// Impressions and pictures are parsed in their own try blocks, so a
						// missing or malformed section leaves only that field unset while the rest
						// still displays.
						try{
							String impresInfo = jsonObject2.getString("b");
							ArrayList<String> impresses=new ArrayList<String>();
							JSONArray imArray = new JSONArray(impresInfo);
							for(int i=0;i<imArray.length();i++){
								JSONObject jObject = imArray.getJSONObject(i);
								impresses.add(jObject.getString("content"));
							}
							
							togtherFriednsDetaiBean.impress=impresses;
							}catch(Exception e){
							e.printStackTrace();
							}
						try{
						String picUrl = jsonObject2.getString("c");
						JSONArray jsonArray2 = new JSONArray(picUrl);
						ArrayList<String> picList=new ArrayList<String>();
						for(int i=0;i<jsonArray2.length();i++){
							picList.add(jsonArray2.getJSONObject(i).getString("pic"));
						}
						togtherFriednsDetaiBean.pics=picList;
						}catch(Exception e){
							e.printStackTrace();
						}
						putText(togtherFriednsDetaiBean);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	public void putText(TogtherFriednsDetaiBean object){
		final TogtherFriendsBaseBean baseInfo = object.baseInfo;
		
		tvNameTitle.setText(object.baseInfo.username);
		try {
			imageLoader.display(circleImageView, baseInfo.headpic);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		circleImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> arrayList= new ArrayList<String>();
				// The viewer needs an absolute address, so the relative headpic path is prefixed
				// with the server base address and passed as a one-item list.
				arrayList.add("http://www.app-host.example/"+baseInfo.headpic);
				imageBrower(100,arrayList,"");
				
			}
		});
		// Formatted as username(bumen,duty).
		String baseInfoString=baseInfo.username+"("+baseInfo.bumen+","+baseInfo.duty+")";
		tvName.setText(baseInfoString);
		tvPhone.setText(baseInfo.mobile);
		ArrayList<String> impress = object.impress;
		if(impress!=null && impress.size()!=0){
		ArrayList<String> names=new ArrayList<String>();
		// Takes at most the first three impressions; a get past the end throws and stops the loop,
		// so a list of two yields two tags.
		for(int i=0;i<3;i++){
			try{
				names.add(impress.get(i));
			}catch(Exception e){
				e.printStackTrace();
				break;
			}
		}
		
			addNames(names);
			
		
		}else{
			// With no impressions, the tag area is emptied so tags from an earlier load do not
			// remain.
			llContent.removeAllViews();
		}
		ArrayList<String> pics = object.pics;
		ImageView iViewTemp;
		ArrayList<ImageView> views=new ArrayList<ImageView>();
		views.add(iView);
		views.add(iView2);
		views.add(iView3);
		// Fills the three fixed picture slots in order. A slot with no picture, from an index past
		// the list or a null pics list, is caught and made invisible, which keeps its space.
		for(int i=0;i<views.size();i++){
			iViewTemp = views.get(i);
			
			try{
			String pic = pics.get(i);
			// When a pic entry holds several parts separated by |, only the first part is shown.
			if(pic.indexOf("|")!=-1){
				pic=pic.split("\\|")[0];
			}
			iViewTemp.setVisibility(View.VISIBLE);
			bitmapUtils.display(iViewTemp, AppCommonUtil.getIconUrl(pic));
			}catch(Exception e){
				e.printStackTrace();
				iViewTemp.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	/**
	 * Lays tags out in rows. Each tag's natural width plus 30 px is added to a running line width,
	 * and a new row starts when the next tag would reach contentWidth. The leftover width in a
	 * finished row is split evenly among its tags as extra left and right padding.
	 */
	public void addNames(ArrayList<String> names) {

		ArrayList< TextView> tViews=new ArrayList<TextView>();
		TextView tViewTemp;
		int margin;
		int lineWidth=0;
		margin =15;
		// Unspecified specs yield natural sizes; llContent may report 0 before its first layout,
		// hence the llContentWidth fallback.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  

		llContent.measure(widthMeasureSpec,heightMeasureSpec);  
		int contentWidth = llContent.getMeasuredWidth();
		if(contentWidth==0){
			contentWidth=llContentWidth;
		}

		LinearLayout llLine= (LinearLayout) View.inflate(getActivity(), R.layout.ll_line, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		llContent.removeAllViews();
		for(String name:names){
			tViewTemp= (TextView) View.inflate(getActivity(), R.layout.holder_text_view, null);
			tViewTemp.setText(name);
			tViewTemp.measure(widthMeasureSpec,heightMeasureSpec);  
			int tViewWidth = tViewTemp.getMeasuredWidth();

			// Each tag reserves 30 px beyond its measured width, and it joins the line if the line
			// is still empty or the total stays strictly below the content width.
			if(tViews.size()==0 || lineWidth+30+tViewWidth<contentWidth){

				tViews.add(tViewTemp);
				lineWidth=lineWidth+tViewWidth+30;
			}else{
				// Example: with content width 600, tags of 200 and 250 fill 230+280 = 510; a third
				// tag of 180 would need 720, so this row closes with 90 px left, 45 per tag and 22
				// px added to each side.
				int leftWidth=contentWidth-lineWidth;
				int padding=leftWidth/tViews.size();
				for(int i=0;i<tViews.size();i++){
					TextView textView = tViews.get(i);

					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams2.rightMargin=margin;
					layoutParams2.leftMargin=margin;
					int paddingLeft = textView.getPaddingLeft();
					int paddingRight = textView.getPaddingRight();
					int paddingBottom = textView.getPaddingBottom();
					int paddingTop = textView.getPaddingTop();
					textView.setPadding(paddingLeft+padding/2, paddingTop, paddingRight+padding/2, paddingBottom);
					llLine.addView(textView, layoutParams2);
				}
				
				// The filled row is attached and a fresh row view is inflated, since a view can
				// have only one parent; the tag that overflowed starts the new row.
				llContent.addView(llLine, layoutParams);
				tViews.clear();
				tViews.add(tViewTemp);
				lineWidth=tViewWidth+30;
				llLine= (LinearLayout) View.inflate(getActivity(), R.layout.ll_line, null);

			}
		}
		// Flushes the last row the same way; in the example, the 180 px tag alone gets 600-210 =
		// 390, so 195 px extra on each side.
		if(tViews.size()!=0){
			int leftWidth=contentWidth-lineWidth;
			int padding=leftWidth/tViews.size();
			for(int i=0;i<tViews.size();i++){
				TextView textView = tViews.get(i);

				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams2.rightMargin=margin;
				layoutParams2.leftMargin=margin;
				int paddingLeft = textView.getPaddingLeft();
				int paddingRight = textView.getPaddingRight();
				int paddingBottom = textView.getPaddingBottom();
				int paddingTop = textView.getPaddingTop();
				textView.setPadding(paddingLeft+padding/2, paddingTop, paddingRight+padding/2, paddingBottom);
				llLine.addView(textView, layoutParams2);
			}

			llContent.addView(llLine, layoutParams);
		}

	}
	

	public void gotoZone() {
		
		// Opens the zone screen for the friend in code1, passed as "code", with fixed qycode "0"
		// and index "2".
		String code1 = getArguments().getString("code1");
		Intent intent = new Intent(getActivity(), MyZoneActivity.class);
		intent.putExtra("code", code1);
		intent.putExtra("qycode", "0");
		intent.putExtra("index", "2");
		getActivity().startActivity(intent);
	}

	
	protected void imageBrower(int position, ArrayList<String> urls2,String intro) {
		// Starts the image viewer with the URL list, the start index and a caption string, using
		// the fragment's context.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", intro);
		context.startActivity(intent);
	}
}
