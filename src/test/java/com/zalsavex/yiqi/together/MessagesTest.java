/*
 * Checks the message screens against records in the stub server: comments on the user's post, a
 * single letter, service applications with their detail page, and company notices in two views.
 * Tests that need a second user switch logins with loginAs. Where one screen starts another, the
 * started intent is handed to Robolectric to build the next one.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zalsavex.yiqi.InformationSummary;
import com.zalsavex.yiqi.MessageServiceApplication;
import com.zalsavex.yiqi.MessageServiceApplicationList;
import com.zalsavex.yiqi.MyZhanNeiXinActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TogtherMessageActivity;
import com.zalsavex.yiqi.pager.togther.CompanyPublicDetailPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Engine.Rec;
import stubserver.Server;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends TogetherTestBase {

	@Test
	public void postMessagesTellWhoCommentedOnMyPost() throws Exception {
		Rec me = user("8801", "王五", "0");
		Rec other = user("8802", "赵六", "0");
		Rec post = save("post", new Rec().put1("code", "8801").put1("qycode", "0").put1("content", "求推荐书").put1("channel", "7782").put1("pic", ""));
		loginAs(other);
		// The comment is sent through the app's own request classes while the other user is logged
		// in, so it is stored as coming from that user. errcode must be 0 before the post's owner
		// logs back in.
		com.zalsavex.yiqi.protocol.BaseRequestParams params = new com.zalsavex.yiqi.protocol.BaseRequestParams("talks", "infos.php");
		params.addBodyParameter("code", "8802");
		params.addBodyParameter("msgid", post.s("ids"));
		params.addBodyParameter("content", "三体");
		assertEquals(0, new org.json.JSONObject(new com.zalsavex.yiqi.protocol.LoginProtocol().load(params)).getInt("errcode"));
		loginAs(me);
		TogtherMessageActivity activity = Robolectric.setupActivity(TogtherMessageActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_togther_message);
		waitFor(() -> listShows(list, "三体"));
		assertTrue(listShows(list, "赵六"));
	}

	@Test
	public void opensOneLetter() throws Exception {
		loginAs(user("8811", "王五", "0"));
		Rec letter = save("letter", new Rec().put1("code", "8811").put1("title", "投递反馈").put1("content", "请周一来面谈").put1("username", "人事").put1("isread", "0"));
		MyZhanNeiXinActivity activity = Robolectric.buildActivity(MyZhanNeiXinActivity.class, new Intent().putExtra("ids", letter.s("ids"))).setup().get();
		waitFor(() -> shows(activity, "请周一来面谈"));
		assertTrue(shows(activity, "人事"));
		// Opening the letter is expected to mark it read in the store, and the same record then
		// shows isread as "1".
		assertEquals("1", letter.s("isread"));
	}

	@Test
	public void listsServiceApplicationsAndOpensOne() throws Exception {
		loginAs(user("8821", "王五", "0"));
		save("serverapply", new Rec().put1("code", "8821").put1("types", "12").put1("title", "体检服务").put1("status", "5").put1("money", "200")
				.put1("paytype", "支付宝").put1("tradenum", "T8821").put1("time1", "1700000000").put1("time2", "1700000000").put1("time3", "1700000000").put1("tradetime", "1700000000"));
		MessageServiceApplicationList activity = Robolectric.setupActivity(MessageServiceApplicationList.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_service_application);
		waitFor(() -> listShows(list, "体检服务"));
		assertTrue(listShows(list, "申请失败"));
		// Clicking row 0 through the list starts the detail activity. Its intent is handed to the
		// detail screen as is.
		list.performItemClick(row(list, 0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		MessageServiceApplication detail = Robolectric.buildActivity(MessageServiceApplication.class, next).setup().get();
		waitFor(() -> shows(detail, "T8821"));
		assertTrue(shows(detail, "申请失败"));
		assertTrue(shows(detail, "-200"));
	}

	@Test
	public void showsTheCompanyNotices() throws Exception {
		// No notice is saved here. Both titles are expected to be in the stub server's data
		// already for users created with 111111.
		loginAs(user("8831", "王五", "111111"));
		InformationSummary activity = Robolectric.setupActivity(InformationSummary.class);
		waitFor(() -> shows(activity, "端午节放假安排"));
		assertTrue(shows(activity, "关于年度体检的通知"));
	}

	@Test
	public void theCompanyNoticesDetailPageListsEachNotice() throws Exception {
		loginAs(user("8832", "王五", "883000"));
		save("notice", new Rec().put1("qycode", "883000").put1("title", "年会通知").put1("readers", ","));
		save("notice", new Rec().put1("qycode", "883000").put1("title", "端午值班表").put1("readers", ","));
		CompanyPublicDetailPager pager = new CompanyPublicDetailPager(RuntimeEnvironment.getApplication());
		pager.initData();
		waitFor(() -> shows(pager.getRootView(), "年会通知"));
		assertTrue(shows(pager.getRootView(), "端午值班表"));
		// The notice awaited in the previous test must not show here. This user was created with
		// 883000, and only that value's notices are expected.
		assertFalse(shows(pager.getRootView(), "端午节放假安排"));
		pager.unRegister();
	}
}
