/*
 * Runs a post-release flow as six fragments shown one at a time in a single container and swapped
 * by FragSwitch. initFragment reads the launch intent, copies its flags and strings into one
 * Bundle, and builds the fragments in tab order. It can open straight on the @ tab. showTab and
 * gotoShowTab switch tabs by index, and getFragment exposes the list.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.release.LocationFragment;
import com.zalsavex.yiqi.fragment.release.ReleaseFragment;
import com.zalsavex.yiqi.fragment.release.WhoCanAiTeFragment;
import com.zalsavex.yiqi.fragment.release.WhoCanCommentFragment;
import com.zalsavex.yiqi.fragment.release.WhoCanSeeFragment;
import com.zalsavex.yiqi.fragment.release.WhoCanSeeWhomFragment;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;

import java.util.ArrayList;

/**
 * Hosts six fragments through FragSwitch: index 0 release, 1 location, 2 who can see, 3 whom
 * (partly visible), 4 who to remind, 5 the friends to @; back from any other tab returns to 0.
 */
public class ReleaseActivity extends BaseActivity {
    private FragSwitch fragSwitch;
    private static String picName = "yqlhuserhead.jpg";
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    private Bundle bundle;
    private SelectPicPopupWindow menuWindow;
    private static int output_X = 108;
    private static int output_Y = 108;
    /**
     * Insertion order here is the tab index used by FragSwitch, showTab, gotoShowTab and
     * onBackPressed.
     */
    ArrayList<Fragment> pagerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_switch);
        initFragment();
    }

    public void initFragment() {
        LocationFragment locationFragment = new LocationFragment();
        Intent intent = getIntent();
        // Both flags default to true when the caller omits them; channel and panduan are null when
        // absent.
        boolean isTxt = intent.getBooleanExtra("isTxt",true);
        boolean isCamera = intent.getBooleanExtra("isCamera",true);
        String channel = intent.getStringExtra("channel");
        String panduan = intent.getStringExtra("panduan");
        ReleaseFragment releaseFragment = new ReleaseFragment();
        bundle = new Bundle();
        bundle.putBoolean("isTxt", isTxt);
        bundle.putBoolean("isCamera", isCamera);
        bundle.putString("channel",channel);
        try {
            bundle.putString("panduan",panduan);
        } catch (Exception e) {
        }
        // The release, who-can-see, whom and @ fragments share one bundle; the location and remind
        // fragments get no arguments.
        releaseFragment.setArguments(bundle);
        WhoCanSeeFragment whoCanSeeFragment = new WhoCanSeeFragment();
        whoCanSeeFragment.setArguments(bundle);
        WhoCanSeeWhomFragment whoCanSeeWhomFragment = new WhoCanSeeWhomFragment();
        whoCanSeeWhomFragment.setArguments(bundle);
        WhoCanAiTeFragment whoCanAiTeFragment = new WhoCanAiTeFragment();
        whoCanAiTeFragment.setArguments(bundle);
        pagerList.add(releaseFragment);
        pagerList.add(locationFragment);
        pagerList.add(whoCanSeeFragment);
        pagerList.add(whoCanSeeWhomFragment);
        pagerList.add(new WhoCanCommentFragment());
        pagerList.add(whoCanAiTeFragment);
        // Shows the fragments in R.id.content of the frag_switch layout, starting at tab 0.
        fragSwitch = new FragSwitch(ReleaseActivity.this, pagerList, R.id.content, 0);
        try
        {
            // getStringExtra returns null when "aite" is absent, and the NullPointerException is
            // ignored, so tab 0 stays shown. "1" opens the @ tab.
            if(intent.getStringExtra("aite").equals("1"))
            {
                fragSwitch.onCheckedChanged(5);
            }
        } catch (Exception e)
        {
        }
    }

    // 切换页面
    public void showTab(int index) {
        fragSwitch.onCheckedChanged(index);
    }

    public ArrayList<Fragment> getFragment() {
        // Returns the field itself, not a copy.
        return pagerList;
    }

    @Override
    public void onBackPressed() {
        int currentTab = fragSwitch.getCurrentTab();
        if (currentTab != 0) {
            fragSwitch.onCheckedChanged(0);
        } else {
            super.onBackPressed();
        }
    }
    public void gotoShowTab(int conut)
    {
        // Delegates to showTab with the same index, for example 5 for the @ tab.
        showTab(conut);
    }
}
