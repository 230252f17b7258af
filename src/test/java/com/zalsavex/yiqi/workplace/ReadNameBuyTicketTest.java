/*
 * Checks the ticket screen. A ticket record written straight into the stub server's store must
 * show under the bought tab with the driver's name, the count line and the money. Switching to the
 * right tab then shows the no-data layout, since nobody has bought a ticket of this user.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameBuyTicketActivity;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.xlist.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;
import stubserver.Server;

/** Old drivers' tickets: those bought (left tab) and the passengers of one's own (right tab). */
@RunWith(RobolectricTestRunner.class)
public class ReadNameBuyTicketTest extends WorkplaceTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void ticketsBoughtAndPassengersAreListed() throws Exception {
		UserBean driver = login("老张");
		UserBean me = login("阿明");
		// tickets come from the payment of a driver's ticket, which no screen of the app offers
		Server.engine().save("ticket", new Rec().put1("code", me.getCode()).put1("lcode", driver.getCode()).put1("money", "9.90"));
		Activity a = Robolectric.buildActivity(ReadNameBuyTicketActivity.class).setup().get();
		XListView bought = (XListView) a.findViewById(R.id.xlv_buy_tichet);
		// Waits until exactly one data row sits between the headers and footers, that is, until
		// count equals headers + 1 + footers.
		waitFor(() -> bought.getAdapter().getCount() == bought.getHeaderViewsCount() + 1 + bought.getFooterViewsCount());
		View row = bought.getAdapter().getView(bought.getHeaderViewsCount(), null, bought);
		assertEquals("老张", ((TextView) row.findViewById(R.id.tv_buy_ticket_name)).getText().toString());
		assertEquals("已购买老司机车票总数：1张", text(a, R.id.tv_buy_ticket_num));
		assertEquals("9.90", text(a, R.id.tv_buy_ticket_moeny));
		// The right tab lists the passengers of the current user's own tickets, which here are
		// none.
		a.findViewById(R.id.tv_buy_ticket_right).performClick();
		waitFor(() -> a.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
	}
}
