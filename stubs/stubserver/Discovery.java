// A working replacement of the app's server: discovery and search actions (companies, their pages,
// favourites, evaluations, positions and applications, searches, cities).
//
// Tables: "company" (reference data of data.json: qycode, ids, companyname, ico, property, person,
// industry, city, address, website, tel, intro, ispublic), "companyfavor" (code, qycode),
// "remark" (an evaluation: code, qyid, isok 1 good / 2 bad, tags "a|b", content, pic, replycontent),
// "remarktag" (reference data: isok, name); job applications go to "apply" and "dutyapply".
package stubserver;

import stubserver.Engine.Rec;
import stubserver.Engine.Req;

import java.util.*;
import java.util.function.Predicate;

final class Discovery {

	static void register(Engine e) {
		// ---- a company: favourite state, the favourite itself (myfriend.php addfriend / delfriend with code1 a company)
		e.on("infos.php", "getfavor", r -> {
			Rec c = company(e, r.p("qycode"));
			if (c == null) return e.err(101, "企业不存在");
			Rec me = Welfare.user(e, r.p("code"));
			return e.ok("", "isok", e.count("companyfavor", "code", me.s("code"), "qycode", c.s("qycode")) > 0 ? "1" : "0",
					"ispublic", c.s("ispublic").isEmpty() ? "1" : c.s("ispublic"), "tnum", String.valueOf(e.count("companyfavor", "qycode", c.s("qycode"))));
		});
		when(e, "myfriend.php", "addfriend", r -> company(e, r.p("code1")) != null, r -> {
			if (r.user == null) return e.err(404, "请先登录");
			if (e.count("companyfavor", "code", r.user.get("code"), "qycode", r.p("code1")) > 0) return e.err(101, "已收藏");
			e.save("companyfavor", new Rec().put1("code", r.user.get("code")).put1("qycode", r.p("code1")));
			return e.ok("收藏成功");
		});
		// ---- a company's pages: summary, growing (its posts' pictures, in "c"), recruitment (its open positions)
		e.on("infos.php", "compindex", r -> {
			Rec c = company(e, r.p("code"));
			if (c == null) return e.err(101, "企业不存在");
			Rec a = new Rec();
			for (String f : new String[] {"companyname", "address", "website", "tel", "intro"}) a.put(f, c.s(f));
			String me = r.p("ucode").isEmpty() ? Workplace.viewer(e, r).s("code") : r.p("ucode");
			a.put("isok", e.count("companyfavor", "code", me, "qycode", c.s("qycode")) > 0 ? "1" : "3");
			return e.ok(new Rec().put1("a", Collections.singletonList(a)).put1("c", photos(e, c)).put1("d", positions(e, c, r)));
		});
		e.on("infos.php", "compindex2", r -> {
			List<Rec> page = e.paged(photos(e, company(e, r.p("code"))), r);
			return page.isEmpty() ? e.err(100, "没有更多数据") : e.ok(new Rec().put1("c", page));
		});
		e.on("infos.php", "compindex3", r -> e.page(e.paged(positions(e, r.p("code").isEmpty() ? null : company(e, r.p("code")), r), r)));
		// ---- evaluations: tags to choose, write one, a company's list (types "" all, 1 good, 2 bad), mine
		e.on("infos.php", "remarktags", r -> {
			StringBuilder good = new StringBuilder(), bad = new StringBuilder();
			for (Rec t : e.table("remarktag")) { StringBuilder b = "2".equals(t.s("isok")) ? bad : good; b.append(b.length() == 0 ? "" : "|").append(t.s("name")); }
			return good.length() + bad.length() == 0 ? e.err(100, "没有标签") : e.ok("", "goodtags", good.toString(), "badtags", bad.toString());
		});
		e.onUser("infos.php", "remark", r -> {
			Rec c = r.p("qyid").isEmpty() ? byName(e, r.p("companyname")) : e.detail("company", "ids", r.p("qyid"));
			if (c == null) return e.err(101, "企业不存在");
			if (r.p("content").isEmpty() && r.p("tags").isEmpty() && r.p("pic").isEmpty()) return e.err(101, "不能评论空信息");
			if (mine(e, r.user.s("code"), c.s("ids")) != null) return e.err(101, "您已评价过该企业");
			e.save("remark", r.fields("isok", "tags", "content", "pic").put1("code", r.user.get("code")).put1("qyid", c.get("ids")).put1("replycontent", ""));
			return e.ok("评价成功");
		});
		// whether the user may evaluate a company: data1 its ids, data2 its name
		e.on("infos.php", "ispj", r -> {
			Rec c = company(e, r.p("qycode"));
			if (c == null) return e.err(101, "企业不存在");
			return mine(e, r.p("code"), c.s("ids")) != null ? e.err(101, "您已评价过该企业") : e.ok("", "data1", c.get("ids"), "data2", c.s("companyname"));
		});
		e.on("infos.php", "remarklist", r -> {
			Rec c = r.p("qyid").isEmpty() ? company(e, r.p("qycode")) : e.detail("company", "ids", r.p("qyid"));
			if (c == null) return e.err(101, "企业不存在");
			List<Rec> all = e.find("remark", "qyid", c.get("ids")), rows = new ArrayList<>();
			int good = 0;
			for (Rec m : all) {
				if ("1".equals(m.s("isok"))) good++;
				if (r.p("types").isEmpty() || r.p("types").equals(m.s("isok"))) rows.add(0, row(e, m));
			}
			String me = r.user != null ? r.user.s("code") : Workplace.viewer(e, r).s("code");
			return e.ok("", "isremark", mine(e, me, c.s("ids")) != null ? "1" : "0", "goodnum", String.valueOf(good), "badnum", String.valueOf(all.size() - good),
					"data1", companyRow(e, c), "data2", tagRows(e, c), "data3", e.paged(rows, r));
		});
		e.onUser("infos.php", "myremarklist", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec m : e.find("remark", "code", r.user.get("code"))) {
				Rec c = e.detail("company", "ids", m.get("qyid"));
				if (c == null) continue;
				Rec v = companyRow(e, c);
				v.put("addtime", m.get("addtime"));
				v.put("replycontent", m.s("replycontent"));
				v.put("del", "0");
				out.add(0, v);
			}
			return e.page(e.paged(out, r));
		});
		e.onUser("infos.php", "myremark", r -> {
			Rec c = e.detail("company", "ids", r.p("qyid")), m = c == null ? null : mine(e, r.user.s("code"), c.s("ids"));
			return m == null ? e.err(101, "没有评价") : e.ok("", "data1", companyRow(e, c), "data2", tagRows(e, c), "data3", row(e, m));
		});
		e.onUser("infos.php", "delremark", r -> {
			Rec m = mine(e, r.user.s("code"), r.p("qyid"));
			if (m == null) return e.err(101, "没有评价");
			e.delete("remark", "ids", m.get("ids"));
			return e.ok("删除成功");
		});
		// ---- positions: my resumes to choose, apply with one
		e.onUser("infos.php", "selresum", r -> e.page(ResumeActions.reversed(e.find("resume", "code", r.user.get("code")))));
		e.onUser("infos.php", "appjob", r -> {
			Rec d = e.detail("duty", "ids", r.p("jid")), s = e.detail("resume", "rid", r.p("rid"));
			if (d == null) return e.err(101, "职位不存在");
			if (s == null || !s.s("code").equals(r.user.s("code"))) return e.err(101, "请选择简历");
			if (e.count("dutyapply", "dutyid", d.get("ids"), "code", r.user.get("code")) > 0) return e.err(101, "您已投递过该职位");
			e.save("dutyapply", new Rec().put1("dutyid", d.get("ids")).put1("code", r.user.get("code")).put1("types", "2").put1("rid", r.p("rid")));
			e.save("apply", new Rec().put1("code", r.user.get("code")).put1("comcode", d.s("code")).put1("rid", r.p("rid")).put1("dutyid", d.get("ids"))
					.put1("dutyname", d.s("duty")).put1("companyname", d.s("compname")).put1("step", "0"));
			return e.ok("投递成功");
		});
		// ---- searches: companies ("comp"), positions ("duty") or both ("all": positions in errmsg, companies in errmsg2)
		e.on("infos.php", "soso", r -> {
			List<Rec> comps = new ArrayList<>(), duties = new ArrayList<>();
			if (!"duty".equals(r.p("type")))
				for (Rec c : e.table("company")) {
					if (!Welfare.contains(r.p("keyword"), c, "companyname", "industry", "intro")) continue;
					if (!r.p("industry").isEmpty() && !Welfare.name(e, "6", r.p("industry")).equals(Welfare.name(e, "6", c.s("industryid")))) continue; // by ids or code
					if (!inCity(e, r.p("city"), c.s("cityid"), c.s("city"))) continue;
					Rec v = companyRow(e, c);
					v.put("distance", Welfare.distance(r.p("lng"), r.p("lat"), c.s("lng"), c.s("lat")));
					v.remove("ids"); // a company is named by qyid: the app reads a row with ids as a position
					comps.add(v);
				}
			if (!"comp".equals(r.p("type"))) {
				for (Rec d : e.table("duty")) {
					if (!"1".equals(d.s("isopen")) || !Welfare.contains(r.p("keyword"), d, "duty", "compname", "intro")) continue;
					boolean m = true;
					for (String f : new String[] {"salary", "years"}) m &= r.p(f).isEmpty() || r.p(f).equals(d.s(f));
					m &= inCity(e, r.p("city"), d.s("city"), Welfare.name(e, "1", d.s("city")));
					m &= r.p("duty").isEmpty() || d.s("duty").equals(r.p("duty")) || d.s("duty").equals(Welfare.name(e, "3", r.p("duty")));
					if (m) duties.add(0, Welfare.duty(e, d));
				}
			}
			List<Rec> first = "comp".equals(r.p("type")) ? comps : duties;
			List<Rec> p1 = e.paged(first, r), p2 = e.paged(comps, r);
			if ("all".equals(r.p("type"))) return p1.isEmpty() && p2.isEmpty() ? e.err(100, "没有更多数据") : e.ok(p1, "errmsg2", p2);
			return e.page(p1);
		});
		e.on("resumone.php", "getwords", r -> {
			List<String> out = new ArrayList<>();
			for (Rec c : e.table("company")) if (!r.p("keyword").isEmpty() && c.s("companyname").contains(r.p("keyword"))) out.add(c.s("companyname"));
			return e.page(out);
		});
		// the search of the whole app: posts (errmsg4), welfare (errmsg6) and wish-pool tasks (errmsg7)
		Welfare.chain(e, "yq_sosoall.php", "soso", "0", r -> {
			Engine.Action all = e.actions.get("yq_sosoall.php soso");
			Rec out = e.ok("");
			for (String t : new String[] {"4", "6"}) {
				Map<String, String> p = new HashMap<>(r.params);
				p.put("type", t);
				Map<String, Object> got = all.run(new Req(p, r.files));
				out.put("errmsg" + t, "0".equals(String.valueOf(got.get("errcode"))) ? got.get("errmsg") : new ArrayList<>());
			}
			List<Rec> tasks = new ArrayList<>();
			for (Rec t : e.table("task")) if (Welfare.contains(r.p("keyword"), t, "title", "slogo")) tasks.add(WishFitnessActions.taskRow(e, t));
			out.put("errmsg7", e.paged(tasks, r));
			return out;
		});
		// ---- cities: provinces (a) with their cities (b), from the type list of type 1
		e.on("typeclass.php", "getcity2", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec p : e.find("type", "type", "1", "fid", "0")) out.add(new Rec().put1("a", p).put1("b", e.find("type", "type", "1", "fid", p.get("code"))));
			return e.ok(out);
		});
	}

	/** Registers a for requests that pass, handing the others to what is registered under the name (now or later). */
	static void when(Engine e, String file, String action, Predicate<Req> pass, Engine.Action a) {
		Engine.Action before = e.actions.get(file + " " + action);
		boolean login = e.needLogin.remove(file + " " + action);
		e.on(file, action, r -> {
			if (!pass.test(r)) return before != null ? runAs(e, before, r, login) : e.err(404, "接口不存在");
			if (r.user == null && !r.p("token").isEmpty()) r.user = e.detail("user", "token", r.p("token"));
			return a.run(r);
		});
	}

	static Map<String, Object> runAs(Engine e, Engine.Action a, Req r, boolean login) throws Exception {
		if (login && (r.p("token").isEmpty() || (r.user = e.detail("user", "token", r.p("token"))) == null)) return e.err(404, "请先登录");
		return a.run(r);
	}

	/** The pictures of a company's posts, newest first (their sizes, imgsize, not known). */
	static List<Rec> photos(Engine e, Rec c) {
		List<Rec> out = new ArrayList<>();
		if (c != null)
			for (Rec p : e.find("post", "qycode", c.s("qycode")))
				for (String pic : p.s("pic").split("[|]"))
					if (!pic.isEmpty()) out.add(0, new Rec().put1("pic", pic).put1("content", p.s("content")).put1("addtime", p.s("addtime")).put1("imgsize", ""));
		return out;
	}

	/** Open positions (CompRecruitBean) of company c, else of all companies matching the request's keywords. */
	static List<Rec> positions(Engine e, Rec c, Req r) {
		List<Rec> out = new ArrayList<>();
		for (Rec d : e.table("duty")) {
			if (!"1".equals(d.s("isopen"))) continue;
			if (c != null && !c.s("qycode").equals(Welfare.user(e, d.s("code")).s("qycode")) && !c.s("companyname").equals(d.s("compname"))) continue;
			if (c == null && !r.p("keywords").isEmpty() && !Welfare.contains(r.p("keywords"), d, "duty", "compname", "intro")) continue;
			Rec v = Welfare.duty(e, d);
			v.put("jid", d.get("ids"));
			v.put("intro", d.s("intro"));
			v.put("updatetime", d.s("addtime"));
			v.put("logo", v.get("ico"));
			v.put("distance", Welfare.distance(r.p("lng"), r.p("lat"), d.s("lng"), d.s("lat")));
			out.add(0, v);
		}
		return out;
	}

	/** A place filter: empty, the place's code, a text (a located "province city district") naming it, or the ids of
	 *  the chosen entry of the type list (the place or its province). */
	static boolean inCity(Engine e, String filter, String code, String name) {
		if (filter.isEmpty() || filter.equals(code) || !name.isEmpty() && filter.contains(name)) return true;
		List<Rec> t = e.find("type", "type", "1", "ids", filter);
		Rec place = e.detail("type", "code", code);
		return !t.isEmpty() && (t.get(0).s("code").equals(code) || place != null && t.get(0).s("code").equals(place.s("fid")));
	}

	static Rec company(Engine e, String qycode) { return qycode.isEmpty() ? null : e.detail("company", "qycode", qycode); }

	static Rec byName(Engine e, String name) { return name.isEmpty() ? null : e.detail("company", "companyname", name); }

	static Rec mine(Engine e, String code, String qyid) {
		if (code.isEmpty()) return null;
		List<Rec> l = e.find("remark", "code", code, "qyid", qyid);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The company's tags, each with how many of its evaluations chose it. */
	static List<Rec> tagRows(Engine e, Rec c) {
		Map<String, Integer> tags = new LinkedHashMap<>();
		for (Rec m : e.find("remark", "qyid", c.get("ids"))) for (String t : m.s("tags").split("[|]")) if (!t.isEmpty()) tags.merge(t, 1, Integer::sum);
		List<Rec> rows = new ArrayList<>();
		for (Map.Entry<String, Integer> t : tags.entrySet()) rows.add(new Rec().put1("name", t.getKey()).put1("num", String.valueOf(t.getValue())));
		return rows;
	}

	/** A company as the lists parse it (DiscoveryCompanyBean): num1 the share of good evaluations, num2 and num3 the good and bad ones. */
	static Rec companyRow(Engine e, Rec c) {
		Rec v = new Rec();
		for (String f : new String[] {"companyname", "ico", "property", "person", "industry", "city", "code", "qycode"}) v.put(f, c.s(f));
		int all = e.count("remark", "qyid", c.get("ids")), good = e.count("remark", "qyid", c.get("ids"), "isok", "1");
		return v.put1("code", c.s("qycode")).put1("ids", c.get("ids")).put1("qyid", c.get("ids")).put1("iscomp", "1").put1("types", "1")
				.put1("num1", String.valueOf(all == 0 ? 0 : (double) good / all)).put1("num2", String.valueOf(good)).put1("num3", String.valueOf(all - good))
				.put1("num", String.valueOf(e.count("companyfavor", "qycode", c.s("qycode"))));
	}

	/** An evaluation as the lists parse it (DiscoveryCompanyEvaluateBean). */
	static Rec row(Engine e, Rec m) {
		Rec u = Welfare.user(e, m.s("code"));
		return new Rec().put1("ids", m.get("ids")).put1("username", u.s("username")).put1("headpic", u.s("headpic")).put1("isok", m.s("isok"))
				.put1("content", m.s("content")).put1("tags", m.s("tags")).put1("pic", m.s("pic")).put1("addtime", m.s("addtime"))
				.put1("replycontent", m.s("replycontent")).put1("dels", "0");
	}
}
