/*
 * Shows recommended users, each with a head picture, a name, a membership label and a join time
 * string. notifyList fills the adapter. getView binds each row through a ViewHolder stored in the
 * view's tag and styles the label by the row's status.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyFitnessRecommendBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 健身教练推介会员信息  Adapter
 */
public class MyFitnessRecommentAdapter extends BaseAdapter {

    private Context context;
    private List<MyFitnessRecommendBean> recommendBeans = new ArrayList<>();
    private xUtilsImageLoader imageLoader;

    public MyFitnessRecommentAdapter(Context context) {
        this.context = context;
        imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.picture_default, R.drawable.picture_default);
    }

    /**
     * Replaces the rows with a copy of dataList; a null list throws after the old rows are
     * cleared, and the list view is not notified here.
     */
    public void notifyList(List<MyFitnessRecommendBean> dataList) {
        this.recommendBeans.clear();
        this.recommendBeans.addAll(dataList);
    }

    @Override
    public int getCount() {
        return recommendBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids follow slots, not users.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Only views this adapter has tagged are reused; any other view is replaced by a fresh
        // inflation.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fitness_recomment, null);
            viewHolder.iv_fitness_recomm_headpic = (ImageView) convertView.findViewById(R.id.iv_fitness_recomm_headpic);
            viewHolder.tv_fitness_recomm_name = (TextView) convertView.findViewById(R.id.tv_fitness_recomm_name);
            viewHolder.tv_fitness_recomm_classes = (TextView) convertView.findViewById(R.id.tv_fitness_recomm_classes);
            viewHolder.tv_fitness_recomm_date = (TextView) convertView.findViewById(R.id.tv_fitness_recomm_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyFitnessRecommendBean bean = recommendBeans.get(position);
        viewHolder.tv_fitness_recomm_name.setText(bean.username);

        // Only status "1" counts as a member; any other value, such as "0", gets an empty label on
        // white. A null status throws NullPointerException because equals is called on it.
        if (bean.status.equals("1")) {
            viewHolder.tv_fitness_recomm_classes.setText("会员");
            // Both branches set the text and the background. A recycled row needs both, or a
            // non-member row could keep the yellow label from an earlier member row.
            viewHolder.tv_fitness_recomm_classes.setBackgroundColor(Color.parseColor("#F8D15B"));
        } else {
            viewHolder.tv_fitness_recomm_classes.setText("");
            viewHolder.tv_fitness_recomm_classes.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // addtime is shown as the bean holds it, with no date formatting.
        viewHolder.tv_fitness_recomm_date.setText(bean.addtime);
        // Every bind sets the name, label, date and picture, so no field carries over from a
        // recycled row.
        imageLoader.display(viewHolder.iv_fitness_recomm_headpic, bean.headpic);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_fitness_recomm_headpic;
        TextView tv_fitness_recomm_name;
        TextView tv_fitness_recomm_classes;
        TextView tv_fitness_recomm_date;
    }
}
