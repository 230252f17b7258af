/*
 * Shows a list of ReadNameOldDriverBean entries in a RecyclerView, one row per bean with name,
 * company and duty, a round avatar and a follow button. The owner hands in data through notifyList
 * and must then tell the RecyclerView that the data changed, because notifyList only replaces the
 * adapter's own copy. Taps on the follow and close views go to the ViewCallBack given at
 * construction, while a tap on the rest of the row opens ReadNameInfoAcitivity. Avatars load
 * through the shared Universal Image Loader singleton, which the constructor configures before
 * taking its instance.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameInfoAcitivity;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.home.ReadNameOldDriverBean;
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

public class ReadNameOldDriverAdapter extends RecyclerView.Adapter<ReadNameOldDriverAdapter.MyViewHolder> {

    private Context context;
    /**
     * The adapter owns this list and refills it in place, so it is never null and getItemCount and
     * binding can always read it.
     */
    private List<ReadNameOldDriverBean> driverBeans = new ArrayList<ReadNameOldDriverBean>();
    private ViewCallBack clickListener;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public ReadNameOldDriverAdapter(Context context, ViewCallBack clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        // The singleton must be initialized before getInstance() is used to display images, so
        // this call comes before imageLoader is taken below.
        initImageLoader(context);
        // While an avatar loads, when its URI is empty and when loading fails, picture_default is
        // shown instead; bitmaps are cached on disc but not in memory.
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
     * Clears the list and copies the given beans into it, so later changes to the caller's list do
     * not reach the adapter. A null argument makes addAll throw. The RecyclerView is not notified
     * here.
     */
    public void notifyList(List<ReadNameOldDriverBean> beans) {
        driverBeans.clear();
        driverBeans.addAll(beans);
    }

    @Override
    public int getItemCount() {
        return driverBeans.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ReadNameOldDriverBean bean = driverBeans.get(position);
        holder.tv_old_driver_name.setText(bean.username);
        holder.tv_old_driver_duty.setText(bean.companyname + " | " + bean.myduty);
        // An empty or null isfans means not yet followed. Both branches set text, background and
        // enabled state because holders are recycled, and a row may still show the state of the
        // bean bound before it.
        if (TextUtils.isEmpty(bean.isfans)) {
            holder.btn_follow.setBackgroundResource(R.drawable.shape_93cc56_line_90);
            // Restores the layout's own label, so a recycled button that showed 已关注 reads as a
            // follow button again.
            holder.btn_follow.setText(holder.followText);
            holder.btn_follow.setClickable(true);
            holder.btn_follow.setEnabled(true);
        } else {
            holder.btn_follow.setBackgroundResource(R.drawable.shape_while_5);
            holder.btn_follow.setText("已关注");
            holder.btn_follow.setClickable(false);
            holder.btn_follow.setEnabled(false);
            holder.btn_follow.setClickable(true);
        }
        imageLoader.displayImage("http://www.images.example/" + bean.headpic, holder.iv_old_driver_pic, options);
        // The follow and close views share one callback. The clicked view v tells the handler
        // which one was tapped, and the follow button is passed so the handler can change its
        // state.
        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(v, holder.btn_follow, bean, position);
            }
        });

        holder.tv_old_driver_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(v, holder.btn_follow, bean, position);
            }
        });
        // A tap anywhere else on the row opens the detail screen and passes lcode as the code
        // extra.
        holder.rl_old_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReadNameInfoAcitivity.class);
                intent.putExtra("code",bean.lcode);
                context.startActivity(intent);
                Log.i("olddriver","" + bean.lcode);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the layout's params are applied.
        return new ReadNameOldDriverAdapter.MyViewHolder(LayoutInflater.from(AppCommonUtil.getContext()).inflate(R.layout.item_readname_old_driver, parent, false));
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_old_driver_pic;
        TextView tv_old_driver_name;
        TextView tv_old_driver_duty;
        Button btn_follow;
        TextView tv_old_driver_close;
        RelativeLayout rl_old_driver;
        CharSequence followText;

        public MyViewHolder(View view) {
            super(view);
            iv_old_driver_pic = (ImageView) view.findViewById(R.id.iv_old_driver_pic);
            tv_old_driver_name = (TextView) view.findViewById(R.id.tv_old_driver_name);
            tv_old_driver_duty = (TextView) view.findViewById(R.id.tv_old_driver_duty);
            btn_follow = (Button) view.findViewById(R.id.btn_follow);
            // Read right after lookup, before any onBindViewHolder call can change the button
            // text, so it keeps the label from the layout.
            followText = btn_follow.getText();
            tv_old_driver_close = (TextView) view.findViewById(R.id.tv_old_driver_close);
            rl_old_driver = (RelativeLayout) view.findViewById(R.id.rl_old_driver);
        }
    }

    /**
     * Configures the process-wide ImageLoader. Universal Image Loader ignores init on an instance
     * that is already initialized, so only the first configuration in the process takes effect,
     * whether it comes from this adapter or another one.
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // The memory cache is capped at 4 * 1024 * 1024 = 4,194,304 bytes and the disc cache at 50
        // MB or 100 files. LIFO order serves the newest requests first, which favours rows just
        // scrolled into view. The downloader uses a 5 s connect timeout and a 30 s read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
