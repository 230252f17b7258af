/*
 * Drives the mine tab and the settings, about, web page and QR code screens against the stub
 * server, with one fresh user per test. Each test logs in, builds a screen with Robolectric and
 * clicks its views. waitFor runs the main looper until answers from request threads show on
 * screen. Results are checked in the views and, through the returned record, on the server. A
 * screen that a click starts is taken from the shadow's started-activity queue and built by hand
 * with that intent.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.AboutZhuJiActivity;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.MySettingActivity;
import com.zalsavex.yiqi.MyYiQiMoneyActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.TwoDimensionCodeActivity;
import com.zalsavex.yiqi.WebViewActivity;
import com.zalsavex.yiqi.view.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Engine;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends MineTestBase {

	@Test
	public void mineTabShowsTheUserAndOpensTheWallet() {
		Engine.Rec u = login("13575000501", "username", "小林", "ybnum", "12.50");
		post("yq_note.php", "action", "jsfsign", "code", u.s("code"), "token", u.s("token"), "lng", "", "lat", "");   // a check-in's red bag, not yet opened
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity host = main.get();
		host.findViewById(R.id.rb_me).performClick();
		// The tab's views appear only after the click, so the username view may still be missing
		// here.
		waitFor(() -> host.findViewById(R.id.tv_my_username) != null);
		TextView name = host.findViewById(R.id.tv_my_username);
		waitFor(() -> "小林".contentEquals(name.getText()));
		assertEquals("13575000501", ((TextView) host.findViewById(R.id.tv_my_phone)).getText().toString());
		host.findViewById(R.id.ll_my_money).performClick();
		Intent wallet = shadowOf(host).getNextStartedActivity();
		assertEquals(MyYiQiMoneyActivity.class.getName(), wallet.getComponent().getClassName());
		// onACommaDecimalPhone runs before the wallet screen is built, so the balance below is
		// checked under whatever it sets.
		onACommaDecimalPhone();
		ActivityController<MyYiQiMoneyActivity> screen = Robolectric.buildActivity(MyYiQiMoneyActivity.class, wallet).setup();
		MyYiQiMoneyActivity money = screen.get();
		TextView num = money.findViewById(R.id.tv_yqb_num);
		// The record's "12.50" must show as "12.5", with the trailing zero dropped.
		waitFor(() -> "12.5".contentEquals(num.getText()));
		// The unopened check-in red bag posted at the start is what makes this view visible.
		waitFor(() -> money.findViewById(R.id.iv_not_redbag).getVisibility() == View.VISIBLE);
		screen.pause().stop().destroy();
		// Once the wallet screen is destroyed, no receiver of the withdrawal-success action may
		// remain from it.
		assertFalse(hasReceiverOf(MyYiQiMoneyActivity.class, "com.withdrawalsSuccess"));
		main.destroy();   // the tabs' fragments are kept app-wide: let the next main screen take them
	}

	@Test
	public void passwordIsChangedWithTheOldOne() {
		// login registers every user with the password "abc123", which is the old password typed
		// below.
		Engine.Rec u = login("13575000502");
		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		a.findViewById(R.id.rlyt_pass_modify).performClick();
		assertTrue(a.findViewById(R.id.tab_pass_modify).isShown());
		((EditText) a.findViewById(R.id.edt_oldpass)).setText("abc123");
		((EditText) a.findViewById(R.id.edt_newpass)).setText("xyz789");
		((EditText) a.findViewById(R.id.edt_confirm_newpass)).setText("xyz789");
		a.findViewById(R.id.btn_submit).performClick();
		// A successful change finishes the screen, and the toast is read only after that.
		waitFor(a::isFinishing);
		assertEquals("密码修改成功", toast());
		// The server keeps userpwd as typed, so the new password is compared as plain text.
		assertEquals("xyz789", u.s("userpwd"));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		Engine.Rec u = login("13575000503");
		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		a.findViewById(R.id.rlyt_pass_modify).performClick();
		((EditText) a.findViewById(R.id.edt_oldpass)).setText("abc999");
		((EditText) a.findViewById(R.id.edt_newpass)).setText("xyz789");
		((EditText) a.findViewById(R.id.edt_confirm_newpass)).setText("xyz789");
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "原密码错误".equals(toast()));
		// A refused change leaves the registered "abc123" in place.
		assertEquals("abc123", u.s("userpwd"));
	}

	@Test
	public void pushSwitchIsSavedAndAboutOpens() {
		Engine.Rec u = login("13575000504");
		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		SlideSwitch push = a.findViewById(R.id.wiperSwitch1);
		// The switch turns on only after the user's push setting is loaded. The click below then
		// switches it off, and the server's issend becomes "no".
		waitFor(() -> push.getStatus() == SlideSwitch.SWITCH_ON);
		push.performClick();
		waitFor(() -> "no".equals(u.s("issend")));
		a.findViewById(R.id.rlyt_aboutus).performClick();
		// About is started as a new activity, read from the shadow's queue.
		assertEquals(AboutZhuJiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackFromTheSettings() {
		Engine.Rec u = login("13575000505");
		MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		a.findViewById(R.id.rlyt_feedback).performClick();
		((EditText) a.findViewById(R.id.edt_delivery)).setText("希望增加夜间模式");
		a.findViewById(R.id.txt_sub).performClick();
		// After sending, the settings screen returns to its first panel, and the toast is read
		// once that panel shows.
		waitFor(() -> a.findViewById(R.id.tab_one).isShown());
		assertEquals("感谢您的反馈", toast());
	}

	@Test
	public void aboutShowsTheAgreementAndAPageOpensInTheWebView() {
		login("13575000506");
		AboutZhuJiActivity about = Robolectric.buildActivity(AboutZhuJiActivity.class).setup().get();
		about.findViewById(R.id.tv_agreement).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(ReadNameTopWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("竹迹服务使用协议", page.getStringExtra("title"));
		// WebViewActivity takes the page address from "result" and its heading from "title".
		Intent scan = new Intent().putExtra("result", "http://www.example.com/a").putExtra("title", "扫描结果");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, scan).setup().get();
		assertEquals("扫描结果", ((TextView) web.findViewById(R.id.tv_myzone_title_name)).getText().toString());
		// The shadow WebView records the last loaded address instead of fetching it.
		assertEquals("http://www.example.com/a", shadowOf((WebView) web.findViewById(R.id.webview_ervma)).getLastLoadedUrl());
	}

	@Test
	public void myQrCodeIsTheServersPicture() {
		Engine.Rec u = login("13575000507");
		// The server names the QR picture after the user's code: a code C gives "upload/qr_C.png".
		assertEquals("upload/qr_" + u.s("code") + ".png", u.s("qrcode"));
		TwoDimensionCodeActivity a = Robolectric.buildActivity(TwoDimensionCodeActivity.class).setup().get();
		ImageView qr = a.findViewById(R.id.iv_erweima);
		// The drawable shown before the download is kept, so the wait below ends only when a
		// different bitmap replaces it.
		android.graphics.drawable.Drawable placeholder = qr.getDrawable();
		waitFor(() -> qr.getDrawable() instanceof BitmapDrawable && qr.getDrawable() != placeholder);
		assertEquals(240, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
	}
}
