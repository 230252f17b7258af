/*
 * Binds a list of posts (MyZoneBean) into rows that show the author, text folded at five lines, a
 * photo grid, a strip of praiser heads and a nested comment list. notifyList replaces the data and
 * titleflag but does not redraw, so the caller must follow it with notifyDataSetChanged.
 * notifyScrolling sets the flag that getView and GVAdapter check before loading images. Most taps
 * in a row are forwarded to clickListener with the row view, the bean and the position, while
 * comment taps reach clickListener2 through the nested MyAdapter. Each inflated row keeps its own
 * GVAdapter, TZAdapter and MyAdapter, and every bind refills them.
 */
package com.zalsavex.yiqi.view.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.FollowListActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherCommentAllActovity;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.bean.TuzanBean;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
import com.zalsavex.yiqi.view.FlowTagLayout;
import com.zalsavex.yiqi.view.NoScrollGridView;
import com.zalsavex.yiqi.view.dialog.TwoBtnDialog;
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

/**
 * The class-level onClick is empty; every real listener is attached per view inside getView.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AnonymousAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Owned by the adapter. notifyList copies entries into it, so later changes to the caller's
	 * list are not seen until the next notifyList.
	 */
	private List<MyZoneBean> myZoneBeans= new ArrayList<MyZoneBean>();
	private Context context;
	private Activity activity;
	private ViewCallBack clickListener;
	private ViewCallBack2 clickListener2;
	private xUtilsImageLoader imageLoader;
	/**
	 * Read by MyAdapter.getCount: when true, each post's comment list is capped at 15 rows.
	 */
	private boolean titleflag=false;
	/**
	 * While true, getView skips the head picture and GVAdapter skips photos, so a recycled view
	 * keeps whatever image it already showed.
	 */
	private boolean isScrolling=false;
	public void notifyList(List<MyZoneBean> myNewZoneBeans,boolean titleflag,String isZan) {
		// Clearing and refilling the same list, rather than swapping references, keeps getItem and
		// getCount on the same object.
		myZoneBeans.clear();
		myZoneBeans.addAll(myNewZoneBeans);
		this.titleflag=titleflag;
	}

	public void notifyScrolling(boolean isScrolling) {
		// Only records the flag. Rows already on screen are not redrawn, so their images load only
		// when they are bound again.
		this.isScrolling=isScrolling;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position must lie in 0..getCount()-1, or get throws.
		final MyZoneBean model = myZoneBeans.get(position);
		ViewItemHolder viewItemHolder = null;
		// A recycled view without a tag is treated as fresh, so the holder cast in the else branch
		// always finds a ViewItemHolder.
		if (convertView == null
				|| convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					layoutResId, null);
			viewItemHolder = new ViewItemHolder();
			viewItemHolder.mCommentRecyclerView=(MyListView) convertView.findViewById(R.id.mycomment_recyclerview);
			viewItemHolder.rlyt_comment=(RelativeLayout) convertView.findViewById(R.id.rlyt_comment);
			viewItemHolder.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			 viewItemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewItemHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			viewItemHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			viewItemHolder.gvPhoto = (NoScrollGridView) convertView
					.findViewById(R.id.gv_photos);
			viewItemHolder.gvTuzan = (GridView) convertView
					.findViewById(R.id.gv_tuzan);
			viewItemHolder.ivAgree = (ImageView) convertView.findViewById(R.id.ivAgree);
			viewItemHolder.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
			viewItemHolder.ivShowAgree = (ImageView) convertView.findViewById(R.id.iv_showAgree);
			viewItemHolder.ivDown = (ImageView) convertView.findViewById(R.id.ivDown);
			viewItemHolder.tvDownShow = (TextView) convertView.findViewById(R.id.tvDown);
			viewItemHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			viewItemHolder.tvAgree = (TextView) convertView.findViewById(R.id.tvAgree);
			viewItemHolder.tvDown = (TextView) convertView.findViewById(R.id.tvDown);
			viewItemHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left);
			viewItemHolder.norLayout = (LinearLayout) convertView.findViewById(R.id.nor);
			viewItemHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right);
			viewItemHolder.llyt_location = (LinearLayout) convertView.findViewById(R.id.llyt_location);
			viewItemHolder.tv_mylocation = (TextView) convertView.findViewById(R.id.tv_mylocation);
			viewItemHolder.tv_mylocation = (TextView) convertView.findViewById(R.id.tv_mylocation);
			viewItemHolder.tv_scan = (TextView) convertView.findViewById(R.id.tv_scan);
			viewItemHolder.ib_myzone_delete=(ImageButton) convertView.findViewById(R.id.ib_myzone_delete);
			viewItemHolder.iv_message_icon = (ImageView) convertView.findViewById(R.id.iv_message_icon);
			// Child adapters are created once per inflated row and reused on every rebind.
			// MyAdapter's constructor position is overwritten on each bind that has comments.
			viewItemHolder.gvadapter = new GVAdapter(context);//GVAdapter是下面自己写的修饰gridview中图片
			viewItemHolder.gvPhoto.setAdapter(viewItemHolder.gvadapter);
			viewItemHolder.tzadapter = new TZAdapter(context);
			viewItemHolder.gvTuzan.setAdapter(viewItemHolder.tzadapter);
			viewItemHolder.myadapter = new MyAdapter(position, clickListener2);
			viewItemHolder.mCommentRecyclerView.setAdapter(viewItemHolder.myadapter);
			viewItemHolder.agree_flow_layout = (FlowTagLayout) convertView.findViewById(R.id.agree_flow_layout);
			viewItemHolder.tv_text_shouqi = (TextView) convertView.findViewById(R.id.tv_text_shouqi);
			viewItemHolder.fenx =(LinearLayout)convertView.findViewById(R.id.fenx);
			viewItemHolder.rlyt_praise=(RelativeLayout)convertView.findViewById(R.id.rlyt_praise);
			convertView.setTag(viewItemHolder);
		} else {
			viewItemHolder = (ViewItemHolder) convertView
					.getTag();
		}
		// MyAdapter's comment clicks pass this field, so they receive whichever row getView bound
		// most recently.
		this.view=convertView;
		// Local final copy captured by this row's listeners, so each of them reports its own row.
		final View view=convertView;
		try {
			// When the post's headpic equals the cached user's headpic, the user's nickpic is
			// shown instead. Any exception is swallowed, which leaves the recycled image in place.
			if (model.headpic != null && !isScrolling) {
					String head=CacheManager.instance().getUserBean().getHeadpic();
				    if (model.headpic.equals(head)) {
						imageLoader.display(viewItemHolder.imgHead,
					    			 CacheManager.instance().getUserBean().getNickpic());
					} else {
						imageLoader.display(viewItemHolder.imgHead, model.headpic);
					}
			}
		} catch (Exception e) {
		}
		//分享
		viewItemHolder.fenx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, view, model,
						position);


			}
		});
		// "1" shows the praised icon and locks both choices, "2" shows the plain icon but still
		// locks them, and "0" unlocks them. Any other value changes nothing, so the row keeps the
		// icon and enabled state of its previous bind.
		if(model.iszan.equals("1")){
			 viewItemHolder.ivAgree.setImageResource(R.drawable.agree_green);
			 viewItemHolder.leftLayout.setEnabled(false);
			 viewItemHolder.norLayout.setEnabled(false);
		}else if(model.iszan.equals("2")){
			 viewItemHolder.ivAgree.setImageResource(R.drawable.agree);
			 viewItemHolder.leftLayout.setEnabled(false);
			 viewItemHolder.norLayout.setEnabled(false);
		}else if(model.iszan.equals("0")){
			 viewItemHolder.ivAgree.setImageResource(R.drawable.agree);
			 viewItemHolder.leftLayout.setEnabled(true);
			 viewItemHolder.norLayout.setEnabled(true);
		}
		try {
			// The current user's own posts show the cached nickname rather than the stored
			// username.
			if (model.username.equals(CacheManager.instance().getUserBean().getUsername())) {
				viewItemHolder.tvName.setText(CacheManager.instance().getUserBean().getNickname());
			}else{
				viewItemHolder.tvName.setText(model.username);
			}
		} catch (Exception e) {
		}
		viewItemHolder.tvAgree.setText(model.praise);
		viewItemHolder.tvDown.setText(model.vomit);
		viewItemHolder.tvComment.setText(model.discuss);
		
		try {
			// ismain "1" marks the viewer's own post. Exceptions here are swallowed and leave the
			// previous visibility.
			if(model.ismain.equals("1")){
				viewItemHolder.ib_myzone_delete.setVisibility(View.VISIBLE);//当发表人是本人时，删除按钮显示
			}else{
				viewItemHolder.ib_myzone_delete.setVisibility(View.GONE);//其他发表人时，删除按钮隐藏
			}
		} catch (Exception e1) {
		}
		   final ViewItemHolder holder=viewItemHolder;
		    // post defers the check until after layout, when the text set below has been measured,
		    // so getLineCount reflects this bind's content. For example, 7 lines are capped to 5
		    // and the toggle shows "全文", while 4 lines get a 1000-line limit and the toggle is
		    // hidden.
		    viewItemHolder.tvContent.post(new Runnable() {
				
				@Override
				public void run() {
					int lineHeight=0;
		    	    Log.i("ppap", holder.tvContent.getLineCount()+"");
				  	lineHeight=holder.tvContent.getLineHeight();
				  	Log.i("ppap", "高--"+lineHeight);
					if(holder.tvContent.getLineCount()>5){
						holder.tvContent.setMaxLines(5);
						holder.tv_text_shouqi.setText("全文");
						holder.tv_text_shouqi.setVisibility(View.VISIBLE);
					}else if(holder.tvContent.getLineCount()<6){
						holder.tvContent.setMaxLines(1000);
						holder.tv_text_shouqi.setVisibility(View.GONE);
					}
				}
			});
			viewItemHolder.tvContent.setText(model.content);
		
			//收起全文进行
		    viewItemHolder.tv_text_shouqi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle's state is read from its own text. "全文" expands to 1000 lines, and
				// "收起" folds back to 5 and also reports the tap to clickListener.
				if(holder.tv_text_shouqi.getText().equals("全文")){
					holder.tv_text_shouqi.setText("收起");
					holder.tvContent.setMaxLines(1000);
				}else if(holder.tv_text_shouqi.getText().equals("收起")){
					holder.tv_text_shouqi.setText("全文");
					holder.tvContent.setMaxLines(5);
					clickListener.onBtnClick(v, view, model, position);
				}
			 }
		  });
		//查看所有评论进行
		viewItemHolder.tv_scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full-comment page for this post's ids with dianp "2".
				Intent intent=new Intent(context,TogtherCommentAllActovity.class);
				Bundle bundle=new Bundle();
				bundle.putString("ids", model.ids);
				bundle.putString("dianp", "2");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		//查看文本时跳转进行
		viewItemHolder.tvContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same page with an extra nick "1". The cast to Activity requires context to be an
				// Activity.
				Intent intent=new Intent(context,TogtherCommentAllActovity.class);
				Bundle bundle=new Bundle();
				bundle.putString("ids", model.ids);
				bundle.putString("dianp", "2");
				bundle.putString("nick", "1");
				intent.putExtras(bundle);
				((Activity)context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				context.startActivity(intent);
			}
		});
		//文本长按进行
		viewItemHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The button labelled 取消 only dismisses, and the button labelled 确定 copies the
				// text.
				final TwoBtnDialog ad=new TwoBtnDialog(context);
				ad.setTitle("温馨提示");
				ad.setMessage("是否复制此内容？");
				ad.setPositiveButton("取消", new OnClickListener(){  
                    
	                @Override  
	                public void onClick(View v) {  
	                	ad.dismiss();
	                }  
	                  
	            });
				ad.setImagevisibility();
				ad.setNegativeButton("确定",new OnClickListener(){  
                    
	                @Override  
	                public void onClick(View v) {  
	                	ad.dismiss();
	                	// The text comes from the row's TextView, so it includes any spans, not
	                	// just model.content.
	                	ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	                    cmb.setText(holder.tvContent.getText());
	                    Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
	                }  
	                  
	            });
				// Returning true consumes the long press, so the click listener on tvContent does
				// not also fire.
				return true;
			}
		});
		//删除当前内容时进行
		viewItemHolder.ib_myzone_delete.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				clickListener.onBtnClick(v, view, model,
						 position);
			}
		});
		// 设置赞的点击监听
		viewItemHolder.leftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, view, model,
						 position);
				// The praised look is applied right away without waiting for the callback, and
				// both choices are locked. norLayout's listener locks leftLayout, so only one of
				// the two can be chosen per bind.
				holder.ivAgree.setImageResource(R.drawable.agree_green);
				holder.leftLayout.setEnabled(false);
				holder.norLayout.setEnabled(false);
			}
		});
		// Keeps the icon from taking focus inside the clickable layout.
		viewItemHolder.ivAgree.setFocusable(false);
		// 设置踩的点击监听
		viewItemHolder.rightLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dislike is only forwarded: no local icon or lock change.
				clickListener.onBtnClick(v, view, model,
						 position);
			}
		});
		viewItemHolder.norLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locks only leftLayout. norLayout itself stays enabled until the next bind resets
				// it from iszan.
				clickListener.onBtnClick(v, view, model,
						position);
				holder.leftLayout.setEnabled(false);
			}
		});
		viewItemHolder.ivComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, view, model,
						position);
			}
		});
		viewItemHolder.tvComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onBtnClick(v, view, model,
						position);
			}
		});
		if(model.commentBeans!=null&&model.commentBeans.size()>0){
			viewItemHolder.iv_message_icon.setVisibility(View.VISIBLE);
		}else{
			viewItemHolder.iv_message_icon.setVisibility(View.GONE);
		}
		// The link to all comments appears beyond 14 comments, matching the 15-row cap in
		// MyAdapter.getCount. With 20 comments the link shows, and the list shows 15 if titleflag
		// is set. With exactly 15, the link shows and all 15 rows are listed.
		if(model.commentBeans!=null&&model.commentBeans.size()>14){
			viewItemHolder.tv_scan.setVisibility(View.VISIBLE);
		}else{
			viewItemHolder.tv_scan.setVisibility(View.GONE);
		}
		if(model.commentBeans!=null&&model.commentBeans.size()>0){
			viewItemHolder.mCommentRecyclerView.setVisibility(View.VISIBLE);
			// Refreshes index so comment callbacks report this row's position even if the row was
			// first inflated for another one.
			viewItemHolder.myadapter.index=position;
			viewItemHolder.myadapter.setData(model.commentBeans, model);
			viewItemHolder.myadapter.notifyDataSetChanged();
		}else{
			viewItemHolder.mCommentRecyclerView.setVisibility(View.GONE);
		}
		// A null or empty position hides the location line.
		if(model.position==null||"".equals(model.position)){
			viewItemHolder.llyt_location.setVisibility(View.GONE);
		}else{
			viewItemHolder.llyt_location.setVisibility(View.VISIBLE);
			viewItemHolder.tv_mylocation.setText(model.position);
		}
		// pic holds "|"-separated names. The split uses a character class because a bare | is
		// regex alternation. "a.jpg|b.jpg" gives two entries and "a.jpg" gives one. A lone "|"
		// gives an empty array, because split drops trailing empty strings, and the grid is
		// hidden.
		String[] strs = null;
		if (model.pic != null&& model.pic.contains("|")){
			strs = model.pic.split("[|]");
		}else if (model.pic != null && !"".equals(model.pic)) {
				strs = new String[] {model.pic };
		}
		if (strs ==null ||strs.length==0) {
			viewItemHolder.gvPhoto.setVisibility(View.GONE);
		} else {
			viewItemHolder.gvPhoto.setVisibility(View.VISIBLE);
			viewItemHolder.gvadapter.setData(strs,model.content);
			viewItemHolder.gvadapter.notifyDataSetChanged();
		}
		// Only head pictures are passed on, and TZAdapter ignores the second argument.
		if(model.praisenames!=null&&model.praisenames.size()>0){
			ArrayList<String> tzList=new ArrayList<String>();
			for (int i = 0; i < model.praisenames.size(); i++) {
				tzList.add(model.praisenames.get(i).headpic);
			}
			viewItemHolder.gvTuzan.setVisibility(View.VISIBLE);
			viewItemHolder.tzadapter.setData(tzList, "");
			viewItemHolder.tzadapter.notifyDataSetChanged();
		}else{
			viewItemHolder.gvTuzan.setVisibility(View.GONE);
		}
		// Any cell, including the trailing "all" cell, opens the follow list. The title is the
		// praiser count, read from myZoneBeans at click time with the captured position.
		viewItemHolder.gvTuzan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view2,
					int position2, long id) {
				Intent intent=new Intent(context,FollowListActivity.class);
				intent.putExtra("type", "3");
				intent.putExtra("did", model.ids);
				intent.putExtra("nick", "1");
				intent.putExtra("title", myZoneBeans.get(position).praisenames.size()+"");
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Stored as the row's tag so rebinding skips findViewById. Only fields assigned in getView are
	 * usable.
	 */
	class ViewItemHolder {
		TextView tvName;
		TextView tvDate;
		TextView tvContent;
		NoScrollGridView gvPhoto;
		GridView gvTuzan;
		CircleImageView imgHead;
		ImageView ivAgree,ivShowAgree;
		ImageView ivDown,ivComment;
		TextView tvDownShow;
		TextView tvAgree,tvDown,tvComment;
		TextView tv_showAgree2,tv_showSpit2;
		LinearLayout leftLayout,norLayout,rightLayout;
		LinearLayout llyt_location;
		TextView tv_mylocation;
		TextView tv_scan,tv_text_shouqi;
		LinearLayout fenx;
		ImageButton ib_myzone_delete;
		GVAdapter gvadapter;
		TZAdapter tzadapter;
		ImageView iv_message_icon;
		Button btn_send;
		RelativeLayout rlyt_comment,rlyt_praise;
		MyListView mCommentRecyclerView;
		MyAdapter myadapter;
		TagAdapter tagAdapter;
		FlowTagLayout agree_flow_layout;
		CircleImageView userHead;
	}

	private View view;
	/**
	 * Row layout to inflate. It must contain every id looked up in getView.
	 */
	private int layoutResId;

	public AnonymousAdapter(Context context, int layoutResId,
			Activity activity,
			ViewCallBack clickListener, ViewCallBack2 clickListener2,boolean titleflag,String qyCode) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.activity = activity;
		this.clickListener = clickListener;
		this.clickListener2 = clickListener2;
		this.titleflag=titleflag;
		// Uses the application context from AppCommonUtil, with the same default drawable passed
		// for both image arguments.
		imageLoader=new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.img_discovery_default, R.drawable.img_discovery_default);
	}

	@Override
	public Object getItem(int position) {
		return myZoneBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
			// Guards against a null list, although the field is initialised and never reassigned.
			return myZoneBeans == null ? 0 : myZoneBeans.size();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Photo grid of one post. Cells show thumbnails, and tapping one opens the full-size viewer.
	 */
	class GVAdapter extends BaseAdapter implements View.OnClickListener {
		private String[] strs;
		private String strContent;
		private Context context;
		private xUtilsImageLoader loader;

		public GVAdapter(Context context) {
			this.context = context;
			loader = new xUtilsImageLoader(context,
					R.drawable.picture_default, R.drawable.picture_default);
		}

		public void setData(String[] strs,String strContent) {
			// Keeps the array reference without copying it, so the click handler reads the array
			// set by the latest bind.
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

			// Every "." is replaced with "_s." to get the thumbnail name. "img/a.jpg" becomes
			// "img/a_s.jpg", and "a.b.jpg" becomes "a_s.b_s.jpg".
			if (strs[position] != null && !isScrolling) {
				loader.display(holder.imageView,
						strs[position].replace(".", "_s."));
			}
			// A tap builds full URLs for all photos by prefixing each name with a fixed host, then
			// opens the viewer at the tapped index with the post text.
			holder.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls2=new ArrayList<String>();
					for(int i=0;i<strs.length;i++){
						urls2.add("http://www.img-host.example/"+strs[i]);
					}
					imageBrower(position,urls2,strContent);
				}
			});
			return convertView;
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Extends RecyclerView.ViewHolder only to hold the looked-up view. It is used as a tag.
		 */
		private class MViewHolder extends ViewHolder {
			ImageView imageView;
			public MViewHolder(View view) {
				super(view);
				imageView = (ImageView) view.findViewById(R.id.photo);
			}
		}
	}
	/**
	 * Strip of praiser heads, followed by one trailing cell that shows img_list_all.
	 */
	class TZAdapter extends BaseAdapter {
		private ArrayList<String> strs;
		private Context context;
		private DisplayImageOptions options;
		private ImageLoader tzimageLoader;

		public TZAdapter(Context context) {
			this.context = context;
			// Runs once per inflated row and configures the shared ImageLoader singleton. options
			// and tzimageLoader are built here, but getView draws heads through the outer
			// adapter's imageLoader.
			initImageLoader(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.picture_default).showImageForEmptyUri(R.drawable.picture_default).showImageOnFail(R.drawable.picture_default)
					.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(500)).displayer(new RoundedBitmapDisplayer(180)).bitmapConfig(Bitmap.Config.ALPHA_8)
					.build();
			tzimageLoader = ImageLoader.getInstance();
		}

		public void setData(ArrayList<String> strs,String strContent) {
			this.strs = strs;
		}

		@Override
		public int getCount() {
			// Up to six heads give size+1 cells, with the last one the "all" cell. Seven or more
			// give exactly 7 cells. For example, 3 heads give 4 cells (0–2 heads, 3 all), and 10
			// heads give 7 cells (0–5 heads, 6 all). A null list gives 0.
			int count = 0;
			if (strs != null) {
				if (strs.size() > 6) {
					count=7;
				} else {
					count=strs.size()+1;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return strs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MViewHolder holder;
			if (convertView != null
					&& convertView.getTag() != null) {
				holder = (MViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_mytuzan, null);
				holder = new MViewHolder(convertView);
				convertView.setTag(holder);
			}
			// position==size catches the trailing cell when there are at most six heads, and
			// position==6 catches it when there are more. With exactly 6 heads, both conditions
			// point at cell 6.
			if(position==strs.size()){
				holder.iv_headpic.setImageResource(R.drawable.img_list_all);
			}else if(position==6){
				holder.iv_headpic.setImageResource(R.drawable.img_list_all);
			}else{
				imageLoader.display(holder.iv_headpic,
						strs.get(position));
			}
			return convertView;
		}
		private void initImageLoader(Context context) {
			context.getExternalCacheDir();

			// Sets 3 download threads, LIFO order, a 4 MB frequency-limited memory cache, a 50 MB
			// disk cache of at most 100 files, and 5 s connect and 30 s read timeouts.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).memoryCacheExtraOptions(480, 800)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
					.memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheFileCount(100)
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).build();

			ImageLoader.getInstance().init(config);
		}
		private class MViewHolder extends ViewHolder {
			CircleImageView iv_headpic;
			public MViewHolder(View view) {
				super(view);
				iv_headpic = (CircleImageView) view.findViewById(R.id.iv_headpic);
			}
		}
	}
	/**
	 * Comment list under one post. index is the position of the row it was last bound to, and it
	 * is passed back through clickListener2.
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Owned copy, refilled by setData, so the caller's list is not held.
		 */
		private List<CommentBean> commentBeans=new ArrayList<CommentBean>();
		private MyZoneBean myZoneBean;
		private ViewCallBack2 clickListener2;
		private int index;
		
		public MyAdapter(int index,ViewCallBack2 clickListener2){
			this.index=index;
			this.clickListener2=clickListener2;
		}
		public void setData(List<CommentBean> commentBeans,MyZoneBean myZoneBean){
			// Clear then addAll replaces the previous row's comments when this adapter is reused
			// for another post.
			this.commentBeans.clear();
			this.commentBeans.addAll(commentBeans);
			this.myZoneBean=myZoneBean;
		}
		@Override
		public int getCount() {
			// 列表页最多显示15条评论
			if(titleflag && commentBeans!=null && commentBeans.size()>14)
				return 15;
			else
			return commentBeans.size();
			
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MycommentHolder holder;
			// The comment is fetched before the holder, so an out-of-range position throws before
			// anything is inflated.
			final CommentBean commentBean=commentBeans.get(position);
			if (convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_commentitem, parent, false);
				holder = new MycommentHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MycommentHolder) convertView.getTag();
			}
				String name=commentBean.username;
				String content=commentBean.content;
				String connam=name+content;
			// A reply looks like name + "回复" + target + "：" + text. Example: name "A" and content
			// "回复B：hi" give connam "A回复B：hi" and colonIndex = 4. Then pre = "A回复B：" and last = "hi". The spans
			// color "A" (0 to 1) and "B：" (3 to 5), where the +2 skips the two characters of "回复".
			if(connam.indexOf("回复")!=-1&&connam.indexOf("：")!=-1){
				int colonIndex=connam.indexOf("：");
				String pre=connam.substring(0, colonIndex+1);
				String last=connam.substring(colonIndex+1, connam.length());
				SpannableStringBuilder style=new SpannableStringBuilder(pre);
				// Clamps the name span so it never runs past the colon. An empty name gives
				// nameEnd 0, and no name span is added.
				int nameEnd=Math.min(name.length(), colonIndex+1);
				if(nameEnd>0){
					style.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)),
							0, nameEnd,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Assumes "回复" starts right after the name. The target span is added only when at
				// least one character lies between "回复" and the colon.
				if(name.length()+2<colonIndex+1){
					style.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)), name.length()+2, colonIndex+1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.comment_items_tvName.setText(style);
				
				  // Matches tokens such as "(#105)": "(#1", two digits, then ")". The text after
				  // the colon goes to ExpressionUtil with this pattern and is appended after the
				  // styled prefix. If one of the three caught exceptions occurs, only the prefix
				  // is shown.
				  String regex = "\\(\\#1[0-9]{2}\\)";
				    SpannableString sb = null;
					try {
						sb = ExpressionUtil.getExpressionString(context, last, regex);
						holder.comment_items_tvName.append(sb);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				
			}else{
				// For a plain comment, "name：" is colored, with name.length()+1 covering the
				// colon. Name "A" and content "hi" give a colored "A：" followed by "hi".
				SpannableStringBuilder style2=new SpannableStringBuilder(name+"："); 
				style2.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)),
						0, name.length()+1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.comment_items_tvName.setText(style2);
				
				  String regex = "\\(\\#1[0-9]{2}\\)";
				    SpannableString sb = null;
					try {
						sb = ExpressionUtil.getExpressionString(context, content, regex);
						holder.comment_items_tvName.append(sb);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				
			}

			holder.comment_items_tvName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the outer view field, not this comment's row, along with the comment,
					// its post and index.
					clickListener2.onBtnClick(v, view, commentBean,
							myZoneBean, index);
					Log.i("code", "adapter点击执行");
					Log.i("code", "adapter个人"+CacheManager.instance().getUserBean().getCode());				
					Log.i("code", "adapter传值"+commentBean.code);
				}
			});
			
			return convertView;
		}
		/**
		 * Both views are looked up, but getView writes the whole comment line into
		 * comment_items_tvName.
		 */
		class MycommentHolder extends RecyclerView.ViewHolder {
			private TextView comment_items_tvName;
			private TextView comment_items_tvContent;

			public MycommentHolder(View view) {
				super(view);
				comment_items_tvName = (TextView) view.findViewById(R.id.comment_items_tvName);
				comment_items_tvContent = (TextView) view.findViewById(R.id.comment_items_tvContent);
			}
		}
	}

	/**
	 * 自定义类的查看图片
	 *
	 * @param position
	 * @param urls2
	 * @param intro
	 */
	protected void imageBrower(int position, ArrayList<String> urls2,String intro) {
		// Passes the URL list, the start index and the caption under the keys image_urls,
		// image_index and txt_instruct.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct",intro);
		context.startActivity(intent);
	}
	/**
	 * Renders praiser names as a comma-joined run: every item after the first is prefixed with
	 * "，", and the current user's username is replaced by their nickname. For example, users a and
	 * b show "a" and "，b".
	 */
	class TagAdapter2 extends BaseAdapter {
		private final List<TuzanBean> mDataList = new ArrayList<>();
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
			// Inflates a fresh view on every call and does not reuse convertView.
			View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_tag);
			TuzanBean tga = mDataList.get(position);
			if (position>0) {
				if (tga.username.equals(CacheManager.instance().getUserBean().getUsername())) {
					textView.setText("，"+CacheManager.instance().getUserBean().getNickname());
				}else{
					textView.setText("，"+tga.username);
				}
			}else if(position==0){
				if (tga.username.equals(CacheManager.instance().getUserBean().getUsername())) {
					textView.setText(CacheManager.instance().getUserBean().getNickname());
				}else{
					textView.setText(tga.username);
				}
			}
			return view;
		}

		public void onlyAddAll(List<TuzanBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Replaces the contents, then notifies once through onlyAddAll.
		 */
		public void clearAndAddAll(List<TuzanBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}
	/**
	 * Renders names the same way as TagAdapter2: a "，" prefix after the first item, with the
	 * current user shown by nickname.
	 */
	class TagAdapter extends BaseAdapter {
		private final List<TuzanBean> mDataList = new ArrayList<>();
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
			// Inflates a fresh view on every call and does not reuse convertView.
			View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_tag);
			TuzanBean tga = mDataList.get(position);
			if (position>0) {
				if (tga.username.equals(CacheManager.instance().getUserBean().getUsername())) {
					textView.setText("，"+CacheManager.instance().getUserBean().getNickname());
				}else{
					textView.setText("，"+tga.username);
				}
			}else if(position==0){
				if (tga.username.equals(CacheManager.instance().getUserBean().getUsername())) {
					textView.setText(CacheManager.instance().getUserBean().getNickname());
				}else{
					textView.setText(tga.username);
				}
			}
			return view;
		}

		/**
		 * Appends without clearing and notifies the attached view.
		 */
		public void onlyAddAll(List<TuzanBean> datas) {
			mDataList.addAll(datas);
			notifyDataSetChanged();
		}

		public void clearAndAddAll(List<TuzanBean> datas) {
			mDataList.clear();
			onlyAddAll(datas);
		}
	}
}
