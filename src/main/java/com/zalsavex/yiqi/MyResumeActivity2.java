/*
 * Shows the signed-in user's resumes in a grid and lets the user create, edit, preview, refresh,
 * pin or pause, and delete them, all inside one layout whose panes (grid, edit form, preview,
 * two-page category pager, inline edit box) are switched by visibility. Each pane switch also
 * calls initTitleBar with the listener for that pane. The resume being worked on is the shared
 * static CacheManager.resumeBean, which pickers, popups and the save button all write into. Every
 * server call runs on a worker thread and posts its raw response to handler, which parses it on
 * the main thread.
 */
package com.zalsavex.yiqi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.bean.CategoryBean;
import com.zalsavex.yiqi.bean.PictureBean;
import com.zalsavex.yiqi.bean.ResumeBean;
import com.zalsavex.yiqi.bean.ResumeListBean;
import com.zalsavex.yiqi.bean.TypeClass;
import com.zalsavex.yiqi.callback.GvItemClickCallBack;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.localalbum.widget.FilterImageView;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.pager.category.CategoryContentPager;
import com.zalsavex.yiqi.pager.register.RegisterDetailJobSelection;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.GetAddressUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.LazyViewPager;
import com.zalsavex.yiqi.view.MyViewPager;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.ToastView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**我的简历页面的ACTIVITY
 * select=off   0  false
 * select=on    1 true
 * 注：创建简历时select为off
 * 	 编辑简历时select为与原简历select值相同且与预览时一致
 * */
@SuppressLint("InflateParams")
public class MyResumeActivity2 extends BaseActivity implements GvItemClickCallBack,View.OnClickListener,ObjectCallBack{
	
	/**
	 * Handler message codes. Each worker thread posts one of these with the raw response string in
	 * obj. RESUMES_SUCCESS carries the resume list.
	 */
	private static final int RESUMES_SUCCESS = 0;
	/**
	 * On success the handler clears the grid and reloads the whole list; the rest of the response
	 * body is not read.
	 */
	private static final int RES_SUCCESS = 1;// 操作 添加、编辑、 删除  修改
	/**
	 * Success here does not fill the form yet: the handler stores the resume in
	 * CacheManager.resumeBean and then calls getPicture, whose response fills the form or the
	 * preview.
	 */
	private static final int MYRES_SUCCESS = 2;//请求我的简历
	/**
	 * The handler's reaction depends on reqType: in create mode every returned picture is
	 * attached, otherwise only those listed in the resume's mypics.
	 */
	private static final int PIC_SUCCESS = 3;//请求我的图片
	/**
	 * The handler returns to the list on success; on failure it closes the progress dialog and
	 * stays on the form.
	 */
	private static final int ASDRES_SUCCESS = 4;//新建简历/编辑保存
	
