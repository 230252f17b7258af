/*
 * Shows each education record as a summary row with school, major, degree type, verification
 * state, date range and up to two thumbnails, and opens MyEducationDetailActivity for the tapped
 * record. The constructor sets up the shared ImageLoader singleton through initImageLoader before
 * taking its instance and building the display options used for every thumbnail. getView fills
 * each row from a MyEducationBean, and the row's click listener passes the record's ids as "sid".
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.MyEducationDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyEducationBean;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyEducationListviewAdapter extends BaseAdapter {
	private List<MyEducationBean> allEducationBeans = new ArrayList<MyEducationBean>();
	private Context context;
	private BitmapUtils bitmapUtil;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Calls initImageLoader before ImageLoader.getInstance() is used, so thumbnails load with this
	 * adapter's cache and timeout settings.
	 */
	public MyEducationListviewAdapter(Context context) {
		this.context = context;
		initImageLoader(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_default)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.picture_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.picture_default)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500))// 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型
				.build();// 构建完成
		imageLoader = ImageLoader.getInstance();
		bitmapUtil = new BitmapUtils(context);
	}

	/**
	 * Copies into the adapter's own list without redrawing; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void notifyList(List<MyEducationBean> allEducationBeans) {
		this.allEducationBeans.clear();
		this.allEducationBeans.addAll(allEducationBeans);
	}

	@Override
	public int getCount() {
		return allEducationBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allEducationBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a holder tag is inflated again instead of being cast.
		if (null == convertView || null == convertView.getTag()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myeducation, null);

			viewHolder = new ViewHolder();
			viewHolder.rl_myeducation_content = (RelativeLayout) convertView.findViewById(R.id.rl_myeducation_content);
			viewHolder.tv_myeducation_major = (TextView) convertView.findViewById(R.id.tv_myeducation_major);
			viewHolder.tv_myeducation_schoolname = (TextView) convertView.findViewById(R.id.tv_myeducation_schoolname);
			viewHolder.tv_myeducation_date = (TextView) convertView.findViewById(R.id.tv_myeducation_date);
			viewHolder.tv_myeducation_type = (TextView) convertView.findViewById(R.id.tv_myeducation_type);
			viewHolder.iv_myeducation_pic = (ImageView) convertView.findViewById(R.id.iv_myeducation_pic);
			viewHolder.iv_myeducation_pic2 = (ImageView) convertView.findViewById(R.id.iv_myeducation_pic2);
			viewHolder.tv_myeducation_rz = (TextView) convertView.findViewById(R.id.tv_myeducation_rz);
			viewHolder.iv_tishi = (ImageView) convertView.findViewById(R.id.iv_tishi);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyEducationBean bean = allEducationBeans.get(position);
		viewHolder.tv_myeducation_schoolname.setText(bean.university);
		viewHolder.tv_myeducation_major.setText(bean.major);

		// The literal string "null" counts as no edutype: educate "A" with edutype "B" shows
		// "A-B", while edutype "null" or empty shows only "A".
		if (TextUtils.isEmpty(bean.edutype) || bean.edutype.equals("null")) {
			viewHolder.tv_myeducation_type.setText(bean.educate);
		} else {
			viewHolder.tv_myeducation_type.setText(bean.educate + "-" + bean.edutype);
		}

		// Every branch hides iv_tishi; an ischeck outside "0", "1" and "2" keeps the recycled
		// row's label and colour.
		if (bean.ischeck.equals("1")) {
			viewHolder.iv_tishi.setVisibility(View.GONE);
			viewHolder.tv_myeducation_rz.setText("已认证");
			viewHolder.tv_myeducation_rz.setTextColor(Color.parseColor("#8dc300"));
		} else if (bean.ischeck.equals("2")) {
			viewHolder.iv_tishi.setVisibility(View.GONE);
			viewHolder.tv_myeducation_rz.setText("认证失败");
			viewHolder.tv_myeducation_rz.setTextColor(Color.RED);

		} else if (bean.ischeck.equals("0")) {
			viewHolder.iv_tishi.setVisibility(View.GONE);
			viewHolder.tv_myeducation_rz.setText("认证中");
			viewHolder.tv_myeducation_rz.setTextColor(Color.parseColor("#F77705"));
		}
		String format = "yyyy.MM";
		// Both fields are seconds since the epoch, scaled to milliseconds, and shown as
		// "yyyy.MM-yyyy.MM"; a non-numeric value throws NumberFormatException.
		Long torigin = Long.parseLong(bean.starttime) * 1000;
		Long tchange = Long.parseLong(bean.endtime) * 1000;

		String sorigin = new SimpleDateFormat(format).format(new Date(torigin));
		String tinfo = new SimpleDateFormat(format).format(new Date(tchange));

		viewHolder.tv_myeducation_date.setText(sorigin + "-" + tinfo);

		String[] strs = null;

		String imgPath = bean.pic;

		// "a|b|c" splits to three paths, but only the first two are shown below.
		if (imgPath != null && imgPath.contains("|")) {
			strs = imgPath.split("[|]");
		} else if (imgPath != null && !"".equals(imgPath)) {
			strs = new String[] { imgPath };
		}
		// With a null or empty pic, the first image shows the default picture and the second is hidden.
		if (strs != null) {
			// With two or more paths both images are loaded and shown; with one path the second
			// view is hidden.
			if (strs.length > 1) {
				String urlPrefix = "http://www.app-host.example/";
				
				imageLoader.displayImage(urlPrefix + strs[0], viewHolder.iv_myeducation_pic, options);
				imageLoader.displayImage(urlPrefix + strs[1], viewHolder.iv_myeducation_pic2, options);
				
				viewHolder.iv_myeducation_pic2.setVisibility(View.VISIBLE);
			} else {
				imageLoader.displayImage("http://www.app-host.example/" + strs[0], viewHolder.iv_myeducation_pic, options);
				viewHolder.iv_myeducation_pic2.setVisibility(View.GONE);
			}
		} else {
			// A null URI makes the loader show the empty-URI default image, and cancelling pic2's
			// task stops a load that is still pending from the row's earlier use.
			imageLoader.displayImage(null, viewHolder.iv_myeducation_pic, options);
			imageLoader.cancelDisplayTask(viewHolder.iv_myeducation_pic2);
			viewHolder.iv_myeducation_pic2.setVisibility(View.GONE);
		}
		// Always sends type "2" to the detail screen; the detail adapter forwards that value to
		// the edit screen.
		viewHolder.rl_myeducation_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyEducationDetailActivity.class);
				intent.putExtra("sid", bean.ids);
				intent.putExtra("type", "2");
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	/**
	 * Sets up the global loader: a 4 MB usage-frequency memory cache, a disc cache capped at 50 MB
	 * and 100 files named by URI hash, and 3 low-priority threads. LIFO order loads the most
	 * recently requested images first, and the downloader uses 5 s connect and 30 s read timeouts.
	 */
	private void initImageLoader(Context context) {
		// 初始化ImageLoader
		context.getExternalCacheDir();// 获取到缓存的目录地址
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)).memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 以URI的哈希值命名缓存文件
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Row child views cached on the row's tag for reuse by getView.
	 */
	class ViewHolder {

		TextView tv_myeducation_major, tv_myeducation_schoolname, tv_myeducation_date, tv_myeducation_type, tv_myeducation_rz;
		ImageView iv_tishi, iv_myeducation_pic, iv_myeducation_pic2;
		RelativeLayout rl_myeducation_content;
	}

}
