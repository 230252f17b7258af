// A working replacement of the app's server: start and account actions (version, register,
// verification codes, login, password, profile, uploads, type lists).
package stubserver;

import stubserver.Engine.Rec;

import java.util.*;

final class Account {

	/** The last verification code printed to the log. */
	static volatile String lastCode;
	static final String[] PRIVATE = {"userpwd", "token"};

	static void register(Engine e) {
		Map<String, String> codes = new HashMap<>();   // mobile -> code sent
		Set<String> checked = new HashSet<>();          // mobiles whose code passed "msg"

		e.on("myfriend.php", "getversion", r -> e.ok("", "versioncode", e.conf.get("versioncode"), "versionname", e.conf.get("versionname")));

		// verification codes: sent to the log; send_reg only for a number not yet registered
		Engine.Action send = r -> {
			if (!r.p("mobile").matches("1\\d{10}")) return e.err(101, "手机号不规范");
			if ("send_reg".equals(r.p("action")) && e.detail("user", "mobile", r.p("mobile")) != null) return e.err(103, "该手机号已注册");
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			codes.put(r.p("mobile"), lastCode = code);
			Engine.log("verification code for " + r.p("mobile") + ": " + code);
			return e.ok("验证码已发送");
		};
		e.on("sendmsg.php", "send_reg", send);
		e.on("sendmsg.php", "send", send);
		e.on("sendmsg.php", "msg", r -> {
			if (r.p("code").isEmpty() || !r.p("code").equals(codes.get(r.p("mobile")))) return e.err(101, "验证码错误");
			codes.remove(r.p("mobile"));
			checked.add(r.p("mobile"));
			return e.ok("验证成功");
		});

		// a new phone number for the logged-in user, with the code sent to it
		e.onUser("sendmsg.php", "edittel", r -> {
			if (r.p("yzm").isEmpty() || !r.p("yzm").equals(codes.get(r.p("mobile")))) return e.err(101, "验证码错误");
			if (e.detail("user", "mobile", r.p("mobile")) != null) return e.err(103, "该手机号已注册");
			codes.remove(r.p("mobile"));
			r.user.put("mobile", r.p("mobile"));
			return e.ok("手机号修改成功");
		});

		e.on("user.php", "reg", r -> {
			String mobile = r.p("mobile");
			if (!mobile.matches("1\\d{10}")) return e.err(101, "手机号不规范");
			if (e.detail("user", "mobile", mobile) != null) return e.err(103, "该手机号已注册");
			if (r.p("vcode").isEmpty() || !r.p("vcode").equals(codes.get(mobile))) return e.err(101, "验证码错误");
			if (r.p("userpwd").isEmpty()) return e.err(101, "密码不能为空");
			codes.remove(mobile);
			Rec u = e.save("user", r.fields("username", "userpwd", "mobile", "sex").put1("code", e.next()));
			for (String f : new String[] {"nickname", "headpic", "nickpic", "qycode", "companyname", "duty", "qrcode", "infos", "realname", "idcard"}) u.putIfAbsent(f, "");
			u.putAll(new Rec().put1("isreal", "0").put1("step", "1").put1("levelid", "1").put1("isvip", "0").put1("isopen", "1").put1("isjsf", "0"));
			return e.ok(u.get("code"));
		});
		e.on("user.php", "login", r -> {
			Rec u = e.detail("user", "mobile", r.p("username"));
			if (u == null) u = r.p("username").isEmpty() ? null : e.detail("user", "username", r.p("username"));
			if (u == null) return e.err(101, "该用户不存在");
			if (!u.s("userpwd").equals(r.p("userpwd"))) return e.err(101, "用户名或密码错误");
			u.put("token", UUID.randomUUID().toString().replace("-", ""));
			return e.ok(Collections.singletonList(open(u)), "token", u.get("token"), "isvip", u.get("isvip"), "isopen", u.get("isopen"), "isjsf", u.get("isjsf"));
		});
		e.on("user.php", "editpwd", r -> {
			Rec u = e.detail("user", "mobile", r.p("username"));
			if (u == null) return e.err(101, "该用户不存在");
			if (!checked.remove(r.p("username"))) return e.err(101, "请先验证手机号");
			if (r.p("userpwd").isEmpty()) return e.err(101, "密码不能为空");
			u.put("userpwd", r.p("userpwd"));
			u.remove("token");
			return e.ok("密码修改成功");
		});

		// the logged-in user's own record: job wishes (reg2), first profile (regtwo), profile
		e.onUser("user.php", "reg2", r -> {
			for (String f : new String[] {"duty", "salary", "city", "education", "years", "address"}) if (r.params.containsKey(f)) r.user.put(f, r.p(f));
			return e.ok("保存成功");
		});
		e.onUser("user.php", "regtwo", r -> {
			r.user.putAll(r.fields("username", "headpic", "industry", "sex", "birthday", "city"));
			r.user.put("step", "0");
			return e.ok("保存成功");
		});
		e.onUser("user.php", "baseinfo", r -> {
			Rec u = e.detail("user", "code", r.p("code"));
			return u == null ? e.err(101, "该用户不存在") : e.ok(open(u));
		});
		e.onUser("user.php", "savebaseinfo", r -> {
			Rec u = e.detail("user", "code", r.p("code"));
			if (u == null) return e.err(101, "该用户不存在");
			for (String f : new String[] {"mobile", "headpic", "username", "sex", "idcard", "email", "homeaddr", "nowaddr"}) if (r.params.containsKey(f)) u.put(f, r.p(f));
			return e.ok("保存成功");
		});

		// uploads: stored under upload/<picname>, served back by that path
		e.onUser("upfile.php", "uppics", r -> {
			byte[] pic = r.files.get("pictures");
			String name = r.p("picname").isEmpty() ? r.p("pictures") : r.p("picname");
			if (pic == null || name.isEmpty() || name.contains("/")) return e.err(104, "图片上传失败");
			e.stored.put("upload/" + name, pic);
			return e.ok("上传成功", "data", "upload/" + name, "fileparth", "upload/");
		});

		// type lists (table "type" of data.json): the children of fid ("0": the top level)
		Engine.Action types = r -> e.page(e.find("type", "type", r.p("type"), "fid", r.p("fid").isEmpty() ? "0" : r.p("fid")));
		e.on("typeclass.php", "gettype", types);
		e.on("typeclass.php", "gettype2", types);
		// positions: [[category, [its positions]], ...] of type 3
		e.on("infos.php", "zhiwei", r -> {
			List<Object> out = new ArrayList<>();
			for (Rec c : e.find("type", "type", "3", "fid", "0")) out.add(Arrays.asList(c, e.find("type", "type", "3", "fid", c.get("code"))));
			return e.page(out);
		});
	}

	/** The user record without its private fields. */
	static Rec open(Rec u) {
		Rec o = new Rec();
		o.putAll(u);
		for (String f : PRIVATE) o.remove(f);
		return o;
	}
}
