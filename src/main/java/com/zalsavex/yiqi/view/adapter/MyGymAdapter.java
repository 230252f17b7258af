/*
 * Feeds a ListView with posts, one row per MyZoneBean. Each row shows the author's rounded avatar,
 * name, time and text, an optional picture, a pile of liker avatars and a nested list of comments.
 * notifyList replaces the adapter's own list but does not notify, so the caller must call
 * notifyDataSetChanged afterwards. Taps on the like, comment, share and follow controls go to the
 * ViewCallBack with the bean and row position. Taps on a comment go through the inner MyAdapter to
 * the ViewCallBack2, together with the owning post and row index. The constructor sets up the
 * Universal Image Loader singleton before any row is bound, and xUtilsImageLoader draws the post
 * pictures and liker avatars.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.FollowListActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
import com.zalsavex.yiqi.view.PileLayout;
import com.zalsavex.yiqi.xlist.view.MyListView;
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

public class MyGymAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list and fills it only through notifyList, so the caller's list can
	 * change without affecting the rows until the next notifyList.
	 */
	private List<MyZoneBean> myGymBeans = new ArrayList<MyZoneBean>();
	private Context context;
	private ViewCallBack clickListener;
	/**
	 * These options are used only for author avatars. Images are cached on disk but not in memory,
	 * and the second displayer call replaces the fade-in, so avatars are drawn with rounded
	 * corners.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Draws post pictures and liker avatars, with picture_default as its two placeholder images.
	 */
	private xUtilsImageLoader imageLoader2;
	private ViewCallBack2 clickListener2;

	public MyGymAdapter(Context context, ViewCallBack clickListener,
			ViewCallBack2 clickListener2) {
		super();
		this.context = context;
		this.clickListener = clickListener;
		this.clickListener2 = clickListener2;

		imageLoader2 = new xUtilsImageLoader(AppCommonUtil.getContext(),
				R.drawable.picture_default, R.drawable.picture_default);

		// Configures the ImageLoader singleton, which must happen before imageLoader below is used
		// by getView.
		initImageLoader(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8)
				.displayer(new RoundedBitmapDisplayer(180)) // 设置成圆角图片

				.build();
		imageLoader = ImageLoader.getInstance();

	}

	/**
	 * Only the element references are copied in. A null argument throws from addAll, and no redraw
	 * is triggered here.
	 */
	public void notifyList(List<MyZoneBean> myGymBeans) {
		this.myGymBeans.clear();
		this.myGymBeans.addAll(myGymBeans);
	}

	@Override
	public int getCount() {
		return myGymBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myGymBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across notifyList calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewItemHolder viewHolder = null;
		// A recycled view without a holder tag is treated like no view at all and is inflated
		// again.
		if (null == convertView || null == convertView.getTag()) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_gym, null);
			viewHolder = new ViewItemHolder();
			viewHolder.iv_gym_headpic = (ImageView) convertView
					.findViewById(R.id.iv_gym_headpic);
			viewHolder.tv_gym_name = (TextView) convertView
					.findViewById(R.id.tv_gym_name);
			viewHolder.tv_gym_time = (TextView) convertView
					.findViewById(R.id.tv_gym_time);
			viewHolder.iv_gym_pic = (ImageView) convertView
					.findViewById(R.id.iv_gym_pic);
			viewHolder.tv_gym_content = (TextView) convertView
					.findViewById(R.id.tv_gym_content);
			viewHolder.iv_gym_praise = (ImageView) convertView
					.findViewById(R.id.iv_gym_praise);
			viewHolder.iv_gym_comment = (ImageView) convertView
					.findViewById(R.id.iv_gym_comment);
			viewHolder.iv_gym_fx = (ImageView) convertView
					.findViewById(R.id.iv_gym_fx);
			viewHolder.tv_gym_follow = (TextView) convertView
					.findViewById(R.id.tv_gym_follow);
			viewHolder.mCommentRecyclerView = (MyListView) convertView
					.findViewById(R.id.mycomment_recyclerview);
			// One comment adapter is built per inflated row and reused for every post that row
			// shows later, so its index and data are reset on each bind.
			viewHolder.myadapter = new MyAdapter(position, clickListener2);
			viewHolder.mCommentRecyclerView.setAdapter(viewHolder.myadapter);
			viewHolder.view = convertView.findViewById(R.id.view);
			viewHolder.pile_layout = (PileLayout) convertView
					.findViewById(R.id.pile_layout);
			viewHolder.tv_praise_num = (TextView) convertView
					.findViewById(R.id.tv_praise_num);
	         viewHolder.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewItemHolder) convertView.getTag();
		}

		final MyZoneBean bean = myGymBeans.get(position);

		viewHolder.tv_gym_name.setText(bean.username);
		viewHolder.tv_gym_time.setText(DateUtil.getStringDate(bean.addtime));
		viewHolder.tv_gym_content.setText(bean.content);

		// headpic is relative, so a fixed site prefix is added before it is handed to the
		// singleton loader.
		String headPic = "http://www.fitness-app.example/" + bean.headpic;
		imageLoader.displayImage(headPic, viewHolder.iv_gym_headpic, options);

		// 照片
		if (TextUtils.isEmpty(bean.pic)) {
			viewHolder.iv_gym_pic.setVisibility(View.GONE);
		} else {
			viewHolder.iv_gym_pic.setVisibility(View.VISIBLE);
			imageLoader2.display(viewHolder.iv_gym_pic, bean.pic);
		}

		// 评论
		if (bean.commentBeans != null && bean.commentBeans.size() > 0) {
			viewHolder.mCommentRecyclerView.setVisibility(View.VISIBLE);

			// 复用的视图需更新当前位置
			viewHolder.myadapter.index = position;
			viewHolder.myadapter.setData(bean.commentBeans, bean);
			viewHolder.myadapter.notifyDataSetChanged();
			viewHolder.view.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCommentRecyclerView.setVisibility(View.GONE);
			viewHolder.view.setVisibility(View.GONE);
		}

		// Only "1" (pressed icon, disabled) and "0" (normal icon, enabled) are handled. Any other
		// value keeps whatever icon state the recycled row had.
		if (bean.iszan.equals("1")) {
			viewHolder.iv_gym_praise.setImageResource(R.drawable.img_gym_list1_press);
			viewHolder.iv_gym_praise.setEnabled(false);
		} else if (bean.iszan.equals("0")) {
			viewHolder.iv_gym_praise.setImageResource(R.drawable.img_gym_list1);
			viewHolder.iv_gym_praise.setEnabled(true);
		}

		// When ismain is "1" the follow button is hidden. Otherwise isfans picks the followed or
		// follow text with its gray or green background.
		if (bean.ismain.equals("1")) {
			viewHolder.tv_gym_follow.setVisibility(View.GONE);
		} else {
			viewHolder.tv_gym_follow.setVisibility(View.VISIBLE);
			try {
				if (bean.isfans.equals("1")) {
					viewHolder.tv_gym_follow.setText("已关注");
					viewHolder.tv_gym_follow
							.setBackgroundResource(R.drawable.shape_gary_solid_90);
				} else {
					viewHolder.tv_gym_follow.setText("关注");
					viewHolder.tv_gym_follow
							.setBackgroundResource(R.drawable.shape_green_solid_90);
				}
			} catch (Exception e) {

			}

		}

		// Old avatars are removed because the row may be recycled. The label uses the full count,
		// but at most 10 avatars are drawn; for example, 13 likers gives "13个赞" with 10 avatars.
		if (bean.praisenames != null && bean.praisenames.size() > 0) {
			viewHolder.pile_layout.removeAllViews();
			int num = bean.praisenames.size();
			viewHolder.tv_praise_num.setText(bean.praisenames.size() + "个赞");
			if (num > 10) {
				num = 10;
			}
			for (int i = 0; i < num; i++) {
				CircleImageView imageView = (CircleImageView) LayoutInflater
						.from(context).inflate(R.layout.item_praise,
								viewHolder.pile_layout, false);
				imageLoader2.display(imageView, bean.praisenames.get(i).headpic);
				viewHolder.pile_layout.addView(imageView);
			}
			viewHolder.view.setVisibility(View.VISIBLE);
			viewHolder.ll_praise.setVisibility(View.VISIBLE);
		} else {
			 viewHolder.ll_praise.setVisibility(View.GONE);
		}
		
		
		// The listener is set even while the bar is hidden. It opens FollowListActivity with type
		// "3", the post's ids, and the like count as the title.
		viewHolder.ll_praise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,FollowListActivity.class);
				intent.putExtra("type", "3");
				intent.putExtra("did", bean.ids);
				// The count is read from the list at click time by position, while did comes from
				// the bean captured at bind time.
				intent.putExtra("title", myGymBeans.get(position).praisenames.size()+"");
				context.startActivity(intent);
			}
		});

		// --------事件-------------------------
		viewHolder.iv_gym_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The viewer gets a one-item list starting at index 0. Here the URL is prefixed,
				// unlike the value passed to imageLoader2 above.
				ArrayList<String> arrayList = new ArrayList<String>();
				String pic = "http://www.fitness-app.example/"+bean.pic;
				arrayList.add(pic);
				imageBrower(0, arrayList, "");
			}
		});
		// A final copy lets the anonymous listeners below reach the holder that was current at
		// bind time.
		final ViewItemHolder itemHolder = viewHolder;
		viewHolder.iv_gym_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pressed icon is shown and the button disabled immediately. The next bind
				// resets both from iszan.
				itemHolder.iv_gym_praise
						.setImageResource(R.drawable.img_gym_list1_press);
				itemHolder.iv_gym_praise.setEnabled(false);
				// All four buttons report through the same callback, so the receiver tells them
				// apart by the clicked view and button passed in.
				clickListener.onBtnClick(v, itemHolder.iv_gym_praise, bean,
						position);
			}
		});
		viewHolder.iv_gym_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, itemHolder.iv_gym_comment, bean,
						position);
			}
		});
		viewHolder.iv_gym_fx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, itemHolder.iv_gym_fx, bean,
						position);
			}
		});
		viewHolder.tv_gym_follow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener
						.onBtnClick(v, itemHolder.tv_gym_follow, bean, position);
			}
		});

		return convertView;
	}

	/**
	 * Cached in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewItemHolder {
		ImageView iv_gym_praise;// 点赞
		ImageView iv_gym_comment;// 评论
		ImageView iv_gym_fx;// 分享
		TextView tv_gym_follow;// 关注

		PileLayout pile_layout;
		TextView tv_praise_num;
		ImageView iv_gym_headpic;
		TextView tv_gym_name;
		TextView tv_gym_time;
		ImageView iv_gym_pic;
		TextView tv_gym_content;
		MyListView mCommentRecyclerView;
		MyAdapter myadapter;
		View view;
		LinearLayout ll_praise;
	}

	/**
	 * Backs the comment list inside one post row. It keeps its own copy of the comments, the post
	 * they belong to, and the row index to report back on clicks.
	 */
	class MyAdapter extends BaseAdapter {
		private MyZoneBean myZoneBean;
		private List<CommentBean> commentBeans = new ArrayList<CommentBean>();
		private int index;
		private ViewCallBack2 clickListener2;

		public MyAdapter(int index, ViewCallBack2 clickListener2) {
			super();
			this.index = index;
			this.clickListener2 = clickListener2;
		}

		public void setData(List<CommentBean> commentBeans,
				MyZoneBean myZoneBean) {
			this.commentBeans.clear();
			this.commentBeans.addAll(commentBeans);
			this.myZoneBean = myZoneBean;
		}

		@Override
		public int getCount() {
			return commentBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return commentBeans.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every comment row reports id 0.
			return 0;
		}

		/**
		 * Used here only to keep the TextView reference in the ListView row's tag; no RecyclerView
		 * is involved.
		 */
		class MycommentHolder extends RecyclerView.ViewHolder {
			private TextView tv_comment;

			public MycommentHolder(View view) {
				super(view);
				tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CommentBean commentBean = commentBeans.get(position);
			MycommentHolder holder;
			// Unlike the outer adapter, only a null convertView triggers inflation, because every
			// row inflated here gets a tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_gym_comment, parent, false);
				holder = new MycommentHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MycommentHolder) convertView.getTag();
			}
			final String name = commentBean.username;
			String content = commentBean.content;
			String temp = name + content;
			// A comment counts as a reply when the joined name and content contain both "回复" and
			// the full-width colon anywhere. Otherwise it is drawn as "name：content".
			if (temp.indexOf("回复") != -1 && temp.indexOf("：") != -1) {// 判断是否是回复
				// Example: name "A", content "回复B：hi" gives "A回复B：hi" with colonIndex 4. Grey spans cover
				// [0,1) "A" and [3,5) "B：", and "回复" keeps the default color. Each span is
				// applied only when its range within pre is non-empty.
				int colonIndex = temp.indexOf("：");
				String pre = temp.substring(0, colonIndex + 1);
				String last = temp.substring(colonIndex + 1, temp.length());
				SpannableStringBuilder style = new SpannableStringBuilder(pre);
				// Clamping keeps the span inside pre when the colon falls within the name itself.
				int nameEnd = Math.min(name.length(), colonIndex + 1);
				if (nameEnd > 0) {
					style.setSpan(
							new ForegroundColorSpan(Color.rgb(130, 130, 130)), 0,
							nameEnd,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The range starts two characters after the name, which skips "回复" only when the
				// content begins with it.
				if (name.length() + 2 < colonIndex + 1) {
					style.setSpan(
							new ForegroundColorSpan(Color.rgb(130, 130, 130)),
							name.length() + 2, colonIndex + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The gray prefix is set first, and the text after the colon is appended to it.
				holder.tv_comment.setText(style);

				// Matches tokens such as "(#105)": "(#1", two digits, then ")". If one of the
				// three listed exceptions is thrown, it is printed and the row shows only the
				// prefix.
				String zhengze = "\\(\\#1[0-9]{2}\\)"; // 正则表达式
				SpannableString spannableString;
				try {
					spannableString = ExpressionUtil.getExpressionString(
							context, last, zhengze);
					holder.tv_comment.append(spannableString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e2) {
					e2.printStackTrace();
				}
			} else {
				// The gray span covers the name plus the appended colon, which is why its end is
				// name.length() + 1.
				SpannableStringBuilder style = new SpannableStringBuilder(name
						+ "：");
				style.setSpan(
						new ForegroundColorSpan(Color.rgb(130, 130, 130)), 0,
						name.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_comment.setText(style);

				String zhengze = "\\(\\#1[0-9]{2}\\)"; // 正则表达式
				SpannableString spannableString;
				try {
					spannableString = ExpressionUtil.getExpressionString(
							context, content, zhengze);
					holder.tv_comment.append(spannableString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e2) {
					e2.printStackTrace();
				}
			}
			final MycommentHolder commentHolder = holder;

			// Reports the comment, its post, and index, which is the outer row position set on
			// each bind.
			holder.tv_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					clickListener2.onBtnClick(v, commentHolder.tv_comment,
							commentBean, myZoneBean, index);
				}
			});

			return convertView;
		}
	}

	/**
	 * Here position is the starting image index in the viewer, not a list row.
	 */
	protected void imageBrower(int position, ArrayList<String> arrayList,
			String intro) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", arrayList);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", intro);
		context.startActivity(intent);
	}

	/**
	 * Sets a 4 MB frequency-limited memory cache, and a disk cache of up to 50 MB or 100 files
	 * with hashed names. It uses three download threads below normal priority, with 5 s connect
	 * and 30 s read timeouts. LIFO order loads the most recently requested images first.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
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

		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);

	}

}
