/*
 * Fills a BaseAdapter with MyZoneBean posts. Each row shows the post's date split into year, month
 * and day, its text, its praise, vomit and discuss values, and at most one picture. Callers load
 * data through notifayList, which copies into the adapter's own list and does not call
 * notifyDataSetChanged. getView reuses rows through a tagged ViewHolder, then posts a Runnable
 * that checks the line count after layout and collapses long text. Taps on the content area or the
 * 全文 link open TogtherCommentAllActovity for the post's ids. Pictures load through the shared
 * Universal Image Loader singleton, which the constructor configures.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherCommentAllActovity;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.util.DateUtil;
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

public class ReadnameWorkInfoAdapter extends BaseAdapter {

    private Context context;
    private DisplayImageOptions options2;
    private ImageLoader imageLoader;
    /**
     * The adapter owns this list and refills it in place, so getCount and getView never see null.
     */
    private List<MyZoneBean> myAllZoneBeans = new ArrayList<MyZoneBean>();


    public ReadnameWorkInfoAdapter(Context context) {
        this.context = context;
        // Initializes the singleton before getInstance() below, because displaying images needs an
        // initialized loader.
        initImageLoader(context);
        // Unlike the avatar options, these have no rounding. Pictures fade in over 500 ms, and
        // picture_default covers loading, an empty URI and failure.
        options2 = new DisplayImageOptions.Builder()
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
     * Clears the list and copies the given posts into it; a null argument makes addAll throw. The
     * caller must call notifyDataSetChanged afterwards for the list to redraw.
     */
    public void notifayList(List<MyZoneBean> allZoneBeans) {
        myAllZoneBeans.clear();
        myAllZoneBeans.addAll(allZoneBeans);
    }

    @Override
    public int getCount() {
        return myAllZoneBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return myAllZoneBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
        // inflated and tagged, so later calls can skip the findViewById lookups.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_olddriver_readname, null);
            viewHolder.tv_readname_info_dd = (TextView) convertView.findViewById(R.id.tv_readname_info_dd);
            viewHolder.tv_readname_info_mm = (TextView) convertView.findViewById(R.id.tv_readname_info_mm);
            viewHolder.tv_readname_info_yy = (TextView) convertView.findViewById(R.id.tv_readname_info_yy);
            viewHolder.iv_readname_info_pic = (ImageView) convertView.findViewById(R.id.iv_readname_info_pic);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            viewHolder.tvAgree = (TextView) convertView.findViewById(R.id.tvAgree);
            viewHolder.tvDown = (TextView) convertView.findViewById(R.id.tvDown);
            viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            viewHolder.tv_text_shouqi = (TextView) convertView.findViewById(R.id.tv_text_shouqi);
            convertView.setTag(viewHolder);
        }
        final MyZoneBean bean = myAllZoneBeans.get(position);
        // The code expects an eight-character yyyyMMdd string and cuts it by position: characters
        // 0–3 give the year, 4–5 the month with 月 appended, and 6–7 the day. A shorter string
        // makes substring throw.
        String day = DateUtil.TimeStamp2Date(bean.addtime, "yyyyMMdd");
        viewHolder.tv_readname_info_yy.setText(day.substring(0, 4));
        viewHolder.tv_readname_info_mm.setText(day.substring(4, 6) + "月");
        viewHolder.tv_readname_info_dd.setText(day.substring(6, 8));
        viewHolder.tvContent.setText(bean.content);
        viewHolder.tvAgree.setText(bean.praise);
        viewHolder.tvDown.setText(bean.vomit);
        viewHolder.tvComment.setText(bean.discuss);
        // A final copy of the holder lets the posted Runnable reach this row's views.
        final ViewHolder holder = viewHolder;
        // Once laid out, collapse long content to four lines and show the full-text link
        holder.tvContent.post(new Runnable() {
            @Override
            public void run() {
                Log.i("ppap", "" + holder.tvContent.getLineCount());
                Log.i("ppap", "高--" + holder.tvContent.getLineHeight());

                // Five or more laid-out lines count as long. A post of exactly four lines shows in
                // full and keeps the link hidden.
                if (holder.tvContent.getLineCount() >= 5) {
                    holder.tvContent.setMaxLines(4);
                    holder.tv_text_shouqi.setText("全文");
                    holder.tv_text_shouqi.setVisibility(View.VISIBLE);
                } else {
                    // A recycled row may still carry the four-line cap from a long post, so short
                    // text lifts the cap with a large limit and hides the link.
                    holder.tvContent.setMaxLines(1000);
                    holder.tv_text_shouqi.setVisibility(View.GONE);
                }

            }
        });
        // The 全文 link and the content area open the same screen, passing ids and dianp set to 2 in
        // a Bundle.
        viewHolder.tv_text_shouqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TogtherCommentAllActovity.class);
                Bundle bd = new Bundle();
                bd.putString("ids", bean.ids);
                bd.putString("dianp", "2");
                intent.putExtras(bd);
                context.startActivity(intent);
            }
        });
        viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TogtherCommentAllActovity.class);
                Bundle bd = new Bundle();
                bd.putString("ids", bean.ids);
                bd.putString("dianp", "2");
                intent.putExtras(bd);
                context.startActivity(intent);
            }
        });
        // Only the first of several "|"-separated pictures is shown
        String imgPath = bean.pic;
        String[] strs = null;
        // A pic containing | splits into several names, e.g. a.jpg|b.jpg gives a.jpg and b.jpg.
        // The bracket class makes | a literal character, because a bare | in a regex means
        // alternation. A non-empty pic without | becomes a one-element array.
        if (imgPath != null && imgPath.contains("|")) {
            strs = imgPath.split("[|]");
        } else if (imgPath == null || "".equals(imgPath)) {
        } else {
            strs = new String[1];
            strs[0] = imgPath;
        }

        // For a null or empty pic, strs is null. The row's image view is cleared and no image
        // request is made for this row.
        if (strs == null) {
            // Cancelling stops a request started for this recycled view's earlier post from
            // filling it later with the wrong picture.
            imageLoader.cancelDisplayTask(viewHolder.iv_readname_info_pic);
            viewHolder.iv_readname_info_pic.setImageDrawable(null);
        }
        try {
            // When strs is null, strs[0] throws NullPointerException and the empty catch swallows
            // it; this is how the null-pic case skips displayImage.
            imageLoader.displayImage("http://www.images.example/" + strs[0], viewHolder.iv_readname_info_pic, options2);
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Holds one row's view references; it is stored as the row's tag and reused with the row.
     */
    class ViewHolder {
        TextView tvDown;
        TextView tvAgree;
        TextView tvComment;
        TextView tvContent;
        TextView tv_readname_info_dd;
        TextView tv_readname_info_mm;
        TextView tv_readname_info_yy;
        TextView tv_text_shouqi;
        ImageView iv_readname_info_pic;
        LinearLayout ll_content;
    }

    /**
     * Uses the same configuration as the avatar adapter. Whichever adapter initializes the
     * singleton first sets the configuration for both, because later init calls are ignored.
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // Caps the memory cache at 4,194,304 bytes and the disc cache at 50 MB or 100 files.
        // Requests are served newest first, with a 5 s connect timeout and a 30 s read timeout.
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
