/*
 * Binds a list of company evaluation records to list rows, each showing a user name, a date taken
 * from a seconds timestamp, the content, an optional highlighted reply, a wrap of tags and a grid
 * of pictures. notifyList refills the backing list, and getView builds or reuses rows through a
 * ViewHolder kept in the row's tag. Each holder owns its own TagAdapter and GVAdapter, which are
 * refilled on every bind. Tapping a grid picture passes the row's full picture URL list and the
 * tapped index to ImagePagerActivity through imageBrower.
 */
package com.zalsavex.yiqi.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.modul.discovery.DiscoveryCompanyEvaluateBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.FlowTagLayout;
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

public class DiscoveryCompanyDetailAdapter extends BaseAdapter{
	
	/**
	 * Owned by the adapter and refilled in place by notifyList, so it is never null.
	 */
	private List<DiscoveryCompanyEvaluateBean> allCompanyEvaluateBeans = new ArrayList<DiscoveryCompanyEvaluateBean>();
	private Context context;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public DiscoveryCompanyDetailAdapter(Context context) {
		super();
		this.context = context;

		initImageLoader(context);

		// The default drawable covers loading, empty URI and failure; only disc caching is
		// enabled, not memory caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_discovery_default)
				.showImageForEmptyUri(R.drawable.img_discovery_default)
				.showImageOnFail(R.drawable.img_discovery_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		
		imageLoader = ImageLoader.getInstance();
		
	}
	
	/**
	 * Copies the items rather than keeping the caller's list, so later changes to that list do not
	 * show here. It does not call notifyDataSetChanged, so the caller has to do that afterwards.
	 */
	public void notifyList(List<DiscoveryCompanyEvaluateBean> list){
		this.allCompanyEvaluateBeans.clear();
		this.allCompanyEvaluateBeans.addAll(list);
	}

	@Override
	public int getCount() {
		return allCompanyEvaluateBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return allCompanyEvaluateBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item after notifyList
		// reorders or replaces the data.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;

		// A recycled view that has no tag is treated like a missing one and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_company_detail, null);
			viewHolder = new ViewHolder();
			// 大图片
			viewHolder.iv_company_item_pic = (ImageView) convertView
					.findViewById(R.id.iv_company_item_pic);
			// 用户昵称
			viewHolder.tv_company_item_username = (TextView) convertView
					.findViewById(R.id.tv_company_item_username);
			// 评论时间
			viewHolder.tv_company_item_addtime = (TextView) convertView
					.findViewById(R.id.tv_company_item_addtime);
			// 评论内容
			viewHolder.tv_company_item_content = (TextView) convertView
					.findViewById(R.id.tv_company_item_content);
			// 企业回复内容
			viewHolder.tv_company_item_replaycontent = (TextView) convertView
					.findViewById(R.id.tv_company_item_replaycontent);
			// 标签
			viewHolder.flow_layout = (FlowTagLayout) convertView
					.findViewById(R.id.flow_layout);
			viewHolder.gv_company_detail = (GridView) convertView.findViewById(R.id.gv_company_detail);

			// Each row keeps its own tag and picture adapters; the bind step below only refills
			// them, so a recycled row reuses them with new data.
			viewHolder.tagAdapter = new TagAdapter(context);
			viewHolder.flow_layout.setAdapter(viewHolder.tagAdapter);

			viewHolder.gAdapter = new GVAdapter(context);
			viewHolder.gv_company_detail.setAdapter(viewHolder.gAdapter);
			viewHolder.ll_company_item_replaycontent = (LinearLayout) convertView
					.findViewById(R.id.ll_company_item_replaycontent);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DiscoveryCompanyEvaluateBean evaluateBean = allCompanyEvaluateBeans.get(position);
		
		viewHolder.tv_company_item_username.setText(evaluateBean.username);
		//评论时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");    
        String timestamp = evaluateBean.addtime;//秒 
        // addtime holds seconds as a decimal string, and Date expects milliseconds, so
        // "1500000000" becomes 1500000000000 before it is formatted as yyyy-MM-dd in the device's
        // default time zone.
        Long time = Long.parseLong(timestamp) * 1000;
        String d = formatter.format(new java.util.Date(time));  
        viewHolder.tv_company_item_addtime.setText(d);
        //评论内容
        viewHolder.tv_company_item_content.setText(evaluateBean.content);
        //企业回复内容
        if(TextUtils.isEmpty(evaluateBean.replycontent)){
        	// Hiding the block when replycontent is null or empty keeps a recycled row from
        	// showing the previous item's reply.
        	viewHolder.ll_company_item_replaycontent.setVisibility(View.GONE);        	
        }else{
        	viewHolder.ll_company_item_replaycontent.setVisibility(View.VISIBLE);
    		String companyReplay = "企业回复：" + evaluateBean.replycontent;
    		SpannableString spannableString = new SpannableString(companyReplay);	
    		// Characters 0 to 5 are exactly the five-character prefix added above, so only the
    		// prefix is colored and the reply text keeps its default color.
    		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8dc300")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	viewHolder.tv_company_item_replaycontent.setText(spannableString);
        	
        }
        //标签
        if(!TextUtils.isEmpty(evaluateBean.tags)){
        	List<String> list = new ArrayList<String>();		
          // The brackets make '|' a literal separator, because a bare | in a regex means
          // alternation. For example, "a|b|c" gives three tags; "a||b" gives an empty middle tag,
          // which TagAdapter hides, and trailing empty parts are dropped by split.
          final String[] stringTags=evaluateBean.tags.split("[|]");
          for (int i = 0; i < stringTags.length; i++) {
        	  list.add(stringTags[i]);
          }        	
        	// An isok value of "1" picks item_tag_company and any other value picks the red
        	// layout; clearAndAddAll stores the layout before it refills the tags.
        	if(evaluateBean.isok.equals("1")){
        		viewHolder.tagAdapter.clearAndAddAll(list, R.layout.item_tag_company);        		
        	}else{
        		viewHolder.tagAdapter.clearAndAddAll(list, R.layout.item_tag_company_red);        		
        	}
        	viewHolder.flow_layout.setVisibility(View.VISIBLE);        	
        }else{
        	viewHolder.flow_layout.setVisibility(View.GONE);        	
        }
        //图片集合
        if(!TextUtils.isEmpty(evaluateBean.pic)){
        	
    		String strs[] = null;
    		
    		String imgPath;		
    		imgPath=evaluateBean.pic;
    		
    		// Uses the same '|' splitting as the tags, and a single name without a separator
    		// becomes a one-element array.
    		if (imgPath != null && imgPath.contains("|")) {
    			strs = imgPath.split("[|]");
    		} else if (imgPath == null || "".equals(imgPath)) {
    		} else {
    			strs = new String[] { imgPath };
    		}
    		
    		// An empty string is passed as the text that the image viewer receives later.
    		viewHolder.gAdapter.setData(strs,"");
    		viewHolder.gv_company_detail.setVisibility(View.VISIBLE);
        	
        }else{
        	
        	viewHolder.gv_company_detail.setVisibility(View.GONE);
        }

		return convertView;
	}	
	
	
	/**
	 * Sends the full URL list, the start index and a text under the extras image_urls, image_index
	 * and txt_instruct.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,String strContent) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", strContent);
		
		context.startActivity(intent);
	}

	class ViewHolder{
		// 大图片
		ImageView iv_company_item_pic;
		// 用户昵称
		TextView tv_company_item_username ;
		// 评论时间
		TextView tv_company_item_addtime ;
		// 评论内容
		TextView tv_company_item_content ;
		// 企业回复内容
		TextView tv_company_item_replaycontent ;
		// 标签
		FlowTagLayout flow_layout ;
		GridView gv_company_detail;
		TagAdapter tagAdapter;
		GVAdapter gAdapter;
		LinearLayout ll_company_item_replaycontent;
		
	}
	
	/**
	 * Sets up the ImageLoader singleton with 3 threads below normal priority and a LIFO queue, so
	 * the most recently requested images load first. It also uses a 4 MB frequency-limited memory
	 * cache, a 50 MB disc cache of at most 100 files named by hash code, and connect and read
	 * timeouts of 5 s and 30 s.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// default = device screen dimensions
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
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
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/*
	 * 评论图片
	 */
	class GVAdapter extends BaseAdapter implements View.OnClickListener{
		
		private Context context;
		private xUtilsImageLoader loader;
		private String strs[];
		private String strContent;

		public GVAdapter(Context context) {
			this.context = context;

			// Grid pictures load through xUtilsImageLoader, with picture_default passed for both
			// drawable arguments, not through the ImageLoader configured above.
			loader = new xUtilsImageLoader(context, R.drawable.picture_default, R.drawable.picture_default);
		}

		/**
		 * Replaces the array reference and refreshes the grid; a null array gives zero cells
		 * through getCount.
		 */
		public void setData(String strs[],String strContent){
			this.strs = strs;
			this.strContent = strContent;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return strs==null ? 0 : strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MViewHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_my_photos, null);
				mHolder = new MViewHolder();
				mHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
				convertView.setTag(mHolder);
			} else {
				mHolder = (MViewHolder) convertView.getTag();
			}
			// Null entries are skipped and not loaded.
			if (strs[position] != null) {
				loader.display(mHolder.photo, strs[position]);
			}
			// The listener is set again on every bind so that the captured position matches this
			// cell. It reads strs at click time, so it uses whatever array is current then.
			mHolder.photo.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < strs.length; i++) {
						// Each stored name is prefixed with a fixed base address to form the full
						// URL for the viewer.
						list.add("http://www.images.example/" + strs[i]);
					}
					imageBrower(position, list,strContent);
				}
			});
			return convertView;
		};

		@Override
		public void onClick(View v) {

		}

	}
	
	class MViewHolder {
		ImageView photo;

	}
	/**
	 * Feeds tag strings to FlowTagLayout using the layout id stored by clearAndAddAll; resource
	 * stays 0 until that call, so clearAndAddAll has to come before any view is requested.
	 */
	class TagAdapter extends BaseAdapter{
		private int resource;
		private final List<String> mDataList = new ArrayList<>();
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
			// A new view is inflated on every call, without using convertView, so a switch between
			// the normal and red layouts always takes effect.
			View view = LayoutInflater.from(mContext).inflate(resource, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_tag);
			String item = mDataList.get(position);
			if (!TextUtils.isEmpty(item)) {
				tv.setText(item);
			}else{
				// Empty tags, such as the one from "a||b", are hidden rather than shown blank.
				tv.setVisibility(View.GONE);
			}
			return view;
		}

		public void onlyAddAll(List<String> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Stores the layout first, then clears and appends; onlyAddAll triggers the single
		 * refresh.
		 */
		public void clearAndAddAll(List<String> datas,int resource) {
			this.resource = resource;
			mDataList.clear();
			onlyAddAll(datas);
		}
	}

}
