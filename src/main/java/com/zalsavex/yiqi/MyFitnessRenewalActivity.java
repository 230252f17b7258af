/*
 * Lets the user pick a renewal option for one of their cards and submit it. onCreate wires a
 * horizontal card row and an option list, then jsfCards fetches the cards. Each response string
 * comes back through handler: message 1 fills fitnessRenewalBeans, and message 2 shows the success
 * panel. The scroll listener snaps the row between the first two cards and sets selectTypes, which
 * tells the item-click handler and the next button which card's options to read or change. Tapping
 * next takes the selected option's ids and name, jsfRenewal sends the ids, and shopname is kept
 * for the success text.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyFitnessRenewalBean;
import com.zalsavex.yiqi.modul.my.RenewalBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.view.adapter.MyFitnessRenewalAdapter;
import com.zalsavex.yiqi.view.adapter.MyFitnessRenewalListAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分卡续卡
 */

public class MyFitnessRenewalActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;//返回
    @ViewInject(R.id.rclv_renewal)
    private RecyclerView rclv_renewal;//积分卡列表
    @ViewInject(R.id.tv_next)
    private TextView tv_next;//下一步
    @ViewInject(R.id.listview)
    private ListView listview;//续卡列表
    @ViewInject(R.id.iv_fitness_renewal_bg_down)
    private ImageView iv_fitness_renewal_bg_down;//下半部分背景
    @ViewInject(R.id.view1)
    private View view1;//小圆圈1
    @ViewInject(R.id.view2)
    private View view2;//小圆圈2
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;//标题
    @ViewInject(R.id.ll_down)
    private LinearLayout ll_down;//下半部分布局
    @ViewInject(R.id.ll_success)
    private LinearLayout ll_success;//成功布局
    @ViewInject(R.id.tv_success_text)
    private TextView tv_success_text;//成功提示

    private MyFitnessRenewalAdapter adapter;
    private MyFitnessRenewalListAdapter listAdapter;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Filled only by message 1. Index 0 and index 1 are the two cards that the snap logic and
     * selectTypes switch between.
     */
    private List<MyFitnessRenewalBean> fitnessRenewalBeans = new ArrayList<>();//续卡数据列表

    /**
     * Set when next is tapped and sent as the renewal request's types value.
     */
    private String ids;//续卡id
    /**
     * Set together with ids on the next tap, and read later when message 2 succeeds to name the
     * option in the success text.
     */
    private String shopname;//续卡商家名字

    /**
     * Created without a Looper while the activity is built, so it is bound to that thread and
     * handleMessage runs there. That lets the requests started by jsfCards and jsfRenewal hand
     * back plain strings while all view changes happen on the activity's thread. what 1 carries
     * the card list response and what 2 the renewal response.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://续卡列表
                    String result = (String) msg.obj;
                    try {
                        // Expected shape: errcode 0 on success, with errmsg an array of entries,
                        // each of them a two-element array.
                        JSONObject jsonObject = new JSONObject(result);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0){
                            JSONArray errmsg = jsonObject.getJSONArray("errmsg");
                            for (int i = 0; i < errmsg.length(); i++) {
                                MyFitnessRenewalBean fitnessRenewalBean = new MyFitnessRenewalBean();
                                // Element 0 of an entry is the card itself; element 1, read below,
                                // holds that card's options.
                                JSONObject jsonObject1 = errmsg.getJSONArray(i).getJSONObject(0);
                                MyFitnessRenewalBean fitnessRenewalBean1 = new Gson().fromJson(jsonObject1.toString(), MyFitnessRenewalBean.class);
                                JSONArray jsonArray = errmsg.getJSONArray(i).getJSONArray(1);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    String optionJson = jsonArray.getJSONObject(j).toString();
                                    RenewalBean renewalBean = new Gson().fromJson(optionJson, RenewalBean.class);
                                    // The first option of each card starts selected, so a card
                                    // with three options gets select values 1, 0, 0 and next works
                                    // without any tap.
                                    if (j == 0){
                                        renewalBean.select = "1";
                                    }else {
                                        renewalBean.select = "0";
                                    }
                                    fitnessRenewalBean1.renewalBeans.add(renewalBean);
                                }
                                // Appended rather than replaced, so each parsed response adds to
                                // the existing list.
                                fitnessRenewalBeans.add(fitnessRenewalBean1);
                            }
                            // Runs only when errcode is 0; a nonzero errcode leaves both lists
                            // unfilled.
                            initData();
                        }
                        Log.i("renewal","数组大小" + fitnessRenewalBeans.size());
                    } catch (JSONException e) {
                        Log.i("renewal","出错了--" + e.toString());
                        e.printStackTrace();
                    }
                    // Reached after success, after a nonzero errcode or after a JSONException,
                    // closing the dialog shown before jsfCards.
                    LoadingManager.getManager().dismissLoadingDialog();
                    break;
                case 2:
                    String result2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result2);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0){
                            // On success the form parts are hidden and the success panel is shown;
                            // the back button reverses exactly these changes.
                            rl_title.setBackgroundColor(Color.parseColor("#8dc300"));
                            tv_success_text.setText("您所办理的【" + shopname + "】已经提交给会所，会所会很快和您取得联系");
                            ll_success.setVisibility(View.VISIBLE);
                            iv_fitness_renewal_bg_down.setVisibility(View.GONE);
                            rclv_renewal.setVisibility(View.GONE);
                            ll_down.setVisibility(View.GONE);
                        }else {
                            // A nonzero errcode carries the server's message as the errmsg string,
                            // which is shown unchanged.
                            Toast.makeText(MyFitnessRenewalActivity.this,jsonObject.getString("errmsg"),Toast.LENGTH_LONG).show();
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fitness_renewal);
        ViewUtils.inject(this);
        // Must run before ImageLoader.getInstance below so the singleton already has its
        // configuration.
        initImageLoader(this);
        // Image display settings: the same placeholder for loading, an empty URI and failed loads,
        // with caching on disc only.
        options = new DisplayImageOptions.Builder()//设置图片参数
                .showImageOnLoading(R.drawable.picture_default) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.picture_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.picture_default) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false) //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new FadeInBitmapDisplayer(500)) //是否图片加载好后渐入的动画时间
                .bitmapConfig(Bitmap.Config.ALPHA_8) //设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(180))//是否设置为圆角
                .build(); //构建完成
        imageLoader = ImageLoader.getInstance();
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // Cards sit in one sideways row, so the scroll listener measures a swipe by dx alone.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rclv_renewal.setLayoutManager(linearLayoutManager);
        adapter = new MyFitnessRenewalAdapter(this);
        rclv_renewal.setAdapter(adapter);

        listAdapter = new MyFitnessRenewalListAdapter(this);
        listview.setAdapter(listAdapter);

        // Moves the single selection within the card chosen by selectTypes: card 0 for 1, card 1
        // otherwise. Tapping position 2 of three options leaves select values 0, 0, 1.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectTypes.equals("1")){
                    for (int i = 0; i < fitnessRenewalBeans.get(0).renewalBeans.size(); i++) {
                        RenewalBean renewalBean = fitnessRenewalBeans.get(0).renewalBeans.get(i);
                        if (i == position){
                            renewalBean.select = "1";
                        }else {
                            renewalBean.select = "0";
                        }
                        fitnessRenewalBeans.get(0).renewalBeans.set(i,renewalBean);
                    }
                    // notifyList hands the changed list and the card type to the adapter before
                    // the redraw.
                    listAdapter.notifyList(fitnessRenewalBeans.get(0).renewalBeans,selectTypes);
                    listAdapter.notifyDataSetChanged();
                }else {
                    for (int i = 0; i < fitnessRenewalBeans.get(1).renewalBeans.size(); i++) {
                        RenewalBean renewalBean = fitnessRenewalBeans.get(1).renewalBeans.get(i);
                        if (i == position){
                            renewalBean.select = "1";
                        }else {
                            renewalBean.select = "0";
                        }
                        fitnessRenewalBeans.get(1).renewalBeans.set(i,renewalBean);
                    }
                    listAdapter.notifyList(fitnessRenewalBeans.get(1).renewalBeans,selectTypes);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        // Turns a free swipe into a snap to one of the two cards. It also swaps the background,
        // the dot indicators, the next button colour and the option list to match that card.
        rclv_renewal.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dx means the row moved toward later cards; the sum over one gesture
                // decides the snap direction at idle.
                scrollNum = scrollNum + dx;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://滑动静止
                        // With fewer than two cards no snap happens, so selectTypes stays 1 and
                        // the get(1) branches elsewhere are not reached.
                        if (fitnessRenewalBeans.size() > 1){
                            // smoothScrollBy below causes its own settle. That settle only clears
                            // the flag and the distance the auto scroll added, so the auto scroll
                            // is never taken as a new swipe.
                            if (isScroll){
                                //本次静止由自动滚动引起，忽略
                                isScroll = false;
                                scrollNum = 0;
                            }else {
                                // Example: a drag of +120 leaves scrollNum at 120 >= 0, so the
                                // list snaps to the second card. A negative total snaps back to
                                // the first.
                                if (scrollNum >= 0){
                                    initialNum = scrollNum;
                                    scrollNum = 0;
                                    // A large fixed distance that drives the row toward its right
                                    // end; RecyclerView stops where it can scroll no further.
                                    rclv_renewal.smoothScrollBy(4000, 0);
                                    iv_fitness_renewal_bg_down.setImageResource(R.drawable.img_fitnessrenewal_bg4);
                                    view1.setBackgroundResource(R.drawable.shape_white50_solid_90);
                                    view2.setBackgroundResource(R.drawable.shape_white_solid_90);

                                    // From here on, the item-click handler and the next button
                                    // work on card 1.
                                    selectTypes = "2";
                                    tv_next.setBackgroundResource(R.drawable.shape_ea796c_solid_90);
                                    listAdapter.notifyList(fitnessRenewalBeans.get(1).renewalBeans,selectTypes);
                                    listAdapter.notifyDataSetChanged();
                                }else {
                                    initialNum = scrollNum;
                                    scrollNum = 0;
                                    // Mirror of the branch above: scrolls back toward the start
                                    // and returns the list and the selection target to card 0.
                                    rclv_renewal.smoothScrollBy(-4000, 0);
                                    iv_fitness_renewal_bg_down.setImageResource(R.drawable.img_fitnessrenewal_bg2);
                                    view1.setBackgroundResource(R.drawable.shape_white_solid_90);
                                    view2.setBackgroundResource(R.drawable.shape_white50_solid_90);
                                    tv_next.setBackgroundResource(R.drawable.shape_green_solid_90);

                                    selectTypes = "1";
                                    listAdapter.notifyList(fitnessRenewalBeans.get(0).renewalBeans,selectTypes);
                                    listAdapter.notifyDataSetChanged();
                                }
                                isScroll = true;
                            }
                        }


                        break;
                }
            }
        });
        // Shown before the request and dismissed by message 1.
        LoadingManager.getManager().showLoadingDialog(this);
        jsfCards();
    }

    /**
     * The option list opens on the first card when fitnessRenewalBeans holds at least one card.
     */
    public void initData(){
        // The card row is refreshed even for an empty list; only the option list needs a first
        // card.
        adapter.notifyList(fitnessRenewalBeans);
        adapter.notifyDataSetChanged();
        if (fitnessRenewalBeans.isEmpty()){
            return;
        }

        // selectTypes is 1 when the data first arrives, which matches card 0.
        listAdapter.notifyList(fitnessRenewalBeans.get(0).renewalBeans,selectTypes);
        listAdapter.notifyDataSetChanged();
    }

    private int initialNum = 0;//上次静止时的滑动距离
    /**
     * Summed dx since the last idle. It is reset at each idle, so every gesture is measured from
     * zero.
     */
    private int scrollNum = 0;//本次累计滑动距离
    /**
     * True between a snap's smoothScrollBy and the idle state that this scroll causes.
     */
    private boolean isScroll = false;//是否为自动滚动
    /**
     * 1 or 2, meaning card index 0 or 1. It starts at 1 to match the first card shown.
     */
    private String selectTypes = "1";//续卡选中的是第几个卡

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back://返回
                // Back first leaves the success panel and returns to the form; only a back tap
                // from the form closes the activity.
                if (ll_success.getVisibility() == View.VISIBLE){
                    rl_title.setBackgroundColor(Color.parseColor("#00000000"));
                    ll_success.setVisibility(View.GONE);
                    rclv_renewal.setVisibility(View.VISIBLE);
                    ll_down.setVisibility(View.VISIBLE);
                    iv_fitness_renewal_bg_down.setVisibility(View.VISIBLE);
                }else {
                    finish();
                }
                break;
            case R.id.tv_next://下一步
                // Nothing is loaded yet, or the response was empty, so there is no option to
                // submit.
                if (fitnessRenewalBeans.isEmpty()){
                    break;
                }
                // Scans the current card for the option marked 1. Parsing and item clicks keep
                // exactly one option marked in a card with options, so ids and shopname come from
                // that option.
                if (selectTypes.equals("1")){
                    for (int i = 0; i < fitnessRenewalBeans.get(0).renewalBeans.size(); i++) {
                        if (fitnessRenewalBeans.get(0).renewalBeans.get(i).select.equals("1")){
                            ids = fitnessRenewalBeans.get(0).renewalBeans.get(i).ids;
                            shopname = fitnessRenewalBeans.get(0).renewalBeans.get(i).name;
                        }
                    }
                }else {
                    for (int i = 0; i < fitnessRenewalBeans.get(1).renewalBeans.size(); i++) {
                        if (fitnessRenewalBeans.get(1).renewalBeans.get(i).select.equals("1")){
                            ids = fitnessRenewalBeans.get(1).renewalBeans.get(i).ids;
                            shopname = fitnessRenewalBeans.get(1).renewalBeans.get(i).name;
                        }
                    }
                }
                Log.i("fitness","ids--" + ids);
                // Skips the request when ids is null or empty.
                if (!TextUtils.isEmpty(ids)){
                    jsfRenewal(ids);
                }
                break;
        }
    }



    //获得续卡信息
    private void jsfCards(){
        // The request runs inside a Runnable passed to AppCommonUtil.runOnSubThread; its result
        // reaches the views only through handler as message 1.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Action jsfcards2 on the same yq_note.php endpoint that the renewal request uses.
                BaseRequestParams params = new BaseRequestParams("jsfcards2", "yq_note.php");

                params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());

                LoginProtocol protocol = new LoginProtocol();
                // The raw response string, which handleMessage parses later.
                String result = protocol.load(params);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
                Log.i("fitness","续卡信息---->" + result);
            }
        });
    }

    //提交续卡
    private void jsfRenewal(final String ids){
        // Same pattern as jsfCards, but the reply comes back as message 2.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams("jsfrenew", "yq_note.php");

                params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
                // The selected option's ids travel as the types parameter.
                params.addBodyParameter("types", ids);

                LoginProtocol protocol = new LoginProtocol();
                String result = protocol.load(params);

                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);
                Log.i("fitness","续卡---->" + result);
            }
        });
    }

    /**
     * 初始化图片加载器
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // The memory cache is limited to 4 MB and 480 by 800 images, and the disc cache to 50 MB
        // or 100 files. LIFO order loads the newest request first. Downloads time out after 5 s to
        // connect and 30 s to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4*1024*1024)) // You can pass your own memory cache implementation你可以通过自己的内存缓存实现
                .memoryCacheSize(4 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())//用URI的hashCode作为缓存文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) //缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) //connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();//开始构建
        ImageLoader.getInstance().init(config);
    }

}
