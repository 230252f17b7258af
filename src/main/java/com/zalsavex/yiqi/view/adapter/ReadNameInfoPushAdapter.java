/*
 * Binds a list of DiscoveryCompanyBean job postings to rows of item_readname_info_push for an
 * AdapterView. The constructor sets up the shared Universal Image Loader singleton and builds the
 * display options used for every logo request. notifyList replaces the adapter's own backing list.
 * getView then fills a recycled or newly inflated row from the bean at that position. Tapping a
 * row's ll_discovery_duty area opens SearchJobPushDetailActivity for that posting's ids.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SearchJobPushDetailActivity;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadNameInfoPushAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start the detail activity from a row click.
     */
    private Context context;
    /**
     * The adapter owns this list: notifyList copies entries into it rather than keeping the
     * caller's list, and it starts empty so getCount is 0 before the first notifyList.
     */
    private List<DiscoveryCompanyBean> discoveryCompanyBeans=new ArrayList<>();

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ReadNameInfoPushAdapter(Context context) {
        this.context = context;
        // The singleton must be initialized before any row calls displayImage on it, so this runs
        // before getInstance is stored below.
        initImageLoader(context);

        // Per-request logo options: the default drawable shows while loading, for an empty URI and
        // on failure. Logos are kept in the disk cache but not the memory cache.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_discovery_default) 	// resource or drawable
                .showImageForEmptyUri(R.drawable.img_discovery_default)    //resource or drawable
                .showImageOnFail(R.drawable.img_discovery_default)         //resource or drawable
                .cacheInMemory(false)                                   //default is false
                .cacheOnDisc(true)                                      //default is false
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))              //Bitmap display effect
                .displayer(new RoundedBitmapDisplayer(180))             //Bitmap display effect with rounded corners
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Empties the list before adding the entries of ft, so rows from an earlier call never
     * accumulate alongside the new ones; ft must be non-null.
     */
    public void notifyList(List<DiscoveryCompanyBean> ft) {

        discoveryCompanyBeans.clear();
        discoveryCompanyBeans.addAll(ft);

    }

    @Override
    public int getCount() {
        return discoveryCompanyBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return discoveryCompanyBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a posting, and can point at a
        // different bean after notifyList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated when nothing is recycled or the recycled view carries no
        // ViewHolder tag; otherwise the tagged holder is reused and findViewById is skipped.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_readname_info_push, null);
            viewHolder = new ViewHolder();

            viewHolder.tvRecruitName = (TextView) convertView
                    .findViewById(R.id.tv_recruit_name);
            viewHolder.tvRecruitAddress = (TextView) convertView
                    .findViewById(R.id.tv_recruit_address);
            viewHolder.tvRecruitYears = (TextView) convertView
                    .findViewById(R.id.tv_recruit_years);
            viewHolder.tvRecruitEducation = (TextView) convertView
                    .findViewById(R.id.tv_recruit_education);
            viewHolder.tvRecruitSalary = (TextView) convertView
                    .findViewById(R.id.tv_recruit_salary);
            viewHolder.tv_recruit_companyname = (TextView) convertView
                    .findViewById(R.id.tv_recruit_companyname);
            viewHolder.iv_recruit_pic = (ImageView) convertView
                    .findViewById(R.id.iv_recruit_pic);
            viewHolder.tv_recruit_nickname = (TextView) convertView
                    .findViewById(R.id.tv_recruit_nickname);
            viewHolder.tv_recruit_muduty = (TextView) convertView
                    .findViewById(R.id.tv_recruit_muduty);

            viewHolder.ll_push_duty_edit=(LinearLayout)convertView
                    .findViewById(R.id.ll_push_duty_edit);


            viewHolder. tv_push_duty_isopen=(TextView)convertView
                    .findViewById(R.id.tv_push_duty_isopen);


            viewHolder.tv_tv_recruit_date= (TextView)convertView
                    .findViewById(R.id.tv_tv_recruit_date);



            viewHolder. ll_discovery_duty=(LinearLayout)convertView.findViewById(R.id.ll_discovery_duty);

            // The tag is what the else branch reads back when this view is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below captures this row's bean.
        final DiscoveryCompanyBean bean = discoveryCompanyBeans.get(position);

        viewHolder.tvRecruitName.setText(TextUtils.isEmpty(bean.dutyname) ? ""
                : bean.dutyname);
        // City names longer than 10 characters are cut to their first 10 characters followed by
        // "...", so a 14-character city shows 10 characters plus the ellipsis.
        if (bean.city.length() > 10) {
            viewHolder.tvRecruitAddress.setText(bean.city
                    .subSequence(0, 10) +"...");
        } else {
            viewHolder.tvRecruitAddress.setText(bean.city);
        }
        viewHolder.tvRecruitYears.setText(TextUtils.isEmpty(bean.years) ? ""
                : bean.years);
        // An empty education value shows a fixed placeholder instead of a blank field.
        viewHolder.tvRecruitEducation.setText(TextUtils
                .isEmpty(bean.education) ? "不限" : bean.education);
        // TODO 这里要优化代码
        try {
            // Thousands are shortened to K, e.g. "5000-8000元" becomes "5K - 8000元" after the first
            // replace and "5K - 8K" after the second; an empty salary shows blank.
            viewHolder.tvRecruitSalary
                    .setText(TextUtils.isEmpty(bean.salary) ? "" : bean.salary
                            .replace("000-", "K - ").replace("000元", "K"));
        } catch (Exception e2) {
        }
        viewHolder.tv_recruit_companyname.setText(bean.companyname);

        viewHolder.tv_recruit_nickname.setText(bean.nickname);
        viewHolder.tv_recruit_muduty.setText(bean.myduty);

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // addtime is read as Unix seconds and scaled to milliseconds, e.g. "1600000000" becomes
        // 1600000000000 ms, then formatted as year-month-day in the device's default time zone; a
        // non-numeric value makes parseLong throw here.
        Long time = Long.parseLong(bean.addtime) * 1000;
        String d = format.format(new Date(time));
        viewHolder.tv_tv_recruit_date.setText(d);

        // A non-empty ico is appended to a fixed host prefix to form the logo URL. Otherwise the
        // default drawable is set directly, so a recycled row does not keep an earlier posting's
        // logo.
        if (!TextUtils.isEmpty(bean.ico)) {

            imageLoader.displayImage("http://www.img-host.example/"+bean.ico, viewHolder.iv_recruit_pic, options);

        } else {
            viewHolder.iv_recruit_pic.setImageResource(R.drawable.img_discovery_default);
        }


        // The listener is replaced on every bind, so a recycled row opens the posting it currently
        // shows, passing its ids under the "dutyid" extra.
        viewHolder.ll_discovery_duty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        SearchJobPushDetailActivity.class);
                intent.putExtra("dutyid", bean.ids);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, stored as the row's tag so each inflated row is searched with
     * findViewById only once.
     */
    class ViewHolder {

        TextView tvRecruitName;
        TextView tvRecruitAddress;
        TextView tvRecruitYears;
        TextView tvRecruitEducation;
        TextView tvRecruitSalary;
        TextView tv_recruit_companyname;
        ImageView iv_recruit_pic;
        TextView tv_recruit_nickname;
        TextView tv_recruit_muduty;

        LinearLayout ll_push_duty_edit;


        TextView tv_push_duty_isopen;

        TextView tv_tv_recruit_date;

        LinearLayout ll_discovery_duty;

    }


    /**
     * Configures the process-wide ImageLoader with three low-priority threads and LIFO ordering,
     * so the most recently requested logos load first. It also sets a 4 MB frequency-limited
     * memory cache, a disk cache capped at 50 MB and 100 files named by hash code, and 5 s connect
     * and 30 s read timeouts.
     */
    private void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create a default configuration instead.
        context.getExternalCacheDir();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .threadPoolSize(3) // default
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024) // 4 Mb
                .discCacheSize(50 * 1024 * 1024) // 50 Mb
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) // 缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


}
