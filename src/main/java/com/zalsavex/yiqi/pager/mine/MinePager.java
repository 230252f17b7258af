/*
 * Builds the "mine" page: it inflates the layout, injects the annotated views, shows the avatar
 * and asks the server for the user's profile summary. The request runs in a Runnable handed to
 * AppCommonUtil.runOnSubThread and sends the raw response string back to the handler as a what=1
 * message. The handler parses the JSON, stores the flags and percentages in fields, updates the
 * labels and starts the dial animation. The click handlers later read those same fields, so until
 * the response arrives they see their defaults. initView must run before initData, because
 * initData uses the injected views.
 */
package com.zalsavex.yiqi.pager.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.MyAuthenticationJumActivity;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.MyYiQiMoneyActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.eventbus.LoginEvent;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.ImageCache;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.selravan.signview.FitnessDakaActivity;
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
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BasePager whose view comes from initView. initData wires the clicks and starts the load, and
 * onEventMainThread reacts to login changes.
 */
public class MinePager extends BasePager {

    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name; // 用户名
    @ViewInject(R.id.rl_mine_info)
    private RelativeLayout rl_mine_info; // 个人信息
    @ViewInject(R.id.rl_invitation)
    private RelativeLayout rl_invitation; // 邀请有奖
    @ViewInject(R.id.tv_mine_numb)
    private TextView tv_mine_numb; // 轮盘黄角大数字
    @ViewInject(R.id.iv_mine_head_above)
    private ImageView iv_mine_head_above; // 轮盘黄角

    @ViewInject(R.id.my_yqb_show)
    private LinearLayout my_yqb_show; // 易企赚金数额显示界面
    @ViewInject(R.id.tv_my_yqb_show)
    private TextView tv_my_yqb_show; // 金额显示数字

    @ViewInject(R.id.myresume_show)
    private LinearLayout myresume_show; /* 个人简历完成度界面 */
    @ViewInject(R.id.tv_myresume_show)
    private TextView tv_myresume_show; /* 个人简历完成度百分比数值显示 */

    @ViewInject(R.id.myauth_show)
    private RelativeLayout myauth_show; /* 实名认证 */
    @ViewInject(R.id.tv_myauth_show)
    private TextView tv_myauth_show; /* 实名认证百分比数值显示 */

    @ViewInject(R.id.my_zjVip)
    private LinearLayout my_zjVip; /* 开通VIP */

    @ViewInject(R.id.rl_myAchievements)
    private RelativeLayout rl_myAchievements; /* 业绩管理 */

    @ViewInject(R.id.iv_mine_qr)
    private ImageView iv_mine_qr; /* 二维码 */

    @ViewInject(R.id.myWelfare_show)
    private RelativeLayout myWelfare_show; /* 我的福利 */
    @ViewInject(R.id.my_baitiao)
    private LinearLayout my_baitiao; /* 易企白条 */

    @ViewInject(R.id.iv_mine_background)
    private ImageView iv_mine_background; /* 背景图片 */
    @ViewInject(R.id.my_whoseeme)
    private RelativeLayout my_whoseeme; /* 谁看过我 */
    @ViewInject(R.id.collection_show)
    private RelativeLayout collection_show; /* 我的收藏 */
    @ViewInject(R.id.rl_my_workplace_photo)
    private RelativeLayout rl_my_workplace_photo; /* 我的工作场所 */

    @ViewInject(R.id.setting)
    private RelativeLayout setting; /* 设置 */

    @ViewInject(R.id.iv_vip)
    private ImageView iv_vip;

    /**
     * The listener passed to the constructor. It is shared by most of the clickable views set in
     * initData, and the pager does not itself tell which view was tapped.
     */
    private View.OnClickListener onClickListener;

    @ViewInject(R.id.iv_home_headpic)
    private ImageView iv_home_headpic; /* 头像 */

    private ImageLoader imageLoader;
    private BitmapUtils bitmapUtil;

    private DisplayImageOptions options;

    @ViewInject(R.id.fl_loginShow)
    private FrameLayout fl_loginShow;

    @ViewInject(R.id.ll_my_daka)
    private LinearLayout ll_my_daka; /* 我的打卡 */
    @ViewInject(R.id.iv_mine_sao)
    private ImageView iv_mine_sao; /* 扫描 */

