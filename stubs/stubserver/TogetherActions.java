// A working replacement of the app's server: the actions of together and messages (colleagues'
// posts with comments, likes and albums; friends, impressions and work reviews; letters, post
// messages, received resumes and applications, service applications, company notices).
package stubserver;

import stubserver.Engine.Rec;

import java.text.SimpleDateFormat;
import java.util.*;

final class TogetherActions {

	static void register(Engine e) {
		// ---- posts: Workplace's table post (comments talk, likes and dislikes updown). A release also files its
		// pictures (upload paths in imgsize) and, with type, into that album. isfirst "1": the user's first post.
		e.onUser("infos.php", "publics", r -> {
			Rec d = e.save("post", r.fields("qycode", "content", "isopen", "channel", "position", "codes", "reviewids", "type")
					.put1("pic", r.p("imgsize").isEmpty() ? r.p("pic") : r.p("imgsize")).put1("code", r.user.get("code")));
			return e.ok("发布成功", "ids", d.get("ids"), "isfirst", e.count("post", "code", r.user.get("code")) == 1 ? "1" : "0");
		});
		// without "types": a company's feed (qycode other than "0") or one user's, by channel, department and day
		Engine.Action feed = e.actions.get("yq_driver.php mydyna");
		e.on("yq_driver.php", "mydyna", r -> !r.p("types").isEmpty() && feed != null ? feed.run(r)
				: e.page(e.paged(posts(e, r, !r.p("qycode").isEmpty() && !"0".equals(r.p("qycode"))), r).stream()
						.map(d -> Workplace.post(e, d, Workplace.viewer(e, r))).collect(java.util.stream.Collectors.toList())));
		e.on("yquser.php", "myall", r -> e.page(e.paged(posts(e, r, false), r).stream()
				.map(d -> Workplace.post(e, d, Workplace.viewer(e, r))).collect(java.util.stream.Collectors.toList())));
		// with infoid: one post, {a, b, c, d}
		Engine.Action anonymous = e.actions.get("infos.php tuzan");
		e.on("infos.php", "tuzan", r -> {
			if (r.p("infoid").isEmpty()) return anonymous != null ? anonymous.run(r) : e.err(404, "接口不存在");
			Rec d = e.detail("post", "ids", r.p("infoid"));
			return d == null ? e.err(101, "该动态已删除") : e.ok(Workplace.post(e, d, Workplace.viewer(e, r)));
		});
		// a comment or a stand on someone's post tells its author (post messages, newmsg)
		for (String action : new String[] {"talks", "updown"}) {
			Engine.Action done = e.actions.get("infos.php " + action);
			e.onUser("infos.php", action, r -> {
				Map<String, Object> out = done.run(r);
				if (Integer.valueOf(0).equals(out.get("errcode")))
					notify(e, e.detail("post", "ids", r.p("msgid")), r.user, "talks".equals(action) ? r.p("content") : "1".equals(r.p("opinion")) ? "赞了你的动态" : "吐槽了你的动态");
				return out;
			});
		}
		// the side menu's badges: company notices not read, comments on my posts
		e.on("yquser.php", "swip", r -> {
			int unread = 0;
			for (Rec n : e.find("notice", "qycode", r.p("qycode"))) if (!n.s("readers").contains("," + r.p("code") + ",")) unread++;
			int talks = 0;
			for (Rec p : e.find("post", "code", r.p("code"))) talks += e.count("talk", "msgid", p.get("ids"));
			return e.ok(new Rec().put1("noticenum", String.valueOf(unread)).put1("talknum", String.valueOf(talks)));
		});

		// departments of a company (type 2 with its code; table dept) and the post categories (type 13; table channel)
		Engine.Action types = e.actions.get("typeclass.php gettype");
		e.on("typeclass.php", "gettype", r -> "2".equals(r.p("type")) && !r.p("code").isEmpty() && !"0".equals(r.p("code")) ? e.page(e.find("dept", "qycode", r.p("code")))
				: "13".equals(r.p("type")) ? e.page(e.table("channel")) : types.run(r));

		// ---- albums: a post released with type = album id files its pictures there
		e.onUser("user.php", "addpics", r -> {
			if (r.p("name").trim().isEmpty()) return e.err(101, "相册名不能为空");
			return e.ok(e.save("album", r.fields("name").put1("code", r.user.get("code"))).get("ids"));
		});
		e.onUser("user.php", "mypics", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec a : e.find("album", "code", r.user.get("code"))) {
				List<Rec> ps = e.find("post", "type", a.get("ids"));
				int n = 0;
				for (Rec p : ps) n += pics(p).length;
				Rec last = ps.isEmpty() ? null : ps.get(ps.size() - 1);
				out.add(new Rec().put1("ids", a.get("ids")).put1("name", a.get("name")).put1("num", String.valueOf(n))
						.put1("pic", last == null || pics(last).length == 0 ? "" : pics(last)[0]).put1("lasttime", last == null ? a.get("addtime") : last.get("addtime")));
			}
			return e.page(out);
		});
		e.onUser("user.php", "mypic", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec p : e.find("post", "type", r.p("picsid"), "code", r.user.get("code"))) {
				Rec c = counts(e, p);
				out.add(new Rec().put1("ids", p.get("ids")).put1("pic", p.get("pic")).put1("content", p.get("content")).put1("position", p.get("position"))
						.put1("addtime", Long.parseLong(p.s("addtime"))).put1("discuss", c.get("discuss")).put1("praise", c.get("praise")).put1("vomit", c.get("vomit")));
			}
			Collections.reverse(out);
			return e.page(out);
		});

		// ---- friends: colleagues (same company) in errmsg, friends (table friend, both ways) in errmsg2
		e.on("user.php", "friends", r -> {
			List<Rec> mates = new ArrayList<>(), friends = new ArrayList<>();
			if (!r.p("qycode").isEmpty() && !"0".equals(r.p("qycode")))
				for (Rec u : e.find("user", "qycode", r.p("qycode"))) if (!u.s("code").equals(r.p("code"))) mates.add(contact(e, u));
			for (Rec f : e.find("friend", "code", r.p("code"))) { Rec u = e.detail("user", "code", f.get("fcode")); if (u != null) friends.add(contact(e, u)); }
			if (mates.isEmpty() && friends.isEmpty()) return e.err(100, "暂无好友");
			return e.ok(mates, "errmsg2", friends);
		});
		e.onUser("myfriend.php", "addfriend", r -> {
			Rec f = e.detail("user", "code", r.p("code1"));
			if (f == null) return e.err(101, "该用户不存在");
			if (f.s("code").equals(r.user.s("code"))) return e.err(101, "不能添加自己为好友");
			if (!e.find("friend", "code", r.user.get("code"), "fcode", f.get("code")).isEmpty()) return e.err(101, "你们已经是好友了");
			e.save("friend", new Rec().put1("code", r.user.get("code")).put1("fcode", f.get("code")).put1("title", r.p("title")));
			e.save("friend", new Rec().put1("code", f.get("code")).put1("fcode", r.user.get("code")).put1("title", r.p("title")));
			letter(e, f.s("code"), r.user, "好友申请", r.user.s("username") + "添加你为好友：" + r.p("title"));
			return e.ok("添加成功");
		});
		// one friend: {a:[base info], b:[impressions], c:[pictures of the friend's posts]}
		e.onUser("myfriend.php", "friends", r -> {
			Rec f = e.detail("user", "code", r.p("code1"));
			if (f == null) return e.err(101, "该用户不存在");
			List<Rec> pics = new ArrayList<>();
			for (Rec p : e.find("post", "code", f.get("code"))) for (String s : pics(p)) pics.add(new Rec().put1("pic", s));
			return e.ok(new Rec().put1("a", Collections.singletonList(new Rec().put1("username", f.get("username")).put1("headpic", f.get("headpic"))
					.put1("bumen", dept(e, f)).put1("duty", f.get("duty")).put1("mobile", f.get("mobile"))))
					.put1("b", tags(e, f.s("code"))).put1("c", pics));
		});
		// impressions: tags that friends give; tagall suggests the tags given so far and the reference ones
		e.on("myfriend.php", "tagall", r -> {
			Set<String> all = new LinkedHashSet<>();
			for (Rec t : e.table("tag")) all.add(t.s("content"));
			for (Rec i : e.table("impress")) all.addAll(Arrays.asList(i.s("tags").split("[,，|]")));
			all.remove("");
			return e.ok(new ArrayList<>(all));
		});
		e.onUser("myfriend.php", "addtag", r -> {
			if (e.detail("user", "code", r.p("code1")) == null) return e.err(101, "该用户不存在");
			if (r.p("tags").trim().isEmpty()) return e.err(101, "印象不能为空");
			e.save("impress", r.fields("tags").put1("code", r.p("code1")).put1("fromcode", r.user.get("code")).put1("username", r.user.get("username")));
			return e.ok("添加成功");
		});
		// [[{content}: the distinct tags], [{code, username, addtime, tags}: who gave which]]
		e.on("user.php", "mytag", r -> {
			List<Rec> who = new ArrayList<>();
			for (Rec i : e.find("impress", "code", r.p("code")))
				who.add(new Rec().put1("code", i.get("fromcode")).put1("username", i.get("username")).put1("addtime", i.get("addtime")).put1("tags", i.get("tags")));
			Collections.reverse(who);
			return e.ok(Arrays.asList(tags(e, r.p("code")), who));
		});

		// ---- work reviews: the comments on posts, given to me, given by me, and all of a company's
		e.on("yquser.php", "reviewme", r -> reviews(e, r, t -> { Rec p = e.detail("post", "ids", t.get("msgid")); return p != null && p.s("code").equals(r.p("code")) && !t.s("code").equals(r.p("code")); }));
		e.on("yquser.php", "myreview", r -> reviews(e, r, t -> t.s("code").equals(r.p("code"))));
		e.on("yquser.php", "reviews", r -> reviews(e, r, t -> {
			Rec p = e.detail("post", "ids", t.get("msgid"));
			return p != null && p.s("qycode").equals(r.p("qycode")) && (r.p("dept").isEmpty() || Workplace.user(e, p.s("code")).s("dept").equals(r.p("dept")));
		}));

		// ---- messages
		// what others did on my posts: {ids: the post, username, title, headpic, addtime}
		e.on("infos.php", "newmsg", r -> { List<Rec> l = new ArrayList<>(e.find("newmsg", "code", r.p("code"))); Collections.reverse(l); return e.page(l); });
		// letters (站内信): list, message centre, one letter (read from then on)
		e.on("user.php", "msglist", r -> { List<Rec> l = new ArrayList<>(e.find("letter", "code", r.p("code"))); Collections.reverse(l); return e.page(l); });
		e.on("msglist.php", "msgcentre", r -> e.list("letter", r, "code"));
		e.on("user.php", "msgdetail", r -> {
			Rec l = e.detail("letter", "ids", r.p("id"));
			if (l == null) return e.err(101, "该消息不存在");
			l.put("isread", "1");
			return e.ok(Collections.singletonList(l));
		});
		// company notices (reference data, table notice): a list of {ids, isread, title}
		e.on("infos.php", "notice", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec n : e.find("notice", "qycode", r.p("code")))
				out.add(new Rec().put1("ids", n.get("ids")).put1("title", n.get("title")).put1("isread", n.s("readers").contains("," + r.p("mycode") + ",") ? "1" : "0"));
			return e.page(out);
		});
		// receipts of entrusted tasks sent to me (table notices, by type)
		e.on("yqsalary.php", "notices", r -> {
			Rec page = e.list("notices", r, "code", "type");
			if (page.get("errmsg") instanceof List) for (Object o : (List<?>) page.get("errmsg")) ((Rec) o).putIfAbsent("realtime", ((Rec) o).get("addtime"));
			return page;
		});

		// job applications (table apply: code of the applicant, comcode of the company's account, rid, dutyid,
		// dutyname, companyname, step 0 new / 1 meeting set / 2 paid / 3 done / 4 rated / 5 refused)
		e.on("msglist.php", "getresum", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec a : e.find("apply", "comcode", r.p("code"))) {
				if (!stage(a, r.p("types"))) continue;
				Rec u = e.detail("user", "code", a.get("code"));
				out.add(new Rec().put1("ids", a.get("ids")).put1("dutyname", a.get("dutyname")).put1("addtime", a.get("addtime")).put1("step", a.s("step"))
						.put1("viewstage", a.s("step")).put1("viewtime", a.s("viewtime").isEmpty() ? "0" : a.get("viewtime")).put1("isnew", a.s("isnew").isEmpty() ? "1" : a.s("isnew")).put1("ispay", a.s("ispay"))
						.put1("username", u == null ? "" : u.get("username")).put1("headpic", u == null ? "" : u.get("headpic")));
			}
			Collections.reverse(out);
			return e.page(e.paged(out, r));
		});
		e.on("msglist.php", "getresum2", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec a : e.find("apply", "code", r.p("code"))) {
				if (!"0".equals(r.p("types")) && !stage(a, r.p("types"))) continue;   // 0: all
				Rec o = new Rec().put1("viewtime", "0");
				o.putAll(a);
				o.put("viewstage", a.s("step"));
				o.putIfAbsent("isnew", "0");
				o.putIfAbsent("iscomp", "2");
				out.add(o);
			}
			Collections.reverse(out);
			return e.page(e.paged(out, r));
		});
		e.on("msglist.php", "viewstage", r -> {
			Rec a = e.detail("apply", "ids", r.p("ids"));
			if (a == null) return e.err(101, "该简历不存在");
			if (a.s("comcode").equals(r.p("code"))) {   // the company sees the applicant's resume: a view for who saw me
				a.put("isnew", "0");
				if (e.count("resumeview", "code", a.get("code"), "lcode", r.p("code")) == 0) e.save("resumeview", new Rec().put1("code", a.get("code")).put1("lcode", r.p("code")));
			}
			Rec o = new Rec().put1("viewtime", "0").put1("tradetime", "0");
			o.putAll(a);
			o.put("step", a.s("step").isEmpty() ? "0" : a.s("step"));
			o.put("ucode", a.get("code"));
			o.put("viewstage", o.get("step"));
			return e.ok(Collections.singletonList(o));
		});
		// types "0": meeting time and place set, "1": refused with talks, "3": done
		e.on("msglist.php", "operateview", r -> {
			Rec a = e.detail("apply", "ids", r.p("ids"));
			if (a == null) return e.err(101, "该简历不存在");
			String t = r.p("types");
			Rec me = e.detail("user", "code", r.p("code"));
			if ("0".equals(t)) { a.put("step", "1"); a.put("viewtime", stamp(r.p("viewtime"))); a.put("address", r.p("address")); }
			else if ("1".equals(t)) { a.put("step", "5"); a.put("content", r.p("talks")); }
			else if ("3".equals(t)) a.put("step", "3");
			else return e.err(101, "操作不存在");
			a.put("endtime", String.valueOf(System.currentTimeMillis() / 1000));
			letter(e, a.s("code"), me == null ? new Rec() : me, "投递反馈", a.s("dutyname") + ("0".equals(t) ? "：邀请您面谈，" + r.p("viewtime") + " " + r.p("address")
					: "1".equals(t) ? "：很遗憾，" + r.p("talks") : "：沟通完成"));
			return e.ok("操作成功");
		});
		// delivery feedback (投递反馈): the companies of my applications that answered, and one of them
		// (viewstage "2": the interview notice of a meeting set, else "1": a reminder)
		e.on("user.php", "jobback", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec a : e.find("apply", "code", r.p("code")))
				if (!a.s("step").isEmpty() && !"0".equals(a.s("step")))
					out.add(new Rec().put1("ids", a.get("ids")).put1("companyname", a.get("companyname")).put1("industry", a.s("industry"))
							.put1("fince", a.get("fince")).put1("person", a.s("person")).put1("ico", a.s("ico")));
			return e.page(out);
		});
		e.on("user.php", "jobdetail", r -> {
			Rec a = e.detail("apply", "ids", r.p("id"));
			if (a == null) return e.err(101, "该反馈不存在");
			Rec c = e.detail("user", "code", a.get("comcode"));
			return e.ok(Collections.singletonList(new Rec().put1("companyname", a.get("companyname")).put1("dutyname", a.get("dutyname"))
					.put1("tel", c == null ? "" : c.get("mobile")).put1("hr", c == null ? "" : c.get("username")).put1("address", a.s("address"))
					.put1("viewtime", a.get("viewtime")).put1("endtime", a.get("endtime"))
					.put1("viewstage", "1".equals(a.s("step")) ? "2" : "1").put1("content", a.s("content"))));
		});
		// service applications (table serverapply: code, types, title, status 1-5 and the times of its steps; Workplace's paid orders)
		e.on("msglist.php", "serverlist", r -> { List<Rec> l = new ArrayList<>(e.find("serverapply", "code", r.p("code"))); Collections.reverse(l); return e.page(l); });
		e.on("msglist.php", "applyweal", r -> {
			List<Rec> l = e.find("serverapply", "code", r.p("code"), "types", r.p("types"));
			return l.isEmpty() ? e.err(100, "暂无数据") : e.ok(Collections.singletonList(l.get(l.size() - 1)));
		});
	}

	/** Posts that r asks for, newest first: of the company qycode, else of the user code; filtered by channel, dept and day. */
	static List<Rec> posts(Engine e, Engine.Req r, boolean byCompany) {
		List<Rec> all = byCompany ? e.find("post", "qycode", r.p("qycode")) : e.find("post", "code", r.p("code"));
		List<Rec> out = new ArrayList<>();
		for (Rec p : all) {
			if (!r.p("channel").isEmpty() && !p.s("channel").equals(r.p("channel"))) continue;
			if (!r.p("dept").isEmpty() && !Workplace.user(e, p.s("code")).s("dept").equals(r.p("dept"))) continue;
			if (!r.p("dates").isEmpty() && !day(p.s("addtime")).equals(r.p("dates"))) continue;
			out.add(p);
		}
		Collections.reverse(out);
		return out;
	}

	static Rec counts(Engine e, Rec p) {
		return new Rec().put1("discuss", String.valueOf(e.count("talk", "msgid", p.get("ids"))))
				.put1("praise", String.valueOf(e.count("updown", "msgid", p.get("ids"), "opinion", "1")))
				.put1("vomit", String.valueOf(e.count("updown", "msgid", p.get("ids"), "opinion", "2")));
	}

	static String[] pics(Rec p) {
		return p.s("pic").isEmpty() ? new String[0] : p.s("pic").split("[|]");
	}

	/** A post message for the post's owner when someone else comments or takes a stand on it. */
	static void notify(Engine e, Rec post, Rec from, String title) {
		if (post == null || post.s("code").equals(from.s("code"))) return;
		e.table("newmsg").add(new Rec().put1("ids", post.get("ids")).put1("code", post.get("code")).put1("username", from.get("username"))
				.put1("headpic", from.get("headpic")).put1("title", title).put1("addtime", String.valueOf(System.currentTimeMillis() / 1000)));
	}

	static void letter(Engine e, String to, Rec from, String title, String content) {
		e.save("letter", new Rec().put1("code", to).put1("title", title).put1("content", content).put1("username", from.get("username"))
				.put1("headpic", from.get("headpic")).put1("isread", "0"));
	}

	static Rec contact(Engine e, Rec u) {
		return new Rec().put1("friendcode", u.get("code")).put1("username", u.get("username")).put1("headpic", u.get("headpic"))
				.put1("duty", u.get("duty")).put1("bumen", dept(e, u)).put1("ischeck", u.s("isreal"));
	}

	/** The name of u's department (its dept is the id of a record of table dept). */
	static String dept(Engine e, Rec u) {
		Rec d = u.s("dept").isEmpty() ? null : e.detail("dept", "ids", u.s("dept"));
		return d == null ? u.s("dept") : d.s("typenames");
	}

	/** The distinct tags given to code, as [{content}]. */
	static List<Rec> tags(Engine e, String code) {
		Set<String> all = new LinkedHashSet<>();
		for (Rec i : e.find("impress", "code", code)) all.addAll(Arrays.asList(i.s("tags").split("[,，|]")));
		all.remove("");
		List<Rec> out = new ArrayList<>();
		for (String t : all) out.add(new Rec().put1("content", t));
		return out;
	}

	/** One page of the comments that keep passes, newest first, as the review menus read them. */
	static Rec reviews(Engine e, Engine.Req r, java.util.function.Predicate<Rec> keep) {
		List<Rec> out = new ArrayList<>();
		for (Rec t : e.table("talk")) {
			if (!keep.test(t)) continue;
			Rec p = e.detail("post", "ids", t.get("msgid"));
			if (p == null || (!r.p("channel").isEmpty() && !p.s("channel").equals(r.p("channel")))) continue;
			String[] pics = pics(p);
			Rec by = Workplace.user(e, t.s("code"));
			out.add(new Rec().put1("ids", p.get("ids")).put1("pic", pics.length == 0 ? "" : pics[0]).put1("content", t.get("content"))
					.put1("content2", p.get("content")).put1("name", Workplace.user(e, p.s("code")).s("username")).put1("lasttime", t.get("addtime"))
					.put1("code", t.get("code")).put1("username", by.s("username")).put1("headpic", by.s("headpic"))
					.put1("channel", "7781".equals(p.s("channel")) ? "话题讨论" : "7782".equals(p.s("channel")) ? "图文分享" : p.s("channel")));
		}
		Collections.reverse(out);
		return e.page(e.paged(out, r));
	}

	/** Whether application a is at stage types: "0" not yet handled, "1" meeting set or paid, "2" done, rated or refused (empty: any). */
	static boolean stage(Rec a, String types) {
		String step = a.s("step").isEmpty() ? "0" : a.s("step");
		return types.isEmpty() || types.equals("0".equals(step) ? "0" : "1".equals(step) || "2".equals(step) ? "1" : "2");
	}

	static String day(String addtime) {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(Engine.num(addtime, 0) * 1000L));
	}

	/** "yyyy-MM-dd HH:mm:ss" as the app sends a time, in seconds as the app reads one; else as sent. */
	static String stamp(String time) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime() / 1000);
		} catch (Exception ex) {
			return time;
		}
	}
}
