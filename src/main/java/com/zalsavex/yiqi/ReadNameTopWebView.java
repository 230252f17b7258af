/*
 * Loads the page named by the "url" extra in an embedded WebView with JavaScript on. The back
 * arrow first steps back through the page history.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** Shows the page of the "url" extra under the "title" extra. */
public class ReadNameTopWebView extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.web_top)
	private WebView web_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readname_top_webview);
		ViewUtils.inject(this);
		tv_title.setText(getIntent().getStringExtra("title"));
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow walks back through pages opened inside the WebView and closes the
				// screen only from the first page.
				if (web_top.canGoBack()) {
					web_top.goBack();
				} else {
					finish();
				}
			}
		});
		// With a WebViewClient set, links the user taps load inside this WebView instead of going
		// to an outside browser.
		web_top.setWebViewClient(new WebViewClient());
		WebSettings settings = web_top.getSettings();
		settings.setJavaScriptEnabled(true);
		web_top.loadUrl(getIntent().getStringExtra("url"));
	}
}
