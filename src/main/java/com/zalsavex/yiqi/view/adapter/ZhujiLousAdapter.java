/*
 * Feeds a RecyclerView with shop rows, each showing a name and a remote logo loaded through
 * Universal Image Loader. The constructor first configures the shared ImageLoader singleton, then
 * builds the display options used for every logo. Callers hand in data through notifyList and
 * receive taps through the ViewCallBack. getItemCount and onBindViewHolder both read the adapter's
 * own copy of the list, so they agree with the last notifyList call.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.my.LousBean;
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

public class ZhujiLousAdapter extends RecyclerView.Adapter<ZhujiLousAdapter.MyViewHolder> {
    /**
     * Owned copy of the rows. It starts empty, so getItemCount returns 0 before any notifyList
     * call.
     */
    private List<LousBean> lousBeans = new ArrayList<>();
    private Context context;
    private ViewCallBack clickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Passed back unchanged as the last callback argument when the trailing icon is tapped, in
     * place of a position.
     */
    private int types;

    public ZhujiLousAdapter(Context context, ViewCallBack clickListener, int types) {
        this.context = context;
        this.clickListener = clickListener;
        this.types = types;
        // Runs before ImageLoader.getInstance() is used below, because displayImage needs an
        // initialised loader.
        initImageLoader(context);
        // Loading, empty-URI and failed loads all show the same placeholder, and images are cached
        // on disc only. Of the two displayer calls, the builder keeps the later one, so logos are
        // drawn with 180 px rounded corners.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_default)
                .showImageForEmptyUri(R.drawable.picture_default)
                .showImageOnFail(R.drawable.picture_default)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .displayer(new RoundedBitmapDisplayer(180))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Clears and refills the same list object, so later changes to the caller's list don't reach
     * the adapter. A null argument throws from addAll, and no change notification is sent here.
     */
    public void notifyList(List<LousBean> lousBeans) {
        this.lousBeans.clear();
        this.lousBeans.addAll(lousBeans);
    }

    @Override
    public int getItemCount() {
        return lousBeans.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position must be below getItemCount(). The bean is captured final so the click handlers
        // report the row bound now.
        final LousBean bean = lousBeans.get(position);
        holder.tv_lous_companyname.setText(bean.shopname);
        imageLoader.displayImage("http://www.images.example/" + bean.logo, holder.iv_lous_pic, options);
        // Only the last row shows the extra icon: with 4 rows, position 3 shows it and positions 0
        // to 2 hide it. Setting GONE explicitly matters because recycled holders may still show
        // the icon from an earlier bind.
        if (position == lousBeans.size() - 1) {
            holder.iv_lous_all.setVisibility(View.VISIBLE);
        } else {
            holder.iv_lous_all.setVisibility(View.GONE);
        }
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tapped view, the row container, the bean and the row position.
                clickListener.onBtnClick(v, holder.ll_content, bean, position);
            }
        });
        holder.iv_lous_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row tap, the fourth argument here is the types value from the
                // constructor, not the position.
                clickListener.onBtnClick(v, holder.iv_lous_all, bean, types);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext()).inflate(R.layout.item_zhuji_lous, parent, false));
    }

    /**
     * Configures the process-wide loader with three download threads and LIFO order, so the newest
     * requests are served first while scrolling. It sets a frequency-limited memory cache of 4 *
     * 1024 * 1024 = 4194304 bytes and a disc cache capped at 50 MB and 100 hash-named files.
     * Connect and read timeouts are 5 s and 30 s.
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator()).
                        tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Caches the four views of one row so that binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_lous_pic;
        TextView tv_lous_companyname;
        LinearLayout ll_content;
        ImageView iv_lous_all;

        public MyViewHolder(View view) {
            super(view);
            iv_lous_pic = (ImageView) view.findViewById(R.id.iv_lous_pic);
            tv_lous_companyname = (TextView) view.findViewById(R.id.tv_lous_companyname);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            iv_lous_all = (ImageView) view.findViewById(R.id.iv_lous_all);
        }
    }
}