    /**
     * These values are read from CacheManager in initData and sent as the "code" and "qycode" body
     * parameters. A qycode of "0" also hides the achievements row.
     */
    private String code; // 项目需要的params
    private String qycode;
    private String isreal; // 是否显示真实姓名

    /**
     * These defaults stay in effect until a successful response: "0" for auth, percent and mystep,
     * and an empty yb. The click handlers pass them on as they are.
     */
    private String isAuth = "0"; // 认证状态
    private DecimalFormat df;
    private String yb = "";
    private String percent = "0"; // 个人简历填写完成度
    private String mystep = "0"; // 填写情况
    private String isjsj; // 健身打卡是否开放
    private ImageCache imageCache;

    /**
     * Created in a field initializer with no Looper argument, so it is bound to the thread that
     * constructs the pager. Every view update triggered by the request therefore runs on that
     * thread and not on the background load.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case 1:
                    String json = (String) msg.obj;

                    try {
                        // Drops a leading byte order mark, which would otherwise make the
                        // JSONObject constructor fail on the first character.
                        if (json.startsWith("\ufeff")) {
                            json = json.substring(1);
                        }

                        JSONObject jsonObject = new JSONObject(json);
                        int errcode = jsonObject.getInt("errcode");

                        // The response is used only when errcode is 0. Otherwise the fields keep
                        // their earlier values and nothing on screen changes. A missing key in the
                        // reads below throws JSONException, which skips the rest and lands in the
                        // outer catch.
                        if (errcode == 0) {

                            // This integer is the target for initAnim, the number the dial counts
                            // up to and rotates toward.
                            int errmsg = jsonObject.getInt("errmsg");

                            isreal = jsonObject.getString("isreal");
                            isAuth = jsonObject.getString("status");
                            percent = jsonObject.getString("percent");

                            mystep = jsonObject.getString("mystep");
                            isjsj = jsonObject.getString("isjsf");
                            String realname = jsonObject
                                    .getString("realname");
                            // 保存用户真实名字
                            try {
                                // Stores realname in the cached user bean so the isreal branch
                                // below can show it. A failure here is swallowed so the later
                                // blocks still run.
                                CacheManager.instance().getUserBean().setRealname(realname);
                            } catch (Exception e) {

                            }
                            // Each UI block sits in its own try so that a null bean or view in one
                            // block does not stop the others. When isreal is "1" the real name
                            // just saved is shown, otherwise the username.
                            try {
                                if (isjsj.equals("1")) {
                                    ll_my_daka.setVisibility(View.VISIBLE);
                                } else {
                                    ll_my_daka.setVisibility(View.GONE);
                                }
                                // check 是否显示实名认证
                                if (isreal.equals("1")) {
                                    tv_user_name.setText(cacheManager.getUserBean().getRealname());
                                } else {
                                    tv_user_name.setText(cacheManager.getUserBean().getUsername());
                                }
                            } catch (Exception e) {

                            }
                            // The diamond icon is only changed when isvip is non-empty. "1"
                            // selects the pressed image, and any other value selects the plain
                            // one.
                            try {
                                // 钻石
                                if (!TextUtils.isEmpty(CacheManager.instance().getUserBean().getIsvip())) {
                                    if (CacheManager.instance().getUserBean().getIsvip().equals("1")) {

                                        iv_vip.setImageResource(R.drawable.img_diamond_press);
                                    } else {
                                        iv_vip.setImageResource(R.drawable.img_diamond);

                                    }
                                }
                            } catch (Exception e) {

                            }
                            try {
                                // Formats yb to two decimals and strips ".00" for display. For
                                // example "12" becomes "12.00" and shows as "12枚", while "12.5"
                                // becomes "12.50" and shows as "12.50枚". The yb field keeps the
                                // formatted string, so the coin screen receives "12.00".
                                df = new DecimalFormat("#0.00");
                                yb = df.format(Double.parseDouble(jsonObject.getString("yb")));
                                tv_my_yqb_show.setText(yb.replace(".00", "")
                                        + "枚");
                                tv_myresume_show.setText("完善" + percent + "%");
                                tv_myauth_show.setText(mystep + "%");
                                // Runs last in this try, so a yb that is not a number skips the
                                // three labels and the animation together.
                                initAnim(errmsg);
                            } catch (Exception e) {

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    int index = msg.arg1;

                    break;

            }
        }
    };

    /**
     * 构造函数
     *
     * @param context         上下文
     * @param onClickListener 回调
     */
    public MinePager(Context context, View.OnClickListener onClickListener) {
        super(context);

        this.onClickListener = onClickListener;
        // Hands the same handler to ImageCache. Its what=100 branch reads a Bitmap from obj and an
        // index from arg1.
        imageCache = new ImageCache(context, handler);
    }

