// A working replacement of the app's server: the actions of the "mine" screens (the users' QR
// codes, the mine index, wallet: bank cards, Alipay, the withdrawal password, withdrawals, records
// and details; settings, feedback, invitations, collections, who saw me, message counts and
// reminders, my zone's "related to me" list, achievements).
//
// Money: the user's balance is the user field "ybnum" (what can be withdrawn; payments take from it
// too) and "yb2" (frozen); every change made here is a "trade" record (classes 1 income / 2 expense,
// kind 3 withdrawal / 4 red bag, balance after it). Tables: "card" (types 1 bank card, 2 Alipay),
// "withdraw" (status 0 in progress, 1 done, 2 failed), "trade", "advice", "companyfavor" (code,
// qycode), "resumeview" (code whose resume was seen, lcode who saw it), "pwderr" (wrong withdrawal
// passwords of a day). Positions collected are Welfare's "dutyfavor" over its "duty" table.
package stubserver;

import stubserver.Engine.Rec;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.*;

final class Mine {

	static final int PWD_TRIES = 3;

	static void register(Engine e) {
		// ---- each user registered gets a QR code of its code, served as upload/qr_<code>.png
		Engine.Action reg = e.actions.get("user.php reg");
		if (reg != null) e.on("user.php", "reg", r -> {
			Map<String, Object> out = reg.run(r);
			Rec u = e.detail("user", "mobile", r.p("mobile"));
			if (Integer.valueOf(0).equals(out.get("errcode")) && u != null) u.put("qrcode", qr(e, u.s("code")));
			return out;
		});

		// ---- the mine index
		e.onUser("yqmine.php", "indexs", r -> {
			Rec u = r.user;
			String[] resume = {"headpic", "realname", "sex", "birthday", "city", "education", "years", "duty", "salary", "infos"};
			int filled = 0;
			for (String f : resume) if (!u.s(f).isEmpty()) filled++;
			int percent = filled * 100 / resume.length, mystep = "1".equals(u.s("isreal")) ? 100 : 0;
			int score = 300 + percent * 3 + mystep + ("1".equals(u.s("isvip")) ? 100 : 0);
			return e.ok(score, "isreal", u.s("isreal"), "status", "1".equals(u.s("isreal")) ? "1" : "0", "percent", String.valueOf(percent),
					"mystep", String.valueOf(mystep), "isjsf", u.s("isjsf"), "realname", u.s("realname"), "yb", money(balance(u)));
		});

		// ---- balance
		e.onUser("resumone.php", "getyb", r -> e.ok(money(balance(r.user)), "errmsg2", money(num(r.user.s("yb2"))),
				"ispwd", r.user.s("cardpwd").isEmpty() ? "0" : "1", "isgift", e.find("gift", "code", r.user.get("code")).stream()
						.anyMatch(g -> e.count("gifttaken", "gid", g.get("ids"), "code", r.user.get("code")) == 0) ? "1" : "0"));
		e.onUser("yq_money.php", "getyball", r -> {
			double all = 0;
			for (Rec t : e.find("trade", "code", r.user.get("code"), "classes", "1")) all += num(t.s("money"));
			return e.ok(money(all));
		});

		// ---- bank cards and Alipay
		e.onUser("yq_money.php", "bankcardlist", r -> {
			List<Rec> cards = e.find("card", "code", r.user.get("code"), "types", "1"), alipay = e.find("card", "code", r.user.get("code"), "types", "2");
			if (cards.isEmpty() && alipay.isEmpty()) return e.err(100, "没有更多数据");
			return e.ok(shown(cards), "errmsg2", shown(alipay));
		});
		e.onUser("yq_money.php", "checkcard", r -> {
			String no = cardNo(r.p("banknum"));
			if (!no.matches("\\d{12,19}")) return e.err(101, "银行卡号不正确");
			if (e.count("card", "code", r.user.get("code"), "cardno", no) > 0) return e.err(101, "该银行卡已绑定");
			return e.ok("可以绑定");
		});
		e.onUser("yq_money.php", "addbankcard", r -> {
			if ("2".equals(r.p("types"))) {
				if (r.p("banknum").isEmpty() || r.p("username").isEmpty()) return e.err(101, "请填写完整");
				Rec old = one(e.find("card", "code", r.user.get("code"), "types", "2"));
				if (old != null && old.s("banknum").equals(r.p("banknum")) && old.s("username").equals(r.p("username")) && old.s("tel").equals(r.p("tel")))
					return e.err(103, "该支付宝已添加");
				Rec c = old != null ? old : new Rec().put1("code", r.user.get("code")).put1("types", "2").put1("cardpic", "");
				e.save("card", c.put1("classes", "支付宝").put1("bankname", "支付宝").put1("username", r.p("username")).put1("banknum", r.p("banknum")).put1("tel", r.p("tel")));
				return e.ok("添加成功");
			}
			String no = cardNo(r.p("banknum"));
			if (!no.matches("\\d{12,19}")) return e.err(101, "银行卡号不正确");
			if (r.p("msgcode").isEmpty()) return e.err(101, "请先验证手机号");
			if (e.count("card", "code", r.user.get("code"), "cardno", no) > 0) return e.err(101, "该银行卡已绑定");
			e.save("card", new Rec().put1("code", r.user.get("code")).put1("types", "1").put1("classes", r.p("classes")).put1("bankname", "银行卡")
					.put1("username", r.p("username")).put1("cardno", no).put1("banknum", no.substring(no.length() - 4)).put1("tel", r.p("tel")).put1("cardpic", ""));
			return e.ok("添加成功");
		});
		e.onUser("yq_money.php", "delbankcard", r -> {
			Rec c = one(e.find("card", "ids", r.p("bankid"), "code", r.user.get("code")));
			if (c == null) return e.err(101, "银行卡不存在");
			if (!r.p("cardpwd").equals(r.user.s("cardpwd"))) return e.err(101, "提现密码错误");
			e.delete("card", "ids", c.get("ids"));
			return e.ok("解绑成功");
		});

		// ---- the withdrawal password: types 1 set the first, 2 change (oldpwd: the old one),
		// 3 reset after a texted code, 4 check it (errnum: tries left today)
		e.onUser("yq_money.php", "setcardpwd", r -> {
			Rec u = r.user;
			String pwd = r.p("cardpwd"), types = r.p("types");
			if (pwd.isEmpty()) return e.err(102, "密码不能为空");
			if ("4".equals(types)) {
				if (u.s("cardpwd").isEmpty()) return e.err(102, "请先设置提现密码");
				String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
				int wrong = e.count("pwderr", "code", u.get("code"), "day", day);
				if (wrong < PWD_TRIES && pwd.equals(u.s("cardpwd"))) return e.ok("密码正确");
				if (wrong < PWD_TRIES) e.save("pwderr", new Rec().put1("code", u.get("code")).put1("day", day));
				return e.err(101, "密码错误").put1("errnum", String.valueOf(Math.max(0, PWD_TRIES - wrong - 1)));
			}
			if ("1".equals(types) && !u.s("cardpwd").isEmpty()) return e.err(102, "已设置过提现密码");
			if ("2".equals(types) && !r.p("oldpwd").equals(u.s("cardpwd"))) return e.err(102, "原密码错误");
			if (!"1".equals(types) && !"2".equals(types) && !"3".equals(types)) return e.err(102, "参数错误");
			u.put("cardpwd", pwd);
			return e.ok("提现密码设置成功");
		});

		// ---- withdrawals
		e.onUser("yq_money.php", "applymoney", r -> {
			Rec u = r.user, c = one(e.find("card", "ids", r.p("cardid"), "code", u.get("code")));
			double m = num(r.p("money"));
			if (c == null) return e.err(101, "请选择提现账户");
			if (u.s("cardpwd").isEmpty() || !r.p("cardpwd").equals(u.s("cardpwd"))) return e.err(101, "提现密码错误");
			if (!(m >= 30)) return e.err(101, "提现金额应大于30元");
			if (m > balance(u)) return e.err(101, "余额不足");
			e.save("withdraw", new Rec().put1("code", u.get("code")).put1("cardid", c.get("ids")).put1("title", "提现到" + c.s("bankname") + "（" + c.s("banknum") + "）")
					.put1("money", money(m)).put1("status", "0"));
			trade(e, u, "提现", -m, "3");
			return e.ok("提现申请已提交");
		});
		e.onUser("yq_money.php", "applylist", r -> {
			List<Rec> all = month(e.find("withdraw", "code", r.user.get("code")), r.p("dates"));
			double total = 0;
			for (Rec a : all) if (!"2".equals(a.s("status"))) total += num(a.s("money"));
			Collections.reverse(all);
			return e.page(e.paged(all, r), "total", money(total));
		});
		e.onUser("yq_money.php", "tradelist", r -> {
			String t = r.p("types");
			List<Rec> all = new ArrayList<>();
			for (Rec x : month(e.find("trade", "code", r.user.get("code")), r.p("dates")))
				if (t.isEmpty() || "0".equals(t) || (("1".equals(t) || "2".equals(t)) ? t.equals(x.s("classes")) : t.equals(x.s("kind")))) all.add(x);
			Collections.reverse(all);
			return e.page(e.paged(all, r));
		});

		// ---- settings
		e.onUser("user.php", "editpwd2", r -> {
			if (!r.user.s("mobile").equals(r.p("username")) || !r.user.s("userpwd").equals(r.p("userpwd"))) return e.err(101, "原密码错误");
			if (r.p("userpwd2").isEmpty()) return e.err(101, "新密码不能为空");
			r.user.put("userpwd", r.p("userpwd2"));
			return e.ok("密码修改成功");
		});
		e.onUser("myfriend.php", "tuisong", r -> {
			if ("yes".equals(r.p("issend")) || "no".equals(r.p("issend"))) r.user.put("issend", r.p("issend"));
			return e.ok("no".equals(r.user.s("issend")) ? "no" : "yes");
		});
		e.onUser("myfriend.php", "advice", r -> {
			if (r.p("content").trim().isEmpty()) return e.err(101, "请填写反馈内容");
			e.save("advice", new Rec().put1("code", r.user.get("code")).put1("content", r.p("content")));
			return e.ok("感谢您的反馈");
		});
		e.on("myfriend.php", "aboutus", r -> e.ok(String.valueOf(e.conf.get("aboutus"))));
		// reminders of the raise service (VIP members): errmsg 1 on, 2 off
		e.onUser("msglist.php", "getmsgstatus", r -> "1".equals(r.user.s("isvip"))
				? e.ok("2".equals(r.user.s("msgstatus")) ? "2" : "1") : e.err(101, "未申请该服务"));
		e.onUser("msglist.php", "msgset", r -> {
			if (!"1".equals(r.user.s("isvip"))) return e.err(101, "未申请该服务");
			if (!"1".equals(r.p("types")) && !"2".equals(r.p("types"))) return e.err(102, "参数错误");
			r.user.put("msgstatus", r.p("types"));
			return e.ok("设置成功");
		});

		// ---- invitations: a user's code is its invitation number; each accepted one earns the inviter 1 yuan
		e.onUser("myfriend.php", "getinviter", r -> {
			Rec inviter = e.detail("user", "code", r.user.s("inviter"));
			return e.ok(Collections.singletonList(new Rec().put1("invitenum", r.user.s("code"))
					.put1("inviteperson", inviter == null ? "" : inviter.s("username")).put1("ybnum", String.valueOf(e.count("user", "inviter", r.user.get("code"))))));
		});
		e.onUser("user.php", "invites", r -> {
			Rec inviter = e.detail("user", "code", r.p("invitenum"));
			if (!r.user.s("inviter").isEmpty()) return e.err(101, "已填写过邀请人");
			if (inviter == null || inviter == r.user) return e.err(101, "邀请码不存在");
			r.user.put("inviter", inviter.get("code"));
			trade(e, inviter, "邀请好友奖励", 1, "4");
			return e.ok(inviter.s("username"));
		});

		// ---- collections (type 1 companies, 2 positions) and who saw me
		e.onUser("user.php", "myfavo", r -> {
			List<Rec> out = new ArrayList<>();
			if ("2".equals(r.p("type"))) {
				for (Rec f : e.find("dutyfavor", "code", r.user.get("code"))) {
					Rec d = e.detail("duty", "ids", f.get("did"));
					if (d == null) continue;
					Rec pub = e.detail("user", "code", d.s("code"));
					out.add(new Rec().put1("ids", d.get("ids")).put1("dutyname", d.s("duty")).put1("companyname", d.s("compname")).put1("salary", d.s("salary"))
							.put1("education", d.s("educate")).put1("years", d.s("years")).put1("city", d.s("city")).put1("industry", d.s("industry"))
							.put1("person", d.s("person")).put1("username", pub == null ? "" : pub.s("username")).put1("myduty", pub == null ? "" : pub.s("duty"))
							.put1("ico", pub == null ? "" : pub.s("headpic")).put1("iscomp", pub == null ? "0" : pub.s("isreal")).put1("addtime", f.s("addtime")));
				}
			} else {
				for (Rec f : e.find("companyfavor", "code", r.user.get("code"))) out.add(company(e, f.s("qycode"), f.s("addtime")));
			}
			Collections.reverse(out);
			return e.page(e.paged(out, r));
		});
		e.onUser("myfriend.php", "delfriend", r -> e.table("companyfavor").removeAll(e.find("companyfavor", "code", r.user.get("code"), "qycode", r.p("code1")))
				? e.ok("取消收藏成功") : e.err(101, "未收藏"));
		e.onUser("myfriend.php", "lookme", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec l : e.find("resumeview", "code", r.user.get("code"))) {
				Rec who = e.detail("user", "code", l.s("lcode"));
				if (who == null) continue;
				Rec c = company(e, who.s("qycode"), l.s("addtime"));
				if (c.s("companyname").isEmpty()) c.put("companyname", who.s("companyname").isEmpty() ? who.s("username") : who.s("companyname"));
				out.add(c.put1("code", who.get("code")).put1("username", who.s("username")).put1("myduty", who.s("duty")));
			}
			Collections.reverse(out);
			return e.page(e.paged(out, r));
		});

		// ---- my zone, "related to me": the posts list of the workplace (yq_driver.php mydyna) of kind 3
		e.on("yquser.php", "aboutdyna", r -> {
			Engine.Action posts = e.actions.get("yq_driver.php mydyna");
			if (posts == null) return e.err(100, "没有更多数据");
			Map<String, String> p = new HashMap<>(r.params);
			p.put("types", "3");
			Engine.Req q = new Engine.Req(p, r.files);
			q.user = r.user;
			return posts.run(q);
		});

		// ---- applied duties: my job applications (table apply, by their step) in the three tabs:
		// 0 not yet handled, 1 meeting set or paid, 2 done, rated or refused
		e.onUser("msglist.php", "getmsgnum", r -> {
			int[] n = new int[3];
			for (Rec a : e.find("apply", "code", r.user.get("code"))) {
				String step = a.s("step").isEmpty() ? "0" : a.s("step");
				n["0".equals(step) ? 0 : "1".equals(step) || "2".equals(step) ? 1 : 2]++;
			}
			return e.ok("", "data0", String.valueOf(n[0]), "data1", String.valueOf(n[1]), "data2", String.valueOf(n[2]));
		});
	}

	/** A company row (CollectionBean fields) from table "company" by its qycode, or an empty one. */
	static Rec company(Engine e, String qycode, String addtime) {
		Rec c = e.detail("company", "qycode", qycode), o = new Rec();
		for (String f : new String[] {"companyname", "ico", "city", "industry", "person", "fince"}) o.put(f, c == null ? "" : c.s(f));
		return o.put1("ids", qycode).put1("code", qycode).put1("qyid", qycode).put1("distance", "").put1("num", c == null ? "0" : c.s("num")).put1("addtime", addtime);
	}

	/** Moves money (positive: income) in or out of u's balance and records it. */
	static void trade(Engine e, Rec u, String title, double m, String kind) {
		double b = balance(u) + m;
		u.put("ybnum", money(b));
		e.save("trade", new Rec().put1("code", u.get("code")).put1("title", title).put1("money", money(Math.abs(m))).put1("classes", m >= 0 ? "1" : "2")
				.put1("kind", kind).put1("balance", money(b)));
	}

	/** Stores a QR code of text as a PNG upload; returns its path. */
	static String qr(Engine e, String text) throws Exception {
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", png);
		String path = "upload/qr_" + text + ".png";
		e.stored.put(path, png.toByteArray());
		return path;
	}

	/** Cards as the lists show them: without the full card number. */
	static List<Rec> shown(List<Rec> cards) {
		List<Rec> out = new ArrayList<>();
		for (Rec c : cards) { Rec o = new Rec(); o.putAll(c); o.remove("cardno"); out.add(o); }
		return out;
	}
	static Rec one(List<Rec> l) { return l.isEmpty() ? null : l.get(0); }
	static double balance(Rec u) { return num(u.s("ybnum")); }
	static double num(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception x) { return 0; } }
	static String money(double m) { return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(m); }

	/** Records of the month dates ("yyyyMM"; empty: all) by their addtime (seconds). */
	static List<Rec> month(List<Rec> all, String dates) {
		if (dates.isEmpty()) return all;
		List<Rec> out = new ArrayList<>();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMM");
		for (Rec x : all) if (f.format(new Date(Long.parseLong(x.s("addtime")) * 1000)).equals(dates)) out.add(x);
		return out;
	}

	/** The card number as BankCardUtils sends it (its digits in Base64), or as sent when plain. */
	static String cardNo(String sent) {
		if (sent.matches("\\d+")) return sent;
		try { return new String(Base64.getDecoder().decode(sent), "UTF-8"); } catch (Exception x) { return sent; }
	}
}
