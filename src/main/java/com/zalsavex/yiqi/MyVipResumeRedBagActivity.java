/*
 * Shows a member's resume red-packet screen. onCreate reads the cached user's open and VIP flags
 * to set the resume-visibility switch and the upgrade button, and onClick routes taps to close,
 * share, toggle or open the payment screen. A toggle tap sends the opposite status to the server
 * on a worker thread through openResumes. The reply comes back to the main-thread handler as
 * message 1, which updates the ispublic field and the cached user, or puts the switch back.
 * saveapply posts an order the same way as message 2, and its reply opens ApplyPayDividendActivity
 * with the order data.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员的简历红包页面
 */
public class MyVipResumeRedBagActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;//返回按钮
	@ViewInject(R.id.iv_fenx)
	private ImageView iv_fenx;//分享
	@ViewInject(R.id.rl_resume_switch)
	private RelativeLayout rl_resume_switch;//简历开关布局
	@ViewInject(R.id.toggleButton)
	private ToggleButton toggleButton;//公开简历开关
	@ViewInject(R.id.iv_vip_kt)
	private ImageView iv_vip_kt;//开通会员
	/**
	 * Mirrors the cached isopen flag: "0" goes with a checked switch, "1" with an unchecked one,
	 * and any other value becomes "2", for which toggle taps send nothing. Changed after a
	 * successful reply in the handler.
	 */
	private String ispublic;
	/**
	 * Taken from the launching intent's "yqbNum" extra; every payment path calls replace on it, so
	 * those paths need the extra to be present.
	 */
	private String yqbNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_resume_redbag);
		ViewUtils.inject(this);
		iv_back.setOnClickListener(this);
		iv_fenx.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		iv_vip_kt.setOnClickListener(this);
		
		yqbNum = getIntent().getStringExtra("yqbNum");
		Log.i("vip", CacheManager.instance().getUserBean().getIsopen());
		// isopen "0" means the resume is public and the switch is shown checked.
		if (CacheManager.instance().getUserBean().getIsopen().equals("0")) {
			toggleButton.setChecked(true);
			ispublic = "0";
		}else if (CacheManager.instance().getUserBean().getIsopen().equals("1")) {
			toggleButton.setChecked(false);
			ispublic = "1";
		}else {
			ispublic = "2";
			rl_resume_switch.setVisibility(View.GONE);
		}
		
		// This runs after the isopen branch, so it overrides it: a VIP whose isopen is "2" still
		// sees the switch, but because ispublic is "2" a tap on it sends no request.
		if (CacheManager.instance().getUserBean().getIsvip().equals("1")) {//会员
			rl_resume_switch.setVisibility(View.VISIBLE);
			iv_vip_kt.setVisibility(View.GONE);
		}else {//非会员
			rl_resume_switch.setVisibility(View.GONE);
			iv_vip_kt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回按钮
			finish();
			break;
			
		case R.id.iv_fenx://分享
			showShare();
			break;
			
		case R.id.toggleButton://公开简历开关
			// Sends the opposite of the current state, so ispublic "0" sends "1". The switch is
			// disabled until handler case 1 re-enables it, so a second request cannot start while
			// one is pending. ToggleButton flips its checked state before this runs, which is why
			// the failure paths in the handler set it back.
			if (ispublic.equals("0")) {
				toggleButton.setEnabled(false);
				openResumes("1");
			}else if (ispublic.equals("1")) {
				toggleButton.setEnabled(false);
				openResumes("0");
			}
			break;
			
		case R.id.iv_vip_kt://开通会员
			
			// Opens payment directly with an empty order and no paytype. ybnum drops ".00", so
			// "25.00" becomes "25", while "25.50" is passed unchanged. This screen then closes.
			Intent intent1 = new Intent(MyVipResumeRedBagActivity.this, ApplyPayDividendActivity.class);
			intent1.putExtra("money", "18");
			intent1.putExtra("ybnum", yqbNum.replace(".00",""));
			intent1.putExtra("type", "15");
			intent1.putExtra("channel", "竹迹特权");
			intent1.putExtra("isorder", "");
			intent1.putExtra("isvip", "1");
			startActivity(intent1);
			finish();
			
			break;

		default:
			break;
		}
		
	}
	//创建订单接口
	public void saveapply(final String payment) {
		// 因为是访问网络 所以开一个子线程
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				// Order type "15" matches the "type" extra sent to the payment screen. This
				// request takes its code from CacheManager.getCode(), while openResumes uses the
				// user bean's code.
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SAVEAPPLY);//创建订单
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("types", "15");
				baseRequestParams.addBodyParameter("payment", payment);
				baseRequestParams.addBodyParameter("dutyid", "");
				// 实例化协议基类
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				// 在主线程更新ui
				Message message = new Message();
				// what 2 selects the order-reply branch in the handler.
				message.what = 2;
				message.obj = load;

				handler.sendMessage(message);
				Log.i("pay", "创建订单——————》"+load);
			}
		});
	}
	
	//用户设置公开以及非公开接口
	public void openResumes(final String status) {
		// 因为是访问网络 所以开一个子线程
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {

				// status is the "0" or "1" chosen in onClick.
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.OPENRESUM);
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("status",status);
				// 实例化协议基类
				LoginProtocol loginProtocol = new LoginProtocol();

				String load = loginProtocol.load(baseRequestParams);

				// 在主线程更新ui
				Message message = new Message();

				// what 1 selects the resume-switch branch in the handler.
				message.what = 1;
				message.obj = load;

				handler.sendMessage(message);
				Log.i("tbt", "公开简历"+load);
			}
		});
	}

	
	/**
	 * Messages posted from the worker threads are handled here on the main thread, where changing
	 * views and starting activities is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 2:
				final String str = (String) msg.obj;
				try {
	    			String str1 = str;   
	    			// 解决返回的字符为unicode导致解析json失败的问题
					if(str1.startsWith("\ufeff")){
					    str1 = str1.substring(1);
					} 
					JSONObject jsonObject = new JSONObject(str1);	
					// A missing errcode makes getInt throw JSONException, which is logged below.
					// With errcode 0, paytype "2" passes orders as a plain string, and paytype "3"
					// passes the orders.app_response object as JSON text. Any other paytype leaves
					// the screen open with nothing launched.
					int errcode = jsonObject.getInt("errcode");
					if (errcode == 0) {
						String paytype = jsonObject.getString("paytype");
						if(paytype.equals("2")){
							String orders = jsonObject.getString("orders");		
							Intent intent1 = new Intent(MyVipResumeRedBagActivity.this, ApplyPayDividendActivity.class);
							intent1.putExtra("money", "18");
							intent1.putExtra("ybnum", yqbNum.replace(".00",""));
							intent1.putExtra("type", "15");
							intent1.putExtra("channel", "竹迹特权");
							intent1.putExtra("isorder", orders);
							intent1.putExtra("paytype", paytype);
							intent1.putExtra("isvip", "1");
							startActivity(intent1);
							finish();
							
						}else if(paytype.equals("3")){
							JSONObject orders1 = jsonObject.getJSONObject("orders");
							String orders = orders1.getJSONObject("app_response").toString();
							Intent intent1 = new Intent(MyVipResumeRedBagActivity.this, ApplyPayDividendActivity.class);
							intent1.putExtra("money", "18");
							intent1.putExtra("ybnum", yqbNum.replace(".00",""));
							intent1.putExtra("type", "15");
							intent1.putExtra("channel", "竹迹特权");
							intent1.putExtra("isorder", orders);
							intent1.putExtra("paytype", paytype);
							intent1.putExtra("isvip", "1");
							startActivity(intent1);
							finish();
						}								
					} else if (errcode == 100) {						
						Intent intent1 = new Intent(MyVipResumeRedBagActivity.this, ApplyPayDividendActivity.class);
						intent1.putExtra("money", "18");
						intent1.putExtra("ybnum", yqbNum.replace(".00",""));
						intent1.putExtra("type", "15");
						intent1.putExtra("channel", "竹迹特权");
						intent1.putExtra("isorder", "");
						intent1.putExtra("isvip", "1");
						startActivity(intent1);
						finish();
						
					} else {
						LoadingManager.getManager().dismissLoadingDialog();
						String errmsg2 = jsonObject.getString("errmsg");
						Toast.makeText(MyVipResumeRedBagActivity.this, errmsg2, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.i("rrrr", "出错了-->" + e.toString());
					e.printStackTrace();
				}
				// Runs after the try for every outcome, including a parse failure.
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			case 1:
				final String str1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str1);
					if (jsonObject.getInt("errcode") == 0) {
						// On success ispublic flips, "0" becoming "1", and the cached user gets
						// the same value, so the screen shows the new state when it is reopened.
						if (ispublic.equals("0")) {
							ispublic = "1";
							CacheManager.instance().getUserBean().setIsopen("1");
							
							final ThreeBtnDialog ad = new ThreeBtnDialog(MyVipResumeRedBagActivity.this);
							ad.setTitle("温馨提示");
							ad.setMessage("简历关闭成功！");
							ad.setNegativeButton("确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ad.dismiss();
								}
							});
							
						}else if (ispublic.equals("1")) {
							ispublic = "0";
							CacheManager.instance().getUserBean().setIsopen("0");
							
							final ThreeBtnDialog ad = new ThreeBtnDialog(MyVipResumeRedBagActivity.this);
							ad.setTitle("温馨提示");
							ad.setMessage("简历开启成功！");
							ad.setNegativeButton("确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ad.dismiss();
								}
							});
						}
						
						
					} else {
						// On a non-zero errcode, sets the checked state that matches the unchanged
						// ispublic ("0" gives checked), undoing the flip from the tap.
						if (ispublic.equals("0")) {
							toggleButton.setChecked(true);
							
							final ThreeBtnDialog ad = new ThreeBtnDialog(MyVipResumeRedBagActivity.this);
							ad.setTitle("温馨提示");
							ad.setMessage("简历关闭失败！");
							ad.setNegativeButton("确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ad.dismiss();
								}
							});
							
						}else if (ispublic.equals("1")) {
							toggleButton.setChecked(false);
							
							final ThreeBtnDialog ad = new ThreeBtnDialog(MyVipResumeRedBagActivity.this);
							ad.setTitle("温馨提示");
							ad.setMessage("简历开启失败！");
							ad.setNegativeButton("确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ad.dismiss();
								}
							});
						}
						
					}
					
				} catch (Exception e) {
					// Any exception, such as a reply that is not JSON, also puts the switch back
					// in line with ispublic.
					toggleButton.setChecked(ispublic.equals("0"));
					Toast.makeText(MyVipResumeRedBagActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
					
				}
				// Re-enables the switch after every reply, matching setEnabled(false) in onClick.
				toggleButton.setEnabled(true);
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		}
	};
	
	private void showShare() {
		// The SDK is initialised before the share is built. The link carries the user's code as a
		// query parameter, and the text includes the cached red-packet total.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setImageUrl("http://www.share-host.example/wx_fx2.png");

		oks.setUrl("http://www.share-host.example/zhiweifx/index_yiqi.php?code=" + CacheManager.instance().getUserBean().getCode());

		oks.setText("我已经拿到了" + CacheManager.instance().getUserBean().getYball() + "元红包，快来试试你的简历能赚多少钱把！");

		oks.setTitle("在【竹迹】找工作，靠谱还赚钱！简历红包拿到手软！");

		// 启动分享GUI
		oks.show(this);
	}


}
