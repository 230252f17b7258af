// A working replacement of the app's server: resume and profile actions (resumes, their work,
// project, education, language, intention and big-event sections, personal introduction, career,
// authentication). Each section is a table of records of the logged-in user (field "code").
package stubserver;

import stubserver.Engine.Rec;

import java.text.SimpleDateFormat;
import java.util.*;

final class ResumeActions {

	static final String OTHER_LANGUAGE = "25";

	static void register(Engine e) {
		// ---- resumes of myfriend.php (table resume: rid, title, istop, lasttime and the form's fields)
		String[] resumeFields = {"title", "workyear", "birthday", "nowaddr", "workcity", "homeaddr", "dutyid", "salary", "intro", "realname", "tel", "sex", "mypics", "ispic"};
		e.onUser("myfriend.php", "resum", r -> e.page(reversed(e.find("resume", "code", r.user.get("code")))));
		e.onUser("myfriend.php", "addresum", r -> {
			if (r.p("title").trim().isEmpty()) return e.err(101, "请填写简历名称");
			Rec s = e.save("resume", r.fields(resumeFields).put1("code", r.user.get("code")).put1("istop", "0").put1("lasttime", now()));
			s.put("rid", s.get("ids"));
			return e.ok("保存成功");
		});
		e.onUser("myfriend.php", "saveeditr", r -> {
			Rec s = own(e, "resume", "rid", r.p("rid"), r);
			if (s == null) return e.err(101, "简历不存在");
			for (String f : resumeFields) if (r.params.containsKey(f)) s.put(f, r.p(f));
			s.put("lasttime", now());
			return e.ok("保存成功");
		});
		e.onUser("myfriend.php", "editresum", r -> {
			Rec s = own(e, "resume", "rid", r.p("rid"), r);
			if (s == null) return e.err(101, "简历不存在");
			Rec a = new Rec();
			a.putAll(s);
			a.put("workplace", s.s("workcity"));
			return e.ok(new Rec().put1("a", Collections.singletonList(a)));
		});
		// fresh: updated now; istop: the one in use; del: removed
		e.onUser("myfriend.php", "resumone", r -> {
			Rec s = own(e, "resume", "rid", r.p("rid"), r);
			if ("fresh".equals(r.p("type")) && r.p("rid").isEmpty()) return e.ok("刷新成功");
			if (s == null) return e.err(101, "简历不存在");
			switch (r.p("type")) {
			case "fresh": s.put("lasttime", now()); return e.ok("刷新成功");
			case "istop":
				for (Rec o : e.find("resume", "code", r.user.get("code"))) o.put("istop", o == s ? "1" : "0");
				return e.ok("置顶成功");
			case "del": e.delete("resume", "rid", s.get("rid")); return e.ok("删除成功");
			default: return e.err(101, "参数错误");
			}
		});

		// ---- the user's one resume of resumone.php (table head: one record per user)
		e.onUser("resumone.php", "addresum", r -> {
			if (r.p("realname").trim().isEmpty()) return e.err(101, "请填写姓名");
			Rec h = head(e, r);
			h.putAll(r.fields("realname", "sex", "birthday", "tel", "education", "workyear", "email"));
			h.put("duty", r.p("dutyname"));
			h.put("cname", r.p("companyname"));
			h.put("nowaddr", r.p("city"));
			h.put("nowaddrname", typeName(e, "1", r.p("city")));
			h.put("educatname", typeName(e, "5", r.p("education")));
			h.put("yearsname", typeName(e, "4", r.p("workyear")));
			return e.ok("保存成功");
		});
		e.onUser("resumone.php", "addintro", r -> { head(e, r).put("intro", r.p("intro")); return e.ok("保存成功"); });
		e.onUser("resumone.php", "addskill", r -> { head(e, r).put("tags", r.p("tags")); return e.ok("保存成功"); });
		e.onUser("resumone.php", "openresum", r -> { head(e, r).put("ispublic", r.p("status")); r.user.put("isopen", r.p("status")); return e.ok("操作成功"); });
		e.onUser("resumone.php", "agreement", r -> { head(e, r).put("isagree", r.p("types")); return e.ok("操作成功"); });
		e.onUser("resumone.php", "readresum", r -> {
			Rec h = head(e, r), a = new Rec();
			a.putAll(h);
			a.put("viewnum", String.valueOf(e.count("resumeview", "code", r.user.get("code"))));
			Object code = r.user.get("code");
			List<Rec> edu = new ArrayList<>(), lang = new ArrayList<>(), events = new ArrayList<>();
			for (Rec s : e.find("edu", "code", code))
				edu.add(new Rec().put1("school", s.s("university")).put1("major", s.s("major")).put1("educate", s.s("educate")).put1("edutype", s.s("edutype"))
						.put1("starttime", s.s("starttime")).put1("endtime", s.s("endtime")).put1("pic", s.s("pic")).put1("ischeck", s.s("ischeck")));
			for (Rec b : e.find("book", "code", code)) lang.add(new Rec().put1("lang", (b.s("language") + " " + b.s("level")).trim()));
			for (Rec v : e.find("event", "code", code, "inresume", "1")) events.add(v);
			return e.ok(new Rec().put1("a", Collections.singletonList(a)).put1("b", e.find("work", "code", code, "type", "1"))
					.put1("c", e.find("work", "code", code, "type", "2")).put1("d", edu).put1("e", lang)
					.put1("f", e.find("dutywish", "code", code)).put1("g", events));
		});

		// work (type 1) and project (type 2) experience: a new record, or the one of ids
		e.onUser("resumone.php", "addresum2", r -> {
			if (r.p("companyname").trim().isEmpty() && r.p("industry").trim().isEmpty()) return e.err(101, "请填写名称");
			Rec w = r.fields("type", "companyname", "industry", "dutyname", "person", "salary", "introa", "introb", "mypics")
					.put1("starttime", seconds(r.p("starttime"))).put1("endtime", seconds(r.p("endtime"))).put1("code", r.user.get("code")).put1("isreal", "0");
			if (!r.p("ids").isEmpty()) {
				if (own(e, "work", "ids", r.p("ids"), r) == null) return e.err(101, "记录不存在");
				w.put("ids", r.p("ids"));
			}
			w = e.save("work", w);
			return e.ok("保存成功", "errid", w.get("ids"));
		});
		e.onUser("resumone.php", "delresum2", r -> own(e, "work", "ids", r.p("did"), r) == null ? e.err(101, "记录不存在")
				: del(e, "work", "ids", r.p("did")));

		// position intentions (table duty) and the job-search status
		e.onUser("resumone.php", "addduty", r -> {
			if (r.p("dutyid").isEmpty()) return e.err(101, "请选择职位");
			Rec d = r.fields("dutyid", "industry", "salary").put1("code", r.user.get("code"));
			d.put("workcityid", r.p("workcity"));
			d.put("dutyname", typeName(e, "3", r.p("dutyid")));
			d.put("industryid", r.p("industry"));
			d.put("industryname", names(e, "6", r.p("industry")));
			d.put("workcityname", names(e, "1", r.p("workcity")));
			d.put("salaryname", typeName(e, "8", r.p("salary")));
			String status = r.p("status").isEmpty() ? r.user.s("dutystatus") : r.p("status");
			r.user.put("dutystatus", status);
			d.put("status", status);
			if (!r.p("did").isEmpty()) {
				if (own(e, "dutywish", "did", r.p("did"), r) == null) return e.err(101, "意向不存在");
				d.put("ids", r.p("did"));
			}
			d = e.save("dutywish", d);
			d.put("did", d.get("ids"));
			return e.ok("保存成功");
		});
		e.onUser("resumone.php", "getduty", r -> e.page(e.find("dutywish", "code", r.user.get("code"))));
		e.onUser("resumone.php", "delduty", r -> own(e, "dutywish", "did", r.p("did"), r) == null ? e.err(101, "意向不存在")
				: del(e, "dutywish", "did", r.p("did")));
		e.onUser("resumone.php", "addstatus", r -> {
			r.user.put("dutystatus", r.p("status"));
			for (Rec d : e.find("dutywish", "code", r.user.get("code"))) d.put("status", r.p("status"));
			return e.ok("保存成功");
		});

		// big events: the user's own dynamics (tables dyna and post); those chosen for the resume (addevent,
		// with the user's words on each) are records of table event under the dynamic's ids
		e.onUser("resumone.php", "myevent", r -> {
			Object code = r.user.get("code");
			List<Rec> chosen = e.find("event", "code", code, "inresume", "1"), others = new ArrayList<>();
			for (Rec d : dynamics(e, code)) if (e.count("event", "ids", d.get("ids"), "inresume", "1") == 0) others.add(0, event(d));
			List<Rec> page = e.paged(others, r);
			Rec out = page.isEmpty() ? e.err(100, "没有更多数据") : e.ok(page);
			return out.put1("errmsg2", chosen).put1("num", String.valueOf(chosen.size()));
		});
		e.onUser("resumone.php", "addevent", r -> {
			Object code = r.user.get("code");
			for (Rec v : e.find("event", "code", code)) v.put("inresume", "0");
			String[] ids = r.p("ids").isEmpty() ? new String[0] : r.p("ids").split("\\|");
			String[] texts = r.p("content").split("\\|\\*\\|", -1);
			for (int i = 0; i < ids.length; i++) {
				Rec d = e.detail("post", "ids", ids[i]);
				if (d == null || !d.s("code").equals(r.user.s("code"))) return e.err(101, "大事记不存在");
				Rec v = e.save("event", event(d).put1("code", code).put1("inresume", "1"));
				v.put("title", i < texts.length ? texts[i] : "");
			}
			return e.ok("添加成功");
		});
		e.onUser("resumone.php", "delevent", r -> {
			Rec v = own(e, "event", "ids", r.p("ids"), r);
			if (v == null) return e.err(101, "记录不存在");
			v.put("inresume", "0");
			return e.ok("删除成功");
		});

		// ---- education (table edu) and languages (table book) of yqmine.php
		e.onUser("yqmine.php", "schoollist", r -> e.page(e.find("edu", "code", r.user.get("code"))));
		Engine.Action saveEdu = r -> {
			if (r.p("schoolid").isEmpty()) return e.err(101, "请选择学校");
			// uid, eid and tid: the school, education and kind as picked; pid and province: the school's province
			Rec s = new Rec().put1("code", r.user.get("code")).put1("type", r.p("type")).put1("uid", r.p("schoolid")).put1("tid", r.p("edutype"))
					.put1("university", typeName(e, "2", r.p("schoolid"))).put1("major", r.p("majors"))
					.put1("eid", r.p("educate")).put1("educate", typeName(e, "5", r.p("educate")))
					.put1("edutype", type2Name(e, "3", r.p("edutype"))).put1("status", r.p("status"))
					.put1("starttime", seconds(r.p("addtime"))).put1("endtime", seconds(r.p("endtime")))
					.put1("pic", r.p("pic")).put1("ischeck", "0").put1("reason", "").put1("checktime", now());
			Rec school = typeRec(e, "2", r.p("schoolid"));
			Rec city = school == null ? null : typeRec(e, "1", school.s("fid"));
			s.put("pid", city == null ? "" : city.s("fid"));
			s.put("province", city == null ? "" : typeName(e, "1", city.s("fid")));
			if ("editedu".equals(r.p("action"))) {
				if (own(e, "edu", "ids", r.p("sid"), r) == null) return e.err(101, "记录不存在");
				s.put("ids", r.p("sid"));
			}
			e.save("edu", s);
			return e.ok("保存成功");
		};
		e.onUser("yqmine.php", "addedu", saveEdu);
		e.onUser("yqmine.php", "editedu", saveEdu);
		e.onUser("yqmine.php", "schooldetail", r -> {
			Rec s = own(e, "edu", "ids", r.p("sid"), r);
			return s == null ? e.err(101, "记录不存在") : e.ok(Collections.singletonList(s));
		});
		e.onUser("yqmine.php", "deledu", r -> own(e, "edu", "ids", r.p("sid"), r) == null ? e.err(101, "记录不存在")
				: del(e, "edu", "ids", r.p("sid")));

		// the user's languages, each as its latest record under the language's id (types 1: one typed as "other")
		e.onUser("yqmine.php", "booklist", r -> {
			Map<String, Rec> langs = new LinkedHashMap<>();
			for (Rec b : e.find("book", "code", r.user.get("code"))) {
				Rec l = new Rec();
				l.putAll(b);
				langs.put(b.s("langid") + " " + b.s("language"), l.put1("ids", b.get("langid")));
			}
			return e.page(new ArrayList<>(langs.values()));
		});
		// a language: picked (langid, levelid) or, for "other" (langid 25), typed (langname, levelid)
		e.onUser("yqmine.php", "savebook", r -> {
			boolean other = OTHER_LANGUAGE.equals(r.p("langid"));
			String language = other ? r.p("langname").trim() : type2Name(e, "1", r.p("langid"));
			if (language.isEmpty()) return e.err(101, "请选择语言");
			String level = type2Name(e, "1", r.p("levelid"));
			e.save("book", new Rec().put1("code", r.user.get("code")).put1("types", other ? "1" : "2").put1("langid", r.p("langid"))
					.put1("language", language).put1("level", level.isEmpty() ? r.p("levelid") : level).put1("pic", r.p("pic"))
					.put1("ischeck", "0").put1("reason", "").put1("checktime", now()));
			return e.ok("保存成功");
		});
		// new certificate pictures for a language: checked again
		e.onUser("yqmine.php", "editbook", r -> {
			Rec b = own(e, "book", "ids", r.p("bid"), r);
			if (b == null) return e.err(101, "记录不存在");
			if (!r.p("pic").isEmpty()) b.put("pic", r.p("pic"));
			b.put("ischeck", "0");
			return e.ok("保存成功");
		});
		e.onUser("yqmine.php", "langlist", r -> e.page(r.p("langid").isEmpty() ? e.find("book", "code", r.user.get("code"))
				: e.find("book", "code", r.user.get("code"), "langid", r.p("langid"))));
		e.onUser("yqmine.php", "delbook", r -> own(e, "book", "ids", r.p("bid"), r) == null ? e.err(101, "记录不存在")
				: del(e, "book", "ids", r.p("bid")));

		// gettype2's own lists (table type2 of data.json: languages and their grades, education
		// kinds), the others as gettype answers them
		Engine.Action types = e.actions.get("typeclass.php gettype2");
		e.on("typeclass.php", "gettype2", r -> {
			List<Rec> own = e.find("type2", "type", r.p("type"), "fid", r.p("fid").isEmpty() ? "0" : r.p("fid"));
			if ("2".equals(r.p("type"))) own = schools(e, r.p("fid"));
			return !own.isEmpty() || types == null ? e.page(own) : types.run(r);
		});

		// ---- profile pieces: introduction, career, identity authentication, articles
		e.onUser("yq_driver.php", "addmyintro", r -> {
			if (r.p("intro").trim().isEmpty()) return e.err(101, "请填写个人介绍");
			r.user.put("intro", r.p("intro"));
			return e.ok("保存成功");
		});
		// an album of the user (table album): type 2 renames it, type 1 deletes it
		e.onUser("user.php", "editpics", r -> {
			Rec a = own(e, "album", "ids", r.p("pid"), r);
			if (a == null) return e.err(101, "相册不存在");
			if ("1".equals(r.p("type"))) {
				e.delete("album", "ids", a.get("ids"));
				return e.ok("相册删除成功");
			}
			if (r.p("name").trim().isEmpty()) return e.err(101, "相册名不能为空");
			a.put("name", r.p("name").trim());
			return e.ok("修改成功");
		});
		// the career: the user's work experiences (company as username, endtime 0 up to now), latest first
		e.onUser("user.php", "mycaree", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec w : e.find("work", "code", r.user.get("code"), "type", "1"))
				out.add(0, new Rec().put1("ids", w.get("ids")).put1("code", w.get("code")).put1("username", w.s("companyname")).put1("headpic", "")
						.put1("duty", w.s("dutyname")).put1("starttime", w.s("starttime")).put1("endtime", w.s("endtime")));
			return e.page(out);
		});
		// real-name check: a name and a well-formed identity number (15 digits, or 17 and a check character)
		e.onUser("myfriend.php", "idcard", r -> {
			if (r.p("realname").trim().isEmpty()) return e.err(101, "请输入真实姓名");
			if (!r.p("idcard").matches("\\d{15}|\\d{17}[\\dXx]")) return e.err(101, "身份证号码有误");
			r.user.putAll(new Rec().put1("realname", r.p("realname").trim()).put1("idcard", r.p("idcard")).put1("isreal", "1"));
			return e.ok("实名认证成功");
		});
		e.onUser("yqmine.php", "getidcard", r -> r.user.s("idcard").isEmpty() ? e.err(100, "未实名认证")
				: e.ok(Collections.singletonList(new Rec().put1("realname", r.user.s("realname")).put1("idcard", r.user.s("idcard"))
						.put1("ischeck", r.user.s("isreal")).put1("pic", r.user.s("cardpic")).put1("reason", ""))));
		e.onUser("job_benefit.php", "uppaper", r -> {
			if (r.p("compname").trim().isEmpty()) return e.err(101, "请填写公司名称");
			if (r.p("duty").trim().isEmpty()) return e.err(101, "请填写职位");
			e.delete("identity", "code", r.user.get("code"));
			e.save("identity", new Rec().put1("code", r.user.get("code")).put1("companyname", r.p("compname")).put1("myduty", r.p("duty"))
					.put1("email", r.p("email")).put1("channel", r.p("channel")).put1("type", r.p("type")).put1("intro", r.p("intro"))
					.put1("pic", r.p("pic")).put1("ischeck", "0").put1("reason", ""));
			return e.ok("提交成功，等待审核");
		});
		e.onUser("yqmine.php", "getidentity", r -> e.page(e.find("identity", "code", r.user.get("code"))));
		e.onUser("yq_driver.php", "getdynanum", r -> e.ok(String.valueOf(dynamics(e, r.user.get("code")).size())));
		e.onUser("job_benefit.php", "jumpreg", r -> { r.user.put("step", "0"); return e.ok("跳过成功"); });
		e.on("user.php", "article", r -> {
			Rec a = e.detail("article", "ids", r.p("infoid"));
			return a == null ? e.err(101, "文章不存在") : e.ok(Collections.singletonList(a));
		});
	}

	/** The user's one resume head, made on first use. */
	static Rec head(Engine e, Engine.Req r) {
		Rec h = e.detail("head", "code", r.user.get("code"));
		if (h == null) {
			h = e.save("head", new Rec().put1("code", r.user.get("code")).put1("realname", r.user.s("realname")).put1("sex", r.user.s("sex"))
					.put1("tel", r.user.s("mobile")).put1("ispublic", "0").put1("isagree", "0").put1("intro", "").put1("tags", ""));
			h.put("rid", h.get("ids"));
		}
		return h;
	}

	/** The record of table t whose field equals value, if it is the logged-in user's. */
	static Rec own(Engine e, String t, String field, String value, Engine.Req r) {
		Rec x = e.detail(t, field, value);
		return x != null && x.s("code").equals(r.user.s("code")) ? x : null;
	}

	/** The schools of an area (sent by its code or ids): of the city itself, or of the cities of a province. */
	static List<Rec> schools(Engine e, String area) {
		Rec a = typeRec(e, "1", area);
		List<Rec> out = new ArrayList<>();
		if (a == null) return out;
		out.addAll(e.find("type", "type", "2", "fid", a.get("code")));
		for (Rec city : e.find("type", "type", "1", "fid", a.get("code"))) out.addAll(e.find("type", "type", "2", "fid", city.get("code")));
		return out;
	}

	/** The user's dynamics (table post, where the workplace and the release screen keep them). */
	static List<Rec> dynamics(Engine e, Object code) {
		return e.find("post", "code", code);
	}

	static Rec event(Rec dyna) {
		return new Rec().put1("ids", dyna.get("ids")).put1("did", dyna.get("ids")).put1("content", dyna.s("content")).put1("pic", dyna.s("pic")).put1("addtime", dyna.s("addtime"))
				.put1("title", "").put1("num", "0");
	}

	/** The name of an entry of a type list, which the pickers send by its ids (others by its code). */
	static String typeName(Engine e, String type, String code) {
		Rec t = typeRec(e, type, code);
		return t == null ? "" : t.s("typenames");
	}

	/** The entry of that ids, else of that code (an ids may equal another entry's code). */
	static Rec typeRec(Engine e, String type, String code) {
		List<Rec> t = e.find("type", "type", type, "ids", code);
		if (t.isEmpty()) t = e.find("type", "type", type, "code", code);
		return t.isEmpty() ? null : t.get(0);
	}

	static String type2Name(Engine e, String type, String code) {
		for (Rec t : e.find("type2", "type", type)) if (t.s("code").equals(code) || t.s("ids").equals(code)) return t.s("typenames");
		return typeName(e, type, code);
	}

	/** Names of several codes joined by "|" (as the pickers send them), joined by "、". */
	static String names(Engine e, String type, String codes) {
		StringBuilder sb = new StringBuilder();
		for (String c : codes.split("[|,]")) if (!c.isEmpty()) sb.append(sb.length() == 0 ? "" : "、").append(typeName(e, type, c));
		return sb.toString();
	}

	static Rec del(Engine e, String t, String field, String value) {
		e.delete(t, field, value);
		return e.ok("删除成功");
	}

	static <T> List<T> reversed(List<T> l) { Collections.reverse(l); return l; }

	static String now() { return String.valueOf(System.currentTimeMillis() / 1000); }

	/** A date the app sends (yyyyMM, yyyyMMdd or yyyy-MM..., "0" for up to now) in epoch seconds. */
	static String seconds(String date) {
		String d = date.replaceAll("[^0-9]", "");
		if (d.equals("0") || d.length() >= 10 || d.length() < 6) return d.isEmpty() ? "0" : d;
		try {
			return String.valueOf(new SimpleDateFormat("yyyyMMdd").parse((d + "01").substring(0, 8)).getTime() / 1000);
		} catch (Exception ex) {
			return "0";
		}
	}
}
