// A working replacement of the app's HTTP server: the engine that its actions run on.
//
// Records are kept in memory per table (a record is a Map of field -> value); save / find / list /
// detail / delete / count work on them, ok / err / page make the JSON envelope that the app parses
// ({"errcode":0,"errmsg":<data or text>, ...extra fields}). Every top-level array of data.json is
// a table loaded at start (reference data that no screen creates); its other values are in conf.
// The files of upload/ beside data.json are served as uploads of that path.
//
// Adding actions: write a class beside this file, e.g.
//     final class Wish {
//         static void register(Engine e) {
//             e.on("infos.php", "wishlist", r -> e.list("wish", r, "types"));     // anyone
//             e.onUser("infos.php", "addwish", r -> {                              // logged in: r.user
//                 e.save("wish", r.fields("title", "content").put1("code", r.user.get("code")));
//                 return e.ok("发布成功"); });
//         }
//     }
// and add its line `Wish.register(this);` to the constructor below. r.p("x") reads a form field
// ("" when missing), r.files holds uploaded files by field name. A handler returns the envelope
// (a Map, turned into JSON).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.example.hakulamatata.manager.MD5Encoder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public class Engine {

	public interface Action { Map<String, Object> run(Req r) throws Exception; }

	/** One request: its form fields, uploaded files and, for onUser actions, the logged-in user. */
	public static class Req {
		public final Map<String, String> params;
		public final Map<String, byte[]> files;
		public Rec user;
		Req(Map<String, String> params, Map<String, byte[]> files) { this.params = params; this.files = files; }
		public String p(String key) { String v = params.get(key); return v == null ? "" : v; }
		/** A new record of the named fields as sent. */
		public Rec fields(String... keys) { Rec r = new Rec(); for (String k : keys) r.put(k, p(k)); return r; }
	}

	/** A record or an envelope. */
	public static class Rec extends LinkedHashMap<String, Object> {
		public Rec put1(String key, Object value) { put(key, value); return this; }
		public String s(String key) { Object v = get(key); return v == null ? "" : String.valueOf(v); }
	}

	final Map<String, Action> actions = new HashMap<>();
	final Set<String> needLogin = new HashSet<>();
	final Map<String, List<Rec>> tables = new HashMap<>();
	/** Stored uploads, by path (no leading '/'). */
	public final Map<String, byte[]> stored = new java.util.concurrent.ConcurrentHashMap<>();
	public final Map<String, Object> conf = new HashMap<>();
	private int seq = 1000;

	Engine(File data) throws Exception {
		if (data.exists()) {
			Map<String, Object> all = new Gson().fromJson(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8),
					new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
			for (Map.Entry<String, Object> en : all.entrySet()) {
				if (!(en.getValue() instanceof List)) { conf.put(en.getKey(), en.getValue()); continue; }
				for (Object o : (List<?>) en.getValue()) { Rec r = new Rec(); r.putAll((Map<String, Object>) o); table(en.getKey()).add(r); }
			}
		}
		File[] art = new File(data.getAbsoluteFile().getParentFile(), "upload").listFiles();   // pictures that data.json names
		if (art != null) for (File f : art) stored.put("upload/" + f.getName(), Files.readAllBytes(f.toPath()));
		Account.register(this);
		Start.register(this);
		ResumeActions.register(this);
		WishFitnessActions.register(this);
		Workplace.register(this);
		Welfare.register(this);
		Mine.register(this);
		TogetherActions.register(this);
		Salary.register(this);
		Discovery.register(this); // last: it extends myfriend.php addfriend of the classes before it
	}

	public void on(String file, String action, Action a) { actions.put(file + " " + action, a); }
	public void onUser(String file, String action, Action a) { on(file, action, a); needLogin.add(file + " " + action); }

	// ---- tables
	public synchronized String next() { return String.valueOf(++seq); }
	public List<Rec> table(String t) { List<Rec> l = tables.get(t); if (l == null) tables.put(t, l = new ArrayList<>()); return l; }
	/** Stores rec: merged into the record of the same "ids", else added with a new "ids" and "addtime". */
	public Rec save(String t, Rec rec) {
		Rec old = rec.containsKey("ids") ? detail(t, "ids", rec.get("ids")) : null;
		if (old != null) { old.putAll(rec); return old; }
		if (!rec.containsKey("ids")) rec.put("ids", next());
		rec.putIfAbsent("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		table(t).add(rec);
		return rec;
	}
	/** Records whose fields equal the given values (pairs field, value), in the order saved. */
	public synchronized List<Rec> find(String t, Object... fieldValues) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : table(t)) {
			boolean m = true;
			for (int i = 0; i < fieldValues.length; i += 2) m &= String.valueOf(fieldValues[i + 1]).equals(r.s((String) fieldValues[i]));
			if (m) out.add(r);
		}
		return out;
	}
	/** The envelope of one page (fields page, 1-based, and pnum) of t's records, newest first,
	 *  filtered by each named field that the request sends non-empty. */
	public Rec list(String t, Req r, String... fields) {
		List<Object> fv = new ArrayList<>();
		for (String f : fields) if (!r.p(f).isEmpty()) { fv.add(f); fv.add(r.p(f)); }
		List<Rec> all = find(t, fv.toArray());
		Collections.reverse(all);
		return page(paged(all, r));
	}
	public <T> List<T> paged(List<T> all, Req r) {
		int page = Math.max(1, num(r.p("page"), 1)), pnum = Math.max(1, num(r.p("pnum"), 10));
		int from = Math.min(all.size(), (page - 1) * pnum);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pnum)));
	}
	public Rec detail(String t, String field, Object value) { List<Rec> l = find(t, field, value); return l.isEmpty() ? null : l.get(0); }
	public int delete(String t, String field, Object value) { List<Rec> l = find(t, field, value); table(t).removeAll(l); return l.size(); }
	public int count(String t, Object... fieldValues) { return find(t, fieldValues).size(); }

	// ---- envelope
	public Rec ok(Object errmsg, Object... extra) {
		Rec r = new Rec().put1("errcode", 0).put1("errmsg", errmsg);
		for (int i = 0; i < extra.length; i += 2) r.put((String) extra[i], extra[i + 1]);
		return r;
	}
	public Rec err(int errcode, String errmsg) { return new Rec().put1("errcode", errcode).put1("errmsg", errmsg); }
	/** ok(rows) or, when there are none, errcode 100 (no more data) as the app's lists expect. */
	public Rec page(List<?> rows, Object... extra) { return rows.isEmpty() ? err(100, "没有更多数据") : ok(rows, extra); }

	public static int num(String s, int dflt) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; } }
	public static void log(String line) { System.out.println("[server] " + line); }

	/** appsec as MD5Encoder makes it from appid (left 8 digits of appid plus a phrase, hashed). */
	static boolean signed(Req r) {
		return r.p("appid").matches("\\d{8,18}") && r.p("appsec").equals(MD5Encoder.getEncoder().encode(Long.parseLong(r.p("appid"))));
	}

	/** Answers one POST to file (e.g. "user.php"): checks appsec against appid, the token for onUser actions, runs the action. */
	synchronized String handle(String file, Map<String, String> params, Map<String, byte[]> files) {
		Req r = new Req(params, files);
		String key = file + " " + r.p("action");
		Map<String, Object> out;
		try {
			Action a = actions.get(key);
			if (!signed(r)) out = err(404, "非法请求");
			else if (a == null) { log("no action " + key); out = err(404, "接口不存在"); }
			else if (needLogin.contains(key) && (r.p("token").isEmpty() || (r.user = detail("user", "token", r.p("token"))) == null))
				out = err(404, "请先登录");
			else out = a.run(r);
		} catch (Exception e) {
			e.printStackTrace();
			out = err(102, "操作失败");
		}
		return new Gson().toJson(out);
	}
}
