package com.zalsavex.yiqi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.example.hakulamatata.base.FragSwitch;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.fragment.discovery.DiscoveryDetailFragment;
import com.zalsavex.yiqi.fragment.discovery.JobDetailFragment;
import com.zalsavex.yiqi.view.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Hosts a DiscoveryDetailFragment built from the "code", "icon", "name" and "qyId" extras
 * (COM_DETAIL) and the JobDetailFragment of the "jid" extra (JOB_DETAIL). The "index" extra
 * decides which is shown first and how the back key behaves.
 */
public class DiscoveryActivity extends BaseFragmentActivity {
      public static final int COM_DETAIL = 0;
      public static final int JOB_DETAIL = 1;
     @ViewInject(R.id.mvp_content)
     private FrameLayout mvp;
     FragSwitch fragmentTabAdapter;
     private ArrayList<Fragment> fragments;
     private String index = "";
     private String goback = "0";
	private String jid;

     @Override
     protected void onCreate(Bundle savedInstanceState)
     {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_discovery);
       ViewUtils.inject(DiscoveryActivity.this);
       Intent intent = getIntent(); 
	  
       String code = intent.getStringExtra("code");
       String icon = intent.getStringExtra("icon");
       String compyname = intent.getStringExtra("name");
       String qyId = intent.getStringExtra("qyId");
       
       
       try
       {
         // getStringExtra returns null for an absent extra, so index and goback can end up null
         // here. onBackPressed's catch covers the exception that follows.
         index = intent.getStringExtra("index");
         jid = intent.getStringExtra("jid");
         goback = index;
       }
       catch (Exception ex)
       {
       }
       
       // The bundle must be filled before initFragment, which hands it to the fragment as its
       // arguments.
       this.bundle = new Bundle();
       this.bundle.putString("code", code);
       this.bundle.putString("icon", icon);
       this.bundle.putString("name", compyname);
       this.bundle.putString("qyId", qyId);
       
       
       // The fragment list must exist before FragSwitch is built from it. The last argument
       // selects the tab shown first: the position's detail for index "1", else the company.
       initFragment();
       fragmentTabAdapter = new FragSwitch(this, this.fragments, 
         R.id.mvp_content, "1".equals(index) ? JOB_DETAIL : COM_DETAIL);
     }
     
     public String getGoback() {
	    return goback;
	  }

     public void setGoback(String goback) {
	     this.goback = goback;
	  }
	  
     @SuppressLint({"NewApi"})
     public void gotoFragment(int index)
     {
      this.fragmentTabAdapter.onCheckedChanged(index);
      Fragment currentFragment = this.fragmentTabAdapter.getCurrentFragment();
       if ((currentFragment instanceof BaseFragment))
       {
         BaseFragment baseFragment = (BaseFragment)currentFragment;
         baseFragment.initData();
       }
     }
     
     
     /**
      * Replaces the job id first taken from the "jid" extra.
      */
     public void setJobId(String id) {
		 this.jid = id;
	 }

	 public String getJobId() {
		 return jid;
     }
     
     private Bundle bundle;
      /**
       * Creates the list on first use and appends on every call, so a second call adds a second
       * pair of detail fragments.
       */
      public void initFragment()
     {
      if (this.fragments == null) {
         this.fragments = new ArrayList<Fragment>();
       }
     	
         DiscoveryDetailFragment df = new DiscoveryDetailFragment();
 		 df.setArguments(bundle);
         fragments.add(df);
         fragments.add(new JobDetailFragment());
       }
      
     
     @Override
    public void onBackPressed() {
	    // goback "1" closes the activity at once. Otherwise back steps one tab down (tab 2 goes to
	    // 1) until tab 0, where default back handling applies.
	    try {
			if (goback.equals("1"))
			  finish();
		   else if (this.fragmentTabAdapter.getCurrentTab()!=0)
			  this.fragmentTabAdapter.onCheckedChanged(fragmentTabAdapter.getCurrentTab()-1);
		   else
		   {
			  super.onBackPressed();
		   }
		} 
		
		catch (Exception e) {
			  if (this.fragmentTabAdapter.getCurrentTab()!=0)
				  this.fragmentTabAdapter.onCheckedChanged(fragmentTabAdapter.getCurrentTab()-1);
			  else
			  {
				  super.onBackPressed();
			  }
		}
	}
   }
