// A working replacement of the app's server: welfare and duty (job post) actions.
//
// Tables: "welfare" (types 1 cash / 2 product / 3 course, classes 1-5 eat ... learn; a gym's
// welfare carries its jsfid, is listed by the gym's actions, and types 4 is bought with wish coins),
// "coupon" (one claim of a welfare by a user: status 1 unused, 3 abandoned, 4 used; an unused one
// past the welfare's end counts as expired, 2), "fltalk" (comments on a claim), "shopapply", "duty"
// (job posts: isopen 0 in review, 1 open, 2 refused, 3 closed), "dutyapply", "dutyfavor".
// The app's lists show a welfare's kind in "classes" and filter by category in "types".
// A release waits for review (ischeck "0"; "1" passed, "2" refused), done outside the app.
package stubserver;

import stubserver.Engine.Rec;

import java.text.SimpleDateFormat;
import java.util.*;

final class Welfare {

	static void register(Engine e) {
		// ---- welfare list, search, detail
		e.on("yq_coupon.php", "fllist", r -> e.page(e.paged(rows(e, r, w -> running(w) && w.s("jsfid").isEmpty() && (r.p("types").isEmpty() || r.p("types").equals(w.s("classes")))), r)));
		chain(e, "yq_sosoall.php", "soso", "6", r -> e.page(e.paged(rows(e, r, w -> running(w) && w.s("jsfid").isEmpty() && contains(r.p("keyword"), w, "title", "slogo", "shopname")), r)));
		e.on("yq_coupon.php", "fldetail", r -> {
			Rec w = e.detail("welfare", "ids", r.p("id"));
			if (w == null) return e.err(101, "福利不存在");
			Rec v = view(e, w, user(e, r.p("code")), r);
			Rec pub = user(e, w.s("code"));
			v.putAll(new Rec().put1("endtime", w.s("endtime")).put1("intro", "<p>" + w.s("content") + "</p>").put1("lng", w.s("lng")).put1("lat", w.s("lat"))
					.put1("address", w.s("address")).put1("companyname", w.s("shopname")).put1("slogo", w.s("slogo")).put1("logo", w.s("pic"))
					.put1("addtime", w.s("addtime")).put1("mobile", w.s("tel")).put1("code", w.s("code")).put1("lid", ""));
			v.put("ischeck", pub.s("isreal"));
			List<Rec> talks = talks(e, w);
			int sum = 0;
			for (Rec t : talks) sum += Engine.num(t.s("score"), 0);
			Rec u = user(e, r.p("code"));
			return e.ok(v, "tnum", String.valueOf(talks.size()), "tscore", talks.isEmpty() ? "0" : String.format("%.1f", sum / (double) talks.size()),
					"jsb", u.s("jsb").isEmpty() ? "0" : u.s("jsb"), "errmsg2", talks.subList(0, Math.min(3, talks.size())));
		});
		e.on("yq_coupon.php", "fltalks", r -> {
			Rec w = e.detail("welfare", "ids", r.p("id"));
			return w == null ? e.err(101, "福利不存在") : e.page(e.paged(talks(e, w), r));
		});
		e.on("yq_coupon.php", "flperson", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec c : e.find("coupon", "fid", r.p("id"))) {
				Rec u = user(e, c.s("code"));
				out.add(new Rec().put1("code", c.s("code")).put1("username", u.s("username")).put1("headpic", u.s("headpic")).put1("addtime", c.s("addtime")));
			}
			Collections.reverse(out);
			return e.page(e.paged(out, r));
		});
		e.onUser("yq_coupon.php", "getseat", r -> { r.user.put("lng", r.p("lng")); r.user.put("lat", r.p("lat")); return e.ok("ok"); });

		// ---- claim (types 1, id: the welfare), abandon (2) and use (3) of a claim (lid)
		e.onUser("yq_coupon.php", "usefl", r -> {
			String code = r.user.s("code");
			if ("1".equals(r.p("types"))) {
				Rec w = e.detail("welfare", "ids", r.p("id"));
				if (w == null || !running(w)) return e.err(101, "福利不在活动时间内");
				int person = Engine.num(w.s("person"), 0);
				if (person != 0 && e.count("coupon", "fid", w.get("ids")) >= person) return e.err(101, "福利已抢完");
				if (isget(e, w, code) <= 0) return e.err(101, "您已领取过该福利");
				if ("4".equals(w.s("types"))) {   // bought with wish coins
					int jsb = Engine.num(r.user.s("jsb"), 0), price = Engine.num(w.s("money"), 0);
					if (jsb < price) return e.err(101, "心愿币不足");
					WishFitnessActions.addJsb(e, r.user, -price, "兑换" + w.s("title"), w.s("smallpic"));
				}
				e.save("coupon", new Rec().put1("fid", w.get("ids")).put1("code", code).put1("status", "1").put1("istalk", "0"));
				return e.ok("领取成功");
			}
			Rec c = e.detail("coupon", "ids", r.p("lid"));
			if (c == null || !c.s("code").equals(code)) return e.err(101, "福利券不存在");
			if (status(e, c) != 1) return e.err(101, "该福利券不可用");
			if ("2".equals(r.p("types"))) c.put("status", "3");
			else if ("3".equals(r.p("types"))) c.put("status", "4");
			else return e.err(101, "参数错误");
			return e.ok("操作成功");
		});

		// ---- my claims: tabs 1 unused, 2 expired, 3 abandoned, 4 used (to comment)
		e.onUser("yq_coupon.php", "myfl", r -> {
			int[] num = new int[5];
			List<Rec> out = new ArrayList<>();
			for (Rec c : e.find("coupon", "code", r.user.get("code"))) {
				int s = status(e, c);
				num[s]++;
				if (!String.valueOf(s).equals(r.p("types"))) continue;
				Rec w = e.detail("welfare", "ids", c.get("fid"));
				out.add(0, new Rec().put1("ids", w.get("ids")).put1("lid", c.get("ids")).put1("title", w.s("title")).put1("money", w.s("money"))
						.put1("endtime", w.s("endtime")).put1("classes", w.s("types")).put1("istalk", c.s("istalk")));
			}
			Rec res = e.page(e.paged(out, r));
			for (int i = 1; i <= 4; i++) res.put("num" + i, String.valueOf(num[i]));
			return res;
		});
		e.onUser("yq_coupon.php", "myfldetail", r -> {
			Rec c = e.detail("coupon", "ids", r.p("id"));
			if (c == null || !c.s("code").equals(r.user.s("code"))) return e.err(101, "福利券不存在");
			Rec w = e.detail("welfare", "ids", c.get("fid")), pub = user(e, w.s("code"));
			Rec v = new Rec().put1("ids", w.get("ids")).put1("title", w.s("title")).put1("starttime", w.s("starttime")).put1("endtime", w.s("endtime"))
					.put1("money", "1".equals(w.s("types")) ? w.s("money") : "1").put1("classes", w.s("types")).put1("receivetime", c.s("addtime"))
					.put1("ischeck", pub.s("isreal")).put1("istalk", c.s("istalk")).put1("myduty", pub.s("duty")).put1("lng", w.s("lng")).put1("lat", w.s("lat"))
					.put1("address", w.s("address")).put1("headpic", pub.s("headpic")).put1("username", pub.s("username"))
					.put1("flnum", "券号：" + c.get("ids")).put1("code", w.s("code")).put1("addtime", w.s("addtime"));
			return e.ok(v, "tnum", String.valueOf(talks(e, w).size()), "status", String.valueOf(status(e, c)));
		});
		e.onUser("yq_coupon.php", "addtalks", r -> {
			Rec c = e.detail("coupon", "ids", r.p("id"));
			if (c == null || !c.s("code").equals(r.user.s("code"))) return e.err(101, "福利券不存在");
			if (status(e, c) != 4) return e.err(101, "使用后才能评价");
			if (!"0".equals(c.s("istalk"))) return e.err(101, "已评价");
			if (Engine.num(r.p("score"), 0) < 1 || Engine.num(r.p("score"), 0) > 5) return e.err(101, "请选择评分");
			e.save("fltalk", new Rec().put1("fid", c.get("fid")).put1("lid", c.get("ids")).put1("code", r.user.get("code"))
					.put1("score", r.p("score")).put1("talks", r.p("content")).put1("pic", r.p("pic")));
			c.put("istalk", "1");
			return e.ok("评价成功");
		});

		// ---- release and my released welfare (types 1 running, 2 not yet running, 3 ended)
		e.onUser("yq_coupon.php", "addfl", r -> {
			for (String f : new String[] {"types", "classes", "title", "person", "money", "starttime", "endtime", "lng", "lat"})
				if (r.p(f).isEmpty()) return e.err(101, "请填写完整信息");
			Rec w = r.fields("industry", "types", "classes", "title", "slogo", "content", "smallpic", "pic", "money", "person", "address", "tel", "shopname", "lng", "lat");
			w.put("starttime", String.valueOf(time(r.p("starttime"), false)));
			w.put("endtime", String.valueOf(time(r.p("endtime"), true)));
			e.save("welfare", w.put1("code", r.user.get("code")).put1("ischeck", "0"));
			return e.ok("发布成功");
		});
		e.onUser("yq_coupon.php", "mylist", r -> {
			List<Rec> out = new ArrayList<>();
			long now = System.currentTimeMillis() / 1000;
			for (Rec w : e.find("welfare", "code", r.user.get("code"))) {
				String tab = now > Long.parseLong(w.s("endtime")) ? "3" : running(w) ? "1" : "2";
				if (!tab.equals(r.p("types"))) continue;
				out.add(0, new Rec().put1("ids", w.get("ids")).put1("title", w.s("title")).put1("money", w.s("money")).put1("starttime", w.s("starttime"))
						.put1("lnum", String.valueOf(e.count("coupon", "fid", w.get("ids")))).put1("classes", w.s("types"))
						.put1("talks", String.valueOf(e.count("fltalk", "fid", w.get("ids")))).put1("person", w.s("person")).put1("ischeck", w.s("ischeck"))
						.put1("logo", w.s("smallpic")).put1("headpic", r.user.s("headpic")).put1("username", r.user.s("username")).put1("myduty", r.user.s("duty")));
			}
			return e.page(e.paged(out, r));
		});
		e.onUser("yq_coupon.php", "applyshops", r -> {
			if (r.p("name").isEmpty() || r.p("tel").isEmpty()) return e.err(101, "请填写姓名和电话");
			e.save("shopapply", r.fields("name", "tel").put1("code", r.user.get("code")));
			return e.ok("提交成功");
		});
		// may this user release: "1" when verified by identity
		e.onUser("job_benefit.php", "getpaper", r -> e.ok("1".equals(r.user.s("isreal")) ? "1" : "0"));

		// ---- duties (job posts)
		e.onUser("job_benefit.php", "job_publish", r -> {
			for (String f : new String[] {"industry", "duty", "educate", "years", "salary", "compname", "city", "address", "intro"})
				if (r.p(f).isEmpty()) return e.err(101, "请填写完整信息");
			e.save("duty", r.fields("industry", "duty", "educate", "years", "salary", "compname", "city", "address", "cycle", "intro", "weal", "myway")
					.put1("code", r.user.get("code")).put1("isopen", "0"));
			return e.ok("发布成功");
		});
		Engine.Action duties = r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec d : e.table("duty")) {
				if (!d.containsKey("isopen")) continue;   // a job wish of the resume actions, kept in the same table
				if (!r.p("mycode").isEmpty() ? !r.p("mycode").equals(d.s("code")) : !"1".equals(d.s("isopen"))) continue;
				if (!r.p("keyword").isEmpty() && !contains(r.p("keyword"), d, "duty", "compname", "intro")) continue;
				boolean m = true;
				for (String f : new String[] {"industry", "salary", "years", "city"}) m &= r.p(f).isEmpty() || r.p(f).equals(d.s(f));
				if (m) out.add(0, duty(e, d));
			}
			return e.page(e.paged(out, r));
		};
		e.on("job_benefit.php", "soso", duties);
		e.on("job_benefit.php", "sosonew", duties);
		chain(e, "yq_sosoall.php", "soso", "1", duties);
		chain(e, "yq_sosoall.php", "soso", "3", duties);
		e.onUser("job_benefit.php", "deljob", r -> {
			Rec d = e.detail("duty", "ids", r.p("ids"));
			if (d == null || !d.s("code").equals(r.user.s("code"))) return e.err(101, "职位不存在");
			d.put("isopen", "3");
			return e.ok("已关闭");
		});
		e.on("infos.php", "dutys", r -> {
			Rec d = e.detail("duty", "ids", r.p("dutyid"));
			if (d == null) return e.err(101, "职位不存在");
			Rec u = user(e, d.s("code"));
			Rec v = new Rec().put1("ucode", d.s("code")).put1("code", d.s("code")).put1("logo", u.s("headpic")).put1("nickname", u.s("username"))
					.put1("intro", d.s("intro")).put1("companyname", d.s("compname")).put1("compname2", d.s("compname")).put1("dutyname", d.s("duty"))
					.put1("years", name(e, "4", d.s("years"))).put1("education", name(e, "5", d.s("educate"))).put1("salary", name(e, "8", d.s("salary")))
					.put1("weal", d.s("weal")).put1("addtime", d.s("addtime")).put1("endtime", "").put1("address", name(e, "1", d.s("city")) + d.s("address"))
					.put1("industry", name(e, "6", d.s("industry"))).put1("person", "").put1("compsize", "").put1("myduty", u.s("duty"))
					.put1("isfavor", e.count("dutyfavor", "did", d.get("ids"), "code", r.p("code")) > 0 ? "1" : "0");
			return e.ok(v, "status", e.count("dutyapply", "dutyid", d.get("ids"), "code", r.p("code")) > 0 ? "1" : "0", "money", "0", "ybnum", "0");
		});
		e.onUser("job_benefit.php", "applyjob2", r -> {
			Rec d = e.detail("duty", "ids", r.p("dutyid"));
			if (d == null) return e.err(101, "职位不存在");
			if (e.count("dutyapply", "dutyid", d.get("ids"), "code", r.user.get("code")) > 0) return e.err(101, "已申请");
			e.save("dutyapply", new Rec().put1("dutyid", d.get("ids")).put1("code", r.user.get("code")).put1("types", r.p("types")));
			return e.ok("申请成功");
		});
		e.onUser("myfriend.php", "addfriend2", r -> {
			if (e.detail("duty", "ids", r.p("did")) == null) return e.err(101, "职位不存在");
			if (e.count("dutyfavor", "did", r.p("did"), "code", r.user.get("code")) == 0) e.save("dutyfavor", new Rec().put1("did", r.p("did")).put1("code", r.user.get("code")));
			return e.ok("收藏成功");
		});
		e.onUser("myfriend.php", "delfriend2", r -> {
			e.table("dutyfavor").removeAll(e.find("dutyfavor", "did", r.p("did"), "code", r.user.get("code")));
			return e.ok("取消收藏");
		});
	}

	/** Registers action for requests whose "type" is type, handing other types to what was registered before. */
	static void chain(Engine e, String file, String action, String type, Engine.Action a) {
		Engine.Action before = e.actions.get(file + " " + action);
		e.on(file, action, r -> type.equals(r.p("type")) ? a.run(r) : before != null ? before.run(r) : e.err(404, "接口不存在"));
	}

	static Rec user(Engine e, String code) { Rec u = code.isEmpty() ? null : e.detail("user", "code", code); return u == null ? new Rec() : u; }

	static boolean contains(String keyword, Rec rec, String... fields) {
		for (String f : fields) if (rec.s(f).contains(keyword)) return true;
		return false;
	}

	/** Checked and between its start and end. */
	static boolean running(Rec w) {
		long now = System.currentTimeMillis() / 1000;
		return "1".equals(w.s("ischeck")) && Long.parseLong(w.s("starttime")) <= now && now <= Long.parseLong(w.s("endtime"));
	}

	/** A date as the app sends it (yyyyMMdd, yyyy-MM-dd or a time in seconds) in seconds: its start, or with end its last second. */
	static long time(String s, boolean end) {
		String d = s.replaceAll("\\D", "");
		if (d.length() != 8) return Long.parseLong(d);
		try {
			return new SimpleDateFormat("yyyyMMdd").parse(d).getTime() / 1000 + (end ? 86399 : 0);
		} catch (java.text.ParseException ex) { throw new IllegalArgumentException(s); }
	}

	/** Claims the user may still make: one of a cash welfare or one bought with wish coins, "money" (the limit per person) of the others. */
	static int isget(Engine e, Rec w, String code) {
		int limit = "1".equals(w.s("types")) || "4".equals(w.s("types")) ? 1 : Math.max(1, Engine.num(w.s("money"), 1));
		return code.isEmpty() ? limit : limit - e.count("coupon", "fid", w.get("ids"), "code", code);
	}

	static int status(Engine e, Rec c) {
		Rec w = e.detail("welfare", "ids", c.get("fid"));
		return "1".equals(c.s("status")) && System.currentTimeMillis() / 1000 > Long.parseLong(w.s("endtime")) ? 2 : Engine.num(c.s("status"), 1);
	}

	/** The welfare rows that pass, newest first, as the lists show them to the requesting user. */
	static List<Rec> rows(Engine e, Engine.Req r, java.util.function.Predicate<Rec> pass) {
		List<Rec> out = new ArrayList<>();
		Rec me = user(e, r.p("code"));
		for (Rec w : e.table("welfare")) if (pass.test(w)) out.add(0, view(e, w, me, r));
		return out;
	}

	static Rec view(Engine e, Rec w, Rec me, Engine.Req r) {
		Rec pub = user(e, w.s("code"));
		String code = me.s("code");
		return new Rec().put1("ids", w.get("ids")).put1("title", w.s("title")).put1("money", w.s("money")).put1("starttime", w.s("starttime"))
				.put1("classes", w.s("types")).put1("myduty", pub.s("duty")).put1("isget", String.valueOf(isget(e, w, code)))
				.put1("lnum", String.valueOf(e.count("coupon", "fid", w.get("ids")))).put1("person", w.s("person"))
				.put1("isdrop", e.count("coupon", "fid", w.get("ids"), "code", code, "status", "3") > 0 ? "1" : "0").put1("logo", w.s("smallpic"))
				.put1("ischeck", pub.s("isreal")).put1("username", pub.s("username")).put1("headpic", pub.s("headpic"))
				.put1("shopname", w.s("shopname")).put1("slogo", w.s("slogo")).put1("distance", distance(r.p("lng"), r.p("lat"), w.s("lng"), w.s("lat")));
	}

	static List<Rec> talks(Engine e, Rec w) {
		List<Rec> out = new ArrayList<>();
		for (Rec t : e.find("fltalk", "fid", w.get("ids"))) {
			Rec u = user(e, t.s("code"));
			out.add(0, new Rec().put1("ids", t.get("ids")).put1("username", u.s("username")).put1("headpic", u.s("headpic")).put1("talks", t.s("talks"))
					.put1("companyname", u.s("companyname")).put1("score", t.s("score")).put1("ischeck", u.s("isreal")).put1("myduty", u.s("duty")).put1("pic", t.s("pic")));
		}
		return out;
	}

	/** Kilometres between two points (empty when either is unknown: "0"). */
	static String distance(String lng1, String lat1, String lng2, String lat2) {
		try {
			double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
			double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
			double c = Math.acos(Math.min(1, Math.sin(a1) * Math.sin(a2) + Math.cos(a1) * Math.cos(a2) * Math.cos(dl)));
			return String.format("%.1f", 6371 * c);
		} catch (NumberFormatException ex) { return "0"; }
	}

	/** The name of a type-list entry (typeclass.php's table) of the list type by its code or ids, else the value as is. */
	static String name(Engine e, String type, String code) {
		List<Rec> t = e.find("type", "type", type, "code", code);
		if (t.isEmpty()) t = e.find("type", "type", type, "ids", code);
		return t.isEmpty() ? code : t.get(0).s("typenames");
	}

	static Rec duty(Engine e, Rec d) {
		Rec u = user(e, d.s("code"));
		return new Rec().put1("ids", d.get("ids")).put1("code", d.s("code")).put1("dutyname", d.s("duty")).put1("companyname", d.s("compname"))
				.put1("salary", name(e, "8", d.s("salary"))).put1("years", name(e, "4", d.s("years"))).put1("education", name(e, "5", d.s("educate")))
				.put1("city", name(e, "1", d.s("city"))).put1("industry", name(e, "6", d.s("industry"))).put1("nickname", u.s("username"))
				.put1("headpic", u.s("headpic")).put1("ico", u.s("headpic")).put1("myduty", u.s("duty")).put1("addtime", d.s("addtime"))
				.put1("isopen", d.s("isopen")).put1("iscomp", "2").put1("types", "2").put1("distance", "0");
	}
}