	@ViewInject(R.id.username)          private RelativeLayout rlyt_username;
	@ViewInject(R.id.sex)               private RelativeLayout rlyt_sex;
	@ViewInject(R.id.phonenum)          private RelativeLayout rlyt_phonenum;
	@ViewInject(R.id.working_seniority) private RelativeLayout rlyt_working_seniority;
	@ViewInject(R.id.birth_date)        private RelativeLayout birth_date;
	@ViewInject(R.id.want_work)         private RelativeLayout rlyt_want_work;
	@ViewInject(R.id.native_place)      private RelativeLayout rlyt_native_place;
	@ViewInject(R.id.job_category)      private RelativeLayout rlyt_job_category;
	@ViewInject(R.id.expected_salary)   private RelativeLayout rlyt_expected_salary;
	@ViewInject(R.id.rlyt_selectpicture)private RelativeLayout rlyt_selectpicture;
	/**
	 * The tv_ labels show the edit form's current values. Save and the create-mode preview read
	 * only name and phone back from them; the other rows reach the resume bean through picker
	 * callbacks.
	 */
	@ViewInject(R.id.tv_username)   	   private TextView tv_username;
	@ViewInject(R.id.tv_sex)   	           private TextView tv_sex;
	@ViewInject(R.id.tv_phonenum)   	   private TextView tv_phonenum;
	@ViewInject(R.id.tv_working_seniority) private TextView tv_working_seniority;
	@ViewInject(R.id.tv_birth_date)   	   private TextView tv_birth_date;
	@ViewInject(R.id.tv_current_residence) private TextView tv_current_residence;
	@ViewInject(R.id.tv_want_work)   	   private TextView tv_want_work;
	@ViewInject(R.id.tv_native_place)   	   private TextView tv_native_place;
	@ViewInject(R.id.tv_job_category)   	   private TextView tv_job_category;
	@ViewInject(R.id.tv_expected_salary)   	   private TextView tv_expected_salary;
	/**
	 * Read-only copies of the same fields for the preview pane, filled by init_scrollView_preview
	 * from a ResumeBean rather than from the form labels.
	 */
	@ViewInject(R.id.preview_tv_username)   	       private TextView preview_tv_username;
	@ViewInject(R.id.preview_tv_sex)   	           private TextView preview_tv_sex;
	@ViewInject(R.id.preview_tv_phonenum)   	   private TextView preview_tv_phonenum;
	@ViewInject(R.id.preview_tv_working_seniority) private TextView preview_tv_working_seniority;
	@ViewInject(R.id.preview_tv_birth_date)   	   private TextView preview_tv_birth_date;
	@ViewInject(R.id.preview_tv_current_residence) private TextView preview_tv_current_residence;
	@ViewInject(R.id.preview_tv_want_work)   	   private TextView preview_tv_want_work;
	@ViewInject(R.id.preview_tv_native_place)   	   private TextView preview_tv_native_place;
	@ViewInject(R.id.preview_tv_job_category)   	   private TextView preview_tv_job_category;
	@ViewInject(R.id.preview_tv_expected_salary)   	   private TextView preview_tv_expected_salary;
	@ViewInject(R.id.preview_tv_introduction)          private TextView preview_tv_introduction;
	@ViewInject(R.id.btn_save)                  private Button btn_save;
	/**
	 * Shared inline editor inside rlyt_edt, reused for both name and phone; the field view records
	 * which label receives its text on confirm.
	 */
	@ViewInject(R.id.edt_modifyinfo)         private EditText edt;
	@ViewInject(R.id.edt_resumename)         private EditText edt_resumename;
	@ViewInject(R.id.edt_introduction)         private EditText edt_introduction;
	@ViewInject(R.id.iv_select)         private ImageView iv_select;
	@ViewInject(R.id.post_scrollview)   private HorizontalScrollView post_scrollview;
	@ViewInject(R.id.city_listview)  private ListView listView;
	@ViewInject(R.id.region_selection)  private LinearLayout region_selection;
	@ViewInject(R.id.rlyt_edt)			private RelativeLayout rlyt_edt;
	@ViewInject(R.id.scrollv_edit)	  private ScrollView scrollView_edit;
	@ViewInject(R.id.llyt_jobcategry)  private LinearLayout llyt_jobcategry;
	/**
	 * Hosts the two pages in pagerList, the category list and then the category content list; the
	 * picker rows in onClick open it on page 0.
	 */
	@ViewInject(R.id.layout_content) private MyViewPager layout_content;
	@ViewInject(R.id.scrollv_preview)	private ScrollView previewScroll;
	@ViewInject(R.id.gv_myresume) private GridView gv_myresume;
	/**
	 * Holds one thumbnail per picture in the preview. Child index i matches index i of
	 * CacheManager.resumeBean.getPictureBeans(), which onClick relies on to open the tapped
	 * picture.
	 */
	private LinearLayout picContainer;
	/**
	 * Thumbnail edge length and right margin in pixels, taken from dimension resources before
	 * addView uses them.
	 */
	int size,padding;
	private LayoutInflater inflater ;
	@ViewInject(R.id.current_residence)private RelativeLayout rlyt_current_residence; 
	
	
	/**
	 * Target label for the inline editor. The caller sets it before showEditText, and the confirm
	 * case in onClick writes the trimmed text into it.
	 */
	private TextView view;//记录页面edittext
	/**
	 * One of "creat", "edit" or "preview", or null before any flow starts. The title callbacks,
	 * pictureOnClick and PIC_SUCCESS all branch on it, so it must be set before the request or
	 * pane change that depends on it.
	 */
	private String reqType ;//记录请求类型
	/**
	 * Index 0 is the first-level selection page and index 1 the content page; CategoryCallBack and
	 * the title listener move between them by these fixed indexes.
	 */
	private List<BasePager> pagerList;//pager页面
	/**
	 * Replaced on each successful list load. ResumeGVAdapter reads this field directly rather than
	 * a copy, so replacing it changes what the grid reports.
	 */
	private List<ResumeListBean> resumeListBeans;   //简历列表总bean
	/**
	 * Equals "home" only when the activity was started with that extra. The back arrow on the
	 * create form then finishes the activity instead of returning to the list.
	 */
	private String typeRes;//简历类型   home：首页日请 null：我的日请
	/**
	 * Pictures from the last PIC_SUCCESS response, rebuilt on each response; the "全部" option in
	 * edit or preview mode joins their ids.
	 */
	private ArrayList<PictureBean>  pictureBeans ;//简历照片
	private SelectPicPopupWindow menuWindow;
	private GetAddressUtil location;
	/**
	 * Backs ProvinceAdapter and the city list click handler; it starts null, so both need it
	 * assigned before the list shows rows.
	 */
	private List<String> addressList  = null;
	private ProvinceAdapter adapter;
	private String listviewSelect = null;
	private String city=null;
	private String code  = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resume);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Runs after setContentView so the annotated ids resolve against the inflated layout.
		ViewUtils.inject(this);
		// titleview is inherited from BaseActivity and is assigned here, before the first
		// initTitleBar call in either branch.
		titleview = findViewById(R.id.title_myresume);
		picContainer = (LinearLayout) findViewById(R.id.post_pic_container);
		//根据typeRes显示不同页面
		if(this.getIntent().hasExtra("typeRes") && "home".equals(this.getIntent().getStringExtra("typeRes"))){
			// Home mode skips the list entirely and opens a blank create form. A fresh bean with
			// ispic "0" and empty mypics replaces whatever bean earlier screens left in
			// CacheManager.
			this.typeRes = this.getIntent().getStringExtra("typeRes");
			CacheManager.resumeBean = new ResumeBean();
			CacheManager.resumeBean.setIspic("0");
			CacheManager.resumeBean.setMypics("");
			iv_select.setBackgroundResource(R.drawable.jl_icon_right_pre);
			region_selection.setVisibility(View.GONE);
			llyt_jobcategry.setVisibility(View.GONE);
			previewScroll.setVisibility(View.GONE);
			gv_myresume.setVisibility(View.GONE);
			initscrollView_creat();
			scrollView_edit.setVisibility(View.VISIBLE);
			reqType = "creat";
			initTitleBar(R.drawable.img_util_back, "新建简历", "预览",createResumecallbackOnClick);
			// Read here as well as in initData, because this branch never calls initData.
			size=(int) getResources().getDimension(R.dimen.size_100);
			padding=(int) getResources().getDimension(R.dimen.padding_10);
			// The pager and its adapter are still needed in create-only mode, since the picker
			// rows open it.
			initPager();//初始化pager
			layout_content.setAdapter(new MyPagerAdapter());
			setListener();
		}else{
			// List mode: initData builds the pager and starts the resume list request; the grid
			// fills when RESUMES_SUCCESS arrives.
			typeRes = null;
			initTitleBar(R.drawable.img_util_back, "简历", "创建", myresumecallbackOnClick);
			// txt_sub is the title bar's right-hand text view inherited from BaseActivity; its
			// label doubles as the mode check in the title listeners.
			txt_sub.setTextColor(Color.parseColor("#FFFFFF"));
			initData();
			
		}
		
		//解决edittext与scrollview滑动冲突问题
		edt_introduction.setOnTouchListener(new  View.OnTouchListener() {  
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {  
		    	// Stopping the parent ScrollView from intercepting lets the multi-line
		    	// introduction scroll its own text. Returning false still lets the EditText handle
		    	// the touch itself.
		    	v.getParent().requestDisallowInterceptTouchEvent(true);//事件拦截
		        return false;  
		    }  
		});
		
		
	
	}

	/**
	 * pagerList must exist before the adapter is set, because getCount reads it. getResumes only
	 * starts the request, and the grid stays empty until the handler runs.
	 */
	public void initData() {
		size=(int) getResources().getDimension(R.dimen.size_100);
		padding=(int) getResources().getDimension(R.dimen.padding_10);
		initPager();//初始化行业列表界面
		layout_content.setAdapter(new MyPagerAdapter());
		getResumes();
		setListener();
	}
	
	//获取简历列表
	public void getResumes() {
		// The network load runs off the main thread. The result reaches the handler as
		// RESUMES_SUCCESS, which rebuilds the list.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.RESUME);
				// Every request in this class sends cacheManager.getCode() as "code", alongside
				// its action-specific parameters.
				params.addBodyParameter("code",cacheManager.getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				// load returns the response text directly, so this call blocks the worker thread
				// until the response arrives. That is why it runs inside runOnSubThread.
				String result = loginProtocol.load(params);
				// handler was created on the main thread when the activity was built, so sending
				// the message moves result handling back to the UI thread.
				Message msg = new Message();
				msg.what = RESUMES_SUCCESS;
				msg.obj=result;
				handler.sendMessage(msg);
				System.out.println("==>" + result);
	
			}
		});
	
	}
	
	/**
	 * The activity itself handles all form rows; onClick tells them apart by view id.
	 */
	public void setListener(){
		rlyt_selectpicture.setOnClickListener(this);
		rlyt_username.setOnClickListener(this);
		rlyt_sex.setOnClickListener(this);
		rlyt_phonenum.setOnClickListener(this);
		rlyt_working_seniority.setOnClickListener(this);
		birth_date.setOnClickListener(this);
		rlyt_current_residence.setOnClickListener(this);
		rlyt_want_work.setOnClickListener(this);
		rlyt_native_place.setOnClickListener(this);
		rlyt_job_category.setOnClickListener(this);
		rlyt_expected_salary.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
		// Tapping a grid cell fetches that resume with reqType "edit", so PIC_SUCCESS later fills
		// the edit form. The dialog stays up until PIC_SUCCESS or a failed MYRES_SUCCESS closes
		// it.
		gv_myresume.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gv_myresume.setVisibility(View.GONE);
				region_selection.setVisibility(View.GONE);
				previewScroll.setVisibility(View.GONE);
				scrollView_edit.setVisibility(View.VISIBLE);
				reqType = "edit";
				initTitleBar(R.drawable.img_util_back, "预览简历", null,homecallbackOnClick);
				progressDialog.show();
				// position indexes resumeListBeans, the same list the adapter draws from, so it
				// points at the tapped resume.
				getResume(resumeListBeans.get(position).rid);//获取某份简历 
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only records the tapped city string in listviewSelect; nothing else changes
				// until other code reads that field.
				listviewSelect = addressList.get(arg2);
			}
		});
		
		// All three page callbacks are empty, so page changes trigger no work here; page reloads
		// are done by explicit initData calls instead.
		layout_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	// 页面viewpager的适配器
	class MyPagerAdapter extends PagerAdapter {

		/**
		 * Each page is a BasePager whose root view is both the page view and the key object; that
		 * is why isViewFromObject compares by identity. instantiateItem runs the page's initData
		 * before attaching its view.
		 */
		@Override
		public int getCount() {

			return pagerList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			pagerList.get(position).initData();
			container.addView(pagerList.get(position).getRootView());

			return pagerList.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Only detaches the view; the BasePager stays in pagerList and is reused the next time
			// the page is instantiated.
			container.removeView((View) object);

		}

	}
	
	/**
	 * 初始化pager，获取列表数据
	 **/
	private void initPager() {
		// requestType "resume" is set before the pagers are built, and CategoryCallBack reads it
		// to take its non-"reg" branch. Page 0 reports selections to CategoryCallBack and page 1
		// to CategoryContentCallBack; both get categoryContentcallbackOnClick for the title bar.
		pagerList = new ArrayList<BasePager>();
		CacheManager.requestType = "resume";
		pagerList.add(new RegisterDetailJobSelection(this, CacheManager.requestType,
				new CategoryCallBack(),categoryContentcallbackOnClick));
		pagerList.add(new CategoryContentPager(this,
				categoryContentcallbackOnClick, new CategoryContentCallBack()));
	}
	
	//点击修改输入内容
	private void showEditText(boolean numFlag,String title,String defaultString){
		// The title listener becomes this activity, so the title bar's "确认" reaches onClick's
		// txt_sub case and the back arrow reaches its imgbtn_left case.
		initTitleBar(R.drawable.img_util_back, title, "确认",this);
		rlyt_edt.setVisibility(View.VISIBLE);
		edt.requestFocus();
		edt.setText(defaultString);
		// Phone mode uses a phone keypad and an 11-character cap, which matches the 11-digit check
		// on confirm. Text mode allows up to 40 characters.
		if(numFlag){
			edt.setInputType(InputType.TYPE_CLASS_PHONE);
			edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11)});  
		}else{
			edt.setInputType(InputType.TYPE_CLASS_TEXT);
			edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40)});  
		}
		
		InputMethodManager inputManager = (InputMethodManager) edt.getContext().
		getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requested after requestFocus so the keyboard attaches to edt.
		inputManager.showSoftInput(edt, 0);
	}
	//所有的onclick事件集合
	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click first, which also closes it when the inline editor
		// is confirmed or dismissed.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.username:
			view = tv_username;
			showEditText(false,"姓名",tv_username.getText().toString());
			break;
		case R.id.sex:
			// Opens a three-button popup; sexitemsOnClick handles the choice, and the first option
			// is tinted green.
			menuWindow=new SelectPicPopupWindow(this, sexitemsOnClick,"男","女","取消",null);
			menuWindow.showAtLocation((View) findViewById(R.id.scrollv_edit), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
			menuWindow.tv_One.setTextColor(Color.parseColor("#6ec844"));
			break;
		case R.id.phonenum:
			view = tv_phonenum;
			showEditText(true,"手机号",tv_phonenum.getText().toString());
			break;
		case R.id.working_seniority:
			// Each picker row follows one pattern. It records in CacheManager which row opened the
			// picker, the category type to load ("4" here, "1" for the three place rows, "3" for
			// job category, "8" for salary) and a title. It then shows the pager on page 0.
			// CategoryCallBack later switches on PAGE_ITEM_FOUR_SELECT to decide which field
			// receives the choice.
			CacheManager.PAGE_ITEM_FOUR_SELECT = R.id.working_seniority;
			CacheManager.PAGE_ITEM_FOUR_TYPE = "4";
			CacheManager.PAGE_ITEM_FOUR_TITLE = "工作年限";
			CacheManager.PAGE_ITEM_MORE_FLAG = false;
			gv_myresume.setVisibility(View.GONE);
			scrollView_edit.setVisibility(View.GONE);
			region_selection.setVisibility(View.GONE);
			llyt_jobcategry.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, "工作年限", null,backOnecallbackOnClick);
			layout_content.setCurrentItem(0);
			// Reloads page 0 explicitly for the new type, because instantiateItem runs initData
			// only when the page view is first created.
			pagerList.get(0).initData();
			break;
		case R.id.birth_date:
			showDataView();
			break;
		case R.id.current_residence:
			CacheManager.PAGE_ITEM_FOUR_SELECT = R.id.current_residence;
			CacheManager.PAGE_ITEM_FOUR_TYPE = "1";
			CacheManager.PAGE_ITEM_FOUR_TITLE = "现居住地";
			CacheManager.PAGE_ITEM_MORE_FLAG = true;
			gv_myresume.setVisibility(View.GONE);
			scrollView_edit.setVisibility(View.GONE);
			region_selection.setVisibility(View.GONE);
			llyt_jobcategry.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, "现居住地", null,backOnecallbackOnClick);
			layout_content.setCurrentItem(0);
			pagerList.get(0).initData();
			break;
		case R.id.want_work:
			CacheManager.PAGE_ITEM_FOUR_SELECT = R.id.want_work;
			CacheManager.PAGE_ITEM_FOUR_TYPE = "1";
			CacheManager.PAGE_ITEM_FOUR_TITLE = "想工作地";
			CacheManager.PAGE_ITEM_MORE_FLAG = true;
			gv_myresume.setVisibility(View.GONE);
			scrollView_edit.setVisibility(View.GONE);
			region_selection.setVisibility(View.GONE);
			llyt_jobcategry.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, "想工作地", null,backOnecallbackOnClick);
			layout_content.setCurrentItem(0);
			pagerList.get(0).initData();
			break;
		case R.id.native_place:
			CacheManager.PAGE_ITEM_FOUR_SELECT = R.id.native_place;
			CacheManager.PAGE_ITEM_FOUR_TYPE = "1";
			CacheManager.PAGE_ITEM_FOUR_TITLE = "籍        贯";
			CacheManager.PAGE_ITEM_MORE_FLAG = true;
			gv_myresume.setVisibility(View.GONE);
			scrollView_edit.setVisibility(View.GONE);
			region_selection.setVisibility(View.GONE);
			llyt_jobcategry.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, "籍贯", null,backOnecallbackOnClick);
			layout_content.setCurrentItem(0);
			pagerList.get(0).initData();
			break;
		case R.id.job_category:
			// With this row selected, CategoryCallBack forwards the chosen category to page 1, and
			// the final job value arrives through CategoryContentCallBack. This case makes no
			// initTitleBar call.
			CacheManager.PAGE_ITEM_FOUR_SELECT = R.id.job_category;
			CacheManager.PAGE_ITEM_FOUR_TYPE = "3";
			CacheManager.PAGE_ITEM_FOUR_TITLE = "职位类别";
			CacheManager.PAGE_ITEM_MORE_FLAG = true;
			gv_myresume.setVisibility(View.GONE);
			scrollView_edit.setVisibility(View.GONE);
			region_selection.setVisibility(View.GONE);
			llyt_jobcategry.setVisibility(View.VISIBLE);
			layout_content.setCurrentItem(0);
			pagerList.get(0).initData();
			break;
		case R.id.expected_salary:
			CacheManager.PAGE_ITEM_FOUR_SELECT = R.id.expected_salary;
			CacheManager.PAGE_ITEM_FOUR_TYPE = "8";
			CacheManager.PAGE_ITEM_FOUR_TITLE = "期望薪资";
			CacheManager.PAGE_ITEM_MORE_FLAG = false;
			gv_myresume.setVisibility(View.GONE);
			scrollView_edit.setVisibility(View.GONE);
			region_selection.setVisibility(View.GONE);
			llyt_jobcategry.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, "期望薪资", null,backOnecallbackOnClick);
			layout_content.setCurrentItem(0);
			pagerList.get(0).initData();
			break;
		case R.id.rlyt_selectpicture:
			// pictureOnClick handles the three options: attach all pictures, pick some through
			// IsPicActivity, or detach all.
			menuWindow=new SelectPicPopupWindow(this, pictureOnClick,"全部","选择部分","取消同步",null);
			menuWindow.showAtLocation((View) findViewById(R.id.scrollv_edit), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_save:
			// Only these four free-text fields are copied from the form; the other values were
			// stored in the bean by the pickers, the sex popup and the date popup.
			CacheManager.resumeBean.setTitle(edt_resumename.getText().toString());
			CacheManager.resumeBean.setTel(tv_phonenum.getText().toString());
			CacheManager.resumeBean.setIntro(edt_introduction.getText().toString());
			CacheManager.resumeBean.setRealname(tv_username.getText().toString());
			// The action is chosen from the visible title text, "新建简历" for a new resume and "编辑简历"
			// for an edit. Under any other title this case sends nothing.
			if("新建简历".equals(txt_title.getText().toString())){
				creatAndmodifyResume(RequstYQLH.ADDRESUM,null,CacheManager.resumeBean);
				
			}else if("编辑简历".equals(txt_title.getText().toString())){
				creatAndmodifyResume(RequstYQLH.SAVEEDITR,null,CacheManager.resumeBean);
			}
			break;
		// Reached when the inline editor is open, since showEditText installed this activity as
		// the title listener. It closes the overlay and restores the form title by reqType; with
		// reqType "preview" neither title is set.
		case R.id.imgbtn_left:  
			rlyt_edt.setVisibility(View.GONE); 
			previewScroll.setVisibility(View.GONE);
			region_selection.setVisibility(View.GONE);
			gv_myresume.setVisibility(View.GONE);
			scrollView_edit.setVisibility(View.VISIBLE);
			if("edit".equals(reqType)){
				initTitleBar(R.drawable.img_util_back, "编辑简历", "预览",editcallbackOnClick);
			}else if("creat".equals(reqType)){
				initTitleBar(R.drawable.img_util_back, "新建简历", "预览",createResumecallbackOnClick);
			}
			break;
		case R.id.txt_sub:
			// Empty or blank input leaves the overlay open and changes nothing.
			String edtText = edt.getText().toString().trim();
			if(edtText != null && !"".equals(edtText)){
				if(view==tv_phonenum){//手机号验证规范
					// The pattern requires a leading 1 followed by exactly ten digits. For example
					// "10000000000" passes, while a ten-digit entry or one starting with 2 fails.
					// On failure the toast shows and break keeps the overlay open with the text
					// intact.
					Pattern patternPhone = Pattern.compile("^(1)\\d{10}$");
					Matcher matcherPhone = patternPhone.matcher(edtText);
					if(!matcherPhone.matches()) 
					{
						Toast.makeText(this, "手机号不规范", Toast.LENGTH_LONG).show();
						break;
					}
				}
				// Writes only to the label. The name and phone reach the bean later, when save or
				// the create-mode preview copies them.
				view.setText(edtText);
				edt.setText("");
				rlyt_edt.setVisibility(View.GONE); 
				if("edit".equals(reqType)){
					initTitleBar(R.drawable.img_util_back, "编辑简历", "预览",editcallbackOnClick);
				}else if("creat".equals(reqType)){
					initTitleBar(R.drawable.img_util_back, "新建简历", "预览",createResumecallbackOnClick);
				}
			}
			break;
		default:
			// Clicks on preview thumbnails land here. The loop finds the tapped view's index in
			// picContainer and opens that picture's entry, which relies on addView having added
			// views in picture-list order.
			if(v instanceof FilterImageView){
				for(int i = 0 ; i < picContainer.getChildCount() ; i++){
					if(v == picContainer.getChildAt(i)){
						Intent intent = new Intent(this, IsPicActivity.class);
						PictureBean pictureBean = CacheManager.resumeBean.getPictureBeans().get(i);
						intent.putExtra("ids", pictureBean.ids);
						intent.putExtra("name", pictureBean.name);
						startActivity(intent);
					}
				}
			}
			break;
		}
	}
	//返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the inline editor first and consumes the key. In every other pane, back
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rlyt_edt.getVisibility() == View.VISIBLE){
				rlyt_edt.setVisibility(View.GONE); 
				return true;
			}else
				return super.onKeyDown(keyCode, event);
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	
	
	private DatePopupWindow window;
	Calendar c = Calendar.getInstance();
	/**
	 * A new popup is built on each tap and anchored on the birth date label; the selected string
	 * goes unchanged into both the bean and the label.
	 */
	private void showDataView() {
		window = new DatePopupWindow(this,
				"出生日期", new DatePopupWindow.OnDateSelectListener() {

					@Override
					public void onDateSelect(String value) {
						CacheManager.resumeBean.setBirthday(value);
						tv_birth_date.setText(value);
					}
				});
		window.showWindow(tv_birth_date);
	}
	
	//分类选择后切换到职位列表
	@Override
	public void onBtnClick(RecyclerView.ViewHolder holder, Object object,
			int position) {
		// Moves the pager to page 1 and reloads it, because instantiateItem alone would not run
		// initData again for an existing page.
		layout_content.setCurrentItem(1);
		pagerList.get(1).initData();
		
	}
	//myres适配器中按钮的点击事件
	@Override
	public void onBtnClick(RecyclerView.ViewHolder holder, ResumeListBean resumeListBean, int position,
			int typeValue) {
		// Called by ResumeGVAdapter with typeValue 0 to 3 for the row buttons and -1 for the row
		// body. Refresh, pin and delete post their type string and rid and reload the list on
		// success. Edit and preview both fetch the resume and differ only in reqType, which
		// decides whether PIC_SUCCESS fills the form or the preview.
		switch (typeValue) {
		case 0:// 刷新
			optResumes("fresh", resumeListBean.rid);
			break;
		case 1:// 编辑
			gv_myresume.setVisibility(View.GONE);
			region_selection.setVisibility(View.GONE);
			previewScroll.setVisibility(View.GONE);
			scrollView_edit.setVisibility(View.VISIBLE);
			// reqType has to be set before getResume, because PIC_SUCCESS reads it once both
			// responses arrive.
			reqType = "edit";
			initTitleBar(R.drawable.img_util_back, "编辑简历", "预览", editcallbackOnClick);
			progressDialog.show();
			getResume(resumeListBean.rid);// 获取某份简历
			break;
		case 2:// 操作（置顶、暂停）
			optResumes("istop", resumeListBean.rid);
			break;
		case 3:// 删除
			optResumes("del", resumeListBean.rid);
			break;
		case -1:// 预览
			reqType = "preview";
			gv_myresume.setVisibility(View.GONE);
			region_selection.setVisibility(View.GONE);
			scrollView_edit.setVisibility(View.GONE);
			previewScroll.setVisibility(View.VISIBLE);
			initTitleBar(R.drawable.img_util_back, "预览简历", null, homecallbackOnClick);
			progressDialog.show();
			getResume(resumeListBean.rid);// 获取某份简历
			break;
		default:
			break;
		}
	}
	
	//初始化视图，创建  
	public void initscrollView_creat(){
		// Clears the visible form text only; callers reset CacheManager.resumeBean and the picture
		// icon themselves.
		edt_resumename.setText("");
		tv_username.setText("");
		tv_sex.setText("");
		tv_phonenum.setText("");
		tv_working_seniority.setText("");
		tv_birth_date.setText("");
		tv_current_residence.setText("");
		tv_want_work.setText("");
		tv_native_place.setText("");
		tv_job_category.setText("");
		tv_expected_salary.setText("");
		edt_introduction.setText("");
	}
	
	//获取我的相册
	public void getPicture() {
		// Called from two places: the "全部" option in create mode, and the MYRES_SUCCESS chain
		// after one resume loads. PIC_SUCCESS uses reqType to tell them apart.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.MYPICS);
				params.addBodyParameter("code",cacheManager.getCode());
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(params);
				Message msg = new Message();
				msg.what = PIC_SUCCESS;
				msg.obj=result;
				handler.sendMessage(msg);
				System.out.println("==>" + result);
	
			}
		});
	}
	//填入编辑简历字段数据
	public void  initscrollView_edit(ResumeBean resumeBean ){
		// Fills the form from a loaded bean. Text fields show the bean's display-name getters,
		// while saving sends the id getters, so both must be present on a loaded bean.
		edt_resumename.setText(resumeBean.getTitle());
		tv_username.setText(resumeBean.getRealname());
		// Sex "1" shows 男; any other value, including null, shows 女, matching the "1" and "2" that
		// sexitemsOnClick stores.
		if("1".equals(resumeBean.getSex())){
			tv_sex.setText("男");
		}else{
			tv_sex.setText("女");
		}
		tv_phonenum.setText(resumeBean.getTel());
		tv_working_seniority.setText(resumeBean.getYears());
		tv_birth_date.setText(resumeBean.getBirthday());
		tv_current_residence.setText(resumeBean.getNowaddrname());
		tv_want_work.setText(resumeBean.getWorkcityname());
		tv_native_place.setText(resumeBean.getHomeaddrname());
		tv_job_category.setText(resumeBean.getDutyname());
		tv_expected_salary.setText(resumeBean.getSalaryname());
		edt_introduction.setText(resumeBean.getIntro());
		// Only ispic "0" shows the unselected icon; "1", "2" or null all show the selected one.
		if("0".equals(resumeBean.getIspic())){
			iv_select.setBackgroundResource(R.drawable.jl_icon_right_pre);
		}else{
			iv_select.setBackgroundResource(R.drawable.jl_icon_right);
		}
	}
	//填入预览字段数据
	public void  init_scrollView_preview(ResumeBean resumeBean ){
		// Fills the preview from any bean, including the create-mode bean that
		// createResumecallbackOnClick has just updated with the form text.
		preview_tv_username.setText(resumeBean.getRealname());
		if("1".equals(resumeBean.getSex())){
			preview_tv_sex.setText("男");
		}else{
			preview_tv_sex.setText("女");
		}
		preview_tv_phonenum.setText(resumeBean.getTel());
		preview_tv_working_seniority.setText(resumeBean.getYears());
		preview_tv_birth_date.setText(resumeBean.getBirthday());
		preview_tv_current_residence.setText(resumeBean.getNowaddrname());
		preview_tv_want_work.setText(resumeBean.getWorkcityname());
		preview_tv_native_place.setText(resumeBean.getHomeaddrname());
		preview_tv_job_category.setText(resumeBean.getDutyname());
		preview_tv_expected_salary.setText(resumeBean.getSalaryname());
		preview_tv_introduction.setText(resumeBean.getIntro());
		picContainer.removeAllViews();
		
		// The container is cleared first, so thumbnails are rebuilt from scratch and appear only
		// when ispic is set and not "0".
		if(resumeBean.getIspic() != null && !"0".equals(resumeBean.getIspic())){
			String mString = resumeBean.getMypics() == null ? "" : resumeBean.getMypics();
			String[] strings;
			// split takes a regular expression, and a bare "|" would mean alternation, so the bar
			// is escaped as a character class. For example "12|15" gives ["12", "15"], and a value
			// with no bar becomes a one-element array.
			if(mString.contains("|")){
				strings = mString.split("[|]");
			}else{
				strings = new String[]{mString};
			}
			addView(strings);
		}
	}
	
	//动态添加ImageView，按简历已关联的图片逐张添加
	public void addView(String[] strings) {
		// Adds one fixed-size thumbnail for each entry in
		// CacheManager.resumeBean.getPictureBeans(), in list order. onClick's default case depends
		// on this one-to-one order.
		LinearLayout.LayoutParams params ;
		FilterImageView imageView;
		for(int i = 0 ; i < CacheManager.resumeBean.getPictureBeans().size(); i++){
			params =  new LinearLayout.LayoutParams(size, size);
			params.rightMargin = padding;
			imageView = new FilterImageView(this);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			xUtilsImageLoader loder = new xUtilsImageLoader(this,R.drawable.picture_default,R.drawable.picture_default);
			String pics = CacheManager.resumeBean.getPictureBeans().get(i).pic;
			// A pic value may hold several paths joined by "|"; only the last is shown. For
			// example "a|b|c" displays "c".
			if(pics!=null && pics.contains("|")){
				String[] strs = pics.split("[|]");
				pics = strs[strs.length - 1];
			}
			loder.display(imageView, pics);//多张图片时取最后一张
			// Thumbnail taps go to this activity's onClick, which identifies them as
			// FilterImageView instances.
			imageView.setOnClickListener(this);
			picContainer.addView(imageView);
		}

	}
	
	
	
	//删除。刷新。置顶
	public void optResumes(final String type ,final String rid) {
		// type is "fresh", "istop" or "del", as passed by onBtnClick; the response is handled
		// under RES_SUCCESS.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.RESUMONE);
				params.addBodyParameter("code",cacheManager.getCode());
				params.addBodyParameter("type", type);
				params.addBodyParameter("rid", rid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(params);
				Message msg = new Message();
				msg.what = RES_SUCCESS;
				msg.obj=result;
				handler.sendMessage(msg);
				System.out.println("==>" + result);
	
			}
		});
	}
	
	//获取某份简历
	public void getResume(final String rid) {
		// Fetches one resume by rid for the edit or preview flow; the response arrives under
		// MYRES_SUCCESS.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.EDITRESUME);
				params.addBodyParameter("code",cacheManager.getCode());
				params.addBodyParameter("rid", rid);
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(params);
				Message msg = new Message();
				msg.what = MYRES_SUCCESS;
				msg.obj=result;
				handler.sendMessage(msg);
				System.out.println("==>" + result);
	
			}
		});
	}
	
	//新建  编辑保存
	public void creatAndmodifyResume(final RequstYQLH action,final String rid , final ResumeBean resumeBean) {
		// Only null counts as missing. An empty form field still passes, for example a blank
		// title, because getText().toString() gives "" rather than null. When a field is missing,
		// the toast shows and no request or progress dialog starts.
		if(resumeBean.getTitle() == null || resumeBean.getWorkyear() == null  || resumeBean.getBirthday() == null 
				|| resumeBean.getNowaddr() == null 
				|| resumeBean.getWorkplace() == null || resumeBean.getHomeaddr() == null
				|| resumeBean.getDutyid() == null || resumeBean.getSalary() == null
				|| resumeBean.getIntro() == null
				|| resumeBean.getRealname() == null || resumeBean.getTel() == null
				|| resumeBean.getSex() == null
				){
			Toast toast = new ToastView(this,inflater).creatToast("请将信息信息填写完整", "#000000", "#ffffff");
			toast.show();
			return;
		}
		// The dialog opens only after validation passes. ASDRES_SUCCESS dismisses it on error; on
		// success the list reload's RESUMES_SUCCESS dismisses it.
		progressDialog.show();
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				
				BaseRequestParams params = new BaseRequestParams(
						action);
				params.addBodyParameter("code",cacheManager.getCode());
				// The rid sent comes from the bean, not from the rid parameter.
				params.addBodyParameter("rid",resumeBean.getRid());
				params.addBodyParameter("title",resumeBean.getTitle());
				params.addBodyParameter("workyear", resumeBean.getWorkyear());
				params.addBodyParameter("birthday", resumeBean.getBirthday());
				params.addBodyParameter("nowaddr", resumeBean.getNowaddr());
				// The server field "workcity" carries the bean's getWorkplace value.
				params.addBodyParameter("workcity", resumeBean.getWorkplace());
				params.addBodyParameter("homeaddr", resumeBean.getHomeaddr());
				params.addBodyParameter("dutyid", resumeBean.getDutyid());
				params.addBodyParameter("salary", resumeBean.getSalary());
				params.addBodyParameter("intro", resumeBean.getIntro());
				params.addBodyParameter("realname",resumeBean.getRealname());
				params.addBodyParameter("tel", resumeBean.getTel());
				params.addBodyParameter("sex", resumeBean.getSex());
				params.addBodyParameter("mypics",resumeBean.getMypics());
				params.addBodyParameter("ispic", resumeBean.getIspic());
				LoginProtocol loginProtocol = new LoginProtocol();
				String result = loginProtocol.load(params);
				Message msg = new Message();
				msg.what = ASDRES_SUCCESS;
				msg.obj=result;
				handler.sendMessage(msg);
				System.out.println("==>" + result);
	
			}
		});
	}
	
	
	/**
	 * 分类选择回调
	 */
	class CategoryCallBack implements ObjectCallBack {

		/**
		 * With requestType "reg" the tapped CategoryBean is forwarded to page 1. This screen sets
		 * "resume", so the other branch runs: a TypeClass choice returns to the form under the
		 * title for reqType, and the row recorded in PAGE_ITEM_FOUR_SELECT gets its label and
		 * typed bean setter.
		 */
		@Override
		public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int position) {
			if("reg".equals(CacheManager.requestType)){
				CategoryContentPager categoryContentPager = (CategoryContentPager) pagerList
						.get(1);
				categoryContentPager.setCategoryBean((CategoryBean) object);
				layout_content.setCurrentItem(1);
				pagerList.get(1).initData();
			}else{
				// A null selection is ignored, and the pager stays on screen.
				if (object != null) {
					TypeClass typeClass = null;
					if(object instanceof  TypeClass){
						typeClass = (TypeClass) object;
						gv_myresume.setVisibility(View.GONE);
						region_selection.setVisibility(View.GONE);
						llyt_jobcategry.setVisibility(View.GONE);
						scrollView_edit.setVisibility(View.VISIBLE);
						if("edit".equals(reqType)){
							initTitleBar(R.drawable.img_util_back, "编辑简历", "预览",editcallbackOnClick);
						}else if("creat".equals(reqType)){
							initTitleBar(R.drawable.img_util_back, "新建简历", "预览",createResumecallbackOnClick);
						}
					}
					if(object instanceof  CategoryBean){
						CategoryBean bean = (CategoryBean) object;
					}
					// When allname trims to "0", the display falls back to typenames; for example
					// allname "0" with typenames "X" shows "X" on the place rows.
					if(typeClass != null && typeClass.allname.trim().equals("0")){
						typeClass.allname = typeClass.typenames;
					}
					
					// The years and salary rows show typenames, while the three place rows show
					// allname.
					switch (CacheManager.PAGE_ITEM_FOUR_SELECT) {
					case R.id.working_seniority:
						tv_working_seniority.setText(typeClass.typenames);
						CacheManager.resumeBean.setYearsTypeClass(typeClass);
						break;
					case R.id.current_residence:
						tv_current_residence.setText(typeClass.allname);
						CacheManager.resumeBean.setAddressTypeClass(typeClass);
						break;
					case R.id.want_work:
						tv_want_work.setText(typeClass.allname);
						CacheManager.resumeBean.setCityTypeClass(typeClass);
						break;
					case R.id.native_place:
						tv_native_place.setText(typeClass.allname);
						CacheManager.resumeBean.setBirthPlaceTypeClass(typeClass);
						break;
					// For the job row the object is expected to be a CategoryBean, which becomes
					// page 1's content; the pager stays visible until CategoryContentCallBack
					// receives the final TypeClass.
					case R.id.job_category:
						CategoryContentPager categoryContentPager = (CategoryContentPager) pagerList
						.get(1);
						categoryContentPager.setCategoryBean((CategoryBean) object);
						layout_content.setCurrentItem(1);
						pagerList.get(1).initData();
						break;
					case R.id.expected_salary:
						tv_expected_salary.setText(typeClass.typenames);
						CacheManager.resumeBean.setSalaryTypeClass(typeClass);
						break;
					default:
						break;
					}
				}
			}
		}
	}
	/**
	 * 职位列表选择回调
	 */
	class CategoryContentCallBack implements ObjectCallBack {

		/**
		 * Second step of the job category pick: a TypeClass hides the pager, shows the form,
		 * stores the duty in the bean and shows its typenames. Objects of any other type are
		 * ignored.
		 */
		@Override
		public void onBtnClick(RecyclerView.ViewHolder holder, Object object, int position) {
			if(object instanceof TypeClass){
				gv_myresume.setVisibility(View.GONE);
				region_selection.setVisibility(View.GONE);
				llyt_jobcategry.setVisibility(View.GONE);
				scrollView_edit.setVisibility(View.VISIBLE);
				TypeClass typeClass = (TypeClass) object;
				CacheManager.resumeBean.setDutyTypeClass(typeClass);
				tv_job_category.setText(typeClass.typenames);
			}
		}
	}
	/**
	 * 选择性别的按钮监听事件
	 */
	private View.OnClickListener sexitemsOnClick = new View.OnClickListener(){
		// The popup is dismissed before the switch, so the cancel button, which hits the default
		// case, only closes it.
		@Override
		public void onClick(View v) {
		menuWindow.dismiss();
		switch (v.getId()) {
		case R.id.btn_one://男
			tv_sex.setText("男");
			// Sex is stored as "1" for 男 and "2" for 女, the values initscrollView_edit maps back
			// to labels.
			CacheManager.resumeBean.setSex(String.valueOf(1));
			break;
		case R.id.btn_two://女
			tv_sex.setText("女");
			CacheManager.resumeBean.setSex(String.valueOf(2));
			break;
		default:
		    break;
		}
	}};
	
	/**
	 * 选择简历图片的按钮监听事件
	 */
	private View.OnClickListener pictureOnClick = new View.OnClickListener(){
		// The popup is always dismissed first. The first option attaches every album picture, the
		// second lets IsPicActivity choose a subset, and the third detaches all pictures.
		@Override
		public void onClick(View v) {
		menuWindow.dismiss();
		switch (v.getId()) {
		case R.id.btn_one://全部
			// In create mode the album has not been fetched yet, so the work moves to PIC_SUCCESS
			// after getPicture returns.
			if("creat".equals(reqType)){
				progressDialog.show();
				getPicture();
			}else if("edit".equals(reqType) || "preview".equals(reqType))
			{
				// Edit and preview reuse the album already loaded by the MYRES_SUCCESS chain, so
				// no request is made here.
				CacheManager.resumeBean.setIspic("1");
				ArrayList<PictureBean> pictureBeans = new ArrayList<PictureBean>();
				StringBuilder stringBuilder = new StringBuilder();
				String mypics = null;
				// The field is read through MyResumeActivity2.this because the local pictureBeans
				// declared above shadows it.
				for(int i = 0 ; i < MyResumeActivity2.this.pictureBeans.size() ; i++){
					if(i == 0){
						stringBuilder.append(MyResumeActivity2.this.pictureBeans.get(i).ids);
					}else{
						stringBuilder.append("|");
						stringBuilder.append(MyResumeActivity2.this.pictureBeans.get(i).ids);
					}
					// Reassigned on every pass, so after the loop it holds the full joined string,
					// for example ids 4, 9 and 2 give "4|9|2". With no pictures it stays null.
					mypics = stringBuilder.toString();
				}
				CacheManager.resumeBean.setMypics(mypics);
				iv_select.setBackgroundResource(R.drawable.jl_icon_right);
			}
			break;
		case R.id.btn_two://选择部分
			// Request code 0 is what onActivityResult checks for when the chosen ids come back.
			Intent intent = new Intent(MyResumeActivity2.this,IsPicActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_three://取消同步
			// Detaching stores ispic "0" with an empty mypics string and shows the unselected
			// icon.
			CacheManager.resumeBean.setIspic("0");
			CacheManager.resumeBean.setMypics("");
			iv_select.setBackgroundResource(R.drawable.jl_icon_right_pre);
			break;
		default:
		    break;
		}
	}};
	
	/**处理子线程请求结果*/
	private Handler handler = new Handler() {

		// Responses are JSON objects with an integer errcode. When errcode is 0, errmsg carries
		// the payload as JSON text, and otherwise a message. A JSONException is printed, and in
		// some cases the dialog is also closed.
		public void handleMessage(android.os.Message msg) {
			int errcode;
			String errmsg = "";
			switch (msg.what) {
			case RESUMES_SUCCESS: {// 获取简历列表
				// Dismissed first, whatever the outcome; this is also where create, edit and save
				// flows finally close the dialog after their list reload.
				progressDialog.dismiss();
				// The list is replaced and a new adapter is built on every successful load, so the
				// grid shows resumeListBeans as of the last good response.
				List<ResumeListBean> newResumeListBeans = new ArrayList<ResumeListBean>();
				String json = ((String) msg.obj);
				try {
					JSONObject jsonObject = new JSONObject(json);
					errcode = jsonObject.getInt("errcode");
					errmsg = jsonObject.getString("errmsg");
					if (errcode == 0) {
						// errmsg is parsed a second time as an array, and each element is mapped
						// to a ResumeListBean by Gson.
						JSONArray jsonArray = new JSONArray(errmsg);
						for (int i = 0; i < jsonArray.length(); i++) {
							String aString = jsonArray.get(i).toString();
							ResumeListBean resumeListBean = new Gson().fromJson(
									aString, ResumeListBean.class);
							newResumeListBeans.add(resumeListBean);
						}
						resumeListBeans = newResumeListBeans;
						ResumeGVAdapter gvAdapter = new ResumeGVAdapter(MyResumeActivity2.this,MyResumeActivity2.this);
						gv_myresume.setAdapter(gvAdapter);
						
					} else {
						Toast.makeText(MyResumeActivity2.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case RES_SUCCESS: {// 简历删除、刷新、编辑、顶
				String jsonde = ((String) msg.obj);
				try {
					JSONObject jsonObjectde = new JSONObject(jsonde);
					int errcodede = jsonObjectde.getInt("errcode");
					
					// On success the grid is emptied at once and reloaded from the server.
					// gv_myresume must already have an adapter here, which an earlier successful
					// list load provides.
					if (errcodede == 0) {
						// The adapter reads this field directly, so replacing it with an empty
						// list makes getCount return 0 when notifyDataSetChanged runs.
						resumeListBeans = new ArrayList<ResumeListBean>();
						((BaseAdapter) gv_myresume.getAdapter()).notifyDataSetChanged();
						gv_myresume.setVisibility(View.VISIBLE);
						scrollView_edit.setVisibility(View.GONE);
						region_selection.setVisibility(View.GONE);
						llyt_jobcategry.setVisibility(View.GONE);
						previewScroll.setVisibility(View.GONE);
						initTitleBar(R.drawable.img_util_back, "简历", "创建", myresumecallbackOnClick);
						getResumes();
					} else {
						Toast.makeText(MyResumeActivity2.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case MYRES_SUCCESS: {//获取某一份简历信息（我的简历编辑界面或者预览界面）
				
				String jsonresume = ((String) msg.obj);
				try {
					JSONObject jsonObjectresume = new JSONObject(jsonresume);
					errcode  = jsonObjectresume.getInt("errcode");
					errmsg = jsonObjectresume.getString("errmsg");
					if (errcode == 0) {
						
						// The payload is an object whose "a" entry holds a JSON array of resumes,
						// and only the first element is used. With an empty array the previous
						// bean stays in place, and getPicture is still called.
						JSONObject jsonObject2 = new JSONObject(errmsg);
						String aString = jsonObject2.getString("a");
						JSONArray resumes = new JSONArray(aString);
						// The loaded bean replaces the shared one, so later picker choices and
						// saves act on this resume.
						if(resumes.length() > 0){
							String resumestring = resumes.get(0).toString();
							CacheManager.resumeBean = new Gson().fromJson(resumestring, ResumeBean.class);
							if(CacheManager.resumeBean.getIspic() != null && !"0".equals(CacheManager.resumeBean.getIspic())){
								iv_select.setBackgroundResource(R.drawable.jl_icon_right);
							}else{
								iv_select.setBackgroundResource(R.drawable.jl_icon_right_pre);
							}
						}
						// Chains the album request; the dialog stays open until PIC_SUCCESS
						// dismisses it.
						getPicture();
					} else {
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
				break;
			}
			case PIC_SUCCESS: {//请求图片
				// Rebuilt before parsing, so a failed or non-zero response leaves an empty album
				// rather than the previous one.
				pictureBeans = new ArrayList<PictureBean>();
				String jsonrespic = ((String) msg.obj);
				progressDialog.dismiss();
				try {
					JSONObject jsonObjectpic = new JSONObject(jsonrespic);
					errcode  = jsonObjectpic.getInt("errcode");
					errmsg = jsonObjectpic.getString("errmsg");
					if (errcode == 0) {
						JSONArray jsonArray = new JSONArray(errmsg);
						for (int i = 0; i < jsonArray.length(); i++) {
							String aString = jsonArray.get(i).toString();
							PictureBean  pictureBean = new Gson().fromJson(aString, PictureBean.class);
							pictureBeans.add(pictureBean);
						}
					} 
					// Create mode came here from "全部": ispic becomes "1", and every album id is
					// joined with "|", for example ids 4 and 9 give "4|9". The bean's picture list
					// is cleared and refilled with the whole album.
					if("creat".equals(reqType)){
						CacheManager.resumeBean.setIspic("1");
						ArrayList<PictureBean> pictureBeans = new ArrayList<PictureBean>();
						StringBuilder stringBuilder = new StringBuilder();
						String mypics = null;
						for(int i = 0 ; i < MyResumeActivity2.this.pictureBeans.size() ; i++){
							if(i == 0){
								stringBuilder.append(MyResumeActivity2.this.pictureBeans.get(i).ids);
							}else{
								stringBuilder.append("|");
								stringBuilder.append(MyResumeActivity2.this.pictureBeans.get(i).ids);
							}
							mypics = stringBuilder.toString();
						}
						iv_select.setBackgroundResource(R.drawable.jl_icon_right);
						CacheManager.resumeBean.setMypics(mypics);
						CacheManager.resumeBean.getPictureBeans().clear();
						CacheManager.resumeBean.getPictureBeans().addAll(MyResumeActivity2.this.pictureBeans);
					}else{
						// In edit or preview mode with ispic not "0", album entries whose ids
						// appear in mypics are appended to the bean's picture list in mypics
						// order. For example, mypics "7|3" with album ids 3, 5 and 7 adds 7 and
						// then 3.
						if(!"0".equals(CacheManager.resumeBean.getIspic())){//判断是否更新照片（简历页面已简历图片条目为标准）
							String strs = CacheManager.resumeBean.getMypics();
							if(strs != null){
								if(strs.contains("|")){
									String[] pics =strs.split("[|]"); 
									for(int i = 0 ; i < pics.length ; i++){
										// Duplicate ids in mypics add the same picture more than
										// once, because each id is matched separately.
										for(int j = 0 ; j < pictureBeans.size() ; j++){
											PictureBean pictureBean = pictureBeans.get(j);
											if(pics[i].equals(pictureBean.ids)){
												CacheManager.resumeBean.getPictureBeans().add(pictureBean);
											}
										}
									}
								}else{
									for(int j = 0 ; j < pictureBeans.size() ; j++){
										PictureBean pictureBean = pictureBeans.get(j);
										if(strs.equals(pictureBean.ids)){
											CacheManager.resumeBean.getPictureBeans().add(pictureBean);
										}
									}
								}
							}
						}
						// This is where the edit and preview flows finish rendering; create mode
						// redraws only the selection icon above.
						if("edit".equals(reqType)){
							initscrollView_edit(CacheManager.resumeBean);
						}else if("preview".equals(reqType)){
							init_scrollView_preview(CacheManager.resumeBean);
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case ASDRES_SUCCESS: {//新建,编辑保存 返回操作
				String jsonResult = ((String) msg.obj);
				try {
					JSONObject jsonResObject = new JSONObject(jsonResult);
					errcode  = jsonResObject.getInt("errcode");
					errmsg = jsonResObject.getString("errmsg");
					// On success the screen returns to the list; the reload's RESUMES_SUCCESS closes
					// the progress dialog.
					if (errcode == 0) {
						// The dialog is left open here on purpose; the RESUMES_SUCCESS that
						// follows getResumes closes it.
						Toast toast = new ToastView(MyResumeActivity2.this,inflater).creatToast("操作成功", "#000000", "#ffffff");
						toast.show();
						scrollView_edit.setVisibility(View.GONE);
						region_selection.setVisibility(View.GONE);
						llyt_jobcategry.setVisibility(View.GONE);
						previewScroll.setVisibility(View.GONE);
						gv_myresume.setVisibility(View.VISIBLE);
						initTitleBar(R.drawable.img_util_back, "简历", "创建", myresumecallbackOnClick);
						getResumes();
					} else {
						// The server's errmsg is shown, and the form stays open with its values so
						// the user can correct and resend.
						progressDialog.dismiss();
						Toast toast = new ToastView(MyResumeActivity2.this,inflater).creatToast(errmsg, "#000000", "#ffffff");
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	//标题栏按钮监听事件
	private View.OnClickListener categoryContentcallbackOnClick = new View.OnClickListener() {
		// Back arrow while the pager is shown: from page 1 it returns to page 0 and reloads it,
		// and from page 0 it closes the pager and restores the form title for reqType.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				// Checked against the pager's current page, not PAGE_ITEM_FOUR_SELECT, so the same
				// handler serves every picker row.
				if (layout_content.getCurrentItem() == 1) {
					layout_content.setCurrentItem(0);
					pagerList.get(0).initData();
				} else {
					gv_myresume.setVisibility(View.GONE);
					region_selection.setVisibility(View.GONE);
					llyt_jobcategry.setVisibility(View.GONE);
					scrollView_edit.setVisibility(View.VISIBLE);
					if("edit".equals(reqType)){
						initTitleBar(R.drawable.img_util_back, "编辑简历", "预览",editcallbackOnClick);
					}else if("creat".equals(reqType)){
						initTitleBar(R.drawable.img_util_back, "新建简历", "预览",createResumecallbackOnClick);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**简历列表标题栏点击事件*/
	private View.OnClickListener myresumecallbackOnClick = new View.OnClickListener() {
		// List-mode title bar: the back arrow finishes the activity, and "创建" opens a blank create
		// form.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				finish();
				break;
			case R.id.txt_sub:
				// The label is checked because txt_sub is shared with other title states; only
				// "创建" starts a new resume.
				if("创建".equals(txt_sub.getText().toString())){
					CacheManager.resumeBean = new ResumeBean();
					CacheManager.resumeBean.setIspic("0");
					CacheManager.resumeBean.setMypics("");
					iv_select.setBackgroundResource(R.drawable.jl_icon_right_pre);
					region_selection.setVisibility(View.GONE);
					llyt_jobcategry.setVisibility(View.GONE);
					previewScroll.setVisibility(View.GONE);
					gv_myresume.setVisibility(View.GONE);
					initscrollView_creat();
					scrollView_edit.setVisibility(View.VISIBLE);
					reqType = "creat";
					initTitleBar(R.drawable.img_util_back, "新建简历", "预览",createResumecallbackOnClick);
				}
				break;
			default:
				break;
			}
		}
	};
	/**预览简历标题栏点击事件*/
	private View.OnClickListener homecallbackOnClick = new View.OnClickListener() {
		// Returns from a loaded preview to the grid without reloading it, and discards any text
		// left in the inline editor.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				
				// Closes and clears the inline editor if it was left open, so it does not reappear
				// over the grid.
				if (rlyt_edt.getVisibility() == View.VISIBLE){
					rlyt_edt.setVisibility(View.GONE); 
					edt.setText("");
				}
				previewScroll.setVisibility(View.GONE);
				scrollView_edit.setVisibility(View.GONE);
				region_selection.setVisibility(View.GONE);
				gv_myresume.setVisibility(View.VISIBLE);
				initTitleBar(R.drawable.img_util_back, "简历", "创建", myresumecallbackOnClick);
				break;
			default:
				break;
			}
		}
	};
	/**编辑简历标题栏点击事件*/
	private View.OnClickListener editcallbackOnClick = new View.OnClickListener() {
		// Edit-mode title bar. The back arrow returns to the grid and reloads the list; "预览" shows
		// the current bean under the resume name, with backOnecallbackOnClick to return to the
		// form.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				
				if (rlyt_edt.getVisibility() == View.VISIBLE){
					rlyt_edt.setVisibility(View.GONE); 
					edt.setText("");
				}
				previewScroll.setVisibility(View.GONE);
				scrollView_edit.setVisibility(View.GONE);
				region_selection.setVisibility(View.GONE);
				gv_myresume.setVisibility(View.VISIBLE);
				initTitleBar(R.drawable.img_util_back, "简历", "创建", myresumecallbackOnClick);
				// Reloads because edits may have been saved and the dialog from a save may still
				// be open.
				getResumes();
				break;
			case R.id.txt_sub:
				// Unlike the create-mode preview, this shows CacheManager.resumeBean without first
				// copying the form's name, phone, title or introduction into it.
				if("预览".equals(txt_sub.getText().toString())){
					previewScroll.setVisibility(View.VISIBLE);
					scrollView_edit.setVisibility(View.GONE);
					region_selection.setVisibility(View.GONE);
					gv_myresume.setVisibility(View.GONE);
					initTitleBar(R.drawable.img_util_back, edt_resumename.getText().toString(), null,backOnecallbackOnClick);
					init_scrollView_preview(CacheManager.resumeBean);
				}
				break;
			default:
				break;
			}
		}
	};
	
	//返回编辑简历页面
	private View.OnClickListener backOnecallbackOnClick = new View.OnClickListener() {
		// Returns to the form from a picker or a preview, discarding any open inline editor text.
		// Only reqType "creat" restores the create title; "edit" and "preview" both get the edit
		// title.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				if (rlyt_edt.getVisibility() == View.VISIBLE){
					rlyt_edt.setVisibility(View.GONE); 
					edt.setText("");
				}
				previewScroll.setVisibility(View.GONE);
				region_selection.setVisibility(View.GONE);
				gv_myresume.setVisibility(View.GONE);
				scrollView_edit.setVisibility(View.VISIBLE);
				// Checked against "creat" rather than "edit", so a preview that started from the
				// list also lands on the edit form.
				if("creat".equals(reqType)){
					initTitleBar(R.drawable.img_util_back, "新建简历", "预览",createResumecallbackOnClick);
				}else{
					initTitleBar(R.drawable.img_util_back, "编辑简历", "预览",editcallbackOnClick);
				}
				break;
			default:
				break;
			}
		}
	};
	/**新建简历标题栏点击事件*/
	private View.OnClickListener createResumecallbackOnClick = new View.OnClickListener() {
		// Create-mode title bar. The back arrow either leaves the activity in home mode or returns
		// to the grid and reloads it. "预览" copies the form's free text into the bean and shows the
		// preview.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				// In home mode there is no list to return to, because onCreate never loaded one.
				if(typeRes != null && "home".equals(typeRes)){
					finish();
				}else{
					scrollView_edit.setVisibility(View.GONE);
					region_selection.setVisibility(View.GONE);
					llyt_jobcategry.setVisibility(View.GONE);
					previewScroll.setVisibility(View.GONE);
					gv_myresume.setVisibility(View.VISIBLE);
					initTitleBar(R.drawable.img_util_back, "简历", "创建", myresumecallbackOnClick);
					getResumes();
				}
				break;
			case R.id.txt_sub:
				if("预览".equals(txt_sub.getText().toString())){
					gv_myresume.setVisibility(View.GONE);
					scrollView_edit.setVisibility(View.GONE);
					region_selection.setVisibility(View.GONE);
					llyt_jobcategry.setVisibility(View.GONE);
					previewScroll.setVisibility(View.VISIBLE);
					// Copies the same four free-text fields as the save button, so the preview
					// matches what save would send.
					CacheManager.resumeBean.setTitle(edt_resumename.getText().toString());
					CacheManager.resumeBean.setTel(tv_phonenum.getText().toString());
					CacheManager.resumeBean.setIntro(edt_introduction.getText().toString());
					CacheManager.resumeBean.setRealname(tv_username.getText().toString());
					init_scrollView_preview(CacheManager.resumeBean);
					initTitleBar(R.drawable.img_util_back, edt_resumename.getText().toString(), null,previewcallbackOnClick);
				}
				break;
			default:
				break;
			}
		}
	};
	//预览（返回新建页面）
	private View.OnClickListener previewcallbackOnClick = new View.OnClickListener() {
		// Used only by the create-mode preview, so it always restores the create title and
		// listener.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				gv_myresume.setVisibility(View.GONE);
				previewScroll.setVisibility(View.GONE);
				region_selection.setVisibility(View.GONE);
				llyt_jobcategry.setVisibility(View.GONE);
				scrollView_edit.setVisibility(View.VISIBLE);
				initTitleBar(R.drawable.img_util_back, "新建简历", "预览",createResumecallbackOnClick);
				break;
			default:
				break;
			}
		}
	};
	
	/**城市列表的地址选择适配器*/
	class ProvinceAdapter extends BaseAdapter{

		/**
		 * Serves addressList strings to the city list, one row each; it needs addressList assigned
		 * before the list is shown.
		 */
		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The tag holds the row view itself, so a recycled convertView resolves back to the
			// same view before its city text is replaced.
			View itemView = convertView;
			if(itemView==null){
				itemView = getLayoutInflater().inflate(R.layout.item_addressinfo, null);
				itemView.setTag(itemView);
			}else{
				itemView = (View) itemView.getTag();
			}
			TextView city = (TextView) itemView.findViewById(R.id.item_address_city);
			city.setText(addressList.get(position));
			return itemView;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, from "选择部分", with result code 101 is handled; any other result
		// leaves the bean unchanged. data must be non-null in that case, since it is read at once.
		if(requestCode == 0 && resultCode ==101){
			// The returned mypics are stored as a partial selection, ispic "2"; a result without
			// the extra detaches every picture.
			if(data.hasExtra("mypics")){
				//0无同步照片,1同步全部,2同步部分
				CacheManager.resumeBean.setIspic("2");
				String mypics = data.getStringExtra("mypics");
				CacheManager.resumeBean.setMypics(mypics);
				iv_select.setBackgroundResource(R.drawable.jl_icon_right);
			}else{
				CacheManager.resumeBean.setIspic("0");
				CacheManager.resumeBean.setMypics("");
				iv_select.setBackgroundResource(R.drawable.jl_icon_right_pre);
			}
		}
	}
	
	/**简历列表适配器*/
	public class ResumeGVAdapter extends BaseAdapter {
		/**
		 * Built with the activity as both context and click callback; its row buttons report back
		 * through onBtnClick with a typeValue.
		 */
		LayoutInflater infater = null;
		Context context;
		GvItemClickCallBack clickListener;
		public ResumeGVAdapter(Context context,GvItemClickCallBack clickListener) {
			this.context = context;
			this.clickListener = clickListener;
			infater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Reads the outer resumeListBeans at call time, so the grid always reflects the
			// field's current list.
			return resumeListBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return resumeListBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position instead.
			return 0;
		}

		@Override
		public View getView(final int position ,View convertView, ViewGroup parent) {
			MyViewHolder myholder;
			// The bean for this position is looked up before the view is reused, so the listeners
			// bound below capture this row's data.
			final ResumeListBean resumeListBean = resumeListBeans.get(position);
			if (convertView == null) {
				convertView = infater.inflate(R.layout.ite_my_resume,null);
				myholder = new MyViewHolder(convertView);
				convertView.setTag(myholder);
			} else {
				myholder = (MyViewHolder) convertView.getTag();
			}
			myholder.tv_targetposition.setText(resumeListBean.title);
			// The server's lasttime value is converted to text by DateUtil.TimeStamp2Date with a
			// null second argument; a null lasttime leaves the label untouched.
			if(resumeListBean.lasttime != null){
				String dateTime = DateUtil.TimeStamp2Date(resumeListBean.lasttime, null);
				myholder.tv_updatetime.setText(dateTime);
			}
			// istop "1" shows the pinned badge and the selected icon; any other value hides the
			// badge.
			if( "1".equals(resumeListBean.istop)){
				myholder.tv_istop.setVisibility(View.VISIBLE);
				myholder.iv_select.setBackgroundResource(R.drawable.jl_icon_right);
			}else{
				myholder.tv_istop.setVisibility(View.GONE);
				myholder.iv_select.setBackgroundResource(R.drawable.jl_icon_right_pre);
			}
			// Copied into a final local so the anonymous listeners can capture it.
			final MyViewHolder myholder2 = myholder;
			// Listeners are set again on every bind so a recycled row never keeps the bean or
			// position of its previous item.
			myholder.rlyt_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(myholder2, resumeListBean, position, 3);
				}
			});
			myholder.rlyt_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(myholder2, resumeListBean, position, 2);
				}
			});
			myholder.rlyt_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(myholder2, resumeListBean, position, 1);
				}
			});
			myholder.rlyt_refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(myholder2, resumeListBean, position, 0);
				}
			});
			myholder2.resume_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(myholder2, resumeListBean, position, -1);
				}
			});
			return convertView;
		}

		// 简历列表项的ViewHolder
		class MyViewHolder extends RecyclerView.ViewHolder {
			/**
			 * Extends RecyclerView.ViewHolder only because GvItemClickCallBack takes that type,
			 * although it is used inside a GridView adapter.
			 */
			public RelativeLayout rlyt_delete;//删除
			public RelativeLayout rlyt_select;//操作
			public RelativeLayout rlyt_edit; //编辑
			public RelativeLayout rlyt_refresh; //刷新
			public RelativeLayout resume_item;
			public TextView tv_targetposition;//目标职位
			public TextView tv_updatetime;//更新时间
			public TextView tv_istop;//正在使用
			public ImageView iv_select;//操作选项
			public MyViewHolder(View itemView) {
				super(itemView);
				resume_item = (RelativeLayout) itemView.findViewById(R.id.resume_item);
				rlyt_delete = (RelativeLayout) itemView.findViewById(R.id.rlyt_delete);
				rlyt_select = (RelativeLayout) itemView.findViewById(R.id.rlyt_select);
				rlyt_edit = (RelativeLayout) itemView.findViewById(R.id.rlyt_edit);
				rlyt_refresh = (RelativeLayout) itemView.findViewById(R.id.rlyt_refresh);
				iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
				tv_targetposition = (TextView) itemView.findViewById(R.id.tv_targetposition);
				tv_updatetime = (TextView) itemView.findViewById(R.id.tv_updatetime);
				tv_istop = (TextView) itemView.findViewById(R.id.tv_istop);
			}
		}
	}
	
}
