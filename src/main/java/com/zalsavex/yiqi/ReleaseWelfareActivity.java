/*
 * Shows the welfare-release screen as two fragments in R.id.layout_content, switched by FragSwitch
 * starting at index 0. The "types" intent extra is passed only to the first fragment; the second
 * gets no arguments. Back from index 1 returns to 0, and back at 0 closes the activity.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.searchjob.ReleaseWelfareFragment;
import com.zalsavex.yiqi.fragment.searchjob.ReleaseWelfareJumpFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/**
 * 发布福利
 */
public class ReleaseWelfareActivity extends BaseActivity{
    private FragSwitch fragSwitch;
    private String types;
    ArrayList<Fragment> pagerList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; ViewUtils.inject then follows it so the injected views
        // exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_release_welfare);
        ViewUtils.inject(this);
        types = getIntent().getStringExtra("types");
        initFragment();
    }
    private void initFragment() {
   		Bundle bundle = new Bundle();
   		bundle.putString("types", types);
   		ReleaseWelfareFragment releaseWelfareFragment = new ReleaseWelfareFragment();
   		releaseWelfareFragment.setArguments(bundle);
   		ReleaseWelfareJumpFragment jumpFragment = new ReleaseWelfareJumpFragment();
   		pagerList.add(releaseWelfareFragment);
   		pagerList.add(jumpFragment);
   		fragSwitch = new FragSwitch(ReleaseWelfareActivity.this, pagerList,
   				R.id.layout_content, 0);
   	}
    // 切换页面
    public void showTab(int index) {
   		fragSwitch.onCheckedChanged(index);
   	}

   	/**
   	 * Returns the field itself: index 0 is ReleaseWelfareFragment and 1 is
   	 * ReleaseWelfareJumpFragment, matching the indexes showTab takes.
   	 */
   	public ArrayList<Fragment> getFragment() {
   		return pagerList;
   	}

   	@Override
   	public void onBackPressed() {
   		int currentTab = fragSwitch.getCurrentTab();
   		if (currentTab != 0)
   		{
   			fragSwitch.onCheckedChanged(0);
   		} else
   		{
   			super.onBackPressed();
   		}
   	}
}
