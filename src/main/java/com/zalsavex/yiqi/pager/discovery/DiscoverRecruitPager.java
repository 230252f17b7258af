/*
 * Shows a company's open positions as labels in a BragView. initView inflates and binds the
 * layout, and its call to the empty initData leaves the view without data. The caller later passes
 * the recruitment list to initData(ArrayList), which hands it on to setImpression. That method
 * reports an empty list with a toast. Otherwise it sizes the BragView to the screen width and
 * gives it the duty name of each entry.
 */
package com.zalsavex.yiqi.pager.discovery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.DiscoveryActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.modul.discovery.CompRecruitBean;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.BragView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 招聘页面
 *
 */
public class DiscoverRecruitPager extends BasePager {
    @ViewInject(R.id.ll_content)
    BragView bragView;
    private ArrayList<TextView> array = new ArrayList<>();
    private LinearLayout llLine;
    public DiscoverRecruitPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.page_discovery_recruit,null);
        ViewUtils.inject(this,view);
        initData();
        return view;
    }

    @Override
    public void initData() {
    }
    /**
     * This is the entry point that actually shows data and must come after initView, since
     * bragView is only bound there.
     */
    public void initData(ArrayList<CompRecruitBean> listRecruitBeans) {
        //设置招聘标签
        setImpression(listRecruitBeans);
    }

    /**
     * Example: three beans with duty names A, B and C produce the labels A, B, C in list order.
     * Labels are added only when the context is an Activity; with any other context nothing is
     * shown.
     */
    private void setImpression(ArrayList<CompRecruitBean> listRecruitBeans) {
        // The list must not be null, because size() is called on it directly. An empty list is the
        // only case that shows the toast.
        if (listRecruitBeans.size() == 0) {
            ToastUtil.showToast(context,"没有招聘数据!");
            return;
        }else {
            ArrayList<String> labels = new ArrayList<>();
            if (context instanceof Activity){
                Activity activity = (Activity) context;
                WindowManager windowManager = activity.getWindowManager();
                // The width is set before addNames, so it is already in place when the names
                // arrive. It is read from the activity's default display, which is the full screen
                // width.
                bragView.setContentWidth(windowManager.getDefaultDisplay().getWidth());
                for (int index = 0; index < listRecruitBeans.size(); index++) {
                    CompRecruitBean compRecruitBean = listRecruitBeans.get(index);
                    labels.add(compRecruitBean.dutyname);
                }
                bragView.addNames(labels);
            }
        }
    }
    /*
     * 给标签设值
     * */
    private void setImpression( CompRecruitBean compRecruitBean) {
        if (!"".equals(compRecruitBean.toString().trim())) {
            TextView tvLabel = (TextView) View.inflate(context, R.layout.item_textview_label, null);
            tvLabel.setText(compRecruitBean.dutyname.toString());
            tvLabel.setTag(compRecruitBean);
            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompRecruitBean compRecruitBean= (CompRecruitBean) v.getTag();
                    if (context instanceof DiscoveryActivity){
                        DiscoveryActivity discoveryActivity= (DiscoveryActivity) context;
                        discoveryActivity.setJobId(compRecruitBean.jid);
                        discoveryActivity.gotoFragment(1);
                    }
                }
            });
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            tvParams.setMargins(10, 5, 10, 5);
            tvParams.weight = 1;
            int children = llLine.getChildCount();
            llLine.addView(tvLabel, children - 1, tvParams);

        }
    }
}
