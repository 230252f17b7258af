// A working replacement of the app's server: wish pool and fitness actions. Tables: "jsf" (gyms,
// from data.json; the "note" gyms of the gym lists are found too), "task" (the wish pool's tasks,
// from data.json), "tj" (people recommended to a task or to the gym), "wish", "sign" (check-ins),
// "gift"/"gifttaken" (red bags, as the other red-bag actions keep them), "jsblog" (wish coins in
// and out), "spin" (prize wheel), "share", "safe" (fitness-service applications), "renew";
// "post"/"talk"/"updown" are the posts of the social actions, of which the gym shows its own.
package stubserver;

import stubserver.Engine.Rec;
import stubserver.Engine.Req;

import java.text.SimpleDateFormat;
import java.util.*;

final class WishFitnessActions {

	/** The channels of the gym's own posts (the two kinds that the gym's release screen sends). */
	static final Set<String> GYM_CHANNELS = new HashSet<>(Arrays.asList("15273", "15274"));

	static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }
	static String day(String pattern) { return new SimpleDateFormat(pattern, Locale.US).format(new Date()); }
	static int jsb(Rec u) { return Engine.num(u.s("jsb"), 0); }
	/** A time in seconds as the screens print a date. */
	static String date(long seconds) { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000)); }

	static Rec gymById(Engine e, String ids) {
		if (ids.isEmpty()) return null;
		Rec g = e.detail("jsf", "ids", ids);
		return g != null ? g : e.detail("note", "ids", ids);
	}

	/** The user's gym: the one joined, else the first of data.json's gyms, which the user then belongs to. */
	static Rec gym(Engine e, Rec u) {
		Rec g = gymById(e, u.s("jsfid"));
		if (g == null && !e.table("jsf").isEmpty()) { g = e.table("jsf").get(0); u.put("jsfid", g.s("ids")); }
		return g;
	}

	/** Adds num wish coins (negative: takes them) and logs it under title. */
	static int addJsb(Engine e, Rec u, int num, String title, String pic) {
		int jsb = jsb(u) + num;
		u.put("jsb", String.valueOf(jsb));
		e.save("jsblog", new Rec().put1("code", u.s("code")).put1("num", String.valueOf(Math.abs(num))).put1("title", title)
				.put1("type", num >= 0 ? "1" : "2").put1("pic", pic).put1("dates", day("yyyyMM")));
		return jsb;
	}

	/** A red bag for the user from the gym; errmsg2 of the replies that hand one out. */
	static Rec redBag(Engine e, Rec u, Rec g, String title, String num) {
		Rec bag = e.save("gift", new Rec().put1("code", u.s("code")).put1("logo", g == null ? "" : g.s("logo"))
				.put1("name", g == null ? "" : g.s("shopname")).put1("title", title).put1("num", num).put1("types", "1")
				.put1("dates", day("yyyyMM")).put1("expire", String.valueOf(System.currentTimeMillis() / 1000 + 7L * 24 * 3600)));
		return new Rec().put1("ids", bag.s("ids")).put1("logo", bag.s("logo")).put1("name", bag.s("name")).put1("title", title).put1("num", num);
	}

	static boolean taken(Engine e, Rec bag, Rec u) { return e.count("gifttaken", "gid", bag.s("ids"), "code", u.s("code")) > 0; }

	/** Sets a wish's targets from the gym that supports it: a member per wishmoney yuan, three shares and the wish's value in coins. */
	static void targets(Rec w, Rec g) {
		int money = Engine.num(w.s("money"), 0), per = Math.max(1, Engine.num(g.s("wishmoney"), 100));
		w.put("jsfid", g.s("ids"));
		w.put("person", String.valueOf((money + per - 1) / per));
		w.put("spreadnum", "3");
		w.put("jsbnum", String.valueOf(money));
	}

	/** A wish as the detail screen reads it: targets, what is reached, the percentage and the gym's contact. */
	static Rec wishView(Engine e, Rec w) {
		Rec u = e.detail("user", "code", w.s("code"));
		long since = Long.parseLong(w.s("addtime"));
		int person2 = 0, spread2 = 0;
		for (Rec t : e.find("tj", "code", w.s("code"), "types", "2")) if (Long.parseLong(t.s("addtime")) >= since) person2++;
		for (Rec s : e.find("share", "code", w.s("code"))) if (Long.parseLong(s.s("addtime")) >= since) spread2++;
		int[] target = {Engine.num(w.s("person"), 0), Engine.num(w.s("spreadnum"), 0), Engine.num(w.s("jsbnum"), 0)};
		int[] done = {Math.min(person2, target[0]), Math.min(spread2, target[1]), Math.min(u == null ? 0 : jsb(u), target[2])};
		int want = 0, have = 0;
		for (int i = 0; i < 3; i++) { want += target[i]; have += done[i]; }
		Rec g = gymById(e, w.s("jsfid"));
		Rec v = new Rec();
		v.putAll(w);
		v.put("person2", String.valueOf(person2));
		v.put("spreadnum2", String.valueOf(spread2));
		v.put("jsbnum2", String.valueOf(done[2]));
		v.put("percent", String.valueOf(want == 0 ? 100 : have * 100 / want));
		v.put("headpic", g == null ? "" : g.s("logo"));
		v.put("linkman", g == null ? "" : g.s("shopname"));
		v.put("tel", g == null ? "" : g.s("mobile"));
		v.put("weixin", g == null ? "" : g.s("weixin"));
		v.put("intro", g == null ? "" : g.s("intro"));
		return v;
	}

	/** A wish pool task as the lists read it. */
	static Rec taskRow(Engine e, Rec t) {
		Rec g = gymById(e, t.s("jsfid"));
		Rec o = new Rec();
		for (String f : new String[] {"ids", "title", "circle", "money", "sex", "slogo", "explain", "intro"}) o.put(f, t.s(f));
		o.put("shopname", g == null ? "" : g.s("shopname"));
		o.put("logo", g == null ? "" : g.s("logo"));
		o.put("city", g == null ? "" : g.s("city"));
		o.put("num", String.valueOf(e.count("tj", "tid", t.s("ids"), "types", "1")));
		o.put("tasknum", o.get("num"));
		return o;
	}

	static Rec gymRow(Rec g) {
		return new Rec().put1("ids", g.s("ids")).put1("shopname", g.s("shopname")).put1("logo", g.s("logo")).put1("jsfpic", g.s("jsfpic"))
				.put1("city", g.s("city")).put1("mobile", g.s("mobile")).put1("distance", "");
	}

	static <T> List<T> reversed(List<T> l) { Collections.reverse(l); return l; }

	static int compare(String a, String b, String order) {
		int c = Double.compare(Engine.num(a.replaceAll("\\D", ""), 0), Engine.num(b.replaceAll("\\D", ""), 0));
		return "2".equals(order) ? -c : c;
	}

	/** A post of the gym's wall in the shape the gym screen reads: a (the post), b (comments), c (likes), d (dislikes). */
	static Rec wallRow(Engine e, Rec p, String me) {
		Rec a = new Rec(), author = e.detail("user", "code", p.s("code"));
		a.putAll(p);
		if (author != null) for (String f : new String[] {"username", "headpic", "companyname"}) a.putIfAbsent(f, author.s(f));
		for (String f : new String[] {"lsjlevel", "isfriend"}) a.putIfAbsent(f, "0");
		a.put("ismain", p.s("code").equals(me) ? "1" : "0");
		for (String f : new String[] {"ischeck", "isopen"}) a.putIfAbsent(f, "1");
		for (String f : new String[] {"pic", "position", "myduty", "qycode", "wtitle", "wpic", "wurl"}) a.putIfAbsent(f, "");
		a.put("praise", String.valueOf(e.count("updown", "msgid", p.s("ids"), "opinion", "1")));
		a.put("vomit", String.valueOf(e.count("updown", "msgid", p.s("ids"), "opinion", "2")));
		a.put("discuss", String.valueOf(e.count("talk", "msgid", p.s("ids"))));
		a.put("iszan", e.count("updown", "msgid", p.s("ids"), "code", me) > 0 ? "1" : "0");
		a.put("isfans", e.count("fans", "code", me, "code2", p.s("code")) > 0 ? "1" : "0");
		List<Rec> b = new ArrayList<>(), c = new ArrayList<>(), d = new ArrayList<>();
		for (Rec t : e.find("talk", "msgid", p.s("ids"))) b.add(new Rec().put1("username", name(e, t.s("code"))).put1("code", t.s("code")).put1("content", t.s("content")));
		for (Rec u : e.find("updown", "msgid", p.s("ids")))
			("1".equals(u.s("opinion")) ? c : d).add(new Rec().put1("username", name(e, u.s("code"))).put1("code", u.s("code")).put1("headpic", head(e, u.s("code"))).put1("type", u.s("opinion")));
		return new Rec().put1("a", Collections.singletonList(a)).put1("b", b).put1("c", c).put1("d", d);
	}

	static String name(Engine e, String code) { Rec u = e.detail("user", "code", code); return u == null ? "" : u.s("username"); }
	static String head(Engine e, String code) { Rec u = e.detail("user", "code", code); return u == null ? "" : u.s("headpic"); }

	/** A user as the follow lists read it; isfans: 0 followed, 1 following each other, 2 not followed. */
	static Rec followRow(Engine e, Rec u, String me) {
		return new Rec().put1("code", u.s("code")).put1("lcode", u.s("code")).put1("username", u.s("username")).put1("headpic", u.s("headpic"))
				.put1("companyname", u.s("companyname")).put1("industry", u.s("industry")).put1("myduty", u.s("duty")).put1("ischeck", u.s("isreal"))
				.put1("level", u.s("levelid")).put1("fansnum", String.valueOf(e.count("fans", "code2", u.s("code"))))
				.put1("isfans", e.count("fans", "code", me, "code2", u.s("code")) == 0 ? "2" : e.count("fans", "code", u.s("code"), "code2", me) > 0 ? "1" : "0");
	}

	static List<Rec> followRows(Engine e, Req r, List<String> codes) {
		List<Rec> out = new ArrayList<>();
		for (String c : codes) {
			Rec u = e.detail("user", "code", c);
			if (u != null && (u.s("username") + u.s("companyname")).contains(r.p("keyword"))) out.add(followRow(e, u, r.user.s("code")));
		}
		return out;
	}

	static void register(Engine e) {
		// ---- the wish pool: its head (gyms that support wishes, the user's gym), its tasks and their tags
		e.onUser("yq_king.php", "kingtab", r -> {
			List<Rec> gyms = new ArrayList<>();
			for (Rec g : e.table("jsf")) gyms.add(gymRow(g));
			Rec mine = gym(e, r.user);
			int earned = 0;
			for (Rec t : e.find("tj", "code", r.user.s("code"), "types", "1", "status", "1")) earned += Engine.num(t.s("money"), 0);
			return e.ok(gyms, "errmsg2", mine == null ? new ArrayList<>() : Collections.singletonList(gymRow(mine)), "isjsf", mine == null ? "0" : "1",
					"tasknum", String.valueOf(e.count("wish", "code", r.user.s("code"))), "money", String.valueOf(earned));
		});
		e.onUser("yq_king.php", "kingtasklist", r -> {
			Set<String> names = new HashSet<>();
			for (String id : r.p("sex").split("\\|")) { Rec t = e.detail("persons", "ids", id); if (t != null) names.add(t.s("typenames")); }
			List<Rec> out = new ArrayList<>();
			for (Rec t : reversed(new ArrayList<>(e.table("task")))) {
				Rec row = taskRow(e, t);
				if (!r.p("city").isEmpty() && !Arrays.asList(r.p("city").split("\\|")).contains(t.s("cityid"))) continue;
				if (!names.isEmpty() && !t.s("sex").isEmpty() && !names.contains(t.s("sex"))) continue;
				out.add(row);
			}
			if (!r.p("circle").isEmpty()) out.sort((a, b) -> compare(a.s("circle"), b.s("circle"), r.p("circle")));
			else if (!r.p("money").isEmpty()) out.sort((a, b) -> compare(a.s("money"), b.s("money"), r.p("money")));
			else if ("1".equals(r.p("heat"))) out.sort((a, b) -> compare(a.s("num"), b.s("num"), "2"));
			return e.page(e.paged(out, r));
		});
		e.on("typeclass.php", "getpersons", r -> {
			List<Object> out = new ArrayList<>();
			for (Rec g : e.find("persons", "fid", "0")) out.add(Arrays.asList(g, e.find("persons", "fid", g.s("ids"))));
			return e.page(out);
		});
		e.onUser("yq_king.php", "kingtaskdetail", r -> {
			Rec t = e.detail("task", "ids", r.p("tid"));
			return t == null ? e.err(101, "任务不存在") : e.ok(Collections.singletonList(taskRow(e, t)));
		});
		// a recommendation to a task: infos is "name||mobile||isshow"
		e.onUser("yq_king.php", "addperson", r -> {
			Rec t = e.detail("task", "ids", r.p("tid"));
			if (t == null) return e.err(101, "任务不存在");
			String[] info = r.p("infos").split("\\|\\|");
			if (info.length < 2 || info[0].trim().isEmpty() || !info[1].matches("1\\d{10}")) return e.err(101, "请填写正确的手机号码！");
			if (e.count("tj", "tid", t.s("ids"), "tel", info[1]) > 0) return e.err(103, "该手机号已被推荐过");
			Rec tj = e.save("tj", new Rec().put1("types", "1").put1("tid", t.s("ids")).put1("code", r.user.s("code")).put1("username", info[0].trim())
					.put1("tel", info[1]).put1("isopen", info.length > 2 ? info[2] : "1").put1("status", "0").put1("money", t.s("money")));
			return e.ok("推荐成功", "tjid", tj.s("ids"));
		});
		e.onUser("yq_king.php", "editstatus", r -> {
			Rec tj = e.detail("tj", "ids", r.p("tjid"));
			if (tj == null || !tj.s("code").equals(r.user.s("code"))) return e.err(101, "推荐不存在");
			tj.put("isopen", r.p("isopen"));
			return e.ok("修改成功");
		});
		// the user's wishes as tasks: types 0 going on, 1 done, 2 ended
		e.onUser("yq_king.php", "mytasklist", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec w : reversed(e.find("wish", "code", r.user.s("code")))) {
				String s = w.s("status"), tab = "1".equals(s) ? "0" : "3".equals(s) ? "1" : "2";
				if (!tab.equals(r.p("types").isEmpty() ? "0" : r.p("types"))) continue;
				Rec g = gymById(e, w.s("jsfid")), v = wishView(e, w);
				out.add(new Rec().put1("ids", w.s("ids")).put1("title", w.s("title")).put1("money", w.s("money")).put1("circle", "30")
						.put1("logo", g == null ? "" : g.s("logo")).put1("shopname", g == null ? "" : g.s("shopname")).put1("city", g == null ? "" : g.s("city"))
						.put1("slogo", v.s("percent") + "%").put1("sex", "").put1("num", v.s("person2")));
			}
			return e.page(e.paged(out, r));
		});
		// the gyms that support wishes, and one gym's tasks
		e.on("yq_smallsoft.php", "helperlist", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec g : e.table("jsf")) if (g.s("shopname").contains(r.p("keywords"))) out.add(gymRow(g));
			return e.page(e.paged(out, r));
		});
		e.on("yq_king.php", "jsftasklist", r -> {
			Rec g = gymById(e, r.p("jsfid"));
			if (g == null) return e.err(101, "支援团不存在");
			List<Rec> out = new ArrayList<>();
			for (Rec t : reversed(e.find("task", "jsfid", g.s("ids")))) out.add(taskRow(e, t));
			return e.page(out).put1("logo", g.s("logo")).put1("shopname", g.s("shopname")).put1("num", String.valueOf(out.size()));
		});
		e.onUser("yq_smallsoft.php", "helperdetail", r -> {
			Rec g = gymById(e, r.p("jsfid"));
			if (g == null) return e.err(101, "支援团不存在");
			int done = 0, helped = 0;
			for (Rec w : e.find("wish", "jsfid", g.s("ids"), "status", "3")) { done += Engine.num(w.s("money"), 0); helped++; }
			return e.ok(Collections.singletonList(new Rec().put1("ids", g.s("ids")).put1("shopname", g.s("shopname")).put1("logo", g.s("logo"))
					.put1("bjpic", g.s("jsfpic")).put1("money", String.valueOf(done)).put1("wishmoney", g.s("wishmoney")).put1("tasks", g.s("tasks"))
					.put1("intro", g.s("intro")).put1("headpic", g.s("logo")).put1("username", g.s("linkman")).put1("person", helped + "人已实现心愿")
					.put1("weixin", g.s("weixin")).put1("mobile", g.s("mobile"))));
		});
		e.onUser("yq_smallsoft.php", "addtask", r -> {
			Rec w = e.detail("wish", "ids", r.p("wishid")), g = gymById(e, r.p("jsfid"));
			if (w == null || !w.s("code").equals(r.user.s("code"))) return e.err(101, "心愿不存在");
			if (g == null) return e.err(101, "支援团不存在");
			targets(w, g);
			return e.ok("接受任务成功");
		});

		// ---- wishes
		e.onUser("yq_smallsoft.php", "addwish", r -> {
			int money = Engine.num(r.p("money"), 0);
			if (r.p("title").isEmpty()) return e.err(101, "请填写心愿！");
			if (money < 1 || money > 10000) return e.err(101, "心愿价值不能为0元且不得大于10000元！");
			Rec g = r.p("jsfid").isEmpty() ? gym(e, r.user) : gymById(e, r.p("jsfid"));
			if (g == null) return e.err(101, "请选择支援团");
			Rec w = r.fields("title", "money", "pic").put1("code", r.user.s("code")).put1("status", "1").put1("content", "")
					.put1("endtime", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600));
			targets(w, g);
			return e.ok("许愿成功", "wishid", e.save("wish", w).s("ids"));
		});
		e.onUser("yq_smallsoft.php", "wishdetail", r -> {
			Rec w = e.detail("wish", "ids", r.p("ids"));
			return w == null ? e.err(101, "心愿不存在") : e.ok(Collections.singletonList(wishView(e, w)));
		});
		e.onUser("yq_smallsoft.php", "finishwish", r -> {
			Rec w = e.detail("wish", "ids", r.p("ids"));
			if (w == null || !w.s("code").equals(r.user.s("code"))) return e.err(101, "心愿不存在");
			if (!"1".equals(w.s("status"))) return e.err(101, "心愿已结束");
			if (!"100".equals(wishView(e, w).s("percent"))) return e.err(101, "心愿任务还未完成");
			addJsb(e, r.user, -Engine.num(w.s("jsbnum"), 0), "完成心愿：" + w.s("title"), w.s("pic"));
			w.put("status", "3");
			return e.ok("完成心愿");
		});
		// a share: the first of each kind a day brings a red bag
		e.onUser("yq_note.php", "shared", r -> {
			boolean first = e.find("share", "code", r.user.s("code"), "types", r.p("types"), "dates", day("yyyyMMdd")).isEmpty();
			e.save("share", new Rec().put1("code", r.user.s("code")).put1("types", r.p("types")).put1("dates", day("yyyyMMdd")));
			return first ? e.ok("分享成功", "errmsg2", redBag(e, r.user, gym(e, r.user), "分享红包", "1.00")) : e.ok("分享成功");
		});

		// ---- check-ins: signlist of a month (dates yyyyMM), jsfsign today
		e.onUser("yq_note.php", "signlist", r -> {
			List<Rec> rows = new ArrayList<>(), all = e.find("sign", "code", r.user.s("code"));
			for (Rec s : all) if (s.s("day").startsWith(r.p("dates"))) rows.add(new Rec().put1("dates", String.valueOf(Integer.parseInt(s.s("day").substring(6)))));
			String isshare = e.find("share", "code", r.user.s("code"), "types", "10", "dates", day("yyyyMMdd")).isEmpty() ? "0" : "1";
			return (rows.isEmpty() ? e.err(100, "没有打卡记录") : e.ok(rows)).put1("isshare", isshare)
					.put1("starttime", all.isEmpty() ? now() : all.get(0).s("addtime")).put1("nowtime", now()).put1("tnum", String.valueOf(all.size()));
		});
		e.onUser("yq_note.php", "jsfsign", r -> {
			Rec g = gym(e, r.user);
			if (g == null) return e.err(101, "您还不是健身房会员");
			if (!e.find("sign", "code", r.user.s("code"), "day", day("yyyyMMdd")).isEmpty()) return e.err(101, "今天已经打过卡了");
			e.save("sign", new Rec().put1("code", r.user.s("code")).put1("jsfid", g.s("ids")).put1("day", day("yyyyMMdd")).put1("lng", r.p("lng")).put1("lat", r.p("lat")));
			addJsb(e, r.user, 5, "健身打卡", g.s("logo"));
			Rec bag = redBag(e, r.user, g, "打卡红包", (1 + new Random().nextInt(5)) + ".00");
			return e.ok("打卡成功", "shopname", g.s("shopname"), "address", g.s("address"), "money", bag.s("num"), "errmsg2", bag);
		});
		// red bags: the user's own (types 0 not yet opened, 1 opened) of a month, and opening one
		Engine.Action take = r -> {
			Rec bag = e.detail("gift", "ids", r.p("ids"));
			if (bag == null || (!bag.s("code").isEmpty() && !bag.s("code").equals(r.user.s("code")))) return e.err(101, "红包不存在");
			if (taken(e, bag, r.user)) return e.err(103, "您已经领取过了");
			e.save("gifttaken", new Rec().put1("gid", bag.s("ids")).put1("code", r.user.s("code")).put1("num", bag.s("num")).put1("dates", day("yyyyMM")));
			r.user.put("ybnum", String.format(Locale.US, "%.2f", Double.parseDouble(r.user.s("ybnum").isEmpty() ? "0" : r.user.s("ybnum")) + Double.parseDouble(bag.s("num"))));
			return e.ok("领取成功");
		};
		e.onUser("yq_note.php", "getgift", take);
		e.onUser("yq_note.php", "mygift", r -> {
			List<Rec> out = new ArrayList<>();
			double total = 0;
			for (Rec bag : reversed(e.find("gift", "code", r.user.s("code")))) {
				boolean open = taken(e, bag, r.user);
				if (open) total += Double.parseDouble(bag.s("num"));
				if (open != "1".equals(r.p("types")) || (!r.p("dates").isEmpty() && !bag.s("dates").equals(r.p("dates")))) continue;
				// endtime: for a closed bag the seconds left to open it, for an opened one when it was opened
				Rec row = new Rec();
				row.putAll(bag);
				row.put("endtime", open ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(e.find("gifttaken", "gid", bag.s("ids"), "code", r.user.s("code")).get(0).s("addtime")) * 1000))
						: String.valueOf(Math.max(0, Engine.num(bag.s("expire"), 0) - System.currentTimeMillis() / 1000)));
				out.add(row);
			}
			return e.page(e.paged(out, r)).put1("tmoney", String.format(Locale.US, "%.2f", total));
		});

		// ---- wish coins: the month's log, transfers
		e.onUser("yq_note.php", "jsblist", r -> {
			int month = 0;
			List<Rec> rows = new ArrayList<>();
			for (Rec l : reversed(e.find("jsblog", "code", r.user.s("code"))))
				if (r.p("dates").isEmpty() || l.s("dates").equals(r.p("dates"))) { rows.add(l); if ("1".equals(l.s("type"))) month += Engine.num(l.s("num"), 0); }
			return e.page(e.paged(rows, r)).put1("errmsg2", String.valueOf(month)).put1("num", String.valueOf(jsb(r.user)));
		});
		e.onUser("yq_note.php", "jsbgiven", r -> {
			int num = Engine.num(r.p("num"), 0);
			Rec to = e.detail("user", "mobile", r.p("tel"));
			if (to == null) return e.err(101, "该手机号未注册");
			if (to == r.user) return e.err(101, "不能转赠给自己");
			if (num < 1) return e.err(101, "请填写转赠数量");
			if (num > jsb(r.user)) return e.err(101, "心愿币不足");
			addJsb(e, r.user, -num, "转赠" + to.s("username"), to.s("headpic"));
			addJsb(e, to, num, r.user.s("username") + "转赠", r.user.s("headpic"));
			return e.ok("转赠成功", "username", to.s("username"), "headpic", to.s("headpic"));
		});
		// wish coins to be had by recommending members, and what the user has
		e.onUser("yq_smallsoft.php", "getxyb", r -> {
			Rec g = gym(e, r.user);
			return e.ok(new Rec().put1("money", r.user.s("ybnum").isEmpty() ? "0" : r.user.s("ybnum")).put1("jsb", String.valueOf(jsb(r.user)))
					.put1("pic", g == null ? "" : g.s("logo")).put1("name", g == null ? "" : g.s("shopname")), "tjxyb", String.valueOf(e.conf.getOrDefault("tjxyb", "20")).replace(".0", ""));
		});

		// ---- the prize wheel: one free spin a day, then "luckymoney" wish coins a spin
		e.onUser("yq_smallsoft.php", "prize", r -> {
			boolean used = !e.find("spin", "code", r.user.s("code"), "day", day("yyyyMMdd"), "free", "1").isEmpty();
			List<Rec> prizes = new ArrayList<>();
			for (Rec p : e.table("prize")) prizes.add(new Rec().put1("ids", p.s("ids")).put1("prize", p.s("prize")).put1("pic", p.s("pic")));
			return e.ok(prizes, "isfree", used ? "0" : "1", "jsb", String.valueOf(jsb(r.user)), "money", String.valueOf(Engine.num(String.valueOf(e.conf.get("luckymoney")).replace(".0", ""), 10)));
		});
		e.onUser("yq_smallsoft.php", "lucky", r -> {
			boolean free = e.find("spin", "code", r.user.s("code"), "day", day("yyyyMMdd"), "free", "1").isEmpty();
			int cost = Engine.num(String.valueOf(e.conf.get("luckymoney")).replace(".0", ""), 10);
			if (!free && jsb(r.user) < cost) return e.err(101, "心愿币不足！无法进行抽奖");
			List<Rec> prizes = e.table("prize");
			if (prizes.isEmpty()) return e.err(101, "暂无奖品");
			Rec p = prizes.get(new Random().nextInt(prizes.size()));
			if (!free) addJsb(e, r.user, -cost, "幸运转盘", p.s("pic"));
			if (Engine.num(p.s("jsb"), 0) > 0) addJsb(e, r.user, Engine.num(p.s("jsb"), 0), "幸运转盘：" + p.s("prize"), p.s("pic"));
			e.save("spin", new Rec().put1("code", r.user.s("code")).put1("day", day("yyyyMMdd")).put1("free", free ? "1" : "0").put1("prize", p.s("ids")));
			return e.ok(new Rec().put1("ids", p.s("ids")).put1("prize", p.s("prize")), "jsb", String.valueOf(jsb(r.user)));
		});
		e.onUser("yq_smallsoft.php", "honorlist", r -> e.page(e.table("honor")));

		// ---- recommendations of new members to the gym (tj of types 2)
		e.onUser("yq_note.php", "jsftjadd", r -> {
			if (r.p("username").trim().isEmpty()) return e.err(101, "请填写姓名");
			if (!r.p("tel").matches("1\\d{10}")) return e.err(101, "手机号不规范");
			if (e.count("tj", "types", "2", "tel", r.p("tel")) > 0) return e.err(103, "该手机号已被推荐");
			Rec g = gym(e, r.user);
			e.save("tj", r.fields("username", "tel", "sex").put1("types", "2").put1("code", r.user.s("code")).put1("jsfid", g == null ? "" : g.s("ids"))
					.put1("status", "0").put1("headpic", "").put1("classes", "待到店"));
			return e.ok("推荐成功");
		});
		e.onUser("yq_note.php", "jsftjlist", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec t : reversed(e.find("tj", "code", r.user.s("code"), "types", "2"))) { Rec o = new Rec(); o.putAll(t); o.put("addtime", date(Long.parseLong(t.s("addtime")))); out.add(o); }
			return e.page(e.paged(out, r));
		});

		// ---- the gym: its page, its wall, broadcasts, welfare, renewals and services
		e.onUser("yq_note.php", "myjsf", r -> {
			Rec g = gym(e, r.user);
			String code = r.user.s("code");
			List<Rec> signs = e.find("sign", "code", code);
			Rec out = g == null ? e.err(100, "您还不是健身房会员") : e.ok(new Rec().put1("jsfid", g.s("ids")).put1("jsfpic", g.s("jsfpic")).put1("shopname", g.s("shopname"))
					.put1("intro", g.s("intro")).put1("artnums", String.valueOf(wall(e).size())).put1("msgnums", String.valueOf(e.count("jsfmsg", "jsfid", g.s("ids"))))
					.put1("flnums", String.valueOf(e.count("welfare", "jsfid", g.s("ids")))).put1("topnum", "1").put1("jsb", String.valueOf(jsb(r.user)))
					.put1("isnew", signs.isEmpty() ? "1" : "0").put1("xyb", String.valueOf(jsb(r.user))));
			out.put("nums", String.valueOf(signs.size()));
			out.put("issign", e.find("sign", "code", code, "day", day("yyyyMMdd")).isEmpty() ? "no" : "yes");
			out.put("issafe", g == null ? "0" : g.s("issafe"));
			out.put("honor", g == null ? "" : g.s("honor"));
			out.put("hname", g == null ? "" : g.s("hname"));
			// a welcome red bag on the first visit
			if (g != null && !"1".equals(r.user.s("jsfwelcome"))) { r.user.put("jsfwelcome", "1"); out.put("errmsg2", redBag(e, r.user, g, "入会红包", "2.00")); }
			return out;
		});
		e.onUser("yq_note.php", "jsxiu", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec p : e.paged(wall(e), r)) out.add(wallRow(e, p, r.user.s("code")));
			return e.page(out);
		});
		e.onUser("yq_note.php", "jsfmsg", r -> {
			Rec g = gym(e, r.user);
			List<Rec> out = new ArrayList<>();
			for (Rec m : reversed(e.find("jsfmsg", "jsfid", g == null ? "" : g.s("ids"))))
				out.add(new Rec().put1("ids", m.s("ids")).put1("content", m.s("content")).put1("addtime", m.s("addtime")).put1("logo", g.s("logo")).put1("shopname", g.s("shopname")));
			return e.page(e.paged(out, r));
		});
		// gym welfare (welfare of the user's gym, by classes) and the user's claims of it
		e.onUser("yq_note.php", "jsffl", r -> {
			Rec g = gym(e, r.user);
			List<Rec> out = new ArrayList<>();
			for (Rec w : reversed(e.find("welfare", "jsfid", g == null ? "" : g.s("ids"), "types", r.p("classes")))) out.add(welfareRow(e, w, r.user, null));
			return e.page(e.paged(out, r));
		});
		e.onUser("yq_note.php", "myjsffl", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec c : reversed(e.find("coupon", "code", r.user.s("code")))) {
				Rec w = e.detail("welfare", "ids", c.s("fid"));
				if (w != null && !w.s("jsfid").isEmpty() && (r.p("classes").isEmpty() || r.p("classes").equals(w.s("types")))) out.add(welfareRow(e, w, r.user, c));
			}
			return e.page(e.paged(out, r));
		});
		e.onUser("yq_note.php", "jsfcards2", r -> {
			Rec g = gym(e, r.user);
			if (g == null) return e.err(100, "您还没有会员卡");
			Rec card = new Rec().put1("jsfname", g.s("shopname")).put1("ktype", g.s("ktype")).put1("allmoney", g.s("kmoney"))
					.put1("endtime", date(System.currentTimeMillis() / 1000 + 60L * 24 * 3600));
			return e.ok(Collections.singletonList(Arrays.asList(card, e.find("renewcard", "jsfid", g.s("ids")))));
		});
		e.onUser("yq_note.php", "jsfrenew", r -> {
			Rec opt = e.detail("renewcard", "ids", r.p("types"));
			if (opt == null) return e.err(101, "请选择续卡方式");
			e.save("renew", new Rec().put1("code", r.user.s("code")).put1("jsfid", opt.s("jsfid")).put1("cardid", opt.s("ids")).put1("status", "0"));
			return e.ok("提交成功");
		});
		e.onUser("yq_note.php", "safeinfo", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec s : reversed(e.find("safe", "code", r.user.s("code")))) {
				Rec g = gymById(e, s.s("jsfid"));
				out.add(new Rec().put1("shopname", g == null ? "" : g.s("shopname")).put1("jsfpic", g == null ? "" : g.s("jsfpic")).put1("status", s.s("status"))
						.put1("content", s.s("content")).put1("tqnum", s.s("months")).put1("username", s.s("realname")).put1("starttime", s.s("addtime"))
						.put1("endtime", String.valueOf(Long.parseLong(s.s("addtime")) + Engine.num(s.s("months"), 1) * 30L * 24 * 3600)));
			}
			// num: how many months of cover may be chosen
			return e.page(out).put1("num", String.valueOf(e.conf.getOrDefault("safemonths", "12")).replace(".0", ""));
		});
		e.onUser("yq_note.php", "applysafe", r -> {
			if (gymById(e, r.p("jsfid")) == null) return e.err(101, "请选择健身房");
			if (r.p("realname").trim().isEmpty()) return e.err(101, "请填写姓名");
			int months = Engine.num(r.p("months"), 0), most = Engine.num(String.valueOf(e.conf.getOrDefault("safemonths", "12")).replace(".0", ""), 12);
			if (months < 1 || months > most) return e.err(101, "请选择保障期限");
			e.save("safe", r.fields("jsfid", "realname", "months").put1("code", r.user.s("code")).put1("status", "0").put1("content", "审核中"));
			return e.ok("申请成功");
		});

		// ---- tickets (table ticket: code the buyer, lcode the seller): types 1 bought, 2 sold
		e.onUser("yq_driver.php", "ticketlist", r -> {
			boolean bought = !"2".equals(r.p("types"));
			List<Rec> all = e.find("ticket", bought ? "code" : "lcode", r.user.s("code")), rows = new ArrayList<>();
			double sum = 0;
			for (Rec t : all) {
				Rec u = e.detail("user", "code", bought ? t.s("lcode") : t.s("code"));
				if (u == null) u = new Rec();
				rows.add(0, new Rec().put1("addtime", t.s("addtime")).put1("code", u.s("code")).put1("companyname", u.s("companyname")).put1("headpic", u.s("headpic"))
						.put1("username", u.s("username")).put1("myduty", u.s("duty")).put1("ischeck", u.s("isreal")).put1("level", u.s("levelid")));
				sum += Double.parseDouble(t.s("money").isEmpty() ? "0" : t.s("money"));
			}
			// no tickets at all: an empty list with its totals (the screen reads the totals only with a list)
			return (all.isEmpty() ? e.ok(rows) : e.page(e.paged(rows, r))).put1("num", String.valueOf(all.size())).put1("money", String.format(Locale.US, "%.2f", sum));
		});

		// ---- follows: the user's follows (fanslist), followers (myfans), and who liked a post (dynaupwown)
		e.onUser("yq_driver.php", "fanslist", r -> {
			List<String> codes = new ArrayList<>();
			for (Rec f : reversed(e.find("fans", "code", r.user.s("code")))) codes.add(f.s("code2"));
			return e.page(e.paged(followRows(e, r, codes), r));
		});
		e.onUser("yq_driver.php", "myfans", r -> {
			List<String> codes = new ArrayList<>();
			for (Rec f : reversed(e.find("fans", "code2", r.user.s("code")))) codes.add(f.s("code"));
			return e.page(e.paged(followRows(e, r, codes), r));
		});
		e.onUser("yq_driver.php", "dynaupwown", r -> {
			List<String> codes = new ArrayList<>();
			for (Rec u : e.find("updown", "msgid", r.p("did"), "opinion", "1")) codes.add(u.s("code"));
			return e.page(e.paged(followRows(e, r, codes), r));
		});
	}

	/** The posts of the gym's wall (kept by the post actions in "post"), newest first. */
	static List<Rec> wall(Engine e) {
		List<Rec> out = new ArrayList<>();
		for (Rec p : e.table("post")) if (GYM_CHANNELS.contains(p.s("channel"))) out.add(p);
		out.sort((a, b) -> Long.compare(Engine.num(b.s("ids"), 0), Engine.num(a.s("ids"), 0)));
		return out;
	}

	/** A gym welfare as its lists read it; with the user's claim c, ids and endtime are the claim's (its id and when it was made). */
	static Rec welfareRow(Engine e, Rec w, Rec u, Rec c) {
		int claimed = e.count("coupon", "fid", w.s("ids"));
		boolean mine = e.count("coupon", "fid", w.s("ids"), "code", u.s("code")) > 0;
		return new Rec().put1("ids", c == null ? w.s("ids") : c.s("ids")).put1("title", w.s("title")).put1("starttime", w.s("starttime")).put1("endtime", c == null ? w.s("endtime") : c.s("addtime"))
				.put1("classes", w.s("types")).put1("logo", w.s("smallpic")).put1("money", w.s("money")).put1("person", w.s("person"))
				.put1("lnum", String.valueOf(claimed)).put1("isget", mine ? "0" : "1").put1("isok", c != null && "4".equals(c.s("status")) ? "1" : "0")
				.put1("isdrop", c != null && "3".equals(c.s("status")) ? "1" : "0");
	}
}
