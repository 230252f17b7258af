/*
 * Shows friend requests as rows with a round avatar, user name, title, formatted request time and
 * a coloured status word. The constructor configures the shared ImageLoader singleton before
 * fetching it, and each bind fetches the avatar from a fixed image-host prefix plus the bean's
 * headpic. notifyList swaps the data without notifying the view, and the date and status steps
 * each swallow their own exceptions so a bad field leaves that text unchanged instead of stopping
 * the bind.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.message.MessageFriendRequestBean;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MessageFriendRequestAdapter
 * @Description: 好友请求列表adapter
 */

public class MessageFriendRequestAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter; filled only through notifyList, which copies the caller's beans into
     * it.
     */
    private List<MessageFriendRequestBean> friendRequestBeans = new ArrayList<MessageFriendRequestBean>();

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public MessageFriendRequestAdapter(Context context) {
        this.context = context;
        initImageLoader(context);
        // displayer is set twice and the builder keeps the last value, so avatars get
        // RoundedBitmapDisplayer with a 180-pixel corner radius instead of the fade. The
        // placeholder drawable covers loading, an empty URI and failure, and images are cached on
        // disk only.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_discovery_default)
                .showImageForEmptyUri(R.drawable.img_discovery_default)
                .showImageOnFail(R.drawable.img_discovery_default).cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the data but leaves the refresh to the caller through notifyDataSetChanged.
     */
    public void notifyList(List<MessageFriendRequestBean> beans) {
        this.friendRequestBeans.clear();
        this.friendRequestBeans.addAll(beans);
    }

    @Override
    public int getCount() {
        return friendRequestBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return friendRequestBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when notifyList reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A view without a tag was not inflated here, so it is treated like a missing view and
        // rebuilt.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_friend_request, null);
            viewHolder.iv_friend_request_headpic = (ImageView) convertView.findViewById(R.id.iv_friend_request_headpic); //头像
            viewHolder.tv_friend_request_username = (TextView) convertView.findViewById(R.id.tv_friend_request_username);  //用户名
            viewHolder.tv_friend_request_title = (TextView) convertView.findViewById(R.id.tv_friend_request_title);       //标题
            viewHolder.tv_friend_request_addtime = (TextView) convertView.findViewById(R.id.tv_friend_request_addtime);   //申请时间
            viewHolder.tv_friend_request_isok = (TextView) convertView.findViewById(R.id.tv_friend_request_isok);       //申请状态
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Throws IndexOutOfBoundsException if position is outside the current list.
        MessageFriendRequestBean requestBean = friendRequestBeans.get(position);
        //用户名
        viewHolder.tv_friend_request_username.setText(requestBean.username);
        //标题
        viewHolder.tv_friend_request_title.setText(requestBean.title);
        //日期
        try {
            // Any exception from DateUtil is caught and ignored, so a recycled row then keeps the
            // time text of its previous item.
            viewHolder.tv_friend_request_addtime.setText(DateUtil.getStringDate(requestBean.addtime));
        } catch (Exception e) {

        }

        try {
            // Status codes: "0" shows pending in orange, "1" agreed in green and "2" blocked in
            // red. Any other value leaves the text and colour from the row's previous item, and a
            // null isok throws NullPointerException, which the catch below ignores.
            if (requestBean.isok.equals("0")) {
                viewHolder.tv_friend_request_isok.setText("待同意");
                viewHolder.tv_friend_request_isok.setTextColor(Color.parseColor("#F77705"));
            } else if (requestBean.isok.equals("1")) {
                viewHolder.tv_friend_request_isok.setText("已同意");
                viewHolder.tv_friend_request_isok.setTextColor(Color.parseColor("#8dc300"));
            } else if (requestBean.isok.equals("2")) {
                viewHolder.tv_friend_request_isok.setText("已拉黑");
                viewHolder.tv_friend_request_isok.setTextColor(Color.RED);
            }
        } catch (Exception e) {

        }

        // String concatenation turns a null headpic into the text "null", so the loader requests
        // that path and shows the failure placeholder if it cannot load it.
        imageLoader.displayImage("http://www.img-host.example/" + requestBean.headpic,
                viewHolder.iv_friend_request_headpic, options);
        return convertView;
    }

    /**
     * Same global ImageLoader setup as the salary-record adapter: 3 low-priority threads, a 4 MB
     * frequency-limited memory cache, a 50 MB or 100-file hashed disk cache, LIFO order, and 5 s
     * connect and 30 s read timeouts.
     */
    private void initImageLoader(Context context) {
        // 获取本地缓存的目录
        @SuppressWarnings("unused")
        File cacheDir = context.getExternalCacheDir();
        // 创建ImageLoaderConfiguration
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                // 内存缓存文件的最大长宽
                .threadPoolSize(3)
                        // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                        // 设置当前线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                        // 缓存到文件的最大数
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                        // 将保存的时候的URI名称用hashCode生成
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
                        // 缓存的file数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
    }


    /**
     * Caches the five row views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iv_friend_request_headpic; //头像
        TextView tv_friend_request_username;  //用户名
        TextView tv_friend_request_title;       //标题
        TextView tv_friend_request_addtime;   //申请时间
        TextView tv_friend_request_isok;       //申请状态
    }
}
