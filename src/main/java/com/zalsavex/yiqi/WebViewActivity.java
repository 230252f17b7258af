/*
 * Opens the URL passed in the "result" extra inside a WebView and shows the "title" extra in the
 * header. JavaScript is on and file access is off, and the back icon finishes the activity.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 在webview里展示传入的链接
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * Looked up with findViewById in onCreate; of the views, only the title is injected.
	 */
	private WebView webview_ervma;
	private ImageView iv_myzone_title_back;

	@ViewInject(R.id.tv_myzone_title_name)
	private TextView tv_myzone_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 自定义标题栏
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		Log.i("tyu", "webview执行了");
		Intent intent = getIntent();
		String url = intent.getStringExtra("result");
		// A failure while setting the title is only logged, so the page still loads.
		try {
			String title = intent.getStringExtra("title");
			tv_myzone_title_name.setText(title);
		} catch (Exception e) {
			Log.i("tyu", e.toString());
		}
		webview_ervma = (WebView) findViewById(R.id.webview_ervma);
		iv_myzone_title_back = (ImageView) findViewById(R.id.iv_myzone_title_back);
		iv_myzone_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		webview_ervma.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webview_ervma.setWebViewClient(new WebViewClient());
		WebSettings webSettings = webview_ervma.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webview_ervma.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webview_ervma.setVisibility(View.GONE);
	}

}
