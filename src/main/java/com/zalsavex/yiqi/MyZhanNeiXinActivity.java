/*
 * Shows the detail of one in-site message. onCreate reads the message id from the "ids" extra, and
 * getMsgDetail fetches it on a background thread. The result is posted to handler, which fills the
 * avatar, name, title, content and date views.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.MessageBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
import com.zalsavex.yiqi.view.ToastView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内信
 */
public class MyZhanNeiXinActivity extends BaseActivity{
	
	@ViewInject(R.id.imgHead)
	private CircleImageView imgHead;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.tvContent)
	private TextView tvContent;
	@ViewInject(R.id.tvDate)
	private TextView tvDate;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;
	private xUtilsImageLoader imageLoader;
	private MessageBean messageBean;
	/**
	 * Sent as "id". It is null when the intent has no "ids" extra.
	 */
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhanneixin);
		ViewUtils.inject(this);
		ids = getIntent().getStringExtra("ids");
		// Built before the request so that it exists when handler loads the avatar.
		imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.img_discovery_default, R.drawable.img_discovery_default);
		getMsgDetail();
		tv_my_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyZhanNeiXinActivity.this.finish();
				
			}
		});
	}
	
	private void getMsgDetail() {
		// The request runs off the main thread, and its result reaches handler as message 0.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.MSGDETAIL);
				baseRequestParams.addBodyParameter("id", ids);
				final LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 0;
				message.obj = result;
				handler.sendMessage(message);
				Log.i("tttbbb", "站内信--->" + result);
			}
		});
	}

	/**
	 * Created on the main thread, so the view updates below run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						// Only the first array element is shown. An empty array throws
						// JSONException, so nothing is displayed.
						JSONArray jsonArray = new JSONArray(errmsg);
						String msgStr = jsonArray.get(0).toString();
						messageBean = new Gson().fromJson(msgStr, MessageBean.class);
						// A null bean leaves every view as the layout set it.
						if (messageBean==null) {
							return;
						}
						// Without a head picture the image view keeps its layout content.
						if (messageBean.headpic!=null) {
							imageLoader.display(imgHead, messageBean.headpic);
						}
						tvName.setText(messageBean.username);
						tvContent.setText(messageBean.title);
						tv_content.setText(messageBean.content);
						// If DateUtil can't convert the timestamp, the exception is ignored and
						// the date view stays unchanged.
						try {
							tvDate.setText(DateUtil
									.TimeStamp2Date(
											messageBean.addtime, null));
						} catch (Exception e) {
						}
					} else {
						// Any non-zero errcode shows errmsg in a toast and leaves the views
						// untouched.
						new ToastView(MyZhanNeiXinActivity.this, inflater)
								.creatToast(errmsg, "#000000", "#ffffff").show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
}
