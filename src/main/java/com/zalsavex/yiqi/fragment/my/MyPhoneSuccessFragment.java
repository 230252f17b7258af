/*
 * Shows the phone number handed over by setPhone after a successful change, and its back arrow
 * passes that number to the fragment at index 0 and returns to tab 0.
 */
package com.zalsavex.yiqi.fragment.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyInformationActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyPhoneSuccessFragment extends BaseFragment {
    // 成功之后 跳到个人页面
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_myinfo_success)
    private TextView tv_myinfo_success;

    private String phone;

    @Override
    public View initView() {

        view = View.inflate(context, R.layout.frag_myinfo_phone_success, null);
        ViewUtils.inject(this, view);

        // 要跳回到个人设置
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInformationActivity myInformationActivity=(MyInformationActivity) getActivity();
                // Index 0 must be a MyInformationFragment and the host a MyInformationActivity,
                // otherwise the casts throw.
                MyInformationFragment myInformationFragment = (MyInformationFragment)myInformationActivity.getFragment().get(0);
                myInformationFragment.setPhone(phone);
                myInformationActivity.showTab(0);
            }
        });
        return view;
    }

    /**
     * Must be called before initData shows the number; until then phone is null.
     */
    public void setPhone(String phone){
        this.phone=phone;
    }
    @Override
    public void initData() {
        tv_myinfo_success.setText(phone);
    }
}
