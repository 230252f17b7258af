/*
 * Binds a list of WelfareBean entries to item_welfare_list rows. Each row shows a logo, title,
 * amount, distance and claim count, plus the sender's name, duty and head picture. The constructor
 * configures the shared ImageLoader singleton and builds two display-option sets, one for the logo
 * and one with rounding for the head picture. notifyList copies in new data, and getView fills one
 * row per bean, working out the button state from the bean's person, lnum, isget and isdrop
 * fields. Button taps go to the ViewCallBack together with the row's bean and position.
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
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.modul.discovery.WelfareBean;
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

public class WelfareFragmentAdapter extends BaseAdapter {
	private Context context;
	private ViewCallBack clickListener;
	/**
	 * The adapter owns this list and it starts empty, so getCount is 0 until notifyList is called;
	 * notifyList refills this same list rather than swapping in the caller's.
	 */
	private List<WelfareBean> welfareBeans = new ArrayList<WelfareBean>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;

	public WelfareFragmentAdapter(Context context, ViewCallBack clickListener) {
		super();
		this.context = context;
		this.clickListener = clickListener;
		// Configures the process-wide ImageLoader before the options are built; the library
		// ignores a second init, so whichever adapter initialises it first sets the cache and
		// thread settings for every adapter using it.
		initImageLoader(context);
		// Options for the welfare logo: the placeholder shows while loading, for an empty URI and
		// on failure, and images are cached on disk but not in memory, fading in over 500 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		
		// Options for the sender's head picture, drawn through RoundedBitmapDisplayer(180) and
		// cached on disk only.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Copies the elements of the given list, so later edits to the caller's list don't reach the
	 * adapter; the rows are not redrawn by this method.
	 */
	public void notifyList(List<WelfareBean> welfareBeans) {
		this.welfareBeans.clear();
		this.welfareBeans.addAll(welfareBeans);
	}

	@Override
	public int getCount() {
		return welfareBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return welfareBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids change when notifyList changes the order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a holder tag is treated like no view at all and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_welfare_list, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_welfare_pic = (ImageView) convertView
					.findViewById(R.id.iv_welfare_pic);
			viewHolder.tv_welfare_name = (TextView) convertView
					.findViewById(R.id.tv_welfare_name);
			viewHolder.tv_welfare_num = (TextView) convertView
					.findViewById(R.id.tv_welfare_num);
			viewHolder.tv_welfare_table = (TextView) convertView
			.findViewById(R.id.tv_welfare_table);
			viewHolder.tv_welfare_city = (TextView)
					 convertView.findViewById(R.id.tv_welfare_city);
			viewHolder.tv_welfare_person = (TextView)
					convertView.findViewById(R.id.tv_welfare_person);
			viewHolder.tv_welfare_numtext = (TextView)convertView.findViewById(R.id.tv_welfare_numtext);
			viewHolder.tv_welfare_username = (TextView) convertView
					.findViewById(R.id.tv_welfare_username);
			viewHolder.tv_welfare_myduty = (TextView) convertView
					.findViewById(R.id.tv_welfare_myduty);
			viewHolder.iv_welfare_headpic = (ImageView) convertView
					.findViewById(R.id.iv_welfare_headpic);
			viewHolder.iv_welfare_headpic_v = (ImageView) convertView
					.findViewById(R.id.iv_welfare_headpic_v);
			viewHolder.btn_welfare = (TextView) convertView
			.findViewById(R.id.btn_welfare);
			// The holder rides on the view's tag, so a recycled row skips all the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final WelfareBean bean = welfareBeans.get(position);
		viewHolder.tv_welfare_name.setText(bean.title);
		viewHolder.tv_welfare_num.setText(bean.money);
		viewHolder.tv_welfare_city.setText(bean.distance+"km");
		viewHolder.tv_welfare_person.setText("已有"+bean.lnum+"人领取");
		// classes picks the unit and the label: "1" gives 元 with the cash voucher label, "2" and
		// "3" give 张 with their own labels. Any other value sets neither view, so a recycled row
		// keeps its previous text, and a null classes throws.
		if (bean.classes.equals("1")) {
			viewHolder.tv_welfare_numtext.setText("元");
			viewHolder.tv_welfare_table.setText("现金福利券");
		}else if (bean.classes.equals("2")) {
			viewHolder.tv_welfare_numtext.setText("张");
			viewHolder.tv_welfare_table.setText("产品兑换券");
		}else if(bean.classes.equals("3")){
			viewHolder.tv_welfare_numtext.setText("张");
			viewHolder.tv_welfare_table.setText("免费课程券");
		}
		// The badge over the head picture shows only when ischeck is exactly "1".
		if (bean.ischeck.equals("1")) {
			viewHolder.iv_welfare_headpic_v.setVisibility(View.VISIBLE);
		}else {
			viewHolder.iv_welfare_headpic_v.setVisibility(View.GONE);
		}
		// person and lnum must be integer strings or parseInt throws. Example: person 10 and lnum
		// 10 give 0, so the button reads sold out and is disabled; person 10 and lnum 3 give 7 and
		// fall through to the isget checks. A person of 0 never counts as sold out.
		if(Integer.parseInt(bean.person)-Integer.parseInt(bean.lnum) <=0&& Integer.parseInt(bean.person) != 0){
			viewHolder.btn_welfare.setText("已抢完");
			viewHolder.btn_welfare.setClickable(false);
			viewHolder.btn_welfare.setEnabled(false);
			viewHolder.btn_welfare.setBackgroundResource(R.drawable.shape_welfare_gary);
		}else{
			/**
			 * isget 已抢 1已生成
			 * isdrop 是否已弃  1已弃
			 */
			if(Integer.parseInt(bean.isget) > 0){//已抢购
				// A positive isget enables the button as the claim button, and this is the only
				// branch where it can be tapped.
				viewHolder.btn_welfare.setText("领福利");
				viewHolder.btn_welfare.setClickable(true);
				viewHolder.btn_welfare.setEnabled(true);
				viewHolder.btn_welfare.setBackgroundResource(R.drawable.shape_93cc56_soild_5);
			}else{
				// With isget at 0 or below, isdrop "1" shows the dropped state and any other value
				// shows the claimed state; both disable the button and differ only in text and
				// background.
				if (bean.isdrop.equals("1")) {
					viewHolder.btn_welfare.setText("已放弃");
					viewHolder.btn_welfare.setClickable(false);
					viewHolder.btn_welfare.setEnabled(false);
					viewHolder.btn_welfare.setBackgroundResource(R.drawable.shape_welfare_gary);
				}else{
					viewHolder.btn_welfare.setText("已领取");
					viewHolder.btn_welfare.setClickable(false);
					viewHolder.btn_welfare.setEnabled(false);
					viewHolder.btn_welfare.setBackgroundResource(R.drawable.shape_93cc56_soild_5_50);
				}
			}
		}
		viewHolder.tv_welfare_username.setText(bean.username);
		viewHolder.tv_welfare_myduty.setText(bean.myduty);
		// Image paths from the bean are appended to a fixed host prefix, and the loader swaps out
		// the placeholder once the download or disk-cache read finishes.
		imageLoader.displayImage("http://www.host.example/" + bean.logo, viewHolder.iv_welfare_pic, options);
		imageLoader.displayImage("http://www.host.example/" + bean.headpic, viewHolder.iv_welfare_headpic, options2);
		
		// A new listener is set on every bind, so a recycled button reports the bean and position
		// of the row it now shows rather than the one it was created for; the second argument is
		// always null.
		viewHolder.btn_welfare.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, null, bean, position);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views, filled once per inflated row.
	 */
	class ViewHolder {
		ImageView iv_welfare_pic;// 福利logo
		TextView tv_welfare_name;// 福利名称
		TextView tv_welfare_num;// 福利面额
		TextView tv_welfare_city;//福利距离
		TextView tv_welfare_person;//福利有人领取
		TextView tv_welfare_table;
		
		ImageView iv_welfare_headpic_v;
		ImageView iv_welfare_headpic;// 福利发送人logo
		TextView tv_welfare_username;// 福利发送人名字
		TextView tv_welfare_myduty;// 福利发送人职务
		TextView tv_welfare_numtext;
		TextView btn_welfare;
	}

	/**
	 * Memory-cached bitmaps are capped at 480x800, with three loader threads at priority
	 * NORM_PRIORITY - 2 (5 - 2 = 3). It uses a frequency-limited 4 MB (4,194,304-byte) memory
	 * cache and a 50 MB disc cache of at most 100 files named by URI hash code. LIFO ordering
	 * loads the most recently requested images first, usually those for the rows now on screen.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir(); // 缓存文件夹路径
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 用URI的hashCode作为缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)
						// connectTimeout (5 s), readTimeout (30 s)
						// 超时时间
				)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
