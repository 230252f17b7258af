/*
 * A resume-editing screen for one job intention, made of four rows: expected position, location,
 * industry and salary. Tapping a row asks the hosting MyPositionIntentionActivity to switch tabs.
 * The selection tabs push their chosen lists back through the set methods, and only the first
 * entry of each list is shown. The add button checks that all four lists are non-empty, then sends
 * their first ids on a background thread. A main-thread Handler reads the server's errcode,
 * refreshes the management tab and sends broadcasts. The counter number is shared by initData,
 * setData and setData2 and decides whether the labels get filled or cleared.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyExpectMoneyBean;
import com.zalsavex.yiqi.modul.my.MyResumeExpectBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**简历编辑：意向职位*/
public class MyResumePositionIntentionFragment extends BaseFragment implements OnClickListener{
	@ViewInject(R.id.tv_my_back)
	private TextView tv_my_back;//返回

	//最下方的添加按钮
	@ViewInject(R.id.tv_my_add)
	private TextView tv_my_add;
	
	@ViewInject(R.id.rl_myresume_position)
	private RelativeLayout rl_myresume_position;//期望职位
	
	@ViewInject(R.id.tv_myresume_position)
	private TextView tv_myresume_position;//期望职位内容
	
	@ViewInject(R.id.rl_myresume_position_address)
	private RelativeLayout rl_myresume_position_address;//期望地点
	
	@ViewInject(R.id.tv_myresume_position_address)
	private TextView tv_myresume_position_address;//期望地点内容
	
	@ViewInject(R.id.rl_myresume_position_industry)
	private RelativeLayout rl_myresume_position_industry;//意向行业
	
	@ViewInject(R.id.tv_myresume_position_industry)
	private TextView tv_myresume_position_industry;//意向行业内容
	
	@ViewInject(R.id.rl_myresume_position_money)
	private RelativeLayout rl_myresume_position_money;//期望薪资
	@ViewInject(R.id.tv_myresume_position_money)
	private TextView tv_myresume_position_money;//期望薪资内容
	/**
	 * Selections pushed in from the other tabs. Only index 0 of each list is displayed and
	 * uploaded. The tag views built by createNewOne remove entries from these lists by index.
	 */
	private List<MyResumeExpectBean> industrybBeans = new ArrayList<MyResumeExpectBean>();
	private List<MyResumeExpectBean> addressBeans = new ArrayList<MyResumeExpectBean>();
	private List<MyExpectMoneyBean> moneyBeans = new ArrayList<MyExpectMoneyBean>();
	private List<MyResumeExpectBean> resumeBeans = new ArrayList<MyResumeExpectBean>();
	/**
	 * Width of the tag most recently measured in putTextView: text width plus 60 px of padding.
	 */
	private float layoutWidth;
	/**
	 * Taken from the fragment arguments. When it is non-empty, a successful save also sends the
	 * "com.resume" broadcast.
	 */
	private String intention;
	
	@ViewInject(R.id.resume_content)
	private LinearLayout resume_content;
	@ViewInject(R.id.address_content)
	private LinearLayout address_content;
	@ViewInject(R.id.industry_content)
	private LinearLayout industry_content;
	/**
	 * Sent as the "did" parameter of the add request. setData2 resets it to an empty string.
	 */
	private String did = "";
	
