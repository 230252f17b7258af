/*
 * Shows one company's detail page. initData reads the company code, icon path, name and qyId from
 * the fragment arguments and builds two tab fragments for SubFragTabSwitch. It then fires three
 * HTTP requests, and parsed results come back through the onEventMainThread overloads. Tapping
 * either collect view sends an add-collection request, and a CollectionReturnBean result may
 * switch the label to "collected". The arc menu either opens the evaluation list or checks, on a
 * worker thread with the result passed to a main-thread Handler, whether the user may evaluate.
 * loadingData needs imageLoader and options, which are set only in initView.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.base.SubFragTabSwitch;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.DiscoveryMyEvaluateActivity;
import com.zalsavex.yiqi.DiscoverySearchActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.CollectionReturnBean;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.ComIndexBean;
import com.zalsavex.yiqi.modul.discovery.CompRecruitBean;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyDetailBean;
import com.zalsavex.yiqi.modul.discovery.DiscoveryRecruitDetailBean;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.DiscoveryGrowingProtocol;
import com.zalsavex.yiqi.protocol.DiscoveryRecruitProtocol;
import com.zalsavex.yiqi.protocol.DiscoverySummaryProtocol;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.ImageCache;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.ArcMenu;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ArcMenu.ArcMenuListener so that id_menu reports item taps to dealMenuClick.
 */
public class DiscoveryDetailFragment extends BaseFragment implements ArcMenu.ArcMenuListener{

