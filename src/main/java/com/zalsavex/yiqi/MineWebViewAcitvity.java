package com.zalsavex.yiqi;

import android.os.Bundle;

/**
 * Shows the "url" extra with the "title" extra as its header, as WebViewActivity does with "result".
 */
public class MineWebViewAcitvity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("result", getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
	}
}
