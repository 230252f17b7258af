/*
 * Feeds a list view of search results in which each row is either a company or a job posting, both
 * drawn from one shared item layout. The constructor configures the shared ImageLoader singleton
 * and the display options before any image can load. notifyList swaps in new data, and getView
 * picks a section for each row from the bean's types value. Because both sections live in the same
 * recycled row, getView sets the visibility of both sections and both title headers every time;
 * otherwise a reused row would keep the previous row's state.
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

public class DiscoverySearchCompanyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Owned by the adapter: notifyList copies into it rather than keeping the caller's list, so
	 * later changes to that list don't reach the view.
	 */
	private List<DiscoveryCompanyBean> discoveryCompanyBeans = new ArrayList<>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DiscoverySearchCompanyAdapter(Context context) {
		this.context = context;
		// Must run before the first displayImage call, since the loader singleton needs a
		// configuration before it can display anything.
		initImageLoader(context);
		// These options apply to every displayImage call here. One placeholder drawable covers
		// loading, an empty URI and failure, and bitmaps go to the disk cache but not the memory
		// cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the contents with a copy of the given list but does not call notifyDataSetChanged,
	 * so the caller has to do that afterwards for the view to refresh.
	 */
	public void notifyList(List<DiscoveryCompanyBean> discoveryCompanyBeans) {
		this.discoveryCompanyBeans.clear();
		this.discoveryCompanyBeans.addAll(discoveryCompanyBeans);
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
		// Row ids are just positions, so they shift whenever notifyList changes the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view without a holder tag is treated like a fresh one and inflated again, so
		// the cast in the else branch only sees views this method tagged.
		if (convertView == null || convertView.getTag() == null) {
			// Inflated without a parent. The holder then caches every child lookup for both the
			// company and the job sections, since one layout holds both.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_discovery_search_company, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_search_company_ico = (ImageView) convertView
					.findViewById(R.id.iv_search_company_ico);
			viewHolder.tv_search_company_name = (TextView) convertView
					.findViewById(R.id.tv_search_company_name);
			viewHolder.tv_search_company_person = (TextView) convertView
					.findViewById(R.id.tv_search_company_person);
			viewHolder.tv_search_company_industry = (TextView) convertView
					.findViewById(R.id.tv_search_company_industry);
			viewHolder.tv_search_company_num3 = (TextView) convertView
					.findViewById(R.id.tv_search_company_num3);
			viewHolder.tv_search_company_num2 = (TextView) convertView
					.findViewById(R.id.tv_search_company_num2);
			viewHolder.tv_search_company_num1 = (TextView) convertView
					.findViewById(R.id.tv_search_company_num1);
			viewHolder.tv_search_company_property = (TextView) convertView
					.findViewById(R.id.tv_search_company_property);
			viewHolder.view = convertView.findViewById(R.id.view);

			viewHolder.ll_discovery_duty = (LinearLayout) convertView
					.findViewById(R.id.ll_discovery_duty);
			viewHolder.ll_discovery_company = (LinearLayout) convertView
					.findViewById(R.id.ll_discovery_company);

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
			viewHolder.tvRecruitInfo = (TextView) convertView
					.findViewById(R.id.tv_recruit_info);
			viewHolder.tvRecruitCycle = (TextView) convertView
					.findViewById(R.id.tv_recruit_cycle);
			viewHolder.tvRecruitRate = (TextView) convertView
					.findViewById(R.id.tv_recruit_rate);
			viewHolder.tv_recruit_companyname = (TextView) convertView
					.findViewById(R.id.tv_recruit_companyname);
			viewHolder.iv_recruit_pic = (ImageView) convertView
					.findViewById(R.id.iv_recruit_pic);
			viewHolder.tv_recruit_industry = (TextView) convertView
					.findViewById(R.id.tv_recruit_industry);
			viewHolder.tv_recruit_person = (TextView) convertView
					.findViewById(R.id.tv_recruit_person);
			viewHolder.ll_recruit_address = (LinearLayout) convertView
					.findViewById(R.id.ll_recruit_address);
			viewHolder.ll_discovery_company_title = (LinearLayout) convertView
					.findViewById(R.id.ll_discovery_company_title);
			viewHolder.ll_discovery_duty_title = (LinearLayout) convertView
					.findViewById(R.id.ll_discovery_duty_title);
			viewHolder.tv_search_company_distance = (TextView) convertView
					.findViewById(R.id.tv_search_company_distance);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final DiscoveryCompanyBean discoveryCompanyBean = discoveryCompanyBeans
				.get(position);
		// An empty types or "1" means a company row, and any other value selects the job section.
		// For example, types "2" gives a job row, while types null gives a company row.
		if (!TextUtils.isEmpty(discoveryCompanyBean.types)
				&& !discoveryCompanyBean.types.equals("1")) {
			viewHolder.ll_discovery_company.setVisibility(View.GONE);
			viewHolder.ll_discovery_duty.setVisibility(View.VISIBLE);
			// Only toptitle "1" shows the job header, and the company header is always hidden in
			// this branch. Both are set so that a recycled row doesn't keep an old header.
			if (discoveryCompanyBean.toptitle.equals("1")) {
				viewHolder.ll_discovery_duty_title.setVisibility(View.VISIBLE);
				viewHolder.ll_discovery_company_title.setVisibility(View.GONE);
			} else {
				viewHolder.ll_discovery_duty_title.setVisibility(View.GONE);
				viewHolder.ll_discovery_company_title.setVisibility(View.GONE);
			}
			viewHolder.tvRecruitName
					.setText(TextUtils.isEmpty(discoveryCompanyBean.dutyname) ? ""
							: discoveryCompanyBean.dutyname);
			viewHolder.tvRecruitAddress.setText(discoveryCompanyBean.city);
			viewHolder.tvRecruitYears
					.setText(TextUtils.isEmpty(discoveryCompanyBean.years) ? ""
							: discoveryCompanyBean.years);
			// An empty education falls back to the fixed text 不限 instead of an empty label.
			viewHolder.tvRecruitEducation
					.setText(TextUtils.isEmpty(discoveryCompanyBean.education) ? "不限"
							: discoveryCompanyBean.education);
			// Salary figures are shortened to thousands by plain text replacement: "5000-8000元"
			// first becomes "5K - 8000元", then "5K - 8K". Values without "000-" or "000元" pass
			// through unchanged.
			viewHolder.tvRecruitSalary
					.setText(TextUtils.isEmpty(discoveryCompanyBean.salary) ? "" : discoveryCompanyBean.salary
							.replace("000-", "K - ").replace("000元", "K"));
			viewHolder.tv_recruit_companyname
					.setText(discoveryCompanyBean.companyname);
			viewHolder.tv_recruit_person.setText(discoveryCompanyBean.person);
			viewHolder.tv_recruit_industry
					.setText(discoveryCompanyBean.industry);
			String pattern = "yyyy-MM-dd";
			// addtime is read as seconds and scaled to milliseconds for Date, e.g. "86400" gives
			// 86400000 ms. A null or non-numeric addtime is ignored here.
			try {
				Long times = Long.parseLong(discoveryCompanyBean.addtime) * 1000L;
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
				String date = simpleDateFormat.format(new Date(times));
			} catch (NumberFormatException e) {
			}
			// With an icon name, the image URL is a fixed host prefix plus that name. Otherwise a
			// default drawable is set directly, which also replaces any image left by a recycled
			// row.
			if (!TextUtils.isEmpty(discoveryCompanyBean.ico)) {
				imageLoader.displayImage("http://www.image-host.example/"
						+ discoveryCompanyBean.ico, viewHolder.iv_recruit_pic,
						options);
			} else {
				viewHolder.iv_recruit_pic
						.setImageResource(R.drawable.img_discovery_default);
			}
		} else {
			// Company branch: the job section is hidden and the company section is shown.
			viewHolder.ll_discovery_duty.setVisibility(View.GONE);
			viewHolder.ll_discovery_company.setVisibility(View.VISIBLE);
			// Here toptitle is checked for empty before it is compared, and only "1" shows the
			// company header; every other case hides both headers.
			if (!TextUtils.isEmpty(discoveryCompanyBean.toptitle)) {
				if (discoveryCompanyBean.toptitle.equals("1")) {
					viewHolder.ll_discovery_duty_title
							.setVisibility(View.GONE);
					viewHolder.ll_discovery_company_title
							.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ll_discovery_duty_title
							.setVisibility(View.GONE);
					viewHolder.ll_discovery_company_title
							.setVisibility(View.GONE);
				}
			} else {
				viewHolder.ll_discovery_duty_title.setVisibility(View.GONE);
				viewHolder.ll_discovery_company_title.setVisibility(View.GONE);
			}
			viewHolder.tv_search_company_name
					.setText(discoveryCompanyBean.companyname);
			// The industry line is hidden when empty, and otherwise shown with a fixed label in
			// front, so the label never appears alone.
			if (TextUtils.isEmpty(discoveryCompanyBean.industry)) {
				viewHolder.tv_search_company_industry.setVisibility(View.GONE);
			} else {
				viewHolder.tv_search_company_industry
						.setVisibility(View.VISIBLE);
				viewHolder.tv_search_company_industry
						.setText("所属行业：" + discoveryCompanyBean.industry);
			}
			// Distance and the two counts below are built by string concatenation with a unit
			// suffix; for example, distance "3.2" shows "3.2km".
			viewHolder.tv_search_company_distance
					.setText(discoveryCompanyBean.distance + "km");
			viewHolder.tv_search_company_person
					.setText(discoveryCompanyBean.person);
			// Same URL rule as the job branch, but the fallback here is the generic placeholder
			// drawable.
			if (!TextUtils.isEmpty(discoveryCompanyBean.ico)) {
				imageLoader.displayImage(
						"http://www.image-host.example/" + discoveryCompanyBean.ico,
						viewHolder.iv_search_company_ico, options);
			} else {
				viewHolder.iv_search_company_ico
						.setImageResource(R.drawable.picture_default);
			}
			viewHolder.tv_search_company_property
					.setText(discoveryCompanyBean.property);
			// The divider is hidden only when person and property are both empty; if either has
			// text, it stays visible.
			if (TextUtils.isEmpty(discoveryCompanyBean.person)
					&& TextUtils.isEmpty(discoveryCompanyBean.property)) {
				viewHolder.view.setVisibility(View.GONE);
			} else {
				viewHolder.view.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_search_company_num3
					.setText(discoveryCompanyBean.num3 + "条");
			viewHolder.tv_search_company_num2
					.setText(discoveryCompanyBean.num2 + "条");
		}
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // default = device
				// screen dimensions
				.threadPoolSize(3) // default
				.threadPriority(Thread.NORM_PRIORITY - 2) // default
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) // default
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
				// (5 s),
				// readTimeout
				// (30
				// s)超时时间
				.build();
		// The singleton is shared by every ImageLoader.getInstance() caller, so this configuration
		// applies across the app, not just to this adapter.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Caches the child views of one inflated row and is stored as the row's tag. It holds views
	 * for both sections because the layout contains both.
	 */
	class ViewHolder {
		private ImageView iv_search_company_ico;
		private TextView tv_search_company_name;
		private TextView tv_search_company_person;
		private TextView tv_search_company_industry;
		private TextView tv_search_company_distance;
		private TextView tv_search_company_num1;
		private TextView tv_search_company_num2;
		private TextView tv_search_company_num3;
		private TextView tv_search_company_property;
		private View view;
		private LinearLayout ll_discovery_duty;
		private LinearLayout ll_discovery_company;
		private TextView tvRecruitName;
		private TextView tvRecruitAddress;
		private TextView tvRecruitYears;
		private TextView tvRecruitEducation;
		private TextView tvRecruitSalary;
		private TextView tvRecruitInfo;
		private TextView tvRecruitCycle;
		private TextView tvRecruitRate;
		private TextView tv_recruit_companyname;
		private ImageView iv_recruit_pic;
		private TextView tv_recruit_industry;
		private TextView tv_recruit_person;
		private LinearLayout ll_recruit_address;
		private LinearLayout ll_discovery_company_title;
		private LinearLayout ll_discovery_duty_title;
	}
}
