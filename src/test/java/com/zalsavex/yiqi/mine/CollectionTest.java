/*
 * Tests the collection screen's position and company tabs and the who-viewed-my-resume screen.
 * Data is saved in the server engine or posted through the addfriend action. It is then read from
 * whichever fragment is visible. positions and rows locate that fragment's list. rows returns -1
 * while no list is showing, so waits cannot pass early.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zalsavex.yiqi.MyCollectionActivity;
import com.zalsavex.yiqi.MyWhoSeeMeActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends MineTestBase {

	@Test
	public void collectedPositionIsListed() {
		Engine e = Server.engine();
		Engine.Rec hr = login("13575000701", "username", "王经理", "duty", "人事");
		Engine.Rec d = e.save("duty", new Engine.Rec().put1("code", hr.get("code")).put1("duty", "Android工程师").put1("compname", "示例科技")
				.put1("salary", "10-15K").put1("educate", "本科").put1("years", "3年").put1("city", "杭州").put1("industry", "互联网"));
		Engine.Rec u = login("13575000702");
		e.save("dutyfavor", new Engine.Rec().put1("did", d.get("ids")).put1("code", u.get("code")));
		MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		// Switches to the position tab. The wait also requires the no-data view to be found before
		// rows are counted.
		a.findViewById(R.id.rb_collection_position).performClick();
		waitFor(() -> a.findViewById(R.id.tv_notdata) != null && rows(a) == 1);
		ListView list = positions(a);
		assertEquals("Android工程师", WalletTest.text(list, 0, R.id.tv_recruit_name));
		assertEquals("示例科技", WalletTest.text(list, 0, R.id.tv_recruit_companyname));
	}

	@Test
	public void collectedCompanyIsListedAndRemoved() {
		Engine.Rec u = login("13575000705");
		// The company is collected through the addfriend action; the removal is later checked in
		// the companyfavor table.
		post("myfriend.php", "action", "addfriend", "token", u.s("token"), "code", u.s("code"), "code1", "111111");
		MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		waitFor(() -> rows(a) == 1);
		ListView list = positions(a);
		assertEquals("杭州云起科技", WalletTest.text(list, 0, R.id.tv_collection_companyname));
		// Passing the header count as the position targets the first data row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> rows(a) == 0);
		assertEquals(0, Server.engine().count("companyfavor", "code", u.get("code")));
	}

	@Test
	public void whoSawMyResumeIsListed() {
		Engine e = Server.engine();
		Engine.Rec hr = login("13575000703", "username", "赵总", "companyname", "示例物流");
		Engine.Rec u = login("13575000704");
		// A resumeview row links the viewed user to the viewer, whose company name the list must
		// show.
		e.save("resumeview", new Engine.Rec().put1("code", u.get("code")).put1("lcode", hr.get("code")));
		MyWhoSeeMeActivity a = Robolectric.buildActivity(MyWhoSeeMeActivity.class).setup().get();
		ListView list = a.findViewById(R.id.xlv_whoseeme);
		waitFor(() -> WalletTest.rows(list) == 1);
		assertEquals("示例物流", WalletTest.text(list, 0, R.id.tv_collection_companyname));
	}

	static ListView positions(MyCollectionActivity a) {
		ListView shown = null;
		// Each visible fragment with a view overwrites the result, so the last one found wins; the
		// result stays null when none is visible.
		for (android.support.v4.app.Fragment f : a.getFragment())
			if (f.isVisible() && f.getView() != null) shown = f.getView().findViewById(R.id.xlv_collection);
		return shown;
	}

	static int rows(MyCollectionActivity a) {
		ListView l = positions(a);
		// -1 tells "no visible list" apart from an empty one, so a wait for 0 rows cannot pass
		// before a list appears.
		return l == null ? -1 : WalletTest.rows(l);
	}
}
