/*
 * Shows red packet rows, each with a title, a logo, a name ending in 红包 and a live countdown to
 * expiry. notifyList fills the adapter, and getView binds rows through a ViewHolder stored in the
 * view's tag. Each holder owns at most one TimeCount, which writes the remaining hours, minutes
 * and seconds into that row's time view once a second. Rebinding a holder cancels its old timer
 * before a new one starts, so only one countdown writes into a given row.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.modul.my.MyFitnessRedbagBean;
import com.zalsavex.yiqi.util.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFitnessNotRedbagAdapter extends BaseAdapter {

    private Context context;
    private List<MyFitnessRedbagBean> redbagBeans = new ArrayList<>();
    private xUtilsImageLoader imageLoader;

    public MyFitnessNotRedbagAdapter(Context context) {
        this.context = context;
        this.imageLoader = new xUtilsImageLoader(AppCommonUtil.getContext(), R.drawable.img_discovery_default, R.drawable.img_discovery_default);
    }

    /**
     * Replaces the rows with a copy of dataList without notifying the list view; a null dataList
     * throws after the old rows are cleared.
     */
    public void notifyList(List<MyFitnessRedbagBean> dataList) {
        this.redbagBeans.clear();
        this.redbagBeans.addAll(dataList);
    }

    @Override
    public int getCount() {
        return redbagBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return redbagBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views without a holder tag are inflated fresh, and their new holder starts with no
        // timer.
        if (convertView == null  || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fitness_not_redbag, null);
            viewHolder.tv_finess_redbag_title = (TextView) convertView.findViewById(R.id.tv_finess_redbag_title);
            viewHolder.iv_finess_redbag_pic = (ImageView) convertView.findViewById(R.id.iv_finess_redbag_pic);
            viewHolder.tv_finess_redbag_time = (TextView) convertView.findViewById(R.id.tv_finess_redbag_time);
            viewHolder.tv_finess_redbag_name = (TextView) convertView.findViewById(R.id.tv_finess_redbag_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyFitnessRedbagBean bean = redbagBeans.get(position);
        viewHolder.tv_finess_redbag_title.setText(bean.title);

        // A recycled row still carries the previous row's timer; cancelling it stops that timer
        // from writing another red packet's countdown into this TextView.
        if (viewHolder.timeCount != null) {
            viewHolder.timeCount.cancel();
        }
        // endtime is read as a whole number of seconds and multiplied into milliseconds for the
        // countdown length, so "90" gives 90000 ms, which a tick shows as 0小时1分30秒过期. A null or
        // non-numeric endtime makes parseLong throw NumberFormatException.
        long time = Long.parseLong(bean.endtime)*1000;
        // Ticks every 1000 ms and writes into this holder's time TextView until it finishes or the row is rebound.
        viewHolder.timeCount = new TimeCount(time, 1000, viewHolder.tv_finess_redbag_time);
        viewHolder.timeCount.start();

        viewHolder.tv_finess_redbag_name.setText(bean.name + "红包");
        imageLoader.display(viewHolder.iv_finess_redbag_pic, bean.logo);

        return convertView;
    }

    /**
     * A countdown tied to one TextView; it writes only into the view it was built with, so the
     * holder must cancel it before that view shows another row.
     */
    class TimeCount extends CountDownTimer {
        private TextView timeCountTextView = null;

        public TimeCount(long millisInFuture, long countDownInterval, TextView tv) {
            super(millisInFuture, countDownInterval);
            timeCountTextView = tv;
        }

        @Override
        public void onFinish() {
            // Runs once the time is up. A countdown of zero or less comes straight here when
            // started, so the row shows 已过期 with no countdown first.
            timeCountTextView.setText("已过期");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are split into hours, minutes and seconds. For example, 3,600,000 ms left gives
            // 3600 s, shown as 1小时0分0秒. Hours are not capped at 24.
            int h = (int) ((millisUntilFinished / 1000) / 3600);
            int m = (int) ((millisUntilFinished / 1000) % 3600 / 60);
            // Taking % 3600 and then % 60 gives the same result as a single % 60. For example,
            // 3725 s gives 1 hour, 2 minutes and 5 seconds.
            int s = (int) ((millisUntilFinished / 1000) % 3600 % 60);

            timeCountTextView.setText(h + "小时" + m + "分" + s + "秒过期");
        }
    }

    class ViewHolder {
        TextView tv_finess_redbag_title;
        ImageView iv_finess_redbag_pic;
        TextView tv_finess_redbag_time;
        TextView tv_finess_redbag_name;
        /**
         * The timer now writing into this row, or null until the row is first bound.
         */
        TimeCount timeCount;
    }
}