    /**
     * These view fields are filled by ViewUtils.inject from the frag_discover layout in initView
     * and stay null until then.
     */
    @ViewInject(R.id.ck_collection)
    private CheckBox ckCollection;
    @ViewInject(R.id.rl_collection)
    private RelativeLayout rl_collection;
    @ViewInject(R.id.layout_content)
    private FrameLayout flContent;
    @ViewInject(R.id.discover_radio)
    private RadioGroup discoverRadio;
    @ViewInject(R.id.tv_companyname)
    private TextView tv_companyname;
    @ViewInject(R.id.tv_collection)
    private TextView tv_collection;
    @ViewInject(R.id.tv_back)
    private TextView tvBack;
    @ViewInject(R.id.iv_enterprise_photo)
    private ImageView iv_enterprise_photo;
    @ViewInject(R.id.id_menu)
    private ArcMenu id_menu;
    /**
     * Filled by initPager with the summary fragment first and the recruit fragment second, and
     * handed to SubFragTabSwitch in that order.
     */
    private ArrayList<Fragment> pagerList;
    private SubFragTabSwitch tabAdapter;
    private DiscoverSummaryFragment discoverSummaryPager;
    private DiscoverRecruitFragment discoverRecruitPager;
    private DiscoverGrowingFragment discoverGrowingPager;
    /**
     * Holds the first ComIndexBean delivered. Later company-detail events do not replace it.
     */
    private ComIndexBean cib;
    /**
     * companyname, comCode, icon and qyId come from the fragment arguments in initData. qyId is
     * overwritten by "data1" when the evaluation check succeeds.
     */
    private String companyname;
    private String comCode;
    private String icon;
    private String qyId;
    BitmapUtils bitmapUtil;
    /**
     * Built in initView and used by loadingData when it displays the company icon.
     */
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = null;
    private ImageCache imageCache;
    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.frag_discover, null);
        ViewUtils.inject(this, view);
        id_menu.setOnArcMenuListener(this);
        // Configures the shared ImageLoader singleton before this fragment asks it to display
        // anything.
        initImageLoader(getActivity());

        // Grey default drawable for loading, empty URI and failure. Cached on disk but not in
        // memory. Two displayer calls are made; the options carry the last one set, the rounded
        // displayer with radius 180.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_discovery_default)
                .showImageForEmptyUri(R.drawable.img_discovery_default)
                .showImageOnFail(R.drawable.img_discovery_default).cacheInMemory(false).cacheOnDisc(true)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();

        imageLoader = ImageLoader.getInstance();
        bitmapUtil = new BitmapUtils(getActivity());
        // Sends ADD_CELLECTION with the user's code as "code" and the company's comCode as
        // "code1". onEventMainThread(CollectionReturnBean) below reacts to a bean of this type.
        rl_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("wsa", "执行收藏");
                        BaseRequestParams entity = new BaseRequestParams(RequstYQLH.ADD_CELLECTION);
                        entity.setParams("code", cacheManager.getCode());
                        entity.setParams("code1", comCode);
                        BaseProtocol<CollectionReturnBean> baseProtocol = new BaseProtocol<CollectionReturnBean>() {
                            @Override
                            public CollectionReturnBean paserJson(String json) {
                                CollectionReturnBean collectionBean;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    // getInt throws JSONException when errcode is missing or not a
                                    // number, so those replies, like non-JSON text, become errcode
                                    // -1.
                                    int errcode = jsonObject.getInt("errcode");
                                    Log.i("wsa", "errcode-->" + errcode);
                                    collectionBean = new CollectionReturnBean(errcode);
                                } catch (JSONException e) {
                                    collectionBean = new CollectionReturnBean(-1);
                                    e.printStackTrace();
                                }
                                return collectionBean;
                            }

                            @Override
                            public String getKey() {
                                return "ADD_COLLECTION";
                            }
                        };
                        HttpManager.getInstance().requestData(entity, baseProtocol);
                    }
                }
        );
        // Sends exactly the same request as the rl_collection listener, so a change to one
        // listener should be made to both.
        tv_collection.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 Log.i("wsa", "执行收藏");
                                                 BaseRequestParams entity = new BaseRequestParams(RequstYQLH.ADD_CELLECTION);
                                                 entity.setParams("code", cacheManager.getCode());
                                                 entity.setParams("code1", comCode);
                                                 BaseProtocol<CollectionReturnBean> baseProtocol = new BaseProtocol<CollectionReturnBean>() {
                                                     @Override
                                                     public CollectionReturnBean paserJson(String json) {
                                                         CollectionReturnBean collectionBean;
                                                         try {
                                                             JSONObject jsonObject = new JSONObject(json);
                                                             int errcode = jsonObject.getInt("errcode");
                                                             Log.i("wsa", "errcode-->" + errcode);
                                                             collectionBean = new CollectionReturnBean(errcode);
                                                         } catch (JSONException e) {
                                                             collectionBean = new CollectionReturnBean(-1);
                                                             e.printStackTrace();
                                                         }
                                                         return collectionBean;
                                                     }

                                                     @Override
                                                     public String getKey() {
                                                         return "ADD_COLLECTION";
                                                     }
                                                 };
                                                 HttpManager.getInstance().requestData(entity, baseProtocol);
                                             }
                                         }
        );
        tvBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the hosting activity, not just this fragment.
                        getActivity().finish();
                    }
                }
        );
        iv_enterprise_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-element URL list from the fixed host prefix plus the icon path, the
                // same URL loadingData displays.
                ArrayList<String> arrayList =new ArrayList<>();
                arrayList.add("http://www.host.example/"+icon);
                imageBrower(100, arrayList, "");
            }
        });
        return view;
    }

    /**
     * The server message is always toasted. Only errcode 0 turns the label green and sets it to
     * "已收藏". Any other code, including the -1 from a parse failure, leaves the label as it was.
     */
    public void onEventMainThread(CollectionReturnBean object) {
        ToastUtil.showToast(getActivity(), object.errorMsg);
        if (object.errcode == 0) {
            tv_collection.setTextColor(Color.parseColor("#8dc300"));
            tv_collection.setText("已收藏");
            Log.i("discovery","已收藏--1");
        }
    }

    /**
     * When isok is null or empty, or equals "3", the label becomes grey "+ 收藏". Any other value,
     * for example "1", makes it green "已收藏". TextUtils.isEmpty also covers null, so equals is
     * never called on null.
     */
    public void onEventMainThread(DiscoveryCompanyDetailBean discoverySummaryBean) {
        // This local cib hides the field of the same name, which is why the assignment below uses
        // this.cib.
        ComIndexBean cib = discoverySummaryBean.cib;
        if (TextUtils.isEmpty(cib.isok) || cib.isok.equals("3")) {
            tv_collection.setTextColor(Color.parseColor("#828282"));
            tv_collection.setText("+ 收藏");
            Log.i("discovery","未收藏");
        } else {
            tv_collection.setTextColor(Color.parseColor("#8dc300"));
            tv_collection.setText("已收藏");
            Log.i("discovery","已收藏");
        }
        try {
        // Keeps only the first bean. Once the field is non-null, later events still update the
        // label but not the field.
        if (this.cib == null) {
                this.cib = cib;
        }
            Log.i("swa", "简介执行了");
    }catch (Exception e){
        e.printStackTrace();
    }

}

    public void onEventMainThread(DiscoveryRecruitDetailBean discoveryRecruitBean) {
        Log.i("swa","招聘执行了");
        ArrayList<CompRecruitBean> listRecruitBeans =discoveryRecruitBean.listRecruitBeans;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the default EventBus first, so no onEventMainThread call reaches the
        // fragment while it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {
        // initPager has to run before SubFragTabSwitch is constructed, because the switcher
        // receives pagerList. Both read getArguments(), so the arguments must be set; any missing
        // key leaves its field null.
        initPager();
       tabAdapter=new SubFragTabSwitch(this,pagerList,R.id.layout_content,discoverRadio);
        Bundle bundle= getArguments();
        comCode=bundle.getString("code");
        icon=bundle.getString("icon");
        companyname=bundle.getString("name");
        qyId=bundle.getString("qyId");
        tv_companyname.setText(companyname);
        // Passes empty strings, so the requests send empty "dates" and, for the growth request, an
        // empty "page".
        loadingData("", "");
    }
  
    /**
     * Sends three requests that do not wait for each other: COMPANY_INDEX for the summary,
     * COMPANY_INDEX2 for the growth list with 12 items per page, and COMPANY_INDEX3 for
     * recruitment. Each uses its own protocol to parse the reply, so their results may arrive in
     * any order. It finally loads the icon into the header image.
     */
    public void loadingData(String date,String page) {
        BaseRequestParams entity= new BaseRequestParams(RequstYQLH.COMPANY_INDEX);
        // This request takes the user code from CacheManager.instance().getUserBean(), while the
        // other two use cacheManager.getCode().
        entity.addBodyParameter("ucode",CacheManager.instance().getUserBean().getCode());
        entity.addBodyParameter("code", comCode);
        entity.addBodyParameter("dates", date);
        DiscoverySummaryProtocol discoveryProtocol = new DiscoverySummaryProtocol();
        HttpManager.getInstance().requestData(entity, discoveryProtocol);

        Log.i("123321", "执行了loadingData方法 "+page+"页");
                BaseRequestParams entity1 = new BaseRequestParams(RequstYQLH.COMPANY_INDEX2);
                entity1.addBodyParameter("code", comCode);
                entity1.addBodyParameter("ucode", cacheManager.getCode());
                entity1.addBodyParameter("dates", date);
                // page + "" yields the same string, so the page from initData goes out as "".
                entity1.addBodyParameter("page",page+"");
                entity1.addBodyParameter("pnum","12");
                DiscoveryGrowingProtocol discoveryProtocol1 = new DiscoveryGrowingProtocol();
                HttpManager.getInstance().requestData(entity1, discoveryProtocol1);

            BaseRequestParams entity2 = new BaseRequestParams(RequstYQLH.COMPANY_INDEX3);
            entity2.addBodyParameter("code", comCode);
            entity2.addBodyParameter("ucode", cacheManager.getCode());
            DiscoveryRecruitProtocol discoveryProtocol2 = new DiscoveryRecruitProtocol();
            HttpManager.getInstance().requestData(entity2, discoveryProtocol2);

        imageLoader.displayImage("http://www.host.example/"+icon, iv_enterprise_photo, options);
    }

    /**
     * The same Bundle instance is set on both tab fragments, so both see the same arguments.
     */
    private void initPager(){
        pagerList=new ArrayList<Fragment>();
        // Both tabs read the company's code as "comCode" (as DiscoveryActivity2 gives it).
        Bundle bundle=new Bundle();
        bundle.putString("comCode", getArguments().getString("code"));
        discoverSummaryPager=new DiscoverSummaryFragment();
        discoverSummaryPager.setArguments(bundle);
        discoverRecruitPager=new DiscoverRecruitFragment();
        discoverRecruitPager.setArguments(bundle);
        pagerList.add(discoverSummaryPager);
        pagerList.add(discoverRecruitPager);
        
    }

    /**
     * Thread pool of 3 at below-normal priority. Memory cache is frequency-limited at 4 * 1024 *
     * 1024 = 4,194,304 bytes. Disk cache is 50 MB or 100 files, with hash-code file names. LIFO
     * queue, so the newest request is served first. Downloads use a 5 s connect timeout and a 30 s
     * read timeout.
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();// 获取缓存的路径

        // 得到一个Image Loader Configuration 的构造者 imageLoaderConfiguration（参数考虑了builder）
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
                getActivity())
                .memoryCacheExtraOptions(480, 800)
                // 线程池的大小
                .threadPoolSize(3)
                // 线程的优先级
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // When you display an image in a small ImageView and later
                // you try to display this image (from identical URI) in a
                // larger
                // ImageView so decoded image of bigger size will be cached in
                // memory as a previous decoded image of smaller size.
                .denyCacheImageMultipleSizesInMemory()
                // 设置内存缓存的类和大小
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                // You can pass your own memory cache implementation/
                .memoryCacheSize(4 * 1024 * 1024)
                // 硬盘缓存的大小
                .discCacheSize(50 * 1024 * 1024)
                // 硬盘缓存的名字的生成策略
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                // 设置队列中的处理策略
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                // 设置缓存个数
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .build();
        // 初始化
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }


    /**
     * 根据点击的菜单项的tag，处理相应的操作
     * @param view
     */
    @Override
    public void dealMenuClick(View view) {
        // Every menu item must carry a tag, because toString is called on it directly. Tags other
        // than "evaluate" and "myEvaluate" are ignored.
        if(view.getTag().toString().equals("evaluate")){ //去评价
            // The loading dialog stays up until the handler gets the check result.
            LoadingManager.getManager().showLoadingDialog(getActivity());
        getJspj();
        }else if(view.getTag().toString().equals("myEvaluate")){ //评价列表
            Intent intent = new Intent(getActivity(), DiscoveryMyEvaluateActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. getJspj posts its
     * worker-thread result here as what = 1, so the UI work below runs on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: //读取是否评价数据成功
                    String json = (String) msg.obj;
                    try {
                        // Dismissed before parsing, so the dialog closes even when the reply is
                        // not valid JSON.
                        LoadingManager.getManager().dismissLoadingDialog();
                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");
                        // errcode 0 means the user may evaluate: data1 becomes qyId,
                        // DiscoverySearchActivity opens with the company id, code and name, and
                        // this activity finishes. Any other code only closes the dialog.
                        if (errcode == 0) {
                            qyId = jsonObject.getString("data1");
                            // getString throws when "data2" is missing, so a reply without it
                            // skips navigation even when errcode is 0.
                            jsonObject.getString("data2");
                                try {
                                    Intent intent = new Intent(getActivity(), DiscoverySearchActivity.class);
                                    intent.putExtra("qyId", qyId);
                                    intent.putExtra("qyCode", comCode);
                                    intent.putExtra("companyname", companyname);
                                    startActivity(intent);
                                    getActivity().finish();
                                } catch (Exception e) {
                                }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };

    /**
     * 是否可进行评价
     */
    private void getJspj() {
        // LoginProtocol.load blocks, so the request runs on a worker thread and only its raw JSON
        // is handed back through the handler.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // 开始获取数据
                BaseRequestParams entity = new BaseRequestParams(
                        RequstYQLH.ISPJ);
                entity.addBodyParameter("code", CacheManager.instance()
                        .getCode());
                entity.addBodyParameter("qycode", comCode);
                LoginProtocol loginProtocol = new LoginProtocol();
                String json = loginProtocol.load(entity);
                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                msg.obj = json;
                handler.sendMessage(msg);
                Log.i("124", "是否评价---->" + json);
            }
        });
    }
    /**
     * position is sent as "image_index" and intro as "txt_instruct". The inherited context is used
     * both to build the Intent and to start ImagePagerActivity.
     */
    protected void imageBrower(int position, ArrayList<String> urls2,String intro) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // 图片url,少不了
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("txt_instruct", intro);
        context.startActivity(intent);
        // 启动图片浏览器
    }
}
