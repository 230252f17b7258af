/*
 * Binds DiscoveryCompanyBean job postings to rows of item_search_job_push_duty. When a non-empty
 * isMy is supplied, each row also shows the posting's review status, its add time and a close
 * button. The constructor sets up the shared Universal Image Loader singleton and the per-logo
 * display options. Either notifyList overload replaces the adapter's backing list, and getView
 * fills each row from the bean at its position. The three-argument notifyList also stores isMy and
 * the ViewCallBack that close taps go to, so it must run before any close button is tapped.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyBean;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchJobPushDutyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter: both notifyList overloads copy into it, and it starts empty so
     * getCount is 0 before the first call.
     */
    private List<DiscoveryCompanyBean> discoveryCompanyBeans = new ArrayList<>();

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * A null or empty value hides the owner panel and the date in every row; any non-empty value
     * shows them.
     */
    private String isMy;

    /**
     * Receives close-button taps; only the three-argument notifyList assigns it.
     */
    private ViewCallBack clickListener;


    public SearchJobPushDutyAdapter(Context context) {
        this.context = context;
        // The singleton is initialized before getInstance is stored below, since displayImage
        // needs an initialized loader.
        initImageLoader(context);
        // Logos show the default drawable while loading, for an empty URI and on failure, and are
        // cached on disk but not in memory.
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
     * Replaces the rows but keeps whatever isMy and clickListener an earlier three-argument call
     * stored.
     */
    public void notifyList(List<DiscoveryCompanyBean> ft) {

        discoveryCompanyBeans.clear();
        discoveryCompanyBeans.addAll(ft);

    }
    /**
     * Stores the mode and callback before refilling the list, so the next getView pass uses both.
     */
    public void notifyList(List<DiscoveryCompanyBean> ft, String isMy, ViewCallBack clickListener) {

        this.isMy = isMy;
        this.clickListener=clickListener;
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
        // The position doubles as the id, so an id names a slot rather than a posting.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a new row when nothing is recycled or the recycled view has no ViewHolder tag;
        // otherwise it reuses the tagged holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_search_job_push_duty, null);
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


            viewHolder. btn_push_duty_close=(Button)convertView
                    .findViewById(R.id.btn_push_duty_close);


            viewHolder. btn_push_duty_edit=(Button)convertView
                    .findViewById(R.id.btn_push_duty_edit);


            viewHolder. tv_push_duty_isopen=(TextView)convertView
                    .findViewById(R.id.tv_push_duty_isopen);


            viewHolder.tv_tv_recruit_date= (TextView)convertView
                    .findViewById(R.id.tv_tv_recruit_date);


            viewHolder. ll_discovery_duty=(LinearLayout)convertView.findViewById(R.id.ll_discovery_duty);

            //是否是置顶职位
            viewHolder.iv_table=(ImageView)convertView.findViewById(R.id.iv_table);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DiscoveryCompanyBean bean = discoveryCompanyBeans.get(position);

        // Visibility is set in both branches, so a recycled row never keeps the previous mode's
        // panel state.
        if (TextUtils.isEmpty(isMy)) {

            viewHolder.ll_push_duty_edit.setVisibility(View.GONE);
            viewHolder.tv_tv_recruit_date.setVisibility(View.GONE);

        } else {

            viewHolder.ll_push_duty_edit.setVisibility(View.VISIBLE);
            viewHolder.tv_tv_recruit_date.setVisibility(View.VISIBLE);

            // Status codes are "1" green, "0" orange and "2" red, each with an enabled close
            // button. "3" is white, with the button disabled and unclickable and its label
            // changed. Any other code sets nothing, so a recycled row keeps the label and button
            // state of the posting it showed before.
            try {
                if (bean.isopen.equals("1")) {
                    viewHolder.tv_push_duty_isopen.setText("审核通过");
                    viewHolder.tv_push_duty_isopen.setTextColor(Color.parseColor("#8dc300"));
                    viewHolder.btn_push_duty_close.setText("关闭");
                    viewHolder.btn_push_duty_close.setEnabled(true);
                    viewHolder.btn_push_duty_close.setClickable(true);
                } else if (bean.isopen.equals("0")) {
                    viewHolder.tv_push_duty_isopen.setText("审核中");
                    viewHolder.tv_push_duty_isopen.setTextColor(Color.parseColor("#F77705"));
                    viewHolder.btn_push_duty_close.setText("关闭");
                    viewHolder.btn_push_duty_close.setEnabled(true);
                    viewHolder.btn_push_duty_close.setClickable(true);

                } else if (bean.isopen.equals("3")) {
                    viewHolder.tv_push_duty_isopen.setText("已关闭");
                    viewHolder.tv_push_duty_isopen.setTextColor(Color.WHITE);
                    viewHolder.btn_push_duty_close.setText("已关闭");
                    viewHolder.btn_push_duty_close.setEnabled(false);
                    viewHolder.btn_push_duty_close.setClickable(false);

                } else if (bean.isopen.equals("2")) {
                    viewHolder.tv_push_duty_isopen.setText("审核失败");
                    viewHolder.tv_push_duty_isopen.setTextColor(Color.RED);
                    viewHolder.btn_push_duty_close.setText("关闭");
                    viewHolder.btn_push_duty_close.setEnabled(true);
                    viewHolder.btn_push_duty_close.setClickable(true);
                }
                // Owner rows show month-day hour:minute through DateUtil. A null isopen throws at
                // the first equals above, and the catch then skips this date as well.
                viewHolder.tv_tv_recruit_date.setText(DateUtil.TimeStamp2Date(bean.addtime,"MM-dd HH:mm"));

            } catch (Exception er) {

            }
        }


        // "1" hides the iv_table marker, any other non-empty value shows it, and empty or null
        // hides it. Every path sets visibility, so a recycled row does not keep the previous
        // posting's marker.
        if(!TextUtils.isEmpty(bean.iscomp)){

            if(bean.iscomp.equals("1")){
                viewHolder.iv_table.setVisibility(View.GONE);
            }else{
                viewHolder.iv_table.setVisibility(View.VISIBLE);
            }

        }else{

            viewHolder.iv_table.setVisibility(View.GONE);
        }




        // An empty duty name shows blank, and an empty education shows a fixed placeholder
        // instead.
        viewHolder.tvRecruitName.setText(TextUtils.isEmpty(bean.dutyname) ? ""
                : bean.dutyname);
        // Cities longer than 10 characters are cut to their first 10 characters followed by "...",
        // so a 12-character city shows 10 plus the ellipsis.
        if (bean.city.length() > 10) {
            viewHolder.tvRecruitAddress.setText(bean.city
                    .subSequence(0, 10) +"...");
        } else {
            viewHolder.tvRecruitAddress.setText(bean.city);
        }
        viewHolder.tvRecruitYears.setText(TextUtils.isEmpty(bean.years) ? ""
                : bean.years);
        viewHolder.tvRecruitEducation.setText(TextUtils
                .isEmpty(bean.education) ? "不限" : bean.education);
        // TODO 这里要优化代码
        try {
            // Thousands become K, e.g. "10000-15000元" becomes "10K - 15000元" after the first
            // replace and "10K - 15K" after the second.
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
        // addtime is read as Unix seconds, so "1500000000" becomes 1500000000000 ms. A null or
        // non-numeric value is ignored here.
        try {
            Long time = Long.parseLong(bean.addtime) * 1000;
            String d = format.format(new Date(time));
        } catch (NumberFormatException e3) {
        }

        // A non-empty ico is appended to a fixed host prefix to form the logo URL. An empty one
        // sets the default drawable directly, so a recycled row drops its earlier logo.
        if (!TextUtils.isEmpty(bean.ico)) {

            imageLoader.displayImage("http://www.img-host.example/"+bean.ico, viewHolder.iv_recruit_pic, options);

        } else {
            viewHolder.iv_recruit_pic.setImageResource(R.drawable.img_discovery_default);
        }



        // Rebound on every bind, so the callback receives the bean and position the row currently
        // shows; the second argument is always null. clickListener must already be set by the
        // three-argument notifyList.
        viewHolder.btn_push_duty_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListener.onBtnClick(v, null, bean, position);
            }
        });


        return convertView;
    }

    /**
     * Holds the row's child views, including the owner panel, the close and edit buttons, the
     * status label and the marker image. It is stored as the row's tag so each inflated row is
     * searched once.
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

        Button btn_push_duty_close;

        Button btn_push_duty_edit;

        TextView tv_push_duty_isopen;

        TextView tv_tv_recruit_date;

        LinearLayout ll_discovery_duty;

        ImageView iv_table;

    }


    /**
     * Configures the process-wide ImageLoader that the constructor then fetches with getInstance.
     * It uses three low-priority LIFO threads so the newest rows load first, and a 4 MB
     * frequency-limited memory cache. Disk use is capped at 50 MB and 100 hash-named files, with 5
     * s connect and 30 s read timeouts.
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
