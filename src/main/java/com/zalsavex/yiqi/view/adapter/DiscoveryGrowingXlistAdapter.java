/*
 * Binds a list of feed posts to rows showing the author's avatar, channel icon, name, date and
 * text, plus a location, a photo grid, the names of users who agreed or spat, and a comment list.
 * The outer getView reuses one ViewItemHolder per row, which owns four child adapters: GVAdapter
 * for photos, MyAdapter for comments, and TagAdapter and TagAdapter2 for the two name flows.
 * notifyList swaps in the posts and the comment cap flag, and notifyScrolling sets a flag that the
 * avatar and photo grid read to skip image loads during a fling. Tapping a photo opens
 * ImagePagerActivity through imageBrower.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.zalsavex.yiqi.view.NoScrollGridView;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Post adapter whose rows are built from one layout resource; each row's child adapters are re-fed
 * on every bind.
 */
public class DiscoveryGrowingXlistAdapter extends BaseAdapter{
	/**
	 * Holds the most recently bound row view and is overwritten by each getView call.
	 */
	private View view;
	private ViewCallBack2 clickListener2;
	
	private Context context;
	private int layoutResId;
	/**
	 * Owned copy of the posts; notifyList empties and refills it rather than keeping the caller's
	 * list.
	 */
	private List<MyZoneBean> myZoneBeans = new ArrayList<MyZoneBean>();
	// 为真时评论列表最多显示15条
	private boolean titleflag = false;
	/**
	 * Loader for the author avatar, using the discovery default drawable for both of its drawable
	 * arguments.
	 */
	private xUtilsImageLoader imageLoader;
	/**
	 * While true, getView and GVAdapter skip loading the avatar and photo thumbnails, so rows
	 * bound during a scroll keep whatever image their recycled views already show.
	 */
	private boolean isScrolling = false;

	public DiscoveryGrowingXlistAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
		imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(),
				R.drawable.img_discovery_default,
				R.drawable.img_discovery_default);
	}

	/**
	 * Replaces all posts and sets the comment cap flag; isZan is not read here. Neither this nor
	 * notifyScrolling calls notifyDataSetChanged, so the caller must do that to redraw.
	 */
	public void notifyList(List<MyZoneBean> myNewZoneBeans, boolean titleflag, String isZan) {
		this.myZoneBeans.clear();
		this.myZoneBeans.addAll(myNewZoneBeans);
		this.titleflag = titleflag;
	}

	public void notifyScrolling(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}

	/**
	 * Feeds the agree flow layout with user names; getView ignores convertView and inflates a
	 * fresh tag view for each name.
	 */
	class TagAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<TuzanBean> mDataList = new ArrayList<TuzanBean>();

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
        	
            View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
            TextView textView = (TextView)view.findViewById(R.id.tv_tag);
            TuzanBean bean = mDataList.get(position);
            // Only the first name appears bare, and each later one is prefixed with a full-width
            // comma, so names ["A","B","C"] read "A", "，B", "，C" across the flow.
            if(position > 0){
            	textView.setText("，"+bean.username);
            }else if(position==0){
            	textView.setText(bean.username);
            }
            return view;
        }

		/**
		 * 只添加不删除
		 */
		public void onlyAddAll(List<TuzanBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * 添加并删除原有的
		 */
		public void clearAndAddAll(List<TuzanBean> datas) {
			// Clears before adding so a recycled row never keeps the previous post's names;
			// onlyAddAll then fires notifyDataSetChanged.
			mDataList.clear();
			onlyAddAll(datas);
		}
    }
	
	/**
	 * Same behaviour as TagAdapter, kept as a separate instance that feeds the spit flow layout.
	 */
	class TagAdapter2 extends BaseAdapter {

        private final Context mContext;
        private final List<TuzanBean> mDataList = new ArrayList<TuzanBean>();

        public TagAdapter2(Context context) {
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
            View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
            TextView textView = (TextView)view.findViewById(R.id.tv_tag);
            TuzanBean bean = mDataList.get(position);
            if(position > 0){
            	textView.setText("，"+bean.username);
            }else if(position==0){
            	textView.setText(bean.username);
            }
            return view;
        }

		/**
		 * 只添加不删除
		 */
		public void onlyAddAll(List<TuzanBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * 添加并删除原有的
		 */
		public void clearAndAddAll(List<TuzanBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
    }
	
	/**
	 * Caches a row's views and child adapters; getView stores it as the row's tag so a recycled
	 * row skips findViewById and adapter creation.
	 */
	class ViewItemHolder {
		CircleImageView userHead;
		NoScrollGridView gvPhoto;
		RelativeLayout rlyt_comment;
		TextView tv_showAgree2;
		TextView tv_showSpit2;
		ImageView iv_showSpit;
		TextView tv_showSpit;
		ImageView ivShowAgree;
		CircleImageView imgHead;
		TextView tvName;
		TextView tvDate;
		TextView tvContent;
		TextView tvAgreeShow;
		TextView tvDownShow;
		LinearLayout llyt_location;
		TextView tv_mylocation;
		TextView tv_scan;
		private ImageButton ib_myzone_delete;
		private ImageView iv_channel;
		private Button btn_send;
		private GVAdapter gvadapter;
		private MyAdapter myadapter;
		private MyListView mCommentRecyclerView;
		FlowTagLayout agree_flow_layout;
        FlowTagLayout spit_flow_layout;
        TagAdapter tagAdapter;
        TagAdapter2 tagAdapter2;
		private ImageView iv_message_icon;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final MyZoneBean model = myZoneBeans.get(position);
		ViewItemHolder viewItemHolder;
		// A recycled view without a tag is treated like no view at all and inflated again, because
		// the holder cast below needs the tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId, null);
			viewItemHolder = new ViewItemHolder();
			viewItemHolder.mCommentRecyclerView = (MyListView) convertView.findViewById(R.id.mycomment_recyclerview);
			viewItemHolder.rlyt_comment = (RelativeLayout) convertView.findViewById(R.id.rlyt_comment);
			viewItemHolder.imgHead = (CircleImageView) convertView.findViewById(R.id.imgHead);
			viewItemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewItemHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			viewItemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			viewItemHolder.gvPhoto = (NoScrollGridView) convertView.findViewById(R.id.gv_photos);
			viewItemHolder.ivShowAgree = (ImageView) convertView.findViewById(R.id.iv_showAgree);
			viewItemHolder.tvAgreeShow = (TextView) convertView.findViewById(R.id.tv_showAgree);
			viewItemHolder.tvDownShow = (TextView) convertView.findViewById(R.id.tvDown);
			viewItemHolder.llyt_location = (LinearLayout) convertView.findViewById(R.id.llyt_location);
			viewItemHolder.tv_mylocation = (TextView) convertView.findViewById(R.id.tv_mylocation);
			viewItemHolder.tv_mylocation = (TextView) convertView.findViewById(R.id.tv_mylocation);
			viewItemHolder.iv_showSpit = (ImageView) convertView.findViewById(R.id.iv_showSpit);
			viewItemHolder.tv_showSpit = (TextView) convertView.findViewById(R.id.tv_showSpit);
			viewItemHolder.tv_scan = (TextView) convertView.findViewById(R.id.tv_scan);
			viewItemHolder.iv_channel = (ImageView) convertView.findViewById(R.id.iv_channel);
			viewItemHolder.ib_myzone_delete = (ImageButton) convertView.findViewById(R.id.ib_myzone_delete);
			viewItemHolder.iv_message_icon = (ImageView) convertView.findViewById(R.id.iv_message_icon);
			viewItemHolder.gvadapter = new GVAdapter(context);
			viewItemHolder.gvPhoto.setAdapter(viewItemHolder.gvadapter);
			// The comment adapter is created once per inflated row, so its index holds the
			// position of the first post bound to that row, not the current one.
			viewItemHolder.myadapter = new MyAdapter(position,clickListener2);
			viewItemHolder.mCommentRecyclerView.setAdapter(viewItemHolder.myadapter);
			
			//流式赞和踩
			viewItemHolder.agree_flow_layout = (FlowTagLayout) convertView.findViewById(R.id.agree_flow_layout);
			viewItemHolder.spit_flow_layout = (FlowTagLayout) convertView.findViewById(R.id.spit_flow_layout);
			viewItemHolder.tagAdapter = new TagAdapter(context);
			viewItemHolder.tagAdapter2 = new TagAdapter2(context);
			viewItemHolder.agree_flow_layout.setAdapter(viewItemHolder.tagAdapter);
			viewItemHolder.spit_flow_layout.setAdapter(viewItemHolder.tagAdapter2);
			
			
			convertView.setTag(viewItemHolder);
		} else {
			viewItemHolder = (ViewItemHolder) convertView.getTag();
		}

		// Every branch below sets visibility both ways, because the views are recycled and would
		// otherwise keep the state of an earlier post.
		view = convertView;
		if (model.headpic != null && !isScrolling) {
			imageLoader.display(viewItemHolder.imgHead, model.headpic);
		}
		// A null channel, or any text other than the two topic names or the empty string, leaves
		// the channel image unchanged.
		if (model.channel != null) {
			if (model.channel.equals("话题讨论"))
				viewItemHolder.iv_channel.setImageResource(R.drawable.zaiyiqi_httl);
			else if (model.channel.equals("图文分享"))
				viewItemHolder.iv_channel.setImageResource(R.drawable.zaiyiqi_twfx);
			else if (model.channel.equals("")) {
				viewItemHolder.iv_channel.setImageResource(R.drawable.zaiyiqi_kong);
			}
		}
		viewItemHolder.tvName.setText(model.username);
		if (model.addtime != null) {
			viewItemHolder.tvDate.setText(DateUtil.getStringDate(model.addtime));
		}

		// Empty or null content hides the text; otherwise it is shown trimmed, so the clipboard
		// copy below gets the trimmed text.
		if (TextUtils.isEmpty(model.content))
			viewItemHolder.tvContent.setVisibility(View.GONE);
		else {
			viewItemHolder.tvContent.setVisibility(View.VISIBLE);
			viewItemHolder.tvContent.setText(model.content.trim());
		}
		
		// Final copy of the holder so the anonymous listeners can read this row's text view.
		final ViewItemHolder holder1 = viewItemHolder;
		// A new long-press listener replaces the old one on each bind, so it always copies the
		// current post's text.
		viewItemHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final TwoBtnDialog ad = new TwoBtnDialog(context);
				ad.setTitle("温馨提示");
				ad.setMessage("是否复制此内容？");
				ad.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// Uses the android.text ClipboardManager, casting the clipboard system
						// service to it and setting plain text.
						cmb.setText(holder1.tvContent.getText());
						Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();					}
				});
				
				// Returning false leaves the long press unconsumed, so other handlers on the view
				// still receive it.
				return false;
			}
		});

		// A non-empty agree list shows the icon and the name flow; null or empty hides both. The
		// agree count text stays hidden in both cases.
		if (model.praisenames != null && model.praisenames.size()>0) {
			viewItemHolder.ivShowAgree.setVisibility(View.VISIBLE);
			viewItemHolder.agree_flow_layout.setVisibility(View.VISIBLE);
			viewItemHolder.tvAgreeShow.setVisibility(View.GONE);
			viewItemHolder.tagAdapter.clearAndAddAll(model.praisenames);

		} else {
			viewItemHolder.agree_flow_layout.setVisibility(View.GONE);
			viewItemHolder.ivShowAgree.setVisibility(View.GONE);
			viewItemHolder.tvAgreeShow.setVisibility(View.GONE);
		}
		
		// Same rule for spit names, which go to the second flow and its adapter.
		if (model.vomitnames !=null &&model.vomitnames.size() > 0) {
			viewItemHolder.iv_showSpit.setVisibility(View.VISIBLE);
			viewItemHolder.spit_flow_layout.setVisibility(View.VISIBLE);
			viewItemHolder.tv_showSpit.setVisibility(View.GONE);
			viewItemHolder.tagAdapter2.clearAndAddAll(model.vomitnames);
		} else {
			viewItemHolder.spit_flow_layout.setVisibility(View.GONE);
			viewItemHolder.iv_showSpit.setVisibility(View.GONE);
			viewItemHolder.tv_showSpit.setVisibility(View.GONE);
		}

		if (model.commentBeans != null && model.commentBeans.size() > 0)
			viewItemHolder.iv_message_icon.setVisibility(View.VISIBLE);
		else
			viewItemHolder.iv_message_icon.setVisibility(View.GONE);

		// More than 14 comments shows the scan view whatever titleflag is. Example: 15 comments
		// shows it, 14 hides it.
		if (model.commentBeans != null && model.commentBeans.size() > 14) {
			viewItemHolder.tv_scan.setVisibility(View.VISIBLE);
		} else {
			viewItemHolder.tv_scan.setVisibility(View.GONE);
		}

		// setData copies the comments into the child adapter, which is then refreshed explicitly
		// because setData does not notify.
		if (model.commentBeans != null && model.commentBeans.size() > 0) {
			viewItemHolder.mCommentRecyclerView.setVisibility(View.VISIBLE);
			viewItemHolder.myadapter.setData(model.commentBeans, model);
			viewItemHolder.myadapter.notifyDataSetChanged();
		} else {
			viewItemHolder.mCommentRecyclerView.setVisibility(View.GONE);
		}
		if (model.position != null && !"".equals(model.position)) {
			viewItemHolder.llyt_location.setVisibility(View.VISIBLE);
			viewItemHolder.tv_mylocation.setText(model.position);
		} else {
			viewItemHolder.llyt_location.setVisibility(View.GONE);
		}
		String[] strs = null;
		String imgPath = model.pic;
		// The photo field holds one path or several joined by a pipe; the split pattern puts the
		// pipe in a character class so it is matched literally. Example: "a.jpg|b.jpg" gives
		// ["a.jpg","b.jpg"].
		if (imgPath != null && imgPath.contains("|")) {
			strs = imgPath.split("[|]");
		} else if (imgPath != null && !"".equals(imgPath)) {
			strs = new String[] { imgPath };
		}
		// An array can still be empty: a field of just "|" splits to zero elements because
		// trailing empty strings are dropped, and the grid is then hidden.
		if (strs == null || strs.length == 0) {
			viewItemHolder.gvPhoto.setVisibility(View.GONE);
		} else {
			viewItemHolder.gvPhoto.setVisibility(View.VISIBLE);
			viewItemHolder.gvadapter.setData(strs, model.content);
			viewItemHolder.gvadapter.notifyDataSetChanged();
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return myZoneBeans.get(position);
	}

	@Override
	public int getCount() {
		// Never null in practice, since the list is created at construction and only cleared and
		// refilled.
		return myZoneBeans == null ? 0 : myZoneBeans.size();
	}

	/**
	 * Comment list for one row; getCount applies the cap, and getView colours the sender and any
	 * reply target before the text, which is passed through ExpressionUtil with a pattern.
	 */
	class MyAdapter extends BaseAdapter {
		private List<CommentBean> commentBeans = new ArrayList<CommentBean>();
		private int index;
		private ViewCallBack2 clickListener2;
		private MyZoneBean myZoneBean;

		public MyAdapter(int index,ViewCallBack2 clickListener2) {
			this.index = index;
			this.clickListener2 = clickListener2;
		}

		/**
		 * Copies the given comments into the adapter's own list, so later changes to the post's
		 * list do not show until the next bind.
		 */
		public void setData(List<CommentBean> commentBeans,
				MyZoneBean myZoneBean) {
			this.commentBeans.clear();
			this.commentBeans.addAll(commentBeans);
			this.myZoneBean = myZoneBean;
		}

		@Override
		public int getCount() {
			// The cap applies only when titleflag is true and there are more than 14 comments.
			// Example: 20 comments give 15 rows when titleflag is true and 20 when it is false; 10
			// give 10 either way.
			return !titleflag
					|| (commentBeans == null || commentBeans.size() <= 14) ? commentBeans
					.size() : 15;
		}

		@Override
		public Object getItem(int position) {
			return commentBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			final CommentBean commentBean = commentBeans.get(position);
			MycommentHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.listview_commentitem, group, false);
				holder = new MycommentHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MycommentHolder) convertView.getTag();
			}

			String name = commentBean.username;
			String content = commentBean.content;
			String str = name + content;
			// The reply layout is chosen whenever the joined name and content contain both the
			// reply marker and a full-width colon anywhere, even inside the name.
			if (str.indexOf("回复") != -1 && str.indexOf("：") != -1) {
				int colonIndex = str.indexOf("：");
				String str1 = str.substring(0, colonIndex);
				// str2 starts at the colon, so the colon is kept and printed after the coloured
				// prefix.
				String str2 = str.substring(colonIndex, str.length());
				SpannableStringBuilder style = new SpannableStringBuilder(str1);
				// Colours the sender name and the reply target. The second span begins two
				// characters after the name, which assumes content starts with the two-character
				// 回复. Example: name "A" and content "回复B：hi" give str "A回复B：hi" and colonIndex 4. The
				// spans [0,1) and [3,4) colour "A" and "B", and str2 is "：hi".
				int nameEnd = Math.min(name.length(), colonIndex);
				// The name span is clipped at the colon and skipped for an empty name, so a colon
				// inside the name cannot push the span past str1.
				if (nameEnd > 0) {
					style.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)),
							0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The target span is set only when it would be non-empty, which stops setSpan from
				// getting a start at or after its end.
				if (name.length() + 2 < colonIndex) {
					style.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)),
							name.length() + 2, colonIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.comment_items_tvName.setText(style);
				// The pattern matches "(#1" followed by two digits and ")", for example "(#123)";
				// ExpressionUtil receives the text after the colon together with this pattern.
				String zhengze = "\\(\\#1[0-9]{2}\\)";
				try {
					// If ExpressionUtil throws one of the three caught exceptions, the stack trace
					// is printed and the row shows only the coloured prefix.
					SpannableString spannableString2 = ExpressionUtil
							.getExpressionString(context, str2, zhengze);
					holder.comment_items_tvName.append(spannableString2);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			} else {
				// A plain comment shows as name plus a full-width colon; the span length is
				// name.length() + 1, so the colon is coloured too. Example: "A" becomes "A：" with
				// [0,2) coloured.
				SpannableStringBuilder style = new SpannableStringBuilder(name
						+ "：");
				style.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)),
						0, name.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.comment_items_tvName.setText(style);

				String zhengze = "\\(\\#1[0-9]{2}\\)";
				try {
					SpannableString spannableString2 = ExpressionUtil
							.getExpressionString(context, content, zhengze);
					holder.comment_items_tvName.append(spannableString2);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

		/**
		 * Extends the RecyclerView holder only for its view reference; in this ListView it is used
		 * solely as the tag of the comment view.
		 */
		class MycommentHolder extends RecyclerView.ViewHolder {

			private TextView comment_items_tvName;
			private TextView comment_items_tvContent;

			public MycommentHolder(View view) {
				super(view);
				comment_items_tvName = (TextView) view
						.findViewById(R.id.comment_items_tvName);
				comment_items_tvContent = (TextView) view
						.findViewById(R.id.comment_items_tvContent);
			}
		}
	}

	/**
	 * Photo grid for one post; it keeps the path array and post text that a tap forwards to the
	 * image pager.
	 */
	class GVAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private String[] strs;
		private xUtilsImageLoader loader;
		private String strContent;

		public GVAdapter(Context context) {
			this.context = context;
			loader = new xUtilsImageLoader(context, R.drawable.picture_default,
					R.drawable.picture_default);
		}

		/**
		 * Stores the array itself, not a copy, along with the post text used as the pager caption;
		 * the caller must call notifyDataSetChanged afterwards.
		 */
		public void setData(String[] strs, String strContent) {
			this.strs = strs;
			this.strContent = strContent;
		}

		@Override
		public int getCount() {
			return strs == null ? 0 : strs.length;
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
			MViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_photos, null);
				holder = new MViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MViewHolder) convertView.getTag();
			}

			// Null entries and any load during scrolling are skipped, leaving whatever image the
			// recycled cell already shows.
			if (strs[position] != null && !isScrolling) {
				// Thumbnail paths are made by replacing every dot with "_s.", so "p/x.jpg" becomes
				// "p/x_s.jpg"; a path with more than one dot gets the suffix at each.
				String s = strs[position].replace(".", "_s.");
				loader.display(holder.imageView, s);
			}
			// A new listener on each bind captures this cell's position, so the pager opens on the
			// tapped photo.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> arrayList = new ArrayList<String>();
					// The pager receives every photo of the post, not the thumbnails, each built
					// by putting a fixed prefix before the original path.
					for (int i = 0; i < strs.length; i++) {
						arrayList.add("http://www.photos.example/" + strs[i]);
					}
					imageBrower(position, arrayList, strContent);
				}
			});
			return convertView;
		}

		@Override
		public void onClick(View v) {
		}

		private class MViewHolder extends RecyclerView.ViewHolder {

			ImageView imageView;

			public MViewHolder(View view) {
				super(view);
				imageView = (ImageView) view.findViewById(R.id.photo);
			}

		}

	}

	/**
	 * Launches the pager with the full URL list, the index to show first and the post text, using
	 * the adapter's context to start the activity.
	 */
	protected void imageBrower(int position, ArrayList<String> urls,
			String strContent2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", strContent2);
		context.startActivity(intent);
	}
}