    @Override
    public View initView() {

        view = View.inflate(context, R.layout.fragment_mine, null);

        // Fills every @ViewInject field from the inflated view. Any use of those fields before
        // this line would hit null.
        ViewUtils.inject(this, view);
        // 初始化加载图片
        initImageLoader(context);
        // Uses the default discovery image while loading, for an empty URI and on failure. Images
        // are cached on disk but not in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_discovery_default)
                .showImageForEmptyUri(R.drawable.img_discovery_default)
                .showImageOnFail(R.drawable.img_discovery_default)
                .cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .displayer(new RoundedBitmapDisplayer(180)).build();
        imageLoader = ImageLoader.getInstance();

        // 获取头像
        bitmapUtil = new BitmapUtils(context);

        // The avatar is requested only for a logged-in user. Its URL is the fixed host followed by
        // the relative path held in the user bean.
        if (cacheManager.isLogin()) {
            String microPic = CacheManager.instance().getUserBean().getHeadpic();
            String icon = "http://www.app-host.example/" + microPic;
            imageLoader.displayImage(icon, iv_home_headpic, options);
        }

        return view;
    }

    @Override
    public void initData() {

        // If the user bean or qycode is null, the exception is swallowed and the achievements row
        // keeps its layout visibility. The index request below still runs, with whatever code and
        // qycode hold.
        try {
            code = CacheManager.instance().getCode();
            qycode = CacheManager.instance().getUserBean().getQycode();
            if (!qycode.equals("0")) {
                rl_myAchievements.setVisibility(View.VISIBLE);
            } else {
                rl_myAchievements.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // 初始化数据
        getIndexs(code, qycode);

        // A logged-out user gets neither the name nor the login frame. The index request has
        // already been sent in either case.
        if (cacheManager.isLogin()) {
            fl_loginShow.setVisibility(View.VISIBLE);
        } else {
            tv_user_name.setVisibility(View.GONE);
            fl_loginShow.setVisibility(View.GONE);
        }

        // Most of these views forward to the shared listener from the constructor. The four set
        // next have their own handlers, which read this pager's fields.
        setting.setOnClickListener(onClickListener);
        iv_mine_head_above.setOnClickListener(onClickListener);
        iv_mine_sao.setOnClickListener(onClickListener);
        iv_mine_qr.setOnClickListener(onClickListener);
        rl_mine_info.setOnClickListener(onClickListener);
        rl_invitation.setOnClickListener(onClickListener);
        my_whoseeme.setOnClickListener(onClickListener);
        collection_show.setOnClickListener(onClickListener);
        rl_my_workplace_photo.setOnClickListener(onClickListener);
        my_zjVip.setOnClickListener(onClickListener);
        rl_myAchievements.setOnClickListener(onClickListener);
        myWelfare_show.setOnClickListener(onClickListener);
        my_baitiao.setOnClickListener(onClickListener);

        // Opens the fitness check-in screen directly. The row is only made visible when the
        // response has isjsf equal to "1".
        ll_my_daka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        FitnessDakaActivity.class);
                context.startActivity(intent);
            }
        });

        myresume_show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the resume entry checks login first. A logged-out user sees the login
                // dialog instead of the resume screen.
                if (cacheManager.getLoginStatus() == CacheManager.UnLogin) {
                    LoginTipCustomDialog.loginDialogShow(context);
                } else {
                    Intent intent = new Intent();
                    intent.setClass((Activity) context,
                            MyResumeDetailActivity.class);
                    // Passes the last completion percentage received, or "0" if no response has
                    // arrived yet.
                    intent.putExtra("percent", percent);
                    context.startActivity(intent);
                    MobclickAgent.onEvent(context, "me_resume");
                }

            }
        });
        my_yqb_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyYiQiMoneyActivity.class);
                // Before any response yb is empty, so "0" is sent instead.
                if (TextUtils.isEmpty(yb)) {
                    yb = "0";
                }
                intent.putExtra("yqbNum", yb);
                intent.putExtra("isreal", isreal);
                context.startActivity(intent);

                MobclickAgent.onEvent(context, "me_zjmoeny");

            }
        });

        // Passes both the isreal flag and the auth status. isreal may still be null if no response
        // has arrived.
        myauth_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass((Activity) context,
                        MyAuthenticationJumActivity.class);
                intent.putExtra("isreal", isreal);
                intent.putExtra("isAuth", isAuth);
                context.startActivity(intent);

                MobclickAgent.onEvent(context, "me_auth");

            }
        });

    }

    /**
     * Handles LoginEvent posts. On login it shows the username even when isreal is "1", because
     * the real name is only chosen again in the index response handler.
     */
    public void onEventMainThread(LoginEvent event) {
        String msg = event.getMsg();
        // The event message is compared with CacheManager's loginIn and LoginOut constants. Any
        // other message is ignored.
        if (cacheManager.loginIn.equals(msg)) {
            tv_user_name.setVisibility(View.VISIBLE);
            tv_user_name.setText(cacheManager.getUserBean().getUsername());
        } else if (cacheManager.LoginOut.equals(msg)) {
            tv_user_name.setVisibility(View.GONE);

        }
    }

    /**
     * 轮盘数字与黄角旋转动画，从300开始
     *
     * @param index 目标数值
     */
    private void initAnim(float index) {
        Log.i("598", index + "");
        // 执行数字类动画
        UpdateTextTask updateTextTask = new UpdateTextTask(context, (int) index);
        updateTextTask.execute();

        // Maps the value above 300 to degrees at 0.295 per point. For example 600 gives (600 -
        // 300) × 0.295 = 88.5 degrees.
        float point = (float) ((index - 300) * 0.295);
        // 黄色圈圈旋转动画
        RotateAnimation animation = new RotateAnimation(
                0,
                point,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // The cast applies to (index - 300) before multiplying by 15, so 600 gives 300 × 15 = 4500
        // ms.
        animation.setDuration((int) (index - 300) * 15);
        // Keeps the yellow corner at its final angle after the animation ends instead of snapping
        // back to 0.
        animation.setFillAfter(true);

        // 执行动画
        iv_mine_head_above.startAnimation(animation);
    }

    /**
     * 加载initData
     *
     * @param code
     * @param qycode
     */
    private void getIndexs(final String code, final String qycode) {

        // The body does the network load and must not touch views. Its only output is the message
        // sent to the handler.
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {

                BaseRequestParams params = new BaseRequestParams(
                        RequstYQLH.INDEXS);
                params.addBodyParameter("code", code);
                params.addBodyParameter("qycode", qycode);
                LoginProtocol protocol = new LoginProtocol();
                // The raw response string is posted unchanged. BOM stripping and JSON parsing
                // happen in the handler.
                String str = protocol.load(params);
                android.os.Message message = new android.os.Message();
                message.what = 1;
                message.obj = str;
                handler.sendMessage(message);

                Log.i("598", "indexs---->" + str);

            }
        });
    }

    // 加载图片
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // Configures ImageLoader with 3 loader threads, LIFO order so the latest requests load
        // first, a 4 MB frequency-limited memory cache, and a disk cache of 50 MB and 100 files
        // with hashed names. Connect and read timeouts are 5 s and 30 s.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                // 内存缓存的最大大小4M
                .discCacheSize(50 * 1024 * 1024)
                // 磁盘缓存的最大大小50M
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                // 缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .build();
        // 初始化 配置
        ImageLoader.getInstance().init(config);
    }

    /**
     * @ClassName UpdateTextTask
     * @Description 数字闪动
     */
    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * The counter's own copy of the target value, so each task counts to the number it was
         * started with.
         */
        private Context context;
        private int index;

        UpdateTextTask(Context context, int index) {
            this.context = context;
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Counts from 300 up to index, publishing each value from 301 through index with a 5
            // ms pause. For example 600 takes 300 steps, at least about 1.5 s. An index of 300 or
            // less publishes nothing.
            int k = 300;

            while (k < index) {
                k++;
                // 不处理返回的结果，下面的 onProgressUpdate 会使用
                publishProgress(k);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // 忽略中断
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread for each published value, so the label climbs one step at a
            // time.
            tv_mine_numb.setText("" + values[0]);
        }
    }

}
