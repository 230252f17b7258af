/*
 * Shows the signed-in user's resume inside a tabbed host activity and fills every section from one
 * resume-read reply: header, basic info, work, projects, education, languages, position
 * intentions, milestones and skill tags. initData shows a loading dialog and calls readResum,
 * which runs on a worker thread and posts the raw JSON to the handler as message 1. optResumes,
 * openResumes, delEvent and argeeMent follow the same pattern with codes 2, 3, 4 and 6, so each
 * server reply is applied to the views on the handler's thread. Editor fragments are taken by
 * index from the host activity and given data before showTab, and they hand edits back through the
 * public setters. A "com.resume" broadcast clears some lists and re-reads, with isLoadResume
 * marking that re-read.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.MyEducationBackgroundActivity;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
import com.zalsavex.yiqi.MyResumeBigthingsActivity;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyResumeBigthingsBean;
import com.zalsavex.yiqi.modul.my.MyResumeEducationBean;
import com.zalsavex.yiqi.modul.my.MyResumeOtherSkillBean;
import com.zalsavex.yiqi.modul.my.MyResumePositionIntentBean;
import com.zalsavex.yiqi.modul.my.MyResumeProjectBean;
import com.zalsavex.yiqi.modul.my.MyResumeUserBean;
import com.zalsavex.yiqi.modul.my.MyResumeWorkBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.zalsavex.yiqi.view.MyScrollView;
import com.zalsavex.yiqi.view.adapter.MyResumeBigthingsAdapter;
import com.zalsavex.yiqi.view.adapter.MyResumeEducationAdapter;
import com.zalsavex.yiqi.view.adapter.MyResumePositionAdapter;
import com.zalsavex.yiqi.view.adapter.MyResumeProjectAdapter;
import com.zalsavex.yiqi.view.adapter.MyResumeWorkAdapter;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的简历查看简历页面
 */
