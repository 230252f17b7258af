// A working replacement of the app's server: the start picture, the app's download address and
// the valuation registration (the rest of the account actions are in Account.java).
package stubserver;

final class Start {

	static void register(Engine e) {
		// the start picture and the download address of a newer version: set in data.json when there is one
		e.on("myfriend.php", "getpics", r -> e.conf.containsKey("picurl") ? e.ok("", "picurl", e.conf.get("picurl")) : e.err(100, "没有广告"));
		e.on("myfriend.php", "geturl", r -> e.ok("", "downurl", e.conf.containsKey("downurl") ? e.conf.get("downurl") : ""));
		// the first profile of a user who registers with a valuation: real name, picture, company, industry, duty, salary
		e.onUser("yqmine.php", "regnew", r -> {
			if (r.p("username").isEmpty() || r.p("companyname").isEmpty() || r.p("duty").isEmpty()) return e.err(101, "请填写完整信息");
			r.user.putAll(r.fields("headpic", "industry", "companyname", "duty", "money"));
			r.user.put("realname", r.p("username"));
			r.user.put("step", "0");
			return e.ok("保存成功");
		});
	}
}
