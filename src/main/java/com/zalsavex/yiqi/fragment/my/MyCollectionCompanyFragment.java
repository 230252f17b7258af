/*
 * Shows the user's collected companies in a pull-to-refresh list. On first load it shows a loading
 * dialog and asks the AMap client for a single location fix. The fix reaches mHandler, which
 * rounds the coordinates to four decimals, stores them in the shared list field and requests page
 * one on a background thread. Both the list request and the remove request post their raw JSON
 * reply to handler, which appends parsed items, removes a deleted item, or shows the empty view or
 * an error toast. Tapping a row opens company details only when logged in, and a long press asks
 * before removing the item.
 */
package com.zalsavex.yiqi.fragment.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryActivity2;
import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.CollectionBean;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.NameValuePairImpl;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.ToastView;
import com.zalsavex.yiqi.view.adapter.MyCollectionAdapter;
import com.zalsavex.yiqi.view.dialog.CustomDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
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
 * Serves as the list's pull listener through onRefresh and onLoadMore, and as the AMap location
 * listener through onLocationChanged.
 */
public class MyCollectionCompanyFragment extends BaseFragment implements
        XListView.IXListViewListener, AMapLocationListener {

    @ViewInject(R.id.xlv_collection)
    private XListView xlv_collection;
    // 数据
    private List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
    /**
     * Created in initView and fed the whole collectionBeans list after every change.
     */
    private MyCollectionAdapter adapter;
    /**
     * Page number sent to the server, starting at 1; onRefresh resets it to 1 and onLoadMore
     * increments it before each request.
     */
    private int pagnum = 1;

    // 高德地图定位
    private AMapLocationClient locationClient;
    /**
     * Configured in startOnceLocation for one battery-saving fix with address.
     */
    private AMapLocationClientOption locationOption;
    // 坐标
    private String lng = "";
    /**
     * lng and lat are overwritten by myFavo on the background thread, either from list or with the
     * fallback "0".
     */
    private String lat = "";
    /**
     * Coordinates from the last fix, lng at index 0 and lat at index 1, stored as pairs; null
     * until the first fix arrives, and myFavo reads them by index.
     */
    private ArrayList<NameValuePair> list;
    // 是否含有数据
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    /**
     * Index into collectionBeans of the row last long-pressed; the delete reply removes this index
     * on success.
     */
    private int selectPostion;

    /**
     * 定位结果处理，之后请求收藏列表
     */
    Handler mHandler = new Handler() {
        // Overrides dispatchMessage, so every message lands here; after the switch, a message of
        // any code requests the current page with whatever list holds at that moment.
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                // 开始定位
                case 0:
                    System.out.println("正在定位...");
                    Log.i("123321", "正在定位。。。");
                    break;
                // 定位完成
                case 1:
                    // Only code 1 is sent, by onLocationChanged, and it always carries a non-null
                    // AMapLocation.
                    AMapLocation loc = (AMapLocation) msg.obj;
                    Utils.getLocationStr(loc);
                    double jd = loc.getLongitude();
                    double wd = loc.getLatitude();
                    Log.i("123321", "jd-->" + jd + "wd-->" + wd);
                    // Rounds to four decimals with a US dot separator, e.g. latitude 39.909187
                    // formats to "0039.9092", parses back to 39.9092 and is sent as "39.9092".
                    DecimalFormat df = new DecimalFormat("0000.0000",
                            new DecimalFormatSymbols(Locale.US));
                    double formatJD = Double.valueOf(df.format(jd));
                    double formatWD = Double.valueOf(df.format(wd));
                    // Replaces any earlier coordinates, so later page requests use this fix.
                    list = new ArrayList<NameValuePair>();
                    NameValuePairImpl pairJD = new NameValuePairImpl("lng",
                            formatJD + "");
                    NameValuePairImpl pairWD = new NameValuePairImpl("lat",
                            formatWD + "");
                    list.add(pairJD);
                    list.add(pairWD);
                    break;
                // 定位停止
                case 2:
                    System.out.println("定位停止");
                    Log.i("123321", "定位停止。。。");
                    break;

                default:
                    break;
            }
            // Page size is fixed at 10 here and in onRefresh and onLoadMore.
            myFavo(pagnum, 10, list);
        }

    };

    // 收藏列表及取消收藏回调
    private Handler handler = new Handler() {
        // Runs on the main thread for replies from myFavo (code 0) and delCompany (code 1);
        // errcode starts at -1, so a reply that fails to parse reaches the final else branch.
        public void handleMessage(Message msg) {
            String string;
            int errcode = -1;
            String errmsg = null;
            switch (msg.what) {
                case 0:
                    string = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success errmsg holds a JSON array of items rather than text; each element
                    // is parsed by Gson and appended, so pages build up until onRefresh clears the
                    // list.
                    if (errcode == 0) {
                        ll_nodata.setVisibility(View.GONE);
                        try {
                            JSONArray array = new JSONArray(errmsg);
                            for (int i = 0; i < array.length(); i++) {
                                String collectStr = array.get(i).toString();
                                if (collectStr != null) {
                                    CollectionBean collectionBean = new Gson()
                                            .fromJson(collectStr,
                                                    CollectionBean.class);
                                    collectionBeans.add(collectionBean);
                                }
                                adapter.notifyList(collectionBeans);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (errcode == 100) {
                        if (collectionBeans.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            xlv_collection.setVisibility(View.GONE);
                        }
                    } else {
                        Toast toast = new ToastView(getActivity(), inflater)
                                .creatToast(errmsg, "#000000", "#ffffff");
                        toast.show();
                    }
                    // Ends the pull animations whatever the outcome, and closes the loading dialog
                    // from initData or a refresh.
                    onLoad();
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 1:
                    string = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        errcode = jsonObject.getInt("errcode");
                        errmsg = jsonObject.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (errcode == 0) {
                        Toast toast = new ToastView(getActivity(), inflater)
                                .creatToast("删除成功", "#000000", "#ffffff");
                        toast.show();
                        // selectPostion was set by the long press that started this delete, so the
                        // local row is removed only after the server reports success.
                        collectionBeans.remove(selectPostion);
                        adapter.notifyList(collectionBeans);
                        adapter.notifyDataSetChanged();
                        // Swaps the list for the empty view once the last item is removed.
                        if (collectionBeans.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            xlv_collection.setVisibility(View.GONE);
                        }
                    } else {
                        Toast toast = new ToastView(getActivity(), inflater)
                                .creatToast(errmsg, "#000000", "#ffffff");
                        toast.show();
                    }
                    // Closes the loading dialog opened by the confirm button.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }

        }
    };

    @Override
    public View initView() {
        // Inflates the layout and injects the annotated views; xlv_collection and ll_nodata are
        // usable only after this call.
        view = View.inflate(context, R.layout.frag_collection_company, null);
        ViewUtils.inject(this, view);
        // The location client gets the application context, but starts no fix until initData calls
        // startOnceLocation.
        locationClient = new AMapLocationClient(AppCommonUtil.getContext());
        locationOption = new AMapLocationClientOption();
        adapter = new MyCollectionAdapter(getActivity());
        xlv_collection.setAdapter(adapter);
        xlv_collection.setXListViewListener(this);
        // Both pull directions are enabled and routed to onRefresh and onLoadMore.
        xlv_collection.setPullLoadEnable(true);
        xlv_collection.setPullRefreshEnable(true);
        /*
         * 公司信息需要登录之后才能查看
         */
        xlv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    // Logged-out users get a login prompt instead of the details screen.
                    if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
                        loginDialogShow();
                    } else {
                        // List positions are offset by one from collectionBeans, so position 1
                        // maps to index 0.
                        CollectionBean bean = collectionBeans.get(position - 1);
                        Intent intent = new Intent(getActivity(),
                                DiscoveryActivity2.class);
                        intent.putExtra("code", bean.code);
                        intent.putExtra("icon", bean.ico);
                        intent.putExtra("qyId", bean.qyid);
                        intent.putExtra("name", bean.companyname);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                }

            }
        });
        xlv_collection.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // Stored now because the delete runs asynchronously and its reply needs to know
                // which row to remove.
                selectPostion = position - 1;
                final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setTitle("提示");
                dialog.setMessage("是否取消收藏？");
                // The positive slot is labelled cancel and only closes the dialog; the negative
                // slot labelled confirm performs the removal.
                dialog.setPositiveButton("取消", new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setImagevisibility();
                dialog.setNegativeButton("确定", new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View v) {
                        dialog.dismiss();
                        LoadingManager.getManager().showLoadingDialog(getActivity());
                        // Reads the item when confirm is pressed, using the captured position.
                        CollectionBean bean = collectionBeans.get(position - 1);
                        delCompany(bean.code);
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // Shown here and closed by handler once the first list reply is processed.
        LoadingManager.getManager().showLoadingDialog(getActivity());
        // 开始定位
        startOnceLocation();
    }

    @Override
    public void onRefresh() {
        // Clearing first matters because handler appends results instead of replacing them.
        collectionBeans.clear();
        pagnum = 1;
        myFavo(pagnum, 10, list);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the first load-more asks for page 2.
        pagnum++;
        myFavo(pagnum, 10, list);
    }

    /**
     * Also stamps the header's refresh time.
     */
    private void onLoad() {
        xlv_collection.stopRefresh();
        xlv_collection.stopLoadMore();
        xlv_collection.setRefreshTime("刚刚");
    }

    /**
     * 高德地图定位设置
     */
    public void startOnceLocation() {
        Log.i("trt", "执行定位设置");
        // Options must be set on locationOption before setLocationOption, because the client is
        // handed the configured option object.
        locationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);// 设置定位监听
        // 设置定位参数
        locationOption.setOnceLocation(true);// 定位一次
        locationOption.setNeedAddress(true);// 设置需要地址
        locationClient.setLocationOption(locationOption);// 设置定位参数
        // The single fix is delivered to onLocationChanged.
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // A null location is ignored, so no list request follows and the loading dialog stays up.
        if (loc != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 我的收藏公司
     */
    public void myFavo(final int pageNum, final int reqCount,
            final List<NameValuePair> list) {
        // The network call runs off the main thread, and the reply is handed back through handler
        // with code 0.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(
                        RequstYQLH.MYFAVO);
                // Sends the cached user code, type "1", the page and the page size.
                baseRequestParams.addBodyParameter("code",
                        cacheManager.getCode());
                baseRequestParams.addBodyParameter("type", "1");
                baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
                baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));
                // If list is null or has fewer than two pairs, the lookup throws and both
                // coordinates fall back to "0".
                try {
                    lng = list.get(0).getValue();
                    lat = list.get(1).getValue();
                } catch (Exception e) {
                    lng = "0";
                    lat = "0";
                }
                baseRequestParams.addBodyParameter("lng", lng);
                baseRequestParams.addBodyParameter("lat", lat);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 0;
                message.obj = load;
                handler.sendMessage(message);
                // The raw reply is posted even if it is null or malformed; handler's JSON parsing
                // decides how it is shown.
                Log.i("tbt", "收藏列表-公司-->" + load);
            }
        });
    }

    /**
     * Asks the server to remove one company from the user's collection; the reply goes to handler
     * with code 1.
     */
    public void delCompany(final String qyCode) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams(
                        RequstYQLH.DELFRIEND);
                // Uses setParams rather than addBodyParameter, and sends the user's code from the
                // cached user bean together with the company code as code1.
                baseRequestParams.setParams("code", CacheManager.instance()
                        .getUserBean().getCode());
                baseRequestParams.setParams("code1", qyCode);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);
                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("tbt", "取消收藏-->" + load);
            }
        });
    }
    /**
     * The login button opens LoginActivity, while the cancel button and the close image only
     * dismiss the dialog.
     */
    public void loginDialogShow() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage("请登录，登陆后才可查看基本信息");
        builder.setTitle("请登录");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);

            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setOffImg(new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Built with the two-button style of CustomDialog.
        builder.create(CustomDialog.two_btn).show();
    }
}