public class MyResumeDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * User records parsed from section "a" of the reply. setUserInfo reads only element 0,
	 * setUserInfor replaces element 0, and the info editor is given element 0.
	 */
	private List<MyResumeUserBean> resumeUserBeans = new ArrayList<>();
	
	@ViewInject(R.id.iv_muresume_headpic)
	private ImageView iv_muresume_headpic;
	
	@ViewInject(R.id.tv_muresume_username)
	private TextView tv_muresume_username;
	
	@ViewInject(R.id.tv_muresume_companyname)
	private TextView tv_muresume_companyname;
	
	@ViewInject(R.id.tv_muresume_duty)
	private TextView tv_muresume_duty;
	
	@ViewInject(R.id.tv_myresume_user_sex)
	private TextView tv_myresume_user_sex;
	
	@ViewInject(R.id.tv_myresume_user_age)
	private TextView tv_myresume_user_age;
	
	@ViewInject(R.id.tv_myresume_user_yearsname)
	private TextView tv_myresume_user_yearsname;
	
	@ViewInject(R.id.tv_myresume_user_educatname)
	private TextView tv_myresume_user_educatname;
	
	@ViewInject(R.id.tv_myresume_user_nowaddrname)
	private TextView tv_myresume_user_nowaddrname;
	
	@ViewInject(R.id.tv_myresume_user_tel)
	private TextView tv_myresume_user_tel;
	
	@ViewInject(R.id.tv_myresume_user_email)
	private TextView tv_myresume_user_email;
	
	@ViewInject(R.id.lv_muresume_work)
	private ListView lv_muresume_work;
	
	/**
	 * Work entries in display order; the adapter receives this list through notifyList, and
	 * item-click positions, setWork and delWork all index into it, so the list and the adapter
	 * must stay in the same order.
	 */
	private List<MyResumeWorkBean> allResumeWorkBeans = new ArrayList<>();
	
	private MyResumeWorkAdapter workAdapter;
	
	@ViewInject(R.id.lv_myresume_bigthings)
	private ListView lv_myresume_bigthings;
	
	private MyResumeBigthingsAdapter bigthingsAdapter;
	
	private List<MyResumeBigthingsBean> bigthingsBeans = new ArrayList<>();
	
	/**
	 * Position of the milestone whose button was pressed last, set in ItemViewClick before the
	 * confirm dialog opens. Handler case 4 removes the entry at this position only after the
	 * server confirms the delete; it stays -1 until a button is pressed.
	 */
	private int bigthingPos = -1;
	
	@ViewInject(R.id.lv_muresume_educational)
	private ListView lv_muresume_educational;
	
	/**
	 * Education entries from section "d"; cleared by the receiver before a re-read because the
	 * handler appends to it on every load.
	 */
	private List<MyResumeEducationBean> allEducationBeans = new ArrayList<>();
	
	private MyResumeEducationAdapter educationAdapter;
	
	@ViewInject(R.id.lv_muresume_project)
	private ListView lv_muresume_project;
	
	/**
	 * Project entries from section "c", indexed the same way as the work list by item clicks,
	 * setProject and delProject.
	 */
	private List<MyResumeProjectBean> allResumeProjectBeans = new ArrayList<>();
	
	private MyResumeProjectAdapter projectAdapter;
	
	@ViewInject(R.id.lv_muresume_position)
	private ListView lv_muresume_position;
	
	/**
	 * Position-intention entries from section "f"; also cleared by the receiver before a re-read.
	 */
	private List<MyResumePositionIntentBean> allPositionIntentBeans = new ArrayList<>();
	
	private MyResumePositionAdapter positionAdapter;
	
	@ViewInject(R.id.flow_layout)
	private FlowTagLayout flow_layout;
	
	@ViewInject(R.id.tv_myresume_language)
	private TextView tv_myresume_language;
	
	/**
	 * Language names from section "e", joined with "、" into a single line of text.
	 */
	private List<String> allLanguage = new ArrayList<>();
	
	private TagAdapter tagAdapter;
	
	/**
	 * Skill tags parsed from the user record's tags string or replaced through setSkill. The skill
	 * editor is given this same list object.
	 */
	private List<MyResumeOtherSkillBean> allOtherSkillBean = new ArrayList<>();
	
	@ViewInject(R.id.tv_myresume_evaluate_me)
	private TextView tv_myresume_evaluate_me;
	
	@ViewInject(R.id.toggleButton)
	private ToggleButton toggleButton;
	
	/**
	 * Holds the last non-empty self-evaluation received from the server; an empty intro leaves it
	 * unchanged.
	 */
	private String intro = "";//自我评价
	
	@ViewInject(R.id.iv_myresume_evaluate_me)
	private ImageView iv_myresume_evaluate_me;
	
	@ViewInject(R.id.iv_myresume_other_skill)
	private ImageView iv_myresume_other_skill;
	
	@ViewInject(R.id.iv_muresume_educational)
	private ImageView iv_muresume_educational;
	
	@ViewInject(R.id.iv_myresume_bigthings)
	private ImageView iv_myresume_bigthings;
	
	@ViewInject(R.id.iv_myresume_position)
	private ImageView iv_myresume_position;
	
	@ViewInject(R.id.iv_myresume_language)
	private ImageView iv_myresume_language;
	
	/**
	 * Measured height of ll_top, captured once after the first layout and used as the scroll
	 * threshold for the floating header.
	 */
	private int height;
	
	/**
	 * Measured height of ll_top2; added to height to give the threshold used while scrolling up.
	 */
	private int height2;
	
	@ViewInject(R.id.ll_top)
	private LinearLayout ll_top;
	
	@ViewInject(R.id.ll_top2)
	private LinearLayout ll_top2;
	
	@ViewInject(R.id.scrollView)
	private MyScrollView scrollView;
	
	@ViewInject(R.id.ll_top_show)
	private LinearLayout ll_top_show;
	
	@ViewInject(R.id.iv_myresume_info)
	private ImageView iv_myresume_info;
	
	@ViewInject(R.id.iv_myresume_project)
	private ImageView iv_myresume_project;
	
	@ViewInject(R.id.iv_myresume_work)
	private ImageView iv_myresume_work;
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.ll_myresume_goto)
	private LinearLayout ll_myresume_goto;
	
	@ViewInject(R.id.ll_myresume_refresh)
	private LinearLayout ll_myresume_refresh;
	
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	
	@ViewInject(R.id.ll_resume_byzx)
	private LinearLayout ll_resume_byzx;
	
	@ViewInject(R.id.tv_show)
	private TextView tv_show;
	
	/**
	 * Empty on the first load. The receiver sets it to "1" before re-reading, and the handler then
	 * skips sections "a", "b" and "c": the receiver does not clear those lists and the handler
	 * appends to them, so skipping keeps entries from being added twice.
	 */
	private String isLoadResume = "";
	
	/**
	 * Broadcast action that MyReceiver listens for to trigger a reload.
	 */
	private static final String ACTION_RESUME = "com.resume";
	
	@Override
	public View initView() {
		// ViewUtils.inject fills every @ViewInject field from the inflated layout, so it has to
		// run before any field below is used.
		view = View.inflate(context, R.layout.frag_myresume, null);
		ViewUtils.inject(this, view);
		
		// Every clickable view shares this fragment as its listener, and onClick tells them apart
		// by view id.
		iv_myresume_evaluate_me.setOnClickListener(this);
		iv_myresume_other_skill.setOnClickListener(this);
		iv_muresume_educational.setOnClickListener(this);
		iv_myresume_bigthings.setOnClickListener(this);
		iv_myresume_position.setOnClickListener(this);
		iv_myresume_language.setOnClickListener(this);
		ll_myresume_refresh.setOnClickListener(this);
		iv_myresume_project.setOnClickListener(this);
		iv_myresume_work.setOnClickListener(this);
		ll_myresume_goto.setOnClickListener(this);
		iv_myresume_info.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_resume_jichu.setOnClickListener(this);
		tv_resume_jichu2.setOnClickListener(this);
		tv_resume_zengzhi.setOnClickListener(this);
		tv_resume_zengzhi2.setOnClickListener(this);
		tv_show.setOnClickListener(this);
		ll_resume_byzx.setOnClickListener(this);
		ll_resume_agree.setOnClickListener(this);
		ll_resume_agree2.setOnClickListener(this);
		
		// Adapters are created empty and attached here; the handler fills them later through
		// notifyList once the reply arrives.
		workAdapter = new MyResumeWorkAdapter(getActivity());
		lv_muresume_work.setAdapter(workAdapter);
		
		educationAdapter = new MyResumeEducationAdapter(getActivity());
		lv_muresume_educational.setAdapter(educationAdapter);
		
		projectAdapter = new MyResumeProjectAdapter(getActivity());
		lv_muresume_project.setAdapter(projectAdapter);
		
		positionAdapter = new MyResumePositionAdapter(getActivity());
		lv_muresume_position.setAdapter(positionAdapter);
		tagAdapter = new TagAdapter(getActivity());
		flow_layout.setAdapter(tagAdapter);
		
		// The milestone adapter receives an ItemViewClick so that delete-button presses inside its
		// rows come back to this fragment.
		bigthingsAdapter = new MyResumeBigthingsAdapter(getActivity(), new ItemViewClick());
		lv_myresume_bigthings.setAdapter(bigthingsAdapter);
		
		// The global image loader must be configured before getInstance is used to display the
		// header picture. The options below use a placeholder for loading, empty and failed images
		// and cache on disk but not in memory.
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.picture_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.picture_default) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8)//设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(180)).build();
		imageLoader = ImageLoader.getInstance();
		
		bitmapUtil = new BitmapUtils(context);
		
		// Opens the work editor (host fragment index 1) for the tapped entry. It passes the bean,
		// mode 1, the entry's position and 1, then switches to tab 1; the position indexes
		// allResumeWorkBeans.
		lv_muresume_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MyResumeDetailActivity activity = (MyResumeDetailActivity) getActivity();
				MyResumeWorkExperienceFragment workExperienceFragment = (MyResumeWorkExperienceFragment) activity
						.getFragment().get(1);
				MyResumeWorkBean workBean = allResumeWorkBeans.get(position);
				workExperienceFragment.setData(workBean, 1, position, 1);
				activity.showTab(1);
			}
		});
		
		// Same flow for projects: the editor at host index 2 gets the tapped bean and its
		// position, then tab 2 is shown.
		lv_muresume_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MyResumeDetailActivity activity = (MyResumeDetailActivity) getActivity();
				MyResumeProjectExperienceFragment projectFragment = (MyResumeProjectExperienceFragment) activity
						.getFragment().get(2);
				MyResumeProjectBean projectBean = allResumeProjectBeans
						.get(position);
				projectFragment.setData(projectBean, 1, position, 1);
				activity.showTab(2);
			}
		});
		
		initListeners();//设置scroll监听事件，实现滚动之后显示简历概览主页
		return view;
	}
	
	@Override
	public void initData() {
		// The dialog opened here is dismissed in handler case 1 after every section has been
		// parsed.
		LoadingManager.getManager().showLoadingDialog(getActivity());
		readResum();
	}
	
	//设置评价信息
	public void setEvaluateMe(String string){
		tv_myresume_evaluate_me.setText(string);
	}
	
	//设置其他技能
	public void setSkill(List<MyResumeOtherSkillBean> beans){
		Log.i("tbt", "返回执行了执行了");
		// The list is cleared before copying so the incoming beans replace the old tags rather
		// than being appended; the tag adapter then takes its own copy.
		allOtherSkillBean.clear();
		allOtherSkillBean.addAll(beans);
		tagAdapter.clearAndAddAll(allOtherSkillBean);
	}
	
	//设置工作经历
	public void setWork(MyResumeWorkBean workBean, int type, int pos){
		// type 0 appends a new entry and type 1 replaces the entry at pos; any other type does
		// nothing. For example, with three entries, setWork(bean, 1, 2) replaces the third one.
		// The list height is recomputed because the ListView is sized to its children.
		if(type == 0){
			allResumeWorkBeans.add(workBean);
			workAdapter.notifyList(allResumeWorkBeans);
			setListViewHeightBasedOnChildren(lv_muresume_work);
			workAdapter.notifyDataSetChanged();
		}else if(type == 1){
			allResumeWorkBeans.set(pos, workBean);
			workAdapter.notifyList(allResumeWorkBeans);
			setListViewHeightBasedOnChildren(lv_muresume_work);
			workAdapter.notifyDataSetChanged();
		}
	}
	
	//删除工作经历
	public void delWork(int pos){
		// Removes by index, so pos must lie in 0..size-1. The height is recomputed after the
		// change so the list shrinks inside the scroll view.
		allResumeWorkBeans.remove(pos);
		workAdapter.notifyList(allResumeWorkBeans);
		setListViewHeightBasedOnChildren(lv_muresume_work);
		workAdapter.notifyDataSetChanged();
	}
	
	//设置项目经历
	public void setProject(MyResumeProjectBean projectBean, int type, int pos){
		// Same add (type 0) / replace (type 1) rules as setWork, applied to the project list.
		if(type == 0){
			allResumeProjectBeans.add(projectBean);
			projectAdapter.notifyList(allResumeProjectBeans);
			setListViewHeightBasedOnChildren(lv_muresume_project);
			projectAdapter.notifyDataSetChanged();
		}else if(type == 1){
			allResumeProjectBeans.set(pos, projectBean);
			projectAdapter.notifyList(allResumeProjectBeans);
			setListViewHeightBasedOnChildren(lv_muresume_project);
			projectAdapter.notifyDataSetChanged();
		}
	}
	
	//删除项目经历
	public void delProject(int pos){
		// Removes the project at pos and shrinks the list height to fit the remaining entries.
		allResumeProjectBeans.remove(pos);
		projectAdapter.notifyList(allResumeProjectBeans);
		setListViewHeightBasedOnChildren(lv_muresume_project);
		projectAdapter.notifyDataSetChanged();
	}
	
	/**
	 * ispublic is "0" when the resume is open and "1" when it is closed, and stays null until
	 * setUserInfo runs. agree holds the user record's isagree value, "1" or "0".
	 */
	private String ispublic, agree = "";
	
	@ViewInject(R.id.ll_resume_jichu)
	private LinearLayout ll_resume_jichu;
	@ViewInject(R.id.view_resume_jichu)
	private View view_resume_jichu;
	@ViewInject(R.id.tv_resume_jichu)
	private TextView tv_resume_jichu;
	@ViewInject(R.id.view_resume_jichu2)
	private View view_resume_jichu2;
	@ViewInject(R.id.tv_resume_jichu2)
	private TextView tv_resume_jichu2;
	
	@ViewInject(R.id.ll_resume_zengzhi)
	private LinearLayout ll_resume_zengzhi;
	@ViewInject(R.id.view_resume_zengzhi)
	private View view_resume_zengzhi;
	@ViewInject(R.id.tv_resume_zengzhi)
	private TextView tv_resume_zengzhi;
	@ViewInject(R.id.view_resume_zengzhi2)
	private View view_resume_zengzhi2;
	@ViewInject(R.id.tv_resume_zengzhi2)
	private TextView tv_resume_zengzhi2;
	
	@ViewInject(R.id.tv_resumeDay)
	private TextView tv_resumeDay;
	
	@ViewInject(R.id.tv_myresume_seeNum)
	private TextView tv_myresume_seeNum;
	
	@ViewInject(R.id.ll_resume_agree)
	private LinearLayout ll_resume_agree;
	@ViewInject(R.id.ll_resume_agree2)
	private LinearLayout ll_resume_agree2;
	@ViewInject(R.id.iv_resume_agree)
	private ImageView iv_resume_agree;
	@ViewInject(R.id.iv_resume_agree2)
	private ImageView iv_resume_agree2;
	
	/**
	 * Resume id taken from the user record and sent with the refresh request.
	 */
	private String rid = "";

	//设置用户的基本资料
	public void setUserInfo(List<MyResumeUserBean> resumeUserBeans){
		// Only the first record is used; the handler calls this only when the list is non-empty.
		MyResumeUserBean userBean = resumeUserBeans.get(0);
			
		rid = userBean.rid;
		
		ispublic = userBean.ispublic;//是否公开简历，1未开启，0开启
		
		agree = userBean.isagree;
		// isagree "1" shows the agree image on both header copies; any other value shows the
		// alternate image.
		if(userBean.isagree.equals("1")){
			iv_resume_agree.setImageResource(R.drawable.img_resume_agree);
			iv_resume_agree2.setImageResource(R.drawable.img_resume_agree);
		}else {
			iv_resume_agree.setImageResource(R.drawable.zaiyiqi_wdj);
			iv_resume_agree2.setImageResource(R.drawable.zaiyiqi_wdj);
		}
		
		// Falls back to the cached login user's name when the resume has no real name.
		if(TextUtils.isEmpty(userBean.realname)){
			tv_muresume_username.setText(CacheManager.instance().getUserBean().getUsername());
		}else {
			tv_muresume_username.setText(userBean.realname);
		}
		
		// An empty view count shows "0". A count of 1000 or more is shown as whole thousands with
		// "K", truncated, so 1999 shows "1K" and 25400 shows "25K". A non-numeric value fails
		// parseInt and is shown as is through the catch.
		if(TextUtils.isEmpty(userBean.viewnum)){
			tv_myresume_seeNum.setText("0");
		}else {
			try {
				if(Integer.parseInt(userBean.viewnum)>=1000){
					tv_myresume_seeNum.setText(Integer.parseInt(userBean.viewnum)/1000+"K");
				}else {
					tv_myresume_seeNum.setText(userBean.viewnum);
				}
			} catch (Exception e) {
				tv_myresume_seeNum.setText(userBean.viewnum);
			}
		}
		
		// An empty viptime shows "0" days.
		if(TextUtils.isEmpty(userBean.viptime)){
			tv_resumeDay.setText("0");
		}else {
			tv_resumeDay.setText(userBean.viptime);
		}
		
		
		// An empty company or duty falls back to the cached user's value; any exception is
		// swallowed and the old text is kept.
		if(TextUtils.isEmpty(userBean.cname)){
			try {
				tv_muresume_companyname.setText(CacheManager.instance().getUserBean().getCompanyname());
			} catch (Exception e) {
			}
		}else {
			tv_muresume_companyname.setText(userBean.cname);
		}
		
		if(TextUtils.isEmpty(userBean.duty)){
			try {
				tv_muresume_duty.setText(CacheManager.instance().getUserBean().getDuty());
			} catch (Exception e) {
			}
		}else {
			tv_muresume_duty.setText(userBean.duty);
		}
		
		// The header picture always comes from the cached user's headpic path appended to a fixed
		// base address, not from the resume record.
		imageLoader.displayImage("http://www.yiqi.example/"+CacheManager.instance().getUserBean().getHeadpic(), iv_muresume_headpic, options);
		
		// sex "1" shows the male label; any other value shows the female label.
		if(userBean.sex.equals("1")){
			tv_myresume_user_sex.setText("男");
		}else {
			tv_myresume_user_sex.setText("女");
		}
		
		// Age is the current four-digit year minus the first four characters of birthday, a plain
		// year difference that ignores whether the birthday has passed this year: a birth year 30
		// lower than the current year gives 30.
		String format = "yyyy";
		// Dividing by 1000 and multiplying back only drops the milliseconds; the formatted year is
		// the same.
		long nowDate = (System.currentTimeMillis() / 1000);
		String time = nowDate + "";
		Long timestamp = Long.parseLong(time) * 1000;
		String newDate = new SimpleDateFormat(format).format(new Date(timestamp));
		// A birthday that is null, shorter than four characters or not numeric throws here, and
		// the age is left blank.
		try {
			int bir = Integer.parseInt(newDate)-Integer.parseInt(userBean.birthday.substring(0, 4));
			tv_myresume_user_age.setText(bir+"");
		} catch (Exception e) {
			tv_myresume_user_age.setText("");
		}
		
		tv_myresume_user_yearsname.setText(userBean.yearsname);
		tv_myresume_user_educatname.setText(userBean.educatname);
		tv_myresume_user_nowaddrname.setText(userBean.nowaddrname);
		tv_myresume_user_tel.setText(userBean.tel);
		tv_myresume_user_email.setText(userBean.email);
		
		// Only a non-empty intro overwrites the shown self-evaluation and the intro field.
		if(!TextUtils.isEmpty(userBean.intro)){
			intro = userBean.intro;
			tv_myresume_evaluate_me.setText(userBean.intro);
		}
		
		// tags is split on "|" (escaped because split takes a regex). In each piece the last
		// character 1, 2 or 3 becomes the level and the rest becomes the name, so "Java3|Excel1"
		// gives Java at level 3 and Excel at level 1. A piece ending in any other character is
		// dropped.
		String tags = userBean.tags;//技能标签，以“|”分隔，末位数字为熟练程度
		if(!TextUtils.isEmpty(tags)){
			String[] str = tags.split("\\|");
			Log.i("tft", tags);
			for (int i=0; i<str.length;i++) {
				Log.i("tft", "str"+i+"--->"+str[i]);
				if(str[i].substring(str[i].length()-1, str[i].length()).equals("1")){
					MyResumeOtherSkillBean otherSkill = new MyResumeOtherSkillBean();
					otherSkill.name = str[i].substring(0, str[i].length()-1);
					otherSkill.type = "1";
					allOtherSkillBean.add(otherSkill);
				}else if(str[i].substring(str[i].length()-1, str[i].length()).equals("2")){
					MyResumeOtherSkillBean otherSkill = new MyResumeOtherSkillBean();
					otherSkill.name = str[i].substring(0, str[i].length()-1);
					otherSkill.type = "2";
					allOtherSkillBean.add(otherSkill);
				}else if(str[i].substring(str[i].length()-1, str[i].length()).equals("3")){
					MyResumeOtherSkillBean otherSkill = new MyResumeOtherSkillBean();
					otherSkill.name = str[i].substring(0, str[i].length()-1);
					otherSkill.type = "3";
					allOtherSkillBean.add(otherSkill);
				}
			}
			tagAdapter.clearAndAddAll(allOtherSkillBean);
		}
		// The switch is checked when the resume is open ("0") and unchecked otherwise.
		if(ispublic.equals("0")){
			toggleButton.setChecked(true);
		}else {
			toggleButton.setChecked(false);
		}
	}
	
	//设置用户的基本资料
	public void setUserInfor(MyResumeUserBean userBean){
		// Keeps the edited record as element 0, so the info editor later opens with the latest
		// values.
		if(resumeUserBeans.size() == 0){
			resumeUserBeans.add(userBean);
		}else {
			resumeUserBeans.set(0, userBean);
		}
		
		// Unlike setUserInfo, the name is set without a cached fallback, and the picture, counts,
		// tags and switch are left unchanged.
		tv_muresume_username.setText(userBean.realname);
		
		if(TextUtils.isEmpty(userBean.cname)){
			try {
				tv_muresume_companyname.setText(CacheManager.instance().getUserBean().getCompanyname());
			} catch (Exception e) {
			}
		}else {
			tv_muresume_companyname.setText(userBean.cname);
		}
		
		if(TextUtils.isEmpty(userBean.duty)){
			try {
				tv_muresume_duty.setText(CacheManager.instance().getUserBean().getDuty());
			} catch (Exception e) {
			}
		}else {
			tv_muresume_duty.setText(userBean.duty);
		}
		
		if(userBean.sex.equals("1")){
			tv_myresume_user_sex.setText("男");
		}else {
			tv_myresume_user_sex.setText("女");
		}
		
		// Same year-difference age calculation as in setUserInfo; a malformed birthday clears the
		// age.
		String format = "yyyy";
		long nowDate = (System.currentTimeMillis() / 1000);
		String time = nowDate + "";
		Long timestamp = Long.parseLong(time) * 1000;
		String newDate = new SimpleDateFormat(format).format(new Date(timestamp));
		try {
			Log.i("tbt", "现在日期--》"+newDate+"年龄日期--》"+userBean.birthday.substring(0, 4));
			int bir = Integer.parseInt(newDate)-Integer.parseInt(userBean.birthday.substring(0, 4));
			tv_myresume_user_age.setText(bir+"");
		} catch (Exception e) {
			tv_myresume_user_age.setText("");
		}
		
		tv_myresume_user_yearsname.setText(userBean.yearsname);
		tv_myresume_user_educatname.setText(userBean.educatname);
		tv_myresume_user_nowaddrname.setText(userBean.nowaddrname);
		tv_myresume_user_tel.setText(userBean.tel);
		tv_myresume_user_email.setText(userBean.email);
	}

	@Override
	public void onClick(View v) {
		// Host fragment indexes used below: 1 work, 2 projects, 3 self-evaluation, 4 skills, 5
		// basic info.
		MyResumeDetailActivity activity = (MyResumeDetailActivity) getActivity();
		
	    Intent intent;
	    
		switch (v.getId()) {
		
		case R.id.iv_back:
			// Broadcasts "com.headpic" with isheadpic "load" before the activity finishes.
			Intent intent5 = new Intent();
			intent5.setAction("com.headpic");
			intent5.putExtra("isheadpic", "load");
			getActivity().sendBroadcast(intent5);
			getActivity().finish();
			break;
			
		case R.id.toggleButton:
			// The switch is disabled until handler case 3 re-enables it. The request asks for the
			// opposite state, so open ("0") sends "1" to close it and closed sends "0" to open it.
			// An empty ispublic, meaning the user info has not loaded, sends nothing.
			if(TextUtils.isEmpty(ispublic)){
				toggleButton.setEnabled(false);
			}else {
				if(ispublic.equals("0")){
					toggleButton.setEnabled(false);
					openResumes("1");
				}else if(ispublic.equals("1")){
					toggleButton.setEnabled(false);
					openResumes("0");
				}
			}
			break;
			
		case R.id.tv_show:
			// Opens the web page for the current user by appending the cached user code to a fixed
			// path.
			intent = new Intent(getActivity(), ReadNameTopWebView.class);
			intent.putExtra("url", "http://www.yiqi.example/home/gs/resum/id/"+CacheManager.instance().getUserBean().getCode());
			intent.putExtra("title", "我的轨迹履历");
			intent.putExtra("isshow4", "1");
			startActivity(intent);
			break;
			
		case R.id.ll_resume_agree:
		case R.id.ll_resume_agree2:
			// Requests the opposite agree value; the local state and images change only in handler
			// case 6 once the server accepts.
			if(agree.equals("1")){
				argeeMent("0");
			}else if(agree.equals("0")){
				argeeMent("1");
			}
			break;
			
		case R.id.tv_resume_jichu:
		case  R.id.tv_resume_jichu2:
			// Both tab headers, the inline one and the "2" copy, are restyled together so they
			// always show the same selected tab; the view then scrolls to the top.
			tv_resume_jichu.setTextColor(Color.parseColor("#8dc300"));
			tv_resume_zengzhi.setTextColor(Color.BLACK);
			view_resume_jichu.setBackgroundColor(Color.parseColor("#8dc300"));
			view_resume_zengzhi.setBackgroundColor(Color.WHITE);
			ll_resume_jichu.setVisibility(View.VISIBLE);
			ll_resume_zengzhi.setVisibility(View.GONE);
			tv_resume_jichu2.setTextColor(Color.parseColor("#8dc300"));
			tv_resume_zengzhi2.setTextColor(Color.BLACK);
			view_resume_jichu2.setBackgroundColor(Color.parseColor("#8dc300"));
			view_resume_zengzhi2.setBackgroundColor(Color.WHITE);
			scrollView.smoothScrollTo(0, 0);
			break;
			
		case R.id.tv_resume_zengzhi:
		case R.id.tv_resume_zengzhi2:
			// Mirror of the basic tab: shows the value-added section, hides the basic one and
			// syncs both header copies.
			tv_resume_zengzhi.setTextColor(Color.parseColor("#8dc300"));
			tv_resume_jichu.setTextColor(Color.BLACK);
			view_resume_jichu.setBackgroundColor(Color.WHITE);
			view_resume_zengzhi.setBackgroundColor(Color.parseColor("#8dc300"));
			ll_resume_zengzhi.setVisibility(View.VISIBLE);
			ll_resume_jichu.setVisibility(View.GONE);
			tv_resume_zengzhi2.setTextColor(Color.parseColor("#8dc300"));
			tv_resume_jichu2.setTextColor(Color.BLACK);
			view_resume_jichu2.setBackgroundColor(Color.WHITE);
			view_resume_zengzhi2.setBackgroundColor(Color.parseColor("#8dc300"));
			scrollView.smoothScrollTo(0, 0);
			break;
		case R.id.ll_resume_byzx:
			// Opens a fixed page in the web view with its own title.
			intent = new Intent(getActivity(), ReadNameTopWebView.class);
			intent.putExtra("url", "http://www.yiqi.example/home/gs/resum1/id/38ad81f756cf4acac2736d5daf47cc11");
			intent.putExtra("title", "本月之星");
			startActivity(intent);
			break;
			
		case R.id.iv_myresume_info:
			// With no user record loaded, get(0) throws, the editor receives no data, and the tab
			// is shown anyway.
			MyResumeInformationFragment fragment = (MyResumeInformationFragment) activity.getFragment().get(5);
			try {
				fragment.setData(resumeUserBeans.get(0), 1);
			} catch (Exception e) {
			}
			activity.showTab(5);
			break;
			
		case R.id.iv_myresume_position:
			// Position intentions are edited in a separate activity; the extra "intention" = "1"
			// is passed to it.
			Intent intent4 = new Intent(getActivity(), MyPositionIntentionActivity.class);
			intent4.putExtra("intention", "1");
			startActivity(intent4);
			break;
			
		case R.id.iv_myresume_work:
			MyResumeWorkExperienceFragment workExperienceFragment = (MyResumeWorkExperienceFragment) activity.getFragment().get(1);
			// setData2(1, 0) opens the work editor without an existing entry, unlike item clicks,
			// which pass a bean and its position.
			workExperienceFragment.setData2(1, 0);
			activity.showTab(1);
			break;
			
		case R.id.iv_myresume_project:
			MyResumeProjectExperienceFragment projectFragment = (MyResumeProjectExperienceFragment) activity.getFragment().get(2);
			// Opens the project editor the same way, with no entry selected.
			projectFragment.setData2(1, 0);
			activity.showTab(2);
			break;
			
		case R.id.iv_myresume_evaluate_me:
			MyResumeEvaluateMeFragment evaluateMeFragment = (MyResumeEvaluateMeFragment) activity.getFragment().get(3);
			// The editor is seeded with the text currently shown, not with the intro field.
			evaluateMeFragment.setData(tv_myresume_evaluate_me.getText().toString(), 1);
			activity.showTab(3);
			break;
			
		case R.id.iv_muresume_educational:
			// Education and languages share one activity; "select" picks the section, "1" for
			// education and "2" for languages.
			Intent intent2 = new Intent(getActivity(), MyEducationBackgroundActivity.class);
			intent2.putExtra("resume", "1");
			intent2.putExtra("select", "1");
			startActivity(intent2);
			break;
			
		case R.id.iv_myresume_language:
			Intent intent3 = new Intent(getActivity(), MyEducationBackgroundActivity.class);
			intent3.putExtra("resume", "1");
			intent3.putExtra("select", "2");
			startActivity(intent3);
			break;
			
		case R.id.iv_myresume_other_skill:
			// The editor is given the same list object this fragment holds, not a copy.
			MyResumeOtherSkillFragment otherSkillFragment = (MyResumeOtherSkillFragment) activity.getFragment().get(4);
			Log.i("tbt", "zhuallsize-->"+allOtherSkillBean.size());
			otherSkillFragment.setData(allOtherSkillBean, 1);
			activity.showTab(4);
			break;
			
		case R.id.iv_myresume_bigthings:
			intent = new Intent(getActivity(), MyResumeBigthingsActivity.class);
			startActivity(intent);
			break;
		
		case R.id.ll_myresume_refresh:
			// A refresh is sent only after setUserInfo has set ispublic; it sends type "fresh"
			// with the resume id, and the reply arrives as handler case 2.
			if(TextUtils.isEmpty(ispublic)){
				
			}else {
				optResumes("fresh", rid);
			}
			break;
			
		case R.id.ll_myresume_goto:
			// Starts the main activity, broadcasts "com.releasSuccess" with type "2", then
			// finishes this activity.
			Intent intent6 = new Intent(getActivity(), MainActivity.class);
			context.startActivity(intent6);
			Intent intent7 = new Intent();
			intent7.setAction("com.releasSuccess");
			intent7.putExtra("type", "2");
			context.sendBroadcast(intent7);
			getActivity().finish();
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The receiver is registered before the base class builds the view, so a reload broadcast
		// can be handled as soon as the view exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_RESUME);
		registerViewReceiver(new MyReceiver(), filter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	//让ListView自适应高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is created and measured with unspecified constraints (0, 0) so it reports its
		// natural height; these heights are summed.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows of 120 px with a 2 px divider
		// give 360 + 2 * 2 = 364 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so work
	 * posted from the worker threads runs here and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// errcode 0 means success; "errmsg" then holds an object whose keys "a" to "g"
					// are the resume sections.
					if (jsonObject.getInt("errcode") == 0) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("errmsg");
						
						// The user section is applied only on the first load; a re-read keeps the
						// existing header.
						if(TextUtils.isEmpty(isLoadResume)){
							try {
								JSONArray arraya = jsonObject2.getJSONArray("a");
								for (int i = 0; i < arraya.length(); i++) {
									String strA = arraya.getJSONObject(i).toString();
									MyResumeUserBean resumeUserBean = new Gson().fromJson(strA, MyResumeUserBean.class);
									resumeUserBeans.add(resumeUserBean);
								}
								
								if(resumeUserBeans.size() != 0){
									setUserInfo(resumeUserBeans);
								}
							} catch (Exception e) {
								// If section "a" is missing or malformed, the header falls back to
								// the cached user's real name and picture.
								try {
									tv_muresume_username.setText(CacheManager.instance().getUserBean().getRealname());
									imageLoader.displayImage("http://www.yiqi.example/"+CacheManager.instance().getUserBean().getHeadpic(), iv_muresume_headpic, options);
								} catch (Exception e2) {
								}
							}
						}
						
						//工作经历
						if(TextUtils.isEmpty(isLoadResume)){
							// Each section sits in its own try so a missing key skips only that
							// section; work entries are appended only on the first load.
							try {
								JSONArray arrayb = jsonObject2.getJSONArray("b");
								for (int j = 0; j < arrayb.length(); j++) {
									String strB = arrayb.getJSONObject(j).toString();
									MyResumeWorkBean workBean = new Gson().fromJson(strB, MyResumeWorkBean.class);
									allResumeWorkBeans.add(workBean);
								}
								
								workAdapter.notifyList(allResumeWorkBeans);
								setListViewHeightBasedOnChildren(lv_muresume_work);
								workAdapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}
						
						//项目经历
						if(TextUtils.isEmpty(isLoadResume)){
							// Projects, like work, are appended only on the first load because the
							// receiver does not clear them.
							try {
								JSONArray arrayc = jsonObject2.getJSONArray("c");
								for (int k = 0; k < arrayc.length(); k++) {
									String strC = arrayc.getJSONObject(k).toString();
									MyResumeProjectBean projectBean = new Gson().fromJson(strC, MyResumeProjectBean.class);
									allResumeProjectBeans.add(projectBean);
								}
								
								projectAdapter.notifyList(allResumeProjectBeans);
								setListViewHeightBasedOnChildren(lv_muresume_project);
								projectAdapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}
						
						//教育经历
						try {
							JSONArray arrayd = jsonObject2.getJSONArray("d");
							for (int l = 0; l < arrayd.length(); l++) {
								String strD = arrayd.getJSONObject(l).toString();
								MyResumeEducationBean educationBean = new Gson().fromJson(strD, MyResumeEducationBean.class);
								allEducationBeans.add(educationBean);
							}
							
							educationAdapter.notifyList(allEducationBeans);
							setListViewHeightBasedOnChildren(lv_muresume_educational);
							educationAdapter.notifyDataSetChanged();
							Log.i("trt", "执行教育经历！");
						} catch (Exception e) {
						}
						
						//语言能力
						try {
							JSONArray arraye = jsonObject2.getJSONArray("e");
							for (int m = 0; m < arraye.length(); m++) {
								JSONObject languageObject = arraye.getJSONObject(m);
								String lang = languageObject.getString("lang");
								allLanguage.add(lang);
							}
							
							// Joins the names with "、" and no leading separator: ["English",
							// "French"] gives "English、French"; an empty list gives "".
							StringBuffer sb = null;
							if(allLanguage.size() != 0){
								sb = new StringBuffer();
								for (int j = 0; j < allLanguage.size(); j++) {
									if(j==0){
										sb.append(allLanguage.get(j));
									}else {
										sb.append("、"+allLanguage.get(j));
									}
								}
							}
							tv_myresume_language.setText(sb == null ? "" : sb.toString());
						} catch (Exception e) {
						}
						
						//应聘意向
						try {
							JSONArray arrayf = jsonObject2.getJSONArray("f");
							for (int n = 0; n < arrayf.length(); n++) {
								String strF = arrayf.getJSONObject(n).toString();
								MyResumePositionIntentBean positionIntentBean = new Gson().fromJson(strF, MyResumePositionIntentBean.class);
								allPositionIntentBeans.add(positionIntentBean);
							}
							
							positionAdapter.notifyList(allPositionIntentBeans);
							setListViewHeightBasedOnChildren(lv_muresume_position);
							positionAdapter.notifyDataSetChanged();
						} catch (Exception e) {
						}
						
						//大事记
						try {
							Log.i("rrreerr", "执行了");
							JSONArray arrayg = jsonObject2.getJSONArray("g");
							for (int g = 0; g < arrayg.length(); g++) {
								String strG = arrayg.getJSONObject(g).toString();
								MyResumeBigthingsBean bigthingsBean = new Gson().fromJson(strG, MyResumeBigthingsBean.class);
								bigthingsBeans.add(bigthingsBean);
							}
							
							bigthingsAdapter.notifyList(bigthingsBeans);
							setListViewHeightBasedOnChildren(lv_myresume_bigthings);
							bigthingsAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							Log.i("rrreerr", "错误了"+e.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The progress bar and loading dialog are cleared after every section, even when
				// the reply is not valid JSON.
				ll_progress.setVisibility(View.GONE);
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String json2 = (String) msg.obj;
				// Reports the refresh result in a dialog; no other state changes.
				try {
					JSONObject jsonObject = new JSONObject(json2);
					if (jsonObject.getInt("errcode") == 0) {
						final ThreeBtnDialog ad = new ThreeBtnDialog(context);
						ad.setTitle("温馨提示");
						ad.setMessage("简历刷新成功！");
						ad.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ad.dismiss();
							}
						});
					} else {
						final ThreeBtnDialog ad = new ThreeBtnDialog(context);
						ad.setTitle("温馨提示");
						ad.setMessage("简历刷新失败，请稍后再试。");
						ad.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ad.dismiss();
							}
						});
					}
				} catch (Exception e) {
				}
				break;
			case 3:
				String json3 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json3);
					// On success, ispublic is flipped, the cached user's isopen is set to match
					// and the day count shows "0". On failure, the switch is reset to the
					// unchanged state; "0" means open and keeps it checked.
					if (jsonObject.getInt("errcode") == 0) {
						if(ispublic.equals("0")){
							ispublic = "1";
							CacheManager.instance().getUserBean().setIsopen("1");
							tv_resumeDay.setText("0");
							
							final ThreeBtnDialog ad = new ThreeBtnDialog(context);
							ad.setTitle("温馨提示");
							ad.setMessage("简历关闭成功！");
							ad.setNegativeButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ad.dismiss();
								}
							});
							
						}else if(ispublic.equals("1")){
							ispublic = "0";
							CacheManager.instance().getUserBean().setIsopen("0");
							tv_resumeDay.setText("0");
							
							final ThreeBtnDialog ad = new ThreeBtnDialog(context);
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
						
						if(ispublic.equals("0")){
							toggleButton.setChecked(true);
							
							final ThreeBtnDialog ad = new ThreeBtnDialog(context);
							ad.setTitle("温馨提示");
							ad.setMessage("简历关闭失败！");
							ad.setNegativeButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ad.dismiss();
								}
							});
							
						}else if(ispublic.equals("1")){
							toggleButton.setChecked(false);
							
							final ThreeBtnDialog ad = new ThreeBtnDialog(context);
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
					// On an unreadable reply the switch again mirrors ispublic.
					toggleButton.setChecked("0".equals(ispublic));
				}
				// Re-enabled on every path, undoing the disable done in onClick.
				toggleButton.setEnabled(true);
				break;
			case 4:
				String json4 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json4);
					if (jsonObject.getInt("errcode") == 0) {
						// Removes the entry recorded in bigthingPos only after the server
						// confirms; a failed delete shows a toast and leaves the list unchanged.
						bigthingsBeans.remove(bigthingPos);
						bigthingsAdapter.notifyList(bigthingsBeans);
						setListViewHeightBasedOnChildren(lv_myresume_bigthings);
						bigthingsAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
				
			case 6:
				String json6 = (String) msg.obj;
				 try {
					JSONObject jsonObject = new JSONObject(json6);
					if (jsonObject.getInt("errcode") == 0) {
						// On success the agree state flips between "1" and "0" and both header
						// images switch with it; on failure the server's errmsg text is shown as a
						// toast.
						if(agree.equals("1")){
							agree = "0";
							iv_resume_agree.setImageResource(R.drawable.zaiyiqi_wdj);
							iv_resume_agree2.setImageResource(R.drawable.zaiyiqi_wdj);
						}else if(agree.equals("0")){
							agree = "1";
							iv_resume_agree.setImageResource(R.drawable.img_resume_agree);
							iv_resume_agree2.setImageResource(R.drawable.img_resume_agree);
						}
					} else {
						Toast.makeText(getActivity(), jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		}
	};

	// 在子线程进行联网操作,获取简历json数据
	private void readResum() {
		// The blocking request runs off the main thread; its raw reply, whether success or error,
		// reaches the handler as message 1.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.READRESUM);
				params.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());

				LoginProtocol loginProtocol = new LoginProtocol();
				String jsonString = loginProtocol.load(params);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = jsonString;
				handler.sendMessage(msg);
				Log.i("tbt", "读取简历" + jsonString);
			}
		});
	}
	
	// 刷新简历
	public void optResumes(final String type, final String rid) {
		
		// Sends the user code, the type (for example "fresh") and the resume id; the reply is
		// message 2.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.RESUMONE);
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("type", type);
				params.addBodyParameter("rid", rid);

				LoginProtocol loginProtocol = new LoginProtocol();
				String jsonString = loginProtocol.load(params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = jsonString;
				handler.sendMessage(msg);
				Log.i("tbt", "刷新简历" + jsonString);
			}
		});
	}
	
	//设置简历是否公开，1关闭，0开启
	public void openResumes(final String status){
		// status "1" closes the resume and "0" opens it; the reply is message 3.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.OPENRESUM);
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("status", status);

				LoginProtocol loginProtocol = new LoginProtocol();
				String jsonString = loginProtocol.load(params);

				Message msg = new Message();
				msg.what = 3;
				msg.obj = jsonString;
				handler.sendMessage(msg);
				Log.i("tbt", "公开简历" + jsonString);
			}
		});
	}
	
	//删除大事记
	public void delEvent(final String ids){
		// Deletes the milestone identified by ids; handler case 4 then removes the entry at
		// bigthingPos.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.DELEVENT);
				params.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				params.addBodyParameter("ids", ids);

				LoginProtocol loginProtocol = new LoginProtocol();
				String jsonString = loginProtocol.load(params);

				Message msg = new Message();
				msg.what = 4;
				msg.obj = jsonString;
				handler.sendMessage(msg);
				Log.i("tbt", "删除大事记" + jsonString);
			}
		});
	}
	
	//设置是否同意
	private void argeeMent(final String types) {
		// Sends the requested agree value; the reply is message 6.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.ARGEEMENT);
				params.addBodyParameter("code", CacheManager.instance()
						.getUserBean().getCode());
				params.addBodyParameter("types", types);

				LoginProtocol loginProtocol = new LoginProtocol();
				String jsonString = loginProtocol.load(params);

				Message msg = new Message();
				msg.what = 6;
				msg.obj = jsonString;
				handler.sendMessage(msg);
				Log.i("598", "是否同意---->" + jsonString);
			}
		});
	}
	
	/**
	 * Backs the flow layout of skill tags. It keeps its own list, so later changes to the
	 * fragment's list show up only after clearAndAddAll.
	 */
	class TagAdapter extends BaseAdapter {

        private final List<MyResumeOtherSkillBean> mDataList = new ArrayList<>();
        private final Context mContext;

        public TagAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView. Level "1", "2" and "3"
            // append the understand, master and expert labels; any other level leaves the row's
            // default text.
            View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item_job, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_tag);
            MyResumeOtherSkillBean otherSkillBean = mDataList.get(position);
            if(otherSkillBean.type.equals("1")){
            	textView.setText(otherSkillBean.name+" - 了解");
            }else if(otherSkillBean.type.equals("2")){
            	textView.setText(otherSkillBean.name+" - 掌握");
            }else if(otherSkillBean.type.equals("3")){
            	textView.setText(otherSkillBean.name+" - 精通");
            }
            return view;
        }

        public void onlyAddAll(List<MyResumeOtherSkillBean> datas) {
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents and notifies the layout once, through onlyAddAll.
         */
        public void clearAndAddAll(List<MyResumeOtherSkillBean> datas) {
            mDataList.clear();
            onlyAddAll(datas);
        }

    }
	
	/**
	 * Handles reload requests from other screens.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_RESUME.equals(action)){
				// Only an "addResume" extra equal to "load" triggers a reload; it sets
				// isLoadResume first so the handler skips the sections whose lists are not cleared
				// here.
				if(intent.getStringExtra("addResume").equals("load")){
					Log.i("trt", "接收到发送！");
					isLoadResume = "1";
					ll_progress.setVisibility(View.VISIBLE);
					allEducationBeans.clear();
					allLanguage.clear();
					allPositionIntentBeans.clear();
					bigthingsBeans.clear();
					Log.i("trt", "edu-->"+allEducationBeans.size()+"\\lan-->"+allLanguage.size());
					readResum();
				}
			}
		}
		
	}
	
	class ItemViewClick implements ViewCallBack{

		@Override
		public void onBtnClick(View btn, View resultView, Object object,
				final int position) {
			// The position is saved before the dialog opens, so handler case 4 knows which row to
			// remove once the delete succeeds.
			final MyResumeBigthingsBean bigthingsBean = (MyResumeBigthingsBean) object;
			bigthingPos = position;
			switch (btn.getId()) {
			case R.id.iv_readname_info_del:
				final TwoBtnDialog ad = new TwoBtnDialog(context);
				ad.setTitle("温馨提示");
				ad.setMessage("是否删除此条大事记？");
				// The button labelled cancel only closes the dialog; the confirm button closes it
				// and sends the delete request.
				ad.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						delEvent(bigthingsBean.ids);
					}
				});
				break;

			default:
				break;
			}
		}

		
	}
	
	/**
	 * Global loader instance, configured by initImageLoader before it is fetched.
	 */
	private ImageLoader imageLoader;//定义universalimageloader处理类
	/**
	 * Display options for the header picture, built in initView.
	 */
	private DisplayImageOptions options;//定义universalimageloader设置图片样式
	private BitmapUtils bitmapUtil;
	
	private void initListeners(){
		// A global layout listener waits until the headers have been laid out, so getHeight
		// returns real values instead of 0.
		ViewTreeObserver vto = ll_top.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    public void onGlobalLayout() { 
		        // The listener removes itself so the heights are captured and the scroll listener
		        // attached only once.
		        ll_top.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		        ll_top2.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		        height = ll_top.getHeight(); 
		        height2 = ll_top2.getHeight(); 
			    scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
					
					@Override
					public void onScrollChanged(MyScrollView view, int x, int y, int oldX, int oldY) {
						Log.i("scorll", "y--"+y+"、oldY--"+oldY);
						// Scrolling down shows the floating header once y reaches height.
						// Scrolling up keeps it only while y ≥ height + height2. With height 300
						// and height2 80: down at y 310 it shows, up at y 350 it hides, up at y
						// 400 it stays.
						if((y-oldY > 0)){
							if(y <= 0){
								ll_top_show.setVisibility(View.GONE);
							}else if(y > 0 && y < height) {
								ll_top_show.setVisibility(View.GONE);
							}else {
								ll_top_show.setVisibility(View.VISIBLE);
							}
						}else {
							if(y >= (height+height2)){
								ll_top_show.setVisibility(View.VISIBLE);
								return;
							}else {
								ll_top_show.setVisibility(View.GONE);
							}
						}
					}
				});
		    } 
		});
	}
	
	//universalimageloader初始化
		private void initImageLoader(Context context) {
			context.getExternalCacheDir();
			// Configures the shared loader: three low-priority threads, a 4 MB frequency-limited
			// memory cache, a 50 MB disk cache capped at 100 files with hash-code file names, LIFO
			// ordering so the newest requests load first, and a 5 s connect and 30 s read timeout.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.memoryCacheExtraOptions(480, 800)
					.threadPoolSize(3)
					 // 设置线程的优先级
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(4*1024*1024))
					.memoryCacheSize(4 * 1024*1024)
					 // 磁盘缓存的容量大小,50*1024*1024
					.discCacheSize(50 * 1024*1024)
					 // 设置硬盘存储的命名规则
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					// 设置图片下载和显示的工作队列排序
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					// 硬盘缓存上对文件的个数
					.discCacheFileCount(100)
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					 // 连接超时5s，读取超时30s
					.imageDownloader(new BaseImageDownloader(context,5 * 1000, 30 * 1000))
					.build();
			ImageLoader.getInstance().init(config);
		}

}
