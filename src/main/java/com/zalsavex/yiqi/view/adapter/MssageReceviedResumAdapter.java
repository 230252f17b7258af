/*
 * Backs a list of received resume deliveries: a caller passes MessageReceivedResumBean items to
 * notifyList, and getView turns each one into a row with the applicant's name, the applied
 * position, the delivery and view times, a new-item marker, a status text for the step code and a
 * rounded avatar. The constructor configures the process-wide ImageLoader singleton before taking
 * it, so the cache, thread and timeout settings apply to every caller of that singleton. Rows
 * reuse inflated views through a ViewHolder stored as the view tag, so each bind must reset every
 * field it touches.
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
import com.zalsavex.yiqi.modul.message.MessageReceivedResumBean;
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

public class MssageReceviedResumAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter and starts empty, so getCount is 0 until notifyList fills it;
     * notifyList refills this same list rather than swapping the reference.
     */
    private List<MessageReceivedResumBean> resumBeans = new ArrayList<MessageReceivedResumBean>();
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and passed to every displayImage call, so each avatar gets the
     * same placeholder, disk-only caching and ALPHA_8 decoding.
     */
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    public MssageReceviedResumAdapter(Context context) {
        this.context = context;

        // Must run before the singleton is used for display, because Universal Image Loader
        // refuses to load images through an ImageLoader that has not been initialised with a
        // configuration.
        initImageLoader(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.picture_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.picture_default) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.ALPHA_8) // 设置图片的解码类型
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the rows with the elements of beans, which must be non-null for addAll. No
     * notifyDataSetChanged is issued here, so the caller must notify the adapter afterwards for
     * the list to show the new rows.
     */
    public void notifyList(List<MessageReceivedResumBean> beans) {
        resumBeans.clear();
        resumBeans.addAll(beans);
    }
    @Override
    public int getCount() {
        return resumBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resumBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id names a slot, not a particular resume,
        // and changes meaning after each notifyList.
        return position;
    }

    /**
     * Holds the row's seven child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder{
        ImageView iv_message_resume_headpic,iv_message_resume_new;
        TextView tv_message_resume_username,tv_message_resume_dutyname,tv_message_resume_addtime,tv_message_resume_viewtime,tv_message_resume_step;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A view without a tag is inflated afresh, because the else branch casts the tag to
        // ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_recevied_resume, null);
            viewHolder.iv_message_resume_headpic = (ImageView) convertView.findViewById(R.id.iv_message_resume_headpic);
            viewHolder.tv_message_resume_username = (TextView) convertView.findViewById(R.id.tv_message_resume_username);
            viewHolder.tv_message_resume_dutyname = (TextView) convertView.findViewById(R.id.tv_message_resume_dutyname);
            viewHolder.tv_message_resume_addtime = (TextView) convertView.findViewById(R.id.tv_message_resume_addtime);
            viewHolder.tv_message_resume_step = (TextView) convertView.findViewById(R.id.tv_message_resume_step);
            viewHolder.tv_message_resume_viewtime = (TextView) convertView.findViewById(R.id.tv_message_resume_viewtime);
            viewHolder.iv_message_resume_new = (ImageView) convertView.findViewById(R.id.iv_message_resume_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        MessageReceivedResumBean messageReceivedResumBean = resumBeans.get(position);
        // isnew must be non-null. Only the exact string "1" shows the marker; any other value uses
        // GONE, so the marker takes no space.
        if(messageReceivedResumBean.isnew.equals("1")){
        	viewHolder.iv_message_resume_new.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.iv_message_resume_new.setVisibility(View.GONE);
        }
        viewHolder.tv_message_resume_username.setText(messageReceivedResumBean.username);
        viewHolder.tv_message_resume_dutyname.setText("投递职位："+messageReceivedResumBean.dutyname);
        // Both timestamps go through DateUtil.TimeStamp2Date with the same minute-precision
        // pattern; only the delivery time gets a label prefix.
        viewHolder.tv_message_resume_addtime.setText("投递时间："+DateUtil.TimeStamp2Date(messageReceivedResumBean.addtime, "yyyy-MM-dd HH:mm"));
        viewHolder.tv_message_resume_viewtime.setText(DateUtil.TimeStamp2Date(messageReceivedResumBean.viewtime, "yyyy-MM-dd HH:mm"));
        // Maps step codes "0" to "5" to status texts, and step must be non-null. A code outside
        // that range sets no text, so a recycled row keeps the status the previous item left.
        if (messageReceivedResumBean.step.equals("0")) {
            viewHolder.tv_message_resume_step.setText("申请成功，待牛人确认");
        } else if (messageReceivedResumBean.step.equals("1")) {
            viewHolder.tv_message_resume_step.setText("牛人已确认，待付款");
        } else if (messageReceivedResumBean.step.equals("2")) {
            viewHolder.tv_message_resume_step.setText("求职者已确认，待沟通");
        } else if (messageReceivedResumBean.step.equals("3")) {
            viewHolder.tv_message_resume_step.setText("沟通完成，待求职者评价");
        } else if (messageReceivedResumBean.step.equals("4")) {
            viewHolder.tv_message_resume_step.setText("沟通完成，求职者已评价");
        } else if (messageReceivedResumBean.step.equals("5")) {
            viewHolder.tv_message_resume_step.setText("已取消");
        }
        // The avatar URL is the fixed image host followed by headpic; while loading, or when
        // loading fails, the picture_default drawable from options is shown.
        imageLoader.displayImage("http://www.images.example/" + messageReceivedResumBean.headpic, viewHolder.iv_message_resume_headpic, options);
        return convertView;
    }

    /**
     * Configures the shared loader with 3 threads at priority 3 (NORM_PRIORITY 5 minus 2) and a 4
     * MiB (4*1024*1024 = 4194304 bytes) frequency-limited memory cache. The disk cache is capped
     * at 50 MiB and 100 files named by hash code. Queued requests are served LIFO, so the most
     * recently shown rows load first. Connections time out after 5 s to connect and 30 s to read.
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
