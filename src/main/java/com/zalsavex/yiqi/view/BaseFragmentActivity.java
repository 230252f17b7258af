/*
 * Base activity for fragment screens that removes the title bar and initialises the shared
 * CacheManager with the application context.
 */
package com.zalsavex.yiqi.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.zalsavex.yiqi.manager.CacheManager;

public class BaseFragmentActivity extends FragmentActivity{
	public CacheManager cacheManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so subclasses need to call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		cacheManager = CacheManager.instance();
		cacheManager.firstInit(getApplicationContext());
	}
	
}
