/*
 * Feeds a list view with search results shown either as company rows or as job rows, chosen by the
 * type code passed with each data set. Callers hand a list and a type to notifyList, which copies
 * the items into the adapter's own list. getView inflates one row layout holding both a company
 * block and a job block, shows one, hides the other and fills it from the bean at that position.
 * The constructor sets up the shared Universal Image Loader singleton and builds display options
 * that both logo and picture requests use, each request appending the bean's icon path to a fixed
 * base address.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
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

public class SearchJobSelectDutyAdapter extends BaseAdapter {
    /**
     * Selects the row style: "1" fills the company block and "2" fills the job block. It stays
     * null until notifyList runs, and getView calls types.equals, so notifyList must be called
     * before any row is drawn.
     */
    private String types;
    /**
     * Never reassigned, so the caller's list is copied in rather than kept, and later changes to
     * the caller's list do not reach the adapter.
     */
    private List<DiscoveryCompanyBean> discoveryCompanyBeans = new ArrayList<>();
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public SearchJobSelectDutyAdapter(Context context) {
        this.context = context;
        initImageLoader(context);
        // Both logo and picture requests share these options: disk caching only, a default picture
        // while loading, when the path is empty or when the load fails, and 8-bit alpha bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_default)
                .showImageForEmptyUri(R.drawable.picture_default)
                .showImageOnFail(R.drawable.picture_default)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
        // Obtained after initImageLoader so the singleton is already configured when rows start
        // requesting images.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the whole data set and the type together. It does not call notifyDataSetChanged
     * itself, so the caller must trigger that for the list to redraw.
     */
    public void notifyList(List<DiscoveryCompanyBean> beans, String types) {
        this.types = types;
        discoveryCompanyBeans.clear();
        discoveryCompanyBeans.addAll(beans);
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
        // The position doubles as the id, so ids are not stable across calls to notifyList.
        return position;
    }

    /**
     * Caches the view lookups of one inflated row so a recycled row skips findViewById. It holds
     * the views of both blocks because the same row layout serves both types.
     */
    class ViewHolder {
        TextView tvRecruitName,
                tvRecruitAddress,
                tvRecruitYears,
                tvRecruitEducation,
                tvRecruitSalary,
                tv_search_company_name,
                tv_search_company_industry,
                tv_search_company_distance,
                tv_search_company_person,
                tv_recruit_companyname,
                tv_recruit_nickname,
                tv_recruit_muduty,
                tv_search_company_property,
                tv_search_company_num3,
                tv_search_company_num2;
        ImageView iv_search_company_ico,
                iv_recruit_pic;
        LinearLayout ll_discovery_duty, ll_discovery_company;

        View view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row is reused only if it carries a holder; otherwise a fresh row is inflated
        // and all its views are looked up once.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_job_select_duty, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_search_company_ico = (ImageView) convertView.findViewById(R.id.iv_search_company_ico);
            viewHolder.tv_search_company_name = (TextView) convertView.findViewById(R.id.tv_search_company_name);
            viewHolder.tv_search_company_person = (TextView) convertView.findViewById(R.id.tv_search_company_person);
            viewHolder.tv_search_company_industry = (TextView) convertView.findViewById(R.id.tv_search_company_industry);
            viewHolder.tv_search_company_num3 = (TextView) convertView.findViewById(R.id.tv_search_company_num3);
            viewHolder.tv_search_company_num2 = (TextView) convertView.findViewById(R.id.tv_search_company_num2);
            viewHolder.tv_search_company_property = (TextView) convertView.findViewById(R.id.tv_search_company_property);
            viewHolder.view = convertView.findViewById(R.id.view);
            viewHolder.ll_discovery_duty = (LinearLayout) convertView.findViewById(R.id.ll_discovery_duty);
            viewHolder.ll_discovery_company = (LinearLayout) convertView.findViewById(R.id.ll_discovery_company);
            viewHolder.tv_search_company_distance = (TextView) convertView.findViewById(R.id.tv_search_company_distance);

            viewHolder.tvRecruitName = (TextView) convertView.findViewById(R.id.tv_recruit_name);
            viewHolder.tvRecruitAddress = (TextView) convertView.findViewById(R.id.tv_recruit_address);
            viewHolder.tvRecruitYears = (TextView) convertView.findViewById(R.id.tv_recruit_years);
            viewHolder.tvRecruitEducation = (TextView) convertView.findViewById(R.id.tv_recruit_education);
            viewHolder.tvRecruitSalary = (TextView) convertView.findViewById(R.id.tv_recruit_salary);
            viewHolder.tv_recruit_companyname = (TextView) convertView.findViewById(R.id.tv_recruit_companyname);
            viewHolder.iv_recruit_pic = (ImageView) convertView.findViewById(R.id.iv_recruit_pic);
            viewHolder.tv_recruit_nickname = (TextView) convertView.findViewById(R.id.tv_recruit_nickname);
            viewHolder.tv_recruit_muduty = (TextView) convertView.findViewById(R.id.tv_recruit_muduty);
            // Storing the holder as the tag is what lets the check above reuse this row later.
            convertView.setTag(viewHolder);
        }
        final DiscoveryCompanyBean bean = discoveryCompanyBeans.get(position);
        // Any value other than "1" or "2" fills neither block, leaving the row as it was inflated
        // or as a recycled row last showed it.
        if (types.equals("1")) {
            viewHolder.ll_discovery_duty.setVisibility(View.GONE);
            viewHolder.ll_discovery_company.setVisibility(View.VISIBLE);
            viewHolder.tv_search_company_name.setText(bean.companyname);
            // Visibility is set on both paths because a recycled row may still carry the state of
            // the bean it showed before. The prefix means "Industry: ".
            if (TextUtils.isEmpty(bean.industry)) {
                viewHolder.tv_search_company_industry.setVisibility(View.GONE);
            } else {
                viewHolder.tv_search_company_industry.setVisibility(View.VISIBLE);
                viewHolder.tv_search_company_industry.setText("所属行业：" + bean.industry);
            }
            // The value is joined to a "km" suffix as is, with no rounding or unit conversion
            // here.
            viewHolder.tv_search_company_distance.setText(bean.distance + "km");
            viewHolder.tv_search_company_person.setText(bean.person);
            // Without a path the default picture is set directly, so a recycled row does not keep
            // the previous company's logo.
            if (!TextUtils.isEmpty(bean.ico)) {
                imageLoader.displayImage("http://www.app.example/" + bean.ico, viewHolder.iv_search_company_ico, options);
            } else {
                viewHolder.iv_search_company_ico.setImageResource(R.drawable.picture_default);
            }
            viewHolder.tv_search_company_property.setText(bean.property);

            // The separator view is hidden only when both person and property are empty, since
            // there is nothing on either side of it to divide.
            if (TextUtils.isEmpty(bean.person) && TextUtils.isEmpty(bean.property)) {
                viewHolder.view.setVisibility(View.GONE);
            } else {
                viewHolder.view.setVisibility(View.VISIBLE);
            }
            // Both counts get the Chinese counting suffix for items, for example 12 becomes "12条".
            viewHolder.tv_search_company_num3.setText(bean.num3 + "条");
            viewHolder.tv_search_company_num2.setText(bean.num2 + "条");

        } else if (types.equals("2")) {
            viewHolder.ll_discovery_duty.setVisibility(View.VISIBLE);
            viewHolder.ll_discovery_company.setVisibility(View.GONE);
            viewHolder.tvRecruitName.setText(TextUtils.isEmpty(bean.dutyname) ? "" : bean.dutyname);
            viewHolder.tvRecruitAddress.setText(bean.city);
            viewHolder.tvRecruitYears.setText(TextUtils.isEmpty(bean.years) ? "" : bean.years);
            // An empty education falls back to "不限", meaning no requirement.
            viewHolder.tvRecruitEducation.setText(TextUtils.isEmpty(bean.education) ? "不限" : bean.education);
            try {
                // Rewrites amounts in thousands as K. For example "3000-5000元" first becomes "3K -
                // 5000元" after the "000-" pass, then "3K - 5K" after the "000元" pass. Any
                // exception is swallowed, leaving the salary text as the recycled row last had it.
                viewHolder.tvRecruitSalary.setText(TextUtils.isEmpty(bean.salary) ? "" : bean.salary.replace("000-", "K - ").replace("000元", "K"));
            } catch (Exception e) {
            }
            viewHolder.tv_recruit_companyname.setText(bean.companyname);
            viewHolder.tv_recruit_nickname.setText(bean.nickname);
            viewHolder.tv_recruit_muduty.setText(bean.myduty);
            String format = "yyyy-MM-dd";
            // addtime holds seconds, converted to milliseconds (1000 s → 1,000,000 ms). A null or
            // non-numeric addtime is ignored here.
            try {
                Long times = Long.parseLong(bean.addtime) * 1000L;
                new SimpleDateFormat(format).format(new Date(times));
            } catch (NumberFormatException e) {
            }
            // Job rows fall back to a different default picture than company rows do.
            if (!TextUtils.isEmpty(bean.ico)) {
                imageLoader.displayImage("http://www.app.example/" + bean.ico, viewHolder.iv_recruit_pic, options);
            } else {
                viewHolder.iv_recruit_pic.setImageResource(R.drawable.img_discovery_default);
            }
        }
        return convertView;
    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader(Context context) {
        context.getExternalCacheDir();
        // Memory cache capped at 4 × 1024 × 1024 = 4,194,304 bytes, disk cache at 50 MB or 100
        // files, and three loader threads below normal priority. LIFO order loads the most recent
        // requests first, which while scrolling are the rows now on screen. Connect and read
        // timeouts are 5 s and 30 s.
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
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .build();
        // Configures the process-wide singleton, so these settings apply to every ImageLoader user
        // in the app, not just this adapter.
        ImageLoader.getInstance().init(config);
    }
}
