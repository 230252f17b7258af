/*
 * Walks the make-a-wish flow end to end. The gym row starts the gym picker, whose search narrows
 * the server's list to one gym by typed name. Picking that gym finishes the picker and fills the
 * gym on the wish screen. The wish text and amount are then submitted and the success toast is
 * awaited. After the dialog closes, the started detail screen is checked for the chosen gym and
 * its task text.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsavex.yiqi.MyFitnessMakeAWishActivity;
import com.zalsavex.yiqi.MyWishTaskDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WishSelectSupportCorpsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportCorpsTest extends WishFitnessTestBase {

	@Test
	public void theWishGoesToTheGymFoundByName() throws Exception {
		// The wish screen starts with jsfid "0"; the gym it sends to comes from the picker below.
		Activity make = Robolectric.buildActivity(MyFitnessMakeAWishActivity.class, new Intent().putExtra("jsfid", "0")).setup().get();
		make.findViewById(R.id.rl_fitness_wish_jieshou).performClick();
		Intent choose = shadowOf(make).getNextStartedActivity();
		assertEquals(WishSelectSupportCorpsActivity.class.getName(), choose.getComponent().getClassName());
		Activity corps = Robolectric.buildActivity(WishSelectSupportCorpsActivity.class, choose).setup().get();
		View list = corps.getWindow().getDecorView();
		await(() -> shows(list, "活力健身会所"));
		assertTrue(shows(list, "铁人训练馆"));

		EditText search = corps.findViewById(R.id.et_search);
		search.setText("铁人");
		search.requestFocus();
		// The field is given focus and made the activity's current focus before Enter is
		// dispatched to it, the key that runs the search here.
		shadowOf(corps).setCurrentFocus(search);
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> !shows(list, "活力健身会所"));
		assertTrue(shows(list, "铁人训练馆"));
		((ListView) corps.findViewById(R.id.xlv_wish)).performItemClick(null, 1, 1);
		// Both checks run without await, so picking a row must finish the picker and update the
		// wish screen within the same main-thread pass.
		assertTrue(corps.isFinishing());
		assertEquals("铁人训练馆", text(make.getWindow().getDecorView(), R.id.tv_fitness_wish_jieshou));

		((EditText) make.findViewById(R.id.et_fitness_wish_text)).setText("一副拳套");
		((EditText) make.findViewById(R.id.et_fitness_wish_money)).setText("150");
		make.findViewById(R.id.btn_next).performClick();
		await(() -> "许愿成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Closing the success dialog starts the detail screen, which is read next from the wish
		// activity's started intents.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
		Activity wish = Robolectric.buildActivity(MyWishTaskDetailActivity.class, shadowOf(make).getNextStartedActivity()).setup().get();
		View d = wish.getWindow().getDecorView();
		await(() -> text(d, R.id.tv_fitness_wish_username).length() > 0);
		assertEquals("铁人训练馆", text(d, R.id.tv_fitness_wish_username));
		assertEquals("邀请1人入会", text(d, R.id.tv_fitness_wish_detail_person));
	}
}
