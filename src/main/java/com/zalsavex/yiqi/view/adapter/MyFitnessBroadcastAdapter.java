/*
 * Shows a list of broadcast messages, each row with a round logo, a shop name, a formatted time
 * and the message text. Callers fill the adapter through notifyList. The list view then pulls rows
 * through getCount and getView, which reuses inflated rows through a ViewHolder stored in the
 * view's tag.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyFitnessBroadcastBean;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.util.xUtilsImageLoader;
import com.zalsavex.yiqi.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健身教练信息广播 Adapter
 */
public class MyFitnessBroadcastAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter owns this list and notifyList only changes its contents, so the field never
     * points at the caller's list.
     */
    private List<MyFitnessBroadcastBean> broadcastBeans = new ArrayList<>();
    private xUtilsImageLoader imageLoader;

    public MyFitnessBroadcastAdapter(Context context) {
        this.context = context;
        this.imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.img_discovery_default, R.drawable.img_discovery_default);
    }

    /**
     * Clears, then copies in every element of dataList; a null dataList throws after the old rows
     * are already cleared. It does not call notifyDataSetChanged, so the list view shows the new
     * rows only after that call is made.
     */
    public void notifyList(List<MyFitnessBroadcastBean> dataList) {
        this.broadcastBeans.clear();
        this.broadcastBeans.addAll(dataList);
    }

    @Override
    public int getCount() {
        return broadcastBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return broadcastBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a broadcast, and can change
        // after notifyList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled view with no tag is inflated again instead of being cast, so the cast in the
        // else branch only meets views this adapter tagged.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fitness_broadcast, null);
            viewHolder.iv_fitness_broadcast_pic = (CircleImageView) convertView.findViewById(R.id.iv_fitness_broadcast_pic);
            viewHolder.tv_fitness_broadcast_shopname = (TextView) convertView.findViewById(R.id.tv_fitness_broadcast_shopname);
            viewHolder.tv_fitness_broadcast_date = (TextView) convertView.findViewById(R.id.tv_fitness_broadcast_date);
            viewHolder.tv_fitness_broadcast_content = (TextView) convertView.findViewById(R.id.tv_fitness_broadcast_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyFitnessBroadcastBean bean = broadcastBeans.get(position);
        viewHolder.tv_fitness_broadcast_shopname.setText(bean.shopname);
        // addtime goes to DateUtil with the pattern yyyy-MM-dd HH:mm, so the row shows the time
        // down to minutes.
        viewHolder.tv_fitness_broadcast_date.setText(DateUtil.TimeStamp2Date(bean.addtime, "yyyy-MM-dd HH:mm"));
        viewHolder.tv_fitness_broadcast_content.setText(bean.content);

        // Every bind sets all four views, so a recycled row keeps nothing from the row it showed
        // before.
        imageLoader.display(viewHolder.iv_fitness_broadcast_pic, bean.logo);

        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_fitness_broadcast_pic;
        TextView tv_fitness_broadcast_shopname;
        TextView tv_fitness_broadcast_date;
        TextView tv_fitness_broadcast_content;
    }
}
