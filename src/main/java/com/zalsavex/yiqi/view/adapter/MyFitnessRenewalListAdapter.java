/*
 * Shows renewal price options, each with a name, a struck-through original price, a current price
 * and a bordered box. notifyList sets both the rows and one select type string shared by all rows.
 * getView picks each box's border from that row's own select flag and the shared type.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.RenewalBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 健身 分享-> 续费 list item
 */
public class MyFitnessRenewalListAdapter extends BaseAdapter {

    private Context context;
    private List<RenewalBean> renewalBeans = new ArrayList<>();
    /**
     * Set only by notifyList, so it is null until the first call; getView is not reached before
     * then because the list is still empty.
     */
    private String selectTypes;

    public MyFitnessRenewalListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores selectType for every row and replaces the rows with a copy of dataList, without
     * notifying the list view; a null dataList throws after the old rows are cleared.
     */
    public void notifyList(List<RenewalBean> dataList, String selectType) {
        this.selectTypes = selectType;
        this.renewalBeans.clear();

        this.renewalBeans.addAll(dataList);
    }

    @Override
    public int getCount() {
        return renewalBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return renewalBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fitness_renewal_list, null);
            viewHolder.tv_renewal_name = (TextView) convertView.findViewById(R.id.tv_renewal_name);
            viewHolder.tv_renewal_money1 = (TextView) convertView.findViewById(R.id.tv_renewal_money1);
            viewHolder.tv_renewal_money2 = (TextView) convertView.findViewById(R.id.tv_renewal_money2);
            viewHolder.rl_fitness_renewal_select = (RelativeLayout) convertView.findViewById(R.id.rl_fitness_renewal_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RenewalBean bean = renewalBeans.get(position);
        viewHolder.tv_renewal_name.setText(bean.name);

        viewHolder.tv_renewal_money1.setText("原价：" + bean.money);
        // The strike-through flag draws a line across the original price, setting it apart from
        // the current price below.
        viewHolder.tv_renewal_money1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        viewHolder.tv_renewal_money2.setText("¥" + bean.money2);

        // A row with select "1" gets a coloured border: the 8dc300 shape when selectTypes is "1",
        // and the ea796c shape for any other type. Any other select value gets the grey 828282
        // shape. For example, select "1" with type "2" gives the ea796c border. A null select, or
        // a null selectTypes on a selected row, throws NullPointerException.
        if (bean.select.equals("1")) {
            if (selectTypes.equals("1")) {
                viewHolder.rl_fitness_renewal_select.setBackgroundResource(R.drawable.shape_8dc300line_f7f3dbsoild_10);
            } else {
                viewHolder.rl_fitness_renewal_select.setBackgroundResource(R.drawable.shape_ea796cline_f7f3dbsoild_10);
            }
        } else {
            viewHolder.rl_fitness_renewal_select.setBackgroundResource(R.drawable.shape_828282_line1dp_10dp);
        }

        return convertView;
    }

    /**
     * Child views of one row, looked up once per inflation and kept in the row's tag.
     */
    class ViewHolder {
        TextView tv_renewal_name;
        TextView tv_renewal_money1;
        TextView tv_renewal_money2;
        RelativeLayout rl_fitness_renewal_select;
    }
}
