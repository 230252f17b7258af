/*
 * Opens the ticket screen for the fresh test member and checks that it shows zero riders and a
 * total of zero written with two decimals.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.zalsavex.yiqi.BuyTicketActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyTicketTest extends WishFitnessTestBase {

	@Test
	public void aNewMembersTicketsShowTheirTotals() throws Exception {
		Activity a = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
		View screen = a.getWindow().getDecorView();
		// The count label starts empty and is filled later, so a non-empty count marks the point
		// where both labels can be read.
		await(() -> !text(screen, R.id.tv_buy_ticket_num).isEmpty());
		assertEquals("买票上车人数：0", text(screen, R.id.tv_buy_ticket_num));
		assertEquals("0.00", text(screen, R.id.tv_buy_ticket_moeny));
	}
}
