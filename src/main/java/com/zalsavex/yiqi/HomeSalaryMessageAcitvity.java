/*
 * Hosts a single leader-message fragment in a NoScrollViewPager and passes the launching intent's
 * message extra to it as an argument.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Window;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.pager.home.HomeMessageLeaderFragment;
import com.zalsavex.yiqi.view.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class HomeSalaryMessageAcitvity extends BaseActivity{
    @ViewInject(R.id.vp_home_msg)
    private NoScrollViewPager  vp_home_msg;
    ArrayList<Fragment> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_salary_message);
        ViewUtils.inject(this);
        String message=getIntent().getStringExtra("message");
        Bundle bundle=new Bundle();
        // A missing or empty extra is stored as an empty string, so the fragment always finds a
        // non-null message argument.
        if (TextUtils.isEmpty(message)) {
            bundle.putString("message", "");
        }else {
            bundle.putString("message", message);
        }
        list=new ArrayList<Fragment>();
        HomeMessageLeaderFragment homeMsgFragment=new HomeMessageLeaderFragment();
        homeMsgFragment.setArguments(bundle);
        list.add(homeMsgFragment);
        // With one fragment in the list, the pager has exactly one page.
        PagerAdapter pagerAdapter=new PagerAdapter(getSupportFragmentManager(),list);
        vp_home_msg.setAdapter(pagerAdapter);
    }
    /**
     * Pages are the list's fragments in order; FragmentPagerAdapter keeps each created fragment in
     * the FragmentManager.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mList = null;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> list)
        {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public int getCount() {
            // Returns the list size, which is 0 when the list is empty.
            if(mList.size() == 0 || mList == null)
            {
                return 0;
            }
            return mList.size();
        }

    }
}
