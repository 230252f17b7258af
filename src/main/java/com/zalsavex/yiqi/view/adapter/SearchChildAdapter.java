/*
 * Binds search results of several kinds into one row layout. getView inflates item_search_child
 * once per recycled row and caches its views in a ViewHolder stored as the row's tag. On each bind
 * with a known itemtype it shows one of three sections, fills its texts and starts async image
 * loads through the shared ImageLoader. Data enters only through notifyList, which copies the
 * caller's items into the adapter's own list. Each constructor configures the ImageLoader
 * singleton before fetching it and builds two display option sets that every row reuses, and
 * welfare claim clicks go to the optional ViewCallBack with the bean and position.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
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

/**
 * List adapter for mixed search results. Each row inflates one layout holding three sections and
 * shows only the one matching the bean's itemtype: "4" people and "5" anonymous posts, "2" old
 * drivers (in the people section), "6" welfare, "7" wish tasks.
 */
public class SearchChildAdapter extends BaseAdapter {

	/**
	 * Owned list behind every row; notifyList refills it in place, so it is never null and is
	 * never the caller's list object.
	 */
	private List<SearchBean> searchBeans;
	private Context context;
	
	/**
	 * Rounded set used for head pictures and the wish-task logo; options2 is the unrounded set,
	 * used only for the welfare logo.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private ImageLoader imageLoader;
	/**
	 * Receives welfare claim button clicks; stays null when the one-argument constructor is used.
	 */
	private ViewCallBack clickListener;
	
