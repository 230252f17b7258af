/*
 * Hosts the six steps of adding or editing an education entry as fragments that share one
 * container. onCreate copies fourteen string extras into fields, and initFragment packs them into
 * one Bundle that is given only to the first fragment. FragSwitch then shows index 0 in
 * R.id.content. The fragments can move between steps with showTab and reach each other through
 * getFragment. The back key returns to index 0 before it leaves the activity.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.fragment.my.MyEducationAddFragment;
import com.zalsavex.yiqi.fragment.my.MyEducationAddressFragment;
import com.zalsavex.yiqi.fragment.my.MyEducationSchoolFragment;
import com.zalsavex.yiqi.fragment.my.MyEducationSelectFragment;
import com.zalsavex.yiqi.fragment.my.MyEducationStateFragment;
import com.zalsavex.yiqi.fragment.my.MyEducationTypeFragment;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

/*
* 类的作用：添加/修改我的学历教育经历
* */
public class MyEducationAddActivity extends BaseActivity {
    private FragSwitch fragSwitch;
    /**
     * Values used to pre-fill an existing entry; any extra that is absent is stored as null, which
     * is the case when adding a new entry.
     */
    private String province,university,major,educate,edutype,status,starttime,endtime,type;
    private String pid,uid,eid,tid,ids;
    /**
     * The order of this list sets the indices that showTab and FragSwitch use, from 0 for the add
     * form to 5 for the school step.
     */
    ArrayList<Fragment> pagerList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myeducation_add);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        province = intent.getStringExtra("province");
        university = intent.getStringExtra("university");
        major = intent.getStringExtra("major");
        educate = intent.getStringExtra("educate");
        edutype = intent.getStringExtra("edutype");
        status = intent.getStringExtra("status");
        starttime = intent.getStringExtra("starttime");
        endtime = intent.getStringExtra("endtime");
        pid = intent.getStringExtra("pid");
        uid= intent.getStringExtra("uid");
        eid= intent.getStringExtra("eid");
        tid= intent.getStringExtra("tid");
        ids = intent.getStringExtra("ids");
        type = intent.getStringExtra("type");
        initFragment();
    }

    private void initFragment() {
        // The bundle goes only to MyEducationAddFragment; the other five fragments are created
        // with no arguments.
        Bundle bundle =new Bundle();
        bundle.putString("province", province);
        bundle.putString("university",university);
        bundle.putString("major",major);
        bundle.putString("educate", educate);
        bundle.putString("edutype",edutype);
        bundle.putString("status", status);
        bundle.putString("starttime",starttime);
        bundle.putString("endtime",endtime);
        bundle.putString("pid",pid);
        bundle.putString("uid",uid);
        bundle.putString("eid",eid);
        bundle.putString("tid", tid);
        bundle.putString("ids",ids);
        bundle.putString("type",type);
        MyEducationAddFragment educationAddFragment = new MyEducationAddFragment();
        educationAddFragment.setArguments(bundle);
        MyEducationSelectFragment  educationSelectFragment = new MyEducationSelectFragment();
        MyEducationTypeFragment educationTypeFragment = new MyEducationTypeFragment();
        MyEducationStateFragment educationStateFragment = new MyEducationStateFragment();
        MyEducationAddressFragment educationAddressFragment = new MyEducationAddressFragment();
        MyEducationSchoolFragment educationSchoolFragment = new MyEducationSchoolFragment();
        pagerList.add(educationAddFragment);
        pagerList.add(educationSelectFragment);
        pagerList.add(educationTypeFragment);
        pagerList.add(educationStateFragment);
        pagerList.add(educationAddressFragment);
        pagerList.add(educationSchoolFragment);
        // Index 0, the add form, is shown first.
        fragSwitch = new FragSwitch(this, pagerList, R.id.content, 0);
    }
    /**
     * index is a position in pagerList, as set up in initFragment.
     */
    public void showTab(int index) {
        fragSwitch.onCheckedChanged(index);
    }

    /**
     * Returns the same list instance the activity holds, so fragments can reach their sibling
     * fragments by position.
     */
    public ArrayList<Fragment> getFragment() {
        return pagerList;
    }

    @Override
    public void onBackPressed() {//物理返回直接切换到上页面
        // For example, on step 3 the first back press shows step 0, and a second back press closes
        // the activity.
        int tabIndex = fragSwitch.getCurrentTab();
        if (tabIndex != 0) {
            fragSwitch.onCheckedChanged(0);
        } else {
            super.onBackPressed();
        }
    }
}
