/*
 * Shows renewal cards in a RecyclerView. Each card has a branch name, card type, expiry text and
 * price from its bean, plus the signed-in user's name and head picture from CacheManager. The
 * constructor configures the Universal Image Loader singleton and builds the display options.
 * onCreateViewHolder inflates a card and caches its child views in MyViewHolder, and
 * onBindViewHolder styles the card by position before filling it. Card colours alternate between
 * even and odd positions, and only the first two positions show a marker view.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyFitnessRenewalBean;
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

/**
 * 健身 分享-> 续费
 */
public class MyFitnessRenewalAdapter extends RecyclerView.Adapter<MyFitnessRenewalAdapter.MyViewHolder> {

    private Context context;
    /**
     * Owned list that notifyList refills; the RecyclerView is not told of changes until a notify
     * method is called on the adapter.
     */
    private List<MyFitnessRenewalBean> fitnessRenewalBeans = new ArrayList<>();

    //头像
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public MyFitnessRenewalAdapter(Context context) {
        this.context = context;

        // Must run before ImageLoader.getInstance() is used to display, because the singleton
        // loads nothing until it has a configuration.
        initImageLoader(context);

        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.picture_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.picture_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new FadeInBitmapDisplayer(500)) // 设置图片淡入的时间
                .displayer(new RoundedBitmapDisplayer(180)) // 设置成圆角图片
                .bitmapConfig(Bitmap.Config.ALPHA_8) // 设置图片的解码类型
                .build(); // 创建配置过得DisplayImageOption对象
        // The same process-wide instance that initImageLoader configured, so any other code using
        // ImageLoader.getInstance() shares it.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the rows with a copy of dataList without notifying the RecyclerView; a null list
     * throws after the old rows are cleared.
     */
    public void notifyList(List<MyFitnessRenewalBean> dataList) {
        this.fitnessRenewalBeans.clear();
        this.fitnessRenewalBeans.addAll(dataList);
    }

    @Override
    public int getItemCount() {
        return fitnessRenewalBeans.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every branch sets both marker views, because a recycled holder keeps whatever visibility
        // its last position set. Position 0 shows view1 only, position 1 shows view2 only, and
        // later positions hide both.
        if (position == 0) {
            holder.view1.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.VISIBLE);
        } else {
            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.GONE);
        }

        // Even positions get img_fitnessrenewal_bg1 and #8dc300 card type text, odd positions get
        // img_fitnessrenewal_bg3 and #EA796C. For example, position 3 is odd and gets bg3 with
        // #EA796C. Both branches set both values, so recycled cards never keep the other colour.
        if (position % 2 == 0) {
            holder.iv_fitness_renewal_bg.setImageResource(R.drawable.img_fitnessrenewal_bg1);
            holder.tv_renewal_katype.setTextColor(Color.parseColor("#8dc300"));
        } else {
            holder.iv_fitness_renewal_bg.setImageResource(R.drawable.img_fitnessrenewal_bg3);
            holder.tv_renewal_katype.setTextColor(Color.parseColor("#EA796C"));
        }

        MyFitnessRenewalBean bean = fitnessRenewalBeans.get(position);
        holder.tv_renewal_jsfname.setText(bean.jsfname);
        // The user name and head picture come from the cached user rather than the bean, so every
        // card shows the same person. Binding needs CacheManager to already hold a user bean.
        holder.tv_renewal_username.setText(CacheManager.instance().getUserBean().getUsername());
        holder.tv_renewal_katype.setText(bean.ktype);
        // endtime follows the 有效期至 prefix with no date formatting, and allmoney follows a ¥ sign
        // as given.
        holder.tv_renewal_date.setText("有效期至" + bean.endtime);
        holder.tv_renewal_allmoney.setText("¥"+bean.allmoney);

        // The head picture address is a fixed host prefix joined to the cached headpic path,
        // loaded with the options built in the constructor.
        imageLoader.displayImage("http://www.app-host.example/"+ CacheManager.instance().getUserBean().getHeadpic(), holder.iv_renewal_headpic, options);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card layout params from
        // the RecyclerView while leaving attachment to the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext()).inflate(R.layout.item_fitness_renewal, parent, false));
    }

    /**
     * Holds one card's child views, looked up once when the card is inflated, so binding does no
     * view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_fitness_renewal_bg;
        View view1;
        View view2;
        TextView tv_renewal_jsfname; //教练分店名称
        TextView tv_renewal_username; //用户名称
        ImageView iv_renewal_headpic; //用户头像图片
        TextView tv_renewal_katype; //卡别
        TextView tv_renewal_date; //结束时间
        TextView tv_renewal_allmoney; //费用

        public MyViewHolder(View view) {
            super(view);
            iv_fitness_renewal_bg = (ImageView) view.findViewById(R.id.iv_fitness_renewal_bg);
            view1 = view.findViewById(R.id.view1);
            view2 = view.findViewById(R.id.view2);
            tv_renewal_jsfname = (TextView) view.findViewById(R.id.tv_renewal_jsfname);
            tv_renewal_username = (TextView) view.findViewById(R.id.tv_renewal_username);
            iv_renewal_headpic = (ImageView) view.findViewById(R.id.iv_renewal_headpic);
            tv_renewal_katype = (TextView) view.findViewById(R.id.tv_renewal_katype);
            tv_renewal_date = (TextView) view.findViewById(R.id.tv_renewal_date);
            tv_renewal_allmoney = (TextView) view.findViewById(R.id.tv_renewal_allmoney);
        }
    }

    @SuppressWarnings("deprecation")
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // Memory caching keeps images up to 480 by 800 pixels, one size per image, in a
        // frequency-limited cache of 4 * 1024 * 1024 = 4,194,304 bytes. The disc cache allows 50 *
        // 1024 * 1024 = 52,428,800 bytes and at most 100 files named by URI hash code. Three
        // threads load at priority NORM_PRIORITY - 2, which is 3, taking the newest queued task
        // first. Downloads give up after 5,000 ms to connect or 30,000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator()) //将保存的时候的URI名称用hashCode命名
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                // 加载图片的顺序/ 缓存的文件数量
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).build(); // 设置下载的超时时间
        // The singleton takes this configuration; a displayImage call before any init throws
        // IllegalStateException.
        ImageLoader.getInstance().init(config);
    }
}
