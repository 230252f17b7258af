/*
 * Drives a wish-pool screen that takes one location fix, loads a summary for that position, and
 * then pages a task list below a header with sort and filter controls. Control runs from
 * startOnceLocation through onLocationChanged to mHandler, which stores the rounded coordinates
 * and place names and then calls wishTab. The wishTab reply (what 1 on handler) rebuilds the
 * header and requests page 1 of the list (what 2). Each list reply also asks for the filter tags
 * through getPersons (what 3) until one tag reply succeeds. The network calls run on a background
 * thread and post raw JSON back to handler. Header taps, the filter dialog, pull-to-refresh and a
 * broadcast all clear wishPoolBeans and reset pageNum to 1, while onLoadMore only advances the
 * page so its reply appends.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyGymActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.SearchActivity;
import com.zalsavex.yiqi.WishSupportCorpsActivity;
import com.zalsavex.yiqi.WishTaskActivity;
import com.zalsavex.yiqi.WishTaskDetailActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.SelectPositionBean;
import com.zalsavex.yiqi.modul.discovery.WishPoolBean;
import com.zalsavex.yiqi.modul.discovery.WishPoolHeadBean;
import com.zalsavex.yiqi.modul.discovery.WishPoolListTabBean;
import com.zalsavex.yiqi.modul.discovery.WishPoolTabBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.adapter.WishPoolAdapter;
import com.zalsavex.yiqi.view.adapter.WishPoolHeadAdapter;
import com.zalsavex.yiqi.view.dialog.TaskSelectDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.zalsavex.yiqi.xlist.view.XListView.IXListViewListener;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 心愿池Fragment
 */
public class WishPoolFragment extends BaseFragment implements OnClickListener, IXListViewListener, AMapLocationListener {

    /**
     * Action string matched by MyReceiver; onCreateView registers the receiver with a filter for
     * it.
     */
    private static final String ACTION_WISHPOOLFRAGMENT = "com.wishpoolfragment";
    private MyReceiver myReceiver;
    @ViewInject(R.id.xlv_wish)
    private XListView xlv_wish;

    //为Header 赋值
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * User code sent with the summary and list requests; it stays null if the cached user lookup
     * throws in initView.
     */
    private String code;
    /**
     * Read from the summary reply and shown in the header; initHeadView must run after it is set,
     * which the what 1 branch guarantees.
     */
    private String tasknum;//发布的任务数量
    /**
     * Amount from the summary reply's "money" key, shown in the header with a yuan suffix.
     */
    private String yfmoney;
    private WishPoolHeadAdapter headAdapter;

    // 综合 热度
    private TextView tv_head_wish_zonghe, tv_head_wish_redu;
    /**
     * Kept so initHeadView can remove the previous header before adding a new one, since the
     * header is rebuilt on every successful summary reply.
     */
    private View headView;
    //无数据提示
    private LinearLayout ll_notdata;

    private String isjsf;//用户是否有个人健身房
    private TextView tv_head_wish_select_shaixuan;//筛选

    /**
     * Sort flag sent as "heat": the 综合 tab sets it to an empty string and the 热度 tab sets it to
     * "1"; it stays null until either tab is tapped.
     */
    private String heat;
    private String circle;//1升序，2降序
    private ImageView iv_head_wish_select_circle;//
    /**
     * Amount sort flag with the same toggle as circle: null or "1" becomes "2" (down arrow),
     * anything else becomes "1" (up arrow).
     */
    private String money;//钱
    private ImageView iv_head_wish_select_money;

    @ViewInject(R.id.rl_content)
    private RelativeLayout rl_content;

    @ViewInject(R.id.ll_dingwei)
    private LinearLayout ll_dingwei; //点击重新定位的按钮

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Entries from the summary's "errmsg" array, fed to the horizontal RecyclerView in the header.
     */
    private List<WishPoolHeadBean> headBeans = new ArrayList<>();
    /**
     * Entries from the summary's "errmsg2" array; only the first one fills the gym card, and the
     * card is hidden when the list is empty.
     */
    private List<WishPoolHeadBean> headBeans2 = new ArrayList<>();
    /**
     * Rows of the task list; a page-1 request clears it first, and the page-2-and-later replies
     * are appended to it.
     */
    private List<WishPoolBean> wishPoolBeans = new ArrayList<>();
    /**
     * Tag groups from the getPersons reply, each with a title and its selectable tabs; the filter
     * dialog is built from them.
     */
    private List<WishPoolListTabBean> listTabBeans = new ArrayList<>();//筛选标签