	/**
	 * Without a ViewCallBack, clicks on the welfare claim button do nothing.
	 */
	public SearchChildAdapter(Context context){
		searchBeans = new ArrayList<SearchBean>();
		this.context = context;
		// The process-wide ImageLoader is configured here, before getInstance is taken at the end
		// of the constructor.
		initImageLoader(context);
		// displayer is a single setting, so the later RoundedBitmapDisplayer(180) replaces the 500
		// ms fade: these images show rounded with no fade-in. Loading, empty and failed loads all
		// show img_discovery_default.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500))// 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(180))
				.build();
		// Same placeholder, caching and decode settings as options, but the fade-in is kept and no
		// rounding is applied.
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_discovery_default)
		.showImageForEmptyUri(R.drawable.img_discovery_default)
		.showImageOnFail(R.drawable.img_discovery_default)
		.cacheInMemory(false).cacheOnDisc(true)
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new FadeInBitmapDisplayer(500))// 是否图片加载好后渐入的动画时间
		.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型
		.build();
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Same setup as the one-argument constructor, plus the listener that welfare claim clicks are
	 * passed to.
	 */
	public SearchChildAdapter(Context context,ViewCallBack viewCallBack){
		searchBeans = new ArrayList<SearchBean>();
		this.context = context;
		this.clickListener = viewCallBack;
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(500))// 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(180))
				.build();
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_discovery_default)
		.showImageForEmptyUri(R.drawable.img_discovery_default)
		.showImageOnFail(R.drawable.img_discovery_default)
		.cacheInMemory(false).cacheOnDisc(true)
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new FadeInBitmapDisplayer(500))// 是否图片加载好后渐入的动画时间
		.bitmapConfig(Bitmap.Config.ALPHA_8)// 设置图片的解码类型
		.build();
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Copies the given items, so later changes to the caller's list do not reach the adapter; a
	 * null argument throws from addAll. Nothing here asks the list to redraw, so
	 * notifyDataSetChanged must follow for the new rows to appear.
	 */
	public void notifyList(List<SearchBean> searchBeans){
		this.searchBeans.clear();
		this.searchBeans.addAll(searchBeans);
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
		// The position doubles as the id, so ids do not stay with a bean across notifyList calls.
		return position;
	}

	/**
	 * Each bind writes only the fields of the section it shows. Stale values in hidden sections do
	 * no harm, but every field of the visible section must be set on each bind, or a recycled row
	 * shows old data.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view without a tag was not built here, so it is inflated fresh rather than cast.
		// Inflating with a null parent drops the item layout's root layout params.
		if (convertView==null||convertView.getTag()==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_child, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_search_readname = (LinearLayout) convertView.findViewById(R.id.ll_search_readname);
			viewHolder.iv_search_readname_pic = (ImageView) convertView.findViewById(R.id.iv_search_readname_pic);
			viewHolder.tv_search_readname_name = (TextView) convertView.findViewById(R.id.tv_search_readname_name);
			viewHolder.tv_search_readname_company = (TextView) convertView.findViewById(R.id.tv_search_readname_company);
			viewHolder.tv_search_readname_content = (TextView) convertView.findViewById(R.id.tv_search_readname_content);
			viewHolder.tv_search_readname_praise = (TextView) convertView.findViewById(R.id.tv_search_readname_praise);
			viewHolder.tv_search_readname_discuss = (TextView) convertView.findViewById(R.id.tv_search_readname_discuss);
			viewHolder.ll_search_welfare = (LinearLayout) convertView.findViewById(R.id.ll_search_welfare);
			viewHolder.iv_search_welfare_pic = (ImageView) convertView.findViewById(R.id.iv_search_welfare_pic);
			viewHolder.tv_search_welfare_name = (TextView) convertView.findViewById(R.id.tv_search_welfare_name);
			viewHolder.tv_search_welfare_num = (TextView) convertView.findViewById(R.id.tv_search_welfare_num);
			viewHolder.tv_search_welfare_numtext = (TextView) convertView.findViewById(R.id.tv_search_welfare_numtext);
			viewHolder.tv_search_welfare_table = (TextView) convertView.findViewById(R.id.tv_search_welfare_table);
			viewHolder.tv_search_welfare_person = (TextView) convertView.findViewById(R.id.tv_search_welfare_person);
			viewHolder.tv_search_welfare_city = (TextView) convertView.findViewById(R.id.tv_search_welfare_city);
			viewHolder.tv_search_welfare = (TextView) convertView.findViewById(R.id.tv_search_welfare);
			viewHolder.iv_search_welfare_headpic = (ImageView) convertView.findViewById(R.id.iv_search_welfare_headpic);
			viewHolder.iv_search_welfare_headpic_v = (ImageView) convertView.findViewById(R.id.iv_search_welfare_headpic_v);
			viewHolder.tv_search_welfare_username = (TextView) convertView.findViewById(R.id.tv_search_welfare_username);
			viewHolder.tv_search_welfare_myduty = (TextView) convertView.findViewById(R.id.tv_search_welfare_myduty);
			viewHolder.ll_search_task = (LinearLayout) convertView.findViewById(R.id.ll_search_task);
			viewHolder.iv_wish_task_logo = (ImageView) convertView.findViewById(R.id.iv_wish_task_logo);
			viewHolder.tv_wish_task_shopname = (TextView) convertView.findViewById(R.id.tv_wish_task_shopname);
			viewHolder.tv_wish_task_title = (TextView) convertView.findViewById(R.id.tv_wish_task_title);
			viewHolder.tv_wish_task_slogo= (TextView) convertView.findViewById(R.id.tv_wish_task_slogo);
			viewHolder.tv_wish_task_city = (TextView) convertView.findViewById(R.id.tv_wish_task_city);
			viewHolder.tv_wish_task_sex = (TextView) convertView.findViewById(R.id.tv_wish_task_sex);
			viewHolder.tv_wish_task_circle = (TextView) convertView.findViewById(R.id.tv_wish_task_circle);
			viewHolder.tv_wish_task_money = (TextView) convertView.findViewById(R.id.tv_wish_task_money);
			viewHolder.tv_wish_task_num = (TextView) convertView.findViewById(R.id.tv_wish_task_num);
			// Storing the holder as the tag lets the else branch reuse the looked-up views instead
			// of calling findViewById again.
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// itemtype must be non-null. Any value other than "2", "4", "5", "6" or "7" updates nothing, so a
		// recycled row keeps the previous row's visible section and text.
		final SearchBean bean = searchBeans.get(position);
		if (bean.itemtype.equals("4")||bean.itemtype.equals("5")) {//读名人，成功案例；匿名
			viewHolder.ll_search_readname.setVisibility(View.VISIBLE);
			viewHolder.ll_search_task.setVisibility(View.GONE);
			viewHolder.ll_search_welfare.setVisibility(View.GONE);
			viewHolder.tv_search_readname_name.setText(bean.username);
			viewHolder.tv_search_readname_company.setText(bean.companyname);
			viewHolder.tv_search_readname_content.setText(bean.content);
			viewHolder.tv_search_readname_praise.setText(bean.praise+" 赞");
			viewHolder.tv_search_readname_discuss.setText(bean.discuss+" 评论");
			// The stored path is appended to a fixed host prefix, so the URI passed to the loader
			// is never empty.
			imageLoader.displayImage("http://www.image-host.example/"+bean.headpic, viewHolder.iv_search_readname_pic, options);
		} else if(bean.itemtype.equals("2")){//老司机
			viewHolder.ll_search_readname.setVisibility(View.VISIBLE);
			viewHolder.ll_search_task.setVisibility(View.GONE);
			viewHolder.ll_search_welfare.setVisibility(View.GONE);
			viewHolder.tv_search_readname_name.setText(bean.username);
			viewHolder.tv_search_readname_company.setText(bean.companyname);
			// The people section is reused for this type: duty fills the content slot and the fan
			// count fills the praise slot.
			viewHolder.tv_search_readname_content.setText(bean.myduty);
			viewHolder.tv_search_readname_praise.setText(bean.fansnum+" 粉丝");
			// Cleared because a recycled people row may still hold a comment count from a type 4
			// or 5 bean.
			viewHolder.tv_search_readname_discuss.setText("");
			imageLoader.displayImage("http://www.image-host.example/"+bean.headpic, viewHolder.iv_search_readname_pic, options);
		} else if(bean.itemtype.equals("6")){//福利
			viewHolder.ll_search_welfare.setVisibility(View.VISIBLE);
			viewHolder.ll_search_task.setVisibility(View.GONE);
			viewHolder.ll_search_readname.setVisibility(View.GONE);
			viewHolder.tv_search_welfare_name.setText(bean.title);
			viewHolder.tv_search_welfare_num.setText(bean.money);
			// distance is shown as given with a km suffix; no unit conversion happens here.
			viewHolder.tv_search_welfare_city.setText(bean.distance+"km");
			viewHolder.tv_search_welfare_person.setText("已有"+bean.lnum+"人领取");
			// classes must be non-null. A value other than 1, 2 or 3 leaves the unit and label
			// that this recycled row showed before.
			if (bean.classes.equals("1")) {
				viewHolder.tv_search_welfare_numtext.setText("元");
				viewHolder.tv_search_welfare_table.setText("现金福利券");
			}else if (bean.classes.equals("2")) {
				viewHolder.tv_search_welfare_numtext.setText("张");
				viewHolder.tv_search_welfare_table.setText("产品兑换券");
			}else if (bean.classes.equals("3")) {
				viewHolder.tv_search_welfare_numtext.setText("张");
				viewHolder.tv_search_welfare_table.setText("免费课程券");
			}
			// ischeck must be non-null; only the exact string 1 makes iv_search_welfare_headpic_v
			// visible.
			if (bean.ischeck.equals("1")) {
				viewHolder.iv_search_welfare_headpic_v.setVisibility(View.VISIBLE);
			}else {
				viewHolder.iv_search_welfare_headpic_v.setVisibility(View.GONE);
			}
			// Logs the title, total and claimed counts at info level on every bind of a welfare
			// row.
			Log.i("tet", bean.title+"---总数-"+bean.person+"-----已领数-"+bean.lnum);
			// person, lnum and isget must parse as ints, or a NumberFormatException is thrown.
			// Example: person 10 and lnum 10 give 0, so the button is grey and disabled. person 0
			// never counts as used up and falls through to isget: 1 gives the green enabled claim
			// button, and 0 or less gives the disabled claimed state.
			if(Integer.parseInt(bean.person)-Integer.parseInt(bean.lnum)<=0&&Integer.parseInt(bean.person)!=0){
				//当总数与已领数一致时，显示为已抢完
				viewHolder.tv_search_welfare.setText("已抢完");
				viewHolder.tv_search_welfare.setClickable(false);
				viewHolder.tv_search_welfare.setEnabled(false);
				viewHolder.tv_search_welfare.setBackgroundResource(R.drawable.shape_welfare_gary);
			}else{
				//当总数与已领数不一致时，需要判断isget，若可领则显示为领取福利，否则显示为已领取
				if (Integer.parseInt(bean.isget)>0) {//可领
					viewHolder.tv_search_welfare.setText("领福利");
					viewHolder.tv_search_welfare.setClickable(true);
					viewHolder.tv_search_welfare.setEnabled(true);
					viewHolder.tv_search_welfare.setBackgroundResource(R.drawable.shape_welfare_green);
				}else {//已领
					viewHolder.tv_search_welfare.setText("已领取");
					viewHolder.tv_search_welfare.setClickable(false);
					viewHolder.tv_search_welfare.setEnabled(false);
					viewHolder.tv_search_welfare.setBackgroundResource(R.drawable.shape_93cc56_soild_5_50);
				}
			}
			viewHolder.tv_search_welfare_username.setText(bean.username);
			viewHolder.tv_search_welfare_myduty.setText(bean.myduty);
			// The welfare logo uses options2, so it fades in without rounding, while the head
			// picture below is rounded.
			imageLoader.displayImage("http://www.image-host.example/"+bean.logo, viewHolder.iv_search_welfare_pic, options2);
			imageLoader.displayImage("http://www.image-host.example/"+bean.headpic, viewHolder.iv_search_welfare_headpic, options);
			// Final copy so the anonymous listener can reach this row's button. setOnClickListener
			// replaces the earlier listener on each bind, so a recycled row never reports an
			// earlier bean or position.
			final ViewHolder holder = viewHolder;
			// The click goes on the claim button whose state is set above.
			viewHolder.tv_search_welfare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the single-argument constructor leaves no listener
					if (clickListener != null) {
						// Passes both the clicked view and the holder's button; when the click
						// comes from that button, they are the same view.
						clickListener.onBtnClick(v, holder.tv_search_welfare, bean, position);
					}
				}
			});
		}  else if(bean.itemtype.equals("7")){//心愿
			viewHolder.ll_search_task.setVisibility(View.VISIBLE);
			viewHolder.ll_search_readname.setVisibility(View.GONE);
			viewHolder.ll_search_welfare.setVisibility(View.GONE);
			viewHolder.tv_wish_task_title.setText(bean.title);
			viewHolder.tv_wish_task_slogo.setText(bean.slogo);
			viewHolder.tv_wish_task_city.setText(bean.city);
			viewHolder.tv_wish_task_sex.setText(bean.sex);
			// circle must be non-null. 0 means no deadline; any other value is shown as a number
			// of days, so 30 reads as a 30-day limit.
			if (bean.circle.equals("0")) {
				viewHolder.tv_wish_task_circle.setText("长期有效");
			}else {
				viewHolder.tv_wish_task_circle.setText("任务期限为"+bean.circle+"天");
			}
			// money is shown as given after a yuan sign, with no number formatting.
			viewHolder.tv_wish_task_money.setText("¥"+bean.money);
			viewHolder.tv_wish_task_num.setText(bean.num+"人参与");
			viewHolder.tv_wish_task_shopname.setText(bean.shopname);
			imageLoader.displayImage("http://www.image-host.example/"+bean.logo, viewHolder.iv_wish_task_logo, options);
		}
		
		return convertView;
	}

	/**
	 * Builds one configuration and initialises the process-wide ImageLoader with it. Images
	 * decoded for the memory cache are at most 480x800. The memory cache is 4 * 1024 * 1024 =
	 * 4,194,304 bytes, and the disc cache is 50 MiB with at most 100 files. Three download threads
	 * run at NORM_PRIORITY - 2 = 3, and LIFO order loads the most recently requested images first.
	 * The connect timeout is 5000 ms and the read timeout 30000 ms.
	 */
	private void initImageLoader(Context context2) {
		context2.getExternalCacheDir();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
				.Builder(context2)
				.memoryCacheExtraOptions(480, 800)
				// 内存缓存文件的最大长宽
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				// You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 将保存的时候的URI名称用hashCode生成文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context2, 5 * 1000,
								30 * 1000))
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(configuration);
	}
	
	/**
	 * Caches a row's views after the first inflate. It holds views for all three sections because
	 * a recycled row may later show any type.
	 */
	class ViewHolder{
		LinearLayout ll_search_welfare,ll_search_readname,ll_search_task;
		ImageView iv_search_welfare_pic,iv_search_welfare_headpic,iv_search_welfare_headpic_v,iv_search_readname_pic,iv_wish_task_logo;
		TextView tv_search_welfare_name, tv_search_welfare_num,tv_search_welfare_numtext,tv_search_welfare_table,tv_search_welfare,tv_search_welfare_person,tv_search_welfare_city,
			tv_search_welfare_username,tv_search_welfare_myduty,tv_search_readname_company,tv_search_readname_content,tv_search_readname_praise,tv_search_readname_discuss,tv_search_readname_name,
			tv_wish_task_shopname,tv_wish_task_title,tv_wish_task_slogo,tv_wish_task_city,tv_wish_task_sex,tv_wish_task_circle,tv_wish_task_money,tv_wish_task_num;
	}

}
