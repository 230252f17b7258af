/*
 * Checks the invitation flow against the stub server. One user is registered as the inviter and a
 * second becomes the app's user. The second user enters the inviter's code in the dialog. The
 * screen must then name the inviter, and the inviter's server record must show a balance of
 * "1.00".
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsavex.yiqi.MyInvitationActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Engine;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest extends MineTestBase {

	@Test
	public void enteringAnInvitationCodeNamesTheInviterAndPaysHim() {
		Engine.Rec inviter = login("13575000201", "username", "老王");
		// This later login replaces the cached app user, so the screen runs as the invitee.
		login("13575000202");
		MyInvitationActivity a = Robolectric.buildActivity(MyInvitationActivity.class).setup().get();
		TextView person = a.findViewById(R.id.tv_invitation_person);
		waitFor(() -> "未填写".contentEquals(person.getText()));
		person.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_invitation_code)).setText(inviter.s("code"));
		d.findViewById(R.id.btn_ok_invitation).performClick();
		waitFor(() -> "老王".contentEquals(person.getText()));
		assertEquals("1.00", inviter.s("ybnum"));
	}
}
