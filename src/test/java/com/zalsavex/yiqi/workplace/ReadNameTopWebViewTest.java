/*
 * Checks three things about the web page screen: the title extra goes into its title bar, the url
 * extra is loaded into its WebView, and a click on the back icon finishes it. Robolectric's
 * WebView shadow records the last URL it was asked to load.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page screen shows the page it is given under its title; back leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ReadNameTopWebViewTest extends WorkplaceTestBase {

	@Test
	public void showsThePageUnderItsTitle() throws Exception {
		login("阿明");
		Activity a = Robolectric.buildActivity(ReadNameTopWebView.class,
				new Intent().putExtra("url", "http://www.docs.example/guanyu/bbgx.html").putExtra("title", "版本说明")).setup().get();
		assertEquals("版本说明", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://www.docs.example/guanyu/bbgx.html", shadowOf((WebView) a.findViewById(R.id.web_top)).getLastLoadedUrl());
		// isFinishing is true right after the click with no wait, so the back handler must finish
		// synchronously.
		a.findViewById(R.id.iv_back).performClick();
		assertEquals(true, a.isFinishing());
	}
}
