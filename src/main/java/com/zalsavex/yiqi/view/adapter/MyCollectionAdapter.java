/*
 * Lists a user's saved companies: notifyList copies CollectionBean items in and notifies at once,
 * and getView binds each one to a row. A row shows company name, city, industry, person, one
 * position name with a count of further positions, a distance in km, the save time and a rounded
 * company icon. The constructor initialises the shared ImageLoader singleton before taking it, and
 * every row's icon goes through that singleton with the same display options. Inflated rows are
 * reused through a ViewHolder kept as the view tag.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.CollectionBean;
import com.zalsavex.yiqi.util.DateUtil;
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
 * 我的收藏
 */
public class MyCollectionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter and starts empty, so nothing shows until notifyList copies rows in.
     */
    private List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
    private ImageLoader imageLoader;
    /**
     * Uses img_discovery_default for loading, empty URIs and failures, and caches downloads only
     * on disk.
     */
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    public MyCollectionAdapter(Context context) {
        this.context = context;

        // Has to precede any display call, because Universal Image Loader will not load through an
        // ImageLoader that has no configuration.
        initImageLoader(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_discovery_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_discovery_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_discovery_default) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.ALPHA_8) // 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Copies the elements of beans over the current rows, so beans must be non-null, then
     * issues notifyDataSetChanged so the list updates at once.
     */
    public void notifyList(List<CollectionBean> beans) {
        collectionBeans.clear();
        collectionBeans.addAll(beans);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return collectionBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a slot, not to a saved company.
        return position;
    }

    /**
     * Keeps the icon and eight text views of a row, so recycling skips the lookups.
     */
    class ViewHolder{
        ImageView iv_company_icon;
        TextView tv_collection_companyname,tv_collection_address,tv_collection_industry,tv_collection_person,
        tv_collection_dutyname,tv_collection_num,tv_collection_long,tv_collection_addtime;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // An untagged view is re-inflated, since the else branch expects a ViewHolder tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collection, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_company_icon = (ImageView) convertView.findViewById(R.id.iv_company_icon);
            viewHolder.tv_collection_companyname = (TextView) convertView.findViewById(R.id.tv_collection_companyname);
            viewHolder.tv_collection_address = (TextView) convertView.findViewById(R.id.tv_collection_address);
            viewHolder.tv_collection_industry = (TextView) convertView.findViewById(R.id.tv_collection_industry);
            viewHolder.tv_collection_person = (TextView) convertView.findViewById(R.id.tv_collection_person);
            viewHolder.tv_collection_dutyname = (TextView) convertView.findViewById(R.id.tv_collection_dutyname);
            viewHolder.tv_collection_num = (TextView) convertView.findViewById(R.id.tv_collection_num);
            viewHolder.tv_collection_long = (TextView) convertView.findViewById(R.id.tv_collection_long);
            viewHolder.tv_collection_addtime = (TextView) convertView.findViewById(R.id.tv_collection_addtime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        CollectionBean collectionBean = collectionBeans.get(position);
        viewHolder.tv_collection_companyname.setText(collectionBean.companyname);
        viewHolder.tv_collection_address.setText(collectionBean.city);
        viewHolder.tv_collection_industry.setText(collectionBean.industry);
        viewHolder.tv_collection_person.setText(collectionBean.person);
        // TextUtils.isEmpty treats both null and "" as no position, so the fallback text shows and
        // the count is hidden. Otherwise the count is made visible again for recycled rows. For
        // example, dutyname "Java工程师" with num 3 shows "Java工程师" and "等3个职位".
        if(TextUtils.isEmpty(collectionBean.dutyname)){
        	viewHolder.tv_collection_dutyname.setText("暂无招聘职位");
        	viewHolder.tv_collection_num.setVisibility(View.GONE);
        }else{
        	viewHolder.tv_collection_num.setVisibility(View.VISIBLE);
        	viewHolder.tv_collection_dutyname.setText(collectionBean.dutyname);
        	viewHolder.tv_collection_num.setText("等"+collectionBean.num+"个职位");
        }
        
        // The distance is appended to "km" without rounding or formatting here, so a distance of 3
        // shows as "3km".
        viewHolder.tv_collection_long.setText(collectionBean.distance+"km");
        // The save time uses a dot-separated minute-precision pattern, for example "2015.01.02
        // 08:30".
        viewHolder.tv_collection_addtime.setText(DateUtil.TimeStamp2Date(collectionBean.addtime, "yyyy.MM.dd HH:mm"));
        // The icon URL is the fixed image host followed by ico; the placeholder shows until the
        // image arrives or fails.
        imageLoader.displayImage("http://www.images.example/" + collectionBean.ico, viewHolder.iv_company_icon, options);
        return convertView;
    }

    /**
     * Sets the shared loader to 3 threads at priority 3 (NORM_PRIORITY 5 minus 2) and a 4 MiB
     * (4*1024*1024 bytes) frequency-limited memory cache. The disk cache holds at most 50 MiB in
     * 100 hash-named files. Requests are served LIFO, with 5 s connect and 30 s read timeouts.
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();// 获取到缓存的目录地址
        // 创建配置ImageLoader(可以改成默认大小)
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                // default = device screen dimensions 保存文件的最大长宽
                .threadPoolSize(3)
                // default 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // default 设置当前线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4*1024 * 1024))
                .memoryCacheSize(4*1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                // 缓存文件的最大个数
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                // default
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        // 全局初始化此配置
        ImageLoader.getInstance().init(configuration);
    }
}
