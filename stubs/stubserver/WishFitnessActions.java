// A working replacement of the app's server: wish pool and fitness actions (wishes, wish tasks and
// their people, the gym, check-ins and their red bags, wish coins, the prize wheel, recommendations).
package stubserver;

import stubserver.Engine.Rec;

import java.text.SimpleDateFormat;
import java.util.*;

final class WishFitnessActions {

	static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }
	static String day(String pattern) { return new SimpleDateFormat(pattern, Locale.US).format(new Date()); }
	static int jsb(Rec u) { return Engine.num(u.s("jsb"), 0); }

	/** The user's gym: the one joined, else the first of data.json's "jsf". */
	static Rec gym(Engine e, Rec u) {
		Rec g = u.s("jsfid").isEmpty() ? null : e.detail("jsf", "ids", u.s("jsfid"));
		if (g == null && !e.table("jsf").isEmpty()) { g = e.table("jsf").get(0); u.put("jsfid", g.s("ids")); }
		return g;
	}

	/** A red bag for the user (table "gift"); errmsg2 of the replies that hand one out. */
	static Rec gift(Engine e, Rec u, Rec g, String title, int num) {
		return e.save("gift", new Rec().put1("code", u.s("code")).put1("title", title).put1("num", String.valueOf(num))
				.put1("logo", g == null ? "" : g.s("logo")).put1("name", g == null ? "" : g.s("shopname")).put1("isget", "0")
				.put1("dates", day("yyyyMM")));
	}

	/** A wish as the detail screen reads it: targets, what is reached and the percentage. */
	static Rec wishView(Engine e, Rec w) {
		Rec u = e.detail("user", "code", w.s("code"));
		int person2 = e.count("tj", "code", w.s("code")), spread2 = e.count("share", "code", w.s("code"));
		int jsb2 = Math.min(u == null ? 0 : jsb(u), Engine.num(w.s("jsbnum"), 0));
		int[] target = {Engine.num(w.s("person"), 0), Engine.num(w.s("spreadnum"), 0), Engine.num(w.s("jsbnum"), 0)};
		int[] done = {Math.min(person2, target[0]), Math.min(spread2, target[1]), jsb2};
		int want = 0, have = 0;
		for (int i = 0; i < 3; i++) { want += target[i]; have += done[i]; }
		Rec g = e.detail("jsf", "ids", w.s("jsfid"));
		Rec v = new Rec();
		v.putAll(w);
		v.put("person2", String.valueOf(done[0]));
		v.put("spreadnum2", String.valueOf(done[1]));
		v.put("jsbnum2", String.valueOf(done[2]));
		v.put("percent", String.valueOf(want == 0 ? 100 : have * 100 / want));
		v.put("headpic", g == null ? "" : g.s("logo"));
		v.put("linkman", g == null ? "" : g.s("shopname"));
		v.put("tel", g == null ? "" : g.s("mobile"));
		v.put("weixin", g == null ? "" : g.s("weixin"));
		v.put("intro", g == null ? "" : g.s("intro"));
		return v;
	}

	static void register(Engine e) {
		// ---- wishes
		e.onUser("yq_smallsoft.php", "addwish", r -> {
			int money = Engine.num(r.p("money"), 0);
			if (r.p("title").isEmpty()) return e.err(101, "请填写心愿！");
			if (money < 1 || money > 10000) return e.err(101, "心愿价值不能为0元且不得大于10000元！");
			Rec g = r.p("jsfid").isEmpty() ? gym(e, r.user) : e.detail("jsf", "ids", r.p("jsfid"));
			if (g == null) return e.err(101, "请选择支援团");
			// the targets grow with the wish's value: a member to bring in per 100 yuan, three
			// shares, and wish coins of the value
			Rec w = e.save("wish", r.fields("title", "money", "pic").put1("code", r.user.s("code")).put1("jsfid", g.s("ids"))
					.put1("person", String.valueOf((money + 99) / 100)).put1("spreadnum", "3").put1("jsbnum", String.valueOf(money))
					.put1("status", "1").put1("content", "")
					.put1("endtime", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600)));
			return e.ok("许愿成功", "wishid", w.s("ids"));
		});
		e.onUser("yq_smallsoft.php", "wishdetail", r -> {
			Rec w = e.detail("wish", "ids", r.p("ids"));
			if (w == null) { Rec t = e.detail("task", "ids", r.p("ids")); w = t == null ? null : e.detail("wish", "ids", t.s("wishid")); }
			return w == null ? e.err(101, "心愿不存在") : e.ok(Collections.singletonList(wishView(e, w)));
		});
		e.onUser("yq_smallsoft.php", "finishwish", r -> {
			Rec w = e.detail("wish", "ids", r.p("ids"));
			if (w == null || !w.s("code").equals(r.user.s("code"))) return e.err(101, "心愿不存在");
			Rec v = wishView(e, w);
			if (!"100".equals(v.s("percent"))) return e.err(101, "心愿任务还未完成");
			r.user.put("jsb", String.valueOf(jsb(r.user) - Engine.num(w.s("jsbnum"), 0)));
			w.put("status", "3");
			return e.ok("完成心愿");
		});
		e.onUser("yq_note.php", "shared", r -> {
			e.save("share", new Rec().put1("code", r.user.s("code")).put1("types", r.p("types")).put1("dates", day("yyyyMMdd")));
			return e.ok("分享成功");
		});

		// ---- check-ins: signlist of a month (dates yyyyMM), jsfsign today, getgift opens a red bag
		e.onUser("yq_note.php", "signlist", r -> {
			List<Rec> rows = new ArrayList<>();
			for (Rec s : e.find("sign", "code", r.user.s("code")))
				if (s.s("day").startsWith(r.p("dates"))) rows.add(new Rec().put1("dates", String.valueOf(Integer.parseInt(s.s("day").substring(6)))));
			List<Rec> all = e.find("sign", "code", r.user.s("code"));
			String isshare = e.find("share", "code", r.user.s("code"), "types", "10", "dates", day("yyyyMMdd")).isEmpty() ? "0" : "1";
			return (rows.isEmpty() ? e.err(100, "没有打卡记录") : e.ok(rows)).put1("isshare", isshare)
					.put1("starttime", all.isEmpty() ? now() : all.get(0).s("addtime")).put1("nowtime", now()).put1("tnum", String.valueOf(all.size()));
		});
		e.onUser("yq_note.php", "jsfsign", r -> {
			Rec g = gym(e, r.user);
			if (g == null) return e.err(101, "您还不是健身房会员");
			if (!e.find("sign", "code", r.user.s("code"), "day", day("yyyyMMdd")).isEmpty()) return e.err(101, "今天已经打过卡了");
			e.save("sign", new Rec().put1("code", r.user.s("code")).put1("jsfid", g.s("ids")).put1("day", day("yyyyMMdd")).put1("lng", r.p("lng")).put1("lat", r.p("lat")));
			Rec bag = gift(e, r.user, g, "打卡红包", 1 + new Random().nextInt(5));
			return e.ok("打卡成功", "shopname", g.s("shopname"), "address", g.s("address"), "money", bag.s("num"), "errmsg2", bag);
		});
		e.onUser("yq_note.php", "getgift", r -> {
			Rec bag = e.detail("gift", "ids", r.p("ids"));
			if (bag == null || !bag.s("code").equals(r.user.s("code"))) return e.err(101, "红包不存在");
			if ("1".equals(bag.s("isget"))) return e.err(101, "红包已领取");
			bag.put("isget", "1");
			bag.put("gettime", now());
			r.user.put("money", String.valueOf(Engine.num(r.user.s("money"), 0) + Engine.num(bag.s("num"), 0)));
			return e.ok("领取成功");
		});

		// ---- the prize wheel: one free spin a day, then "luckymoney" wish coins a spin
		e.onUser("yq_smallsoft.php", "prize", r -> {
			boolean used = !e.find("spin", "code", r.user.s("code"), "day", day("yyyyMMdd"), "free", "1").isEmpty();
			return e.ok(e.table("prize"), "isfree", used ? "0" : "1", "jsb", String.valueOf(jsb(r.user)), "money", String.valueOf(e.conf.get("luckymoney")).replace(".0", ""));
		});
		e.onUser("yq_smallsoft.php", "lucky", r -> {
			boolean free = e.find("spin", "code", r.user.s("code"), "day", day("yyyyMMdd"), "free", "1").isEmpty();
			int cost = Engine.num(String.valueOf(e.conf.get("luckymoney")).replace(".0", ""), 10);
			if (!free && jsb(r.user) < cost) return e.err(101, "心愿币不足！无法进行抽奖");
			List<Rec> prizes = e.table("prize");
			Rec p = prizes.get(new Random().nextInt(prizes.size()));
			int jsb = jsb(r.user) - (free ? 0 : cost) + Engine.num(p.s("jsb"), 0);
			r.user.put("jsb", String.valueOf(jsb));
			e.save("spin", new Rec().put1("code", r.user.s("code")).put1("day", day("yyyyMMdd")).put1("free", free ? "1" : "0").put1("prize", p.s("ids")));
			return e.ok(p, "jsb", String.valueOf(jsb));
		});

		// ---- recommendations of new members to the gym
		e.onUser("yq_note.php", "jsftjadd", r -> {
			if (r.p("username").isEmpty()) return e.err(101, "请填写姓名");
			if (!r.p("tel").matches("1\\d{10}")) return e.err(101, "手机号不规范");
			if (e.detail("tj", "tel", r.p("tel")) != null) return e.err(101, "该手机号已被推荐");
			e.save("tj", r.fields("username", "tel", "sex").put1("code", r.user.s("code")).put1("status", "0").put1("headpic", "").put1("classes", "1"));
			return e.ok("推荐成功");
		});
		e.onUser("yq_note.php", "jsftjlist", r -> e.page(e.paged(reversed(e.find("tj", "code", r.user.s("code"))), r)));
	}

	static <T> List<T> reversed(List<T> l) { Collections.reverse(l); return l; }
}
