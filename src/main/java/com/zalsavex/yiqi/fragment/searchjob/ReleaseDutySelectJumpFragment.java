/*
 * Text-entry screen inside ReleasePushDutyActivity that fills in one free-text field of the job
 * posting. A caller hands it a type code, a prefilled value, a hint and a title through setData.
 * initView wires the three image buttons, and initData applies the stored values to the views. On
 * confirm, onClick reads the trimmed text and passes it to the fragment at index 0 of the parent
 * activity, choosing the setter by type code, then asks the activity to show tab 0.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleasePushDutyActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.util.KeyBoard;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 发布职位时的文本填写界面
 *
 */
public class ReleaseDutySelectJumpFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.iv_left)
    private ImageView iv_left;

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    @ViewInject(R.id.et_info)
    private EditText et_info;

    @ViewInject(R.id.iv_info_del)
    private ImageView iv_info_del;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Stays "" until setData runs. Only "1", "2" and "3" make the confirm button write anything,
     * and a null value would make onClick throw on equals.
     */
    private String type = "";//用来判断是哪个界面 1代表职位名  2公司名  3工作地址
    private String etStr = "";
    private String hintStr = "";
    private String titleStr = "";

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_info_jump, null);
        ViewUtils.inject(this, view);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_info_del.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        tv_title.setText(titleStr);
        et_info.setHint(hintStr);
        et_info.setText(etStr);


    }


    /**
     * 用来接收数据
     *
     * @param type     不同跳转区分
     * @param etStr    默认填写内容
     * @param hintStr  默认提示
     * @param titleStr 标题内容
     */
    public void setData(String type, String etStr, String hintStr, String titleStr) {
        this.etStr = etStr;
        this.type = type;
        this.hintStr = hintStr;
        this.titleStr = titleStr;
        // The values are stored first so initData can apply them later. If setData runs before
        // initView has injected the views, the null views throw here and the exception is
        // swallowed.
        try {
            tv_title.setText(titleStr);
            et_info.setHint(hintStr);
            et_info.setText(etStr);
        } catch (Exception e) {

        }

    }


    @Override
    public void onClick(View v) {
        // 收键盘
        KeyBoard.hideSystemKeyBoard(getActivity(), et_info);
        // This local shadows the field, and only the confirm branch fills it with the trimmed
        // input.
        String etStr = "";
        ReleasePushDutyActivity parentActivity = (ReleasePushDutyActivity) getActivity();
        switch (v.getId()) {
            case R.id.iv_left:
                // On cancel the field is cleared too, so a later initData does not restore the
                // discarded text.
                et_info.setText("");
                this.etStr = "";
                parentActivity.showTab(0);
                break;
            case R.id.iv_right:
                etStr = et_info.getText().toString().trim();
                if (type.equals("1")) {
                    // Assumes index 0 of the activity's fragment list is a
                    // ReleasePushDutyFragment; any other type makes the cast throw
                    // ClassCastException.
                    ReleasePushDutyFragment fragment = (ReleasePushDutyFragment) parentActivity.getFragment().get(0);
                    fragment.setDutyName(etStr);
                } else if (type.equals("2")) {
                    ReleasePushDutyFragment fragment = (ReleasePushDutyFragment) parentActivity.getFragment().get(0);
                    fragment.setCompany(etStr);
                } else if (type.equals("3")) {
                    ReleasePushDutyFragment fragment = (ReleasePushDutyFragment) parentActivity.getFragment().get(0);
                    fragment.setAddress(etStr);
                }


                et_info.setText("");
                parentActivity.showTab(0);

                break;
            case R.id.iv_info_del:
                et_info.setText("");

                break;
            default:
                break;
        }
    }

}
