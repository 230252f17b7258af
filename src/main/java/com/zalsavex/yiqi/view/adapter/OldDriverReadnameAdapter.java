/*
 * Binds a list of MyZoneBean posts into feed rows that show the avatar, name, text, photo grid,
 * praiser names, a preview of comments and a set of action buttons. notifyList refills the owned
 * list and the display flags, and getView then builds or reuses a ViewItemHolder and fills it.
 * Each holder owns three nested adapters, which it refills on every bind: GVAdapter for photos,
 * MyAdapter for comment lines and TagAdapter for praiser names. Most taps are forwarded with the
 * post and its position to ViewCallBack, and comment-line taps go to ViewCallBack2. The adapter
 * itself only opens the full comment screen and the image viewer, and builds a copy-to-clipboard
 * dialog. The titleflag set by notifyList is read by every MyAdapter to cap how many comments a
 * post shows.
 */
package com.zalsavex.yiqi.view.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.zalsavex.yiqi.TogtherCommentAllActovity;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.zalsavex.yiqi.view.NoScrollGridView;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
import com.zalsavex.yiqi.xlist.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(9)
public class OldDriverReadnameAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * The adapter owns this list, and notifyList refills it in place, so the list the caller hands
	 * in is never kept.
	 */
	private List<MyZoneBean> myZoneBeans = new ArrayList<MyZoneBean>();
	private Context context;
	private int layoutResId;
	private Activity activity;
	private ViewCallBack clickListener;
	private ViewCallBack2 clickListener2;
	/**
	 * Read by each nested MyAdapter in getCount: when true, a post shows at most three comments.
	 */
	private boolean titleflag = false;
	private String isZan = "0";
	private View view;
	/**
	 * When true, getView shows each row's date view; when false, it hides it.
	 */
	private Boolean isDate = false;
	private String qyCode;
	private xUtilsImageLoader imageLoader;

	/**
	 * Only stores its arguments and creates the avatar image loader; the list stays empty until
	 * notifyList is called.
	 */
	public OldDriverReadnameAdapter(Context context, int layoutResId, Activity activity,
			ViewCallBack clickListener, ViewCallBack2 clickListener2, boolean titleflag, String qyCode) {

		this.context = context;
		this.layoutResId = layoutResId;
		this.activity = activity;
		this.clickListener = clickListener;
		this.clickListener2 = clickListener2;
		this.titleflag = titleflag;
		this.qyCode = qyCode;
		// The avatar loader is built on the application-wide context from AppCommonUtil, not on
		// the context passed in, with img_discovery_default given for both drawable arguments.
		imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.img_discovery_default, R.drawable.img_discovery_default);

	}

	/**
	 * Copies the new posts into the owned list and stores the display flags. It does not notify
	 * the list itself, so the caller has to call notifyDataSetChanged afterwards before rows
	 * redraw with the new data or flags.
	 */
	public void notifyList(List<MyZoneBean> myNewZoneBeans, boolean titleflag, String isZan, Boolean isDate) {
		myZoneBeans.clear();
		myZoneBeans.addAll(myNewZoneBeans);
		this.titleflag = titleflag;
		this.isZan = isZan;
		this.isDate = isDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The post is captured as final so that each listener set below acts on the post bound
		// now, not on whatever the recycled row shows later.
		final MyZoneBean model = myZoneBeans.get(position);
		final ViewItemHolder holder;

		// A recycled view without a tag is treated like no view and inflated fresh, because the
		// holder is what every later step reads.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId, null);
			holder = new ViewItemHolder();
			holder.mCommentRecyclerView = (MyListView)convertView.findViewById(R.id.mycomment_recyclerview);
			holder.rlyt_comment = (RelativeLayout)convertView.findViewById(R.id.rlyt_comment);
			holder.imgHead = (CircleImageView) convertView.findViewById(R.id.imgHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.gvPhoto = (NoScrollGridView) convertView.findViewById(R.id.gv_photos);

			holder.ivAgree = (ImageView) convertView.findViewById(R.id.ivAgree);
			holder.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
			holder.ivShowAgree = (ImageView) convertView.findViewById(R.id.iv_showAgree);
			holder.ivDown = (ImageView) convertView.findViewById(R.id.ivDown);
			holder.tvAgreeShow = (TextView) convertView.findViewById(R.id.tv_showAgree);
			holder.tvDownShow = (TextView) convertView.findViewById(R.id.tvDown);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			holder.tvAgree = (TextView) convertView.findViewById(R.id.tvAgree);
			holder.tvDown = (TextView) convertView.findViewById(R.id.tvDown);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left);
			holder.norLayout = (LinearLayout) convertView.findViewById(R.id.nor);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right);
			holder.llyt_location = (LinearLayout)convertView.findViewById(R.id.llyt_location);
			holder.tv_mylocation = (TextView)convertView.findViewById(R.id.tv_mylocation);
			holder.tv_mylocation = (TextView)convertView.findViewById(R.id.tv_mylocation);
			holder.tv_scan = (TextView)convertView.findViewById(R.id.tv_scan);
			holder.ib_myzone_delete=(ImageButton)convertView.findViewById(R.id.ib_myzone_delete);
			holder.iv_message_icon = (ImageView)convertView.findViewById(R.id.iv_message_icon);
			// Each holder creates its own GVAdapter, MyAdapter and TagAdapter once and attaches
			// them to its child views; later binds of the same row only swap the data inside them.
			holder.gvadapter = new GVAdapter(context);
			holder.gvPhoto.setAdapter(holder.gvadapter);
			// The position given here is only the one the row had when first built; it is
			// overwritten on each bind that has comments.
			holder.myadapter = new MyAdapter(position,clickListener2);
			holder.mCommentRecyclerView.setAdapter(holder.myadapter);
			holder.agree_flow_layout=(FlowTagLayout)convertView.findViewById(R.id.agree_flow_layout);
			holder.tagAdapter=new TagAdapter(context);					
			holder.agree_flow_layout.setAdapter(holder.tagAdapter);
			holder.tv_text_shouqi = (TextView) convertView.findViewById(R.id.tv_text_shouqi);
			holder.iv_readname_v=(ImageView)convertView.findViewById(R.id.iv_readname_v);
			holder.tvCompany=(TextView)convertView.findViewById(R.id.tvCompany);
			holder.tv_lable_companyFriend=(TextView)convertView.findViewById(R.id.tv_lable_companyFriend);
			holder.tvDate=(TextView)convertView.findViewById(R.id.tvDate);
			holder.fenx=(LinearLayout) convertView
					.findViewById(R.id.fenx);
			holder.tv_addfollow=(TextView)convertView.findViewById(R.id.tv_addfollow);
			holder.iv_report=(ImageView)convertView.findViewById(R.id.iv_report);
			holder.iv_level  = (ImageView)convertView.findViewById(R.id.iv_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewItemHolder) convertView.getTag();
		}
		// This field holds the row bound most recently. The click callbacks below read a local
		// copy that keeps this row.
		this.view = convertView;
		final View view = convertView;

		// An empty or null headpic falls back to picture_default, so a recycled row does not keep
		// the previous user's avatar.
		if (!TextUtils.isEmpty(model.headpic)) {
			imageLoader.display(holder.imgHead, model.headpic);
		} else {
			holder.imgHead.setImageResource(R.drawable.picture_default);
		}

		// iszan picks the agree state. "1" gives the green icon with both layouts disabled, "2"
		// gives the plain icon but still disabled, and "0" gives the plain icon and enabled. Any
		// other value leaves the icon and enabled state from the row's previous bind.
		if (model.iszan.equals("1")) {
			holder.ivAgree.setImageResource(R.drawable.agree_green);
			holder.leftLayout.setEnabled(false);
			holder.norLayout.setEnabled(false);
		} else if (model.iszan.equals("2")) {
			holder.ivAgree.setImageResource(R.drawable.agree);
			holder.leftLayout.setEnabled(false);
			holder.norLayout.setEnabled(false);
		} else if (model.iszan.equals("0")) {
			holder.ivAgree.setImageResource(R.drawable.agree);
			holder.leftLayout.setEnabled(true);
			holder.norLayout.setEnabled(true);
		}

		holder.tvName.setText(model.username.trim());
		
		holder.tvAgree.setText(model.praise);
		holder.tvDown.setText(model.vomit);

		holder.tvComment.setText(model.discuss);
		// The row buttons here and below all report through clickListener.onBtnClick with the row
		// view, the post and its position; the receiver tells them apart by the clicked view v.
		holder.fenx.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) { 
						clickListener.onBtnClick(v, view, model, position);
						}
					});
		holder.iv_report.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, view, model, position);
			}
		});

		// The date shows only when the last notifyList passed isDate as true. An exception while
		// formatting is swallowed and leaves the date view as it was.
		try{
		if(isDate){
			holder.tvDate.setVisibility(View.VISIBLE);
			if(model.addtime!=null){
		holder.tvDate.setText(DateUtil.getStringDate(model.addtime));
			}
		}else{
			holder.tvDate.setVisibility(View.GONE);
		}
		}catch(Exception e){
			
		}
		
		try{
		// When ischeck is "1", the badge shows and the company line reads companyname, a slash,
		// then myduty; any other value hides both.
		if(model.ischeck.equals("1")){
			holder.iv_readname_v.setVisibility(View.VISIBLE);
			holder.tvCompany.setVisibility(View.VISIBLE);
			holder.tvCompany.setText(model.companyname + "/" + model.myduty);
						
		}else{
			holder.tvCompany.setVisibility(View.GONE);
			holder.iv_readname_v.setVisibility(View.GONE);
		}
		}catch(Exception e){
			
		}
		
		// This second final name for the holder is what the runnable and the listeners below
		// capture.
		final ViewItemHolder holder1 ;
		holder1 = holder;
		// The check is posted so that it runs after a later layout pass, when getLineCount
		// reflects the text set just below rather than the text before it. More than five lines
		// caps the view at five and shows the toggle label. Five or fewer lifts the cap to 1000
		// lines and hides the label, so a recycled row drops a cap it kept from longer text.
		holder.tvContent.post(new Runnable() {
			
			@Override
			public void run() {
				Log.i("ppap",holder1.tvContent.getLineCount()+"");
				Log.i("ppap", "高--"+holder1.tvContent.getLineHeight());
				if(holder1.tvContent.getLineCount()>5){
					holder1.tvContent.setMaxLines(5);
					holder1.tv_text_shouqi.setVisibility(View.VISIBLE);
				} else if(holder1.tvContent.getLineCount()<6){
					holder1.tvContent.setMaxLines(1000);
					holder1.tv_text_shouqi.setVisibility(View.GONE);
				}
			}
		});
		holder.tvContent.setText(model.content);
		// The toggle switches its label between the two texts it compares against. From the first
		// label it expands to 1000 lines; from the second it collapses back to five and also calls
		// onBtnClick, so only collapsing is reported. A label matching neither does nothing.
		holder.tv_text_shouqi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder1.tv_text_shouqi.getText().equals("全文")) {
					holder1.tv_text_shouqi.setText("收起");
					holder1.tvContent.setMaxLines(1000);
				} else if (holder1.tv_text_shouqi.getText().equals("收起")) {
					holder1.tv_text_shouqi.setText("全文");
					holder1.tvContent.setMaxLines(5);
					clickListener.onBtnClick(v, view, model, position);
				}
			}
		});
		// Opens TogtherCommentAllActovity for this post, passing its ids and a fixed dianp value
		// of "2".
		holder.tv_scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TogtherCommentAllActovity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ids", model.ids);
				bundle.putString("dianp", "2");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// Opens the same screen with the same extras as the tv_scan link.
		// overridePendingTransition is called on context before startActivity, so context must be
		// an Activity or the cast throws ClassCastException.
		holder.tvContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TogtherCommentAllActovity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ids", model.ids);
				bundle.putString("dianp", "2");
				intent.putExtras(bundle);
				((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				context.startActivity(intent);
			}
		});
		// Builds a TwoBtnDialog asking whether to copy the text. The positive button only
		// dismisses. The negative button dismisses, copies the text that tvContent shows at that
		// moment to the clipboard, and shows a toast.
		holder.tvContent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final TwoBtnDialog ad = new TwoBtnDialog(context);
				ad.setTitle("温馨提示");
				ad.setMessage("是否复制此内容？");
				ad.setPositiveButton("取消", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ad.dismiss();
					}
				});
				ad.setImagevisibility();
				ad.setNegativeButton("确定", new OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View arg0) {
						ad.dismiss();
						ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(holder1.tvContent.getText());
						Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
					}
				});
				// Returning true consumes the long press, so the click does not also open the
				// comments over the dialog.
				return true;
			}
			});
			// Praiser names fill the flow layout through TagAdapter only when the list is
			// non-empty; otherwise the flow layout and its icon are hidden. tvAgreeShow is hidden
			// in both cases.
			if(model.praisenames!=null&&model.praisenames.size()>0){
				holder.ivShowAgree.setVisibility(View.VISIBLE);
				holder.agree_flow_layout.setVisibility(View.VISIBLE);
				holder.tvAgreeShow.setVisibility(View.GONE);
				holder.tagAdapter.clearAndAddAll(model.praisenames);
			}else{
				holder.agree_flow_layout.setVisibility(View.GONE);
				holder.ivShowAgree.setVisibility(View.GONE);
				holder.tvAgreeShow.setVisibility(View.GONE);
			}
			holder.ib_myzone_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(v, view, model, position);
				}
			});
			// The icon, leftLayout and norLayout change at once, before any result from the
			// callback. The model is not touched, so the next bind restores the state from model.iszan.
			holder.leftLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(v, view, model, position);
					holder1.ivAgree.setImageResource(R.drawable.agree_green);
					holder1.leftLayout.setEnabled(false);
					holder1.norLayout.setEnabled(false);
				}
			});
			holder.ivAgree.setFocusable(false);
			holder.rightLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(v, view, model, position);
				}
			});
			holder.ivComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(v, view, model, position);
				}
			});
			holder.tvComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onBtnClick(v, view, model, position);
				}
			});
			try{
			// When ismain is "1", the delete button shows and the label, report icon and follow
			// view are hidden. Any other value shows report and follow, hides delete, and leaves
			// the label's visibility as the previous bind set it.
			if(model.ismain.equals("1")){
				holder.ib_myzone_delete.setVisibility(View.VISIBLE);
				holder.tv_lable_companyFriend.setVisibility(View.GONE);
				holder.iv_report.setVisibility(View.GONE);
				holder.tv_addfollow.setVisibility(View.GONE);
			}else{
				holder.iv_report.setVisibility(View.VISIBLE);
				holder.tv_addfollow.setVisibility(View.VISIBLE);

				holder.ib_myzone_delete.setVisibility(View.GONE);
			}
			}catch(Exception e){
				
			}
			
			// Any comments show the icon and the comment list, and more than three also show the
			// tv_scan link. Example: five comments with titleflag true give the icon, the link and
			// a list of three lines.
			if(model.commentBeans!=null&&model.commentBeans.size()>0){
				holder.iv_message_icon.setVisibility(View.VISIBLE);
			}else{
				holder.iv_message_icon.setVisibility(View.GONE);
			}
			if (model.commentBeans != null && model.commentBeans.size() > 3) {
				holder.tv_scan.setVisibility(View.VISIBLE);
			}else{
				holder.tv_scan.setVisibility(View.GONE);
			}
			if(model.commentBeans!=null && model.commentBeans.size()>0){
				holder.mCommentRecyclerView.setVisibility(View.VISIBLE);
				// The holder's MyAdapter was built with the position the row first had; updating
				// index here makes comment taps report the current position after the row is
				// recycled.
				holder.myadapter.index = position;
				// setData copies the comment list, so later changes to model.commentBeans are not
				// seen until the next bind.
				holder.myadapter.setData(model.commentBeans,model);
				holder.myadapter.notifyDataSetChanged();
			} else {
				holder.mCommentRecyclerView.setVisibility(View.GONE);
			}
			// The location row needs position to be both non-null and non-empty.
			if(model.position!=null&&!"".equals(model.position)){
					holder.llyt_location.setVisibility(View.VISIBLE);
					holder.tv_mylocation.setText(model.position);
			}else{
					holder.llyt_location.setVisibility(View.GONE);
			}
			// pic holds one image name or several joined by '|'. The split pattern puts the bar in
			// a character class because a bare '|' is regex alternation. Example: "a.jpg|b.jpg"
			// gives two names, "a.jpg" gives one, and null or "" leaves the array null and hides
			// the grid.
			String[] touxiang=null;
			String toux = model.pic;
			if(toux!=null&&toux.contains("|")){
				touxiang = toux.split("[|]");
			}else if(toux!=null&&!"".equals(toux)){
				touxiang =new String[]{toux};
			}
			if(touxiang==null ||touxiang.length==0){
				holder.gvPhoto.setVisibility(View.GONE);
			}else{
				holder.gvPhoto.setVisibility(View.VISIBLE);
			// The post content goes along with the names so that a tapped photo can hand it to
			// imageBrower as intro.
			holder.gvadapter.setData(touxiang,model.content);
			holder.gvadapter.notifyDataSetChanged();				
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
		return myZoneBeans == null ? 0 : myZoneBeans.size();
	}

	/**
	 * Caches the child views of one row so that rebinding skips findViewById, and owns that row's
	 * three nested adapters.
	 */
	class ViewItemHolder {
		CircleImageView imgHead;
		TextView tvName;
		TextView tvContent;
		TextView tv_addfollow;
		TextView tvDate;
		Button btn_send;
		NoScrollGridView gvPhoto;

		ImageView ivAgree, ivComment;
		TextView tv_showAgree2, tv_showSpit2;

		ImageView ivShowAgree;
		ImageView ivDown, iv_report,iv_readname_v,iv_level;

		TextView tvComment, tvDownShow;

		TextView tvAgree, tvDown, tvAgreeShow;
		LinearLayout llyt_location;
		TextView tv_mylocation,tv_scan;
		LinearLayout fenx;
		LinearLayout leftLayout, rightLayout, norLayout;
		FlowTagLayout agree_flow_layout;
		TagAdapter tagAdapter;
		MyAdapter myadapter;
		CircleImageView userHead;
		GVAdapter gvadapter;
		TextView tvCompany;
		TextView tv_lable_companyFriend;
		TextView tv_text_shouqi;
		MyListView mCommentRecyclerView;
		RelativeLayout rlyt_comment;
		ImageButton ib_myzone_delete;
		ImageView iv_message_icon;
	}

	/**
	 * Feeds one row's photo grid from an array of image names: getView loads a smaller variant of
	 * each, and a tap opens the whole set in the image viewer.
	 */
	class GVAdapter extends BaseAdapter implements OnClickListener {
		private Context context;
		private String[] strs;
		private String strContent;
		private xUtilsImageLoader loader;
		public GVAdapter(Context context) {
			this.context = context;
			loader = new xUtilsImageLoader(context, R.drawable.picture_default, R.drawable.picture_default);
		}

		/**
		 * Stores the array itself, not a copy; the caller calls notifyDataSetChanged afterwards.
		 */
		public void setData(String[] strs,String strContent) {
			this.strs = strs;
			this.strContent=strContent;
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
			if (convertView == null || convertView.getTag() == null) {
				convertView = (LayoutInflater.from(context).inflate(R.layout.item_my_photos, null));
				holder = new MViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.photo);
				convertView.setTag(holder);
			} else {
				holder = (MViewHolder) convertView.getTag();
			}

			// The small image name is made by replacing every '.' with '_s.', so "a.jpg" loads
			// "a_s.jpg". An empty name shows picture_default.
			if (!TextUtils.isEmpty(strs[position])) {
				loader.display(holder.imageView, strs[position].replace(".", "_s."));
			} else {
				holder.imageView.setImageResource(R.drawable.picture_default);
			}

			// On a tap, each name in strs becomes a full address by prefixing a fixed base, and
			// the viewer opens at the tapped index with strContent as intro. strs is read at tap
			// time, so it is the array set by the latest setData.
			holder.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> arrayList = new ArrayList<String>();
					for (int i = 0; i < strs.length; i++) {
						arrayList.add("http://www.images.example/" + strs[i]);
					}
					imageBrower(position, arrayList,strContent);
				}
			});
			return convertView;
		}

		private class MViewHolder {
			ImageView imageView;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Lists the comments of one post inside the row. Each comment becomes a single spannable line:
	 * a green name part, then the content passed through ExpressionUtil.
	 */
	class MyAdapter extends BaseAdapter {
		private List<CommentBean> commentBeans = new ArrayList<CommentBean>();
		private MyZoneBean myZoneBean;
		/**
		 * The outer row position that is reported to ViewCallBack2; the outer getView rewrites it
		 * on each bind.
		 */
		private int index;
		private  ViewCallBack2 clickListener2;
		
		public MyAdapter(int index,ViewCallBack2 clickListener2) {
			this.index = index;
			this.clickListener2 = clickListener2;
		}
		/**
		 * The comments are copied into this adapter's own list, and myZoneBean is the post they
		 * belong to.
		 */
		public  void setData(List<CommentBean> commentBeans,MyZoneBean myZoneBean){
			this.commentBeans.clear();
			this.commentBeans.addAll(commentBeans);
			this.myZoneBean = myZoneBean;
		}
		@Override
		public int getCount() {
			// titleflag is the outer adapter's field and is read on each call. Example: with six
			// comments this returns 3 when titleflag is true and 6 when it is false.
			return (titleflag && commentBeans != null && commentBeans.size() > 3) ? 3 : commentBeans.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
				final CommentBean commentBean = commentBeans.get(position);
			MycommentHolder holder;
			// Only a null convertView is inflated; a reused view must carry the MycommentHolder
			// tag set here.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_commentitem, parent, false);
				holder = new MycommentHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (MycommentHolder)convertView.getTag();
			}
			
			final String name = commentBean.username;
			String content = commentBean.content;
			String str =name+content;
			// The reply form applies when the joined name and content contain both the reply
			// marker and the full-width colon. Example: name "Tom" and content "回复Ann：hi" join to
			// "Tom回复Ann：hi", so colonIndex is 8, str1 is "Tom回复Ann：" and str2 is "hi".
			if (str.indexOf("回复") != -1 && str.indexOf("：") != -1) {
				int colonIndex = str.indexOf("：");
				String str1 = str.substring(0, colonIndex+1);
				String str2 = str.substring(colonIndex+1, str.length());
				SpannableStringBuilder style = new SpannableStringBuilder(str1);
				// For that example, min(3, 9) = 3 colors "Tom". The second span starts two
				// characters past the name, skipping the marker, and runs to index 9, so
				// characters 5 to 8 color "Ann：". It is only set when that range is non-empty.
				int nameEnd = Math.min(name.length(), colonIndex+1);
				if (nameEnd > 0) {
					style.setSpan(new ForegroundColorSpan(Color.rgb(0x8d, 0xc3, 0)), 0,
							nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				if (name.length()+2 < colonIndex+1) {
					style.setSpan(new ForegroundColorSpan(Color.rgb(0x8d, 0xc3, 0)), name
							.length()+2, colonIndex+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.comment_items_tvName.setText(style);
			
				// The pattern matches text such as "(#123)": an opening bracket, '#', the digit 1
				// and two more digits, then a closing bracket.
				String zhengze = "\\(\\#1[0-9]{2}\\)"; // 正则表达式，用来判断消息内是否有表情

				// Only the part after the colon goes through ExpressionUtil. If it throws one of
				// the caught exceptions, nothing is appended and the line shows only the green
				// prefix.
				try {
					SpannableString spannableString = ExpressionUtil.getExpressionString(context, str2, zhengze);
					holder.comment_items_tvName.append(spannableString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			} else {
				// For a plain comment, the span covers the name plus the appended colon,
				// name.length()+1 characters, so "Tom" colors "Tom：".
				SpannableStringBuilder style = new SpannableStringBuilder(name+"：");
				style.setSpan(new ForegroundColorSpan(Color.rgb(0x8d, 0xc3, 0)), 0, name
						.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.comment_items_tvName.setText(style);
				String zhengze = "\\(\\#1[0-9]{2}\\)"; // 正则表达式，用来判断消息内是否有表情

				try {
					SpannableString spannableString = ExpressionUtil.getExpressionString(context, content, zhengze);
					holder.comment_items_tvName.append(spannableString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
	
			// A tap goes to ViewCallBack2 with the comment, the post set in setData and index.
			holder.comment_items_tvName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 clickListener2.onBtnClick(v, view, commentBean,myZoneBean,index);
					 Log.i("code","adapter点击执行");
					 Log.i("code","adapter个人"+CacheManager.instance().getUserBean().getCode());
					 Log.i("code", "adapter传值"+commentBean.code);
				}
			});
			return convertView;
		}
		
		/**
		 * Serves as the tag on each comment line; the name and the content are both written into
		 * comment_items_tvName.
		 */
		class MycommentHolder extends RecyclerView.ViewHolder {
			private TextView comment_items_tvName;
		    private TextView comment_items_tvContent;
			public MycommentHolder(View view) {
				super(view);
				comment_items_tvName = (TextView)view.findViewById(R.id.comment_items_tvName);
				comment_items_tvContent = (TextView)view.findViewById(R.id.comment_items_tvContent);
			}
		}
	}
	/**
	 * Feeds the praise flow layout with TuzanBean names. Each entry after the first is prefixed
	 * with a full-width comma, so three names show as "A", "，B" and "，C" and read as one list.
	 * getView inflates a new view on every call and ignores convertView.
	 */
	class TagAdapter extends BaseAdapter {

		private final List<TuzanBean> mDataList = new ArrayList<TuzanBean>();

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
			View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item,
					null);
			TextView textview = (TextView) view.findViewById(R.id.tv_tag);
			TuzanBean b = mDataList.get(position);
			if (position > 0) {
				textview.setText("，" + b.username);
			} else if (position == 0) {
				textview.setText(b.username);
			}
			return view;
		}

		public void onlyAddAll(List<TuzanBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Replaces the contents and notifies, so the outer getView needs only this one call to
		 * refresh the praise names.
		 */
		public void clearAndAddAll(List<TuzanBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}

	/**
	 * Behaves the same as TagAdapter but keeps its own separate list.
	 */
	class TagAdapter2 extends BaseAdapter {

		private final List<TuzanBean> mDataList = new ArrayList<TuzanBean>();

		private final Context mContext;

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
			View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item,
					null);
			TextView textview = (TextView) view.findViewById(R.id.tv_tag);
			TuzanBean b = mDataList.get(position);
			if (position > 0) {
				textview.setText("，" + b.username);
			} else if (position == 0) {
				textview.setText(b.username);
			}
			return view;
		}

		public void onlyAddAll(List<TuzanBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		public void clearAndAddAll(List<TuzanBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}

	/**
	 * Starts ImagePagerActivity with the full address list under image_urls, the start index under
	 * image_index and intro under txt_instruct.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,String intro) {
		Intent intent = new Intent(context, ImagePagerActivity.class);

		intent.putExtra("image_urls", urls2);

		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", intro);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}
}
