/*
 * Walks the cover request form from start to finish. It waits for the twelve duration options,
 * then picks a gym on the gym list screen after a search. It chooses a duration, names the member
 * and attaches one photo as a picker result, then sends once the terms are ticked. Each step that
 * leaves the form is replayed by building the started activity from its recorded intent, or by
 * handing back a result. A second form built afterwards must show the saved name, gym and
 * duration.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.view.imagepicker.bean.ImageItem;
import com.zalsavex.yiqi.FitnessListActivity;
import com.zalsavex.yiqi.FitnessServiceActivity;
import com.zalsavex.yiqi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FitnessServiceTest extends WishFitnessTestBase {

	@Test
	public void coverIsAskedForAtAChosenGymAndListed() throws Exception {
		Activity service = Robolectric.buildActivity(FitnessServiceActivity.class, new Intent().putExtra("issafe", "1")).setup().get();
		View form = service.getWindow().getDecorView();
		// Twelve entries in the duration list show that the form's options have loaded before any
		// click.
		await(() -> ((ListView) service.findViewById(R.id.lv_years)).getAdapter().getCount() == 12);

		service.findViewById(R.id.rl_fitness_fit).performClick();
		Intent pick = shadowOf(service).getNextStartedActivity();
		// The gym list is built from the intent the form recorded, so it gets the same extras the
		// form sent.
		Activity gyms = Robolectric.buildActivity(FitnessListActivity.class, pick).setup().get();
		await(() -> shows(gyms.getWindow().getDecorView(), "安心健身"));
		EditText search = gyms.findViewById(R.id.et_search);
		search.setText("阳光");
		// The search box is made the current focus before Enter is sent, so the screen sees the
		// key arrive at the focused search field.
		shadowOf(gyms).setCurrentFocus(search);
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> !shows(gyms.getWindow().getDecorView(), "安心健身"));
		assertTrue(shows(gyms.getWindow().getDecorView(), "阳光游泳馆"));
		((ListView) gyms.findViewById(R.id.xlv_lous)).performItemClick(null, 1, 1);
		await(() -> text(form, R.id.tv_fitness_jsfname).length() > 0);
		assertEquals("阳光游泳馆", text(form, R.id.tv_fitness_jsfname));

		service.findViewById(R.id.rl_fitness_years).performClick();
		((ListView) service.findViewById(R.id.lv_years)).performItemClick(null, 2, 2);
		assertEquals("3个月", text(form, R.id.tv_fitness_years));
		((EditText) service.findViewById(R.id.et_fitness)).setText("张三");

		// A real 20 by 20 PNG is written to the cache directory, so the photo path handed back
		// points to a readable image.
		File photo = new File(service.getCacheDir(), "card.png");
		try (FileOutputStream out = new FileOutputStream(photo)) { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
		((GridView) service.findViewById(R.id.mgv_pic_msg)).performItemClick(null, 0, 0);
		ImageItem item = new ImageItem();
		item.path = photo.getPath();
		ArrayList<ImageItem> items = new ArrayList<>();
		items.add(item);
		// The picker's result is handed back under request code 1004, with a list holding the one
		// image item. The counter must then read one of three.
		shadowOf(service).receiveResult(shadowOf(service).getNextStartedActivity(), 1004, new Intent().putExtra("extra_result_items", items));
		await(() -> "1/3".equals(text(form, R.id.tv_num)));

		// This first send comes before the terms box is ticked, so it must be refused with a
		// toast. Ticking the box and sending again must bring the success toast.
		service.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择同意竹迹信用平台余额保补偿办法！", ShadowToast.getTextOfLatestToast());
		service.findViewById(R.id.iv_fitness_fuwu).performClick();
		service.findViewById(R.id.btn_next).performClick();
		await(() -> "状态发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("状态发送成功!", ShadowToast.getTextOfLatestToast());

		// A second form, built fresh, must show the name, gym and duration of the request just
		// sent.
		Activity again = Robolectric.buildActivity(FitnessServiceActivity.class, new Intent().putExtra("issafe", "1")).setup().get();
		await(() -> shows(again.getWindow().getDecorView(), "张三"));
		assertTrue(shows(again.getWindow().getDecorView(), "阳光游泳馆"));
		assertTrue(shows(again.getWindow().getDecorView(), "3"));
	}
}
