// A working replacement of the app's server: workplace actions (named and anonymous posts, their
// comments and likes, old drivers and follows, searches, red bags, valuations, questions, notes,
// recommended companies, dividend applications and their orders).
// The posts are TogetherActions' table "post" (with "talk" and "updown"); its actions
// (registered after these) hand on mydyna with types and tuzan without infoid.
package stubserver;

import stubserver.Engine.Rec;
import stubserver.Engine.Req;

import java.text.SimpleDateFormat;
import java.util.*;

final class Workplace {

	static final String NAMED = "7782", ANONYMOUS = "7784";

	static void register(Engine e) {
		// ---- posts (table post; comments talk, likes and dislikes updown)
		fallback(e, "infos.php", "publics", true, r -> {
			Rec d = e.save("post", r.fields("qycode", "content", "isopen", "channel", "position", "pic", "codes", "reviewids").put1("code", r.user.get("code")));
			return e.ok("发布成功", "ids", d.get("ids"));
		});
		e.on("yq_driver.php", "mydyna", r -> {
			String types = r.p("types"), code = r.p("code");
			List<Rec> out = new ArrayList<>();
			for (Rec d : e.table("post")) {
				if (!NAMED.equals(d.s("channel")) || !onDay(d, r.p("dates"))) continue;
				boolean in;
				if ("2".equals(types) || "4".equals(types)) in = d.s("code").equals(code);
				else if ("6".equals(types)) in = e.count("fans", "code", code, "code2", d.get("code")) > 0;
				else if ("3".equals(types)) in = e.count("talk", "msgid", d.get("ids"), "code", code) + e.count("updown", "msgid", d.get("ids"), "code", code) > 0
						|| d.s("code").equals(code) && e.count("talk", "msgid", d.get("ids")) + e.count("updown", "msgid", d.get("ids")) > 0;
				else if ("5".equals(types)) in = driver(e, d.s("code")) != null;
				else in = true;
				if (in) out.add(0, post(e, d, viewer(e, r)));
			}
			return e.page(e.paged(out, r));
		});
		e.on("infos.php", "tuzan", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec d : e.table("post"))
				if ((r.p("channel").isEmpty() ? d.s("qycode").equals(r.p("qycode")) : r.p("channel").equals(d.s("channel"))) && onDay(d, r.p("dates")))
					out.add(0, post(e, d, viewer(e, r)));
			return e.page(e.paged(out, r));
		});
		e.onUser("infos.php", "talks", r -> {
			if (e.detail("post", "ids", r.p("msgid")) == null) return e.err(101, "该动态已删除");
			if (r.p("content").trim().isEmpty()) return e.err(101, "评论内容不能为空");
			e.save("talk", r.fields("msgid", "content", "codes").put1("code", r.user.get("code")));
			return e.ok("评论成功");
		});
		e.onUser("infos.php", "updown", r -> {
			Rec d = e.detail("post", "ids", r.p("msgid"));
			if (d == null) return e.err(101, "该动态已删除");
			if (!r.p("opinion").matches("[12]")) return e.err(101, "参数错误");
			if (e.count("updown", "msgid", r.p("msgid"), "code", r.user.get("code")) > 0) return e.err(103, "您已经评价过了");
			e.save("updown", r.fields("msgid", "opinion").put1("code", r.user.get("code")));
			// a like on a named post adds 1 yuan to its author's valuation of that day
			if ("1".equals(r.p("opinion")) && NAMED.equals(d.s("channel")) && !d.s("code").equals(r.user.s("code")))
				e.save("gzadd", new Rec().put1("code", d.get("code")).put1("money", "1"));
			return e.ok("操作成功");
		});
		// pid: one post, or several joined by "|" (the album's checked pictures)
		fallback(e, "user.php", "delpics", true, r -> {
			List<Rec> found = new ArrayList<>();
			for (String pid : r.p("pid").split("[|]")) {
				Rec d = e.detail("post", "ids", pid);
				if (d == null) return e.err(101, "该动态不存在");
				if (!d.s("code").equals(r.user.s("code"))) return e.err(101, "只能删除自己的动态");
				found.add(d);
			}
			for (Rec d : found) {
				e.delete("post", "ids", d.get("ids"));
				e.delete("talk", "msgid", d.get("ids"));
				e.delete("updown", "msgid", d.get("ids"));
			}
			return e.ok("删除成功");
		});
		e.onUser("yq_driver.php", "tipdyna", r -> {
			if (e.detail("post", "ids", r.p("did")) == null) return e.err(101, "该动态已删除");
			if (e.count("tip", "did", r.p("did"), "code", r.user.get("code")) > 0) return e.err(103, "您已经举报过了");
			e.save("tip", r.fields("did").put1("code", r.user.get("code")));
			return e.ok("举报成功");
		});

		// ---- old drivers (table driver) and follows (table fans: code follows code2)
		e.onUser("yq_driver.php", "applsj", r -> {
			if (r.p("industry").isEmpty()) return e.err(101, "请选择行业");
			if (driver(e, r.user.s("code")) != null) return e.err(103, "您已经是老司机了");
			e.save("driver", r.fields("name", "tel", "industry").put1("code", r.user.get("code")).put1("ischeck", "1"));
			return e.ok("申请成功");
		});
		e.onUser("yq_driver.php", "tjlsj", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec d : e.table("driver"))
				if (!d.s("code").equals(r.user.s("code"))) out.add(0, driverRow(e, d, r.user.s("code")));
			Rec me = driver(e, r.user.s("code"));
			return new Rec().put1("errcode", out.isEmpty() ? 100 : 0).put1("errmsg", out.isEmpty() ? "没有更多数据" : out)
					.put1("level", me == null ? "0" : "1").put1("companyname", r.user.s("companyname")).put1("myduty", r.user.s("duty"))
					.put1("ischeck", r.user.s("isreal")).put1("errmsg2", Collections.singletonList(new Rec().put1("money", nowMoney(e, r.user))));
		});
		e.onUser("yq_driver.php", "addfans", r -> {
			if (r.p("code2").equals(r.user.s("code"))) return e.err(101, "不能关注自己");
			if (e.detail("user", "code", r.p("code2")) == null) return e.err(101, "该用户不存在");
			if (e.count("fans", "code", r.user.get("code"), "code2", r.p("code2")) > 0) return e.err(103, "您已经关注过了");
			e.save("fans", r.fields("code2").put1("code", r.user.get("code")));
			return e.ok("关注成功");
		});
		e.onUser("yq_driver.php", "delfans", r ->
				e.table("fans").removeAll(e.find("fans", "code", r.user.get("code"), "code2", r.p("code2"))) ? e.ok("已取消关注") : e.err(101, "您还没有关注"));

		// ---- searches: yq_sosoall.php soso by type (4 named posts, 5 anonymous posts, 2 old drivers, 7 tasks)
		chain(e, "yq_sosoall.php", "soso", "4", r -> e.page(e.paged(searchPosts(e, r, NAMED), r)));
		chain(e, "yq_sosoall.php", "soso", "5", r -> e.page(e.paged(searchPosts(e, r, ANONYMOUS), r)));
		// 7: the wish pool's tasks (WishFitnessActions' table task) by keyword
		chain(e, "yq_sosoall.php", "soso", "7", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec t : e.table("task")) {
				Rec row = WishFitnessActions.taskRow(e, t);
				if ((row.s("title") + row.s("slogo") + row.s("shopname")).contains(r.p("keyword"))) out.add(0, row);
			}
			return e.page(e.paged(out, r));
		});
		chain(e, "yq_sosoall.php", "soso", "2", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec d : e.table("driver")) {
				Rec row = driverRow(e, d, r.p("code"));
				if ((r.p("industry").isEmpty() || r.p("industry").equals(d.s("industry")))
						&& (row.s("username") + row.s("companyname") + row.s("myduty")).contains(r.p("keyword")))
					out.add(0, row.put1("industry", d.get("industry")));
			}
			return e.page(e.paged(out, r));
		});

		// ---- red bags (table gift of data.json; taken ones in gifttaken)
		e.onUser("yq_note.php", "zjgift", r -> {
			Rec g = freeGift(e, r.user);
			return g == null ? e.err(100, "没有红包") : e.ok(g);
		});
		e.onUser("yq_note.php", "getzjgift", r -> takeGift(e, r));
		fallback(e, "yq_note.php", "shared", true, r -> {
			Rec g = freeGift(e, r.user);
			return g == null ? e.ok("分享成功") : e.ok("分享成功", "errmsg2", g);
		});
		fallback(e, "yq_note.php", "getgift", true, r -> takeGift(e, r));

		// ---- notes (table note of data.json) and the card check of a note's code
		e.on("yq_note.php", "noteindex", r -> e.ok(e.conf.get("noteindex"), "data1", noteRows(e, "1", r), "data2", noteRows(e, "2", r), "data3", noteRows(e, "3", r)));
		e.on("yq_note.php", "notelist", r -> {
			List<Rec> rows = noteRows(e, r.p("types"), r);
			rows.removeIf(n -> !n.s("shopname").contains(r.p("keywords")));
			return e.page(e.paged(rows, r));
		});
		e.on("yq_note.php", "notedetail", r -> {
			Rec n = e.detail("note", "ids", r.p("ids"));
			if (n == null) return e.err(101, "该商家不存在");
			Rec o = noteRow(n, r);
			for (String f : new String[] {"intro", "lat", "lng", "bjpic"}) o.put(f, n.s(f));
			return e.ok(Collections.singletonList(o));
		});
		e.onUser("yq_note.php", "checkjsfcode", r -> {
			Rec n = e.detail("note", "ids", r.p("jsfid"));
			if (n == null || n.s("jsfcode").isEmpty() || !n.s("jsfcode").equals(r.p("num").trim())) return e.err(101, "校验码错误");
			return e.ok("验证成功");
		});

		// ---- valuation (table gz: the user's salary record; gzadd: additions by day)
		e.onUser("yq_driver.php", "getmygz", r -> {
			Rec g = e.detail("gz", "code", r.user.get("code"));
			if (g == null) return e.err(100, "没有数据");
			Rec o = new Rec();
			for (String f : new String[] {"industry", "duty", "money", "companyname", "starttime", "endtime", "content"}) o.put(f, g.s(f));
			return e.ok(Collections.singletonList(o.put1("dutyname", ResumeActions.typeName(e, "3", g.s("duty"))).put1("industryname", ResumeActions.typeName(e, "6", g.s("industry"))).put1("gzid", g.get("ids"))));
		});
		e.onUser("yq_driver.php", "editgz", r -> {
			if (!r.p("money").trim().matches("\\d+(\\.\\d+)?")) return e.err(101, "请填写正确的月薪");
			Rec g = e.detail("gz", "code", r.user.get("code"));
			Rec rec = r.fields("content", "industry", "duty", "money", "companyname").put1("code", r.user.get("code"))
					.put1("starttime", seconds(r.p("starttime"))).put1("endtime", seconds(r.p("endtime")));
			if (g != null) rec.put("ids", g.get("ids"));
			else rec.put("isopen", "0");
			return e.ok("保存成功", "ids", e.save("gz", rec).get("ids"));
		});
		e.onUser("yq_driver.php", "gzdetail", r -> {
			Rec g = e.detail("gz", "code", r.user.get("code"));
			if (g == null) return e.err(100, "还没有估值信息").put1("num", "0").put1("isopen", "0");
			double max = 0, sum = 0;
			int n = 0;
			for (Rec o : e.table("gz")) if (o.s("duty").equals(g.s("duty"))) { double m = money(o.s("money")); max = Math.max(max, m); sum += m; n++; }
			Rec days = new Rec(), dates = new Rec();
			SimpleDateFormat label = new SimpleDateFormat("MM-dd"), key = new SimpleDateFormat("yyyyMMdd");
			double top = 0;
			for (int i = 0; i < 7; i++) {
				Date day = new Date(System.currentTimeMillis() - (6 - i) * 86400000L);
				double m = 0;
				for (Rec a : e.find("gzadd", "code", g.get("code"))) if (onDay(a, key.format(day))) m += money(a.s("money"));
				days.put(String.valueOf(i), fmt(m));
				dates.put(String.valueOf(i), label.format(day));
				top = Math.max(top, m);
			}
			return e.ok(new Rec().put1("gzmoney", g.s("money")).put1("nowmoney", nowMoney(e, r.user)).put1("maxmoney", fmt(max))
					.put1("equmoney", fmt(n == 0 ? 0 : sum / n)).put1("addmoney", fmt(added(e, g.s("code"), ""))),
					"num", fmt(top), "isopen", g.s("isopen"), "errmsg2", days, "errmsg3", dates);
		});
		e.onUser("yq_driver.php", "setgz", r -> {
			Rec g = e.detail("gz", "code", r.user.get("code"));
			if (g == null || !r.p("isopen").matches("[01]")) return e.err(101, "操作失败");
			g.put("isopen", r.p("isopen"));
			return e.ok("设置成功");
		});
		e.onUser("yq_driver.php", "gzaddlist", r -> {
			List<Rec> rows = new ArrayList<>();
			double top = 0;
			for (Rec a : e.find("gzadd", "code", r.user.get("code")))
				if (onDay(a, r.p("dates"))) { rows.add(0, new Rec().put1("money", a.s("money")).put1("addtime", a.s("addtime"))); top = Math.max(top, money(a.s("money"))); }
			Rec out = e.page(rows);
			return out.put1("addmoney", fmt(added(e, r.user.s("code"), r.p("dates")))).put1("num", fmt(top));
		});

		// ---- questions to the old drivers' service
		e.onUser("job_benefit.php", "saveask", r -> {
			if (r.p("title").trim().isEmpty()) return e.err(101, "请填写问题");
			if (e.count("ask", "code", r.user.get("code"), "title", r.p("title").trim()) > 0) return e.err(103, "已经提问过该问题");
			e.save("ask", new Rec().put1("code", r.user.get("code")).put1("title", r.p("title").trim()).put1("teltime", r.p("teltime")));
			return e.ok("提交成功");
		});

		// ---- recommended companies (table reccompany of data.json, by type)
		e.on("user.php", "tjlist", r -> e.page(e.find("reccompany", "types", r.p("type"))));

		// ---- dividend applications (table benefit of data.json) and their orders (table orders)
		e.onUser("job_benefit.php", "apply", r -> {
			Rec b = e.detail("benefit", "types", r.p("types"));
			if (b == null) return e.err(101, "没有该项目");
			Rec row = new Rec();
			for (String f : new String[] {"content", "num", "daytime", "pic"}) row.put(f, b.s(f));
			return e.ok(Collections.singletonList(row), "money", b.s("money"), "ybnum", fmt(money(r.user.s("ybnum"))).replace(".00", ""), "isreal", r.user.s("isreal"),
					"status", e.count("orders", "code", r.user.get("code"), "types", r.p("types"), "status", "1") > 0 ? "1" : "0");
		});
		e.onUser("job_benefit.php", "saveapply", r -> {
			Rec b = e.detail("benefit", "types", r.p("types"));
			if (b == null) return e.err(101, "没有该项目");
			if (e.count("orders", "code", r.user.get("code"), "types", r.p("types"), "status", "1") > 0) return e.err(103, "您已经申请过了");
			double price = money(b.s("money")), balance = money(r.user.s("ybnum"));
			List<String> ways = Arrays.asList(r.p("payment").split(","));
			Rec o = e.save("orders", r.fields("types", "payment", "dutyid", "lcode").put1("code", r.user.get("code")).put1("money", b.s("money"))
					.put1("tradenum", "T" + e.next()).put1("status", "0"));
			if (ways.contains("1") && balance >= price) {     // the balance covers it
				r.user.put("ybnum", fmt(balance - price));
				paid(e, r.user, o);
				return e.ok("支付成功");
			}
			double rest = ways.contains("1") ? price - balance : price;
			// Sends an order string of only out_trade_no, total_amount and subject, with no
			// signature, whereas an Alipay app payment string also carries app_id, method,
			// biz_content and a sign over them.
			if (ways.contains("2"))
				return e.ok("订单已创建", "orders", "out_trade_no=" + o.get("tradenum") + "&total_amount=" + fmt(rest) + "&subject=" + b.s("title"));
			// appid, partnerid and sign are fixed strings here, whereas a WeChat Pay app request
			// carries the merchant's app id and partner id and a sign computed over these fields,
			// so a real payment SDK would reject this one.
			if (ways.contains("3"))
				return e.ok("订单已创建", "orders", new Rec().put1("app_response", new Rec().put1("appid", "app").put1("partnerid", "partner")
						.put1("prepayid", o.get("tradenum")).put1("package", "Sign=WXPay").put1("noncestr", e.next())
						.put1("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put1("sign", "unsigned")));
			e.delete("orders", "ids", o.get("ids"));
			return e.err(101, "余额不足，请选择其他方式支付");
		});
		e.onUser("job_benefit.php", "finishpay", r -> {
			// only a payment that the payment service reported paid is finished by the app; the balance share is taken then
			Rec o = e.detail("orders", "tradenum", r.p("tradenum"));
			if (o == null || !o.s("code").equals(r.user.s("code"))) return e.err(101, "订单不存在");
			if ("1".equals(r.p("status")) && "0".equals(o.s("status"))) {
				if (o.s("payment").startsWith("1,")) r.user.put("ybnum", "0.00");
				paid(e, r.user, o);
			}
			return e.ok("支付完成");
		});
		e.onUser("job_benefit.php", "delorders", r -> {
			e.table("orders").removeAll(e.find("orders", "code", r.user.get("code"), "types", r.p("types"), "status", "0"));
			return e.ok("订单已取消");
		});
		// the balance (user's ybnum) and the withdrawal password (user's cardpwd, as sent: an MD5), when no other class answers them
		fallback(e, "resumone.php", "getyb", true, r -> e.ok(fmt(money(r.user.s("ybnum"))), "errmsg2", "0", "ispwd", r.user.s("cardpwd").isEmpty() ? "0" : "1"));
		fallback(e, "yq_money.php", "setcardpwd", true, r -> {
			if (r.p("cardpwd").isEmpty()) return e.err(101, "请输入密码");
			if (!"4".equals(r.p("types"))) {
				if (!r.user.s("cardpwd").isEmpty() && !r.user.s("cardpwd").equals(r.p("oldpwd"))) return e.err(101, "原密码错误");
				r.user.put("cardpwd", r.p("cardpwd"));
				return e.ok("设置成功");
			}
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			if (!today.equals(r.user.s("pwdday"))) { r.user.put("pwdday", today); r.user.put("pwderrors", "0"); }
			int errors = Engine.num(r.user.s("pwderrors"), 0);
			if (errors >= 3) return e.err(101, "密码错误").put1("errnum", "0");
			if (r.p("cardpwd").equals(r.user.s("cardpwd"))) return e.ok("验证成功");
			r.user.put("pwderrors", String.valueOf(++errors));
			return e.err(101, "密码错误").put1("errnum", String.valueOf(3 - errors));
		});

		// ---- tickets of old drivers (table ticket: code bought a ticket of driver lcode)
		e.onUser("yq_driver.php", "myticket", r -> {
			boolean bought = !"2".equals(r.p("types"));
			List<Rec> all = e.find("ticket", bought ? "code" : "lcode", r.user.get("code"));
			List<Rec> rows = new ArrayList<>();
			double sum = 0;
			for (Rec t : all) {
				Rec u = user(e, bought ? t.s("lcode") : t.s("code"));
				rows.add(0, new Rec().put1("addtime", t.s("addtime")).put1("code", u.s("code")).put1("companyname", u.s("companyname")).put1("headpic", u.s("headpic"))
						.put1("username", u.s("username")).put1("level", driver(e, u.s("code")) == null ? "0" : "1").put1("myduty", u.s("duty")).put1("ischeck", u.s("isreal")));
				sum += money(t.s("money"));
			}
			return e.page(e.paged(rows, r), "num", String.valueOf(all.size()), "money", fmt(sum));
		});
	}

	// ---- helpers

	/** Registers the action only when no other class has: for actions that several screens call. */
	static void fallback(Engine e, String file, String action, boolean user, Engine.Action a) {
		if (e.actions.containsKey(file + " " + action)) return;
		if (user) e.onUser(file, action, a); else e.on(file, action, a);
	}

	/** Registers action for requests whose "type" is type, handing other types to what was registered before. */
	static void chain(Engine e, String file, String action, String type, Engine.Action a) {
		Engine.Action before = e.actions.get(file + " " + action);
		e.on(file, action, r -> type.equals(r.p("type")) ? a.run(r) : before != null ? before.run(r) : e.err(404, "接口不存在"));
	}

	static Rec user(Engine e, String code) { Rec u = code.isEmpty() ? null : e.detail("user", "code", code); return u == null ? new Rec() : u; }

	/** The logged-in user of a request that does not require one, else the user of its "code". */
	static Rec viewer(Engine e, Req r) {
		Rec u = r.p("token").isEmpty() ? null : e.detail("user", "token", r.p("token"));
		return u != null ? u : user(e, r.p("code"));
	}

	static Rec driver(Engine e, String code) { return code.isEmpty() ? null : e.detail("driver", "code", code); }

	/** A post as the lists parse it: a, the post with its author; b, comments; c, likes; d, dislikes. */
	static Rec post(Engine e, Rec d, Rec me) {
		Rec u = user(e, d.s("code")), a = new Rec();
		a.putAll(d);
		List<Rec> mine = e.find("updown", "msgid", d.get("ids"), "code", me.s("code"));
		a.put1("username", u.s("username")).put1("headpic", u.s("headpic")).put1("companyname", u.s("companyname")).put1("myduty", u.s("duty"))
				.put1("ischeck", u.s("isreal")).put1("lsjlevel", driver(e, d.s("code")) == null ? "0" : "1")
				.put1("isfans", e.count("fans", "code", me.s("code"), "code2", d.get("code")) > 0 ? "1" : "0")
				.put1("praise", String.valueOf(e.count("updown", "msgid", d.get("ids"), "opinion", "1")))
				.put1("vomit", String.valueOf(e.count("updown", "msgid", d.get("ids"), "opinion", "2")))
				.put1("discuss", String.valueOf(e.count("talk", "msgid", d.get("ids"))))
				.put1("iszan", mine.isEmpty() ? "" : mine.get(0).s("opinion")).put1("ismain", d.s("code").equals(me.s("code")) ? "1" : "0");
		a.remove("codes");
		List<Rec> b = new ArrayList<>(), c = new ArrayList<>(), dn = new ArrayList<>();
		for (Rec t : e.find("talk", "msgid", d.get("ids"))) b.add(new Rec().put1("username", user(e, t.s("code")).s("username")).put1("code", t.get("code")).put1("content", t.get("content")));
		for (Rec v : e.find("updown", "msgid", d.get("ids"))) {
			Rec p = user(e, v.s("code"));
			("1".equals(v.s("opinion")) ? c : dn).add(0, new Rec().put1("username", p.s("username")).put1("code", p.s("code")).put1("headpic", p.s("headpic")).put1("type", v.s("opinion")));
		}
		return new Rec().put1("a", Collections.singletonList(a)).put1("b", b).put1("c", c).put1("d", dn);
	}

	static List<Rec> searchPosts(Engine e, Req r, String channel) {
		List<Rec> out = new ArrayList<>();
		for (Rec d : e.table("post")) {
			Rec u = user(e, d.s("code"));
			if (!channel.equals(d.s("channel")) || !(d.s("content") + (NAMED.equals(channel) ? u.s("username") : "")).contains(r.p("keyword"))) continue;
			Rec a = (Rec) ((List<?>) post(e, d, viewer(e, r)).get("a")).get(0);
			Rec row = new Rec();
			for (String f : new String[] {"ids", "code", "username", "headpic", "companyname", "myduty", "content", "praise", "discuss", "iszan", "addtime", "ischeck"}) row.put(f, a.s(f));
			if (ANONYMOUS.equals(channel)) { row.put("username", "匿名"); row.put("headpic", ""); row.put("code", ""); }
			out.add(0, row);
		}
		return out;
	}

	static Rec driverRow(Engine e, Rec d, String me) {
		Rec u = user(e, d.s("code"));
		return new Rec().put1("lcode", d.get("code")).put1("code", d.get("code")).put1("username", u.s("username")).put1("nickname", u.s("username"))
				.put1("headpic", u.s("headpic")).put1("companyname", u.s("companyname")).put1("myduty", u.s("duty")).put1("ischeck", u.s("isreal"))
				.put1("isfans", e.count("fans", "code", me, "code2", d.get("code")) > 0 ? "1" : "")
				.put1("fansnum", String.valueOf(e.count("fans", "code2", d.get("code")))).put1("itemtype", "2");
	}

	/** Order o paid: the user's service application of it (table serverapply, status 1 submitted); a membership (types 15) makes the user a VIP. */
	static void paid(Engine e, Rec user, Rec o) {
		o.put("status", "1");
		if ("15".equals(o.s("types"))) user.put("isvip", "1");
		String now = WishFitnessActions.now(), pay = o.s("payment");
		e.save("serverapply", new Rec().put1("code", user.get("code")).put1("types", o.get("types")).put1("title", e.detail("benefit", "types", o.get("types")).s("title"))
				.put1("status", "1").put1("money", o.s("money")).put1("paytype", pay.contains("2") ? "支付宝" : pay.contains("3") ? "微信" : "余额")
				.put1("tradenum", o.s("tradenum")).put1("tradetime", now).put1("time1", now).put1("time2", "").put1("time3", ""));
	}

	static Rec freeGift(Engine e, Rec user) {
		for (Rec g : e.table("gift")) if ((g.s("code").isEmpty() || g.s("code").equals(user.s("code"))) && e.count("gifttaken", "gid", g.get("ids"), "code", user.get("code")) == 0) return g;
		return null;
	}

	/** Takes red bag "ids" once: its amount goes to the user's balance (ybnum). */
	static Rec takeGift(Engine e, Req r) {
		Rec g = e.detail("gift", "ids", r.p("ids"));
		if (g == null || !g.s("code").isEmpty() && !g.s("code").equals(r.user.s("code"))) return e.err(101, "红包不存在");
		if (e.count("gifttaken", "gid", g.get("ids"), "code", r.user.get("code")) > 0) return e.err(103, "您已经领取过了");
		e.save("gifttaken", new Rec().put1("gid", g.get("ids")).put1("code", r.user.get("code")).put1("num", g.get("num")));
		r.user.put("ybnum", fmt(money(r.user.s("ybnum")) + money(g.s("num"))));
		return e.ok("领取成功");
	}

	static List<Rec> noteRows(Engine e, String classes, Req r) {
		List<Rec> out = new ArrayList<>();
		for (Rec n : e.find("note", "classes", classes)) out.add(noteRow(n, r));
		return out;
	}

	static Rec noteRow(Rec n, Req r) {
		Rec o = new Rec();
		for (String f : new String[] {"ids", "shopname", "logo", "city", "mobile"}) o.put(f, n.s(f));
		double lat = money(r.p("lat")), lng = money(r.p("lng"));
		String km = "";
		if (!r.p("lat").isEmpty() && !r.p("lng").isEmpty()) {   // great-circle distance in km
			double la1 = Math.toRadians(lat), la2 = Math.toRadians(money(n.s("lat"))), dl = Math.toRadians(money(n.s("lng")) - lng);
			km = String.format(Locale.US, "%.1f", 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl))));
		}
		return o.put1("distance", km);
	}

	/** Whether the record was added on day (yyyyMMdd, or a prefix of it such as yyyyMM); an empty day matches all. */
	static boolean onDay(Rec rec, String day) {
		if (day == null || day.isEmpty()) return true;
		long t = Engine.num(rec.s("addtime"), 0);
		return new SimpleDateFormat("yyyyMMdd").format(new Date(t * 1000)).startsWith(day.replaceAll("\\D", ""));
	}

	/** A day sent as yyyyMMdd in Unix seconds, as the app reads it back; "0" (open end) stays "0". */
	static String seconds(String day) {
		try { return String.valueOf(new SimpleDateFormat("yyyyMMdd").parse(day).getTime() / 1000); } catch (Exception x) { return "0"; }
	}

	static double added(Engine e, String code, String day) {
		double m = 0;
		for (Rec a : e.find("gzadd", "code", code)) if (onDay(a, day)) m += money(a.s("money"));
		return m;
	}

	static String nowMoney(Engine e, Rec user) {
		Rec g = e.detail("gz", "code", user.get("code"));
		return fmt((g == null ? 0 : money(g.s("money"))) + added(e, user.s("code"), ""));
	}

	static double money(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception x) { return 0; } }
	static String fmt(double m) { return String.format(Locale.US, "%.2f", m); }
}
