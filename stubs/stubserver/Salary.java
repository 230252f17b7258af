// A working replacement of the app's server: the salary-task actions (yqsalary.php) of the home part.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Salary {
	static void register(Engine e) {
		// the company self-exam: its questions without their keys; answers scored against the keys
		e.on("infos.php", "qytest", r -> {
			List<Engine.Rec> rows = new ArrayList<>();
			for (Engine.Rec q : e.table("exam")) { Engine.Rec c = new Engine.Rec(); c.putAll(q); c.remove("key"); rows.add(c); }
			return e.page(rows);
		});
		e.onUser("infos.php", "savetest", r -> {
			Map<String, String> answers = new Gson().fromJson(r.p("quests"), new TypeToken<Map<String, String>>() {}.getType());
			List<Engine.Rec> questions = e.find("exam", "ids", r.p("testid"));
			int right = 0;
			for (Engine.Rec q : questions) if (q.s("key").equals(answers.get(q.s("qid")))) right++;
			int score = questions.isEmpty() ? 0 : right * 100 / questions.size();
			e.save("testresult", r.fields("testid", "quests").put1("code", r.user.get("code")).put1("score", String.valueOf(score)));
			return e.ok("提交成功", "score", score);
		});
		// a salary task: its plan ("content/^/money|^|..."), its days, and whether it reminds (a template)
		e.onUser("yqsalary.php", "addtask", r -> {
			e.save("salarytask", r.fields("qycode", "title", "starttime", "endtime", "money", "detail", "istips", "tiptype", "tiptime")
					.put1("code", r.user.get("code")).put1("dates", r.p("tipdates")).put1("status", "0"));
			return e.ok("发布成功");
		});
		// errmsg "0": the user switched the reminders banner off
		e.onUser("yqsalary.php", "getmoney", r -> e.ok("0".equals(r.user.s("tips")) ? "0" : "1"));
		e.onUser("yqsalary.php", "tips", r -> { r.user.put("tips", r.p("istips")); return e.ok("设置成功"); });
		e.onUser("yqsalary.php", "tpllist", r -> {
			List<Engine.Rec> rows = new ArrayList<>();
			for (Engine.Rec t : e.find("salarytask", "code", r.user.get("code"))) {
				if (!t.s("dates").isEmpty()) rows.add(new Engine.Rec().put1("ids", t.get("ids")).put1("title", t.get("title"))
						.put1("istips", t.get("istips")).put1("dates", t.get("dates")));
			}
			return e.page(rows);
		});
		e.onUser("yqsalary.php", "tpledit", r -> {
			Engine.Rec t = e.detail("salarytask", "ids", r.p("tid"));
			if (t == null || !t.get("code").equals(r.user.get("code"))) return e.err(1, "模板不存在");
			t.put("istips", r.p("istip"));
			return e.ok("修改成功");
		});
	}
}
