/*
 * Two tests of the lucky wheel screen. The first spends the day's free spin. The screen must show
 * one free spin, zero coins and six prize pictures on the wheel. A tap starts the wheel and drops
 * the free count to zero, and five seconds of looper time stop it. The coin total and free flag
 * must then match the server's answer, with either a win or a loss dialog. The second test gives
 * the member 100 coins, taps start twice in a row, and expects the server to record one spin.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalsavex.yiqi.MyFitnessLuckpanActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.view.luckpan.LuckyPanView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class LuckyPanTest extends WishFitnessTestBase {

	@Test
	public void theFreeSpinStopsOnThePrizeTheServerDrew() throws Exception {
		Activity pan = Robolectric.buildActivity(MyFitnessLuckpanActivity.class).setup().get();
		View screen = pan.getWindow().getDecorView();
		await(() -> text(screen, R.id.tv_fitness_luckpan_free).length() > 0);
		assertEquals("本日剩余免费次数：1次", text(screen, R.id.tv_fitness_luckpan_free));
		assertEquals("心愿币：0", text(screen, R.id.tv_fitness_luckpan_jsb));
		LuckyPanView wheel = pan.findViewById(R.id.luckypan);
		// The picture array is a private field, so it is read through reflection.
		await(() -> ((Bitmap[]) ReflectionHelpers.getField(wheel, "mImgs")).length == 6);   // each prize's picture on the wheel
		assertEquals(6, ((Bitmap[]) ReflectionHelpers.getField(wheel, "mImgs")).length);

		pan.findViewById(R.id.iv_start).performClick();
		await(wheel::isStart);
		assertEquals("本日剩余免费次数：0次", text(screen, R.id.tv_fitness_luckpan_free));
		// Idling five seconds of main looper time lets the spin run to its end without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(wheel.isStart());

		// The server's prize answer gives the coin total and the free flag, and the screen must
		// agree with both after the spin.
		JsonObject now = post("yq_smallsoft.php", "action", "prize", "code", code, "token", token);
		assertEquals("心愿币：" + now.get("jsb").getAsString(), text(screen, R.id.tv_fitness_luckpan_jsb));
		// The server draws the prize, so either dialog title is accepted.
		assertTrue(dialogText(R.id.title).equals("恭喜您") || dialogText(R.id.title).equals("很遗憾"));
		assertEquals("0", now.get("isfree").getAsString());
	}

	@Test
	public void aSecondTapOnStartBeforeTheAnswerSpinsOnce() throws Exception {
		Server.engine().detail("user", "code", code).put("jsb", "100");   // enough coins for a paid spin
		Activity pan = Robolectric.buildActivity(MyFitnessLuckpanActivity.class).setup().get();
		View screen = pan.getWindow().getDecorView();
		await(() -> text(screen, R.id.tv_fitness_luckpan_free).length() > 0);
		LuckyPanView wheel = pan.findViewById(R.id.luckypan);

		// The two taps come with no looper run between them, so the second tap arrives before the
		// first answer is handled.
		pan.findViewById(R.id.iv_start).performClick();
		pan.findViewById(R.id.iv_start).performClick();
		await(wheel::isStart);
		// The sleep gives any second request time to reach the server before the spins are
		// counted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Exactly one spin row for this member shows that the double tap made a single request.
		assertEquals(1, Server.engine().count("spin", "code", code));
	}
}
