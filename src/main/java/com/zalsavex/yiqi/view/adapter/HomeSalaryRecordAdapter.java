/*
 * Binds a list of salary-record beans to rows showing a summary, a day and month taken from a
 * seconds timestamp, one category tag, and an optional picture loaded through the shared
 * ImageLoader. The constructor configures the process-wide ImageLoader singleton before fetching
 * it, so every later displayImage call uses that setup. notifyList only swaps the backing list and
 * the isVis flag; it does not call notifyDataSetChanged itself. In getView, edit and delete taps
 * go to the ViewCallBack, and a picture tap builds a full URL list and hands it to imageBrower,
 * which starts ImagePagerActivity. Each row's tag strip is filled by its own inner TagAdapter.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.modul.home.HomeSalaryRecordBean;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 我的记录 listview显示的adapter
 */
public class HomeSalaryRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter: notifyList copies the caller's beans into it, so later changes to the
     * caller's list do not show here until notifyList is called again.
     */
    List<HomeSalaryRecordBean> recordBeans = new ArrayList<HomeSalaryRecordBean>();
    /**
     * Read on every bind, so changing it through notifyList affects rows bound after the change.
     */
    private boolean isVis;// 标记是否显示修改删除标签

    /**
     * Holds the convertView from the most recent getView call; the edit and delete handlers pass
     * this field, not their own row, as the callback's second argument.
     */
    private View view;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private ViewCallBack clickListener;

    /**
     * initImageLoader must run before ImageLoader.getInstance() is stored, so that the stored
     * instance is already initialised.
     */
    public HomeSalaryRecordAdapter(Context ctx, ViewCallBack clickListener, boolean isVis) {
        this.context = ctx;
        this.clickListener = clickListener;
        this.isVis = isVis;
        initImageLoader(ctx);
        // Uses the launcher icon while loading, for an empty URI and on failure; images go to the
        // disk cache but not the memory cache, fade in over 500 ms and decode as ALPHA_8.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .bitmapConfig(Bitmap.Config.ALPHA_8).build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the data and flag but does not refresh the view; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void notifyList(List<HomeSalaryRecordBean> myRecordBeans, boolean isVis) {
        this.isVis = isVis;
        this.recordBeans.clear();
        this.recordBeans.addAll(myRecordBeans);
    }

    @Override
    public int getCount() {
        // recordBeans is assigned once at declaration, so in practice this returns its size, which
        // is 0 before the first notifyList.
        return recordBeans == null ? 0 : recordBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return recordBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across notifyList calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A view without a tag was not inflated here, so it is treated like a missing view and a
        // new row with a fresh holder is built.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_salary_record, null);
            viewHolder.iv_record_pic = (ImageView) convertView.findViewById(R.id.iv_record_pic);// 规制图片
            viewHolder.tv_record_date_dd = (TextView) convertView.findViewById(R.id.tv_record_date_dd);// 日期:--日
            viewHolder.tv_record_date_mm = (TextView) convertView.findViewById(R.id.tv_record_date_mm);// 时间:--月
            viewHolder.salary_words = (LinearLayout) convertView.findViewById(R.id.salary_words);
            viewHolder.tv_record_content = (TextView) convertView.findViewById(R.id.tv_record_content);// 规制内容
            viewHolder.tv_record_edit = (TextView) convertView.findViewById(R.id.tv_record_edit);// 标签修改
            viewHolder.tv_record_del = (TextView) convertView.findViewById(R.id.tv_record_del);// 记录删除
            viewHolder.flow_layout = (FlowTagLayout) convertView.findViewById(R.id.flow_layout);// 流式布局
            // Each inflated row gets its own TagAdapter, bound once to its FlowTagLayout; later
            // binds of a recycled row only refill that adapter.
            viewHolder.tagAdapter = new TagAdapter(context);// 显示
            viewHolder.flow_layout.setAdapter(viewHolder.tagAdapter);// 显示
            viewHolder.ll_record_edit = (LinearLayout) convertView.findViewById(R.id.ll_record_edit);// 修改或删除可见性
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Overwritten on every bind; see the field comment for how the click handlers use it.
        view = convertView;
        // Both branches are needed because a recycled row keeps the visibility left by its
        // previous item.
        if (isVis) {
            viewHolder.ll_record_edit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_record_edit.setVisibility(View.GONE);
        }
        // Throws IndexOutOfBoundsException if position is outside the current list.
        final HomeSalaryRecordBean recordBean = recordBeans.get(position);
        // 规制内容
        viewHolder.tv_record_content.setText(recordBean.summary);
        // 获取月
        String MM = "MM";
        // endtime is a decimal string of seconds, multiplied by 1000 to get the milliseconds Date
        // expects; for example "86400" becomes 86,400,000 ms, one day after the epoch, which
        // formats in UTC as month "01" and day "02". A null or non-numeric endtime throws
        // NumberFormatException here.
        Long LongMM = Long.parseLong(recordBean.endtime) * 1000;
        // SimpleDateFormat uses the device's default locale and time zone, so the shown day can
        // shift near midnight across zones.
        SimpleDateFormat sdfMM = new SimpleDateFormat(MM);
        String monthDD = sdfMM.format(new Date(LongMM));
        // 获取日
        String DD = "dd";
        Long LongDD = Long.parseLong(recordBean.endtime) * 1000;
        SimpleDateFormat sdfDD = new SimpleDateFormat(DD);
        String dayDD = sdfDD.format(new Date(LongDD));

        // 设置日期的显示
        viewHolder.tv_record_date_dd.setText(dayDD);
        // The month gets the 月 suffix, for example "01" becomes "01月".
        viewHolder.tv_record_date_mm.setText(monthDD + "月");
        Log.i("25874", String.valueOf(recordBean.pic));
        String imgPath = recordBean.pic;
        // 根据管理判断图片的设置
        if (imgPath == null || "".equals(recordBean.pic)) {
            // 不设置占位图
            viewHolder.iv_record_pic.setVisibility(View.GONE);
        } else {
            // The view is made visible again here because a recycled row may have been hidden by
            // an earlier item without a picture.
            viewHolder.iv_record_pic.setVisibility(View.VISIBLE);
            // pic may hold several names separated by "|"; only the first is shown in the row, for
            // example "a.jpg|b.jpg" loads the prefix plus "a.jpg".
            if (imgPath.contains("|")) {
                // The bracket form is needed because split takes a regex and a bare "|" means
                // alternation; the result is kept in the strs field.
                strs = imgPath.split("[|]");
                // 设置占位图
                imageLoader.displayImage("http://www.img-host.example/" + strs[0],
                        viewHolder.iv_record_pic, options);
            } else {
                // 设置占位图
                imageLoader.displayImage("http://www.img-host.example/" + recordBean.pic,
                        viewHolder.iv_record_pic, options);
            }

        }
        // The listener is rebound on every bind so it captures this row's bean, not that of the
        // item that last used the recycled view.
        viewHolder.iv_record_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on every tap from this row's own pic string, so it always matches the
                // bean captured when the row was bound.
                ArrayList<String> arrayList = new ArrayList<String>();
                // 使用本条记录自己的图片列表
                String[] pics = recordBean.pic.split("[|]");
                // A picture with no "|" yields a one-element list; rows with a null or empty pic
                // have the image GONE, so this tap cannot fire for them.
                for (int i = 0; i < pics.length; i++) {
                    arrayList.add("http://www.img-host.example/" + pics[i]);
                }
                // Opens the viewer at the first picture with an empty instruction text.
                imageBrower(0, arrayList, "");
            }
        });

        // 设置标签
        List<String> lableList = new ArrayList<String>();
        // Each record has exactly one label, its typename; clearAndAddAll drops the label the
        // recycled row showed for its previous item.
        lableList.add(recordBean.typename);
        viewHolder.tagAdapter.clearAndAddAll(lableList);

        // 修改该条记录的标签
        viewHolder.tv_record_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit and delete call the same callback method, so the callback tells them apart
                // by the clicked view v.
                clickListener.onBtnClick(v, view, recordBean, position);
            }
        });
        // 删除该条记录
        viewHolder.tv_record_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs menuid before forwarding the same arguments as the edit button.
                Log.i("tbt", "传标签id-->" + recordBean.menuid);
                clickListener.onBtnClick(v, view, recordBean, position);
            }
        });
        return convertView;
    }

    /**
     * Builds the global ImageLoader setup: 3 loader threads at below-normal priority, a 4 MB
     * usage-frequency memory cache, a 50 MB or 100-file disk cache named by URI hash, LIFO order
     * so the most recently requested rows load first, and 5 s connect and 30 s read timeouts. The
     * external cache directory is looked up but not passed to the builder.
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
     * Written only by getView when a pic contains "|"; holds the last split result.
     */
    String[] strs = null;

    /**
     * @Description: 打开图片查看器
     */
    protected void imageBrower(int position, ArrayList<String> urls,
                               String txtInstruct) {
        // The extras carry the URL list, the index to open at and the instruction text, under the
        // keys ImagePagerActivity reads.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // 图片url,可以是网络卡片，可以是本地卡片
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("txt_instruct", txtInstruct);
        context.startActivity(intent);
    }

    /**
     * Caches a row's child views and its TagAdapter in the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        LinearLayout salary_words;
        LinearLayout ll_record_edit; // 修改或删除可见性
        ImageView iv_record_pic; // 规制图片
        TextView tv_record_date_dd; // 日期:--日
        TextView tv_record_date_mm; // 时间:--月
        TextView tv_record_content; // 规制内容
        TextView tv_record_edit; // 标签修改
        TextView tv_record_del; // 记录删除
        FlowTagLayout flow_layout; // 流式布局
        TagAdapter tagAdapter;// 显示流式布局的适配器
    }

    /**
     * Minimal adapter for the tag strip: holds plain strings and inflates one label view per item.
     */
    class TagAdapter extends BaseAdapter {

        private final List<String> mDataList = new ArrayList<String>();
        private final Context mContext;

        public TagAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call without using convertView; this stays cheap
            // because each record has a single label.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_salary_detail_lable, null);
            TextView tv_typename = (TextView) view.findViewById(R.id.tv_typename);
            String itemText = mDataList.get(position);
            tv_typename.setText(itemText);
            return view;

        }

        /**
         * 在原有的基础上添加数据
         */
        public void onlyAddAll(List<String> datas) {
            // Appends and then notifies so the attached FlowTagLayout redraws with the new items.
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * 先清楚在添加
         */
        public void clearAndAddAll(List<String> datas) {
            // Clearing first makes this a full replace, because onlyAddAll only appends.
            mDataList.clear();
            onlyAddAll(datas);
        }
    }

}
