/*
 * Shows the user's salary valuation screen: current and reachable pay, the peer average, a raise
 * figure, seven daily bars with amounts and dates, two progress bars and an on/off switch. The
 * first time the window gains focus, the layout height is recorded and gzDetail fetches the data
 * on a worker thread. The reply goes back through the handler to the UI thread, where the fields
 * are filled and initData draws the views. The switch calls setGZ, whose reply is handled in the
 * same handler under a different message code. A broadcast with ACTION_ADDVALUATIONINFO triggers a
 * fresh fetch.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 估值统计
 * 
 */
public class ValuationStatisticsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Fields tagged with ViewInject are filled by ViewUtils.inject in onCreate, so they stay null
	 * until that call has run.
	 */
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_valuation_statistics_gzmoeny)
	private TextView tv_valuation_statistics_gzmoeny;
	@ViewInject(R.id.tv_valuation_statistics_equmoeny)
	private TextView tv_valuation_statistics_equmoeny;
	@ViewInject(R.id.toggleButton)
	private ToggleButton toggleButton;
	@ViewInject(R.id.view1)
	private View view1;
	@ViewInject(R.id.view2)
	private View view2;
	@ViewInject(R.id.view3)
	private View view3;
	@ViewInject(R.id.view4)
	private View view4;
	@ViewInject(R.id.view5)
	private View view5;
	@ViewInject(R.id.view6)
	private View view6;
	@ViewInject(R.id.view7)
	private View view7;
	@ViewInject(R.id.ll_layout)
	private LinearLayout ll_layout;
	@ViewInject(R.id.layout)
	private LinearLayout layout;
	@ViewInject(R.id.progressBar1)
	private ProgressBar progressBar1;
	@ViewInject(R.id.progressBar2)
	private ProgressBar progressBar2;
	@ViewInject(R.id.tv_valuation_statistics_nowmoeny)
	private TextView tv_valuation_statistics_nowmoeny;
	@ViewInject(R.id.tv_valuation_statistics_mymoeny)
	private TextView tv_valuation_statistics_mymoeny;
	/***
	 * 当前工资
	 */
	private String gzmoney;
	/***
	 * 当前能获得的最高工资
	 */
	private String nowmoney;
	/***
	 * 最高工资
	 */
	private String maxmoney;
	/***
	 * 同行平均收入
	 */
	private String equmoney;
	/***
	 * 值得加薪
	 */
	private String addmoney;
	/***
	 * 总人数
	 */
	private String num;
	/***
	 * 开关(0-开启1-关闭)
	 */
	private String isopen;
	@ViewInject(R.id.iv_setting)
	private ImageView iv_setting;
	@ViewInject(R.id.tv_date1)
	private TextView tv_date1;
	@ViewInject(R.id.tv_date2)
	private TextView tv_date2;
	@ViewInject(R.id.tv_date3)
	private TextView tv_date3;
	@ViewInject(R.id.tv_date4)
	private TextView tv_date4;
	@ViewInject(R.id.tv_date5)
	private TextView tv_date5;
	@ViewInject(R.id.tv_date6)
	private TextView tv_date6;
	@ViewInject(R.id.tv_date7)
	private TextView tv_date7;
	@ViewInject(R.id.iv_back2)
	private ImageView iv_back2;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	@ViewInject(R.id.tv_moeny1)
	private TextView tv_moeny1;
	@ViewInject(R.id.tv_moeny2)
	private TextView tv_moeny2;
	@ViewInject(R.id.tv_moeny3)
	private TextView tv_moeny3;
	@ViewInject(R.id.tv_moeny4)
	private TextView tv_moeny4;
	@ViewInject(R.id.tv_moeny5)
	private TextView tv_moeny5;
	@ViewInject(R.id.tv_moeny6)
	private TextView tv_moeny6;
	@ViewInject(R.id.tv_moeny7)
	private TextView tv_moeny7;
	@ViewInject(R.id.tv_valuation_statistics_detail)
	private TextView tv_valuation_statistics_detail;
	@ViewInject(R.id.ll_valuation_statistics_detail)
	private LinearLayout ll_valuation_statistics_detail;
	@ViewInject(R.id.tv_valuation_statistics_addmoeny)
	private TextView tv_valuation_statistics_addmoeny;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	/**
	 * Pixel height of the chart container, read in onWindowFocusChanged; it stays 0 until then,
	 * and every non-zero bar would then get height 0.
	 */
	private int layoutHeight=0;
	/**
	 * Seven bar values taken from errmsg2 under the keys "0" to "6"; initData reads indexes 0 to 6
	 * and needs all seven.
	 */
	private List<String> heightList = new ArrayList<String>();
	/**
	 * Seven labels taken from errmsg3 under the keys "0" to "6", shown under the bars in the same
	 * order.
	 */
	private List<String> dateList = new ArrayList<String>();
	/**
	 * Makes the automatic fetch in onWindowFocusChanged happen once, not on every focus gain.
	 */
	private boolean first=true;
	private static final String ACTION_ADDVALUATIONINFO = "com.addValuationInfo";
	private MyReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valuation_statistics);
		ViewUtils.inject(this);
		
		//注册接收者
		IntentFilter intentFilter = new IntentFilter();
		// The receiver is registered here and unregistered in onDestroy, so broadcasts reach it
		// only while the activity exists.
		intentFilter.addAction(ACTION_ADDVALUATIONINFO);
		receiver = new MyReceiver();
		this.registerReceiver(receiver, intentFilter);
		
		
		iv_back.setOnClickListener(this);
		ll_valuation_statistics_detail.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_back2.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		tv_valuation_statistics_detail.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * Each matching broadcast shows the loading dialog and reloads all data; the handler's case 1
	 * closes the dialog again.
	 */
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_ADDVALUATIONINFO.equals(action)){
				 LoadingManager.getManager().showLoadingDialog(ValuationStatisticsActivity.this);
				 gzDetail();
			}
		}
	}
	
	/**
	 * Created with the activity on the main thread, so messages sent from the worker threads in
	 * gzDetail and setGZ are handled on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
				// Reply to gzDetail: parses the JSON, fills the money fields and both lists, then
				// redraws through initData.
				case 1:
        		String str1 = (String) msg.obj;
                 try {
        		JSONObject json = new JSONObject(str1);
        		int errcode = json.getInt("errcode");
        		// num and isopen are read before errcode is checked, so they are updated even when
        		// the request failed; a missing key throws and skips everything below, but the
        		// dialog is still closed.
        		num=json.getString("num");
        		isopen=json.getString("isopen");
        		if(errcode==0){
        		JSONObject errmsg = json.getJSONObject("errmsg");
        		gzmoney = errmsg.getString("gzmoney");
        		nowmoney = errmsg.getString("nowmoney");
        		maxmoney = errmsg.getString("maxmoney");
        		equmoney = errmsg.getString("equmoney");
        		addmoney = errmsg.getString("addmoney");
        		
        		// errmsg2 is parsed in its own try, so a missing chart block does not stop the
        		// date list or initData from running.
        		try{
        		JSONObject errmsg2 = json.getJSONObject("errmsg2");
        			// The clear runs only after errmsg2 was found, so a reply without it keeps the
        			// previous values.
        			heightList.clear();
        			for (int i = 0; i < 7; i++) {
        				String str = errmsg2.getString("" + i);
        				heightList.add(str);
        			}
        		}catch(Exception e){
        			
        		}
        		
        		try{
        		JSONObject errmsg3 = json.getJSONObject("errmsg3");
        			dateList.clear();
        			for (int i = 0; i < 7; i++) {
        				String str = errmsg3.getString("" + i);
        				dateList.add(str);
        			}
        		}catch(Exception e){
        			
        		}
        		// initData throws if either list has fewer than seven entries or a number fails to
        		// parse; catching here lets the code below still close the loading dialog.
        		try{
        			initData();
        		}catch(Exception e){
        			
        		}
                 }
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("valuation", "出错了---"+e.toString());
				}
                 // Runs on success and on error alike, so the dialog opened before gzDetail never
                 // stays on screen.
                 LoadingManager.getManager().dismissLoadingDialog();
                break;
                
			// Reply to setGZ. The ToggleButton has already flipped its own state on the click, so
			// a success stores the new isopen, and a failure puts the checked state back to match
			// the unchanged isopen.
			case 2:
        		String str3 = (String) msg.obj;
                 try {
                	JSONObject json;
					json = new JSONObject(str3);
					int errcode = json.getInt("errcode");
	        		if(errcode==0){
	        			// Worked case: isopen "0" (on) and a success reply give isopen "1" and an
	        			// unchecked button.
	        			if(isopen.equals("0")){
	        				isopen = "1";
	        				toggleButton.setChecked(false);
	        			}else if(isopen.equals("1")){
	        				isopen = "0";
	        				toggleButton.setChecked(true);
	        			}
	        		}else{
	        			if(isopen.equals("0")){
	        				toggleButton.setChecked(true);
	    				}else if(isopen.equals("1")){
	    					toggleButton.setChecked(false);
	    				}
	        			Toast.makeText(ValuationStatisticsActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
	        		}
				} catch (Exception e) {
					e.printStackTrace();
				}
                 LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};
	/**
	 * Copies the parsed values into the views and sizes the bars; it needs layoutHeight and num,
	 * and seven entries in each list.
	 */
	public void initData() {
		tv_valuation_statistics_gzmoeny.setText(gzmoney);
		tv_valuation_statistics_nowmoeny.setText(nowmoney);
		// Trims the ".00" suffix, so "1500.00" shows as "1500"; it would also remove ".00" from
		// any other place in the string.
		tv_valuation_statistics_addmoeny.setText(addmoney.replace(".00", ""));
		
		tv_moeny1.setText("+"+heightList.get(0).replace(".00", "")+"元");
		tv_moeny2.setText("+"+heightList.get(1).replace(".00", "")+"元");
		tv_moeny3.setText("+"+heightList.get(2).replace(".00", "")+"元");
		tv_moeny4.setText("+"+heightList.get(3).replace(".00", "")+"元");
		tv_moeny5.setText("+"+heightList.get(4).replace(".00", "")+"元");
		tv_moeny6.setText("+"+heightList.get(5).replace(".00", "")+"元");
		tv_moeny7.setText("+"+heightList.get(6).replace(".00", "")+"元");
		
		//时间
		tv_date1.setText(dateList.get(0));
		tv_date2.setText(dateList.get(1));
		tv_date3.setText(dateList.get(2));
		tv_date4.setText(dateList.get(3));
		tv_date5.setText(dateList.get(4));
		tv_date6.setText(dateList.get(5));
		tv_date7.setText(dateList.get(6));
		
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view1.getLayoutParams();
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view2.getLayoutParams();
		LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) view3.getLayoutParams();
		LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) view4.getLayoutParams();
		LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) view5.getLayoutParams();
		LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) view6.getLayoutParams();
		LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) view7.getLayoutParams();
		// A value of exactly "0" gets a 5-pixel stub, so the bar stays visible instead of having
		// height 0.
		if(heightList.get(0).equals("0")){
			layoutParams1.height=5;
		}else{
			// Height is value divided by num, times the container height: value "30", num "120"
			// and layoutHeight 400 give (30/120)*400 = 100 pixels.
			layoutParams1.height=(int) ((Float.parseFloat(heightList.get(0))/Float.parseFloat(num))*layoutHeight);
		}
		if(heightList.get(1).equals("0")){
			layoutParams2.height=5;
		}else{
			layoutParams2.height=(int) ((Float.parseFloat(heightList.get(1))/Float.parseFloat(num))*layoutHeight);
		}
		if(heightList.get(2).equals("0")){
			layoutParams3.height=5;
		}else{
			layoutParams3.height=(int) ((Float.parseFloat(heightList.get(2))/Float.parseFloat(num))*layoutHeight);
		}
		if(heightList.get(3).equals("0")){
			layoutParams4.height=5;
		}else{
			layoutParams4.height=(int) ((Float.parseFloat(heightList.get(3))/Float.parseFloat(num))*layoutHeight);
		}
		if(heightList.get(4).equals("0")){
			layoutParams5.height=5;
		}else{
			layoutParams5.height=(int) ((Float.parseFloat(heightList.get(4))/Float.parseFloat(num))*layoutHeight);
		}
		if(heightList.get(5).equals("0")){
			layoutParams6.height=5;
		}else{
			layoutParams6.height=(int) ((Float.parseFloat(heightList.get(5))/Float.parseFloat(num))*layoutHeight);
		}
		if(heightList.get(6).equals("0")){
			layoutParams7.height=5;
		}else{
			layoutParams7.height=(int) ((Float.parseFloat(heightList.get(6))/Float.parseFloat(num))*layoutHeight);
		}
		view1.setLayoutParams(layoutParams1);
		view2.setLayoutParams(layoutParams2);
		view3.setLayoutParams(layoutParams3);
		view4.setLayoutParams(layoutParams4);
		view5.setLayoutParams(layoutParams5);
		view6.setLayoutParams(layoutParams6);
		view7.setLayoutParams(layoutParams7);
		
		// Shows 1 on the peer-average bar when either amount is empty, so the bar is not left
		// blank.
		if(TextUtils.isEmpty(equmoney)||TextUtils.isEmpty(maxmoney)){
			progressBar1.setProgress(1);
		}else{
			// A maximum of "0" is replaced by the user's own pay to avoid dividing by zero; a peer
			// average of "0" is replaced the same way.
			if(maxmoney.equals("0"))
				maxmoney=gzmoney;
			if(equmoney.equals("0"))
				equmoney=gzmoney;
			// Peer average as a percentage of the maximum: equmoney "6000" and maxmoney "12000"
			// give 6000/12000*100 = 50.
			progressBar1.setProgress((int) (Float.parseFloat(equmoney)/Float.parseFloat(maxmoney)*100f));
		}
		
		if(TextUtils.isEmpty(equmoney)||TextUtils.isEmpty(maxmoney)){
			progressBar2.setProgress(1);
		}else{
			if(maxmoney.equals("0"))
			maxmoney=gzmoney;
			// Same scale for the user's own pay: gzmoney "9000" against maxmoney "12000" gives 75.
			progressBar2.setProgress((int) (Float.parseFloat(gzmoney)/Float.parseFloat(maxmoney)*100f));
		}
		
		tv_valuation_statistics_equmoeny.setText(equmoney);
		tv_valuation_statistics_mymoeny.setText(gzmoney);
		// isopen "0" means on, shown as a checked button; any other value shows it unchecked.
		if(isopen.equals("0")){
			toggleButton.setChecked(true);
		}else{
			toggleButton.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.toggleButton:
			// Before the first reply isopen is null, so the click is undone by flipping the button
			// back and no request is sent.
			if(isopen==null){
				toggleButton.setChecked(!toggleButton.isChecked());
				break;
			}
			LoadingManager.getManager().showLoadingDialog(this);
			// Asks the server for the opposite of the current state; isopen changes only when the
			// reply in case 2 reports success.
			if(isopen.equals("0")){
				setGZ("1");
			}else{
				setGZ("0");
			}
			break;
		case R.id.tv_right:
			showShare();
			break;
		case R.id.iv_setting:
			ll_layout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			break;
		case R.id.tv_valuation_statistics_detail:
			Intent intent2 = new Intent(ValuationStatisticsActivity.this,ValuationInfoActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_valuation_statistics_detail:
			Intent intent = new Intent(ValuationStatisticsActivity.this,ValuationTopDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_back2:
			ll_layout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Focus arrives after layout, so the container height is known here; it is read again on each
	 * focus gain.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus){
			layoutHeight = layout.getHeight();
			// The first fetch waits until this point so that layoutHeight is already set when
			// initData sizes the bars.
			if(first){
				  first = false;
				  LoadingManager.getManager().showLoadingDialog(this);
				  gzDetail();
			}
		}
	};
	
	
	/**
	 * 获取估值页详情
	 **/
	private void gzDetail() {
		// The network call runs off the UI thread; the raw reply string is passed to the handler
		// as message 1.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.GZDETAIL);
				//把用户ID添加到HTTP请求中
				params.addBodyParameter("code",cacheManager.getUserBean().getCode());
				LoginProtocol proto = new LoginProtocol();
				String str = proto.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = str;
				handler.sendMessage(message);
				Log.i("valuation", "增值页详情"+str);
			}
		});
	}
	
	/**
	 * 估值开关
	 **/
	private void setGZ(final String isopen) {
		// The requested state goes out as isopen ("0" on, "1" off), and the reply comes back as
		// message 2.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.SETGZ);
				//把用户ID添加到HTTP请求中
				params.addBodyParameter("code",cacheManager.getUserBean().getCode());
				params.addBodyParameter("isopen",isopen);
				LoginProtocol proto = new LoginProtocol();
				String str = proto.load(params);
				Message message = new Message();
				message.what = 2;
				message.obj = str;
				handler.sendMessage(message);
				Log.i("valuation", "估值开关"+str);
			}
		});
	}
	
	
	

	/**
	 * 分享
	 */
	private void showShare() {
		 // ShareSDK is set up before the share dialog is built; the shared link carries the user's
		 // code as a query parameter.
		 ShareSDK.initSDK(this);
	        OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	    	oks.disableSSOWhenAuthorize();

	        oks.setImageUrl("http://www.share-host.example/wx_fx2.png");
	    	oks.setUrl("http://www.share-host.example/tuo/guzhi/?code="+cacheManager.getUserBean().getCode()+"&types=1");
	    	oks.setText("大家干一样的活，你的工资水平到底怎么样，同地区海量数据对比，一测便知。");
	    	 oks.setTitle("你的工资击败多少同行？大数据测评即刻揭秘！");
	    	// 启动分享GUI
	    	oks.show(this);
	}
}
