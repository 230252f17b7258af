/*
 * Shows one paged list of gym welfare entries and lets the user open an entry or claim it. Which
 * server list is loaded depends on the "types" argument: "1" uses action "jsffl", any other value
 * uses "myjsffl". Both requests run on a worker thread and post their raw reply to the handler as
 * message 1, and claims post theirs as message 2. The handler parses the JSON and changes
 * welfareBeans and the adapter. selectPosition is shared state: list taps, the row buttons and
 * broadcasts all write it, and the claim result and the broadcast receiver read it.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyFitnessWelfareDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WelfareDetailActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.FitnessWelfareBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MyFitnessWelfareAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-健身房福利页面(子fragment)
 * 
 */
public class MyFitnessWelfareChildrenFragment extends BaseFragment implements XListView.IXListViewListener{
	/**
	 * Broadcast action that this fragment registers for in onCreateView; MyReceiver treats it as a
	 * welfare claim made elsewhere.
	 */
	private static final String ACTION_USEFLMESSAGE2 = "com.useflmessage2";//使用福利广播
	/**
	 * Broadcast action that MyReceiver treats as a status change, marking the selected row with
	 * isok "1".
	 */
	private static final String ACTION_USEFLMESSAGE3 = "com.useflmessage3";//福利使用状态广播
	@ViewInject(R.id.xlv_fitness)
	private XListView xlv_fitness;
	
	/**
	 * Every page loaded so far, in server order; it is cleared only by onRefresh, and the handler
	 * appends each new page to it.
	 */
	private List<FitnessWelfareBean> welfareBeans = new ArrayList<FitnessWelfareBean>();
	
	private MyFitnessWelfareAdapter adapter;
	
	@ViewInject(R.id.tv_notdata)
	private TextView tv_notdata;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	/**
	 * Page to request next: onRefresh resets it to 1 and onLoadMore adds one before the request is
	 * sent.
	 */
	private int pageNum = 1;
	//1 健身房福利 其他 我的健身房福利
	private String types;
	private String jsfpic;
	private String childrenTypes;
	
	/**
	 * Index into welfareBeans of the row last tapped or last button-clicked; the claim result and
	 * the broadcasts change this row.
	 */
	private int selectPosition;
	
