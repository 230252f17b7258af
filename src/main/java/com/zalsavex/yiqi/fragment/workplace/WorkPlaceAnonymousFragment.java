/*
 * Shows a paged feed of anonymous workplace posts in a pull-to-refresh list, with liking,
 * disliking, commenting, replying, sharing and deleting, plus an emoji panel for the comment box.
 * Each server call builds its request on a worker thread through AppCommonUtil.runOnSubThread and
 * LoginProtocol. It then posts the raw reply string to handler with a "what" code, and handler
 * parses the JSON and updates the views on the main thread. The row click callbacks first store
 * the tapped bean and its position in myZoneBean and zoneBeanSelect, and the later handler cases
 * read both. Broadcast receivers reload the feed after a post is published and count pushed
 * messages in the list header.
 */
package com.zalsavex.yiqi.fragment.workplace;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherCommentAllActovity;
import com.zalsavex.yiqi.TogtherMessageActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.AnonymousAdapter;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPlaceAnonymousFragment extends BaseFragment implements XListView.IXListViewListener{

	/**
	 * Broadcast action for pushed messages; onCreateView registers the same string and MyReceiver
	 * matches against this constant.
	 */
	private static final String ACTION_GETUIMESSAGE="com.getuiDZMessage";
	@ViewInject(R.id.listView)
	private XListView listView;

	@ViewInject(R.id.vp_biaoqing)
	private ViewPager vp_biaoqing;

	private ImageView iv_title_headpic;

	@ViewInject(R.id.iv_biaoqing)
	private ImageView iv_biaoqing;

	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;

	@ViewInject(R.id.myzone)
	private RelativeLayout myzone;

	@ViewInject(R.id.myzoneinfo)
	private RelativeLayout myzoneinfo;

	@ViewInject(R.id.edt_modifyinfo)
	private EditText edt_modifyinfo;

	@ViewInject(R.id.btn_sure)
	private Button btnSendComment;


	private AnonymousAdapter xBaseAdapter;
	/**
	 * Holds only the rows parsed from the latest page reply; case 1 replaces it on every reply and
	 * then appends its rows to myAllZoneBeans.
	 */
	private List<MyZoneBean> myZoneBeans;//Handler接受数据
	private List<MyZoneBean> myInfoZoneBeans;
	/**
	 * All rows loaded so far across pages, and the list behind xBaseAdapter. Refresh paths clear
	 * it and case 1 appends to it, so page 2 lands after the rows of page 1.
	 */
	private List<MyZoneBean> myAllZoneBeans= new ArrayList<MyZoneBean>();//总数据

	/**
	 * The bean of the row last tapped, set by both click callbacks. Handler cases 2 and 4 change
	 * its counters and name lists, then write it back at zoneBeanSelect.
	 */
	private MyZoneBean myZoneBean;//一对象

	private Intent intent;

	private String code;
	private String qycode;
	private AnonymousAdapter itemBaseAdapter;//适配器2
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Logos of pushed messages not yet opened; each push adds one, and tapping the header clears
	 * the list so counting restarts from zero.
	 */
	private List<String> messageList=new ArrayList<String>();

	/**
	 * Set once a comment is sent, so that the next reply handled in case 1 or case 4 hides the
	 * comment bar and resets the flag.
	 */
	private boolean firstTalk=false;//第一次评论，弹出打字框后
	/**
	 * List position of the tapped row; -1 until a row callback runs, and case 3 skips its
	 * write-back while it is still -1.
	 */
	private int zoneBeanSelect=-1;//编辑项停留在哪个
	/**
	 * Post id sent as "msgid" by talks; it is copied from the tapped bean when the comment bar
	 * opens.
	 */
	private String ids="";//区别判断评论的ID
	/**
	 * "1" for a like and "2" for a dislike; set before updown is called and read by case 2 to
	 * choose which counter to raise.
	 */
	private String selectType;//点赞、吐槽点确定

	/**
	 * Page index, starting at 1; onLoadMore raises it before requesting, and the refresh paths
	 * reset it to 1.
	 */
	private int pageNum=1;
	/**
	 * Code of the comment author being replied to, sent as "codes"; emptied for a plain comment so
	 * no reply target goes out.
	 */
	private String mycodes="";
	/**
	 * Sent as the "dates" request parameter; nothing in this class assigns it anything other than
	 * the empty string.
	 */
	private String dates="";

	@Override
	public View initView() {
		// ViewUtils.inject fills every @ViewInject field from this view, so it has to run before
		// afterViewInitList and setListener touch those fields.
		view = View.inflate(context, R.layout.frag_workplace_readname, null);
		ViewUtils.inject(this, view);
		// If no user is cached, the exception is swallowed and code and qycode stay null for every
		// later feed request.
		try {
			code=CacheManager.instance().getUserBean().getCode();
			qycode=CacheManager.instance().getUserBean().getQycode();
		}catch (Exception e){}
		// ImageLoaderConfiguration配置ImageLoader的个性化选项
		initImageLoader(getActivity());
		
		// Loading, empty and failed images all show the same placeholder; images are cached on
		// disk only, fade in over 500 ms and decode as ALPHA_8.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.picture_default)
		.showImageForEmptyUri(R.drawable.picture_default)
		.showImageOnFail(R.drawable.picture_default)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(500))//图片加载后渐入的动画时间
		.bitmapConfig(Bitmap.Config.ALPHA_8)
		.build();
		imageLoader = ImageLoader.getInstance();
		// The spinner stays up until the first handler case hides it.
		ll_progress.setVisibility(View.VISIBLE);
		afterViewInitList();
		setListener();
		initHead();
		return view;
	}





	private LinearLayout ll_title_content;
	private TextView tv_title_num;
	private View headView;
	/**
	 * Builds the list header that sums up unread pushed messages. Tapping it opens
	 * TogtherMessageActivity, empties messageList and hides the summary, so the next push starts
	 * again at one.
	 */
	private void initHead() {
		headView = inflater.inflate(R.layout.head_togther, null);
		LinearLayout ll_titlt_message = (LinearLayout) headView.findViewById(R.id.ll_titlt_message);
		iv_title_headpic = (ImageView) headView.findViewById(R.id.iv_title_headpic);
		ll_title_content = (LinearLayout) headView.findViewById(R.id.ll_title_content);
		tv_title_num = (TextView) headView.findViewById(R.id.tv_title_num);
		ll_titlt_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TogtherMessageActivity.class);
				startActivity(intent);
				messageList.clear();
				ll_title_content.setVisibility(View.GONE);
			}
		});
		listView.addHeaderView(headView);
	}

	@Override
	public void initData() {
		
		// Clearing first keeps a reload from repeating rows; pageNum is not reset here, so the
		// current page is requested.
		if(myAllZoneBeans.size()>0){
			myAllZoneBeans.clear();
		}
		getMyZone(code,qycode,dates, pageNum,10);
	}

	public void afterViewInitList() {

		/*
			添加表情
		 */
		iv_biaoqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				} else {
					vp_biaoqing.setVisibility(View.VISIBLE);
				}
				KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
				initFace();
			}
		});
	}







	public void setListener() {

		/*
			滑动相关
		 */
		xBaseAdapter=new AnonymousAdapter(getActivity(),R.layout.listview_item,getActivity(), new ItemViewClick(),new ItemViewClick2(), false,qycode);
		listView.setAdapter(xBaseAdapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);//加载更多
		listView.setPullRefreshEnable(true);//刷新
		// Any change of scroll state hides the comment bar, the keyboard and the emoji pager, so
		// an open comment box closes as soon as the list moves.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				myzoneinfo.setVisibility(View.GONE);
				KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
				if(vp_biaoqing.getVisibility()==View.VISIBLE){
					vp_biaoqing.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});


		// Second adapter with the same callbacks; in this class it is fed only by case 3 with a
		// one-item list.
		itemBaseAdapter=new AnonymousAdapter(getActivity(),R.layout.listview_item,getActivity(), new ItemViewClick(),new ItemViewClick2(), false,qycode);


		/*
			评论相关
		 */
		btnSendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled to stop a second send while one is in flight; it is enabled again here
				// on empty input, or in case 4 once the reply arrives.
				btnSendComment.setEnabled(false);
				// The hint tells a plain comment ("评论") from a reply. A reply is sent with the
				// hint as a prefix: hint "回复A：" with text "hi" sends "回复A：hi".
				String hint = edt_modifyinfo.getHint().toString();
				edt_modifyinfo.getEditableText().toString();
				// What decides is whether the trimmed text is empty, so input made only of spaces
				// shows the "empty comment" toast instead of sending.
				if (edt_modifyinfo.getText().toString().trim() != null && !"".equals(edt_modifyinfo.getText().toString().trim())) {
					KeyBoard.hideSystemKeyBoard(getActivity(), edt_modifyinfo);
					if (hint.equals("评论")) {
						talks(ids, edt_modifyinfo.getText().toString());
					} else {
						talks(ids, hint + edt_modifyinfo.getText().toString());
					}
					firstTalk = true;
				} else {
					Toast toast = new ToastView(getActivity(), inflater).creatToast("评论不能为空", "#000000", "#ffffff");
					toast.show();
					btnSendComment.setEnabled(true);
				}
				if (vp_biaoqing.getVisibility() == View.VISIBLE) {
					vp_biaoqing.setVisibility(View.GONE);
				}
			}
		});
	}

	//分享文字行
	private void showShare(String webUrlID, String webContent,String name) {
		// Initializes the share SDK on every call, then shares a fixed image, a link ending in the
		// post id, the post text and a title built from the poster's name.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
			oks.setImageUrl("http://www.share-host.example/wx_fx2.png");
			oks.setUrl("http://www.share-host.example/home/gs/xiangqing/id/" + webUrlID);
		oks.setText(webContent);
		oks.setTitle(name+"的【竹迹】聊八卦");
		oks.show(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Registers one new MyReceiver for each of the four actions; all of them run the same
		// onReceive and branch on the action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.readname");
		registerViewReceiver(new MyReceiver(),intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.image");
		registerViewReceiver(new MyReceiver(),intentFilter2);

		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction("com.releasSuccess1");
		registerViewReceiver(new MyReceiver(),intentFilter3);

		IntentFilter intentFilter5 = new IntentFilter();
		intentFilter5.addAction("com.getuiDZMessage");
		registerViewReceiver(new MyReceiver(),intentFilter5);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// "com.readname" scrolls the list back to its first row.
			if("com.readname".equals(action)){
				intent.getStringExtra("isload");
				listView.setSelection(0);
			}
			else if("com.image".equals(action)){
				isAddImage = intent.getStringExtra("isAddImage");
				Log.i("ttt", "isAddImage-----"+isAddImage);
				if(isload.equals("load2")&&isAddImage.equals("success")){
					isload="";
					isAddImage="";
					text = "";
					Log.i("ttt", "执行刷新1");
					myAllZoneBeans.clear();

					pageNum = 1;
					getMyZone(code, qycode, dates, pageNum, 10);
				}
			}else if("com.releasSuccess1".equals(action)){
				// Stores the published text and the load flag for the later "com.image" check.
				text = intent.getStringExtra("text");
				isload = intent.getStringExtra("isload");

			}
			else if(ACTION_GETUIMESSAGE.equals(action)){
				// Only typs "no" adds a logo and refreshes the header summary.
				String typs = intent.getExtras().getString("typs");
				if (typs.equals("no")) {
					String logo = intent.getExtras().getString("logo");
					messageList.add(logo);
					setMessage(messageList);
				}
			}
		}
	}

	/**
	 * An empty list leaves the header unchanged. Otherwise it shows the first logo and the count,
	 * so three logos read "3条新消息".
	 */
	public void setMessage(List<String> list){
		if(list.size()!=0) {
			String s1 = list.get(0);
			Log.i("tyttwq", "数量-->" + list.size());
			Log.i("tyttwq", "头像-->" + s1);
			imageLoader.displayImage(s1, iv_title_headpic, options);
			tv_title_num.setText(list.size()+"条新消息");
			ll_title_content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops whichever pull animation is running, refresh or load-more; case 1 calls it after every
	 * page reply, including failed ones.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}


	@Override
	public void onRefresh() {
		// A refresh drops all loaded rows and starts over at page 1; with no network it only shows
		// a toast.
		if(AppCommonUtil.isNetworkConnected()){
			myAllZoneBeans.clear();
			pageNum=1;
			getMyZone(code, qycode, dates, pageNum,10);
		}else {
			ToastUtil.showToast(getActivity(), "未发现网络!");
		}

	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request goes out, so the reply is read as the next
		// page and appended.
		if(AppCommonUtil.isNetworkConnected()){
			pageNum++;
			getMyZone(code, qycode, dates, pageNum,10);
		}else {
			ToastUtil.showToast(getActivity(), "未发现网络!");
		}

	}


	/**
	 * The parameters shadow the fields of the same names, so the worker sends the values passed in
	 * at call time: 10 rows per page for the given page. The reply is handled as what 1.
	 */
	private void getMyZone(final String codes,final String qycodes ,final String dates,final int pageNum, final int reqCount) {

		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("tuzan", "infos.php");
				baseRequestParams.addBodyParameter("code", codes);
				baseRequestParams.addBodyParameter("qycode", qycodes);
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum",  String.valueOf(reqCount));
				baseRequestParams.addBodyParameter("dates", dates);
				baseRequestParams.addBodyParameter("channel", "7784");
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("336699","全部-->"+load);
			}
		});
	}





	/**
	 * 删除自己的发布的消息
	 * @param msgid
	 */
	public void delete(final String msgid){
		// Deletes one of the user's own posts by id ("pid"). Case 5 removes the row at
		// zoneBeanSelect when the server answers errcode 0.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("delpics", "user.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("pid", msgid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 5;
				message.obj = load;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 点赞、吐槽
	 */
	public void updown(final String msgid,final String opinion){
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("updown", "infos.php");
				baseRequestParams.addBodyParameter("code",  CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("msgid", msgid);
				baseRequestParams.addBodyParameter("opinion", opinion);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				message.arg1 = Integer.parseInt(opinion);
				handler.sendMessage(message);
				System.out.println("==>" + load);
			}
		});
	}

	/**
	 评论
	 */
	public void talks(final String msgid ,final String content) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams("talks", "infos.php");
				baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseRequestParams.addBodyParameter("msgid", msgid);
				baseRequestParams.addBodyParameter("content", content);
				baseRequestParams.addBodyParameter("codes", mycodes);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 4;
				message.obj = load;
				handler.sendMessage(message);
				System.out.println("==>" + load);
			}
		});
	}

	/**
	 * Every case expects a reply object with "errcode" and "errmsg"; when errcode is 0, errmsg
	 * holds the payload as a JSON string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A failed request answers null. It is parsed as an empty answer, whose JSONException
			// every case catches; parsing null would throw a NullPointerException instead.
			if (msg.obj == null) {
				msg.obj = "";
			}
			switch (msg.what) {
				case 1://接口，读取所有
					// Case 1: errmsg is an array; each element may hold "a" (an array whose first
					// item is the post), "b" comments, "c" likers and "d" dislikers. Without a
					// usable "a", a blank bean still collects b, c and d. For example
					// {"a":[post],"b":[x,y]} gives one bean with two comments.
					myZoneBeans = new ArrayList();
					String json = (String) msg.obj;
					try {
						JSONObject jsonObject=new JSONObject(json);
						int errcode = jsonObject.getInt("errcode");
						String errmsg = jsonObject.getString("errmsg");
						if (errcode == 0) {
							JSONArray array=new JSONArray(errmsg);
							for (int i = 0; i < array.length(); i++) {
								MyZoneBean myZoneBean=new MyZoneBean();
								String strString = array.get(i).toString();
								JSONObject jo=new JSONObject(strString);
								if(jo.has("a")){
									String aString = jo.getString("a");
									JSONArray jsonArray11=new JSONArray(aString);
									if(jsonArray11.length()>0){
										aString = jsonArray11.get(0).toString();
										myZoneBean = new Gson().fromJson(aString, MyZoneBean.class);
									}
								}
								if(jo.has("b")){
									String bString = jo.getString("b");
									JSONArray jsonArray11=new JSONArray(bString);
									for (int j = 0; j < jsonArray11.length(); j++) {
										CommentBean commentBean=new Gson().fromJson(jsonArray11.get(j).toString(), CommentBean.class);
										myZoneBean.commentBeans.add(commentBean);
									}
								}
								if(jo.has("c")){
									String cString = jo.getString("c");
									JSONArray jsonArray11=new JSONArray(cString);
									for (int j = 0; j < jsonArray11.length(); j++) {
										TuzanBean tuzanBean=new Gson().fromJson(jsonArray11.get(j).toString(), TuzanBean.class);
										myZoneBean.praisenames.add(tuzanBean);
									}
								}
								if(jo.has("d")){
									String dString = jo.getString("d");
									JSONArray jsonArray11=new JSONArray(dString);
									for (int j = 0; j < jsonArray11.length(); j++) {
										TuzanBean tuzanBean=new Gson().fromJson(jsonArray11.get(j).toString(), TuzanBean.class);
										myZoneBean.vomitnames.add(tuzanBean);
									}
								}	
								myZoneBeans.add(myZoneBean);
							}

							// The parsed page goes after the rows already loaded, and the adapter
							// gets the whole list again.
							for (int i = 0; i < myZoneBeans.size(); i++) {
								myAllZoneBeans.add(myZoneBeans.get(i));
							}
							xBaseAdapter.notifyList(myAllZoneBeans,true,"1");
							xBaseAdapter.notifyDataSetChanged();
						}else if(errcode==100){
							if(myAllZoneBeans!=null && myAllZoneBeans.size()>0){
								Toast toast = new ToastView(getActivity(),inflater).creatToast("没有更多数据", "#000000", "#ffffff");
								toast.show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs whether or not parsing succeeded, so the comment bar, the pull
					// animations and the spinner are always reset after a page reply.
					if(firstTalk){
						myzoneinfo.setVisibility(View.GONE);
						firstTalk=false;
					}
					onLoad();
					ll_progress.setVisibility(View.GONE);
					break;
				case 2://点赞、吐槽
					String json2 = (String) msg.obj;
					try {
						JSONObject jsonObject=new JSONObject(json2);
						int errcode = jsonObject.getInt("errcode");
						String errmsg = jsonObject.getString("errmsg");
						if(errcode==0){
							//先写一个对象，加入其中，然后在与上面关联起来
							TuzanBean tuzanBean= new TuzanBean();
							tuzanBean.username=CacheManager.instance().getUserBean().getNickname();
							tuzanBean.headpic=CacheManager.instance().getUserBean().getNickpic();
							int i2=0;
							// The counter becomes 1 when it is null or empty and goes up by one
							// otherwise, so "4" turns into "5". Likers are inserted first in their
							// list; dislikers are appended last.
							if("1".equals(selectType)){
								String txtCount=myZoneBean.praise;
								if(txtCount == null || "".equals(txtCount)){
									i2=1;
								}else{
									i2=Integer.parseInt(txtCount)+1;
								}
								myZoneBean.iszan="1";
								myZoneBean.praise=String.valueOf(i2);
								myZoneBean.praisenames.add(0,tuzanBean);
							}else if("2".equals(selectType)){
								String txtCount=myZoneBean.vomit;
								if(txtCount == null || "".equals(txtCount)){
									i2=1;
								}else{
									i2=Integer.parseInt(txtCount)+1;
								}
								myZoneBean.iszan="2";
								myZoneBean.vomit=(String.valueOf(i2));
								myZoneBean.vomitnames.add(tuzanBean);
							}
							
							// The bean is written back at zoneBeanSelect and the list redrawn only
							// when myzone is visible and the index is below the list size.
							if(myzone.getVisibility()==View.VISIBLE && myAllZoneBeans.size()>zoneBeanSelect){
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								xBaseAdapter.notifyList(myAllZoneBeans, true,"0");
								xBaseAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					ll_progress.setVisibility(View.GONE);
					break;
				// Case 3: errmsg is a single object, not an array, with the same "a" to "d" keys.
				// An empty "a" makes get(0) throw, which the catch below absorbs.
				case 3: //读取当前条
					myInfoZoneBeans = new ArrayList();
					String json3 = (String) msg.obj;
					try {
						JSONObject jsonObject=new JSONObject(json3);
						int errcode = jsonObject.getInt("errcode");
						String errmsg = jsonObject.getString("errmsg");
						if (errcode == 0) {
							JSONArray array=null;
							MyZoneBean myZoneBean=new MyZoneBean();
							JSONObject jo=new JSONObject(errmsg);
							if(jo.has("a")){
								String aString = jo.getString("a");
								array=new JSONArray(aString);
								aString = array.get(0).toString();
								myZoneBean = new Gson().fromJson(aString, MyZoneBean.class);
							}
							if(jo.has("b")){
								String bString = jo.getString("b");
								array=new JSONArray(bString);
								for (int i = 0; i < array.length(); i++) {
									CommentBean commentBean=new Gson().fromJson(array.get(i).toString(), CommentBean.class);
									myZoneBean.commentBeans.add(commentBean);
								}
							}
							if(jo.has("c")){
								String cString = jo.getString("c");
								array=new JSONArray(cString);
								for (int i = 0; i < array.length(); i++) {
									TuzanBean tuzanBean=new Gson().fromJson(array.get(i).toString(), TuzanBean.class);
									myZoneBean.praisenames.add(tuzanBean);
								}
							}
							if(jo.has("d")){
								String dString = jo.getString("d");
								JSONArray jsonArray11=new JSONArray(dString);
								for (int j = 0; j < jsonArray11.length(); j++) {
									TuzanBean tuzanBean=new Gson().fromJson(jsonArray11.get(j).toString(), TuzanBean.class);
									myZoneBean.vomitnames.add(tuzanBean);
								}
							}

							// Takes the id from the last tapped bean; if reading it throws, it
							// falls back to the "ids" extra of the intent field, and a second
							// failure is only printed.
							try {
								myZoneBean.ids=  WorkPlaceAnonymousFragment.this.myZoneBean.ids ;
							}catch (Exception e){
								e.printStackTrace();
								try {
									if(!TextUtils.isEmpty(intent.getStringExtra("ids"))){
										String ids=intent.getStringExtra("ids");
										myZoneBean.ids=ids;
									}
								} catch (Exception e2) {
									e2.printStackTrace();
								}

							}


							myInfoZoneBeans.add(myZoneBean);

							// The row in the main list is replaced only once a row has been tapped
							// and the index is in range; itemBaseAdapter always gets the one-item
							// list.
							if(myAllZoneBeans.size()>zoneBeanSelect && zoneBeanSelect!=-1){
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
							}
							itemBaseAdapter.notifyList(myInfoZoneBeans, true,"0");
							itemBaseAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					ll_progress.setVisibility(View.GONE);
					break;
				case 4://评论成功后
					String json4 = (String) msg.obj;
					try {
						JSONObject jsonObject=new JSONObject(json4);
						int errcode = jsonObject.getInt("errcode");
						String errmsg = jsonObject.getString("errmsg");
						if(errcode==0){
							// Case 4 rebuilds the new comment from the text still in the box and
							// its hint, which is why the box is cleared only after this, further
							// down.
							CommentBean commentBean=new CommentBean();
							commentBean.username=CacheManager.instance().getUserBean().getNickname();
							String hint = edt_modifyinfo.getHint().toString();
							if (hint.equals("评论")) {
								commentBean.content=edt_modifyinfo.getText().toString().trim();
							} else {
								commentBean.content=hint+edt_modifyinfo.getText().toString();
							}
							Log.i("111",commentBean.content.toString());
							String txtCount=myZoneBean.discuss;
							int i2=0;
							// The comment counter follows the same rule as the like counters:
							// empty becomes 1, otherwise plus one.
							if(txtCount == null || "".equals(txtCount)){
								i2=1;
							}else{
								i2=Integer.parseInt(txtCount)+1;
							}
							if(firstTalk){
								myzoneinfo.setVisibility(View.GONE);
								firstTalk=false;
							}
							myZoneBean.discuss=String.valueOf(i2);
							myZoneBean.commentBeans.add(commentBean);
							edt_modifyinfo.setText("");
							
							if(myzone.getVisibility()==View.VISIBLE && myAllZoneBeans.size()>zoneBeanSelect){
								myAllZoneBeans.set(zoneBeanSelect, myZoneBean);
								xBaseAdapter.notifyList(myAllZoneBeans, true,"0");
								xBaseAdapter.notifyDataSetChanged();
							}
						}else {
							// Any errcode other than 0 shows the server's errmsg as a toast.
							new ToastView(getActivity(),inflater).creatToast(errmsg, "#000000", "#ffffff").show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The send button comes back whether the comment succeeded, failed or could
					// not be parsed.
					btnSendComment.setEnabled(true);
					ll_progress.setVisibility(View.GONE);
					break;
				// Once the server accepts the delete, removes by the index of the row whose delete was confirmed.
				case 5:
					//删除后移除该条
					try {
						if (new JSONObject((String) msg.obj).getInt("errcode") == 0) {
							// zoneBeanSelect is read when this reply is handled, so it is the
							// position last set by either row callback at that moment.
							myAllZoneBeans.remove(zoneBeanSelect);
							xBaseAdapter.notifyList(myAllZoneBeans,true,"1");
							xBaseAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ll_progress.setVisibility(View.GONE);
					break;
				// Any other code only hides the spinner.
				default:
					ll_progress.setVisibility(View.GONE);
					break;

			}

		}

	};

	/**
	 * Flags shared between broadcast branches: "com.releasSuccess1" sets isload and text,
	 * "com.image" sets isAddImage, and all three are reset after a reload.
	 */
	private String isAddImage="";
	private String isload="";
	private String text = "";



	// 创建5个gviewpage页面
	int[] imageIds1 = new int[20];
	/**
	 * Each 20-slot array holds the drawable ids of one emoji page; the matching createGridView
	 * fills it and that page's click handler reads it by position.
	 */
	int[] imageIds2 = new int[20];
	int[] imageIds3 = new int[20];
	int[] imageIds4 = new int[20];
	int[] imageIds5 = new int[20];

	/**
	 * Builds five emoji pages of 20 icons each, page k covering codes 100+20(k-1) to 119+20(k-1).
	 * Tapping an icon appends its code text to the comment box with the icon drawn over it.
	 */
	protected void initFace() {
		ArrayList<GridView> grids = new ArrayList<GridView>();
		GridView gView = createGridView();
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position % 20 keeps the index inside the array. Page 1 writes "(#10"+p below 10
				// and "(#1"+p from 10, so 3 gives "(#103)" and 12 gives "(#112)". Both are six
				// characters, which is why the span runs from 0 to 6.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageIds1[position % imageIds1.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bmp);
				String str = null;
				if (position < 10) {
					str = "(#10" + position + ")";
				} else if (position < 20) {
					str = "(#1" + position + ")";
				}

				SpannableString spannableString = new SpannableString(
						str);
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		GridView gView2 = createGridView2();
		gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Page 2 code is position plus 120, so 5 gives "(#125)"; both branches build the
				// same text.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageIds2[position % imageIds2.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bmp);
				String str = null;
				if (position < 10) {
					str = "(#" + (position + 120) + ")";
				} else if (position < 20) {
					str = "(#" + (position + 120) + ")";
				}

				SpannableString spannableString = new SpannableString(
						str);
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		GridView gView3 = createGridView3();
		gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// Page 3 uses an offset of 140, so position 0 gives "(#140)".
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageIds3[position % imageIds3.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bmp);
				String str = null;
				if (position < 10) {
					str = "(#" + (position + 140) + ")";
				} else if (position < 20) {
					str = "(#" + (position + 140) + ")";
				}

				SpannableString spannableString = new SpannableString(
						str);
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		GridView gView4 = createGridView4();
		gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Page 4 uses an offset of 160, so position 7 gives "(#167)".
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageIds4[position % imageIds4.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bmp);
				String str = null;
				if (position < 10) {
					str = "(#" + (position + 160) + ")";
				} else if (position < 20) {
					str = "(#" + (position + 160) + ")";
				}

				SpannableString spannableString = new SpannableString(
						str);
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		GridView gView5 = createGridView5();
		gView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Page 5 uses an offset of 180, so position 19 gives "(#199)".
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageIds5[position % imageIds5.length]);
				ImageSpan imageSpan = new ImageSpan(getActivity(), bmp);
				String str = null;
				if (position < 10) {
					str = "(#" + (position + 180) + ")";
				} else if (position < 20) {
					str = "(#" + (position + 180) + ")";
				}

				SpannableString spannableString = new SpannableString(
						str);
				spannableString.setSpan(imageSpan, 0, 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edt_modifyinfo.append(spannableString);
			}
		});

		grids.add(gView);
		grids.add(gView2);
		grids.add(gView3);
		grids.add(gView4);
		grids.add(gView5);

		FacePagerAdapter viewPagerAdapter = new FacePagerAdapter(grids);
		vp_biaoqing.setAdapter(viewPagerAdapter);
	}

	/**
	 * Looks up drawables "f100" to "f119" by reflection on R.drawable. A missing field is printed
	 * and its slot stays 0, yet it is still added to the grid; the grid shows 7 columns on white
	 * with no selection highlight.
	 */
	private GridView createGridView() {

		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < 20; i++) {
			try {
				Field field = R.drawable.class.getDeclaredField("f"
						+ (100 + i));
				int resourceId = Integer.parseInt(field.get(null).toString());
				imageIds1[i] = resourceId;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds1[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	private GridView createGridView2() {

		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < 20; i++) {
			try {
				// Same as the first page, with fields "f120" to "f139".
				Field field = R.drawable.class.getDeclaredField("f" + (120 + i));
				int resourceId = Integer.parseInt(field.get(null).toString());
				imageIds2[i] = resourceId;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds2[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	private GridView createGridView3() {

		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < 20; i++) {
			try {
				// Same as the first page, with fields "f140" to "f159".
				Field field = R.drawable.class.getDeclaredField("f" + (140 + i));
				int resourceId = Integer.parseInt(field.get(null).toString());
				imageIds3[i] = resourceId;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds3[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	private GridView createGridView4() {

		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < 20; i++) {
			try {
				// Same as the first page, with fields "f160" to "f179".
				Field field = R.drawable.class.getDeclaredField("f" + (160 + i));
				int resourceId = Integer.parseInt(field.get(null).toString());
				imageIds4[i] = resourceId;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds4[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	private GridView createGridView5() {

		GridView view = new GridView(getActivity());
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < 20; i++) {
			try {
				// Same as the first page, with fields "f180" to "f199".
				Field field = R.drawable.class.getDeclaredField("f" + (180 + i));
				int resourceId = Integer.parseInt(field.get(null).toString());
				imageIds5[i] = resourceId;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", imageIds5[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listItems,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		view.setAdapter(simpleAdapter);
		view.setNumColumns(7);
		view.setBackgroundColor(Color.rgb(255, 255, 255));
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	/**
	 * Pages are the prebuilt GridViews. instantiateItem adds a grid and returns that same view as
	 * its key, which is why isViewFromObject can compare by identity.
	 */
	class FacePagerAdapter extends PagerAdapter {
		List<GridView> list;

		public FacePagerAdapter(List<GridView> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

	}

	/**
	 * 初始化 UIL配置
	 */
	private void initImageLoader(Context ctx) {
		// Memory cache is 4 MB and frequency-limited; the disk cache holds 50 MB or 100 files
		// under hashed names. Three low-priority threads load the newest request first, with a 5 s
		// connect and a 30 s read timeout.
		ctx.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.memoryCacheExtraOptions(480, 800)
		// 线程池内加载的数量
		.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
		// 内存缓存
		.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
		.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
		// 硬盘缓存文件个数
		.discCacheFileCount(100)
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(ctx, 5 * 1000, 30 * 1000))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Every tap first records the bean and its position, because updown, talks, delete and the
	 * handler cases later read myZoneBean and zoneBeanSelect.
	 */
	class ItemViewClick implements ViewCallBack{

		@Override
		public void onBtnClick(View v,View rootView, Object object,int position) {
			myZoneBean=(MyZoneBean)object;
			zoneBeanSelect=position;
			switch (v.getId()) {
				// selectType has to be set before updown, since case 2 reads it to decide which
				// counter and list to change.
				case R.id.left:
				case R.id.ivAgree:
				case R.id.tvAgree:
					selectType="1";
					updown(myZoneBean.ids, "1");
					break;
				case R.id.right:
				case R.id.ivComment:
				case R.id.tvComment:
					// Opens the bar for a plain comment on this post; clearing mycodes means no
					// reply target is sent.
					mycodes="";
					ids=myZoneBean.ids;
					myzoneinfo.setVisibility(View.VISIBLE);
					edt_modifyinfo.setHint("评论");
					edt_modifyinfo.requestFocus();
					KeyBoard.closeBoard(getActivity());
					break;
				case R.id.tvContent:
					// Opens the full comment view for this post, passing its id with the "dianp"
					// and "nick" extras.
					Intent intent = new Intent(context, TogtherCommentAllActovity.class);
					Bundle bundle =new Bundle();
					bundle.putString("ids",myZoneBean.ids);
					bundle.putString("dianp","2");
					bundle.putString("nick","1");
					intent.putExtras(bundle);
					startActivity(intent);
				case R.id.tv_text_shouqi:
					listView.setSelection(position+1);
					break;
				case R.id.nor:
				case R.id.ivDown:
				case R.id.tvDown:
					selectType="2";
					updown(myZoneBean.ids, "2");
					break;
				case R.id.fenx:
					showShare(myZoneBean.ids,myZoneBean.content,myZoneBean.username);
					break;
				// Deletion is sent only from the dialog's positive button; cancel just closes the
				// dialog.
				case R.id.ib_myzone_delete://删除

					AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
					builder.setTitle("友情提示");
					builder.setMessage("确定要删除吗？");
					builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							delete(myZoneBean.ids);
						}
					});

					builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Tapping a commenter's name opens the reply bar aimed at that person, with mycodes set to
	 * their code and the hint "回复name：". The current user's own name only shows a toast.
	 */
	class ItemViewClick2 implements ViewCallBack2{

		@Override
		public void onBtnClick(View v, View rootView,Object object1, Object object2,int position) {
			Log.i("code", "fragment点击执行");
			CommentBean commentBean=(CommentBean)object1;
			myZoneBean=(MyZoneBean)object2;
			zoneBeanSelect=position;
			switch (v.getId()) {
				case R.id.comment_items_tvName:
					Log.i("code", "个人"+ CacheManager.instance().getUserBean().getCode());
					Log.i("code", "传值"+ commentBean.code);
					if(!CacheManager.instance().getUserBean().getCode().equals(commentBean.code)){
						mycodes=commentBean.code;
						ids=myZoneBean.ids;
						myzoneinfo.setVisibility(View.VISIBLE);
						edt_modifyinfo.requestFocus();
						KeyBoard.closeBoard(getActivity());
						edt_modifyinfo.setHint("回复" + commentBean.username + "：");
					}else{
						Toast.makeText(getActivity(), "不可回复自己！", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	}

}
