/*
 * Lists the logged-in user's resumes and lets each row be refreshed, pinned or deleted. It fetches
 * the list on a background thread and posts the JSON reply to a UI-thread Handler, which appends
 * the parsed rows to the adapter's list. Each row action calls the same endpoint with a different
 * "type" value. A successful action empties the list and fetches it again, so the screen always
 * matches the server after a change.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.ResumeListBean;
import com.zalsavex.yiqi.callback.LvItemClickCallBack;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.adapter.MyResumeListviewAdapter;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeActivity extends BaseActivity implements LvItemClickCallBack{

	@ViewInject(R.id.lv_myresume)private ListView lv_myresume;
	@ViewInject(R.id.tv_my_back)private TextView tv_my_back;
	@ViewInject(R.id.ll_progress)private LinearLayout ll_progress;	
	/**
	 * Only appended to by the list reply. The action reply clears it before it fetches again, so
	 * rows are not doubled.
	 */
	private List<ResumeListBean> allResumeListBeans = new ArrayList<ResumeListBean>();
	/**
	 * Message 0 carries the list reply and message 1 carries an action reply.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
		String result = "";
		switch (msg.what){
		case 0:
			String cuDatas = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(cuDatas);
				int errcode = jsonObject.getInt("errcode");
				// "errmsg" is read as a string for both outcomes: on success it is the JSON array
				// text, and on failure it is the message shown in the toast.
				result = jsonObject.getString("errmsg");
				if(errcode == 0){
					JSONArray jsonArray = new JSONArray(result);
					for(int i = 0; i <jsonArray.length();i++){
						String jsonString = jsonArray.get(i).toString(); 
						Gson gson = new Gson();
						ResumeListBean resumeListBean = gson.fromJson(jsonString, ResumeListBean.class);
						allResumeListBeans.add(resumeListBean);
					}
					adapter.notifyList(allResumeListBeans);
					adapter.notifyDataSetChanged();
				}else {
					Toast.makeText(MyResumeActivity.this, result, Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Hides the progress view only after a reply that parses as JSON.
			ll_progress.setVisibility(View.GONE);
			break;
		case 1:
			String data = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(data);
				int errcode = jsonObject.getInt("errcode");
				if(errcode == 0){
					// Any successful fresh, istop or del reloads the whole list instead of
					// patching a single row.
					allResumeListBeans.clear();
					getResumes();
				}else {
					// optString returns an empty string when "errmsg" is missing, so the toast can
					// be blank.
					result = jsonObject.optString("errmsg");
					Toast.makeText(MyResumeActivity.this, result, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
	};
	};
	private MyResumeListviewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myresume);
		ViewUtils.inject(this);
		tv_my_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Passes this activity as the adapter's LvItemClickCallBack, so row buttons come back
		// through onBtnClick.
		adapter = new MyResumeListviewAdapter(this,this);
		lv_myresume.setAdapter(adapter);
		getResumes();
	}
	
	public void getResumes(){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						RequstYQLH.RESUME);
				// The code comes from the cache, not from an intent, so the list always belongs to
				// the logged-in user.
				baseRequestParams.addBodyParameter("code", cacheManager.getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
				System.out.println("==>"+result);
			}
		});
	}
	@Override
	public void onBtnClick(final ResumeListBean resumeListBean, int position, int typeValue) {
		// Type 0 refreshes and type 1 pins, both at once. Type 2 asks for confirmation before it
		// deletes, and any other value does nothing.
		switch (typeValue) {
		case 0:
			optResumes("fresh",resumeListBean.rid);
			break;
		case 1:
			optResumes("istop",resumeListBean.rid);
			break;
		case 2:
			final TwoBtnDialog ad = new TwoBtnDialog(this);
			ad.setTitle("友情提示");
			ad.setMessage("是否删除简历？");
			// The button set with setPositiveButton only closes the dialog. The one set with
			// setNegativeButton deletes.
			ad.setPositiveButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			ad.setImagevisibility();
			ad.setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					optResumes("del", resumeListBean.rid);
				}
			});
			break;
		}
	}
	/**
	 * Sends the action type and resume rid with the cached code. The reply arrives as message 1
	 * and, on success, starts a fresh getResumes.
	 */
	public void optResumes(final String type,final String rid){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.RESUMONE);
				baseRequestParams.addBodyParameter("code", cacheManager.getCode());
				baseRequestParams.addBodyParameter("type", type);
				baseRequestParams.addBodyParameter("rid", rid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(baseRequestParams);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				System.out.println("==>"+result);
			}
		});
	}
}
