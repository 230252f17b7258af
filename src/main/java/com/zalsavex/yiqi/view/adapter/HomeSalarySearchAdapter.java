/*
 * Feeds a list of salary targets into a list-view adapter: notifyList replaces the backing list,
 * and getView binds each bean's title, score and participant count to a recycled row whose views
 * are cached in a ViewHolder. Tapping the participate button compares the item's score with the
 * money limit given to the constructor. Within the limit, it posts the item's ids on a background
 * thread and marks the row as joined at once, without waiting for the reply. Tapping elsewhere on
 * the row opens the detail screen with the same ids.
 */
package com.zalsavex.yiqi.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.HomeSalaryParticipationDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.home.HomeSalarySearchBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.view.dialog.ThreeBtnDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeSalarySearchAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; notifyList copies items into it rather than keeping the caller's list.
     */
    List<HomeSalarySearchBean> searchBeans = new ArrayList<>();
    private Context context;
    /**
     * Limit for joining: the test is strictly greater, so with money 100 a score of 120 builds the
     * warning dialog while a score of 100 joins.
     */
    private double money;

    public HomeSalarySearchAdapter(Context context,double money) {
        this.context = context;
        this.money = money;
    }

    /**
     * Clears then refills from the given list; the list view is not told to redraw here, so the
     * caller does that.
     */
    public void notifyList(List<HomeSalarySearchBean> mySalarySearchBeans) {
        searchBeans.clear();
        searchBeans.addAll(mySalarySearchBeans);
    }

    @Override
    public int getCount() {
        return searchBeans == null ? 0 : searchBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return searchBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever notifyList reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view without a holder tag is treated like a new one and inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_salary, null);
            holder.tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
            holder.tv_search_person = (TextView) convertView.findViewById(R.id.tv_search_person);
            holder.tv_search_score = (TextView) convertView.findViewById(R.id.tv_search_score);
            holder.btn_search_participation = (Button) convertView.findViewById(R.id.btn_search_participation);

            holder.rl_search = (RelativeLayout) convertView.findViewById(R.id.rl_search);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeSalarySearchBean searchBean = searchBeans.get(position);
        holder.tv_search_title.setText(searchBean.title);
        holder.tv_search_score.setText("¥ " + searchBean.score);
        final int person = searchBean.person;
        holder.tv_search_person.setText(person + "人参与");
        // Only "1" and "0" restyle the button; any other value leaves whatever text, colour and
        // clickability the recycled row last had.
        if (searchBean.isjoin.equals("1")) {
            holder.btn_search_participation.setText("已参与");
            holder.btn_search_participation.setTextColor(Color.rgb(130, 130, 130));
            holder.btn_search_participation.setClickable(false);
        } else if (searchBean.isjoin.equals("0")) {
            holder.btn_search_participation.setText("+ 参与");
            holder.btn_search_participation.setTextColor(Color.rgb(141, 195, 0));
            holder.btn_search_participation.setClickable(true);
        }
        final String ids = searchBean.ids;
        holder.btn_search_participation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener makes the button clickable again, undoing the
                // setClickable(false) above, so this check on the bean's flag is what stops a
                // joined item from posting twice.
                if ("1".equals(searchBean.isjoin)) {
                    return;
                }
                if(searchBean.score>money) {
                    // The dialog gets only a confirm button, which dismisses it.
                    ThreeBtnDialog ad = new ThreeBtnDialog(context);
                    ad.setTitle("提示");
                    ad.setMessage("你今日创建的目标价值的总和已经超出当日目标限定的最大值，请查看并进行调整！");
                    ad.setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                }else{
                    // The request runs in the background, and the row is updated right away
                    // regardless of its outcome.
                    participation(ids);
                    // Integer addition happens before string concatenation, so a person count of 5
                    // shows as "6人参与".
                    holder.tv_search_person.setText(person + 1 + "人参与");
                    holder.btn_search_participation.setText("已参与");
                    holder.btn_search_participation.setTextColor(Color.rgb(130, 130, 130));
                    holder.btn_search_participation.setClickable(false);
                }
            }
        });
        holder.rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeSalaryParticipationDetailActivity.class);
                intent.putExtra("tid", searchBean.ids);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sends the login code, the cached user's qycode and the task id to the COPYTASK endpoint; the
     * response is only logged, not parsed or shown.
     */
    private void participation(final String tid) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                BaseRequestParams params = new BaseRequestParams(RequstYQLH.COPYTASK);
                params.addBodyParameter("code", CacheManager.instance().getCode());
                params.addBodyParameter("qycode", CacheManager.instance().getUserBean().getQycode());
                params.addBodyParameter("tid", tid);
                LoginProtocol loginProtocol = new LoginProtocol();
                String load = loginProtocol.load(params);
                Log.i("999", "load---->" + load);
            }
        });
    }

    /**
     * Stored as the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tv_search_title;
        TextView tv_search_score;
        TextView tv_search_person;
        Button btn_search_participation;
        RelativeLayout rl_search;

    }

}
