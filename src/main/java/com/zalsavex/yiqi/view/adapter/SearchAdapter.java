/*
 * Binds search results to list rows by showing one of three card blocks (types "4", "6" and "7")
 * inside a single shared row layout, chosen by each SearchBean's itemtype, with the current search
 * keyword coloured green in names, titles and content. notifyList swaps in the data and keyword,
 * and getView reads both on every bind, reusing row views through a ViewHolder stored in the view
 * tag. Images are fetched through the global ImageLoader, which the constructor configures before
 * it keeps the instance. Some footer taps reopen MainActivity, broadcast which section to show and
 * finish the host activity, while the welfare claim button is passed to the ViewCallBack.
 */
package com.zalsavex.yiqi.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.home.SearchBean;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Owned by the adapter; notifyList copies the element references into it, so later changes to
	 * the caller's list are not seen here.
	 */
	private List<SearchBean> searchBeans = new ArrayList<>();
	private ImageLoader imageLoader;
	/**
	 * The builder keeps only one displayer, so the later RoundedBitmapDisplayer(180) replaces the
	 * fade-in: these options draw rounded images with no fade, and they are used for the headpic
	 * and task logo images.
	 */
	private DisplayImageOptions options;
	/**
	 * Same placeholders and caching as options but without rounding, so the 500 ms fade-in stays;
	 * used only for the welfare coupon logo.
	 */
	private DisplayImageOptions options2;
	private ViewCallBack clickListener;
	/**
	 * Search term applied by matcherSearchTitle on each bind; set only through notifyList.
	 */
	private String keyword;

	/**
	 * 配置图片加载
	 * 
	 * @param context
	 */
	public SearchAdapter(Context context, ViewCallBack clickListener) {
		super();
		this.context = context;
		this.clickListener = clickListener;
		// 配置图片加载
		initImageLoader(context);

		options = new DisplayImageOptions.Builder()
				// 加载中显示图片
				.showImageOnLoading(R.drawable.img_discovery_default)
				// URL为空时显示
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				// 加载失败显示
				.showImageOnFail(R.drawable.img_discovery_default).cacheInMemory(false)// 是否缓存内存
				.cacheOnDisc(true) // 是否缓存磁盘
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500)) // 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.ALPHA_8)//
				// 采用ALPHA_8码率，通过像素的透明度来显示的所以效率非常高,
				.displayer(new RoundedBitmapDisplayer(180)).build();

		options2 = new DisplayImageOptions.Builder()
				// 加载中显示图片
				.showImageOnLoading(R.drawable.img_discovery_default)
				// URL为空时显示
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				// 加载失败显示
				.showImageOnFail(R.drawable.img_discovery_default).cacheInMemory(false)// 是否缓存内存
				.cacheOnDisc(true) // 是否缓存磁盘
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500)) // 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.ALPHA_8)//
				// 采用ALPHA_8码率，通过像素的透明度来显示的所以效率非常高,
				.build();

		// getInstance returns the singleton that initImageLoader has just configured, and the
		// library needs that init before any displayImage call, so the init call must stay ahead
		// of any use of this field.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the whole list and the highlight keyword together, so rows drawn later match the
	 * new term. This method sends no data-set change notice itself.
	 */
	public void notifyList(List<SearchBean> myList, String keys) {
		keyword = keys;
		searchBeans.clear();
		searchBeans.addAll(myList);
	}

	@Override
	public int getCount() {
		return searchBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return searchBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position serves as the id, so ids are not stable across notifyList calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view without a ViewHolder tag is treated like a missing view and inflated
		// again, so the cast in the else branch only ever sees a tag set by this method.
		if (convertView == null || convertView.getTag() == null) {
			// The layout holds the controls for all three result types, and every lookup below is
			// done once per inflated row rather than once per bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_search_readname_top = (TextView) convertView.findViewById(R.id.tv_search_readname_top);
			viewHolder.ll_search_readname = (LinearLayout) convertView.findViewById(R.id.ll_search_readname);

			viewHolder.iv_search_readname_pic = (ImageView) convertView.findViewById(R.id.iv_search_readname_pic);
			viewHolder.tv_search_readname_name = (TextView) convertView.findViewById(R.id.tv_search_readname_name);
			viewHolder.tv_search_readname_company = (TextView) convertView
					.findViewById(R.id.tv_search_readname_company);
			viewHolder.tv_search_readname_content = (TextView) convertView
					.findViewById(R.id.tv_search_readname_content);

			viewHolder.tv_search_readname_praise = (TextView) convertView.findViewById(R.id.tv_search_readname_praise);
			viewHolder.tv_search_readname_discuss = (TextView) convertView.findViewById(R.id.tv_search_readname_discuss);
			viewHolder.ll_search_readname_down = (LinearLayout) convertView.findViewById(R.id.ll_search_readname_down);
			viewHolder.tv_search_readname_down = (TextView) convertView.findViewById(R.id.tv_search_readname_down);

			viewHolder.tv_search_welfare_top = (TextView) convertView.findViewById(R.id.tv_search_welfare_top);
			viewHolder.ll_search_welfare = (LinearLayout) convertView.findViewById(R.id.ll_search_welfare);
			viewHolder.iv_search_welfare_pic = (ImageView) convertView.findViewById(R.id.iv_search_welfare_pic);
			viewHolder.tv_search_welfare_name = (TextView) convertView.findViewById(R.id.tv_search_welfare_name);
			viewHolder.tv_search_welfare_num = (TextView) convertView.findViewById(R.id.tv_search_welfare_num);
			viewHolder.tv_search_welfare_numtext = (TextView) convertView.findViewById(R.id.tv_search_welfare_numtext);
			viewHolder.tv_search_welfare_table = (TextView) convertView.findViewById(R.id.tv_search_welfare_table);
			viewHolder.tv_search_welfare_person = (TextView) convertView.findViewById(R.id.tv_search_welfare_person);
			viewHolder.tv_search_welfare_city = (TextView) convertView.findViewById(R.id.tv_search_welfare_city);

			viewHolder.tv_search_welfare = (TextView) convertView.findViewById(R.id.tv_search_welfare);
			viewHolder.iv_search_welfare_headpic = (ImageView) convertView
					.findViewById(R.id.iv_search_welfare_headpic);
			viewHolder.iv_search_welfare_headpic_v = (ImageView) convertView
					.findViewById(R.id.iv_search_welfare_headpic_v);
			viewHolder.tv_search_welfare_username = (TextView) convertView
					.findViewById(R.id.tv_search_welfare_username);
			viewHolder.tv_search_welfare_myduty = (TextView) convertView.findViewById(R.id.tv_search_welfare_myduty);
			viewHolder.ll_search_welfare_down = (LinearLayout) convertView.findViewById(R.id.ll_search_welfare_down);
			viewHolder.tv_search_task_top = (TextView) convertView.findViewById(R.id.tv_search_task_top);
			viewHolder.ll_search_task_down = (LinearLayout) convertView.findViewById(R.id.ll_search_task_down);
			viewHolder.ll_search_task = (LinearLayout) convertView.findViewById(R.id.ll_search_task);
			viewHolder.iv_wish_task_logo = (ImageView) convertView.findViewById(R.id.iv_wish_task_logo);
			viewHolder.tv_wish_task_shopname = (TextView) convertView.findViewById(R.id.tv_wish_task_shopname);
			viewHolder.tv_wish_task_title = (TextView) convertView.findViewById(R.id.tv_wish_task_title);
			viewHolder.tv_wish_task_slogo = (TextView) convertView.findViewById(R.id.tv_wish_task_slogo);
			viewHolder.tv_wish_task_city = (TextView) convertView.findViewById(R.id.tv_wish_task_city);
			viewHolder.tv_wish_task_sex = (TextView) convertView.findViewById(R.id.tv_wish_task_sex);
			viewHolder.tv_wish_task_circle = (TextView) convertView.findViewById(R.id.tv_wish_task_circle);
			viewHolder.tv_wish_task_money = (TextView) convertView.findViewById(R.id.tv_wish_task_money);
			viewHolder.tv_wish_task_num = (TextView) convertView.findViewById(R.id.tv_wish_task_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every value below is read from this bean on each bind, because a recycled row still
		// shows whatever the previous position left in it.
		final SearchBean bean = searchBeans.get(position);

		// Each branch shows its own block and hides every block of the other two types, which
		// clears what a recycled row kept from its last type. A bean with any other itemtype
		// leaves the row exactly as it was last bound.
		if (bean.itemtype.equals("4")) {
			viewHolder.ll_search_readname.setVisibility(View.VISIBLE);
			viewHolder.ll_search_welfare.setVisibility(View.GONE);
			viewHolder.tv_search_welfare_top.setVisibility(View.GONE);
			viewHolder.ll_search_welfare_down.setVisibility(View.GONE);
			viewHolder.ll_search_task.setVisibility(View.GONE);
			viewHolder.tv_search_task_top.setVisibility(View.GONE);
			viewHolder.ll_search_task_down.setVisibility(View.GONE);

			// An itemtop or itemdown of "0" shows this type's header label or footer bar; any
			// other value hides it.
			if (bean.itemtop.equals("0")) {
				viewHolder.tv_search_readname_top.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_search_readname_top.setVisibility(View.GONE);
			}
			if (bean.itemdown.equals("0")) {
				viewHolder.ll_search_readname_down.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_search_readname_down.setVisibility(View.GONE);
			}

			// Only name and content get the keyword colour; the company name is shown as plain
			// text.
			viewHolder.tv_search_readname_name.setText(
					matcherSearchTitle(new String[] { keyword }, bean.username, Color.parseColor("#93cc56")));
			viewHolder.tv_search_readname_company.setText(bean.companyname);
			viewHolder.tv_search_readname_content.setText(
					matcherSearchTitle(new String[] { keyword }, bean.content, Color.parseColor("#93cc56")));
			// The counts are appended as they arrive, e.g. praise "12" gives "12 赞".
			viewHolder.tv_search_readname_praise.setText(bean.praise + " 赞");
			viewHolder.tv_search_readname_discuss.setText(bean.discuss + " 评论");

			// Relative image paths are joined onto one fixed host prefix.
			imageLoader.displayImage("http://www.images.example/" + bean.headpic, viewHolder.iv_search_readname_pic,
					options);
			// 跳转阅读去
			viewHolder.tv_search_readname_down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast below requires the adapter's context to be an Activity, otherwise
					// the tap throws ClassCastException. MainActivity is started first, then the
					// broadcast tells it which section to open ("type" 1 here, 2 in the welfare
					// footer), and the search screen is finished.
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
					Intent intentBr = new Intent();
					intentBr.setAction("com.mainactivity");
					intentBr.putExtra("type", "1");
					intentBr.putExtra("types", "1");
					context.sendBroadcast(intentBr);
					((Activity) context).finish();
				}
			});
		} else if (bean.itemtype.equals("6")) {
			viewHolder.ll_search_welfare.setVisibility(View.VISIBLE);
			viewHolder.ll_search_readname.setVisibility(View.GONE);
			viewHolder.tv_search_readname_top.setVisibility(View.GONE);
			viewHolder.ll_search_readname_down.setVisibility(View.GONE);
			viewHolder.ll_search_task.setVisibility(View.GONE);
			viewHolder.tv_search_task_top.setVisibility(View.GONE);
			viewHolder.ll_search_task_down.setVisibility(View.GONE);

			if (bean.itemtop.equals("0")) {
				viewHolder.tv_search_welfare_top.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_search_welfare_top.setVisibility(View.GONE);
			}
			if (bean.itemdown.equals("0")) {
				viewHolder.ll_search_welfare_down.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_search_welfare_down.setVisibility(View.GONE);
			}

			viewHolder.tv_search_welfare_name.setText(
					matcherSearchTitle(new String[] { keyword }, bean.title, Color.parseColor("#93cc56")));
			// money is the coupon amount, and its unit label is picked from classes below.
			viewHolder.tv_search_welfare_num.setText(bean.money);
			// For example, distance "3.2" shows as "3.2km" and lnum "8" as "已有8人领取".
			viewHolder.tv_search_welfare_city.setText(bean.distance + "km");
			viewHolder.tv_search_welfare_person.setText("已有" + bean.lnum + "人领取");
			// Class "1" is a cash coupon shown in yuan, while "2" and "3" are product and
			// free-course coupons counted in sheets. Any other value leaves both labels as the
			// recycled row had them.
			if (bean.classes.equals("1")) {
				viewHolder.tv_search_welfare_numtext.setText("元");
				viewHolder.tv_search_welfare_table.setText("现金福利券");
			} else if (bean.classes.equals("2")) {
				viewHolder.tv_search_welfare_numtext.setText("张");
				viewHolder.tv_search_welfare_table.setText("产品兑换券");
			} else if (bean.classes.equals("3")) {
				viewHolder.tv_search_welfare_numtext.setText("张");
				viewHolder.tv_search_welfare_table.setText("免费课程券");
			}
			// ischeck "1" shows the small badge over the publisher's head picture.
			if (bean.ischeck.equals("1")) {
				viewHolder.iv_search_welfare_headpic_v.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_search_welfare_headpic_v.setVisibility(View.GONE);
			}
			// person, lnum and isget must hold integer strings or parseInt throws
			// NumberFormatException. Sold out means the remaining count is zero or less: person 10
			// with lnum 10 gives 0, so the button shows "已抢完". A person of 0 never counts as sold
			// out, whatever lnum is.
			if ((Integer.parseInt(bean.person) - Integer.parseInt(bean.lnum)) <= 0
					&& Integer.parseInt(bean.person) != 0) {
				// 已经抢完
				viewHolder.tv_search_welfare.setText("已抢完");
				viewHolder.tv_search_welfare.setClickable(false);
				viewHolder.tv_search_welfare.setEnabled(false);
				viewHolder.tv_search_welfare.setBackgroundResource(R.drawable.shape_welfare_gary);
			} else {
				// When not sold out, an isget above zero keeps the button active as "领福利"; zero or
				// less shows "已领取" and disables it. Each state sets text, clickability and
				// background together so a recycled button carries nothing over.
				if (Integer.parseInt(bean.isget) > 0) {

					viewHolder.tv_search_welfare.setText("领福利");
					viewHolder.tv_search_welfare.setClickable(true);
					viewHolder.tv_search_welfare.setEnabled(true);
					viewHolder.tv_search_welfare.setBackgroundResource(R.drawable.shape_welfare_green);
				} else {
					viewHolder.tv_search_welfare.setText("已领取");
					viewHolder.tv_search_welfare.setClickable(false);
					viewHolder.tv_search_welfare.setEnabled(false);
					viewHolder.tv_search_welfare.setBackgroundResource(R.drawable.shape_93cc56_soild_5_50);
				}
			}

			viewHolder.tv_search_welfare_username.setText(bean.username);
			viewHolder.tv_search_welfare_myduty.setText(bean.myduty);

			// The coupon logo uses options2 (fade-in, not rounded), while the publisher head
			// picture below uses the rounded options.
			imageLoader.displayImage("http://www.images.example/" + bean.logo, viewHolder.iv_search_welfare_pic,
					options2);
			imageLoader.displayImage("http://www.images.example/" + bean.headpic,
					viewHolder.iv_search_welfare_headpic, options);

			// The callback gets this row's button, the bean and the position, so the host can
			// update the button after a claim. Listeners are set again on every bind so a recycled
			// row never acts on an old bean.
			final ViewHolder holder = viewHolder;
			viewHolder.tv_search_welfare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 抢福利
					clickListener.onBtnClick(v, holder.tv_search_welfare, bean, position);
				}
			});
			viewHolder.ll_search_welfare_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 福利详情
					Intent intent = new Intent(context, MainActivity.class);
					// Same hand-off as the readname footer, but "type" 2 asks MainActivity for the
					// welfare section.
					context.startActivity(intent);
					Intent intentBr = new Intent();
					intentBr.setAction("com.mainactivity");
					intentBr.putExtra("type", "2");
					intentBr.putExtra("types", "1");
					context.sendBroadcast(intentBr);
					((Activity) context).finish();
				}
			});

		} else if (bean.itemtype.equals("7")) {
			// Unlike the other two types, no click listeners are set for task rows here.
			viewHolder.ll_search_task.setVisibility(View.VISIBLE);
			viewHolder.ll_search_readname.setVisibility(View.GONE);
			viewHolder.tv_search_readname_top.setVisibility(View.GONE);
			viewHolder.ll_search_readname_down.setVisibility(View.GONE);
			viewHolder.ll_search_welfare.setVisibility(View.GONE);
			viewHolder.tv_search_welfare_top.setVisibility(View.GONE);
			viewHolder.ll_search_welfare_down.setVisibility(View.GONE);

			if (bean.itemtop.equals("0")) {
				viewHolder.tv_search_task_top.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_search_task_top.setVisibility(View.GONE);
			}
			if (bean.itemdown.equals("0")) {
				viewHolder.ll_search_task_down.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_search_task_down.setVisibility(View.GONE);
			}

			viewHolder.tv_wish_task_title.setText(
					matcherSearchTitle(new String[] { keyword }, bean.title, Color.parseColor("#93cc56")));
			viewHolder.tv_wish_task_slogo.setText(bean.slogo);
			viewHolder.tv_wish_task_city.setText(bean.city);
			viewHolder.tv_wish_task_sex.setText(bean.sex);
			// circle "0" reads as long-term valid; any other value is shown as a day count, e.g.
			// "7" gives "任务期限为7天".
			if (bean.circle.equals("0")) {
				viewHolder.tv_wish_task_circle.setText("长期有效");
			} else {
				viewHolder.tv_wish_task_circle.setText("任务期限为" + bean.circle + "天");
			}
			// Money gets a ¥ prefix and num a participant suffix, e.g. "50" and "3" show as "¥50"
			// and "3人参与".
			viewHolder.tv_wish_task_money.setText("¥" + bean.money);
			viewHolder.tv_wish_task_num.setText(bean.num + "人参与");
			viewHolder.tv_wish_task_shopname.setText(bean.shopname);
			imageLoader.displayImage("http://www.images.example/" + bean.logo, viewHolder.iv_wish_task_logo,
					options);
		}

		// The same view is returned whether it was inflated or recycled, and it now holds the
		// ViewHolder in its tag.
		return convertView;
	}

	/**
	 * Holds the looked-up controls of all three result blocks for one row, so a bind only sets
	 * values and never searches the view tree.
	 */
	class ViewHolder {
		TextView tv_search_readname_top;
		LinearLayout ll_search_readname;
		ImageView iv_search_readname_pic;
		TextView tv_search_readname_name, tv_search_readname_company, tv_search_readname_content;
		TextView tv_search_readname_praise, tv_search_readname_discuss;
		LinearLayout ll_search_readname_down;
		TextView tv_search_readname_down;

		TextView tv_search_welfare_top;
		LinearLayout ll_search_welfare;
		ImageView iv_search_welfare_pic;
		TextView tv_search_welfare_numtext;
		TextView tv_search_welfare_table;
		TextView tv_search_welfare_name, tv_search_welfare_num;
		TextView tv_search_welfare_person;
		TextView tv_search_welfare_city, tv_search_welfare;
		ImageView iv_search_welfare_headpic, iv_search_welfare_headpic_v;
		TextView tv_search_welfare_username, tv_search_welfare_myduty;
		LinearLayout ll_search_welfare_down;
		TextView tv_search_task_top;
		LinearLayout ll_search_task_down;

		LinearLayout ll_search_task;
		ImageView iv_wish_task_logo;
		TextView tv_wish_task_shopname, tv_wish_task_title, tv_wish_task_slogo, tv_wish_task_city, tv_wish_task_sex,
				tv_wish_task_circle;
		TextView tv_wish_task_money, tv_wish_task_num;
	}

	/** 将text中出现的每个关键字标为指定颜色 */
	public static SpannableString matcherSearchTitle(String[] color, String text, int col) {
		// Despite the parameter name, color holds the keywords to mark, and col is the colour int.
		// Spans are added to a new SpannableString of text, and text itself is never changed.
		SpannableString s = new SpannableString(text);
		Pattern p;
		Matcher m;
		for (int i = 0; i < color.length; i++) {
			// 关键字按字面匹配
			p = Pattern.compile(Pattern.quote(color[i]));
			// Matching runs over the spannable's characters, and overlapping keywords from later
			// array entries simply add more spans on top.
			m = p.matcher(s);
			// Every occurrence is marked, not just the first: keyword "ab" in "xabyab" gives spans
			// [1,3) and [4,6).
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match out of the
				// coloured span.
				s.setSpan(new ForegroundColorSpan(col), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}

	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		// Memory-cached bitmaps are capped at 480x800 and 4 MB in total, with one size kept per
		// image. The disc cache allows 50 MB and 100 files named by URI hash. Three
		// lowered-priority threads take tasks last-in-first-out, so the newest requested images
		// load first, with 5 s connect and 30 s read timeouts.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // max width, max height，即内存缓存中每张图片的最大宽高
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))// 可以通过自己的内存缓存实现
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 用URI的hashCode作为缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout(5s),
																						// readTimeout(30s)超时时间
				.build();// 开始构建
		// Applies the configuration to the process-wide singleton, so every
		// ImageLoader.getInstance() caller shares these cache and thread settings.
		ImageLoader.getInstance().init(config);
	}
}
