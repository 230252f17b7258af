package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.discovery.DiscoverySelectIndustryFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class DiscoverySearchSelectActivity extends BaseActivity{
	private FragSwitch fragSwitch;
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();
	private String type;
	private String gotoStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the activity_myeducation_add layout for its R.id.content container.
        setContentView(R.layout.activity_myeducation_add);
        ViewUtils.inject(this);
        Intent intent = getIntent();
		type = intent.getStringExtra("type");
		gotoStr = intent.getStringExtra("gotoStr");
        initFragment();
    }

    /**
     * The industry fragment is always added, but fragSwitch is created only when type is "6".
     * showTab therefore depends on that type.
     */
    private void initFragment(){
    	Bundle bundle = new Bundle();
    	bundle.putString("gotoStr", gotoStr);
    	DiscoverySelectIndustryFragment discoverySearchFragment = new DiscoverySelectIndustryFragment();
    	discoverySearchFragment.setArguments(bundle);
    	pagerList.add(discoverySearchFragment);
    	if(type.equals("6")){
    		fragSwitch = new FragSwitch(DiscoverySearchSelectActivity.this, pagerList, R.id.content, 0);
    	}
	}
    
	public void showTab(int checkedId) {
		fragSwitch.onCheckedChanged(checkedId);
	}
	public ArrayList<Fragment> getFragment(){
		return pagerList;
	}
}
