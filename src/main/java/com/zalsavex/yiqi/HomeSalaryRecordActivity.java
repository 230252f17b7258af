/*
 * Shows the detail of one task, whose id arrives as the "tid" intent extra. onCreate starts a
 * background request, and the JSON reply is posted to a main-thread Handler. The Handler fills the
 * title, summary and approval state from array "a". It turns array "b" into label tags split by
 * completion, with a progress percentage, and feeds array "d" into the list adapter. detailBean
 * must be assigned before addView runs, because createNewOne reads detailBean.ischeck; the Handler
 * keeps that order.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeSalaryDetailBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryDetailUserBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryLabelBean;
import com.zalsavex.yiqi.modul.home.HomeSalaryRecordBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.PopMenu;
import com.zalsavex.yiqi.view.SpringProgressView;
import com.zalsavex.yiqi.view.adapter.HomeSalaryRecordAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSalaryRecordActivity extends BaseActivity implements View.OnClickListener{
	   @ViewInject(R.id.lv_home_detail)private ListView lv_home_detail;
	   @ViewInject(R.id.tv_home_back)private TextView tv_home_back;
	   @ViewInject(R.id.tv_home_detail_title)private TextView tv_home_detail_title;
	   @ViewInject(R.id.tv_home_detail_summary)private TextView tv_home_detail_summary;
	   @ViewInject(R.id.pb_home)private SpringProgressView pb_home;
	   @ViewInject(R.id.tv_progress_text)private TextView tv_progress_text;
	   
	   @ViewInject(R.id.tv_home_accept_advice)private TextView tv_home_accept_advice;
	   @ViewInject(R.id.tv_home_accept_text)private TextView tv_home_accept_text;
	   @ViewInject(R.id.iv_home_accept_pic)private ImageView iv_home_accept_pic;
	   
	   @ViewInject(R.id.ll_home_accept_not)private LinearLayout ll_home_accept_not;
	   @ViewInject(R.id.ll_home_accept_title)private LinearLayout ll_home_accept_title;
	   @ViewInject(R.id.ll_home_accept_advice)private LinearLayout ll_home_accept_advice;
	   private HomeSalaryRecordAdapter adapter;
 	   /**
 	    * Rebuilt for every response; its records are then appended to allRecordBeans, which is
 	    * what the adapter shows.
 	    */
 	   List<HomeSalaryRecordBean> myRecordBeans;
 	   private HomeSalaryDetailBean detailBean;
 	   private HomeSalaryDetailUserBean detailUserBean;
 	  private List<HomeSalaryLabelBean> labelBeans = new ArrayList<HomeSalaryLabelBean>();
 	   List<HomeSalaryRecordBean> allRecordBeans = new ArrayList<HomeSalaryRecordBean>();
 	   private PopMenu popMenu ;	
	   /**
	    * success, not_success and acceptList are filled by addView, which clears the first two on
	    * each call; acceptList is only appended to.
	    */
	   List<HomeSalaryLabelBean> success = new ArrayList<HomeSalaryLabelBean>(); 
	   List<HomeSalaryLabelBean> not_success = new ArrayList<HomeSalaryLabelBean>(); 
	   List<HomeSalaryLabelBean> acceptList = new ArrayList<HomeSalaryLabelBean>(); 
	   @ViewInject(R.id.ll_home_explain)private LinearLayout ll_home_explain;
	   // 完成总积分
 	   @ViewInject(R.id.ll_success)private LinearLayout ll_success;
	   // 未完成是积分
 	  @ViewInject(R.id.ll_not_success)private LinearLayout ll_not_success;
 	   private String tid;
 	    // 领导未认可
 	  @ViewInject(R.id.salary_not_accept)private LinearLayout salary_not_accept;
 	   // 积分 完成
	   @ViewInject(R.id.salary_words)private LinearLayout  salary_words;
	   // 积分未完成
	   @ViewInject(R.id.salary_words_not)private LinearLayout salary_words_not;
	  private String type ="";
	  private boolean isload=false;
	  int zScore = 0;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_salary_record);
		ViewUtils.inject(this);
		Intent intent = this.getIntent();
	     tid = intent.getStringExtra("tid");
	      try {
	    	  // getStringExtra returns null when the extra is absent, so type can end up null
	    	  // despite its "" initial value.
	    	  type = intent.getStringExtra("type");
			
		} catch (Exception e) {
			
		}
		getDatils(tid);
	   adapter = new HomeSalaryRecordAdapter(HomeSalaryRecordActivity.this,null,true);
		lv_home_detail.setAdapter(adapter);
		tv_home_back.setOnClickListener(this);		
	}
 
	 
		/**
		 * Resizes the list so that every row is laid out at once instead of scrolling. measure(0,
		 * 0) measures each row with unspecified size. For example, 3 rows of 100px with a 2px
		 * divider give 300 + 200 + 2*2 = 504px, where 200 is a fixed extra margin.
		 */
		public void setListViewHeightBasedOnChildren(ListView listView) {   
		    // 获取ListView对应的Adapter   
		    ListAdapter listAdapter = listView.getAdapter();   
		    // Returns without resizing when no adapter is set.
		    if (listAdapter == null) {   
		        return;   
		    }   
		    int totalHeight = 0;   
		    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
		        View listItem = listAdapter.getView(i, null, listView);   
		        listItem.measure(0, 0); // 计算子项View 的宽高   
		        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
		    }   
		  
		    ViewGroup.LayoutParams params = listView.getLayoutParams();   
		    
		    // With zero rows the divider term is negative, giving 200 minus one divider height.
		    params.height =totalHeight +200+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
		    // listView.getDividerHeight()获取子项间分隔符占用的高度   
		    // params.height最后得到整个ListView完整显示需要的高度   
		    listView.setLayoutParams(params);   
		    Log.i("height",totalHeight+"");
		}   
		
	/**
	 * Splits labels into finished (isend "1") and unfinished (isend "0") and gives each a running
	 * index across both groups. It also collects labels with ischeck "0" for the not-accepted
	 * area. Labels whose isend is neither value count in neither sum nor list. bean.isend and
	 * bean.ischeck are called with equals, so a null in either throws.
	 */
	public void addView(List<HomeSalaryLabelBean> labelBeans){
		double num=0.0;
		double have_num=0.0;
		int index = 0;
		success.clear();
		not_success.clear();
		for (int i = 0; i < labelBeans.size(); i++) {
				HomeSalaryLabelBean bean  = labelBeans.get(i);
				double score  = bean.score1;
				if (bean.isend.equals("1")) {
					bean.index=index;
					index++;
					success.add(bean);
					// have_num sums only finished scores, while num sums both groups, so
					// have_num/num is the finished share.
					have_num+=score;
					num+=score;	
					Log.i("asd","创建完成标签"+bean.index);
				}else if (bean.isend.equals("0")){
					bean.index=index;
					index++;
					not_success.add(bean);
					num+=score;	
					Log.i("asd","创建未完成标签"+bean.index);
				}
				if (bean.ischeck.equals("0")) {
					acceptList.add(bean);
				}
			}
			
			// Scores of 30 finished and 70 unfinished give 30/100*100 = 30, shown as "30%". If num
			// is 0 the division is 0.0/0.0, which is NaN, and the int cast turns it into 0.
			int progress = (int) (have_num/num*100);
			pb_home.setMaxCount(100f);
			pb_home.setCurrentCount(progress);
			tv_progress_text.setText(progress+"%");
			
			// An empty group has its old tags removed and its section hidden, so an earlier call
			// leaves nothing behind.
			if (success.size()!=0) {
				putTextView(success, salary_words);
				ll_success.setVisibility(View.VISIBLE);
			}else{
				salary_words.removeAllViews();
				ll_success.setVisibility(View.GONE);
			}
			if (not_success.size()!=0) {
				putTextView(not_success, salary_words_not);
				ll_not_success.setVisibility(View.VISIBLE);
			}else{
				salary_words_not.removeAllViews();
				ll_not_success.setVisibility(View.GONE);
			}
			if (acceptList.size()!=0) {
				putTextView2(acceptList,salary_not_accept);
			}else{
				// Only the outer container is hidden here; salary_not_accept keeps any rows it
				// already has.
				ll_home_accept_not.setVisibility(View.GONE);
			}
		}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home_back:
			finish();
			break; 

		default:
			break;
		}		
	}
	 
 
	/**
	 * ischeck "1" shows the approved text and image, and "2" the rejected ones. Any other value
	 * leaves ll_home_accept_title as the layout defines it. The catch covers a null ischeck, which
	 * would throw at equals.
	 */
	public void setText(HomeSalaryDetailBean detailBean){
		tv_home_detail_title.setText(detailBean.title);
		tv_home_detail_summary.setText(detailBean.summary);
		try {
			if (detailBean.ischeck.equals("1")) {
				ll_home_accept_title.setVisibility(View.VISIBLE);
				tv_home_accept_text.setText("领导认可");
				iv_home_accept_pic.setImageResource(R.drawable.img_accept_yes);
				tv_home_accept_advice.setText(detailBean.advice);
			}else if(detailBean.ischeck.equals("2")){
				ll_home_accept_title.setVisibility(View.VISIBLE);
				tv_home_accept_text.setText("领导不认可");
				iv_home_accept_pic.setImageResource(R.drawable.img_accept_not);
				tv_home_accept_advice.setText(detailBean.advice);
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Each row is a horizontal LinearLayout (the default orientation) that receives tags until the
	 * width budget in putTextView runs out.
	 */
	private LinearLayout createNewLine(LayoutParams lp){
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.LEFT);
		return ll;	

	}
	/**
	 * Builds one tag: the type name over "¥" plus the integer score. Finished labels get the
	 * shape_btn_home background, white text and tag "lv"; unfinished ones keep the default
	 * background, black text and tag "bai". The index argument is not read.
	 */
	private LinearLayout createNewOne(HomeSalaryLabelBean beans,int i) {
		LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 0;
		String content = beans.typename;;
		int salary = beans.score1;
		
		
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setLayoutParams(lp); 
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundResource(R.drawable.shape_salary_linearlayout);
		ll.setGravity(Gravity.CENTER);
		final TextView keywordView = createTextView(content);
		keywordView.setSingleLine(true);
		final TextView keywordView2 = createTextView("¥"+salary);
		keywordView.setSingleLine(true);
		
		ll.addView(keywordView);
		ll.addView(keywordView2);
		if ("1".equals(beans.isend)) {
			ll.setBackgroundResource(R.drawable.shape_btn_home );
			keywordView.setTextColor(Color.WHITE);
			keywordView2.setTextColor(Color.WHITE);
			ll.setTag("lv");
		}else if ("0".equals(beans.isend)) {
			ll.setBackgroundResource(R.drawable.shape_salary_linearlayout );
			keywordView.setTextColor(Color.BLACK);
			keywordView2.setTextColor(Color.BLACK);
			ll.setTag("bai");
		}
		// Once ischeck is "1", the tag and both texts are made non-clickable and the tag is
		// disabled. This relies on detailBean being non-null.
		if ("1".equals(detailBean.ischeck)) {
		ll.setClickable(false);
		keywordView.setClickable(false);
		keywordView2.setClickable(false);
		ll.setEnabled(false);
		}
		return ll;

	}
	/**
	 * The text size is 26px on a 720px-wide screen and scales by width. The integer arithmetic
	 * gives, for example, 1080*26/720 = 39px. The black color set here is overridden by the
	 * callers for tag text.
	 */
	private TextView createTextView(String text){
		LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 0;
		TextView keywordView = new TextView(getApplicationContext());
		keywordView.setText(text);
		keywordView.setLayoutParams(lp); 
		keywordView.setFocusableInTouchMode( false);
		keywordView.setGravity(Gravity.CENTER);	
		keywordView.setTextColor(Color.parseColor("#ff000000"));
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		@SuppressWarnings("unused")
		float density  = metric.density; 
		int width = metric.widthPixels;   
		keywordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*26/720);  
		Random rand = new Random(); 
		// 不可点击
		keywordView.setClickable(false);
		return keywordView;		
	}
	
	/**
	 * Lays tags out left to right and wraps to a new row when the running width would pass the
	 * screen width minus 70. Only salary_words and salary_words_not are cleared by id; any other
	 * layout is appended to.
	 */
	private void putTextView(List<HomeSalaryLabelBean> labelBeans,LinearLayout layout){
		if (layout.getId() == R.id.salary_words) {

			salary_words.removeAllViews();
			Log.i("asd","清除完成数据");
		}else if(layout.getId() == R.id.salary_words_not){
			salary_words_not.removeAllViews();
			Log.i("asd","清除未完成数据");
		}
		LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		final	int displayWidth = wm.getDefaultDisplay().getWidth()-70;
		final	int displayHeight = wm.getDefaultDisplay().getHeight();
		float topLineWidth = (float) 0.0;
		//宽度相加，超出屏幕宽度则换行
		LinearLayout currentLine = null;
		for(int i = 0; i < labelBeans.size(); i++){
			HomeSalaryLabelBean bean  = labelBeans.get(i);

			LinearLayout newOne = createNewOne(bean, i);
			//new一个新的KeywordView
			TextView tempView = createTextView(bean.typename);
			float newwidth = tempView.getPaint().measureText(bean.typename)+30+30;
			topLineWidth = topLineWidth + newwidth;
			// With a 720px screen the budget is 650. Widths 200, 250 and 260 put the first two on
			// one row (450). Adding the third reaches 710, so it starts a new row, and the running
			// width resets to 260 instead of 0.
			if (currentLine == null || topLineWidth > displayWidth){
				//换行并且重置宽度
				currentLine = createNewLine(lp);
				topLineWidth = newwidth;	
				layout.addView(currentLine);
			}
			currentLine.addView(newOne);

		}

	}
	//领导未认可
		private LinearLayout createNewOne2(HomeSalaryLabelBean beans,int i) {
			LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			lp.topMargin = 5;
			lp.bottomMargin = 0;
			String content = beans.typename;;
			int salary = beans.score1;
			
			
			LinearLayout ll = new LinearLayout(getApplicationContext());
			ll.setLayoutParams(lp); 
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundResource(R.drawable.shape_salary_linearlayout_yerllow);
			ll.setGravity(Gravity.CENTER);
			final TextView keywordView = createTextView(content);
			keywordView.setSingleLine(true);
			final TextView keywordView2 = createTextView("¥"+salary);
			keywordView.setSingleLine(true);
			keywordView.setTextColor(Color.WHITE);
			keywordView2.setTextColor(Color.WHITE);
			ll.addView(keywordView);
			ll.addView(keywordView2);
			return ll;

		}
	/**
	 * Uses the same wrapping rule as putTextView. It always clears salary_not_accept, whatever
	 * layout is passed, and then adds rows to the layout argument.
	 */
	private void putTextView2(List<HomeSalaryLabelBean> labelBeans,LinearLayout layout){
			salary_not_accept.removeAllViews();
			LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			final	int displayWidth = wm.getDefaultDisplay().getWidth()-70;
			final	int displayHeight = wm.getDefaultDisplay().getHeight();
			float topLineWidth = (float) 0.0;
			//宽度相加，超出屏幕宽度则换行
			LinearLayout currentLine = null;
			for(int i = 0; i < labelBeans.size(); i++){
				HomeSalaryLabelBean bean  = labelBeans.get(i);

				LinearLayout newOne = createNewOne2(bean, i);
				//new一个新的KeywordView
				TextView tempView = createTextView(bean.typename);
				float newwidth = tempView.getPaint().measureText(bean.typename)+30+30;
				topLineWidth = topLineWidth + newwidth;
				if (currentLine == null || topLineWidth > displayWidth){
					//换行并且重置宽度
					currentLine = createNewLine(lp);
					topLineWidth = newwidth;	
					layout.addView(currentLine);
				}
				currentLine.addView(newOne);

			}

		}
	
	
	/**
	 * Created on the main thread with the no-argument constructor, so handleMessage runs on the
	 * main looper, where touching views is allowed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String load =  (String) msg.obj;
				try {
					// A malformed reply, a missing key or a non-object errmsg throws
					// JSONException, which is only printed; the screen then stays unfilled. errmsg
					// is read before errcode is checked, so even a nonzero errcode needs an errmsg
					// object.
					final JSONObject jsonObject = new JSONObject(load);
					int errcode = jsonObject.getInt("errcode");
					JSONObject errmsg = jsonObject.getJSONObject("errmsg");
					if (errcode == 0) {
						JSONArray array = errmsg.getJSONArray("a");
							// Only the first element of "a" and of "c" is used, and an empty array
							// throws at get(0).
							String string = array.get(0).toString();
							detailBean= new Gson().fromJson(string, HomeSalaryDetailBean.class);
							setText(detailBean);						
							JSONArray array3 = errmsg.getJSONArray("c");
							String string3 = array3.get(0).toString();
							detailUserBean = new Gson().fromJson(string3, HomeSalaryDetailUserBean.class);
							
							JSONArray array2 = errmsg.getJSONArray("b");
								for (int i = 0; i < array2.length(); i++) {
									String string2 = array2.get(i).toString();
									HomeSalaryLabelBean labelBean = new Gson().fromJson(string2, HomeSalaryLabelBean.class);
									// labelBeans is a field and is not cleared, so a second
									// response would add its labels to the first set before
									// addView runs.
									labelBeans.add(labelBean);
								}
							// Must come after setText has stored detailBean, because createNewOne
							// reads detailBean.ischeck for every tag.
							addView(labelBeans);
							myRecordBeans = new ArrayList<HomeSalaryRecordBean>();
						JSONArray array4 = errmsg.getJSONArray("d");
							for (int i = 0; i < array4.length(); i++) {
								String string4 = array4.getJSONObject(i).toString();
								HomeSalaryRecordBean recordlBean = new Gson().fromJson(string4, HomeSalaryRecordBean.class);
								myRecordBeans.add(recordlBean);

							}
							for (int i = 0; i < myRecordBeans.size(); i++) {
								allRecordBeans.add(myRecordBeans.get(i));
							}
							// The explanation section is only ever made visible here, never hidden
							// again.
							if (allRecordBeans.size()>0) {
								ll_home_explain.setVisibility(View.VISIBLE);
							}
							adapter.notifyList( allRecordBeans, false);
							adapter.notifyDataSetChanged();
							// Runs after notifyDataSetChanged so the measured rows reflect the new
							// records.
							setListViewHeightBasedOnChildren(lv_home_detail);
							}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The network load blocks, so it runs on a worker thread. The session code and company code
	 * are read from CacheManager's cached user, and the raw reply string is handed to the handler
	 * as message 1.
	 */
	private void getDatils(final String id){
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.TASKDETAIL);
				params.addBodyParameter("code", CacheManager.instance()
						.getCode());			
				params.addBodyParameter("qycode", CacheManager.instance()
						.getUserBean().getQycode());	
				params.addBodyParameter("taskid",
						id);
				LoginProtocol protocol = new LoginProtocol();
				String load = protocol.load(params);
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = load;
				// A null reply from load is still sent; new JSONObject(null) then throws, and the
				// catch in the handler absorbs it.
				handler.sendMessage(msg);
				Log.i("333", "load---->" + load);
			}
		});
	}

}
