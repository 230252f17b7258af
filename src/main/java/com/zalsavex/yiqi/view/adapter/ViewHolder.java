/*
 * Row holder that looks up a picture view and two text views of a fitness-wish item once, when it
 * is created, so binding code can set them directly. It also carries an initImageLoader method
 * that applies the same global ImageLoader configuration as the list adapters in this package.
 * That configuration goes on the process-wide singleton, so it governs every displayImage call in
 * the app, not just this row.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.view.recycleview.DefaultViewHolder;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Package-level holder. Inside the adapters of this package, their own member classes named
 * ViewHolder shadow this one.
 */
class ViewHolder extends DefaultViewHolder {
    TextView tv_fitness_wish_title, tv_fitness_wish_jsb;
    ImageView iv_fitness_wish_pic;

    /**
     * itemView goes to the superclass first. The three child views are then found once per holder,
     * not once per bind.
     */
    public ViewHolder(View itemView) {
        super(itemView);
        iv_fitness_wish_pic = (ImageView) itemView.findViewById(R.id.iv_fitness_wish_pic);
        tv_fitness_wish_title = (TextView) itemView.findViewById(R.id.tv_fitness_wish_title);
        tv_fitness_wish_jsb = (TextView) itemView.findViewById(R.id.tv_fitness_wish_jsb);
    }

    /**
     * Builds the same configuration as the adapters: 3 threads, a 4 MB memory cache, a 50 MB /
     * 100-file disc cache, LIFO loading and 5 s / 30 s timeouts. It then passes that configuration
     * to the shared singleton.
     */
    public void initImageLoader(Context context) {
        context.getExternalCacheDir();// 获取系统缓存目录

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                // max width, max
                // height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                // You can pass your own
                // memory cache
                // implementation/你可以通过自己的内存缓存实现
                .memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                // 将保存的时候的URI名称用hashCode
                // 命名
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                // 缓存的file数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout(5s),
                // readTimeout(30s)超时时间
                .build();
        // 全局初始化此配置
        ImageLoader.getInstance().init(config);
    }
}
