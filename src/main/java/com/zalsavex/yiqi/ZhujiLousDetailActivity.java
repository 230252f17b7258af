/*
 * Shows the detail page of one venue whose id arrives as the "ids" intent extra. onCreate starts a
 * single AMap location fix and passes it through mHandler. The fix is rounded and stored, then
 * noteDetail asks the server for the venue on a worker thread. Its reply comes back through
 * handler, which fills the fields and calls initData to show them. The click handlers read those
 * same fields (mobile, lat, lng) for calling, map navigation and sharing. The apply dialog sends a
 * check code through checkJsfCode, and a good reply opens a card application web page.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.AMapUtil;
import com.zalsavex.yiqi.util.Utils;
import com.zalsavex.yiqi.view.MyScrollView;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.dialog.LousDetailDialog;
import com.zalsavex.yiqi.view.dialog.MyVipPicShowDialog;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhujiLousDetailActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;//标题
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_lous_detail_pic)
    private ImageView iv_lous_detail_pic;//头部图片
    @ViewInject(R.id.iv_lous_detail_logo)
    private ImageView iv_lous_detail_logo;//头部logo
    @ViewInject(R.id.tv_lous_detail_companyname)
    private TextView tv_lous_detail_companyname;//名称

    @ViewInject(R.id.tv_lous_detail_address)
    private TextView tv_lous_detail_address;//地址
    @ViewInject(R.id.rl_lous_detail_map)
    private RelativeLayout rl_lous_detail_map;//地图
    @ViewInject(R.id.tv_lous_detail_distance)
    private TextView tv_lous_detail_distance;//距离


    @ViewInject(R.id.web_lous_detail)
    private WebView web_lous_detail;
    @ViewInject(R.id.ll_lous_detail_phone)
    private LinearLayout ll_lous_detail_phone;
    @ViewInject(R.id.tv_lous_detail_phone)
    private TextView tv_lous_detail_phone;

    @ViewInject(R.id.iv_fenx)
    private ImageView iv_fenx;//分享

    @ViewInject(R.id.btn_apply)
    private Button btn_apply;
    @ViewInject(R.id.btn_tishi)
    private LinearLayout btn_tishi;
    /**
     * Created anew on every apply tap and read again in handler case 2, which dismisses it when
     * the code check succeeds.
     */
    private LousDetailDialog dialog;

    @ViewInject(R.id.rl_content)
    private RelativeLayout rl_content;
    private SelectPicPopupWindow menuWindow;

    /**
     * options is used for the round logo and options2 for the header picture; both skip the memory
     * cache and keep images on disc.
     */
    private DisplayImageOptions options,options2;
    private ImageLoader imageLoader;

    /**
     * Set from the "ids" extra in onCreate and sent as the venue id by both server requests; the
     * fields after it stay null until handler case 1 parses a successful detail reply.
     */
    private String ids;
    private String shopname;
    private String city;
    private String mobile;
    private String logo;
    private String distance;
    private String intro;
    private String lat;
    private String lng;
    private String bjpic;

    /**
     * Title bar height in pixels, measured once after the first layout; it sets the scroll
     * distance over which the title fades in.
     */
    private int height;
    private String cardTypes;

    //定位
    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    /**
     * Rounded coordinates from the location fix, kept as strings because they go into the request
     * body and the cached user bean.
     */
    private String lngMap,latMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhuji_lous_detail);
        // Injection must run before initListeners and the listener setup below, because those use
        // the @ViewInject fields.
        ViewUtils.inject(this);

        // The location client is built from the application context rather than this activity.
        locationClient = new AMapLocationClient(AppCommonUtil.getContext());
        locationOption = new AMapLocationClientOption();
        initListeners();


        // Initializes the shared ImageLoader singleton before getInstance below, so displayImage
        // in initData has a configuration.
        initImageLoader(this);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_discovery_default)
                .showImageForEmptyUri(R.drawable.img_discovery_default)
                .showImageOnFail(R.drawable.img_discovery_default)
                .cacheInMemory(false)
                .cacheOnDisc(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .displayer(new RoundedBitmapDisplayer(180))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();

        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_default)
                .showImageForEmptyUri(R.drawable.picture_default)
                .showImageOnFail(R.drawable.picture_default)
                .cacheInMemory(false)
                .cacheOnDisc(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
        imageLoader = ImageLoader.getInstance();

        iv_back.setOnClickListener(this);
        rl_lous_detail_map.setOnClickListener(this);
        iv_fenx.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        btn_tishi.setOnClickListener(this);
        ll_lous_detail_phone.setOnClickListener(this);

        // ids has to be set before startOnceLocation, because the request that follows the fix
        // reads it.
        ids = getIntent().getStringExtra("ids");
        // The loading dialog stays up until handler case 1 dismisses it after the detail reply,
        // whether the parse succeeds or fails.
        LoadingManager.getManager().showLoadingDialog(this);
        startOnceLocation();


    }

    /**
     * One listener serves all six clickable views and dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_fenx:
                showShare();
                break;
            case R.id.btn_tishi:
                new MyVipPicShowDialog(this,R.drawable.img_js_dialog_bg);
                break;
            case R.id.btn_apply:

                // The confirm button of the dialog checks the typed code; an empty code only shows
                // a toast and sends nothing.
                dialog = new LousDetailDialog(this);
                dialog.setOnclicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cardTypes is saved here and read later in handler case 2 to choose which
                        // application page to open.
                        cardTypes = dialog.getTypes();
                        String text = dialog.getText();
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(ZhujiLousDetailActivity.this, "请填写校验码！", Toast.LENGTH_SHORT).show();
                        } else {
                            checkJsfCode(text);
                        }

                    }
                });
                break;
            case R.id.ll_lous_detail_phone:
                // The title and number come from the mobile field, which is null until the detail
                // reply has been parsed.
                final TwoBtnDialog ad = new TwoBtnDialog(this);
                ad.setTitle("是否拨打电话");
                ad.setMessage(mobile);
                // The positive slot carries the cancel label and only dismisses, while the
                // negative slot below carries the confirm label and places the call.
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
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        // Dials mobile directly through a tel: URI built from the server value.
                        intent.setData(Uri.parse("tel:" + mobile));
                        startActivity(intent);
                    }

                });
                break;
            case R.id.rl_lous_detail_map:
                // lat is set only by a successful detail reply, so tapping the map before that
                // does nothing.
                if(!TextUtils.isEmpty(lat)){
                    menuWindow = new SelectPicPopupWindow(this, itemsOnClick,"高德地图","百度地图","取消",null);
                    menuWindow.showAtLocation(rl_content,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);

                }
                break;
        }
    }

    /**
     * Battery-saving mode with once-location set means the client reports a single fix to
     * onLocationChanged and then stops; address lookup is also requested.
     */
    public void startOnceLocation(){
        locationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

    }

    /**
     * Runs the listener callback through mHandler instead of working on the fix here, always
     * tagging the message as code 1.
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (null != loc){
            Message msg = mHandler.obtainMessage();
            msg.obj = loc;
            msg.what = 1;
            mHandler.sendMessage(msg);

        }
    }

    // 0: 定位中, 1: 定位完成, 2: 定位停止；每条消息之后都会请求详情
    Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch(msg.what){
                case 0:
                    System.out.println("正在定位...");
                    Log.i("123321", "正在定位。。。");
                    break;
                case 1:
                    // A non-zero error code leaves lngMap and latMap unchanged, but the break only
                    // leaves the switch, so noteDetail still runs below.
                    AMapLocation loc = (AMapLocation)msg.obj;
                    Utils.getLocationStr(loc);
                    if (loc.getErrorCode() != 0) {
                        break;
                    }
                    double longitude = loc.getLongitude();//经度
                    double latitude = loc.getLatitude();//纬度

                    // The pattern keeps four decimals and pads the integer part, e.g. 116.397428
                    // formats as "0116.3974" and parses back to 116.3974; Locale.US forces a dot
                    // separator so Double.valueOf can parse it.
                    DecimalFormat df = new DecimalFormat("0000.0000", new DecimalFormatSymbols(Locale.US));
                    double l1 = Double.valueOf(df.format(longitude));
                    double l2 = Double.valueOf(df.format(latitude));

                    lngMap = l1 +"";
                    latMap = l2+"";
                    // Any exception from the cached user bean is swallowed, so a missing bean does
                    // not stop the detail request.
                    try {
                        cacheManager.getUserBean().setLng(lngMap);
                        cacheManager.getUserBean().setLat(latMap);
                    } catch (Exception e) {
                    }



                    break;
                case 2:
                    System.out.println("定位停止");
                    break;
                default:
                    break;
            }
            noteDetail();

        }

    };


    /**
     * Copies the parsed fields into the views and must run on the main thread; handler case 1
     * calls it only after every field has been read.
     */
    public void initData(){
        tv_lous_detail_companyname.setText(shopname);
        tv_lous_detail_phone.setText(mobile);
        tv_lous_detail_address.setText(city);
        // distance is shown as the server sent it, e.g. "2.5" gives "离您最近  2.5km".
        tv_lous_detail_distance.setText("离您最近  "+distance+"km");
        if(!TextUtils.isEmpty(intro)){
            // The intro HTML is loaded with a null base URL, so relative links in it have nothing
            // to resolve against.
            web_lous_detail.loadDataWithBaseURL(null, intro, "text/html", "utf-8", null);
        }
        // logo and bjpic are server-relative paths appended to the fixed host.
        imageLoader.displayImage("http://www.app-server.example/"+logo, iv_lous_detail_logo, options);
        imageLoader.displayImage("http://www.app-server.example/"+bjpic, iv_lous_detail_pic, options2);
    }

    /**
     * Waits for the first global layout, because the title bar height reads as zero before it is
     * measured.
     */
    private void initListeners() {
        ViewTreeObserver vto = rl_title.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes the height and scroll listener set up only once.
                rl_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = rl_title.getHeight();
                scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // Alpha grows linearly with scroll: height 120 and y 60 give scale 0.5,
                        // alpha 127.5, cast to 127; y at or below 0 is fully transparent and y
                        // past the height is opaque white with black text.
                        if (y <= 0) {
                            rl_title.setBackgroundColor(Color.argb(0, 0, 0, 0));
                            tv_title.setTextColor(Color.argb(0, 0, 0, 0));
                        } else if (y > 0 && y <= height) {
                            //滑动距离小于标题栏高度时，背景和字体颜色透明度渐变
                            float scale = (float) y / height;
                            float alpha = (255 * scale);
                            rl_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            tv_title.setTextColor(Color.argb((int) alpha, 0, 0, 0));
                        } else {
                            rl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            tv_title.setTextColor(Color.argb(255, 0, 0, 0));
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends the user code, venue id and rounded coordinates off the main thread, then hands the
     * raw reply to handler as code 1.
     */
    private void noteDetail() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {

                BaseRequestParams params = new BaseRequestParams(RequstYQLH.NOTEDETAIL);
                params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                params.addBodyParameter("ids", ids);
                // lngMap and latMap are still null unless a code 1 message with a fix came first.
                params.addBodyParameter("lng",lngMap);
                params.addBodyParameter("lat",latMap);

                LoginProtocol protocol = new LoginProtocol();
                // protocol.load blocks on the network, which is why it runs inside runOnSubThread.
                String result = protocol.load(params);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // Results go back through handler because views may be touched only on the main
                // thread.
                handler.sendMessage(msg);

                Log.i("lous", "健身房详情---->" + result);
            }
        });
    }
    /**
     * Code 1 carries the detail reply and code 2 the code-check reply; both arrive as raw JSON
     * strings.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result1 = (String) msg.obj;

                    try {
                        JSONObject json = new JSONObject(result1);
                        int errcode = json.getInt("errcode");
                        if (errcode == 0) {
                            JSONArray array = json.getJSONArray("errmsg");
                            // Only the first element of the errmsg array is read as the venue.
                            JSONObject object = array.getJSONObject(0);
                            shopname = object.getString("shopname");
                            city = object.getString("city");
                            mobile = object.getString("mobile");
                            logo = object.getString("logo");
                            distance = object.getString("distance");
                            intro = object.getString("intro");
                            lat = object.getString("lat");
                            lng= object.getString("lng");
                            bjpic= object.getString("bjpic");
                            initData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 2:
                    String result2 = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(result2);
                        int errcode = json.getInt("errcode");
                        if (errcode == 0) {
                            dialog.dismiss();
                            // cardTypes "1" selects the first application page; any other value
                            // selects the second.
                            if(cardTypes.equals(1+"")){
                                Intent intent = new Intent(ZhujiLousDetailActivity.this,ReadNameTopWebView.class);
                                intent.putExtra("url","https://wm.cib.com.cn/application/cardapp/newfast/ApplyCard/toSelectCard?id=fc2eb25ebad247c8b70fda75e896987f");
                                intent.putExtra("title","桃花卡");
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(ZhujiLousDetailActivity.this,ReadNameTopWebView.class);
                                intent.putExtra("url","https://wm.cib.com.cn/application/cardapp/newfast/ApplyCard/toSelectCard?id=91ced109b4ff4c1aaf63d891accb192d");
                                intent.putExtra("title","PASS卡");
                                startActivity(intent);
                            }

                        }else {
                            // On failure errmsg holds a plain message, unlike the detail reply
                            // where it holds an array.
                            Toast.makeText(ZhujiLousDetailActivity.this,json.getString("errmsg"),Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Posts the typed code with the user code and venue id, then hands the reply to handler as
     * code 2.
     */
    private void checkJsfCode(final String num) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {

                BaseRequestParams params = new BaseRequestParams(RequstYQLH.CHECKJSFCODE);
                params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                params.addBodyParameter("jsfid", ids);
                params.addBodyParameter("num", num);

                LoginProtocol protocol = new LoginProtocol();
                String result = protocol.load(params);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);

                Log.i("lous", "白条校验---->" + result);
            }
        });
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){
        // Closes the popup before acting, so the chosen map app opens with the menu already gone.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_one:// 高德地图

                    // Checks for the AMap app package before launching its navigation to the venue
                    // lat and lng; otherwise it shows a toast.
                    if(AMapUtil.isInstallByRead("com.autonavi.minimap")){
                        AMapUtil.goToNaviActivity(ZhujiLousDetailActivity.this, "test",null ,lat, lng,"1", "2");
                    }else{
                        Toast.makeText(ZhujiLousDetailActivity.this,"抱歉，你还没有安装高德地图！",Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btn_two:// 百度地图
                    // Builds a driving-directions URI with the venue coordinates; if no installed
                    // app handles it, startActivity throws and the catch shows the toast.
                    try{
                        Intent i1 = new Intent();
                        i1.setData(Uri.parse("baidumap://map/direction?destination="+lat+","+lng+"&mode=driving"));
                        startActivity(i1);
                    }
                    catch (Exception e) {
                        Toast.makeText(ZhujiLousDetailActivity.this,"抱歉，你还没有安装百度地图！",Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Initializes the share library on each call and shares a fixed image plus a page URL keyed by
     * the venue id.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setImageUrl("http://www.app-server.example/wx_fx2.png");
        oks.setUrl("http://www.app-server.example/liuyan/app/jianshen.php?id="+ids);

        // 启动分享GUI
        oks.show(this);
    }



    /**
     * 初始化图片加载器
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // The config caps the memory cache at 4 MB and the disc cache at 50 MB or 100 files, and
        // runs three loader threads below normal priority. With LIFO order, the most recently
        // requested image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(
                        new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        // Configures the global singleton, so every screen that uses ImageLoader afterwards shares
        // these settings.
        ImageLoader.getInstance().init(config);
    }

}
