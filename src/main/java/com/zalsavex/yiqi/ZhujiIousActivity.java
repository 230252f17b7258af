/*
 * Shows a screen of three horizontally scrolling lists of LousBean entries under three header
 * images, all filled from one server reply fetched at start. onCreate injects the views, registers
 * a broadcast receiver, configures the image loader and the three adapters, shows a loading dialog
 * and calls noteindex, which runs the request on a worker thread. Each of the three network calls
 * (noteindex, shared, getGift) sends its raw reply to the shared handler with its own what code
 * (1, 2 or 3), and the handler parses the JSON and updates views on the main thread. A matching
 * broadcast triggers shared("7"), whose reply builds a RedBagDialog; clicking that dialog calls
 * getGift, and the gift reply builds a RemoveRedBagDialog from the redNum and title saved from the
 * shared reply. The title bar fades in as the page scrolls, reaching full opacity at a scroll
 * distance equal to its own height.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.LousBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.MyScrollView;
import com.zalsavex.yiqi.view.adapter.ZhujiLousAdapter;
import com.zalsavex.yiqi.view.dialog.RedBagDialog;
import com.zalsavex.yiqi.view.dialog.RemoveRedBagDialog;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own header views, so onClick sorts clicks by view id.
 */
public class ZhujiIousActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_lous_pic1)
    private ImageView iv_lous_pic1;
    @ViewInject(R.id.iv_lous_pic2)
    private ImageView iv_lous_pic2;
    @ViewInject(R.id.iv_lous_pic3)
    private ImageView iv_lous_pic3;
    @ViewInject(R.id.rclv_baitiao1)
    private RecyclerView rclv_baitiao1;
    @ViewInject(R.id.rclv_baitiao2)
    private RecyclerView rclv_baitiao2;
    @ViewInject(R.id.rclv_baitiao3)
    private RecyclerView rclv_baitiao3;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    @ViewInject(R.id.iv_fenx)
    private ImageView iv_fenx;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Height of the title bar in pixels, read once after the first layout and used as the scroll
     * distance at which the bar becomes fully opaque.
     */
    private int height;

    /**
     * These strings are copied from the "errmsg" object of a successful noteindex reply. Only
     * jspic, qzpic and mrpic are read again, by initData, to load the three header images.
     */
    private String jspic;
    private String qzpic;
    private  String mrpic;
    private String jsurl;
    private String qzurl;
    private String mrurl;
    private String bankpic1;
    private String bankurl1;
    private  String bankpic2;
    private  String bankurl2;
    private  String tippic;
    private ZhujiLousAdapter adapter;
    private ZhujiLousAdapter adapter2;
    private ZhujiLousAdapter adapter3;
    /**
     * Each list backs one adapter. Entries are only appended, so every successful case-1 reply
     * adds to whatever the list already holds.
     */
    private List<LousBean> lousBeans1=new ArrayList<>();
    private List<LousBean> lousBeans2=new ArrayList<>();
    private List<LousBean> lousBeans3=new ArrayList<>();
    private MyReceiver myReceiver;
    private static final String ACTION_SHAREWECHATSUCCESS = "com.shareWeChatSuccess";
    /**
     * redNum and title are set while a case-2 reply is handled and read when a case-3 reply builds
     * the RemoveRedBagDialog, so a gift reply relies on a share reply having been handled first.
     */
    private String redNum;
    /**
     * Created when a case-2 reply is handled and dismissed when a successful case-3 reply arrives.
     */
    private RedBagDialog redBagDialog;
    private String title;
    /**
     * Created during field initialization, which happens on the main thread in onCreate, so
     * handleMessage runs on the UI thread. Worker threads post replies here so that views are
     * touched only from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 is the noteindex reply, 2 is the shared reply and 3 is the getGift reply. Each
            // case parses msg.obj as a JSON string with an integer "errcode", where 0 means
            // success.
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode==0){
                            // On success this reply carries an object under "errmsg". In cases 2
                            // and 3 the same key holds a plain message string on failure.
                            // getString throws if any of the eleven keys is missing, which skips
                            // the rest of the block.
                            JSONObject dataObject = jsonObject.getJSONObject("errmsg");
                            jspic = dataObject.getString("jspic");
                            qzpic = dataObject.getString("qzpic");
                            mrpic = dataObject.getString("mrpic");
                            jsurl = dataObject.getString("jsurl");
                            qzurl = dataObject.getString("qzurl");
                            mrurl=dataObject.getString("mrurl");
                            bankpic1=dataObject.getString("bankpic1");
                            bankurl1=dataObject.getString("bankurl1");
                            bankpic2=dataObject.getString("bankpic2");
                            bankurl2=dataObject.getString("bankurl2");
                            tippic=dataObject.getString("tippic");
                            // Each data array is parsed in its own try block. A missing or
                            // malformed array leaves only that list unchanged and does not stop
                            // the other two from loading.
                            try {
                                JSONArray data1Array = jsonObject.getJSONArray("data1");
                                for (int i=0;i<data1Array.length();i++){
                                    String str = data1Array.getJSONObject(i).toString();
                                    // Each element is turned back into a JSON string and mapped by
                                    // Gson onto LousBean fields with matching names.
                                    LousBean bean = new Gson().fromJson(str, LousBean.class);
                                    lousBeans1.add(bean);
                                }
                            }catch (Exception e){

                            }
                            try {
                                JSONArray data2Array = jsonObject.getJSONArray("data2");
                                for (int i=0;i<data2Array.length();i++){
                                    String str = data2Array.getJSONObject(i).toString();
                                    LousBean bean = new Gson().fromJson(str, LousBean.class);
                                    lousBeans2.add(bean);
                                }
                            }catch (Exception e){

                            }
                            try {
                                JSONArray data3Array = jsonObject.getJSONArray("data3");
                                for (int i=0;i<data3Array.length();i++){
                                    String str = data3Array.getJSONObject(i).toString();
                                    LousBean bean = new Gson().fromJson(str, LousBean.class);
                                    lousBeans3.add(bean);
                                }
                            }catch (Exception e){

                            }
                            // notifyList hands the list to the adapter, and notifyDataSetChanged
                            // then redraws the RecyclerView from it.
                            adapter.notifyList(lousBeans1);
                            adapter.notifyDataSetChanged();
                            adapter2.notifyList(lousBeans2);
                            adapter2.notifyDataSetChanged();
                            adapter3.notifyList(lousBeans3);
                            adapter3.notifyDataSetChanged();

                            // Runs only after the picture fields above have been assigned, because
                            // it builds the image URLs from them.
                            initData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whether errcode is 0 or not, and also after a JSONException, so the
                    // dialog opened in onCreate is closed in either case.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 2:
                    String json1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json1);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode==0){
                                try {
                                    // The dialog data sits under "errmsg2". Any exception in this
                                    // block, including a missing key, is swallowed, and then no
                                    // RedBagDialog is built.
                                    JSONObject dataObject = jsonObject.getJSONObject("errmsg2");
                                    // Declared final so the click listener below can capture it
                                    // and pass it to getGift.
                                    final String ids=dataObject.getString("ids");
                                    String logo = dataObject.getString("logo");
                                    String name=dataObject.getString("name");
                                     title = dataObject.getString("title");
                                    redNum=dataObject.getString("num");
                                    redBagDialog = new RedBagDialog(ZhujiIousActivity.this);
                                    redBagDialog.setName(name);
                                    redBagDialog.setTitle(title);
                                    redBagDialog.setPic(logo);
                                    redBagDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Plays the dialog's animation while the gift request
                                            // runs in the background.
                                            redBagDialog.platAnim();
                                            getGift(ids);
                                        }
                                    });

                                }catch (Exception e){

                                }
                        }else {
                            // On a non-zero errcode, the server's message string is shown to the
                            // user as a toast.
                            String str = jsonObject.getString("errmsg");
                            Toast.makeText(ZhujiIousActivity.this, str, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 3:
                    String json3 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json3);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode==0){
                            // Uses the dialog built while handling the case-2 reply.
                            redBagDialog.dismiss();
                            // Declared final so that its own close listener can dismiss it.
                            final RemoveRedBagDialog removeRedBagDialog = new RemoveRedBagDialog(ZhujiIousActivity.this);
                            removeRedBagDialog.setNum(redNum);
                            removeRedBagDialog.setText(title);
                            removeRedBagDialog.setoOnClicklistener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ZhujiIousActivity.this,MyFitnessRedBagDetailActivity.class);
                                    startActivity(intent);
                                }
                            });
                            removeRedBagDialog.setOnCloseClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removeRedBagDialog.dismiss();
                                }
                            });
                        }else {
                            String str = jsonObject.getString("errmsg");
                            Toast.makeText(ZhujiIousActivity.this, str, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhuji_lous);
        // Fills every @ViewInject field from the layout. It must come before any line that touches
        // those views, because they are null until then.
        ViewUtils.inject(this);
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SHAREWECHATSUCCESS);
        // registerAppReceiver comes from BaseActivity, and the receiver is unregistered in
        // onDestroy.
        registerAppReceiver(this, myReceiver, intentFilter);

        iv_back.setOnClickListener(this);
        iv_lous_pic1.setOnClickListener(this);
        iv_lous_pic2.setOnClickListener(this);
        iv_lous_pic3.setOnClickListener(this);
        iv_fenx.setOnClickListener(this);

        // The title-bar fade depends on the measured bar height, so this only queues a layout
        // listener rather than reading the height now.
        initListeners();
        // Must run before imageLoader.displayImage is first called, because the singleton needs a
        // configuration.
        initImageLoader(this);

        // Shows the same placeholder while loading, for an empty URI and on failure. Images are
        // cached on disk only, fade in over 500 ms and are decoded as ALPHA_8 bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_default)
                .showImageForEmptyUri(R.drawable.picture_default)
                .showImageOnFail(R.drawable.picture_default)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
        imageLoader=ImageLoader.getInstance();

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);

        rclv_baitiao1.setLayoutManager(linearLayoutManager);
        rclv_baitiao2.setLayoutManager(linearLayoutManager2);
        rclv_baitiao3.setLayoutManager(linearLayoutManager3);

        // The third argument 1, 2 or 3 tells the three adapters apart. They share the same
        // ItemViewClick handling.
        adapter = new ZhujiLousAdapter(this, new ItemViewClick(),1);
        adapter2 = new ZhujiLousAdapter(this, new ItemViewClick(),2);
        adapter3 = new ZhujiLousAdapter(this, new ItemViewClick(),3);
        rclv_baitiao1.setAdapter(adapter);
        rclv_baitiao2.setAdapter(adapter2);
        rclv_baitiao3.setAdapter(adapter3);
        // Shown before the request starts. The handler dismisses it once the reply is processed.
        LoadingManager.getManager().showLoadingDialog(this);
        // Called last so that the adapters already exist when the handler calls notifyList on
        // them.
        noteindex();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_lous_pic1:
                // The first header image opens FitnessSearchActivity.
                Intent intent = new Intent(ZhujiIousActivity.this,FitnessSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_fenx:
                showShare();
                break;
        }
    }

    public void initData(){
        // Each URL is the fixed host prefix followed by the relative path from the reply; for
        // example, a jspic of "a.png" loads the host path plus "a.png".
        imageLoader.displayImage("http://www.host.example/" + jspic, iv_lous_pic1, options);
        imageLoader.displayImage("http://www.host.example/" + qzpic, iv_lous_pic2, options);
        imageLoader.displayImage("http://www.host.example/" + mrpic, iv_lous_pic3, options);
    }

    /**
     * Waits for the first global layout so that rl_title reports a real height instead of 0, and
     * only then attaches the scroll listener that uses it.
     */
    private void initListeners() {
        ViewTreeObserver vto = rl_title.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed straight away so that the height is captured and the scroll listener
                // installed only once, not on every later layout.
                rl_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = rl_title.getHeight();
                scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {

                    @Override
                    public void onScrollChanged(MyScrollView scrollView,
                                                int x, int y, int oldx, int oldy) {
                        // 标题栏随滚动距离渐变显示
                        if (y <= 0) {
                            rl_title.setBackgroundColor(Color.argb(0, 0, 0, 0));
                            tv_title.setTextColor(Color.argb(0, 0, 0, 0));
                        } else if (y > 0 && y <= height) {
                            // Alpha grows linearly with scroll distance. With height 200 and y 50,
                            // scale is 0.25 and alpha is 63.75, which is cast to 63, so both the
                            // white background and the black text are drawn at alpha 63. At y 0 or
                            // below both are fully transparent, and past the bar height both are
                            // fully opaque.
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
     * Posts the share action with the cached user code and the given type on a worker thread. The
     * reply reaches the handler as what 2.
     */
    private void shared(final String type) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams("shared", "yq_note.php");
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                baseRequestParams.addBodyParameter("types", type);
                LoginProtocol loginProtocol = new LoginProtocol();
                // Blocks the worker thread until the protocol returns, which is why the call never
                // runs on the main thread.
                String load = loginProtocol.load(baseRequestParams);

                Message message = new Message();
                message.what = 2;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("gym", "分享---->" + load);
            }
        });
    }
    /**
     * Requests the gift identified by ids from the case-2 reply, using CacheManager's getCode for
     * the user code. The reply reaches the handler as what 3.
     */
    public void getGift(final String ids) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams("getgift", "yq_note.php");
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getCode());
                baseRequestParams.addBodyParameter("ids",ids);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);

                Message message = new Message();
                message.what = 3;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("redbag", "领取红包----" + load);
            }
        });
    }

    /**
     * Fetches the page data once from onCreate. The reply reaches the handler as what 1 and fills
     * the header images and the three lists.
     */
    private void noteindex() {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams baseRequestParams = new BaseRequestParams("noteindex", "yq_note.php");
                baseRequestParams.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(baseRequestParams);

                Message message = new Message();
                message.what = 1;
                message.obj = load;
                handler.sendMessage(message);
                Log.i("lous", "白条详情---->" + load);
            }
        });
    }

    private void showShare() {
        // Initializes ShareSDK on every call before a share panel is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Sets a fixed image, link, text and title for the share, then shows the one-key share
        // panel over this activity.
        oks.setImageUrl("http://www.host.example/wx_fx2.png");
        oks.setUrl("http://www.host.example/newhtml/paihang/baitiao.php");
        oks.setText("示例健身白条，让健身也可以分期。");
        oks.setTitle("我的健身房可以先健身后付费。");
        oks.show(this);
    }

    /**
     * Sets up the global ImageLoader: a 4 MB frequency-limited memory cache, a 50 MB disk cache
     * capped at 100 files named by URI hash code, three loader threads below normal priority, and
     * LIFO order so the newest request loads first.
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
                .threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) // 可以通过自己的内存缓存实现
                .memoryCacheSize(4 * 1024 * 1024)// 内存缓存的最大值
                .discCacheSize(50 * 1024 * 1024)// SD卡缓存的最大值
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 用URI的hashCode作为缓存文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) //缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();//开始构建
        ImageLoader.getInstance().init(config);

    }
    /**
     * Handles clicks raised from inside the adapters' item views. The item itself opens its detail
     * page, and the "all" button opens the full list for one of the three groups.
     */
    class ItemViewClick implements ViewCallBack {
        @Override
        public void onBtnClick(View v, View rootView, Object object, int position) {
            // The adapter must pass a LousBean as object, or this cast throws ClassCastException.
            LousBean bean = (LousBean) object;
            switch (v.getId()) {
                case R.id.ll_content:
                    Intent intent = new Intent(ZhujiIousActivity.this,ZhujiIousDetailActivity.class);
                    // The detail screen receives the item's ids as a string extra named "ids".
                    intent.putExtra("ids", bean.ids);
                    startActivity(intent);
                    break;
                case R.id.iv_lous_all:
                    // A position of 1, 2 or 3 opens ZhujiIousListActivity with the matching
                    // "types" value. Any other position does nothing.
                    if (position==1){
                        Intent intent2 = new Intent(ZhujiIousActivity.this,ZhujiIousListActivity.class);
                        intent2.putExtra("types","1");
                        startActivity(intent2);
                    }else if (position==2){
                        Intent intent2 = new Intent(ZhujiIousActivity.this,ZhujiIousListActivity.class);
                        intent2.putExtra("types","2");
                        startActivity(intent2);
                    }else if (position==3){
                        Intent intent2 = new Intent(ZhujiIousActivity.this,ZhujiIousListActivity.class);
                        intent2.putExtra("types","3");
                        startActivity(intent2);
                    }
                    break;
            }

        }

    }

    /**
     * Listens for the share-success action registered in onCreate.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only when the extra "type" is exactly "1". A missing extra gives null, which
            // fails the equals check, so nothing happens.
            if (ACTION_SHAREWECHATSUCCESS.equals(action) && "1".equals(intent.getStringExtra("type"))) {
                // Reports the share with type "7". The reply goes through the handler as what 2
                // and sets up the red bag dialog.
                shared("7");

            }
        }
    }

}
