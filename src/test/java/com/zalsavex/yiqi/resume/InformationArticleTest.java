/*
 * Opens InformationActivity for article id 1 and checks that the title loaded from the stub server
 * shows in tv_title.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zalsavex.yiqi.InformationActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article (InformationActivity, action article): its title and date as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class InformationArticleTest extends ResumeTestBase {

	@Test
	public void showsTheArticle() throws Exception {
		login();
		// inforId picks the article; id 1 is the one the stub server serves under the title
		// asserted below.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class).putExtra("inforId", "1");
		final InformationActivity a = Robolectric.buildActivity(InformationActivity.class, open).setup().get();
		// Polls for any text, since the title is filled only after the article request returns.
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_title)).getText().length() > 0);
		assertEquals("如何写好一份简历", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
	}
}