    //筛选的内容
    private String city;//区
    private String sex;//性别
    private TaskSelectDialog dialog;
    /**
     * One selection record per tag group, handed to the dialog and replaced by the dialog's result
     * when the user confirms.
     */
    private List<SelectPositionBean> positionBeas = new ArrayList<>();
    private String selectAddressName;
    /**
     * Page number for the next kingTaskList call; page size is always 10 here.
     */
    private int pageNum = 1;

    /**
     * Set once a tag reply returns errcode 0, which stops later list replies from calling
     * getPersons again.
     */
    private boolean isLoadPersons = false;

    private TextView tv_head_wish_select_addres;

    /**
     * Inflates the layout, injects the annotated views, and sets up the location client, image
     * loader and list adapter. The header is not added here; it appears only after the first
     * successful summary reply.
     */
    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_wish_pool, null);
        ViewUtils.inject(this, view);
        try {
            code = CacheManager.instance().getUserBean().getCode();
        } catch (Exception e) {
        }

        locationClient = new AMapLocationClient(AppCommonUtil.getContext());
        locationOption = new AMapLocationClientOption();

        // 图片加载
        initImageLoader(getActivity());
        // Every avatar and gym image falls back to the same placeholder while loading, on an empty
        // URI and on failure, and is cached on disk but not in memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_my_headpic)
                .showImageForEmptyUri(R.drawable.img_my_headpic).showImageOnFail(R.drawable.img_my_headpic)
                .cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500)).bitmapConfig(Bitmap.Config.ALPHA_8)
                .displayer(new RoundedBitmapDisplayer(180)).build();
        imageLoader = ImageLoader.getInstance();

        adapter = new WishPoolAdapter(getActivity());
        xlv_wish.setAdapter(adapter);
        xlv_wish.setXListViewListener(this);
        // Both pull directions are enabled; pulling down calls onRefresh and pulling up calls
        // onLoadMore through the listener set above.
        xlv_wish.setPullLoadEnable(true);
        xlv_wish.setPullRefreshEnable(true);
        xlv_wish.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The first two list positions are treated as header rows, so position 2 maps
                    // to wishPoolBeans index 0. A tap on a header row gives a negative index,
                    // which throws and is swallowed by the catch.
                    WishPoolBean wishPoolBean = wishPoolBeans.get(position - 2);
                    Intent intent = new Intent(getActivity(), WishTaskDetailActivity.class);
                    // The detail screen receives the task id as "ids" and the participant count as
                    // "canyu".
                    intent.putExtra("ids", wishPoolBean.ids);
                    intent.putExtra("canyu", wishPoolBean.num);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // The relocate button is the only view here wired to onClick; the header controls are
        // wired in initHeadView.
        ll_dingwei.setOnClickListener(this);
        return view;
    }

    /**
     * 初始化Head View
     */
    public void initHeadView() {
        // Without this removal, each summary reply would stack another header above the list.
        if (headView != null) {
            xlv_wish.removeHeaderView(headView);
        }
        headView = inflater.inflate(R.layout.head_wish_pool, null);

        //配置headAdapter
        RecyclerView rclv_zhiyuan = (RecyclerView) headView.findViewById(R.id.rclv_zhiyuan);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rclv_zhiyuan.setLayoutManager(linearLayoutManager);
        // Header item clicks go to ItemViewClick, which handles only the ll_content view.
        headAdapter = new WishPoolHeadAdapter(getActivity(), new ItemViewClick());
        rclv_zhiyuan.setAdapter(headAdapter);

        ImageView iv_head_wish_headpic = (ImageView) headView.findViewById(R.id.iv_head_wish_headpic);
        TextView tv_head_wish_name = (TextView) headView.findViewById(R.id.tv_head_wish_name);
        TextView tv_head_wish_gonglue = (TextView) headView.findViewById(R.id.tv_head_wish_gonglue);
        TextView tv_head_wish_tasknum = (TextView) headView.findViewById(R.id.tv_head_wish_tasknum);
        TextView tv_head_wish_status = (TextView) headView.findViewById(R.id.tv_head_wish_status);
        LinearLayout ll_head_wish_task = (LinearLayout) headView.findViewById(R.id.ll_head_wish_task);

        LinearLayout ll_head_wish_huisuo = (LinearLayout) headView.findViewById(R.id.ll_head_wish_huisuo);
        RelativeLayout rl_head_wish_jsf = (RelativeLayout) headView.findViewById(R.id.rl_head_wish_jsf);
        ImageView iv_head_wish_jsfpic = (ImageView) headView.findViewById(R.id.iv_head_wish_jsfpic);
        TextView tv_head_wish_jsfname = (TextView) headView.findViewById(R.id.tv_head_wish_jsfname);

        // 筛选与排序
        LinearLayout ll_head_wish_select_shaixuan = (LinearLayout) headView.findViewById(R.id.ll_head_wish_select_shaixuan);
        tv_head_wish_select_shaixuan = (TextView) headView.findViewById(R.id.tv_head_wish_select_shaixuan);
        tv_head_wish_zonghe = (TextView) headView.findViewById(R.id.tv_head_wish_zonghe);
        tv_head_wish_redu = (TextView) headView.findViewById(R.id.tv_head_wish_redu);
        LinearLayout ll_head_wish_select_circle = (LinearLayout) headView.findViewById(R.id.ll_head_wish_select_circle);
        iv_head_wish_select_circle = (ImageView) headView.findViewById(R.id.iv_head_wish_select_circle);
        LinearLayout ll_head_wish_select_money = (LinearLayout) headView.findViewById(R.id.ll_head_wish_select_money);
        iv_head_wish_select_money = (ImageView) headView.findViewById(R.id.iv_head_wish_select_money);
        ll_notdata = (LinearLayout) headView.findViewById(R.id.ll_notdata);

        //头部增加放大镜
        ImageView iv_search = (ImageView) headView.findViewById(R.id.iv_search);
        //增加人脉变现攻略的点击
        LinearLayout ll_head_wish_gonglue = (LinearLayout) headView.findViewById(R.id.ll_head_wish_gonglue);

        //人脉变现攻略的标签
        tv_head_wish_gonglue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_head_wish_gonglue.getPaint().setAntiAlias(true);//抗锯齿

        //为UI赋值
        tv_head_wish_name.setText(CacheManager.instance().getUserBean().getUsername());
        // The avatar path from the cached user is appended to a fixed base URL; initHeadView
        // assumes a cached user, unlike initView, which guards the lookup.
        imageLoader.displayImage("http://www.wishpool.example/" + CacheManager.instance().getUserBean().getHeadpic(),
                iv_head_wish_headpic, options);
        tv_head_wish_tasknum.setText(tasknum);

        // Shows the raw "money" string from the summary followed by 元.
        tv_head_wish_status.setText(yfmoney + "元");

        // The header adapter receives the list object itself, so later clears of headBeans affect
        // what it holds.
        headAdapter.notifyList(headBeans);
        headAdapter.notifyDataSetChanged();

        // The gym block depends only on whether errmsg2 had entries, not on the isjsf flag.
        if (headBeans2.size() != 0) {
            ll_head_wish_huisuo.setVisibility(View.VISIBLE);
            tv_head_wish_jsfname.setText(headBeans2.get(0).shopname);
            imageLoader.displayImage("http://www.wishpool.example/" + headBeans2.get(0).jsfpic, iv_head_wish_jsfpic,
                    options);
        } else {
            ll_head_wish_huisuo.setVisibility(View.GONE);
        }

        //为UI增加点击事件
        rl_head_wish_jsf.setOnClickListener(this);
        tv_head_wish_gonglue.setOnClickListener(this);
        ll_head_wish_task.setOnClickListener(this);
        ll_head_wish_select_shaixuan.setOnClickListener(this);
        ll_head_wish_select_circle.setOnClickListener(this);
        ll_head_wish_select_money.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        ll_head_wish_gonglue.setOnClickListener(this);
        tv_head_wish_zonghe.setOnClickListener(this);
        tv_head_wish_redu.setOnClickListener(this);
        // The header is added last, after its views are filled and wired, so it shows the current
        // summary values.
        xlv_wish.addHeaderView(headView);
    }

    /**
     * 查询定位服务是否开启
     */
    @SuppressWarnings("static-access")
    public static final boolean isOPen(final Context context) {
        // Location services count as on when either the GPS or the network provider is enabled.
        // For example, GPS off with network on still returns true.
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps || network) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Nothing is loaded for a signed-out user; the list stays empty and no location is
        // requested.
        boolean islogin = CacheManager.instance().isLogin();
        if (!islogin) {
            return;
        }
        //        判断是否开启定位
        if (isOPen(getActivity())) {
            // The loading dialog stays up through the whole chain of location, summary and list,
            // and is dismissed in the list reply branch or on a summary failure.
            LoadingManager.getManager().showLoadingDialog(getActivity());
            startOnceLocation();
        } else {
            // With location off, the list is hidden behind the relocate button until a later
            // summary reply shows it again.
            ll_dingwei.setVisibility(View.VISIBLE);
            xlv_wish.setVisibility(View.GONE);
            final TwoBtnDialog fangqiDialog = new TwoBtnDialog(getActivity());
            fangqiDialog.setTitle("温馨提示");
            fangqiDialog.setMessage("您没有开启定位服务，是否马上去开启？");
            // The button labelled 取消 only closes the dialog, and the one labelled 确定 opens the
            // system location settings with request code 0.
            fangqiDialog.setPositiveButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fangqiDialog.dismiss();
                }
            });
            fangqiDialog.setImagevisibility();
            fangqiDialog.setNegativeButton("确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fangqiDialog.dismiss();
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(i, 0);
                }
            });
        }
    }

    /**
     * Routes every click from the header, the relocate button and the search icon. Each sort or
     * filter change follows the same pattern: update the flag, clear the rows, set the page to 1
     * and request 10 rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_search:
            //跳转到搜索界面
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
            //统计搜索事件
            MobclickAgent.onEvent(getActivity(), "search");
            break;
        // Same flow as initData, so the user can retry after turning location on.
        case R.id.ll_dingwei:
            //            判断是否开启定位
            if (isOPen(getActivity())) {
                LoadingManager.getManager().showLoadingDialog(getActivity());
                startOnceLocation();
            } else {
                ll_dingwei.setVisibility(View.VISIBLE);
                xlv_wish.setVisibility(View.GONE);
                final TwoBtnDialog fangqiDialog = new TwoBtnDialog(getActivity());
                fangqiDialog.setTitle("温馨提示");
                fangqiDialog.setMessage("您没有开启定位服务，是否马上去开启？");
                fangqiDialog.setPositiveButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fangqiDialog.dismiss();
                    }
                });
                fangqiDialog.setImagevisibility();
                fangqiDialog.setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fangqiDialog.dismiss();
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(i, 0);
                    }
                });
            }
            break;
        case R.id.ll_head_wish_gonglue:
        case R.id.tv_head_wish_gonglue:
            //变现攻略
            Intent i2 = new Intent(getActivity(), ReadNameTopWebView.class);
            i2.putExtra("url", "http://www.wishpool.example/newhtml/youhq/miji.html");
            i2.putExtra("title", "人脉变现攻略");
            startActivity(i2);
            break;
        case R.id.ll_head_wish_task:
            //任务管理
            Intent i = new Intent(getActivity(), WishTaskActivity.class);
            startActivity(i);
            break;
        case R.id.rl_head_wish_jsf:
            //个人健身房
            Intent i3 = new Intent(getActivity(), MyGymActivity.class);
            startActivity(i3);
            break;
        // Choosing 综合 highlights it and greys 热度; the empty heat value is sent with the next
        // request.
        case R.id.tv_head_wish_zonghe:
            tv_head_wish_zonghe.setTextColor(Color.parseColor("#93cc56"));
            tv_head_wish_redu.setTextColor(Color.parseColor("#797979"));
            // The two tabs do not show the loading dialog, unlike the circle and money toggles,
            // but the list reply still dismisses any open one.
            heat = "";
            //发起网络请求，重置心愿池列表的内容
            wishPoolBeans.clear();
            pageNum = 1;

            kingTaskList(pageNum, 10);
            break;
        case R.id.tv_head_wish_redu:
            tv_head_wish_redu.setTextColor(Color.parseColor("#93cc56"));
            tv_head_wish_zonghe.setTextColor(Color.parseColor("#797979"));
            heat = "1";
            //发起网络请求，重置心愿池列表的内容
            wishPoolBeans.clear();
            pageNum = 1;
            kingTaskList(pageNum, 10);
            break;
        // Tap sequence from the start: null becomes "2" with the down icon, then "1" with the up
        // icon, then "2" again.
        case R.id.ll_head_wish_select_circle:
            if (TextUtils.isEmpty(circle)) {
                circle = "2";
                iv_head_wish_select_circle.setImageResource(R.drawable.img_shaixuan_down);
            } else if (circle.equals("1")) {
                circle = "2";
                iv_head_wish_select_circle.setImageResource(R.drawable.img_shaixuan_down);
            } else {
                circle = "1";
                iv_head_wish_select_circle.setImageResource(R.drawable.img_shaixuan_up);
            }
            //发起网络请求，重置心愿池列表的内容
            LoadingManager.getManager().showLoadingDialog(getActivity());
            wishPoolBeans.clear();
            pageNum = 1;

            kingTaskList(pageNum, 10);
            break;
        case R.id.ll_head_wish_select_money://按金额排序
            if (TextUtils.isEmpty(money)) {
                money = "2";
                iv_head_wish_select_money.setImageResource(R.drawable.img_shaixuan_down);
            } else if (money.equals("1")) {
                money = "2";
                iv_head_wish_select_money.setImageResource(R.drawable.img_shaixuan_down);
            } else {
                money = "1";
                iv_head_wish_select_money.setImageResource(R.drawable.img_shaixuan_up);
            }
            //发起网络请求，重置心愿池列表的内容
            LoadingManager.getManager().showLoadingDialog(getActivity());
            wishPoolBeans.clear();
            pageNum = 1;

            kingTaskList(pageNum, 10);
            break;
        case R.id.ll_head_wish_select_shaixuan://筛选
            // The selection records are seeded only while empty: one record per tag group, with
            // position -1 and an empty index list. If the tags have not arrived yet, nothing is
            // seeded and the next tap tries again.
            if (positionBeas.size() == 0) {
                for (int k = 0; k < listTabBeans.size(); k++) {
                    SelectPositionBean bean = new SelectPositionBean();
                    bean.position = -1;
                    List<Integer> list = new ArrayList<>();
                    bean.positionList = list;
                    positionBeas.add(bean);
                }
            }

            //出现Dialog对话框
            dialog = new TaskSelectDialog(getActivity(), listTabBeans, positionBeas, city, selectAddressName);
            // The dialog shows the last located city and district, and mHandler updates it when a
            // newer fix arrives.
            dialog.setAddress(locCity + locDistrict);

            // Confirming copies sex, the selection records, the area ids and the area name back
            // from the dialog, reloads page 1, then labels the filter button with the count of
            // chosen items, for example 筛选(2).
            dialog.setRightOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sex = dialog.getText();
                    positionBeas = dialog.getSelectPositionBean();
                    city = dialog.getIds();
                    selectAddressName = dialog.getSelectAddressName();
                    //刷新列表
                    wishPoolBeans.clear();
                    pageNum = 1;
                    kingTaskList(pageNum, 10);

                    int num = dialog.getSelectNumber();
                    if (num == 0) {
                        tv_head_wish_select_shaixuan.setText("筛选");
                    } else {
                        tv_head_wish_select_shaixuan.setText("筛选(" + num + ")");
                    }
                    dialog.dismiss();
                }
            });
            // Relocating from inside the dialog runs the full location chain, so it also refreshes
            // the summary and the list, not only the address text.
            dialog.refreshAddressListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.setAddress("刷新中...");
                    startOnceLocation();
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * The receiver is registered before the base class builds the view, so broadcasts are handled
     * for as long as registerViewReceiver keeps it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WISHPOOLFRAGMENT);
        registerViewReceiver(myReceiver, intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Pull-down restarts from location: both lists are cleared and the page is reset, then the
     * fix, summary and page-1 requests run in turn.
     */
    @Override
    public void onRefresh() {
        LoadingManager.getManager().showLoadingDialog(getActivity());
        headBeans.clear();
        wishPoolBeans.clear();
        pageNum = 1;
        startOnceLocation();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; on an errcode 100 reply it is not rolled back,
        // so the next pull asks for the following page.
        pageNum++;
        kingTaskList(pageNum, 10);
    }

    /**
     * Called after every list reply, successful or not, so the pull indicators never stay
     * spinning.
     */
    private void onLoad() {
        xlv_wish.stopRefresh();
        xlv_wish.stopLoadMore();
        xlv_wish.setRefreshTime("刚刚");
    }

    private WishPoolAdapter adapter;

    /**
     * Coordinates start empty, so a summary request sent before any successful fix carries empty
     * lng and lat.
     */
    private String lng = "";
    private String lat = "";

    //定位的城市
    private String locProvince;
    /**
     * City and district from the last successful fix; they are joined for the filter dialog's
     * address line.
     */
    private String locCity;
    private String locDistrict;

    //mHandler处理定位的结果
    Handler mHandler = new Handler() {

        // dispatchMessage is overridden instead of handleMessage, so every message posted here
        // runs this switch and then calls wishTab. Only what 1 is posted in this class.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case 0:
                System.out.println("正在定位...");
                Log.i("123321", "正在定位。。。");
                break;

            case 1:
                // 进行定位结果解析和处理

                AMapLocation loc = (AMapLocation) msg.obj;
                // The return value is not used.
                Utils.getLocationStr(loc);
                // On a failed fix the switch exits early and keeps the previous lng, lat and place
                // names, but wishTab below still runs with them.
                if (loc.getErrorCode() != 0) {
                    break;
                }
                double longitude = loc.getLongitude();
                double latitude = loc.getLatitude();

                locProvince = loc.getProvince();
                locCity = loc.getCity();
                locDistrict = loc.getDistrict();

                // The coordinates are rounded to four decimals with the US locale so the dot
                // separator parses back with Double.valueOf. For example, 116.397128 formats as
                // "0116.3971" and becomes "116.3971".
                DecimalFormat df = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
                double lngValue = Double.valueOf(df.format(longitude));
                double latValue = Double.valueOf(df.format(latitude));

                lng = lngValue + "";
                lat = latValue + "";

                // The rounded coordinates are also stored on the cached user; a missing cached
                // user is ignored.
                try {
                    cacheManager.getUserBean().setLng(lng);
                    cacheManager.getUserBean().setLat(lat);
                } catch (Exception e) {
                }

                // This keeps an open filter dialog's address in step with a fix requested from its
                // refresh button.
                try {
                    if (dialog != null) {
                        dialog.setAddress(locCity + locDistrict);
                    }
                } catch (Exception e) {
                }

                break;

            case 2:
                System.out.println("定位停止");
                break;
            default:
                break;
            }
            // The summary request follows every location message, which makes the fix the first
            // step of each full reload.
            wishTab();
        }

    };

    /**
     * Parses the three kinds of server reply on the thread that created the fragment: what 1 is
     * the summary, what 2 is a task-list page and what 3 is the filter tags.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String json = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(json);

                    // isjsf, tasknum and money are read before errcode is checked, so a reply
                    // missing any of them throws a JSONException and only dismisses the loading
                    // dialog.
                    int errcode = object.getInt("errcode");
                    isjsf = object.getString("isjsf");
                    tasknum = object.getString("tasknum");
                    yfmoney = object.getString("money");
                    // Any errcode other than 0 leaves the old header and list in place and only
                    // closes the loading dialog.
                    if (errcode == 0) {
                        headBeans.clear();
                        headBeans2.clear();
                        //初始化ListView头布局
                        ll_dingwei.setVisibility(View.GONE);
                        xlv_wish.setVisibility(View.VISIBLE);
                        // Each array is parsed in its own try, so a missing or malformed errmsg or
                        // errmsg2 leaves only that list empty or partly filled.
                        try {
                            JSONArray array = object.getJSONArray("errmsg");
                            for (int k = 0; k < array.length(); k++) {
                                String errmsg = array.getJSONObject(k).toString();
                                WishPoolHeadBean bean = new Gson().fromJson(errmsg, WishPoolHeadBean.class);
                                headBeans.add(bean);
                            }
                        } catch (Exception e) {
                        }

                        try {
                            JSONArray array2 = object.getJSONArray("errmsg2");
                            for (int k = 0; k < array2.length(); k++) {
                                String errmsg = array2.getJSONObject(k).toString();
                                WishPoolHeadBean bean2 = new Gson().fromJson(errmsg, WishPoolHeadBean.class);
                                headBeans2.add(bean2);
                            }
                        } catch (Exception e) {
                        }

                        // The header is rebuilt before the list request, so ll_notdata exists when
                        // the list reply toggles it.
                        initHeadView();
                        //请求Body内容

                        wishPoolBeans.clear();
                        // A successful summary always reloads the list from page 1 with the
                        // current sort and filter fields.
                        pageNum = 1;
                        kingTaskList(pageNum, 10);
                    } else {
                        LoadingManager.getManager().dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingManager.getManager().dismissLoadingDialog();
                }
                break;
            case 2:
                String json2 = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(json2);
                    int errcode = object.getInt("errcode");

                    // errcode 0 appends the page's rows and hides the empty hint. Rows that were
                    // already loaded are kept, so paging accumulates.
                    if (errcode == 0) {
                        JSONArray array = object.getJSONArray("errmsg");
                        for (int k = 0; k < array.length(); k++) {
                            String errmsg = array.getJSONObject(k).toString();
                            WishPoolBean bean = new Gson().fromJson(errmsg, WishPoolBean.class);
                            wishPoolBeans.add(bean);
                        }

                        adapter.notifyList(wishPoolBeans);
                        adapter.notifyDataSetChanged();
                        ll_notdata.setVisibility(View.GONE);
                    } else if (errcode == 100) {
                        // errcode 100 adds no rows; the empty hint appears only if no rows have
                        // been loaded, so running out of pages while paging keeps the existing
                        // list visible.
                        adapter.notifyList(wishPoolBeans);
                        adapter.notifyDataSetChanged();
                        if (wishPoolBeans.size() == 0) {
                            ll_notdata.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The tag request rides on list replies until one tag reply succeeds, so a failed
                // tag load is retried on the next page or refresh.
                if (!isLoadPersons) {
                    getPersons();
                }
                // onLoad and the dialog dismissal run even when the reply failed to parse.
                onLoad();
                try {
                    LoadingManager.getManager().dismissLoadingDialog();
                } catch (Exception e) {
                }
                break;
            case 3:
                String json3 = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(json3);
                    int errcode = object.getInt("errcode");
                    if (errcode == 0) {
                        // Groups are replaced, not merged, and the loaded flag is set before
                        // parsing, so a malformed later entry still counts as loaded.
                        listTabBeans.clear();
                        isLoadPersons = true;
                        JSONArray array = object.getJSONArray("errmsg");
                        for (int k = 0; k < array.length(); k++) {
                            WishPoolListTabBean tabBean = new WishPoolListTabBean();
                            // Each errmsg entry is a two-element array: index 0 is an object with
                            // the group title in "typenames", and index 1 is the array of tabs.
                            JSONArray array1 = array.getJSONArray(k);
                            tabBean.typenames = array1.getJSONObject(0).getString("typenames");
                            JSONArray array2 = array1.getJSONArray(1);

                            for (int i = 0; i < array2.length(); i++) {
                                String string = array2.getJSONObject(i).toString();
                                WishPoolTabBean tabBean2 = new Gson().fromJson(string, WishPoolTabBean.class);
                                // Every tab starts unselected regardless of the server value; the
                                // selection state lives in positionBeas.
                                tabBean2.isSelect = "0";
                                tabBean.tabBeans.add(tabBean2);
                            }
                            listTabBeans.add(tabBean);
                        }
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
     * Handles clicks from the header RecyclerView: a tap on an item's ll_content opens
     * WishSupportCorpsActivity with that entry's ids passed as "jsfid".
     */
    class ItemViewClick implements ViewCallBack {
        @Override
        public void onBtnClick(View v, View rootView, Object object, int position) {
            WishPoolHeadBean bean = (WishPoolHeadBean) object;
            switch (v.getId()) {
            case R.id.ll_content:
                Intent intent = new Intent(getActivity(), WishSupportCorpsActivity.class);
                intent.putExtra("jsfid", bean.ids);
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 开始定位的设置
     */
    public void startOnceLocation() {
        // The option object is reused, so each call re-applies the same settings before starting.
        Log.i("trt", "执行定位设置");

        // Battery-saving mode is chosen, and the address is requested so the fix carries province,
        // city and district for mHandler.
        locationOption.setLocationMode(AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        // This asks for a single fix, so each startOnceLocation() call yields at most one onLocationChanged
        // callback and one home-page request.
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 获取当前位置回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Null callbacks are dropped; each non-null fix is handed to mHandler as what 1 so its
        // processing happens on the handler's thread.
        if (amapLocation != null) {
            Message locMsg = mHandler.obtainMessage();
            locMsg.obj = amapLocation;
            locMsg.what = 1;
            mHandler.sendMessage(locMsg);
        }
    }

    /**
     * 心愿池首页数据
     */
    public void wishTab() {
        // The summary is keyed only by user code and the last stored coordinates; the reply is
        // posted to handler as what 1.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                // The first argument names the server action and the second the script; the
                // summary, list and tag calls use the same pattern.
                BaseRequestParams params = new BaseRequestParams("kingtab", "yq_king.php");
                params.addBodyParameter("code", code);
                params.addBodyParameter("lng", lng);
                params.addBodyParameter("lat", lat);

                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("king", "心愿池首页-->" + json);
            }
        });
    }

    /**
     * 发起任务列表请求
     * @param page  第几页
     * @param pnum  每页数量
     */
    public void kingTaskList(final int page, final int pnum) {
        // Filter and sort fields are read when the background task runs, not when kingTaskList is
        // called, while page and pnum are fixed at call time.
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("kingtasklist", "yq_king.php");
                // All six filter fields are sent on every page, including fields that are still
                // null because the user has not set them.
                params.addBodyParameter("code", code);
                params.addBodyParameter("city", city);
                params.addBodyParameter("sex", sex);
                params.addBodyParameter("circle", circle);
                params.addBodyParameter("money", money);
                params.addBodyParameter("heat", heat);
                params.addBodyParameter("page", String.valueOf(page));
                params.addBodyParameter("pnum", String.valueOf(pnum));
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("king", "任务列表-->" + json);
            }
        });
    }

    /**
     * Fetches the tag groups for the filter dialog and posts the reply to handler as what 3; it
     * sends no user or filter parameters.
     */
    public void getPersons() {
        AppCommonUtil.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("getpersons", "typeclass.php");
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(params);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("king", "人群筛选-->" + json);
            }
        });
    }

    /**
     * 初始化图片
     * @param context
     */
    private void initImageLoader(Context context) {
        // Sets up the shared image loader: three low-priority threads with newest requests served
        // first, a 4 MB frequency-limited memory cache with one size per image, and a 50 MB disk
        // cache capped at 100 files with hash-based names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        ImageLoader.getInstance().init(config);
    }

    //接收器定义
    class MyReceiver extends BroadcastReceiver {

        /**
         * Handles two broadcast types: "3" scrolls the list back to the top, and "4" applies an
         * area chosen elsewhere. Any other type is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_WISHPOOLFRAGMENT.equals(action)) {
                final String type = intent.getStringExtra("type");

                if (type.equals("3")) {
                    xlv_wish.setSelection(0);
                } else if (type.equals("4")) {
                    //刷新心愿池数据
                    LoadingManager.getManager().showLoadingDialog(getActivity());
                    // Type "4" carries the area label in "typename" and its ids in "ids"; the ids
                    // replace the city filter before page 1 is reloaded.
                    String typename = intent.getStringExtra("typename");
                    city = intent.getStringExtra("ids");
                    tv_head_wish_select_addres.setText(typename);
                    wishPoolBeans.clear();
                    pageNum = 1;
                    kingTaskList(pageNum, 10);
                }
            }
        }
    }
}
