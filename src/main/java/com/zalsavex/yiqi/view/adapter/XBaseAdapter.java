/*
 * Binds a list of MyZoneBean posts into feed rows and shows for each row the author, content that
 * folds at five lines, a photo grid, praise avatars, location, a link preview and a comment list.
 * getView inflates or reuses a row whose views and three nested adapters (GVAdapter for photos,
 * TZAdapter for praise avatars, MyAdapter for comments) are cached in a ViewItemHolder, then
 * refills them from the bean at that position. Most row controls forward taps to
 * ViewCallBack.onBtnClick, and comment taps go to ViewCallBack2, so the host decides what they do.
 * The avatar, full-comments link, praise grid and photos start activities directly. notifyList
 * swaps the data and the titleflag/isDate flags that getView and MyAdapter read on the next bind.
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
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalsavex.yiqi.ReadNameInfoAcitivity;
import com.zalsavex.yiqi.TogtherCommentAllActovity;
import com.zalsavex.yiqi.bean.CommentBean;
import com.zalsavex.yiqi.bean.MyZoneBean;
import com.zalsavex.yiqi.callback.ViewCallBack;
import com.zalsavex.yiqi.callback.ViewCallBack2;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;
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

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class XBaseAdapter extends BaseAdapter implements android.view.View.OnClickListener {

    private Context context;
    private List<MyZoneBean> myZoneBeans = new ArrayList<MyZoneBean>();
    private int layoutResId;
    private Activity activity;
    /**
     * Receives taps from row controls as (tapped view, row view, bean, position); the host can
     * only tell the controls apart by the tapped view, since every call has the same shape.
     */
    private ViewCallBack clickListener;
    private ViewCallBack2 clickListener2;
    /**
     * Read by MyAdapter.getCount: when true, each row's comment list is cut to three entries; when
     * false, all comments are listed.
     */
    private boolean titleflag = false;
    private String isZan = "0";
    /**
     * Checked on every bind to decide whether tvDate is shown at all.
     */
    private Boolean isDate = false;
    /**
     * Overwritten with the convertView on every getView call, so it holds the row bound most
     * recently; MyAdapter's comment click passes this field as the row view.
     */
    private View view;
    /**
     * Shared by the outer rows (author avatar, link preview picture) and by TZAdapter, which also
     * draws praise avatars through it.
     */
    private xUtilsImageLoader imageLoader;
    private String qyCode;


    public XBaseAdapter(Context context, int layoutResId, Activity activity, ViewCallBack clickListener, ViewCallBack2
            clickListener2, boolean titleflag, String qyCode) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.activity = activity;
        this.clickListener = clickListener;
        this.clickListener2 = clickListener2;
        this.titleflag = titleflag;
        this.qyCode = qyCode;
        imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.img_discovery_default, R.drawable
                .img_discovery_default);
    }


    /**
     * Copies the new beans into the adapter's own list with clear then addAll, so later structural
     * changes to the caller's list don't reach it. It does not call notifyDataSetChanged, so the
     * caller must do that afterwards for the rows to redraw.
     */
    public void notifyList(List<MyZoneBean> myNewZoneBeans, boolean titleflag, String isZan, Boolean isDate) {
        myZoneBeans.clear();
        myZoneBeans.addAll(myNewZoneBeans);
        this.titleflag = titleflag;
        this.isZan = isZan;
        this.isDate = isDate;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewItemHolder viewItemHolder;
        // A fresh row is built when there is nothing to recycle or the recycled view carries no
        // holder tag; otherwise the cached holder and its nested adapters are reused.
        if (v == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);
            viewItemHolder = new ViewItemHolder();
            viewItemHolder.mCommentRecyclerView = (MyListView) convertView.findViewById(R.id.mycomment_recyclerview);
            viewItemHolder.rlyt_comment = (RelativeLayout) convertView.findViewById(R.id.rlyt_comment);
            viewItemHolder.imgHead = (CircleImageView) convertView.findViewById(R.id.imgHead);
            viewItemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewItemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

            viewItemHolder.gvPhoto = (NoScrollGridView) convertView.findViewById(R.id.gv_photos);
            viewItemHolder.gvTuzan = (GridView) convertView.findViewById(R.id.gv_tuzan);
            viewItemHolder.ivAgree = (ImageView) convertView.findViewById(R.id.ivAgree);
            viewItemHolder.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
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
            viewItemHolder.ib_myzone_delete = (ImageButton) convertView.findViewById(R.id.ib_myzone_delete);
            viewItemHolder.iv_message_icon = (ImageView) convertView.findViewById(R.id.iv_message_icon);

            // The nested adapters are created once per inflated row and then only re-fed with data
            // on each bind, so a recycled row keeps the same adapter instances.
            viewItemHolder.gvadapter = new GVAdapter(context);
            viewItemHolder.gvPhoto.setAdapter(viewItemHolder.gvadapter);

            viewItemHolder.tzadapter = new TZAdapter(context);
            viewItemHolder.gvTuzan.setAdapter(viewItemHolder.tzadapter);

            // The position given here is only the first one this row was bound to; the comment
            // block below overwrites myadapter.index on each bind that has comments.
            viewItemHolder.myadapter = new MyAdapter(position, clickListener2);
            viewItemHolder.mCommentRecyclerView.setAdapter(viewItemHolder.myadapter);

            viewItemHolder.tv_text_shouqi = (TextView) convertView.findViewById(R.id.tv_text_shouqi);
            //v icon
            viewItemHolder.iv_readname_v = (ImageView) convertView.findViewById(R.id.iv_readname_v);
            //公司
            viewItemHolder.tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
            //标签
            viewItemHolder.tv_lable_companyFriend = (TextView) convertView.findViewById(R.id.tv_lable_companyFriend);

            //发送时间
            viewItemHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);

            viewItemHolder.fenx = (LinearLayout) convertView.findViewById(R.id.fenx);

            //+关注用户
            viewItemHolder.tv_addfollow = (TextView) convertView.findViewById(R.id.tv_addfollow);
            //投诉
            viewItemHolder.iv_report = (ImageView) convertView.findViewById(R.id.iv_report);

            //等级
            viewItemHolder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            viewItemHolder.tv_wocansee = (TextView) convertView.findViewById(R.id.tv_wocansee);


            //微享动态布局
            viewItemHolder.iv_wpic = (ImageView) convertView.findViewById(R.id.iv_wpic);
            viewItemHolder.ll_url = (LinearLayout) convertView.findViewById(R.id.ll_url);
            viewItemHolder.tv_wtitle = (TextView) convertView.findViewById(R.id.tv_wtitle);

            // Storing the holder as the tag is what lets the reuse branch skip every findViewById
            // on later binds.
            convertView.setTag(viewItemHolder);
        } else {
            viewItemHolder = (ViewItemHolder) convertView.getTag();
        }

        view = convertView;
        // Final local copy of the row, captured by the listeners below so each one reports this
        // row rather than whatever the view field holds later.
        final View view = convertView;

        // model is captured by every listener set below, so each closure refers to the bean this
        // row showed at bind time. Rebinding replaces the listeners with new ones.
        final MyZoneBean model = myZoneBeans.get(position);
        //加载首页动态圈头像
        if (!TextUtils.isEmpty(model.headpic)) {
            imageLoader.display(viewItemHolder.imgHead, model.headpic);
        } else {
            viewItemHolder.imgHead.setImageResource(R.drawable.picture_default);
        }

        viewItemHolder.imgHead.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(context, ReadNameInfoAcitivity.class);
                intent.putExtra("code", model.code);
                context.startActivity(intent);
            }
        });

        //判断只能看和对方的关系
        try {
            // If isopen is null the exception is swallowed and tv_wocansee keeps the visibility
            // left from the row's previous bind.
            if(model.isopen.equals("2")){
                viewItemHolder.tv_wocansee.setVisibility(View.VISIBLE);
            }else{
                viewItemHolder.tv_wocansee.setVisibility(View.GONE);
            }
        }catch (Exception ex){

        }

        // Three praise states: "1" shows the green icon and locks both praise buttons, "2" shows
        // the plain icon but still locks them, "0" shows the plain icon and unlocks them. Any
        // other value changes nothing, so a recycled row keeps its earlier state.
        if (model.iszan.equals("1")) {
            viewItemHolder.ivAgree.setImageResource(R.drawable.agree_green);
            viewItemHolder.leftLayout.setEnabled(false);
            viewItemHolder.norLayout.setEnabled(false);
        }
        else if (model.iszan.equals("2")) {
            viewItemHolder.ivAgree.setImageResource(R.drawable.agree);
            viewItemHolder.leftLayout.setEnabled(false);
            viewItemHolder.norLayout.setEnabled(false);
        }
        else if (model.iszan.equals("0")) {
            viewItemHolder.ivAgree.setImageResource(R.drawable.agree);
            viewItemHolder.leftLayout.setEnabled(true);
            viewItemHolder.norLayout.setEnabled(true);
        }
        viewItemHolder.tvName.setText(model.username.trim());
        viewItemHolder.tvAgree.setText(model.praise);

        // tvDown and tvDownShow are both found through the same id, so this text lands on that one
        // view.
        viewItemHolder.tvDown.setText(model.vomit);
        viewItemHolder.tvComment.setText(model.discuss);

        //分享
        viewItemHolder.fenx.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });
        //微享动态布局
        if(TextUtils.isEmpty(model.wurl)){//是空的 隐藏
           // No link URL means no preview; otherwise the preview shows wtitle and loads wpic. The
           // click listener is attached either way.
           viewItemHolder.ll_url.setVisibility(View.GONE);
        }else{
            viewItemHolder.ll_url.setVisibility(View.VISIBLE);
            viewItemHolder.tv_wtitle.setText(model.wtitle);
            imageLoader.display(viewItemHolder.iv_wpic, model.wpic);
        }
        viewItemHolder.ll_url.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });


        //同事
        if(CacheManager.instance().getUserBean().getQycode().equals(model.qycode) && !CacheManager.instance()
                .getUserBean().getQycode().equals("0")){
            // Shown only when the signed-in user's qycode equals the post's and is not "0", so
            // users whose code is "0" never see each other as colleagues. The ismain block further
            // down can hide it again.
            viewItemHolder.tv_lable_companyFriend.setVisibility(View.VISIBLE);
            viewItemHolder.tv_lable_companyFriend.setText("同事");
        }else{
            viewItemHolder.tv_lable_companyFriend.setVisibility(View.GONE);
        }

        //关注判断
        try {
            // isfans "1" shows the followed label in grey; anything else shows the follow prompt
            // in green. A null isfans is caught and leaves the previous text.
            if (model.isfans.equals("1")) {
                viewItemHolder.tv_addfollow.setText("已关注");
                viewItemHolder.tv_addfollow.setTextColor(Color.parseColor("#828282"));

            } else {
                viewItemHolder.tv_addfollow.setText("+ 关注");
                viewItemHolder.tv_addfollow.setTextColor(Color.parseColor("#8dc300"));

            }
        }catch (Exception ex){

        }


        //点击关注listener
        viewItemHolder.tv_addfollow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });
        //点击投诉
        viewItemHolder.iv_report.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });
        //自己界面隐藏管理界面的控件
        try {
            // ismain "1" marks the user's own post: delete is shown and report, follow and the
            // colleague label are hidden. This block runs after the colleague check, so it
            // overrides it for own posts.
            if (model.ismain.equals("1")) {
                viewItemHolder.ib_myzone_delete.setVisibility(View.VISIBLE);
                viewItemHolder.tv_lable_companyFriend.setVisibility(View.GONE);
                viewItemHolder.iv_report.setVisibility(View.GONE);
                viewItemHolder.tv_addfollow.setVisibility(View.GONE);
            } else {
                viewItemHolder.iv_report.setVisibility(View.VISIBLE);
                viewItemHolder.tv_addfollow.setVisibility(View.VISIBLE);

                viewItemHolder.ib_myzone_delete.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }

        //时间显示
        try {
            // The date text is only replaced when addtime is non-null; formatting is left to
            // DateUtil.getStringDate.
            if (isDate) {
                viewItemHolder.tvDate.setVisibility(View.VISIBLE);
                if (model.addtime != null) {

                    viewItemHolder.tvDate.setText(DateUtil.getStringDate(model.addtime));
                }
            } else {

                viewItemHolder.tvDate.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }



        //认证判断
        try {
            // Verified authors (ischeck "1") get the V icon and a "company/duty" line, e.g.
            // companyname "Acme" and myduty "Dev" show "Acme/Dev".
            if (model.ischeck.equals("1")) {
                viewItemHolder.iv_readname_v.setVisibility(View.VISIBLE);
                viewItemHolder.tvCompany.setVisibility(View.VISIBLE);
                viewItemHolder.tvCompany.setText(model.companyname + "/" + model.myduty);
            } else {
                viewItemHolder.tvCompany.setVisibility(View.GONE);
                viewItemHolder.iv_readname_v.setVisibility(View.GONE);
            }
        }catch (Exception ex){

        }
        //内容超过五行时折叠显示
        final ViewItemHolder holder1 = viewItemHolder;
        // Posted so that it runs after the setText below has been applied and the view laid out,
        // when getLineCount reflects the new content. For example, content that wraps to 8 lines
        // is cut to 5 and the expand label appears; 4 lines show in full with the label hidden.
        holder1.tvContent.post(new Runnable() {
            @Override
            public void run() {
                Log.i("ppap", holder1.tvContent.getLineCount() + "");
                Log.i("ppap", "高--" + holder1.tvContent.getLineHeight());

                if (holder1.tvContent.getLineCount() >= 6) {
                    holder1.tvContent.setMaxLines(5);
                    holder1.tv_text_shouqi.setText("全文");
                    holder1.tv_text_shouqi.setVisibility(View.VISIBLE);

                } else {
                    // 1000 lines serves as "no limit" for the unfolded state.
                    holder1.tvContent.setMaxLines(1000);
                    holder1.tv_text_shouqi.setVisibility(View.GONE);
                }

            }
        });

        viewItemHolder.tvContent.setText(model.content);
        //点击展开的监听
        viewItemHolder.tv_text_shouqi.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The label text itself is the toggle state: the expand text switches to the
                // collapse text and lifts the limit; the collapse text switches back to 5 lines.
                if (holder1.tv_text_shouqi.getText().equals("全文")) {
                    holder1.tv_text_shouqi.setText("收起");
                    holder1.tvContent.setMaxLines(1000);
                } else if (holder1.tv_text_shouqi.getText().equals("收起")) {
                    holder1.tv_text_shouqi.setText("全文");
                    holder1.tvContent.setMaxLines(5);
                    // Only collapsing notifies the host; expanding is handled entirely in the row.
                    clickListener.onBtnClick(v, view, model, position);
                }
            }
        });
        //查看全部评论
        viewItemHolder.tv_scan.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Opens the full comment screen with the post's ids and the "dianp" value "2";
                // this link is only visible when the post has more than three comments.
                Intent intent = new Intent(context, TogtherCommentAllActovity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ids", model.ids);
                bundle.putString("dianp", "2");//跳转判断
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //监听全文
        viewItemHolder.tvContent.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });
        //长按复制文本
        viewItemHolder.tvContent.setOnLongClickListener(new android.view.View.OnLongClickListener() {

            @Override
            public boolean onLongClick(android.view.View v) {
                // The dialog's positive button is labelled as cancel and only dismisses; the
                // negative button is labelled as confirm and performs the copy.
                final TwoBtnDialog ad = new TwoBtnDialog(context);
                ad.setTitle("温馨提示");
                ad.setMessage("是否复制此内容？");
                ad.setPositiveButton("取消", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        ad.dismiss();
                    }
                });
                ad.setImagevisibility();
                ad.setNegativeButton("确定", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        ad.dismiss();
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
                                .CLIPBOARD_SERVICE);

                        // Copies what tvContent currently displays, which is the post content set
                        // during this bind.
                        cmb.setText(holder1.tvContent.getText());


                        Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                    }
                });


                return true;// 返回true，长按事件不再触发单击事件
            }
        });


        //删除监听
        viewItemHolder.ib_myzone_delete.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });//左侧点赞
        // The icon and both buttons are changed here as well as through the callback. The next
        // bind resets them from model.iszan.
        viewItemHolder.leftLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // The host is told first, then the row is marked as praised locally so the change
                // shows before any reload.
                clickListener.onBtnClick(v, view, model, position);
                holder1.ivAgree.setImageResource(R.drawable.agree_green);
                holder1.leftLayout.setEnabled(false);
                holder1.norLayout.setEnabled(false);
            }
        });

        viewItemHolder.ivAgree.setFocusable(false);
        //右侧踩listener
        viewItemHolder.rightLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });
        //中间点赞
        viewItemHolder.norLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The middle button only locks the left button; the icon and the middle button
                // itself stay as they are until the next bind reads model.iszan.
                clickListener.onBtnClick(v, view, model, position);
                holder1.leftLayout.setEnabled(false);
            }
        });

        //评论
        viewItemHolder.ivComment.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });


        viewItemHolder.tvComment.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });

        // The message icon appears as soon as there is at least one comment.
        if(model.commentBeans != null&& model.commentBeans.size() >0){
            viewItemHolder.iv_message_icon.setVisibility(View.VISIBLE);
        }
        else {
            viewItemHolder.iv_message_icon.setVisibility(View.GONE);
        }
        // More than three comments shows the "view all" link, which pairs with the three-entry cap
        // MyAdapter applies when titleflag is true.
        if(model.commentBeans != null&& model.commentBeans.size() >3){
            viewItemHolder.tv_scan.setVisibility(View.VISIBLE);
        }else {
            viewItemHolder.tv_scan.setVisibility(View.GONE);
        }
        //列表评论显示
        if (model.commentBeans != null && model.commentBeans.size() > 0) {
            viewItemHolder.mCommentRecyclerView.setVisibility(View.VISIBLE);
            // index must be refreshed before setData because the comment click reports it as the
            // row position, and this adapter may have been created for another row.
            viewItemHolder.myadapter.index = position;
            viewItemHolder.myadapter.setData(model.commentBeans, model);
            viewItemHolder.myadapter.notifyDataSetChanged();
        } else {
            viewItemHolder.mCommentRecyclerView.setVisibility(View.GONE);
        }
        //设置定位显示


        if (model.position != null && !"".equals(model.position)) {
            viewItemHolder.llyt_location.setVisibility(View.VISIBLE);
            viewItemHolder.tv_mylocation.setText(model.position);
        } else {
            viewItemHolder.llyt_location.setVisibility(View.GONE);
        }

        //设置Photo
        String imgPath = model.pic;
        String[] strs = null;
        // pic holds one or more paths joined by "|". For example "a.jpg|b.jpg" gives two cells and
        // "a.jpg" one. A trailing "|" is dropped by split, and a lone "|" yields an empty array.
        if (imgPath != null && imgPath.contains("|")) {
            strs = imgPath.split("[|]");
        } else if (imgPath != null && !"".equals(imgPath)) {
            strs = new String[1];
            strs[0] = imgPath;
        }
        // Covers null or empty pic and a split that left no entries, e.g. "|"; the grid is hidden.
        if (strs == null || strs.length == 0) {
            viewItemHolder.gvPhoto.setVisibility(View.GONE);
        } else {
            viewItemHolder.gvPhoto.setVisibility(View.VISIBLE);
            // The post content travels with the photos so the pager can show it as the caption.
            viewItemHolder.gvadapter.setData(strs, model.content);
            viewItemHolder.gvadapter.notifyDataSetChanged();
        }
        //判断是否图赞占位
        if (model.praisenames != null && model.praisenames.size() > 0) {
            // Only the head pictures are collected; the grid shows at most six of them plus a
            // final "all" cell.
            ArrayList<String> tzList = new ArrayList<String>();
            for (int i = 0; i < model.praisenames.size(); i++) {
                tzList.add(model.praisenames.get(i).headpic);
            }
            viewItemHolder.gvTuzan.setVisibility(View.VISIBLE);
            viewItemHolder.tzadapter.setData(tzList, "");
            viewItemHolder.tzadapter.notifyDataSetChanged();
        } else {
            viewItemHolder.gvTuzan.setVisibility(View.GONE);
        }
        //点击图赞进入点赞区
        viewItemHolder.gvTuzan.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, android.view.View itemView, int itemPosition, long id) {
                Intent intent = new Intent(context, FollowListActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("did", model.ids);
                // The praise count is read from the list when the cell is tapped, not at bind
                // time, and sent as the screen title.
                intent.putExtra("title", myZoneBeans.get(position).praisenames.size() + "");
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * Per-row cache of child views and nested adapters, stored in the row's tag so recycled rows
     * skip the lookups and keep their adapters.
     */
    class ViewItemHolder {
        LinearLayout fenx;
        RelativeLayout rlyt_comment;
        MyListView mCommentRecyclerView;
        TextView tv_text_shouqi;
        NoScrollGridView gvPhoto;
        GridView gvTuzan;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        LinearLayout norLayout;
        CircleImageView userHead;
        CircleImageView imgHead;
        TextView tvName;
        TextView tvContent;

        ImageView ivAgree;
        ImageView ivComment;
        ImageView ivDown;
        TextView tvDownShow;
        TextView tvAgree;
        TextView tvDown;
        TextView tvComment;
        GVAdapter gvadapter;
        TZAdapter tzadapter;
        MyAdapter myadapter;
        TextView tv_showAgree2;
        TextView tv_showSpit2;
        LinearLayout llyt_location;
        TextView tv_mylocation;
        TextView tv_scan;
        ImageButton ib_myzone_delete;
        Button btn_send;
        //V icon
        ImageView iv_readname_v;
        TextView tvCompany;
        TextView tv_lable_companyFriend;
        TextView tvDate;

        //+关注跟投诉
        TextView tv_addfollow;
        ImageView iv_report;

        ImageView iv_message_icon;
        ImageView iv_level;
        TextView tv_wocansee;

        ImageView iv_wpic;
        TextView tv_wtitle;
        LinearLayout ll_url;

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
        // Zero when the list is null; the list is initialised at construction and only refilled in
        // notifyList.
        return myZoneBeans == null ? 0 : myZoneBeans.size();

    }

    /**
     * Photo grid for one row: shows a thumbnail per path and, on tap, opens the full-size pager at
     * the tapped index.
     */
    class GVAdapter extends BaseAdapter {
        private Context context;
        private xUtilsImageLoader loader;
        private String[] strs;
        private String strContent;

        public GVAdapter(Context context) {
            this.context = context;
            loader = new xUtilsImageLoader(context, R.drawable.picture_default, R.drawable.picture_default);
        }

        public void setData(String[] strs, String strContent) {
            this.strs = strs;
            this.strContent = strContent;
        }

        @Override
        public int getCount() {
            // No data yet (before the first setData) means an empty grid.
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
            View v = convertView;
            MViewHolder holder;
            if (v == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_photos, null);
                holder = new MViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MViewHolder) convertView.getTag();

            }
            // The thumbnail path inserts "_s" before every dot, since replace swaps all
            // occurrences: "a.jpg" becomes "a_s.jpg", and "x.y/a.jpg" becomes "x_s.y/a_s.jpg".
            loader.display(holder.imageView, strs[position].replace(".", "_s."));
            holder.imageView.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    // The pager gets every photo of the post as full URLs built by prepending a
                    // fixed prefix to each stored path, plus the tapped position so it opens on
                    // that photo.
                    ArrayList<String> arrayList = new ArrayList<String>();
                    for (int i = 0; i < strs.length; i++) {
                        arrayList.add("http://images.example/" + strs[i]);
                        Log.i("image", strs[i]);
                    }
                    imageBrower(position, arrayList, strContent);
                }
            });
            return convertView;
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
    * Starts ImagePagerActivity with the URL list, the starting index and the caption under the
    * extras "image_urls", "image_index" and "txt_instruct".
    */
   protected void imageBrower(int position, ArrayList<String> urls2, String intro) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("txt_instruct", intro);
        context.startActivity(intent);
    }

    /**
     * Praise avatar grid for one row, showing up to six avatars followed by one "all" cell. It
     * also configures the global ImageLoader when constructed.
     */
    class TZAdapter extends BaseAdapter {
        private Context context;
        private DisplayImageOptions options;
        private ImageLoader tzimageLoader;
        private ArrayList<String> strs;

        public TZAdapter(Context context) {
            this.context = context;
            // Runs for each TZAdapter, i.e. once per inflated row, and each run calls init on the
            // process-wide ImageLoader instance.
            initImageLoader(context);
            // 使用DisplayImageOption.Builder()创建DisplayImageOptions
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.picture_default) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.picture_default) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.picture_default) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .displayer(new FadeInBitmapDisplayer(500)) // 设置图片显示方式
                    .displayer(new RoundedBitmapDisplayer(180)) // 是否设置为圆角，弧度为多少
                    .bitmapConfig(Bitmap.Config.ALPHA_8) //设置图片的解码类型
                    .build();
            tzimageLoader = ImageLoader.getInstance();
        }

        public void setData(ArrayList<String> strs, String strContent) {
            this.strs = strs;
        }

        @Override
        public int getCount() {
            // One extra cell is added for the "all" icon and the total is capped at 7. For
            // example, 3 names give 4 cells and 10 names give 7; null data gives 0.
            int x = 0;
            if (strs != null) {
                if (strs.size() > 6) {
                    x = 7;
                } else {
                    x = strs.size() + 1;
                }
            }
            return x;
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
            View v = convertView;
            MViewHolder holder;
            if (v == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mytuzan, null);
                holder = new MViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MViewHolder) convertView.getTag();
            }
            // The last cell holds the "all" icon: position strs.size() when there are six or fewer
            // names, or position 6 when the list was cut. For example, with 3 names position 3 is
            // the icon; with 10 names positions 0–5 are avatars and 6 is the icon.
            if (position == strs.size()) {
                holder.iv_headpic.setImageResource(R.drawable.img_list_all);
            } else if (position == 6) {
                holder.iv_headpic.setImageResource(R.drawable.img_list_all);
            } else {
                // Avatars are loaded through the outer adapter's imageLoader.
                imageLoader.display(holder.iv_headpic, strs.get(position));
            }
            return convertView;
        }

        private class MViewHolder extends RecyclerView.ViewHolder {
            CircleImageView iv_headpic;

            public MViewHolder(View view) {
                super(view);
                iv_headpic = (CircleImageView) view.findViewById(R.id.iv_headpic);
            }
        }

        //加载图片
        private void initImageLoader(Context context) {
            // Memory cache of 4 MB (entries decoded to at most 480×800), disk cache of 50 MB or
            // 100 files with hashed file names, 3 worker threads, newest requests first (LIFO),
            // and a downloader with 5 s connect and 30 s read timeouts.
            context.getExternalCacheDir();
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(480, 800) // max width, max height
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))            // You can pass your own memory cache implementation
                    .memoryCacheSize(4 * 1024 * 1024)
                    .discCacheSize(50 * 1024 * 1024)
                    .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .discCacheFileCount(100)
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s),
                    // readTimeout(30 s)  超时时间
                    .build();
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(configuration);
        }
    }

    /**
     * Nested comment list for one post row. index is the position of the row it was last bound to.
     * It is passed back through ViewCallBack2 together with the clicked comment and its post.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Position of the post row this comment list belongs to, reported back through
         * clickListener2.
         */
        private int index;
        private ViewCallBack2 clickListener2;
        private List<CommentBean> commentBeans = new ArrayList<CommentBean>();
        private MyZoneBean myZoneBean;

        public MyAdapter(int index, ViewCallBack2 clickListener2) {
            this.index = index;
            this.clickListener2 = clickListener2;
        }

        public void setData(List<CommentBean> commentBeans, MyZoneBean myZoneBean) {
            this.commentBeans.clear();
            // Copies the comments into the adapter's own list so the bean's list can change
            // without affecting what is shown until the next setData.
            this.commentBeans.addAll(commentBeans);
            this.myZoneBean = myZoneBean;
        }

        @Override
        public int getCount() {
            // The list is cut to three only when titleflag is true and there are more than three
            // comments. For example, 5 comments show 3 with titleflag true and all 5 with it
            // false.
            return (!titleflag || commentBeans == null || commentBeans.size() <= 3) ? commentBeans.size() : 3;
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
            final CommentBean commentBean = commentBeans.get(position);
            MycommentHolder holder;
            // A non-null convertView is assumed to carry a MycommentHolder tag set on an earlier
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_commentitem, parent, false);
                
                holder = new MycommentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MycommentHolder) convertView.getTag();

            }
            //处理字符显示颜色
            String name = commentBean.username;
            String content = commentBean.content;
            // Two formats are handled: a plain comment, shown as "name：content", and a reply,
            // whose text contains the reply marker and a full-width colon; both must be present to
            // take the reply branch.
            String str = name + content;
            if (str.indexOf("回复") == -1 || str.indexOf("：") == -1) {
                SpannableStringBuilder style = new SpannableStringBuilder(name + "：");
                // 设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)), 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置颜色
                holder.comment_items_tvName.setText(style);
                // Pattern for inline expression codes: "(#1" followed by two digits and ")", e.g.
                // "(#105)"; ExpressionUtil turns matching codes into spans.
                String zhengze = "\\(\\#1[0-9]{2}\\)";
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
            } else {
                // Splits the combined text at the first full-width colon. For example, name "Ann"
                // and content "回复Bob：hi" make str "Ann回复Bob：hi" with the colon at index 8, so str1
                // is "Ann回复Bob：" and str2 is "hi".
                int colonIndex = str.indexOf("：");
                String str1 = str.substring(0, colonIndex + 1);
                String str2 = str.substring(colonIndex + 1, str.length());
                SpannableStringBuilder style = new SpannableStringBuilder(str1);
                // The first span colours the author name, bounded by the colon position in case
                // the name runs past it; in the example this covers indexes 0–2, "Ann".
                int nameEnd = Math.min(name.length(), colonIndex + 1);
                if (nameEnd > 0) {
                    style.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置颜色
                }
                // The second span skips the two characters after the name and colours from there
                // up to and including the colon; in the example that is indexes 5–8, "Bob：". It is
                // skipped when that range would be empty.
                if (name.length() + 2 < colonIndex + 1) {
                    style.setSpan(new ForegroundColorSpan(Color.rgb(141, 195, 0)), name.length() + 2, colonIndex + 1, Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE); //设置颜色
                }
                holder.comment_items_tvName.setText(style);
                String zhengze = "\\(\\#1[0-9]{2}\\)";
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
            }
            //处理点击
            holder.comment_items_tvName.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Reports the tapped comment together with its post and the row index set at
                    // the last bind with comments; the row view argument is the outer view field.
                    clickListener2.onBtnClick(v, view, commentBean, myZoneBean, index);
                    Log.i("code", "adapter点击执行");
                    Log.i("code", "adapter个人" + CacheManager.instance().getUserBean().getCode());
                    Log.i("code", "adapter传值" + commentBean.code);
                }
            });
            return convertView;
        }
        //评论列表holder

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

    @Override
    public void onClick(android.view.View v) {

    }

}
