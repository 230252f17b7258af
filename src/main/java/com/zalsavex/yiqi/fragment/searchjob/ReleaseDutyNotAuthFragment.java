/*
 * Shows a screen whose button label reflects the identity-verification state passed in the
 * "isAuth" argument. Tapping the button opens MyIdentityAuthActivity with that state and closes
 * the host activity. A broadcast carrying ACTION_MYAUTHENTICATIONJUMP switches the state to "0"
 * and relabels the button to match, so a later tap forwards the updated value.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalsavex.yiqi.MyIdentityAuthActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 实名认证
 */
public class ReleaseDutyNotAuthFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in initView, so these views are only usable after that call.
     */
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    /**
     * Verification state read from the arguments; MyReceiver may overwrite it with "0", and the
     * click handler always sends the current value.
     */
    private String isAuth;

    private static final String ACTION_MYAUTHENTICATIONJUMP = "com.myAuthenticationJump";

    @Override
    public View initView() {
        // ViewUtils.inject must run before the injected fields are touched, so it comes before the
        // label and listener setup below.
        view = View.inflate(context, R.layout.frag_releaseduty_not_auth, null);
        ViewUtils.inject(this,view);

        // The arguments must carry "isAuth", because equals is called on the result straight away.
        isAuth = getArguments().getString("isAuth");
        // An empty string, or any value other than "0" to "3", keeps the layout's default label.
        // For example, "1" selects the approved label and "3" the not-verified one.
        if(!isAuth.equals("")){
            if(isAuth.equals("0")){
                btn_next.setText("身份认证（审核中）");
            }else if(isAuth.equals("1")){
                btn_next.setText("身份认证（认证通过）");
            }else if(isAuth.equals("2")){
                btn_next.setText("身份认证（认证失败）");
            }else if(isAuth.equals("3")){
                btn_next.setText("身份认证（未认证）");
            }
        }


        // Sends the current state along with a fixed "types" value of "2" to the verification
        // activity.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyIdentityAuthActivity.class);
                intent.putExtra("isAuth",isAuth);
                intent.putExtra("types","2");
                startActivity(intent);
                // Finishing the host activity after starting the next one removes this screen from
                // the back stack.
                getActivity().finish();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The filter matches only ACTION_MYAUTHENTICATIONJUMP, and a fresh MyReceiver is handed to
        // the base class's registerViewReceiver before the view is created.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MYAUTHENTICATIONJUMP);
        registerViewReceiver(new MyReceiver(), intentFilter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * On the matching action it sets the same "0" state and pending-review label that initView
     * uses for "0".
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_MYAUTHENTICATIONJUMP.equals(action)) {
                isAuth = "0";
                btn_next.setText("身份认证（审核中）");
            }
        }
    }
}
