/*
 * Shows a test layout and starts GetuiService when it is created. onDestroy only calls the
 * superclass.
 */
package com.zalsavex.yiqi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalsavex.yiqi.gettui.GetuiService;

public class GetuiTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getui_test);
		Intent intent = new Intent(this,GetuiService.class);
		this.startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
