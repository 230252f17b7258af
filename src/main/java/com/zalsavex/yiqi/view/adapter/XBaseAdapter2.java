/*
 * Binds a list of posts into rows. Each row shows the author, the text, an optional link preview,
 * a photo grid, a strip of praiser avatars and the post's comments, and taps on those parts go to
 * two callbacks. Callers push data through notifyList, which replaces the rows and the titleflag
 * setting but does not call notifyDataSetChanged, so the caller must call it afterwards. Each
 * inflated row owns three nested adapters, GVAdapter for photos, MyAdapter for comments and
 * TZAdapter for avatars, which are refilled on every bind. The nested adapters read outer state
 * directly: titleflag caps comments, isScrolling pauses photo loads, and the view field goes along
 * with comment taps.
 */
package com.zalsavex.yiqi.view.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * 社区分享BaseAdapter
 *
 */
@TargetApi(9)
public class XBaseAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * Owned by this adapter. notifyList copies entries in, so later changes to the caller's list
     * do not reach the rows until notifyList runs again.
     */
    private List<MyZoneBean> myZoneBeans = new ArrayList<>();
    private Context context;
    private int layoutResId;
    private Activity activity;
    private ViewCallBack clickListener;
    private ViewCallBack2 clickListener2;
    /**
     * Passed unchanged to FollowListActivity when a praiser avatar is tapped.
     */
    private String nick;
    private String headlogo;
    private xUtilsImageLoader imageLoader;
    /**
     * When true, MyAdapter lists at most two comments per post. It is read on each comment count
     * query, so a change through notifyList applies on the next redraw.
     */
    private boolean titleflag = false;
    /**
     * Set to the row most recently returned by getView. Comment taps in MyAdapter pass this field,
     * while the row's own listeners capture their row in a local copy.
     */
    View view;

    public XBaseAdapter2(Context context, int layoutResId, Activity activity, ViewCallBack clickListener, ViewCallBack2 clickListener2, boolean titleflag, String nick) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.activity = activity;
        this.clickListener = clickListener;
        this.titleflag = titleflag;
        this.clickListener2 = clickListener2;
        this.nick = nick;
        // Built on the application context from AppCommonUtil rather than the constructor's
        // context. TZAdapter also uses it for praiser avatars.
        imageLoader=new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.img_discovery_default, R.drawable.img_discovery_default);
    }

    /**
     * Clears before adding, so an empty list leaves zero rows. A null list throws from addAll
     * after the old rows are already cleared.
     */
    public void notifyList(List<MyZoneBean> myNewZoneBeans, boolean titleflag, String logo) {
        this.myZoneBeans.clear();
        this.myZoneBeans.addAll(myNewZoneBeans);
        this.titleflag = titleflag;
        headlogo = logo;
    }

    private boolean isScrolling=false;

    /**
     * While true, getView skips the author avatar and GVAdapter skips photos. A recycled row then
     * keeps its previous post's images until it is bound again with the flag cleared. Link
     * pictures and praiser avatars still load.
     */
    public void notifyScrolling(boolean scrolling){
        this.isScrolling=scrolling;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Assumes position is below getCount, as ListView guarantees for the current data.
        final MyZoneBean model = myZoneBeans.get(position);
        final ViewItemHolder viewItemHolder;
        // A recycled view without a ViewItemHolder tag is not reused, and a new one is inflated.
        // Inflating with a null parent drops the layout root's own layout params.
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
            viewItemHolder.gvTuzan = (GridView) convertView.findViewById(R.id.gv_tuzan);
            viewItemHolder.ivAgree = (ImageView) convertView.findViewById(R.id.ivAgree);
            viewItemHolder.ivComment = (ImageView) convertView.findViewById(R.id.ivComment);
            viewItemHolder.tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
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
            viewItemHolder.iv_message_icon = (ImageView) convertView.findViewById(R.id.iv_message_icon);

            // The nested adapters are created once per inflated row and travel with it; later
            // binds only swap their data.
            viewItemHolder.gvadapter = new GVAdapter(context);
            viewItemHolder.gvPhoto.setAdapter(viewItemHolder.gvadapter);
            // position here is the first position this row showed. index is overwritten on each
            // later bind that has comments.
            viewItemHolder.myadapter = new MyAdapter(position, clickListener2);
            viewItemHolder.tzadapter = new TZAdapter(context);
            viewItemHolder.gvTuzan.setAdapter(viewItemHolder.tzadapter);
            viewItemHolder.mCommentRecyclerView.setAdapter(viewItemHolder.myadapter);
            viewItemHolder.fenx = (LinearLayout) convertView.findViewById(R.id.fenx);
            viewItemHolder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            viewItemHolder.iv_readname_v = (ImageView) convertView.findViewById(R.id.iv_readname_v);
            viewItemHolder.view_line = convertView.findViewById(R.id.view_line);


            viewItemHolder.iv_wpic = (ImageView) convertView.findViewById(R.id.iv_wpic);
            viewItemHolder.ll_url = (LinearLayout) convertView.findViewById(R.id.ll_url);

            viewItemHolder.tv_wtitle = (TextView) convertView.findViewById(R.id.tv_wtitle);
            convertView.setTag(viewItemHolder);
        } else {
            viewItemHolder = (ViewItemHolder) convertView.getTag();
        }
        // The field holds the latest row for MyAdapter's comment taps. The final local copy is
        // what this row's listeners capture.
        view = convertView;
        final View view = convertView;
        // With no head picture, or while scrolling, the avatar is left unchanged, which on a
        // recycled row is the previous post's avatar.
        if (model.headpic != null&&!isScrolling) {
            imageLoader.display(viewItemHolder.imgHead, model.headpic);
        }
        viewItemHolder.view_line.setVisibility(View.GONE);
        viewItemHolder.tvName.setText(model.username);
        viewItemHolder.tvAgree.setText(model.praise);
        viewItemHolder.tvDown.setText(model.vomit);
        viewItemHolder.tvComment.setText(model.discuss);
        // With addtime null, tvDate keeps the visibility and text the recycled row already had.
        if (model.addtime != null) {
            viewItemHolder.tvDate.setVisibility(View.VISIBLE);
            viewItemHolder.tvDate.setText(DateUtil.getStringDate(model.addtime));
        }
        // Every row tap goes to the same ViewCallBack with the tapped view, the row, the post and
        // its position. The receiver tells the actions apart by the tapped view.
        viewItemHolder.fenx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clickListener.onBtnClick(arg0, view, model, position);

            }
        });
        // The link block, with its picture and title, shows only when wurl is non-empty. Its
        // picture loads even while scrolling.
        if (TextUtils.isEmpty(model.wurl)) {
            viewItemHolder.ll_url.setVisibility(View.GONE);
        } else {

            viewItemHolder.ll_url.setVisibility(View.VISIBLE);
            viewItemHolder.tv_wtitle.setText(model.wtitle);

            imageLoader.display(viewItemHolder.iv_wpic, model.wpic);

        }
        viewItemHolder.ll_url.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clickListener.onBtnClick(arg0, view, model, position);

            }
        });


        viewItemHolder.tvContent.setText(model.content);
        // A long press offers to copy the post text. The positive button is labelled "取消" and only
        // dismisses; the negative button, "确定", does the copy.
        viewItemHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final TwoBtnDialog ad=new TwoBtnDialog(context);

                ad.setTitle("温馨提示");
                ad.setMessage("是否复制此内容？");
                ad.setPositiveButton("取消",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();

                    }
                });
                ad.setImagevisibility();
                ad.setNegativeButton("确定",new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies what tvContent shows when the button is pressed, not the
                        // model.content captured at bind time.
                        cmb.setText(viewItemHolder.tvContent.getText());
                        Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                    }
                });
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        // iszan "1" shows the green praise icon, and "0" or "2" the plain one. Any other value
        // leaves the icon as the recycled row had it. A null iszan throws into the empty catch,
        // which also skips the setFocusable call.
        try {
            if (model.iszan.equals("1")) {
                viewItemHolder.ivAgree.setImageResource(R.drawable.agree_green);
            } else if (model.iszan.equals("2")) {
                viewItemHolder.ivAgree.setImageResource(R.drawable.agree);
            } else if (model.iszan.equals("0")) {
                viewItemHolder.ivAgree.setImageResource(R.drawable.agree);
            }
            viewItemHolder.ivAgree.setFocusable(false);
        } catch (Exception e) {
        }
        try {
            // Only ischeck "1" shows the verification badge and "company/duty"; for example,
            // companyname "A" and myduty "B" give "A/B". A null ischeck throws, and both views
            // keep their previous state.
            if (model.ischeck.equals("1")) {
                viewItemHolder.iv_readname_v.setVisibility(View.VISIBLE);
                viewItemHolder.tvCompany.setVisibility(View.VISIBLE);
                viewItemHolder.tvCompany.setText((model.companyname + "/" + model.myduty));
            } else {
                viewItemHolder.tvCompany.setVisibility(View.GONE);
                viewItemHolder.iv_readname_v.setVisibility(View.GONE);

            }
        } catch (Exception e) {
        }
        // Both praise options are re-enabled on every bind, because a recycled row may still be
        // disabled by taps on another post.
        viewItemHolder.leftLayout.setEnabled(true);
        viewItemHolder.norLayout.setEnabled(true);
        // The icon turns green at once, without waiting on the callback, and both options are
        // disabled. The norLayout handler below disables leftLayout the same way.
        viewItemHolder.leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(v, view, model, position);
                viewItemHolder.ivAgree.setImageResource(R.drawable.agree_green);
                viewItemHolder.leftLayout.setEnabled(false);
                viewItemHolder.norLayout.setEnabled(false);

            }
        });
        // The right option, the comment icon and the comment count only forward the tap; they
        // change nothing in the row themselves.
        viewItemHolder.rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(v, view, model, position);
            }
        });
        viewItemHolder.norLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(v, view, model, position);
                viewItemHolder.leftLayout.setEnabled(false);

            }
        });
        viewItemHolder.ivComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clickListener.onBtnClick(arg0, view, model, position);
            }
        });
        viewItemHolder.tvComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clickListener.onBtnClick(arg0, view, model, position);
            }
        });
        // The comment icon and the comment list use the same test. Both appear only when
        // commentBeans is non-null and non-empty.
        if (model.commentBeans != null && model.commentBeans.size() > 0) {
            viewItemHolder.iv_message_icon.setVisibility(View.VISIBLE);
        } else {
            viewItemHolder.iv_message_icon.setVisibility(View.GONE);
        }
        if (model.commentBeans != null && model.commentBeans.size() > 0) {
            viewItemHolder.mCommentRecyclerView.setVisibility(View.VISIBLE);
            // Reset here because MyAdapter was built with the position the row first showed. Rows
            // without comments keep the old index, but their list is hidden.
            viewItemHolder.myadapter.index = position;
            viewItemHolder.myadapter.setData(model.commentBeans, model);
            viewItemHolder.myadapter.notifyDataSetChanged();
        } else {
            viewItemHolder.mCommentRecyclerView.setVisibility(View.GONE);
        }
        // position here is the post's location text, not the row index. Null or empty hides the
        // location line.
        if (model.position != null && !"".equals(model.position)) {
            viewItemHolder.llyt_location.setVisibility(View.VISIBLE);
            viewItemHolder.tv_mylocation.setText(model.position);
        } else {
            viewItemHolder.llyt_location.setVisibility(View.GONE);
        }
        String imgPath = model.pic;
        String[] strs = null;
        // "[|]" matches a literal pipe, which a bare "|" would not, since it is regex alternation.
        // "a.jpg|b.jpg" gives two names. A lone "|" gives an empty array because split drops
        // trailing empty strings, and the grid is then hidden. A value without a pipe becomes a
        // one-element array.
        if (imgPath != null && imgPath.contains("|")) {
            strs = imgPath.split("[|]");
        } else if (imgPath == null || "".equals(imgPath)) {
            // no pictures
        } else {
            strs = new String[1];
            strs[0] = imgPath;
        }
        if (strs == null || strs.length == 0) {
            viewItemHolder.gvPhoto.setVisibility(View.GONE);
        } else {
            viewItemHolder.gvPhoto.setVisibility(View.VISIBLE);
            // The photo grid keeps the array itself and the post text, which goes to the
            // full-screen viewer with the images.
            viewItemHolder.gvadapter.setData(strs, model.content);
            viewItemHolder.gvadapter.notifyDataSetChanged();

        }
        // 头像
        if (model.praisenames != null && model.praisenames.size() > 0) {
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
        // Any avatar cell, the trailing one included, opens the praiser list. It passes type "3",
        // the post id as did, nick, and the praiser count as title, e.g. "3" for three praisers.
        // The count is read from myZoneBeans at tap time, not from the bound model.
        viewItemHolder.gvTuzan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(context, FollowListActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("did", model.ids);
                intent.putExtra("nick", nick);
                intent.putExtra("title", ""
                        + myZoneBeans.get(position).praisenames.size());
                context.startActivity(intent);
            }
        });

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

    class ViewItemHolder {
        CircleImageView userHead, imgHead;
        TextView tvName, tvDate, tvContent, tvAgree, tvComment;
        LinearLayout rightLayout, leftLayout, norLayout;
        ImageView ivComment, ivAgree, ivDown, ivShowComment, iv_level;
        ListView lv_comment;
        TextView tvCompany, tv_scan, tvDown, tvDownShow, tv_mylocation;
        Button btn_send;
        LinearLayout fenx, llyt_location, ll_url;
        NoScrollGridView gvPhoto;
        RelativeLayout rlyt_comment;
        MyListView mCommentRecyclerView;
        GVAdapter gvadapter;
        MyAdapter myadapter;
        ImageView iv_message_icon, iv_readname_v, iv_wpic;
        // 图赞
        TZAdapter tzadapter;
        GridView gvTuzan;
        View view_line;
        TextView tv_wtitle;

    }

    /**
     * Opens the full-screen viewer on the tapped image. The extras are the full URL list, the
     * start index and the post text.
     */
    protected void imageBrower(int position, ArrayList<String> urls2, String strContent) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("txt_instruct", strContent);
        context.startActivity(intent);
    }

    /**
     * Photo grid for one post. It reads the outer isScrolling, so loads pause while the list
     * scrolls.
     */
    class GVAdapter extends BaseAdapter {
        private Context context;
        private String[] strs;
        private xUtilsImageLoader loader;
        private String strContent;

        public GVAdapter(Context context) {
            this.context = context;
            loader = new xUtilsImageLoader(context, R.drawable.picture_default, R.drawable.picture_default);

        }

        /**
         * Keeps the array reference. The caller calls notifyDataSetChanged afterwards, as the
         * outer getView does.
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
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_photos, null);
                holder = new MViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MViewHolder) convertView.getTag();
            }
            // Null names, and any bind during scrolling, skip the load, which leaves a recycled
            // cell's previous picture.
            if (strs[position] != null&&!isScrolling) {
                loader.display(holder.imageView, strs[position]);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Builds the URL list at tap time by prefixing each stored name with the base
                    // address in the code. For example, ["a.jpg","b.jpg"] tapped at position 1
                    // opens the viewer on the second full URL. Grid cells themselves load the bare
                    // names as stored.
                    ArrayList<String> strs2 = new ArrayList<String>();
                    for (int i = 0; i < strs.length; i++) {
                        strs2.add("http://images.example/" + strs[i]);
                    }
                    imageBrower(position, strs2, strContent);
                }
            });
            return convertView;
        }

        /**
         * Extends RecyclerView.ViewHolder only to hold the photo view, and is stored as the
         * convertView tag.
         */
        private class MViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.photo);
            }
        }

    }

    /**
     * Lists a post's comments inside its row. index is the position of the row it was last bound
     * to. On a tap, both index and the post set by setData go to clickListener2.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * A private copy filled by setData.
         */
        private List<CommentBean> commentBeans = new ArrayList<>();
        private int index;
        private ViewCallBack2 clickListener2;
        private MyZoneBean myZoneBean;

        public MyAdapter(int index, ViewCallBack2 clickListener2) {
            this.index = index;
            this.clickListener2 = clickListener2;
        }

        /**
         * Replaces the comments and the post, and the caller calls notifyDataSetChanged next. The
         * outer getView calls it only with a non-empty list.
         */
        public void setData(List<CommentBean> commentBeans, MyZoneBean myZoneBean) {
            this.commentBeans.clear();
            this.commentBeans.addAll(commentBeans);
            this.myZoneBean = myZoneBean;
        }

        @Override
        public int getCount() {
            // With titleflag on and more than one comment, only the first two are listed: five
            // comments give 2, and one gives 1. With titleflag off, all five show.
            return titleflag && commentBeans != null && commentBeans.size() > 1 ? 2 : commentBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return commentBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CommentBean commentBean = commentBeans.get(position);
            MycommentHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_commentitem, parent, false);
                holder = new MycommentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MycommentHolder) convertView.getTag();
            }
            String name = commentBean.username;
            String Content = commentBean.content;

            // Name and content are joined so that the reply form, name then "回复" then the target
            // then "：", is parsed as one string.
            String strContent = name + Content;
            int temp = strContent.indexOf("回复");
            int temp2 = strContent.indexOf("：");
            // The reply form is taken when both "回复" and "：" occur anywhere in the joined text, in
            // either order.
            if (!(temp == -1) && !(temp2 == -1)) {
                // 形如：张三回复李四：内容
                int index2 = strContent.indexOf("：");
                // Example: name "Tom" and content "回复Ann：hi" join to "Tom回复Ann：hi". The first "："
                // is at 8, so left is "Tom回复Ann" and right is "：hi", colon included.
                String left = strContent.substring(0, index2);
                String right = strContent.substring(index2, strContent.length());
                SpannableStringBuilder style = new SpannableStringBuilder(left);
                // Capped at index2 in case the colon falls inside the name itself. In the example,
                // this colors 0 to 3, "Tom".
                int nameEnd = Math.min(name.length(), index2);
                if (nameEnd > 0) {
                    style.setSpan(new ForegroundColorSpan(Color.rgb(0x8d, 0xc3, 0)), 0, nameEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//名字颜色
                }
                // This span starts two characters past the name, which is the length of "回复", so
                // it requires "回复" to follow the name directly. With index2 not past
                // name.length() + 2 the span is left out, as setSpan would throw.
                if (name.length() + 2 < index2) {
                    // In the example, this colors 5 to 8, "Ann".
                    style.setSpan(new ForegroundColorSpan(Color.rgb(0x8d, 0xc3, 0)), name.length() + 2, index2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.comment_items_tvName.setText(style);

                // The pattern matches a code written as "(#1", two digits, then ")", such as
                // "(#105)". right goes through ExpressionUtil with it, and the returned text is
                // appended after the colored left part.
                String zhengze = "\\(\\#1[0-9]{2}\\)";
                SpannableString spannableString;
                try {
                    spannableString = ExpressionUtil.getExpressionString(context, right, zhengze);
                    holder.comment_items_tvName.append(spannableString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                // Plain form: the name plus "：" is colored as one span of length name.length()+1,
                // so "Tom：" is colored 0 to 4. The content follows through ExpressionUtil.
                SpannableStringBuilder style = new SpannableStringBuilder(name + "：");
                style.setSpan(
                        new ForegroundColorSpan(Color.rgb(0x8d, 0xc3, 0)),
                        0, name.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//名字颜色
                holder.comment_items_tvName.setText(style);
                String zhengze = "\\(\\#1[0-9]{2}\\)";
                SpannableString spannableString;
                try {
                    spannableString = ExpressionUtil.getExpressionString(context, Content,
                            zhengze);
                    holder.comment_items_tvName.append(spannableString);

                } catch (NumberFormatException e) {
                    // On these exceptions, the line shows only the colored name and colon.
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
            holder.comment_items_tvName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Forwards the comment, its post, the row index and the outer view field,
                    // which holds the row most recently bound.
                    clickListener2.onBtnClick(arg0, view, commentBean, myZoneBean, index);
                }
            });
            return convertView;
        }

        /**
         * MyAdapter writes the whole comment line into comment_items_tvName.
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
     * Simpler comment list over the same item layout. The name with "：" and the content go into
     * separate views, with no coloring, reply parsing or expression codes. setData copies into its
     * own list and does not notify.
     */
    class ListviewAdapter extends BaseAdapter {

        public void setData(List<CommentBean> commentBeans) {
            dianpBeans.clear();
            dianpBeans.addAll(commentBeans);
        }

        @Override public int getCount() {
            return dianpBeans.size();
        }

        @Override public Object getItem(int arg0) {
            return dianpBeans.get(arg0);
        }

        @Override public long getItemId(int arg0) {
            return arg0;
        }

        private List<CommentBean> dianpBeans = new ArrayList<>();

        @Override public View getView(int position, View view, ViewGroup arg2) {
            CommentBean commentBean = dianpBeans.get(position);
            MycommentHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listview_commentitem, arg2, false);
                holder = new MycommentHolder(view);
                view.setTag(holder);
            } else {
                holder = (MycommentHolder) view.getTag();
            }
            holder.comment_items_tvName.setText(commentBean.username + "：");
            holder.comment_items_tvContent.setText(commentBean.content);
            return view;
        }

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
     * Praiser avatar grid: at most six avatars, followed by a final "all" cell.
     */
    class TZAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> strs;
        private DisplayImageOptions options;
        private ImageLoader tzimageLoader;

        public TZAdapter(Context context) {
            this.context = context;
            // Runs for each new TZAdapter, which means once per inflated row. Universal Image
            // Loader keeps the first configuration its singleton was given and ignores later init
            // calls.
            initImageLoader(context);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.picture_default)
                    .showImageForEmptyUri(R.drawable.picture_default)
                    .showImageOnFail(R.drawable.picture_default)
                    .cacheInMemory(false).cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .displayer(new RoundedBitmapDisplayer(180))
                    .bitmapConfig(Bitmap.Config.ALPHA_8).build();
            tzimageLoader = ImageLoader.getInstance();
        }

        /**
         * strContent is ignored, and the list reference is kept.
         */
        public void setData(ArrayList<String> strs, String strContent) {
            this.strs = strs;
        }

        @Override
        public int getCount() {
            // A null list gives 0 cells. Otherwise there is one cell per avatar plus the trailing
            // cell, capped at 7: 3 avatars give 4 cells, and 10 give 7.
            int i = 0;
            if (strs != null) {
                if (strs.size() > 6) {
                    i = 7;
                } else {
                    i = strs.size() + 1;
                }
            }
            return i;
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            MViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mytuzan, null);
                holder = new MViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MViewHolder) convertView.getTag();
            }
            // The trailing cell is either the one right after the last avatar or cell 6 when there
            // are more than six. Both show img_list_all. With exactly six avatars, cell 6 already
            // matches the first test.
            if (position == strs.size()) {
                holder.iv_headpic.setImageResource(R.drawable.img_list_all);
            } else {
                if (position == 6) {
                    holder.iv_headpic.setImageResource(R.drawable.img_list_all);
                } else {
                    // Avatars load through the outer adapter's xUtilsImageLoader, and they load
                    // even while scrolling.
                    imageLoader.display(holder.iv_headpic, strs.get(position));
                }
            }
            return convertView;
        }

        private void initImageLoader(Context context) {
            context.getExternalCacheDir();
            // Decoded images are kept in memory at up to 480 by 800, with three loader threads
            // below normal priority. The memory cache is a 4 MB frequency-limited one, and the
            // disk cache holds 50 MB or 100 files, named by hash code. The newest requests load
            // first. The downloader uses a 5 s connect timeout and a 30 s read timeout.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration
                    .Builder(context)
                    .memoryCacheExtraOptions(480, 800)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                    .memoryCacheSize(4 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .discCacheFileCount(100).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                    .build();
            // Applies to the whole process, since ImageLoader is a singleton.
            ImageLoader.getInstance().init(config);
        }

        private class MViewHolder extends RecyclerView.ViewHolder {
            CircleImageView iv_headpic;

            public MViewHolder(View view) {
                super(view);
                iv_headpic = (CircleImageView) view.findViewById(R.id.iv_headpic);
            }
        }
    }


    /**
     * Does nothing; the rows use their own anonymous listeners.
     */
    @Override public void onClick(View v) {
    }
}
