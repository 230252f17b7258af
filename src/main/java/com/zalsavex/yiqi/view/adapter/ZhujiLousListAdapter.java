/*
 * Supplies a BaseAdapter list with shop rows showing a logo, a name, a city and a distance, plus a
 * phone icon whose taps go to a ViewCallBack. The constructor configures the shared ImageLoader
 * and the display options before any row is drawn, and notifyList replaces the adapter's own copy
 * of the data. getView reuses a recycled row when its tag holds a ViewHolder and otherwise
 * inflates a new one, then fills it from the bean at that position.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.my.LousListBean;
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

public class ZhujiLousListAdapter extends BaseAdapter{
    /**
     * Starts empty, so getCount is 0 until notifyList is called.
     */
    private List<LousListBean> lousListBeans = new ArrayList<>();
    private Context context;
    private ViewCallBack clickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public ZhujiLousListAdapter(Context context, ViewCallBack clickListener){
        this.context = context;
        this.clickListener = clickListener;
        // Must run before displayImage, which needs an initialised loader.
        initImageLoader(context);
        // Loading, empty and failed loads all show the same placeholder. Images are cached on disc
        // only, and logos fade in over 500 ms.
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
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Clears and refills the same list, so the caller's list object is not kept. A null argument
     * throws from addAll, and no data-set-changed event is fired here.
     */
    public void notifyList(List<LousListBean> lousListBeans){
        this.lousListBeans.clear();
        this.lousListBeans.addAll(lousListBeans);
    }

    @Override
    public int getCount() {
        return lousListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return lousListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across notifyList calls.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A view without a tag can't be reused, so it is inflated afresh, the same as when no view
        // is offered.
        if (view == null || view.getTag() == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root layout params of item_lous_list are not
            // resolved against the list.
            view = LayoutInflater.from(context).inflate(R.layout.item_lous_list, null);
            viewHolder.iv_lous_list_pic = (ImageView) view.findViewById(R.id.iv_lous_list_pic);
            viewHolder.iv_lous_list_phone = (ImageView) view.findViewById(R.id.iv_lous_list_phone);
            viewHolder.tv_lous_list_companyname = (TextView) view.findViewById(R.id.tv_lous_list_companyname);
            viewHolder.tv_lous_list_address = (TextView) view.findViewById(R.id.tv_lous_list_address);
            viewHolder.tv_lous_list_distance = (TextView) view.findViewById(R.id.tv_lous_list_distance);
            // Storing the holder in the tag is what lets the else branch skip the lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final LousListBean bean = lousListBeans.get(position);
        viewHolder.tv_lous_list_companyname.setText(bean.shopname);
        viewHolder.tv_lous_list_address.setText(bean.city);
        // Shows a fixed prefix, the distance as stored, and a km suffix; a distance of 3.5 makes
        // the text end with 3.5km.
        viewHolder.tv_lous_list_distance.setText("离您  " + bean.distance + "km");
        imageLoader.displayImage("http://www.images.example/" + bean.logo, viewHolder.iv_lous_list_pic, options);
        // A final copy is needed for the anonymous listener below.
        final ViewHolder holder = viewHolder;
        // A new listener is set on every bind, replacing any listener left from the row's earlier
        // position.
        viewHolder.iv_lous_list_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(v, holder.iv_lous_list_phone, bean, position);
            }
        });
        return view;
    }

    /**
     * Holds the five views of one row, found once when the row is inflated.
     */
    class ViewHolder{
        ImageView iv_lous_list_pic,iv_lous_list_phone;
        TextView tv_lous_list_companyname, tv_lous_list_address, tv_lous_list_distance;
    }

    /**
     * Uses the same loader settings as the RecyclerView adapter: three threads, LIFO order, a 4 MB
     * memory cache, a 50 MB and 100-file disc cache, and timeouts of 5 s to connect and 30 s to
     * read.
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

}
