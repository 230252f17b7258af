/*
 * Lists the user's released welfare items under three tabs, ongoing, not yet in effect and ended.
 * Each tab is a MyReleaseWelfareFragment created lazily with a "types" argument of "1", "2" or "3"
 * and kept in layout_content. Switching tabs hides the visible fragment and shows the chosen one,
 * and the colored underline views follow the selected tab. A broadcast receiver registered for the
 * life of the activity writes per-tab counts into the tab labels.
 */
package com.zalsavex.yiqi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.searchjob.MyReleaseWelfareFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/*
* 我发布福利列表界面
* */
public class MyReleaseWelfareListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.rb_myrelease_welfare_ongoing)
    private RadioButton rb_myrelease_welfare_ongoing;
    @ViewInject(R.id.rb_myrelease_welfare_inoperative)
    private RadioButton rb_myrelease_welfare_inoperative;
    @ViewInject(R.id.rb_myrelease_welfare_end)
    private RadioButton rb_myrelease_welfare_end;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.view3)
    private View view3;
    /**
     * The action of the broadcast that carries the three tab counts. The receiver for it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private static final String ACTION_MYRELEASEWELFARELISTNUM = "com.myReleaseWelfareListNum";
    private Fragment ongoingFragment;//进行中
    private Fragment inoperativeFragment;//未生效
    private Fragment endFragment;//已结束
    /**
     * addOrShowFragment hides this fragment before showing another, so it must already be set
     * before the first tab click. Both branches of onCreate set it.
     */
    private Fragment currentFragment;//当前的页面
    private MyReceiver myReceiver = new MyReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_release_welfare_list);
        ViewUtils.inject(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MYRELEASEWELFARELISTNUM);
        registerReceiver(myReceiver,filter);
        iv_back.setOnClickListener(this);
        rb_myrelease_welfare_ongoing.setOnClickListener(this);
        rb_myrelease_welfare_inoperative.setOnClickListener(this);
        rb_myrelease_welfare_end.setOnClickListener(this);
        // A missing or empty "table" extra opens the ongoing tab. Any other value opens the
        // not-yet-in-effect tab, checks its radio button and highlights its underline view2.
        String type = getIntent().getStringExtra("table");
        if(TextUtils.isEmpty(type)){
            if(ongoingFragment == null) {
                ongoingFragment = new MyReleaseWelfareFragment();
                Bundle bundle = new Bundle();
                bundle.putString("types","1");
                ongoingFragment.setArguments(bundle);
            }
            if (!ongoingFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.layout_content, ongoingFragment).commit();
                currentFragment = ongoingFragment;
            }
        }else {
            rb_myrelease_welfare_inoperative.setChecked(true);
            view2.setBackgroundColor(Color.parseColor("#8dc300"));
            view1.setBackgroundColor(Color.WHITE);
            view3.setBackgroundColor(Color.WHITE);
            if(inoperativeFragment == null) {
                inoperativeFragment = new MyReleaseWelfareFragment();
                Bundle bundle = new Bundle();
                bundle.putString("types","2");
                inoperativeFragment.setArguments(bundle);
            }
            if (!inoperativeFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.layout_content, inoperativeFragment).commit();
                currentFragment = inoperativeFragment;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registerReceiver call in onCreate, so no broadcast reaches the
        // receiver after the activity is destroyed.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Each tab case follows the same steps: color its underline, create its fragment once
            // with its types code, then switch to it.
            case R.id.rb_myrelease_welfare_ongoing:
                view1.setBackgroundColor(Color.parseColor("#8dc300"));
                view2.setBackgroundColor(Color.WHITE);
                view3.setBackgroundColor(Color.WHITE);
                if(ongoingFragment == null) {
                    ongoingFragment = new MyReleaseWelfareFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("types","1");
                    ongoingFragment.setArguments(bundle);
                }
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                addOrShowFragment(transaction1, ongoingFragment);
                break;
            case R.id.rb_myrelease_welfare_inoperative:
                view2.setBackgroundColor(Color.parseColor("#8dc300"));
                view1.setBackgroundColor(Color.WHITE);
                view3.setBackgroundColor(Color.WHITE);
                if(inoperativeFragment == null) {
                    inoperativeFragment = new MyReleaseWelfareFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("types","2");
                    inoperativeFragment.setArguments(bundle);
                }
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                addOrShowFragment(transaction2, inoperativeFragment);
                break;
            case R.id.rb_myrelease_welfare_end:
                view3.setBackgroundColor(Color.parseColor("#8dc300"));
                view2.setBackgroundColor(Color.WHITE);
                view1.setBackgroundColor(Color.WHITE);
                if(endFragment == null) {
                    endFragment = new MyReleaseWelfareFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("types","3");
                    endFragment.setArguments(bundle);
                }
                FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
                addOrShowFragment(transaction3, endFragment);
                break;
        }
    }

    /**
     * Does nothing if the fragment is already visible. On first use it hides the current fragment
     * and adds the new one; afterwards it only hides and shows, so fragments stay in the manager
     * and keep their state. Example: going from ongoing to ended adds the ended fragment, and
     * going back to ongoing hides ended and shows ongoing again.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        if (currentFragment == fragment) return;
        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            transaction.hide(currentFragment)
                    .add(R.id.layout_content, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }
    /**
     * Labels each tab with its count from the data1, data2 and data3 extras. For example, data1
     * "5" gives "进行中(5)", and a missing extra is joined into the label as "null".
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_MYRELEASEWELFARELISTNUM.equals(action)){
                String data1 = intent.getStringExtra("data1");
                String data2 = intent.getStringExtra("data2");
                String data3 = intent.getStringExtra("data3");
                rb_myrelease_welfare_ongoing.setText("进行中("+data1+")");
                rb_myrelease_welfare_inoperative.setText("未生效("+data2+")");
                rb_myrelease_welfare_end.setText("已结束("+data3+")");
            }
        }
    }
}
