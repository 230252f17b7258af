package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SelfExamActivity;
import com.zalsavex.yiqi.mine.MineTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine;
import stubserver.Server;

/** The company self-exam: the questions are shown, an unanswered one stops the submission, the answers are scored. */
@RunWith(RobolectricTestRunner.class)
public class SelfExamTest extends MineTestBase {

	@Test
	public void answersAreScoredByTheServer() {
		Engine.Rec u = login("13900006003");
		SelfExamActivity a = Robolectric.buildActivity(SelfExamActivity.class).setup().get();
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_exam);
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 4000);

		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("第1题目没有选择答案,请选择答案后再提交!", toast());

		// the first answer of the first two questions (right), the last answer of the third (wrong)
		for (int i = 0; i < 3; i++) {
			RadioGroup group = (RadioGroup) ((ViewGroup) rv.getChildAt(i).findViewById(R.id.fl_content)).getChildAt(0);
			((RadioButton) group.getChildAt(i < 2 ? 0 : group.getChildCount() - 1)).setChecked(true);
		}
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> !Server.engine().find("testresult", "code", u.get("code")).isEmpty());
		assertEquals("66", Server.engine().find("testresult", "code", u.get("code")).get(0).s("score"));
	}
}
