/*
 * Fills the company-summary page from a ComIndexBean. initView inflates the layout and binds the
 * five text views, and initData(ComIndexBean) has to be called after it to write the company name,
 * intro, address, website and phone. Each of the last four shows a fixed placeholder message when
 * its field is null or empty, and the trimmed value otherwise.
 */
package com.zalsavex.yiqi.pager.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BasePager;
import com.zalsavex.yiqi.modul.discovery.ComIndexBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 公司概况
 */
public class DiscoverSummaryPager extends BasePager {

    @ViewInject(R.id.tv_comp_name)
    TextView tvCompName;
    @ViewInject(R.id.tv_company)
    TextView tvCompany;
    @ViewInject(R.id.tv_address)
    TextView tvAddress;
    @ViewInject(R.id.tv_Website)
    TextView tvWebsite;
    @ViewInject(R.id.tv_con)
    TextView tvCon;
    private  String code;

    public DiscoverSummaryPager(Context context) {
        super(context);
    }
    public DiscoverSummaryPager(Context context,String code) {
        super(context);
        this.code=code;
    }
    @Override
    public View initView() {
        view = View.inflate(context, R.layout.page_discovery_summary,null);
        ViewUtils.inject(this,view);
        return view;
    }
    @Override
    public void initData() {
    }

    public void initData(ComIndexBean cib) {
        // The company name is set as it is, with no placeholder, unlike the four fields below.
        tvCompName.setText(cib.companyname);
        /*公司概况*/
        String comIntro="该公司很懒,什么都没有留下!";
        // TextUtils.isEmpty is true for both null and "", so either one keeps the placeholder. A
        // value made only of spaces passes the check and is shown as "" after trimming. The same
        // rule applies to address, website and phone.
        if (!TextUtils.isEmpty(cib.intro)){
            comIntro=cib.intro.trim();
        }
        tvCompany.setText(comIntro);
        /*公司地址*/
        String comAddress="该公司很懒,什么都没有留下!";
        if (!TextUtils.isEmpty(cib.address)){
            comAddress=cib.address.trim();
        }
        tvAddress.setText(comAddress);
        /*公司网址*/
        String comWebsite="该公司很懒,什么都没有留下!";
        if (!TextUtils.isEmpty(cib.website)){
            comWebsite=cib.website.trim();
        }
        tvWebsite.setText(comWebsite);
        /*公司联系电话*/
        String comTel="该公司很懒,什么都没有留下!";
        if (!TextUtils.isEmpty(cib.tel)){
            comTel=cib.tel.trim();
        }
        tvCon.setText(comTel);
    }
}
