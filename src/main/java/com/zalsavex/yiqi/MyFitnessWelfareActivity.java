/*
 * Shows two tabs of welfare items. Each tab is a MyFitnessWelfareFragment that differs only by its
 * types argument, 1 for all items and 2 for the user's own, and both get the jsfpic string from
 * the launching intent. initFragment adds the first tab, or after recreation finds the existing
 * fragments by tag. The radio buttons then call addFragment, which adds a tab on its first use and
 * afterwards only hides the current fragment and shows the chosen one, so each fragment is created
 * once.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyFitnessWelfareFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的积分卡福利
 */

public class MyFitnessWelfareActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;//返回
    @ViewInject(R.id.rb_welfare)
    private RadioButton rb_welfare;//全部福利
    @ViewInject(R.id.rb_me)
    private RadioButton rb_me;//我的福利

    private Fragment fragment1;//全部福利
    private Fragment fragment2;//我的福利

    /**
     * The fragment now visible; addFragment hides it before showing another.
     */
    private Fragment currentFragment;
    FragmentManager mFragmentManager;

    private String jsfpic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_fitness_welfare);
        ViewUtils.inject(this);
        iv_back.setOnClickListener(this);
        rb_welfare.setOnClickListener(this);
        rb_me.setOnClickListener(this);

        jsfpic = getIntent().getStringExtra("jsfpic");

        initFragment();
    }
    public void initFragment(){
        Bundle bundle = new Bundle();

        rb_welfare.setChecked(true);

        mFragmentManager = getSupportFragmentManager();
        // Tags equal each fragment's types argument, as addFragment sets them, so fragments
        // restored by the manager are found here.
        fragment1 = mFragmentManager.findFragmentByTag("1");
        fragment2 = mFragmentManager.findFragmentByTag("2");
        if (fragment1 != null){
            // Restored fragments are reused and the visible one becomes current, so no duplicate
            // is added.
            currentFragment = (fragment2 != null && !fragment2.isHidden()) ? fragment2 : fragment1;
            return;
        }

        bundle.putString("types","1");
        bundle.putString("jsfpic",jsfpic);
        fragment1 = new MyFitnessWelfareFragment();
        fragment1.setArguments(bundle);

        // commitAllowingStateLoss does not throw if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content,fragment1,"1").commitAllowingStateLoss();
        currentFragment = fragment1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rb_welfare://全部福利
                if (fragment1 == null){
                    Bundle bundle = new Bundle();
                    bundle.putString("types","1");
                    bundle.putString("jsfpic",jsfpic);
                    fragment1 = new MyFitnessWelfareFragment();
                    fragment1.setArguments(bundle);
                }
                addFragment(fragment1);

                break;
            case R.id.rb_me://我的福利
                // The second tab's fragment is built on its first selection, with types 2.
                if (fragment2 == null){
                    Bundle bundle = new Bundle();
                    bundle.putString("types","2");
                    bundle.putString("jsfpic",jsfpic);
                    fragment2 = new MyFitnessWelfareFragment();
                    fragment2.setArguments(bundle);
                }
                addFragment(fragment2);
                break;
        }
    }

    private void addFragment(Fragment baseFragment){
        // Tapping the tab that is already shown does nothing.
        if (currentFragment != baseFragment){//当前显示的不是要显示的fragment
            if (mFragmentManager == null){
                mFragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
            mTransaction.setCustomAnimations(R.anim.enteralpha,R.anim.exitalpha,R.anim.enteralpha,R.anim.exitalpha);

            if (!baseFragment.isAdded()){//先判断是否被add过
                // The tag comes from the types argument, which matches the lookups in
                // initFragment.
                mTransaction.hide(currentFragment).add(R.id.layout_content,baseFragment,baseFragment.getArguments().getString("types")).commitAllowingStateLoss();
            }else {
                mTransaction.hide(currentFragment).show(baseFragment).commitAllowingStateLoss();
            }
            currentFragment = baseFragment;
        }
    }
}
