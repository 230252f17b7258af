/*
 * Lists comments, one TogtherCommentBean per row, showing an avatar, an optional picture, a
 * channel icon, the username, a formatted time, the content, the quoted content and the topic
 * name. Rows are recycled through a ViewHolder kept in each view's tag. Tapping a row's details
 * area opens TogtherCommentAllActovity with that comment's ids and the dianp value given to the
 * constructor. The constructor keeps the caller's list object itself, and notifyList refills that
 * same object.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherCommentAllActovity;
import com.zalsavex.yiqi.modul.togther.TogtherCommentBean;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TogtherMenuXListAdapter extends BaseAdapter {
    private ArrayList<TogtherCommentBean> list = new ArrayList<>();
    private Context context;
    /**
     * Built from AppCommonUtil.getContext(), not from the constructor's context, and used for both
     * the avatar and the picture.
     */
    private xUtilsImageLoader imageLoader;
    /**
     * Passed unchanged to the detail screen under the key dianp.
     */
    String dianp;

    public  TogtherMenuXListAdapter(Context context,ArrayList<TogtherCommentBean> list,String dianp){
        this.context = context;
        this.list = list;
        this.imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext());
        this.dianp = dianp;
    }

    /**
     * commentBeans must not be the same list given to the constructor, because clear() would empty
     * it before addAll. It does not call notifyDataSetChanged.
     */
    public void notifyList(List<TogtherCommentBean> commentBeans){
        this.list.clear();
        this.list.addAll(commentBeans);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Inflates only when there is no reusable view with a holder; otherwise the holder from
        // the tag supplies the views.
        if (convertView == null || convertView.getTag() == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_frag_togther_menu_comment_all,null);
            viewHolder = new ViewHolder();
            viewHolder.tvUsername = (TextView) convertView.findViewById(R.id.tv_menu_comment_username);
            viewHolder.tvLasttime = (TextView) convertView.findViewById(R.id.tv_menu_comment_lasttime); //时间
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_menu_comment_content);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_menu_comment_name);
            viewHolder.tvContent2 = (TextView) convertView.findViewById(R.id.tv_menu_comment_content2);
            viewHolder.ivHeadpic = (ImageView) convertView.findViewById(R.id.iv_menu_commnet_headpic);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_menu_commnet_pic);
            viewHolder.ivChannel = (ImageView) convertView.findViewById(R.id.iv_channel);
            viewHolder.ll_togther_details = (LinearLayout) convertView.findViewById(R.id.ll_togther_details);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TogtherCommentBean togtherCommentBean = list.get(position);
        // Adding an empty string turns null into the text "null", so only an empty string skips
        // the load. In that case the ImageView keeps what it showed before, which in a recycled
        // row is an earlier avatar.
        if (!"".equals(togtherCommentBean.getHeadpic() + "")){
            imageLoader.display(viewHolder.ivHeadpic,togtherCommentBean.getHeadpic()); //头像
        }

        if (!"".equals(togtherCommentBean.getPic() + "")){
            imageLoader.display(viewHolder.ivPic,togtherCommentBean.getPic());//评论图片
        }else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivPic);
            viewHolder.ivPic.setImageDrawable(null);
        }
        // A null channel leaves the icon as it was. The two known names get their own icons, and
        // any other name gets a third drawable.
        if (togtherCommentBean.getChannel() != null) {
            if (togtherCommentBean.getChannel().equals("话题讨论")){
                viewHolder.ivChannel.setImageResource(R.drawable.zaiyiqi_httl);
            }else if (togtherCommentBean.getChannel().equals("图文分享")){
                viewHolder.ivChannel.setImageResource(R.drawable.zaiyiqi_twfx);
            }else {

                viewHolder.ivChannel.setImageResource(R.drawable.zaiyiqi_kong);
            }
        }

        viewHolder.tvUsername.setText(togtherCommentBean.getUsername()); //昵称
        // Any exception from the conversion is swallowed, and the time text keeps its earlier
        // value.
        try {
            viewHolder.tvLasttime.setText(DateUtil.TimeStamp2Date(togtherCommentBean.getLasttime(),null)); //评论时间
        }catch (Exception e){
        }

        viewHolder.tvContent.setText(togtherCommentBean.getContent()); //评论内容
        viewHolder.tvContent2.setText(togtherCommentBean.getContent2()); //引用内容
        viewHolder.tvName.setText(togtherCommentBean.getName());//话题

        // The listener is replaced on each bind, so it holds this row's bean.
        viewHolder.ll_togther_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, TogtherCommentAllActovity.class);
                bundle.putString("ids",togtherCommentBean.getIds());
                bundle.putString("dianp", dianp);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Views of one row, looked up once per inflation and reused through the tag.
     */
    class ViewHolder{
        TextView tvUsername,tvLasttime,tvContent,tvContent2,tvName; //昵称，时间，评论内容，引用内容,在一起
        LinearLayout ll_togther_details;
        ImageView ivHeadpic,ivPic,ivChannel;
    }
}
