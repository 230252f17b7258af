/*
 * Shows a tag list of industry categories and reports the tapped one to another screen by
 * broadcast. initView inflates the layout, injects the annotated views and builds a TagAdapter
 * over allResumeExpectBeans. initData clears that list and calls getType, which fetches categories
 * on a background thread and passes the raw response to handler. handler parses it on the
 * handler's thread, fills the list and refreshes the adapter. The "gotoStr" argument decides which
 * broadcast action a tap or the done button sends, after which the host activity finishes.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业选择
 *
 */
public class DiscoverySelectIndustryFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Shared by the adapter, the handler that fills it and the tag click listeners that read it by
	 * position.
	 */
	private List<MyResumeExpectBean> allResumeExpectBeans=new ArrayList<MyResumeExpectBean>();
	/**
	 * Created in initView; handleMessage calls notifyDataChanged on it, so it must exist by the
	 * time a server response is handled.
	 */
	private TagAdapter<MyResumeExpectBean> adapter;

	@ViewInject(R.id.id_flowlayout)
	private TagFlowLayout id_flowlayout;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_success)
	private TextView tv_success;


	@Override
	public View initView() {
		view=View.inflate(context, R.layout.frag_myresume_expect_industry, null);
		// Fills the @ViewInject fields from the inflated view, so the listener setup below has to
		// come after this call.
		ViewUtils.inject(this, view);

		tv_success.setOnClickListener(this);
        // Back only finishes the activity and sends no broadcast, so no selection is reported.
        iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 入口 4、5 不显示“完成”按钮
		try{
			// Without arguments or without "gotoStr", this line throws; the empty catch then
			// leaves the done button visible.
			if(getArguments().getString("gotoStr").equals("4")||getArguments().getString("gotoStr").equals("5")){
				tv_success.setVisibility(View.GONE);
			}
		}catch (Exception e){

		}



		// Built over the same list object the handler later appends to, so notifyDataChanged is
		// enough to show new tags without creating a new adapter.
		adapter = new TagAdapter<MyResumeExpectBean>(allResumeExpectBeans)
		{
			@Override
			public View getView(FlowLayout parent, final int position, MyResumeExpectBean t)
			{
				// Inflating with id_flowlayout as parent but attachToRoot false takes that
				// parent's layout params and leaves the actual attaching to the flow layout.
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_discovery_industry,
						id_flowlayout, false);
				TextView tv=(TextView) view.findViewById(R.id.TextView);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Looks the item up again by the captured position; while the list is
						// unchanged this is the same object as t.
						MyResumeExpectBean resumeExpectBean=	allResumeExpectBeans.get(position);

						// "1", "2" and "3" send com.discoverySearchSelect1/2/3 with ids, type "6"
						// and typename. "4" and "5" send their own action without a type extra.
						// Any other value does nothing and the activity stays open.
						if(getArguments().getString("gotoStr").equals("3")){
							Intent  intent2 = new Intent();
							intent2.setAction("com.discoverySearchSelect3");
							intent2.putExtra("ids",resumeExpectBean.ids);
							intent2.putExtra("type","6");
							intent2.putExtra("typename",resumeExpectBean.typenames);
							getActivity().sendBroadcast(intent2);
							getActivity().finish();

						}else if(getArguments().getString("gotoStr").equals("1")){

							Intent  intent2 = new Intent();
							intent2.setAction("com.discoverySearchSelect1");
							intent2.putExtra("ids",resumeExpectBean.ids);
							intent2.putExtra("type","6");
							intent2.putExtra("typename",resumeExpectBean.typenames);
							getActivity().sendBroadcast(intent2);
							getActivity().finish();

						}else if(getArguments().getString("gotoStr").equals("2")){

							Intent  intent2 = new Intent();
							intent2.setAction("com.discoverySearchSelect2");
							intent2.putExtra("ids",resumeExpectBean.ids);
							intent2.putExtra("type","6");
							intent2.putExtra("typename",resumeExpectBean.typenames);
							getActivity().sendBroadcast(intent2);
							getActivity().finish();

						}else  if(getArguments().getString("gotoStr").equals("4")){

							Intent  intent2 = new Intent();
							intent2.setAction("com.discoverySearchSelect4");
							intent2.putExtra("ids",resumeExpectBean.ids);
							intent2.putExtra("typename",resumeExpectBean.typenames);
							getActivity().sendBroadcast(intent2);
							getActivity().finish();

						}else if(getArguments().getString("gotoStr").equals("5")){

							Intent  intent2 = new Intent();
							intent2.setAction("com.discoverySearchSelect5");
							intent2.putExtra("ids",resumeExpectBean.ids);
							intent2.putExtra("typename",resumeExpectBean.typenames);
							getActivity().sendBroadcast(intent2);
							getActivity().finish();

						}
					}
				});
				// Each tag shows typenames; ids is sent only in the broadcast.
				tv.setText(t.typenames);
				return view;
			}
		};
		id_flowlayout.setAdapter(adapter);
		return view;
	}

	@Override
	public void initData() {

		// Clearing first means a repeated initData call replaces the tags instead of duplicating
		// them.
		allResumeExpectBeans.clear();

		// Requests the categories whose fid is "0".
		getType("0");

	}


	private void getType(final String  id) {
		// The request blocks, so it runs off the UI thread; the result returns through handler so
		// that the list and adapter are changed only on the handler's thread.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				// Posts action "gettype" to typeclass.php with an empty code, the given fid and
				// type "6", the same type value the tap broadcasts for entries 1 to 3 carry.
				BaseRequestParams baseRequestParams = new BaseRequestParams("gettype", "typeclass.php");
				baseRequestParams.addBodyParameter("code", "");
				baseRequestParams.addBodyParameter("fid", id);
				baseRequestParams.addBodyParameter("type","6");
				LoginProtocol protcol = new LoginProtocol();
				String result = protcol.load(baseRequestParams);

				Message message = new Message();
				// what = 1 is the only case handleMessage processes; any other value would be
				// ignored.
				message.what = 1;
				message.obj = result;
				handler.sendMessage(message);

				Log.i("resume", "行业类别---->" + result);
			}
		});
	}

	/**
	 * A Handler made with the no-argument constructor binds to the looper of the thread that
	 * constructs the fragment, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String resultString = (String) msg.obj;
					try {
						JSONObject jsonObject=new JSONObject(resultString);
						// Only errcode 0 fills the list, and then errmsg must be an array; any
						// other code leaves the tags empty with no message to the user.
						int errcode=jsonObject.getInt("errcode");
						if(errcode==0){
							JSONArray  jsonArray=jsonObject.getJSONArray("errmsg");
							for(int i=0;i<jsonArray.length();i++){
								String str=jsonArray.getJSONObject(i).toString();
								// Each element is turned back into a string and parsed by Gson
								// into a bean, then isselect is forced to "0", so every tag starts
								// unselected.
								MyResumeExpectBean resumeExpectBean=new Gson().fromJson(str, MyResumeExpectBean.class);
								resumeExpectBean.isselect="0";
								allResumeExpectBeans.add(resumeExpectBean);
							}
							// Called once after the loop, so one refresh covers all added items.
							adapter.notifyDataChanged();
						}

					} catch (JSONException e) {
						// If parsing fails partway, items added earlier stay in the list, but
						// notifyDataChanged is skipped for this response.
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_success:
				// The done button sends empty ids with the label "行业" in place of a chosen item
				// for entries 1 to 3. Entries 4 and 5 hide this button in initView, so there is no
				// branch for them here.
				if(getArguments().getString("gotoStr").equals("3")){
					Intent  intent2 = new Intent();
					intent2.setAction("com.discoverySearchSelect3");
					intent2.putExtra("ids","");
					intent2.putExtra("type","6");
					intent2.putExtra("typename","行业");
					getActivity().sendBroadcast(intent2);
					getActivity().finish();

				}else if(getArguments().getString("gotoStr").equals("1")){

					Intent  intent2 = new Intent();
					intent2.setAction("com.discoverySearchSelect1");
					intent2.putExtra("ids","");
					intent2.putExtra("type","6");
					intent2.putExtra("typename","行业");
					getActivity().sendBroadcast(intent2);
					getActivity().finish();

				}else if(getArguments().getString("gotoStr").equals("2")){

					Intent  intent2 = new Intent();
					intent2.setAction("com.discoverySearchSelect2");
					intent2.putExtra("ids","");
					intent2.putExtra("type","6");
					intent2.putExtra("typename","行业");
					getActivity().sendBroadcast(intent2);
					getActivity().finish();

				}

				break;
			default:
				break;
		}
	}
}