	private MyReceiver myReceiver;
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_fitness_welfare_children, null);
		ViewUtils.inject(this, view);
		// The arguments must hold "types" and "childrenTypes", because later code calls equals on
		// both values directly.
		types = getArguments().getString("types");
		childrenTypes = getArguments().getString("childrenTypes");
		jsfpic = getArguments().getString("jsfpic");
		adapter = new MyFitnessWelfareAdapter(getActivity(),new ItemViewClick(),types,childrenTypes);
		xlv_fitness.setAdapter(adapter);
		xlv_fitness.setXListViewListener(this);
		xlv_fitness.setPullLoadEnable(true);
		xlv_fitness.setPullRefreshEnable(true);
		xlv_fitness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// List positions are one ahead of welfareBeans indexes, so position 1 is bean
					// 0; tapping a row with no matching bean makes get throw, and the catch below
					// drops that tap.
					selectPosition = position-1;
					FitnessWelfareBean bean = welfareBeans.get(position-1);
					if(types.equals("1")){//健身房福利
						// Tab "4" also sends "shangcheng"="1" to the detail screen; the other tabs
						// send only ids, fitness, jsfpic and empty coordinates.
						if(childrenTypes.equals("4")){
							Intent intent = new Intent(getActivity(),WelfareDetailActivity.class);
							intent.putExtra("ids", bean.ids);
							intent.putExtra("fitness", "1");
							intent.putExtra("shangcheng", "1");
							intent.putExtra("jsfpic", jsfpic);
							intent.putExtra("lng", "");
							intent.putExtra("lat", "");
							startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(),WelfareDetailActivity.class);
							intent.putExtra("ids", bean.ids);
							intent.putExtra("fitness", "1");
							intent.putExtra("jsfpic", jsfpic);
							intent.putExtra("lng", "");
							intent.putExtra("lat", "");
							startActivity(intent);
						}
					}else{//我的健身房福利
						Intent intent = new Intent(getActivity(),MyFitnessWelfareDetailActivity.class);
						intent.putExtra("ids", bean.ids);
						intent.putExtra("isok", bean.isok);
						intent.putExtra("childrenTypes", childrenTypes);
						intent.putExtra("jsfpic", jsfpic);
						startActivity(intent);
					}
				}catch(Exception e){

				}
			}
		});
		return view;
	}
	
	@Override
	public void initData() {
		// Shows the loading dialog for the first request only; the handler dismisses it after the
		// reply to either list request.
		LoadingManager.getManager().showLoadingDialog(getActivity());
		if(types.equals("1")){
			jsfFl(pageNum,10);
		}else{
			myJsfFl(pageNum,10);
		}
	}
	/**下拉刷新*/
	@Override
	public void onRefresh() {
		pageNum = 1;
		// The old rows are dropped before the request, because the handler always appends to
		// welfareBeans.
		welfareBeans.clear();
		if(types.equals("1")){
			jsfFl(pageNum,10);
		}else{
			myJsfFl(pageNum,10);
		}
	}
	/***上拉加载*/
	@Override
	public void onLoadMore() {
		// The page number goes up before the request and is not reduced if the reply has no data,
		// so each pull asks for the next page.
		pageNum++;
		if(types.equals("1")){
			jsfFl(pageNum,10);
		}else{
			myJsfFl(pageNum,10);
		}
	}
	
	/**
	 * Stops both the refresh and load-more indicators, whichever one started the request.
	 */
	private void onLoad() {
		xlv_fitness.stopRefresh();
		xlv_fitness.stopLoadMore();
		xlv_fitness.setRefreshTime("刚刚");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//使用福利广播
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_USEFLMESSAGE2);
		// The same receiver is registered once for each action, with a separate filter for each.
		registerViewReceiver(myReceiver, intentFilter);
		
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ACTION_USEFLMESSAGE3);
		registerViewReceiver(myReceiver, intentFilter2);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	//健身房福利
	private void jsfFl(final int pageNum, final int reqCount) {
		// The request runs off the UI thread, and its reply is passed to the handler so that views
		// are only touched there.
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams("jsffl", "yq_note.php");
				params.addBodyParameter("code",CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("classes",childrenTypes);
				params.addBodyParameter("page",String.valueOf(pageNum));
				// pnum is the page size; every caller passes 10.
				params.addBodyParameter("pnum",String.valueOf(reqCount));
				LoginProtocol xxtProtocol = new LoginProtocol();
				String data =  xxtProtocol.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				handler.sendMessage(msg);
				Log.i("gym", "健身房福利---->"+data);
			}
		});
	}
	
	//我的健身房福利
	private void myJsfFl(final int pageNum, final int reqCount) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams("myjsffl", "yq_note.php");
				params.addBodyParameter("code",CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("classes",childrenTypes);
				params.addBodyParameter("page",String.valueOf(pageNum));
				params.addBodyParameter("pnum",String.valueOf(reqCount));
				LoginProtocol xxtProtocol = new LoginProtocol();
				String data =  xxtProtocol.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				handler.sendMessage(msg);
				Log.i("gym", "我的健身房福利---->"+data);
			}
		});
	}

	//领取福利
	public void usefl(final String ids){
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams("usefl", "yq_coupon.php");
				params.addBodyParameter("code",CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("id",ids);
				params.addBodyParameter("lid","");
				params.addBodyParameter("types","1");
				LoginProtocol xxtProtocol = new LoginProtocol();
				String data =  xxtProtocol.load(params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = data;
				handler.sendMessage(msg);
				Log.i("gym", "领取福利-->"+data);
			}
		});
	}
	/***handler处理数据**/
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:	//健身房福利 我的健身房福利
				String datas = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(datas);
					int errcode = jsonObject.getInt("errcode");
					// With errcode 0, errmsg holds an array of entries, and each entry is turned
					// into a FitnessWelfareBean with Gson.
					if (errcode == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							String itemJson = jsonArray.getJSONObject(i).toString();
							FitnessWelfareBean welfareBean = new Gson().fromJson(itemJson, FitnessWelfareBean.class);
							welfareBeans.add(welfareBean);
						}
						adapter.notifyList(welfareBeans);
						adapter.notifyDataSetChanged();
						ll_nodata.setVisibility(View.GONE);
						xlv_fitness.setVisibility(View.VISIBLE);
					} else {
						// A non-zero errcode shows the empty message only when no rows are loaded,
						// so a failed later page keeps the rows already shown.
						if(welfareBeans.size() == 0){
							if (types.equals("1")) {
								tv_notdata.setText("还没有发布会所活动");
							}else{
								tv_notdata.setText("还没有领取会所福利");
							}
							ll_nodata.setVisibility(View.VISIBLE);
							xlv_fitness.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is closed and the list indicators are stopped on both success and
				// parse failure.
				LoadingManager.getManager().dismissLoadingDialog();
				onLoad();
				break;
			case 2:
				//领取福利
				String fl = (String)msg.obj;
				
				try {
					JSONObject jsonObject = new JSONObject(fl);
					int errcode = jsonObject.getInt("errcode");
					if(errcode == 0){
						// On success the row's remaining count goes down and its claimed count
						// goes up; for example, isget "5" and lnum "2" become "4" and "3".
						FitnessWelfareBean bean = welfareBeans.get(selectPosition);
						bean.isget = String.valueOf(Integer.parseInt(bean.isget)-1) ;
						bean.lnum = String.valueOf(Integer.parseInt(bean.lnum)+1);//领取的
						welfareBeans.set(selectPosition, bean);
						adapter.notifyList(welfareBeans);
						adapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), "领取成功！",Toast.LENGTH_SHORT).show();
					}else{
						// On failure, errmsg is a plain string that is shown to the user as is.
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(getActivity(), errmsg,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		}
	};
	
	/**item按钮点击监听**/
	class ItemViewClick implements ViewCallBack {
		
		@Override
		public void onBtnClick(View v, View rootView, Object object,int position) {
			FitnessWelfareBean bean = (FitnessWelfareBean) object;
			// The adapter position here indexes welfareBeans directly, unlike the list tap, which
			// subtracts one.
			selectPosition = position;
			switch(v.getId()){
			case R.id.tv_fitness_welfare_follow:
				// On tab "4" the follow button opens the detail screen instead of claiming.
				if (childrenTypes.equals("4")) {
					Intent intent = new Intent(getActivity(),WelfareDetailActivity.class);
					intent.putExtra("ids", bean.ids);
					intent.putExtra("fitness", "1");
					intent.putExtra("shangcheng", "1");
					intent.putExtra("lng", "");
					intent.putExtra("lat", "");
					startActivity(intent);
				}else{
					//领取福利
					LoadingManager.getManager().showLoadingDialog(getActivity());
					usefl(bean.ids);
				}
				break;
			case R.id.tv_fitness_welfare_see://查看详情
				if(types.equals("1")){
					if (childrenTypes.equals("4")) {
						Intent intent = new Intent(getActivity(),WelfareDetailActivity.class);
						intent.putExtra("ids", bean.ids);
						intent.putExtra("fitness", "1");
						intent.putExtra("shangcheng", "1");
						intent.putExtra("lng", "");
						intent.putExtra("lat", "");
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),WelfareDetailActivity.class);
						intent.putExtra("ids", bean.ids);
						intent.putExtra("fitness", "1");
						intent.putExtra("lng", "");
						intent.putExtra("lat", "");
						startActivity(intent);
					}
				}else{
					// Unlike a list tap, this path does not send jsfpic.
					Intent intent = new Intent(getActivity(),MyFitnessWelfareDetailActivity.class);
					intent.putExtra("ids", bean.ids);
					intent.putExtra("isok", bean.isok);
					intent.putExtra("childrenTypes", childrenTypes);
					startActivity(intent);
				}
				break;
			}
		}
	}
	
	/**使用福利广播*/
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_USEFLMESSAGE2.equals(action)){
				// On the "types" "1" list the claimed row is updated in place with the same
				// counter change as a successful usefl; any other list is reloaded from page 1.
				if(types.equals("1")){
					// Only the tab whose selected row is the claimed welfare counts the claim.
					if(selectPosition < 0 || selectPosition >= welfareBeans.size()
							|| !TextUtils.equals(welfareBeans.get(selectPosition).ids, intent.getStringExtra("ids"))){
						return;
					}
					FitnessWelfareBean bean = welfareBeans.get(selectPosition);
					bean.isget = String.valueOf(Integer.parseInt(bean.isget)-1) ;
					bean.lnum = String.valueOf(Integer.parseInt(bean.lnum)+1);//领取的
					welfareBeans.set(selectPosition, bean);
					adapter.notifyList(welfareBeans);
					adapter.notifyDataSetChanged();
				}else{
					onRefresh();
				}
			}else if(ACTION_USEFLMESSAGE3.equals(action)){
				// Only "types" "2" lists whose childrenTypes matches the broadcast's
				// "childrenTypes" extra mark the selected row as used.
				if (types.equals("2")) {
					String children = intent.getStringExtra("childrenTypes");
					if (childrenTypes.equals(children)) {
						FitnessWelfareBean bean = welfareBeans.get(selectPosition);
						bean.isok = "1";
						welfareBeans.set(selectPosition, bean);
						adapter.notifyList(welfareBeans);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
