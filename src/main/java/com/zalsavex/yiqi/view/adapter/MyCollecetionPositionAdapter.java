/*
 * Shows a user's saved job postings: notifyList copies CollectionBean items in, and getView binds
 * each one to a row with company name, city, position name, a shortened salary range, education,
 * years and a rounded company logo. Items whose iscomp is "2" show the username and myduty fields
 * plus an extra marker image. Other items show the industry and person fields with the marker
 * hidden. The constructor initialises the shared ImageLoader singleton with cache, thread and
 * timeout settings and then reuses it for every row's logo.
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
import com.zalsavex.yiqi.bean.CollectionBean;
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
 * 我的收藏-招聘
 */
public class MyCollecetionPositionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter and starts empty; notifyList clears and refills this same list, so
     * getCount reflects the last list passed in.
     */
    private List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
    private ImageLoader imageLoader;
    /**
     * Uses img_discovery_default as the loading, empty-URI and failure image, and caches downloads
     * on disk but not in memory.
     */
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    public MyCollecetionPositionAdapter(Context context) {
        this.context = context;

        // Has to run before getInstance is used for display, since Universal Image Loader will not
        // load through an uninitialised ImageLoader.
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
     * beans must be non-null for addAll. Nothing notifies the adapter here, so the caller has to
     * call notifyDataSetChanged for the list to redraw with the new rows.
     */
    public void notifyList(List<CollectionBean> beans) {
        collectionBeans.clear();
        collectionBeans.addAll(beans);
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
        // Returns the position as the id, so ids identify slots rather than particular postings.
        return position;
    }

    class ViewHolder{
        /**
         * tv_table is an ImageView despite its prefix; it is the marker toggled by iscomp.
         */
        ImageView iv_recruit_pic,tv_table;
        TextView tv_recruit_companyname,tv_recruit_address,tv_recruit_industry,
        	tv_recruit_person,tv_recruit_name,tv_recruit_salary,tv_recruit_education,tv_recruit_years;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view without a tag is inflated again, because the else branch casts the tag
        // to ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_position, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_recruit_pic = (ImageView) convertView.findViewById(R.id.iv_recruit_pic);
            viewHolder.tv_recruit_companyname = (TextView) convertView.findViewById(R.id.tv_recruit_companyname);
            viewHolder.tv_recruit_address = (TextView) convertView.findViewById(R.id.tv_recruit_address);
            viewHolder.tv_recruit_industry = (TextView) convertView.findViewById(R.id.tv_recruit_industry);
            viewHolder.tv_recruit_person = (TextView) convertView.findViewById(R.id.tv_recruit_person);
            viewHolder.tv_recruit_name = (TextView) convertView.findViewById(R.id.tv_recruit_name);
            viewHolder.tv_recruit_salary = (TextView) convertView.findViewById(R.id.tv_recruit_salary);
            viewHolder.tv_recruit_education = (TextView) convertView.findViewById(R.id.tv_recruit_education);
            viewHolder.tv_recruit_years = (TextView) convertView.findViewById(R.id.tv_recruit_years);
            viewHolder.tv_table = (ImageView) convertView.findViewById(R.id.tv_table);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        CollectionBean collectionBean = collectionBeans.get(position);
        viewHolder.tv_recruit_companyname.setText(collectionBean.companyname);
        viewHolder.tv_recruit_address.setText(collectionBean.city);
        // iscomp must be non-null. Both branches set the same two text views and the marker
        // visibility, so a recycled row never keeps values from the other kind of item.
        if(collectionBean.iscomp.equals("2")){
        	viewHolder.tv_recruit_industry.setText(collectionBean.username);
        	viewHolder.tv_recruit_person.setText(collectionBean.myduty);
        	viewHolder.tv_table.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.tv_recruit_industry.setText(collectionBean.industry);
        	viewHolder.tv_recruit_person.setText(collectionBean.person);
        	viewHolder.tv_table.setVisibility(View.GONE);
        }
        
        viewHolder.tv_recruit_name.setText(collectionBean.dutyname);
        // Shortens thousands to K. For example, "5000-8000元" becomes "5K - 8000元" after the first
        // replace and "5K - 8K" after the second. Text matching neither pattern, such as a
        // negotiable-salary note, passes unchanged. A null salary throws inside the try; the catch
        // leaves the view showing whatever text it already had.
        try{
        	viewHolder.tv_recruit_salary.setText(collectionBean.salary.replace("000-", "K - ").replace("000元", "K"));
        }catch(Exception e){
        	
        }
        
        viewHolder.tv_recruit_education.setText(collectionBean.education);
        viewHolder.tv_recruit_years.setText(collectionBean.years);
        // The logo URL is the fixed image host followed by ico; the placeholder from options shows
        // until the download finishes or fails.
        imageLoader.displayImage("http://www.images.example/" + collectionBean.ico, viewHolder.iv_recruit_pic, options);
        return convertView;
    }

    /**
     * Applies one global configuration: 3 loader threads at priority 3 (5 minus 2), a 4 MiB
     * (4194304-byte) frequency-limited memory cache, and a 50 MiB disk cache of at most 100
     * hash-named files. Tasks are served LIFO so freshly scrolled rows load first, with 5 s
     * connect and 30 s read timeouts.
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
