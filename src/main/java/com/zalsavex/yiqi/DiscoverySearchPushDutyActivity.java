/*
 * Shows a paged, filterable search list that loads either companies (intent extra "types" is "1")
 * or job posts ("2") from the server, and opens a result's detail screen only for logged-in users.
 * A search starts when the user presses Enter in the search box. It also starts when a selection
 * screen sends back a choice as a broadcast with action "com.discoverySearchSelect2"; the receiver
 * stores the choice in a filter field, clears the results and fetches page 1 again. getCompany and
 * getDuty run the blocking request on a background thread and post the raw JSON to handler, which
 * parses it and appends beans on the main thread. In company mode a one-shot AMap location fix is
 * requested first; mHandler puts its coordinates in list, which getCompany sends along.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.KeyBoard;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.adapter.SearchJobSelectDutyAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class DiscoverySearchPushDutyActivity extends BaseActivity
        implements View.OnClickListener, XListView.IXListViewListener, AMapLocationListener {

    @ViewInject(R.id.xlv_discovery)
    private XListView xlv_discovery;
    @ViewInject(R.id.et_search_company)
    private EditText et_search_company;
    @ViewInject(R.id.tv_discovery_select_address)
    private TextView tv_discovery_select_address;
    @ViewInject(R.id.tv_discovery_select_industry)
    private TextView tv_discovery_select_industry;
    @ViewInject(R.id.tv_discovery_select_money)
    private TextView tv_discovery_select_money;
    @ViewInject(R.id.view_discovery_select_money)
    private View view_discovery_select_money;
    @ViewInject(R.id.view_discovery_select_person)
    private View view_discovery_select_person;
    @ViewInject(R.id.tv_discovery_select_person)
    private TextView tv_discovery_select_person;
    private SearchJobSelectDutyAdapter adapter;
    /**
     * Results from every page loaded so far; the handler appends to it and the adapter is handed
     * this same list. Each new search, filter or refresh clears it, and the click handler indexes
     * it with the row position minus one.
     */
    private List<DiscoveryCompanyBean> discoveryCompanyBeans = new ArrayList<>();
    /**
     * One-based page number sent as "page": reset to 1 for every new search, filter or refresh,
     * and incremented by load-more.
     */
    private int pageNum = 1;
    /**
     * Last keyword submitted with Enter; filter broadcasts and paging reuse it, so text typed but
     * not submitted is ignored.
     */
    private String keyword = "";
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;
    /**
     * Created in onCreate for both modes, but only started by startOnceLocation in company mode.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Coordinates sent by getCompany; they stay empty until getCompany is called with a non-null
     * list, which then overwrites them.
     */
    private String lng = "";
    private String lat = "";
    private String locProvince = "";
    private String locCity = "";
    private String locDistrict = "";
    /**
     * Null until mHandler handles a location result; then index 0 holds lng and index 1 holds lat,
     * both empty strings if the fix reported an error.
     */
    private ArrayList<NameValuePair> list;
    @ViewInject(R.id.tv_search_address)
    private TextView tv_search_address;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    /**
     * Filter values filled from the broadcast's "ids" extra. Both request methods send all of
     * them, and each starts as the empty string.
     */
    private String city = "";
    private String types = "";
    private String duty = "";
    private String salary = "";
    private String years = "";
    private String industry = "";
    private String person = "";
    @ViewInject(R.id.tv_discovery_select_years)
    private TextView tv_discovery_select_years;
    @ViewInject(R.id.ll_discovery_select)
    private LinearLayout ll_discovery_select;
    @ViewInject(R.id.tv_discovery_right)
    private TextView tv_discovery_right;
    /**
     * Broadcast action the selection screens use to send a chosen filter back to this screen.
     */
    private static final String ACTION_DISCOVERYSEARCH2 = "com.discoverySearchSelect2";
    /**
     * Registered in onCreate and unregistered in onDestroy, so filter results are received for the
     * whole life of the activity, including while a selection screen is in front.
     */
    private MyReceiver myReceiver = new MyReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_discovery_search_pushduty);
        // Fills every @ViewInject field from the layout just set, so it must follow setContentView
        // and precede any use of those views.
        ViewUtils.inject(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DISCOVERYSEARCH2);
        registerReceiver(myReceiver, intentFilter);

        et_search_company.setHintTextColor(Color.parseColor("#c5d8a3"));
        locationClient = new AMapLocationClient(AppCommonUtil.getContext());
        locationOption = new AMapLocationClientOption();
        // Callers must pass "types"; without it getStringExtra returns null and the equals calls
        // below throw.
        types = this.getIntent().getStringExtra("types");
        // Company mode shows a loading dialog that mHandler dismisses once the location result
        // arrives, hides the salary and years filters and shows the headcount filter; job mode
        // does the reverse. Neither mode fetches here: the first request waits for Enter, a filter
        // choice or pull-to-refresh.
        if (types.equals("1")) {
            LoadingManager.getManager().showLoadingDialog(this);
            startOnceLocation();
            tv_discovery_select_years.setVisibility(View.GONE);
            tv_discovery_select_money.setVisibility(View.GONE);
            view_discovery_select_money.setVisibility(View.GONE);
            tv_discovery_select_person.setVisibility(View.VISIBLE);
            view_discovery_select_person.setVisibility(View.VISIBLE);
        } else {
            tv_discovery_select_years.setVisibility(View.VISIBLE);
            tv_discovery_select_money.setVisibility(View.VISIBLE);
            view_discovery_select_money.setVisibility(View.VISIBLE);
            tv_discovery_select_person.setVisibility(View.GONE);
            view_discovery_select_person.setVisibility(View.GONE);
        }

        tv_discovery_right.setOnClickListener(this);
        tv_discovery_select_years.setOnClickListener(this);
        tv_discovery_select_money.setOnClickListener(this);
        tv_discovery_select_address.setOnClickListener(this);
        tv_search_address.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_discovery_select_industry.setOnClickListener(this);
        tv_discovery_select_person.setOnClickListener(this);

        xlv_discovery.setXListViewListener(this);
        // Both pull-to-refresh and pull-to-load-more are on; they call onRefresh and onLoadMore.
        xlv_discovery.setPullLoadEnable(true);
        xlv_discovery.setPullRefreshEnable(true);
        adapter = new SearchJobSelectDutyAdapter(this);
        xlv_discovery.setAdapter(adapter);

        xlv_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row position is shifted by one before indexing the results. Any
                    // exception, such as a position with no matching bean, is caught, so such a
                    // tap does nothing.
                    DiscoveryCompanyBean bean = discoveryCompanyBeans.get(position - 1);
                    // The login check comes before navigation, so logged-out users get the dialog
                    // instead of a detail screen.
                    if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {//未登录
                        loginDialogShow();
                    } else {
                        // Company rows pass code, qyid, ico and companyname to the company screen;
                        // job rows pass only ids, as "dutyid".
                        if (types.equals("1")) {//公司
                            Intent intent = new Intent(DiscoverySearchPushDutyActivity.this, DiscoveryActivity2.class);
                            intent.putExtra("code", bean.code);
                            intent.putExtra("qyId", bean.qyid);
                            intent.putExtra("icon", bean.ico);
                            intent.putExtra("name", bean.companyname);
                            startActivity(intent);
                        } else if (types.equals("2")) {
                            Intent intent = new Intent(DiscoverySearchPushDutyActivity.this, SearchJobPushDetailActivity.class);
                            intent.putExtra("dutyid", bean.ids);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        xlv_discovery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard on every scroll state change, so dragging the list puts the
                // keyboard away.
                KeyBoard.hideSystemKeyBoard(DiscoverySearchPushDutyActivity.this, et_search_company);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        et_search_company.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so the matching key-up doesn't start
                // a second one. Returning true consumes Enter, and false leaves every other key to
                // the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) DiscoverySearchPushDutyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(DiscoverySearchPushDutyActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    keyword = et_search_company.getText().toString().trim();
                    // Resetting the page and clearing the results before the request makes the new
                    // results replace the old ones instead of being appended.
                    pageNum = 1;
                    discoveryCompanyBeans.clear();
                    if (types.equals("1")) {
                        // list is still null if the location result hasn't been handled yet;
                        // getCompany then sends the current lng and lat fields instead.
                        getCompany(keyword, pageNum, 10, list);
                    } else if (types.equals("2")) {
                        getDuty(keyword, pageNum, 10);
                    }
                    // The progress view stays visible until handler processes the response and
                    // hides it.
                    ll_progress.setVisibility(View.VISIBLE);
                    xlv_discovery.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon does not leave the screen: it clears duty, salary, years and the
            // search text without refetching or resetting the filter labels. Leaving is done by
            // tv_discovery_right.
            case R.id.iv_back:
                duty = "";
                salary = "";
                years = "";
                et_search_company.setText("");
                et_search_company.setHint("搜索");
                ll_nodata.setVisibility(View.GONE);
                break;
            case R.id.tv_search_address:
                // Both address views open the same picker with gotoStr "2"; its choice comes back
                // as broadcast type "4".
                Intent intentaddress = new Intent(DiscoverySearchPushDutyActivity.this, SelectAddressActivity.class);
                intentaddress.putExtra("gotoStr", "2");
                startActivity(intentaddress);
                break;
            case R.id.tv_discovery_right:
                finish();
                break;
            case R.id.tv_discovery_select_money:
                // The "type" extra tells the selection screen which list to show: "2" salary, "3"
                // years, "5" headcount, "6" industry. The receiver handles the same codes when the
                // choice comes back.
                Intent intentMoney = new Intent(DiscoverySearchPushDutyActivity.this, DiscoverySearchSelectActivity.class);
                intentMoney.putExtra("type", "2");
                intentMoney.putExtra("gotoStr", "2");
                startActivity(intentMoney);
                break;
            case R.id.tv_discovery_select_years:
                Intent intentYears = new Intent(DiscoverySearchPushDutyActivity.this, DiscoverySearchSelectActivity.class);
                intentYears.putExtra("type", "3");
                intentYears.putExtra("gotoStr", "2");
                startActivity(intentYears);
                break;
            case R.id.tv_discovery_select_address:
                Intent intentAddress = new Intent(DiscoverySearchPushDutyActivity.this, SelectAddressActivity.class);
                intentAddress.putExtra("gotoStr", "2");
                startActivity(intentAddress);
                break;
            case R.id.tv_discovery_select_person:
                Intent intentPerson = new Intent(DiscoverySearchPushDutyActivity.this, DiscoverySearchSelectActivity.class);
                intentPerson.putExtra("type", "5");
                intentPerson.putExtra("gotoStr", "2");
                startActivity(intentPerson);
                break;
            case R.id.tv_discovery_select_industry:
                Intent intentIndustry = new Intent(DiscoverySearchPushDutyActivity.this, DiscoverySearchSelectActivity.class);
                intentIndustry.putExtra("type", "6");
                intentIndustry.putExtra("gotoStr", "2");
                startActivity(intentIndustry);
                break;
        }
    }

    /**
     * Sets up a single battery-saving fix that includes address fields, then starts it; the
     * options must be set before setLocationOption and startLocation for them to apply. The result
     * arrives in onLocationChanged.
     */
    public void startOnceLocation() {
        Log.i("trt", "执行定位设置");
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // A null fix posts nothing.
        if (loc != null) {
            // Hands the fix to mHandler as message 1, which stores the coordinates in list on the
            // thread running mHandler's looper.
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Overrides dispatchMessage instead of handleMessage, so every message passes through this
     * switch; the shown code only sends what = 1.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // 开始定位
                case 0:
                    System.out.println("正在定位...");
                    Log.i("123321", "正在定位。。。");
                    break;
                // 定位完成
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    Utils.getLocationStr(loc);
                    // A non-zero error code still fills list, with empty lng and lat, so
                    // getCompany sends empty coordinates. The break skips the province fields, but
                    // the code after the switch still runs and closes the loading dialog.
                    if (loc.getErrorCode() != 0) {
                        list = new ArrayList<>();
                        list.add(new NameValuePairImpl("lng", ""));
                        list.add(new NameValuePairImpl("lat", ""));
                        break;
                    }
                    double longitude = loc.getLongitude();
                    double wd = loc.getLatitude();
                    locProvince = loc.getProvince();
                    locCity = loc.getCity();
                    locDistrict = loc.getDistrict();
                    Log.i("123321", "jd-->" + longitude + "wd-->" + wd);

                    // Rounds to four decimals with US symbols so the output always uses a dot and
                    // Double.valueOf can parse it on any device locale. For example, 116.397128
                    // formats as "0116.3971", which parses to 116.3971. The leading zero padding
                    // disappears when parsed.
                    DecimalFormat decimalFormat = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
                    double lngDouble = Double.valueOf(decimalFormat.format(longitude));
                    double latDouble = Double.valueOf(decimalFormat.format(wd));

                    list = new ArrayList<>();

                    // lng must be added before lat, because getCompany reads the pair by index.
                    NameValuePairImpl lngPair = new NameValuePairImpl("lng", String.valueOf(lngDouble));
                    NameValuePairImpl latPair = new NameValuePairImpl("lat", String.valueOf(latDouble));
                    list.add(lngPair);
                    list.add(latPair);
                    break;
                // 定位停止
                case 2:
                    System.out.println("定位停止");
                    Log.i("123321", "定位停止。。。");
                    break;

                default:
                    break;
            }
            // Runs after every message, so the loading dialog from onCreate is dismissed whether
            // the fix succeeded or failed.
            Log.i("loc", "省-->" + locProvince + "、市-->" + locCity + "、区-->" + locDistrict);
            Log.i("loc", "lat-->" + list.get(0) + "、lng-->" + list.get(1));
            LoadingManager.getManager().dismissLoadingDialog();
        }
    };

    //接收广播
    class MyReceiver extends BroadcastReceiver {

        /**
         * Each branch stores the broadcast's "ids" in one filter field, updates the matching label
         * from "typename" where there is one, clears the results, resets to page 1 and fetches
         * again. The "type" extra must be present, or equals throws.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DISCOVERYSEARCH2.equals(action)) {
                String type = intent.getStringExtra("type");
                // Type "1" sets duty and always calls getCompany, whatever the current mode.
                if (type.equals("1")) {
                    duty = intent.getStringExtra("ids");
                    discoveryCompanyBeans.clear();
                    pageNum = 1;
                    getCompany(keyword, pageNum, 10, list);
                } else if (type.equals("2")) {//薪酬
                    salary = intent.getStringExtra("ids");
                    String typename = intent.getStringExtra("typename");
                    tv_discovery_select_money.setText(typename);
                    discoveryCompanyBeans.clear();
                    pageNum = 1;
                    // Salary and years are only fetched again in job mode; in company mode the
                    // value is stored and the list is left empty until the next fetch.
                    if (types.equals("2")) {
                        getDuty(keyword, pageNum, 10);
                    }
                } else if (type.equals("3")) {//年限
                    years = intent.getStringExtra("ids");
                    String typename = intent.getStringExtra("typename");
                    tv_discovery_select_years.setText(typename);
                    discoveryCompanyBeans.clear();
                    pageNum = 1;
                    if (types.equals("2")) {
                        getDuty(keyword, pageNum, 10);
                    }
                } else if (type.equals("4")) {//地址
                    // This local variable shadows the field, so the label shows the picked
                    // province and the province from the location fix is left unchanged.
                    String locProvince = intent.getStringExtra("locProvince");
                    tv_discovery_select_address.setText(locProvince);
                    city = intent.getStringExtra("ids");
                    discoveryCompanyBeans.clear();
                    pageNum = 1;
                    if (types.equals("1")) {
                        getCompany(keyword, pageNum, 10, list);
                    } else {
                        getDuty(keyword, pageNum, 10);
                    }
                } else if (type.equals("5")) {//人数
                    person = intent.getStringExtra("ids");
                    String typename = intent.getStringExtra("typename");
                    tv_discovery_select_person.setText(typename);
                    discoveryCompanyBeans.clear();
                    pageNum = 1;
                    if (types.equals("1")) {
                        getCompany(keyword, pageNum, 10, list);
                    } else {
                        getDuty(keyword, pageNum, 10);
                    }
                } else if (type.equals("6")) {//行业
                    industry = intent.getStringExtra("ids");
                    String typename = intent.getStringExtra("typename");
                    tv_discovery_select_industry.setText(typename);
                    discoveryCompanyBeans.clear();
                    pageNum = 1;
                    if (types.equals("1")) {
                        getCompany(keyword, pageNum, 10, list);
                    } else {
                        getDuty(keyword, pageNum, 10);
                    }
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        // Clearing before fetching page 1 makes the refreshed page replace the current results;
        // job or company is picked from types as everywhere else.
        discoveryCompanyBeans.clear();
        pageNum = 1;
        if (types.equals("1")) {
            getCompany(keyword, pageNum, 10, list);
        } else if (types.equals("2")) {
            getDuty(keyword, pageNum, 10);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request, and handler appends the returned beans to
        // the existing ones. For example, after pages 1 and 2 with 10 rows each, the next pull
        // asks for page 3 and the list grows to 30.
        pageNum++;
        if (types.equals("1")) {
            getCompany(keyword, pageNum, 10, list);
        } else if (types.equals("2")) {
            getDuty(keyword, pageNum, 10);
        }
    }

    /**
     * Stops both indicators because handler doesn't know whether a refresh or a load-more started
     * the request.
     */
    private void onLoad() {
        xlv_discovery.stopRefresh();
        xlv_discovery.stopLoadMore();
        xlv_discovery.setRefreshTime("刚刚");
    }

    /**
     * Handles every search response, from getCompany as well as getDuty, on the main thread;
     * msg.obj is the raw response string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jObj = new JSONObject(json);
                        // errcode 0 means success: each element of the "errmsg" array is turned
                        // into a DiscoveryCompanyBean by Gson and appended.
                        int errcode = jObj.getInt("errcode");
                        if (errcode == 0) {
                            ll_nodata.setVisibility(View.GONE);
                            // If an element fails to parse, the loop stops there, but the beans
                            // already appended are kept and the adapter is still refreshed.
                            try {
                                JSONArray jArray = jObj.getJSONArray("errmsg");
                                for (int i = 0; i < jArray.length(); i++) {
                                    String object = jArray.getJSONObject(i).toString();
                                    Gson gson = new Gson();
                                    DiscoveryCompanyBean companyBean = gson.fromJson(object, DiscoveryCompanyBean.class);
                                    discoveryCompanyBeans.add(companyBean);
                                }
                            } catch (Exception e) {
                            }
                            adapter.notifyList(discoveryCompanyBeans, types);
                            adapter.notifyDataSetChanged();
                        } else if (errcode == 100) {
                            if (discoveryCompanyBeans.size() == 0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every response, including unparseable ones, so the refresh
                    // indicators, progress view and loading dialog always stop.
                    onLoad();
                    ll_progress.setVisibility(View.GONE);
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }

    };

    /**
     * The keyword, page and list parameters hide the fields of the same names, so the request uses
     * their values at call time. The filter fields are read when the background task runs, so a
     * later filter change can still reach a request that hasn't started yet.
     */
    public void getCompany(final String keyword, final int pageNum, final int reqCount, final List<NameValuePair> list) {
        Log.i("trt", "请求数据");
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.SEARCH);
                baseRequestParams.addBodyParameter("type", "comp");
                baseRequestParams.addBodyParameter("keyword", keyword);
                baseRequestParams.addBodyParameter("industry", industry);
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
                baseRequestParams.setParams("yqlh", "0");
                baseRequestParams.setParams("near", "0");
                // Longitude and latitude are read by position, so they depend on the order set in
                // mHandler: index 0 is lng, index 1 is lat. This also overwrites the lng/lat
                // fields, once a location fix has filled the list.
                if (list != null) {
                    lng = list.get(0).getValue();
                    lat = list.get(1).getValue();
                }
                baseRequestParams.addBodyParameter("lng", lng);
                baseRequestParams.addBodyParameter("lat", lat);
                baseRequestParams.addBodyParameter("city", city);
                baseRequestParams.addBodyParameter("duty", duty);
                baseRequestParams.addBodyParameter("salary", salary);
                baseRequestParams.addBodyParameter("years", years);
                baseRequestParams.addBodyParameter("person", person);
                LoginProtocol loginProtocol = new LoginProtocol();
                // load blocks until the server answers, which is why it runs on the background
                // thread; the result is posted to handler as message 1.
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("trt", "load-->" + load);
            }
        });
    }

    /**
     * Same flow as getCompany against the PUSHDUTY endpoint, but always sends empty coordinates
     * and an empty mycode, so job searches never use the location fix.
     */
    public void getDuty(final String keyword, final int pageNum, final int reqCount) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(RequstYQLH.PUSHDUTY);
                baseRequestParams.addBodyParameter("type", "duty");
                baseRequestParams.addBodyParameter("iscomp", "2");
                baseRequestParams.addBodyParameter("keyword", keyword);
                baseRequestParams.addBodyParameter("industry", industry);
                baseRequestParams.addBodyParameter("mycode", "");
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
                baseRequestParams.setParams("yqlh", "0");
                baseRequestParams.setParams("near", "0");
                baseRequestParams.addBodyParameter("lng", "");
                baseRequestParams.addBodyParameter("lat", "");
                baseRequestParams.addBodyParameter("city", city);
                baseRequestParams.addBodyParameter("duty", duty);
                baseRequestParams.addBodyParameter("salary", salary);
                baseRequestParams.addBodyParameter("years", years);
                baseRequestParams.addBodyParameter("person", person);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("trt", "职位列表-->" + load);
            }
        });
    }

    //请登录对话框
    public void loginDialogShow() {
        // The positive button closes the dialog and opens LoginActivity; the negative button and
        // the close image only close the dialog. The dialog is built with the two-button layout.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("请登录，登陆后才可查看基本信息");
        builder.setTitle("请登录");
        builder.setPositiveButton("登录",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(DiscoverySearchPushDutyActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOffImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(CustomDialog.two_btn).show();
    }
}
