/*
 * Tests resetting a forgotten password. A user is registered first, then the login fragment's
 * forget-password link is followed. The texted code is entered on the first page of the forget
 * fragment's MyViewPager, and the new password on its second page. Finally a login with the new
 * password, typed into the same login fragment view, must finish the screen and set the cache to
 * logged in.
 */
package com.zalsavex.yiqi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalsavex.yiqi.LoginActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.FragmentFactory;
import com.zalsavex.yiqi.view.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password is reset with the texted code, and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends AccountTestBase {

	@Test
	public void resetPasswordWithTextedCode() throws Exception {
		registerUser("13900000031", "secret1");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		View login = FragmentFactory.getFactory().createFragment(FragmentFactory.TAG_LOGIN).getView();
		click(login, R.id.tv_forget_pwd);
		View forget = FragmentFactory.getFactory().createFragment(FragmentFactory.TAG_FORGET_PWD).getView();
		View page = pageOf(forget.findViewById(R.id.tv_count_down));
		type(page, R.id.et_phone, "13900000031");
		click(page, R.id.tv_count_down);
		waitFor(() -> lastToast().equals("验证码已发送"));
		type(page, R.id.et_code, lastCode());
		click(page, R.id.btn_next);
		// The pager moves to item 1 only after the server accepts the code, so the reset field is
		// looked up only after this wait.
		waitFor(() -> ((MyViewPager) forget.findViewById(R.id.layout_content)).getCurrentItem() == 1);

		View reset = pageOf(forget.findViewById(R.id.et_resetpwd));
		type(reset, R.id.et_resetpwd, "newpass2");
		click(reset, R.id.btn_next);
		waitFor(() -> lastToast().equals("密码修改成功"));
		// After the success toast, the login activity's own pager must sit on item 1.
		assertEquals(1, ((MyViewPager) c.get().findViewById(R.id.mvp_content)).getCurrentItem());

		type(login, R.id.et_phone, "13900000031");
		type(login, R.id.et_pwd, "newpass2");
		// Clears the recorded toasts, so that waits after the login click do not see toasts left
		// over from the reset steps.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		waitFor(() -> c.get().isFinishing());
		assertEquals(CacheManager.IsLogin, CacheManager.instance().getLoginStatus());
		c.destroy();
	}
}
