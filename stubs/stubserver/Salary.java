// A working replacement of the app's server: the salary-task actions (yqsalary.php) of the home screens.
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
		// daynum: the user's daily salary (monthly salary over 22 working days); existnum: the money of the tasks created today
		e.onUser("yqsalary.php", "getmoney", r -> {
			String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
			double exist = 0;
			for (Engine.Rec t : e.find("salarytask", "code", r.user.get("code")))
				if (new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(Engine.num(t.s("addtime"), 0) * 1000L)).equals(today)) exist += money(e, t);
			return e.ok("0".equals(r.user.s("tips")) ? "0" : "1", "daynum", String.valueOf(Engine.num(r.user.s("salary"), 0) / 22), "existnum", String.valueOf((int) exist));
		});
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
			for (String k : new String[] {"ids", "title", "summary", "score2", "isok", "advice", "ischeck", "pic", "updatetime", "issend"}) a.put(k, t.s(k));
			a.put("score1", String.valueOf((int) money(e, t)));
			// a template has no days of its own: it runs from the day it was made
			a.put("starttime", t.s("starttime").isEmpty() ? t.s("addtime") : secs(t.s("starttime")));
			a.put("endtime", t.s("endtime").isEmpty() ? t.s("addtime") : secs(t.s("endtime")));
			if (a.s("issend").isEmpty()) a.put("issend", "0");
			if (a.s("ischeck").isEmpty()) a.put("ischeck", "0");
			List<Engine.Rec> b = new ArrayList<>();
			for (Engine.Rec m : e.find("salarymenu", "tid", t.get("ids")))
				b.add(new Engine.Rec().put1("ids", m.get("ids")).put1("typename", m.get("typename")).put1("isend", t.s("issend")).put1("score1", 0).put1("score2", 0).put1("ischeck", a.get("ischeck")));
			Engine.Rec owner = e.detail("user", "code", t.get("code")), c = new Engine.Rec();
			for (String k : new String[] {"headpic", "username", "dept", "duty"}) c.put(k, owner == null ? "" : owner.s(k));
			return e.ok(new Engine.Rec().put1("a", java.util.Collections.singletonList(a)).put1("b", b).put1("c", java.util.Collections.singletonList(c))
					.put1("d", e.find("salaryrecord", "tid", t.get("ids"))));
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
			e.save("salaryrecord", new Engine.Rec().put1("tid", t.get("ids")).put1("title", t.get("title")).put1("summary", r.p("content"))
					.put1("pic", r.p("pic")).put1("score3", r.p("score")).put1("endtime", t.get("updatetime")).put1("accept", "0").put1("advice", ""));
			return e.ok("发送成功");
		});
		e.onUser("yqsalary.php", "leaders", r -> {
			Engine.Rec t = own(e, r, r.p("tid"));
			if (t == null) return e.err(1, "任务不存在");
			t.put("leader", r.p("leader"));
			return e.ok(new Engine.Rec());
		});
		// a leader's review of a sent task: accept 1 (with the leader's score) or 2, and the advice
		e.onUser("yqsalary.php", "checks", r -> {
			Engine.Rec t = e.detail("salarytask", "ids", r.p("tid"));
			if (t == null || !"1".equals(t.s("issend")) || !t.s("qycode").equals(r.user.s("qycode")) || t.s("code").equals(r.user.s("code")))
				return e.err(1, "无法验收");
			t.put("ischeck", r.p("accept"));
			t.put("checkscore", "1".equals(r.p("accept")) ? r.p("score") : "0");
			t.put("advice", r.p("advice"));
			t.put("checker", r.user.get("code"));
			t.put("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
			for (Engine.Rec rec : e.find("salaryrecord", "tid", t.get("ids"))) { rec.put("accept", r.p("accept")); rec.put("advice", r.p("advice")); }
			// the owner's message of the review (type 1), read by the notices action: ids is the task's
			e.table("notices").add(new Engine.Rec().put1("ids", t.get("ids")).put1("code", t.get("code")).put1("type", "1").put1("title", t.get("title"))
					.put1("isread", "0").put1("headpic", r.user.s("headpic")).put1("username", r.user.s("username")).put1("realtime", t.get("updatetime")).put1("accept", r.p("accept")));
			return e.ok("验收成功");
		});
		// a task's record map: a, its planned and earned money; b, its sent records by day; c, its plan items' money
		e.onUser("yqsalary.php", "total", r -> {
			Engine.Rec t = e.detail("salarytask", "ids", r.p("tid"));
			if (t == null) return e.err(1, "任务不存在");
			Engine.Rec a = new Engine.Rec().put1("title", t.get("title")).put1("starttime", secs(t.s("starttime"))).put1("endtime", secs(t.s("endtime")))
					.put1("score1", (int) money(e, t)).put1("score2", (int) earned(e, t, false));
			List<Engine.Rec> b = new ArrayList<>(), c = new ArrayList<>();
			for (Engine.Rec rec : e.find("salaryrecord", "tid", t.get("ids")))
				b.add(new Engine.Rec().put1("endtime", rec.get("endtime")).put1("score3", Engine.num(rec.s("score3"), 0)).put1("title", t.get("title")));
			for (Engine.Rec m : e.find("salarymenu", "tid", t.get("ids")))
				c.add(new Engine.Rec().put1("title2", m.get("typename")).put1("isend", t.s("issend")).put1("score4", Engine.num(m.s("money"), 0)));
			return e.ok(new Engine.Rec().put1("a", a).put1("b", b).put1("c", c));
		});
		// this month's (total3: the month of dates, yyyyMM) tasks of the user: planned, earned and accepted money in all,
		// and each task with its plan items
		Engine.Action total = r -> {
			String month = r.p("dates").isEmpty() ? new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()) : r.p("dates");
			double planned = 0, got = 0, accepted = 0;
			List<Engine.Rec> rows = new ArrayList<>();
			for (Engine.Rec t : e.find("salarytask", "code", r.user.get("code"))) {
				if (!t.s("starttime").replace("-", "").startsWith(month)) continue;
				planned += money(e, t); got += earned(e, t, false); accepted += earned(e, t, true);
				Engine.Rec a = new Engine.Rec().put1("ids", t.get("ids")).put1("title", t.get("title")).put1("addtime", Engine.num(t.s("addtime"), 0))
						.put1("starttime", secs(t.s("starttime"))).put1("score1", money(e, t)).put1("score2", earned(e, t, false))
						.put1("isok", t.s("issend")).put1("accept", t.s("ischeck"));
				List<Engine.Rec> b = new ArrayList<>();
				for (Engine.Rec m : e.find("salarymenu", "tid", t.get("ids")))
					b.add(new Engine.Rec().put1("title2", m.get("typename")).put1("score3", Engine.num(m.s("money"), 0)).put1("isend", t.s("issend")));
				rows.add(new Engine.Rec().put1("a", a).put1("b", b));
			}
			if (rows.isEmpty()) return e.err(100, "没有更多数据");
			return e.ok(new Engine.Rec().put1("score1", planned).put1("score2", got).put1("score3", accepted), "errmsg2", rows);
		};
		e.onUser("yqsalary.php", "total2", total);
		e.onUser("yqsalary.php", "total3", total);
		// the user's own task deleted, with its plan items and records
		e.onUser("yqsalary.php", "deltask", r -> {
			Engine.Rec t = own(e, r, r.p("taskid"));
			if (t == null) return e.err(1, "任务不存在");
			e.delete("salarytask", "ids", t.get("ids"));
			e.delete("salarymenu", "tid", t.get("ids"));
			e.delete("salaryrecord", "tid", t.get("ids"));
			return e.ok("删除成功");
		});
		// the home page's salary bag and my achievements: the user's tasks of a month (dates yyyyMM) and state (isok 1 sent, 0 not yet),
		// a: their planned money, b: the money earned, c: one page of them (score2 the self-score); msgnum: the user's unread task messages;
		// isexist: a task was created today
		e.onUser("yqsalary.php", "mysalary", r -> {
			double planned = 0, got = 0;
			List<Engine.Rec> rows = new ArrayList<>();
			for (Engine.Rec t : e.find("salarytask", "code", r.user.get("code"))) {
				String isok = "1".equals(t.s("issend")) ? "1" : "0";
				if (!r.p("dates").isEmpty() && !t.s("starttime").replace("-", "").startsWith(r.p("dates"))) continue;
				if (!r.p("isok").isEmpty() && !r.p("isok").equals(isok)) continue;
				planned += money(e, t); got += earned(e, t, false);
				rows.add(0, new Engine.Rec().put1("ids", t.get("ids")).put1("title", t.get("title")).put1("addtime", Engine.num(t.s("addtime"), 0))
						.put1("starttime", Engine.num(secs(t.s("starttime")), 0)).put1("endtime", Engine.num(secs(t.s("endtime")), 0))
						.put1("score1", (int) money(e, t)).put1("score2", Engine.num(t.s("score2"), 0)).put1("isok", isok).put1("accept", t.s("ischeck")));
			}
			int unread = 0, today = 0;
			for (Engine.Rec n : e.find("notices", "code", r.user.get("code"))) if (!"1".equals(n.s("isread"))) unread++;
			String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
			for (Engine.Rec t : e.find("salarytask", "code", r.user.get("code")))
				if (new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(Engine.num(t.s("addtime"), 0) * 1000L)).equals(day)) today++;
			List<Engine.Rec> page = e.paged(rows, r);
			return e.ok(new Engine.Rec().put1("a", new Engine.Rec().put1("lastscore", String.valueOf((int) planned)))
					.put1("b", new Engine.Rec().put1("nowscore", String.valueOf((int) got))).put1("c", page), "msgnum", unread, "havedata", !page.isEmpty(), "isexist", today > 0 ? "yes" : "no");
		});
		// tasks of the user's company that others made, by keyword in the title; isjoin: the user copied it, person: how many did
		e.onUser("yqsalary.php", "tasklist", r -> {
			List<Engine.Rec> rows = new ArrayList<>();
			for (Engine.Rec t : e.find("salarytask", "qycode", r.user.s("qycode"))) {
				if (t.s("code").equals(r.user.s("code")) || !t.s("copyfrom").isEmpty() || !t.s("title").contains(r.p("keyword"))) continue;
				rows.add(0, new Engine.Rec().put1("ids", t.get("ids")).put1("title", t.get("title")).put1("score", (int) money(e, t))
						.put1("person", e.count("salarytask", "copyfrom", t.get("ids")))
						.put1("isjoin", e.count("salarytask", "copyfrom", t.get("ids"), "code", r.user.get("code")) > 0 ? "1" : "0"));
			}
			return e.page(e.paged(rows, r));
		});
		// joining another's task: a copy of it, with its plan items, for today
		e.onUser("yqsalary.php", "copytask", r -> {
			Engine.Rec t = e.detail("salarytask", "ids", r.p("tid"));
			if (t == null) return e.err(1, "任务不存在");
			if (e.count("salarytask", "copyfrom", t.get("ids"), "code", r.user.get("code")) > 0) return e.err(1, "已参与");
			String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			Engine.Rec c = e.save("salarytask", new Engine.Rec().put1("code", r.user.get("code")).put1("qycode", r.user.s("qycode")).put1("title", t.get("title"))
					.put1("money", t.s("money")).put1("detail", t.s("detail")).put1("starttime", today).put1("endtime", today).put1("copyfrom", t.get("ids")).put1("status", "0"));
			for (Engine.Rec m : e.find("salarymenu", "tid", t.get("ids")))
				e.save("salarymenu", new Engine.Rec().put1("tid", c.get("ids")).put1("typename", m.get("typename")).put1("money", m.get("money")));
			return e.ok("参与成功");
		});
		// the user's post: its department and duty, with the duty's description and tags as the user's record holds them
		e.onUser("yqsalary.php", "mydutys", r -> {
			Engine.Rec d = e.detail("dept", "ids", r.user.s("dept"));
			return e.ok(java.util.Collections.singletonList(new Engine.Rec().put1("deptname", d != null ? d.s("typenames") : "")
					.put1("dutyname", r.user.s("duty")).put1("intro", r.user.s("dutyintro")).put1("tags", r.user.s("tags"))));
		});
		// a colleague's tasks (subcode) for the leader: types 1 those running today (with their plan items and allscore,
		// their money), 2 sent and waiting for review, 3 accepted, 4 not accepted (with the self-score); dates (yyyyMM) picks their month
		e.onUser("yqsalary.php", "subsalary", r -> {
			Engine.Rec sub = e.detail("user", "code", r.p("subcode"));
			if (sub == null || !sub.s("qycode").equals(r.user.s("qycode"))) return e.err(1, "不是本公司员工");
			String type = r.p("types"), today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
			List<Engine.Rec> rows = new ArrayList<>();
			int all = 0;
			for (Engine.Rec t : e.find("salarytask", "code", r.p("subcode"))) {
				String start = t.s("starttime").replace("-", ""), end = t.s("endtime").replace("-", "");
				if (!r.p("dates").isEmpty() && !start.startsWith(r.p("dates"))) continue;
				boolean in = "1".equals(type) ? start.compareTo(today) <= 0 && end.compareTo(today) >= 0
						: "1".equals(t.s("issend")) && t.s("ischeck").equals("2".equals(type) ? "0" : "3".equals(type) ? "1" : "2");
				if (!in) continue;
				Engine.Rec a = new Engine.Rec().put1("ids", t.get("ids")).put1("title", t.get("title")).put1("addtime", t.s("addtime"))
						.put1("score", "1".equals(type) ? String.valueOf((int) money(e, t)) : t.s("score2"));
				if (!"1".equals(type)) { rows.add(0, a.put1("tipnum", "0".equals(t.s("ischeck")) ? "1" : "0")); continue; }
				all += (int) money(e, t);
				List<Engine.Rec> b = new ArrayList<>();
				for (Engine.Rec m : e.find("salarymenu", "tid", t.get("ids"))) b.add(new Engine.Rec().put1("typename", m.get("typename")).put1("score1", m.s("money")));
				rows.add(new Engine.Rec().put1("a", a).put1("b", b));
			}
			if ("1".equals(type)) return rows.isEmpty() ? e.err(100, "没有更多数据") : e.ok(rows, "allscore", String.valueOf(all));
			List<Engine.Rec> page = e.paged(rows, r);
			return page.isEmpty() ? e.err(100, "没有更多数据") : e.ok(new Engine.Rec().put1("a", page));
		});
		// the home page: 0 its rolling pictures, 2 the recommended companies, 3 the two pictures beside them,
		// 4 and 5 the recommended activities of the two rows (data tables homeroll, reccompany, homeactivity)
		e.on("user.php", "indexs", r -> {
			List<Engine.Rec> comps = new ArrayList<>(), row1 = new ArrayList<>(), row2 = new ArrayList<>();
			for (Engine.Rec c : e.table("reccompany"))
				comps.add(new Engine.Rec().put1("code", c.get("qyid")).put1("username", c.get("companyname")).put1("headpic", c.s("ico"))
						.put1("industry", c.get("industry")).put1("property", c.get("property")).put1("person", c.get("person")));
			for (Engine.Rec a : e.table("homeactivity")) ("2".equals(a.s("types")) ? row2 : row1).add(a);
			return e.ok(new Engine.Rec().put1("0", e.table("homeroll")).put1("2", comps)
					.put1("3", new Engine.Rec().put1("leftimg", "").put1("rightimg", "")).put1("4", row2).put1("5", row1));
		});
	}

	/** The task's planned money: its own, else the sum of its plan items. */
	static double money(Engine e, Engine.Rec t) {
		double m = Engine.num(t.s("money"), 0);
		if (m == 0) for (Engine.Rec i : e.find("salarymenu", "tid", t.get("ids"))) m += Engine.num(i.s("money"), 0);
		return m;
	}

	/** The money a task earns: its planned money times the self-score (percent) once sent; accepted: times the leader's score once accepted. */
	static double earned(Engine e, Engine.Rec t, boolean accepted) {
		if (accepted) return "1".equals(t.s("ischeck")) ? money(e, t) * Engine.num(t.s("checkscore"), 0) / 100 : 0;
		return "1".equals(t.s("issend")) ? money(e, t) * Engine.num(t.s("score2"), 0) / 100 : 0;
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
