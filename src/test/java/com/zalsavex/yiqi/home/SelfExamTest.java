package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

/** The company self-exam: the questions are shown, an unanswered one stops the submission, a refused one keeps the screen, the answers are scored. */
@RunWith(RobolectricTestRunner.class)
public class SelfExamTest extends MineTestBase {

	@Test
	public void answersAreScoredByTheServer() {
		Engine.Rec u = login("13900006003");
		Engine.Rec multi = new Engine.Rec().put1("ids", "1").put1("orders", "4").put1("qid", "104").put1("question", "公司提供哪些福利?").put1("type", "4")
				.put1("answer1", "A.餐补").put1("answer2", "B.班车").put1("answer3", "C.培训").put1("key", "A|C");
		Server.engine().table("exam").add(multi);
		SelfExamActivity a = Robolectric.buildActivity(SelfExamActivity.class).setup().get();
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_exam);
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 4000);

		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("第1题目没有选择答案,请选择答案后再提交!", toast());

		// the first answer of the first two questions (right), the last answer of the third (wrong), A and C of the multi-choice fourth (right)
		for (int i = 0; i < 3; i++) {
			RadioGroup group = (RadioGroup) ((ViewGroup) rv.getChildAt(i).findViewById(R.id.fl_content)).getChildAt(0);
			((RadioButton) group.getChildAt(i < 2 ? 0 : group.getChildCount() - 1)).setChecked(true);
		}
		ViewGroup boxes = (ViewGroup) ((ViewGroup) rv.getChildAt(3).findViewById(R.id.fl_content)).getChildAt(0);
		((CheckBox) boxes.getChildAt(0)).setChecked(true);
		((CheckBox) boxes.getChildAt(2)).setChecked(true);
		// a refused submission (the login has run out on the server) shows why and keeps the screen with its answers
		Object token = u.put("token", "");
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> a.isFinishing() || "请先登录".equals(toast()));
		assertFalse("closed on a refused submission", a.isFinishing());
		u.put("token", token);
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> !Server.engine().find("testresult", "code", u.get("code")).isEmpty());
		Server.engine().table("exam").remove(multi);
		assertEquals("75", Server.engine().find("testresult", "code", u.get("code")).get(0).s("score"));
		waitFor(a::isFinishing);
		assertEquals("感谢您的参与!", toast());
	}
}
