/*
 * Shows wish detail entries, each row carrying a commenter's head picture, name and content, with
 * a nested list of replies below. The outer adapter binds WishDetailBean items, and each inflated
 * row owns its own MyAdapter. That adapter is set on the row's MyListView once and then refilled
 * from the bean's talksBeans on every bind. MyAdapter renders each reply as the name followed by
 * the contents in one TextView, with the name coloured according to the reply's types.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.discovery.WishDetailBean;
import com.zalsavex.yiqi.modul.discovery.WishDetailTalksBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
import com.zalsavex.yiqi.xlist.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class WishDetailAdapter extends BaseAdapter {
	private Context context;
	private xUtilsImageLoader imageLoader;
	private List<WishDetailBean> wishDetailBeans = new ArrayList<WishDetailBean>();

	public WishDetailAdapter(Context context) {
		super();
		this.context = context;
		// Images load through xUtilsImageLoader, built with AppCommonUtil.getContext() rather than
		// the adapter's context and with img_discovery_default for both drawable arguments.
		imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.img_discovery_default, R.drawable.img_discovery_default);
	}

	/**
	 * Copies the given beans into the adapter's own list; the caller's list object is not kept.
	 */
	public void notifyList(List<WishDetailBean> wishDetailBeans) {
		this.wishDetailBeans.clear();
		this.wishDetailBeans.addAll(wishDetailBeans);
	}

	@Override
	public int getCount() {
		return wishDetailBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return wishDetailBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a holder tag is inflated again, which also gives it a fresh
		// nested adapter.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wish_detail, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_headpic = (CircleImageView) convertView.findViewById(R.id.iv_headpic);
			viewHolder.tv_wish_detail_talk_username = (TextView) convertView.findViewById(R.id.tv_wish_detail_talk_username);
			viewHolder.tv_wish_detail_talk_content = (TextView) convertView.findViewById(R.id.tv_wish_detail_talk_content);
			viewHolder.mycomment_recyclerview = (MyListView) convertView.findViewById(R.id.mycomment_recyclerview);
			// The nested adapter is created once per inflated row and follows the view through
			// recycling, so the position passed here is the row's first position, not the one it
			// later shows.
			viewHolder.myadapter = new MyAdapter(position);
			viewHolder.mycomment_recyclerview.setAdapter(viewHolder.myadapter);
			viewHolder.rlyt_comment = (RelativeLayout) convertView.findViewById(R.id.rlyt_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final WishDetailBean bean = wishDetailBeans.get(position);
		viewHolder.tv_wish_detail_talk_username.setText(bean.username);
		viewHolder.tv_wish_detail_talk_content.setText(bean.contents);
		imageLoader.display(viewHolder.iv_headpic, bean.headpic);
		// talksBeans must not be null. With replies, the section is shown and the nested adapter
		// refilled. With none, it is hidden, and the nested adapter keeps, unseen, the replies of
		// the row this view showed before.
		if (bean.talksBeans.size() != 0) {
			viewHolder.rlyt_comment.setVisibility(View.VISIBLE);
			viewHolder.myadapter.setData(bean.talksBeans);
			viewHolder.myadapter.notifyDataSetChanged();
		}else {
			viewHolder.rlyt_comment.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView iv_headpic;
		TextView tv_wish_detail_talk_username;
		TextView tv_wish_detail_talk_content;
		MyListView mycomment_recyclerview;
		RelativeLayout rlyt_comment;
		MyAdapter myadapter;
	}

	/**
	 * Adapter for one row's replies; setData replaces its data wholesale.
	 */
	class MyAdapter extends BaseAdapter {
		private List<WishDetailTalksBean> commentBeans = new ArrayList<WishDetailTalksBean>();
		private int index;

		public MyAdapter(int index) {
			this.index = index;
		}

		public void setData(List<WishDetailTalksBean> commentBeans) {
			this.commentBeans.clear();
			this.commentBeans.addAll(commentBeans);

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
			// Every reply reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MycommentHolder holder;
			WishDetailTalksBean commentBean = commentBeans.get(position);
			// Unlike the outer adapter, recycled views here are reused whenever they are non-null,
			// and inflation passes the parent with attachToRoot false so the layout's params are
			// kept.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_wish_detail_talk, parent, false);
				holder = new MycommentHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MycommentHolder) convertView.getTag();
			}
			String name = commentBean.username;
			String content = commentBean.contents;
			// The name and contents are joined with no separator: name "Li" and contents "ok" give
			// "Liok", and the colour span covers indices 0 to 2, the name only. A null name
			// becomes "null" in the text but then fails at name.length().
			String text = name + content;
			// A types of "1" colours the name black and any other value colours it rgb(141, 195,
			// 0); a null types throws.
			if (commentBean.types.equals("1")) {
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 0)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.comment_items_tvContent.setText(style);
			}else {
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.comment_items_tvContent.setText(style);
			}
			return convertView;
		}

		/**
		 * Extends the outer ViewHolder and so inherits its fields, but only
		 * comment_items_tvContent is set and used.
		 */
		class MycommentHolder extends ViewHolder {
			private TextView comment_items_tvContent;

			public MycommentHolder(View view) {
				super();
				comment_items_tvContent = (TextView) view.findViewById(R.id.comment_items_tvContent);
			}
		}
	}
}