	/**
	 * Screen width minus 70, refreshed on every putTextView call. It stays 0 until the first call,
	 * and createTextView reads it to cap the tag width.
	 */
	private int displayWidth;
	/**
	 * Injects the annotated views before wiring the listeners, so the fields are non-null by then.
	 * It requires fragment arguments to be set, because getArguments() is dereferenced here.
	 */
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_myresume_position_intention, null);
		ViewUtils.inject(this, view);
		tv_my_back.setOnClickListener(this);
		rl_myresume_position_industry.setOnClickListener(this);
		rl_myresume_position.setOnClickListener(this);
		rl_myresume_position_address.setOnClickListener(this);
		rl_myresume_position_money.setOnClickListener(this);
		tv_my_add.setOnClickListener(this);
		intention = getArguments().getString("intention");
		return view;
	}

	/**
	 * When number is not 1, this reads element 0 of all four lists, so each list must hold at
	 * least one entry at that point.
	 */
	@Override
	public void initData() {
		if(number != 1) {
			tv_myresume_position.setText(resumeBeans.get(0).typenames);
			tv_myresume_position_address.setText(addressBeans.get(0).typenames);
			tv_myresume_position_industry.setText(industrybBeans.get(0).typenames);
			tv_myresume_position_money.setText(moneyBeans.get(0).typenames);
		}
	}
	/**
	 * With num == 1 the counter rises by 2. Starting from 0, it becomes 2 and the labels stay
	 * untouched. Any other num, or a counter already past 0, leaves number != 2, so the labels are
	 * filled from element 0 of each list.
	 */
	public void setData(List<MyResumeExpectBean> industrybBeans, List<MyResumeExpectBean> resumeBeans, List<MyResumeExpectBean> addressBeans, List<MyExpectMoneyBean> moneyBeans,String did,int num) {
		this.industrybBeans = industrybBeans;
		this.resumeBeans = resumeBeans;
		this.addressBeans = addressBeans;
		this.moneyBeans = moneyBeans;
		this.did = did;

		if(num == 1) {
			number++;
			number++;
		}
		if(number != 2) {
			tv_myresume_position.setText(MyResumePositionIntentionFragment.this.resumeBeans.get(0).typenames);
			tv_myresume_position_address.setText(MyResumePositionIntentionFragment.this.addressBeans.get(0).typenames);
			tv_myresume_position_industry.setText(MyResumePositionIntentionFragment.this.industrybBeans.get(0).typenames);
			tv_myresume_position_money.setText(MyResumePositionIntentionFragment.this.moneyBeans.get(0).typenames);
			tv_myresume_position_money.setText(MyResumePositionIntentionFragment.this.moneyBeans.get(0).typenames);
		}
	}

	/**
	 * Clears did and bumps the counter. The first call on a fresh fragment (0 to 1) only does
	 * that. Later calls also swap in new empty lists and blank all four labels, so the add
	 * button's checks will fail until new selections arrive.
	 */
	public void setData2() {
			did = "";
			number++;
		if(number!=1) {
			List<MyResumeExpectBean> industrybBeans = new ArrayList<MyResumeExpectBean>();
			List<MyResumeExpectBean> addressBeans = new ArrayList<MyResumeExpectBean>();
			List<MyResumeExpectBean> resumeBeans = new ArrayList<MyResumeExpectBean>();
			List<MyExpectMoneyBean> moneyBeans = new ArrayList<MyExpectMoneyBean>();
			MyResumePositionIntentionFragment.this.industrybBeans= industrybBeans;
			MyResumePositionIntentionFragment.this.resumeBeans = resumeBeans;
			MyResumePositionIntentionFragment.this.addressBeans = addressBeans;
			MyResumePositionIntentionFragment.this.moneyBeans = moneyBeans;
			tv_myresume_position.setText("");
			tv_myresume_position_address.setText("");
			tv_myresume_position_industry.setText("");
			tv_myresume_position_money.setText("");
			tv_myresume_position_money.setText("");
		}
	}
	/**
	 * The setters for industry, address, position and salary each replace the stored list and show
	 * its first name. An empty list throws IndexOutOfBoundsException from get(0).
	 */
	public void setIndustryType(List<MyResumeExpectBean> beans) {
		this.industrybBeans = beans;
		MyResumeExpectBean bean = beans.get(0);
		tv_myresume_position_industry.setText(bean.typenames);
	}
	public void setAddress(List<MyResumeExpectBean> beans) {
		this.addressBeans = beans;
		MyResumeExpectBean bean = beans.get(0);
		tv_myresume_position_address.setText(bean.typenames);
	}
	public void setResume(List<MyResumeExpectBean> beans) {
		resumeBeans = beans;
		MyResumeExpectBean bean = beans.get(0);
		tv_myresume_position.setText(bean.typenames);
	}
	public void setMoney(List<MyExpectMoneyBean> beans) {
		this.moneyBeans = beans;
		tv_myresume_position_money.setText(this.moneyBeans.get(0).typenames );
	}
	/**
	 * The hosting activity is cast to MyPositionIntentionActivity, so this fragment only works
	 * inside that activity. Tab 6 is the management page; tabs 1 to 4 are the industry, position,
	 * address and salary pickers.
	 */
	@Override
	public void onClick(View v) {
		MyPositionIntentionActivity activity = (MyPositionIntentionActivity) getActivity();
		switch (v.getId()) {
			case R.id.tv_my_back:
				activity.showTab(6);
				break;
			case R.id.tv_my_add:
				// The checks run in the order industry, position, location, salary, and only the
				// first missing one is reported before returning.
				if(industrybBeans.size() == 0) {
					Toast.makeText(getActivity(), "请选择期望行业标签！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(resumeBeans.size() == 0) {
					Toast.makeText(getActivity(), "请选择期望职位标签！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(addressBeans.size() == 0) {
					Toast.makeText(getActivity(), "请选择期望地点标签！", Toast.LENGTH_SHORT).show();
					return;
				}if(moneyBeans.size() == 0) {
					Toast.makeText(getActivity(), "请选择期望薪资！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The button is disabled before the request starts and re-enabled only in the
				// Handler, which prevents a second submit while one is in flight.
				LoadingManager.getManager().showLoadingDialog(getActivity());
				tv_my_add.setClickable(false);
				tv_my_add.setEnabled(false);
				// Only the first selected id of each category is uploaded, even if a list holds
				// more entries.
				String dutyid = resumeBeans.get(0).ids;
				String industry = industrybBeans.get(0).ids;
				String salary = moneyBeans.get(0).ids;
				String workcity = addressBeans.get(0).ids;
				Log.i("tbt", "industryID"+industry);
				addDuty(did,dutyid,salary,industry,workcity);
				break;
			case R.id.rl_myresume_position_industry:
				activity.showTab(1);
				break;
			case R.id.rl_myresume_position:
				activity.showTab(2);
				break;
			case R.id.rl_myresume_position_address:
				// The address picker's setData is called before its tab is shown. The picker is
				// fetched by the same index, 3, that showTab uses.
				MyResumeExpectAddressFragment fragment = (MyResumeExpectAddressFragment) activity.getFragment().get(3);
				fragment.setData();
				activity.showTab(3);
				break;
			case R.id.rl_myresume_position_money:
				activity.showTab(4);
				break;
		}
	}
	/**上传添加职位*/
	private void addDuty(final String did,final String dutyid,final String salary,final String industry,final String workcity) {
		// The network call runs off the main thread. The result returns as a what = 1 message, so
		// every UI change waits for handleMessage.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseParams = new BaseRequestParams(RequstYQLH.ADDDUTY);
				baseParams.addBodyParameter("code", CacheManager.instance().getCode());
				baseParams.addBodyParameter("did", did);
				baseParams.addBodyParameter("dutyid", dutyid);
				baseParams.addBodyParameter("salary", salary);
				baseParams.addBodyParameter("industry", industry);
				baseParams.addBodyParameter("workcity", workcity);
				LoginProtocol loginProtocol = new LoginProtocol();
				// The raw response string is passed on unparsed. Parsing, including a null or
				// malformed body, is left to the Handler's JSONException branch.
				String json = loginProtocol.load(baseParams);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = json;
				handler.sendMessage(msg);
				Log.i("tbt", "添加职位意向---->"+json);
			}
		});
	}
	/**
	 * A Handler built with no Looper argument is bound to the thread that creates the fragment,
	 * where the views and Toasts are touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// getInt throws JSONException when errcode is absent or not numeric. That
					// lands in the catch block, which still re-enables the button.
					int errcode = jsonObject.getInt("errcode");
					if(errcode == 0) {
						// Any exception from showing the Toast is swallowed, so the tab switch and
						// the button reset below still run.
						try {
							Toast.makeText(getActivity(), "保存成功！", Toast.LENGTH_SHORT).show();
						}catch (Exception e){
						}
						MyPositionIntentionActivity activity = (MyPositionIntentionActivity) getActivity();
						if (activity != null) {
							// The management fragment at index 6 reloads its data before its tab
							// is shown, so the new intention appears on return.
							MyResumePositionAdministrationFragment fragment = (MyResumePositionAdministrationFragment) activity.getFragment().get(6);
							fragment.setData();
							activity.showTab(6);
						}
						// Listeners on "com.resume" hear about the save only when this screen was
						// opened with a non-empty intention argument. "com.position" is sent on
						// every success.
						if (!TextUtils.isEmpty(intention)) {
							Intent intent2 = new Intent();
							intent2.setAction("com.resume");
							intent2.putExtra("addResume", "load");
							context.sendBroadcast(intent2);
							Log.i("trt", "执行发送！");
						}
						Intent intent = new Intent();
						intent.setAction("com.position");
						intent.putExtra("position", "load");
						context.sendBroadcast(intent);
						Log.i("trt", "执行发送！");
						tv_my_add.setClickable(true);
						tv_my_add.setEnabled(true);
					} else {
						try {
							Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_SHORT).show();
						}catch (Exception e){
						}
						tv_my_add.setClickable(true);
						tv_my_add.setEnabled(true);
					}
				} catch (JSONException e) {
					// Every path through case 1 re-enables the add button and then dismisses the
					// loading dialog.
					e.printStackTrace();
					tv_my_add.setClickable(true);
					tv_my_add.setEnabled(true);
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * A row container with the default horizontal orientation. putTextView places tags into it
	 * left to right.
	 */
	private LinearLayout createNewLine(ViewGroup.LayoutParams lp) {
		LinearLayout line = new LinearLayout(getActivity().getApplicationContext());
		line.setLayoutParams(lp);
		line.setGravity(Gravity.LEFT);
		return line;
	}
	/**
	 * Builds one removable tag. A FrameLayout stacks the text box and, on top, a right-aligned
	 * strip of width chang − 8 holding a 40 × 40 close icon. Tapping the icon removes index i from
	 * the list chosen by type ("行业", "职位" or "地点") and rebuilds that container.
	 */
	private FrameLayout createNewOne(MyResumeExpectBean lableBean,final int i,float chang,final String type) {
		final MyResumeExpectBean bean = lableBean;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 20;
		lp.bottomMargin = 5;

		FrameLayout.LayoutParams lpeat = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		lpeat.gravity = Gravity.RIGHT ;
		lpeat.leftMargin = 5;
		lpeat.rightMargin = 5;
		lpeat.topMargin = 5;
		lpeat.bottomMargin = 5;

		LinearLayout.LayoutParams lpiv = new LinearLayout.LayoutParams(
				(int)chang-8, 40);

		lpiv.gravity = Gravity.RIGHT;


		LinearLayout.LayoutParams lpivclose = new LinearLayout.LayoutParams(
				40, 40);
		String anme = bean.typenames;

		FrameLayout fl = new FrameLayout(getActivity().getApplicationContext());
		fl.setLayoutParams(lpeat);

		LinearLayout lyiv = new LinearLayout(getActivity().getApplicationContext());
		lyiv.setLayoutParams(lpiv);
		lyiv.setGravity(Gravity.RIGHT);
		ImageView iv = new ImageView(getActivity().getApplicationContext());
		iv.setLayoutParams(lpivclose);
		iv.setPadding(10,10,10,10);
		iv.setImageResource(R.drawable.cjcj_03);

		lyiv.addView(iv);



		LinearLayout line = new LinearLayout(getActivity().getApplicationContext());
		line.setLayoutParams(lp);
		line.setOrientation(LinearLayout.VERTICAL);
		line.setBackgroundResource(R.drawable.shape_btn_my_green);
		line.setGravity(Gravity.CENTER);


		TextView name = createTextView(anme);

		line.addView(name);


		fl.addView(line);
		fl.addView(lyiv);
		// The captured index i stays valid because putTextView rebuilds every tag after each
		// removal, so the indices always match the current list.
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type.equals("行业")) {
					MyResumePositionIntentionFragment.this.industrybBeans.remove(i);
					industry_content.setVisibility(View.GONE);
					putTextView(MyResumePositionIntentionFragment.this.industrybBeans, industry_content,"行业");
				} else if(type.equals("职位")) {
					resumeBeans.remove(i);
					resume_content.setVisibility(View.GONE);
					putTextView(resumeBeans, resume_content,"职位");
				} else if(type.equals("地点")) {
					addressBeans.remove(i);
					address_content.setVisibility(View.GONE);
					putTextView(addressBeans, address_content,"地点");
				}
			}
		});
		// This empty listener makes the tag body take the tap without acting on it.
		line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return fl;
	}
	/**
	 * Text size is a fixed share of the screen width: widthPixels × 26 / 720. For example, 1080 px
	 * gives 39 px and 720 px gives 26 px.
	 */
	private TextView createTextView(String text) {
		
		LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_lp.leftMargin = 5;
		tv_lp.rightMargin = 5;
		tv_lp.topMargin = 5;
		tv_lp.bottomMargin = 5;		
		
		TextView mKeywordView = new TextView(getActivity().getApplicationContext());
		mKeywordView.setText(text);
		mKeywordView.setLayoutParams(tv_lp);
		mKeywordView.setFocusableInTouchMode(false);
		mKeywordView.setGravity(Gravity.CENTER);
		mKeywordView.setTextColor(Color.parseColor("#8dc300"));
		// Before putTextView has run once, displayWidth is 0 and this max width is −30.
		mKeywordView.setMaxWidth(displayWidth-30);
		mKeywordView.setSingleLine(false);
		
		DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        int tv_size = metric.widthPixels;
        tv_size = tv_size * 26 / 720;
        mKeywordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_size);
		Random random = new Random();
		mKeywordView.setClickable(false);
		return mKeywordView;
	}
	/**
	 * Shared state read by initData, setData and setData2. It starts at 0, setData2 adds 1, and
	 * setData adds 2 when num == 1.
	 */
	int number = 0;
	/**
	 * Rebuilds container c from lableBeans and wraps tags into rows. The running total of tag
	 * widths is kept in height, and a new row starts when the total passes displayWidth.
	 */
	private void putTextView(List<MyResumeExpectBean> lableBeans,LinearLayout c,String type) {
		c.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Available width is the screen width minus 70, so a 720 px screen allows 650 px per row.
		displayWidth = wm.getDefaultDisplay()  
                .getWidth()-70;
        int displayHeight = wm.getDefaultDisplay()  
                .getHeight();
        float height = 0;
        LinearLayout ll = null;
        int size = lableBeans.size();
		for (int i=0; i<size; i++) {
			MyResumeExpectBean lableBean = lableBeans.get(i);
				TextView keywordView = createTextView(lableBean.typenames);
				Paint paint = keywordView.getPaint();
				float textW = paint.measureText(lableBean.typenames);
				// The text is measured with the same Paint the TextView uses, plus 30 + 30 px for
				// margins and the close icon. For example, 140 px of text gives a tag width of
				// 200.
				layoutWidth = textW+30+30;
				FrameLayout tfl = createNewOne(lableBean ,i,layoutWidth,type);
				height += layoutWidth;
				// start a new row once the tags no longer fit the available width
				if (ll == null || height > displayWidth) {
					// With 200 px tags and a 650 px row, the totals run 200, 400, 600 and then
					// 800. The fourth tag starts a new row, and the total resets to that tag's
					// 200.
					height = layoutWidth;
					ll = createNewLine(lp);
					c.addView(ll);
				}
				
				ll.addView(tfl);
			}
	}
}
