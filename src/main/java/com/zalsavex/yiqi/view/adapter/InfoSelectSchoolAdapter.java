/*
 * Adapts a list of education-address beans for a selection list, reusing the language-grade row
 * layout: each row shows the bean's typenames text and always hides the "no" icon. notifyList
 * replaces the backing list but does not call notifyDataSetChanged, so the caller must refresh the
 * view afterwards.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyEducationAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 学校所在地列表适配器
 */
public class InfoSelectSchoolAdapter extends BaseAdapter {

    private Context context;
    private int index;

    /**
     * Owned by the adapter; notifyList copies the caller's beans into it, and it is empty until
     * the first notifyList.
     */
    private List<MyEducationAddressBean> allaAddressBeans = new ArrayList<MyEducationAddressBean>();// 得到学校所在地列表

    public InfoSelectSchoolAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills the backing list; the view updates only when the caller notifies the
     * adapter.
     */
    public void notifyList(List<MyEducationAddressBean> allaLanguageBeans) {
        this.allaAddressBeans.clear();
        this.allaAddressBeans.addAll(allaLanguageBeans);
        this.index = index;
    }

    @Override
    public int getCount() {
        return allaAddressBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return allaAddressBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A view without a tag was not inflated here, so it gets a fresh layout and holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mylanguage_grade, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_mylanguage_content = (LinearLayout) convertView.findViewById(R.id.ll_mylanguage_content);
            viewHolder.tv_mylanguage_name = (TextView) convertView.findViewById(R.id.tv_mylanguage_name);
            viewHolder.iv_mylanguage_ok = (ImageView) convertView.findViewById(R.id.iv_mylanguage_ok);
            viewHolder.iv_mylanguage_no = (ImageView) convertView.findViewById(R.id.iv_mylanguage_no);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so recycled rows always hide this icon; the ok icon keeps whatever
        // visibility the layout gives it.
        viewHolder.iv_mylanguage_no.setVisibility(View.GONE);
        MyEducationAddressBean myEducationAddressBean = allaAddressBeans.get(position);
        // Throws IndexOutOfBoundsException if position is outside the current list.
        viewHolder.tv_mylanguage_name.setText(myEducationAddressBean.typenames);
        return convertView;
    }


    class ViewHolder {
        LinearLayout ll_mylanguage_content;
        TextView tv_mylanguage_name;
        ImageView iv_mylanguage_ok;
        ImageView iv_mylanguage_no;
    }


}
