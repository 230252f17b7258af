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
			Engine.Rec t = e.save("salarytask", r.fields("qycode", "title", "starttime", "endtime", "money", "detail", "istips", "tiptype", "tiptime")
					.put1("code", r.user.get("code")).put1("dates", r.p("tipdates")).put1("status", "0"));
			for (String item : r.p("detail").split("\\|\\^\\|")) {
				String[] cm = item.split("/\\^/");
				if (!cm[0].isEmpty()) e.save("salarymenu", new Engine.Rec().put1("tid", t.get("ids")).put1("typename", cm[0]).put1("money", cm.length > 1 ? cm[1] : "0"));
			}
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
	
		// a task's detail: a, the task (dates in epoch seconds); b, its plan items
		e.onUser("yqsalary.php", "taskdetail", r -> {
			Engine.Rec t = e.detail("salarytask", "ids", r.p("taskid"));
			if (t == null) return e.err(1, "任务不存在");
			Engine.Rec a = new Engine.Rec();
			for (String k : new String[] {"ids", "title", "summary", "score1", "score2", "isok", "advice", "ischeck", "pic", "updatetime", "issend"}) a.put(k, t.s(k));
			a.put("starttime", secs(t.s("starttime")));
			a.put("endtime", secs(t.s("endtime")));
			if (a.s("issend").isEmpty()) a.put("issend", "0");
			if (a.s("ischeck").isEmpty()) a.put("ischeck", "0");
			List<Engine.Rec> b = new ArrayList<>();
			for (Engine.Rec m : e.find("salarymenu", "tid", t.get("ids")))
				b.add(new Engine.Rec().put1("ids", m.get("ids")).put1("typename", m.get("typename")).put1("isend", t.s("issend")).put1("score1", 0).put1("score2", 0).put1("ischeck", a.get("ischeck")));
			return e.ok(new Engine.Rec().put1("a", java.util.Collections.singletonList(a)).put1("b", b));
		});
		e.onUser("yqsalary.php", "edittask", r -> {
			Engine.Rec t = own(e, r, r.p("tid"));
			if (t == null) return e.err(1, "任务不存在");
			if (!r.p("title").isEmpty()) t.put("title", r.p("title"));
			t.put("istips", r.p("istips"));
			t.put("dates", r.p("tipdates"));
			return e.ok("修改成功");
		});
		// a plan item added (answers its menuid) or deleted
		e.onUser("yqsalary.php", "editmenu", r -> {
			Engine.Rec t = own(e, r, r.p("tid"));
			if (t == null) return e.err(1, "任务不存在");
			if ("del".equals(r.p("types"))) { e.delete("salarymenu", "ids", r.p("mid")); return e.ok("删除成功"); }
			Engine.Rec m = e.save("salarymenu", new Engine.Rec().put1("tid", t.get("ids")).put1("typename", r.p("title")).put1("money", r.p("money")));
			return e.ok("添加成功", "menuid", m.get("ids"));
		});
		e.onUser("yqsalary.php", "delaydate", r -> {
			Engine.Rec t = own(e, r, r.p("tid"));
			if (t == null) return e.err(1, "任务不存在");
			t.put("endtime", r.p("endtime"));
			return e.ok("延期成功");
		});
		// the task's record sent: the self-score, the summary and pictures; it then waits for the leader's review
		e.onUser("yqsalary.php", "savetask", r -> {
			Engine.Rec t = own(e, r, r.p("tid"));
			if (t == null) return e.err(1, "任务不存在");
			t.put("score2", r.p("score"));
			t.put("summary", r.p("content"));
			t.put("pic", r.p("pic"));
			t.put("leader", r.p("leader"));
			t.put("issend", "1");
			t.put("ischeck", "0");
			t.put("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
			return e.ok("发送成功");
		});
		e.onUser("yqsalary.php", "leaders", r -> {
			Engine.Rec t = own(e, r, r.p("tid"));
			if (t == null) return e.err(1, "任务不存在");
			t.put("leader", r.p("leader"));
			return e.ok(new Engine.Rec());
		});
	}

	/** The user's own task of that id, or null. */
	static Engine.Rec own(Engine e, Engine.Req r, String tid) {
		Engine.Rec t = e.detail("salarytask", "ids", tid);
		return t != null && t.s("code").equals(r.user.s("code")) ? t : null;
	}

	/** A day (yyyy-MM-dd or yyyyMMdd) as epoch seconds at its start; epoch seconds stay as they are. */
	static String secs(String day) {
		String d = day.replace("-", "");
		if (d.length() != 8) return d;
		try { return String.valueOf(new java.text.SimpleDateFormat("yyyyMMdd").parse(d).getTime() / 1000); }
		catch (java.text.ParseException x) { return d; }
	}
}
