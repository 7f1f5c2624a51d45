package school;

/*
 * The stand-in for the school's HTTP API (/APIS/V1/...): not the real server, just a small JDK HttpServer on
 * port 8000 of the address that the app's host names resolve to (stubs/hosts: 127.0.0.1). It is seeded from school.json beside it
 * and holds all data in memory; every answer is computed from that data and the request.
 * Success: {"message": ..., "result": {...}} (lists in result.rows, pages add a top-level "paginator").
 * Refusal: HTTP 200 with only {"message": reason}. No or unknown access_token cookie: 401. Unknown id or path: 404.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class SchoolServer {
	private static final Object LOCK = new Object();
	private static final Map<String, String> TOKENS = new HashMap<>(); // access_token -> parent id
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static HttpServer server;
	private static ExecutorService executor;
	private static JsonObject data;

	private SchoolServer() {
	}

	/** (Re)loads the seed from stubs/server/school.json (against user.dir) and serves on port 8000 of school-api.example's address. */
	public static synchronized void start() {
		stop();
		try {
			Path seed = Path.of(System.getProperty("user.dir"), "stubs", "server", "school.json");
			JsonObject fresh = JsonParser.parseString(Files.readString(seed, UTF_8)).getAsJsonObject();
			synchronized (LOCK) {
				data = fresh;
				TOKENS.clear();
			}
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("school-api.example"), 8000), 0);
			server.createContext("/", SchoolServer::handle);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "school-server");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(executor);
			server.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
		executor = null;
	}

	/** The live in-memory data (tests read it between requests to check the server's state). */
	public static JsonObject data() {
		synchronized (LOCK) {
			return data;
		}
	}

	public static void main(String[] a) {
		start();
	}

	/** Thrown to answer with just a message: 200 = refusal, 401 = not logged in, 404 = unknown. */
	private static final class Reply extends RuntimeException {
		final int code;

		Reply(int code, String message) {
			super(message, null, false, false);
			this.code = code;
		}
	}

	private static Reply refuse(String message) {
		return new Reply(200, message);
	}

	private static Reply notFound(String message) {
		return new Reply(404, message);
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			synchronized (LOCK) {
				body = route(ex).toString();
			}
		} catch (Reply r) {
			code = r.code;
			body = message(r.getMessage()).toString();
		} catch (RuntimeException e) {
			code = 500;
			body = message("服务器错误: " + e).toString();
		}
		byte[] bytes = body.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JsonObject route(HttpExchange ex) throws IOException {
		// Raw bytes of the request line arrive as ISO-8859-1 chars: turn them back into UTF-8, then percent-decode.
		String rawPath = new String(ex.getRequestURI().getRawPath().getBytes(ISO_8859_1), UTF_8);
		if (!rawPath.startsWith("/APIS/V1/")) throw notFound("接口不存在");
		List<String> p = new ArrayList<>();
		for (String s : rawPath.substring(9).split("/")) {
			if (!s.isEmpty()) p.add(URLDecoder.decode(s.replace("+", "%2B"), UTF_8));
		}
		Map<String, String> f = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) parseForm(new String(query.getBytes(ISO_8859_1), UTF_8), f);
		if ("POST".equals(ex.getRequestMethod())) parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), f);
		String m = ex.getRequestMethod();

		if (match(m, p, "POST login")) return login(f);
		if (match(m, p, "GET parent/student/list/*")) {
			JsonObject parent = find("parents", "real_name", p.get(3));
			if (parent == null) parent = find("parents", "username", p.get(3));
			if (parent == null) throw notFound("家长不存在");
			return children(parent);
		}
		if (match(m, p, "POST deposit/*")) return deposit(p.get(1), f);
		if (match(m, p, "GET update")) {
			JsonObject r = new JsonObject();
			r.add("version_code", data.get("version_code"));
			return ok("获取成功", r);
		}
		if (!known(m, p)) throw notFound("接口不存在");

		JsonObject parent = parent(ex);
		if (match(m, p, "POST logout")) {
			TOKENS.remove(token(ex));
			return ok("退出成功", new JsonObject());
		}
		if (match(m, p, "POST password/change")) {
			if (empty(f.get("new_password"))) throw refuse("新密码不能为空");
			if (!str(parent, "password").equals(f.get("old_password"))) throw refuse("原密码错误");
			parent.addProperty("password", f.get("new_password"));
			return ok("密码修改成功", new JsonObject());
		}
		if (match(m, p, "GET parent/student/list")) return children(parent);
		if (match(m, p, "GET homework/sign/list/paginator/*/*/*")) {
			String sid = str(child(parent, p.get(4)), "id");
			List<JsonObject> rows = newest(where("homework", "student_id", sid), "date");
			return page(rows, p.get(5), p.get(6), "id", "course", "content", "journal", "date", "sign_limit");
		}
		if (match(m, p, "POST homework/parent/sign/*/*")) {
			String sid = str(child(parent, p.get(3)), "id");
			JsonObject hw = byId("homework", p.get(4));
			if (hw == null || !str(hw, "student_id").equals(sid)) throw notFound("作业不存在");
			if (hw.get("signed").getAsBoolean()) throw refuse("该作业已签字");
			hw.addProperty("signed", true);
			return ok("签字成功", new JsonObject());
		}
		if (match(m, p, "GET teacher/course/list")) return rows("获取成功", all("courses"), "id", "name");
		if (match(m, p, "POST homework/teacher/update/*")) {
			JsonObject hw = byId("homework", p.get(3));
			if (hw == null) throw notFound("作业不存在");
			if (empty(f.get("content"))) throw refuse("内容不能为空");
			for (String k : new String[] {"content", "journal", "date", "sign_limit"}) {
				if (f.containsKey(k)) hw.addProperty(k, f.get(k));
			}
			return ok("修改成功", new JsonObject());
		}
		if (match(m, p, "GET student/exam/list/*")) {
			String sid = str(child(parent, p.get(3)), "id");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject exam : all("exams")) {
				if (scores(sid, str(exam, "id")).isEmpty()) continue;
				JsonObject r = new JsonObject();
				r.add("exam_id", exam.get("id"));
				r.add("exam_name", exam.get("name"));
				r.add("exam_time", exam.get("exam_time"));
				rows.add(r);
			}
			return rows("获取成功", rows);
		}
		if (match(m, p, "GET student/score/list/*/*")) {
			String sid = str(child(parent, p.get(3)), "id");
			if (byId("exams", p.get(4)) == null) throw notFound("考试不存在");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject s : scores(sid, p.get(4))) {
				JsonObject course = byId("courses", str(s, "course_id"));
				JsonObject r = new JsonObject();
				r.addProperty("course_name", course == null ? "" : str(course, "name"));
				r.add("score", s.get("score"));
				rows.add(r);
			}
			return rows("获取成功", rows);
		}
		if (match(m, p, "GET noticelist/paginator/*/*")) {
			String q = f.getOrDefault("q", "");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject n : all("notices")) if (str(n, "title").contains(q)) rows.add(n);
			return page(newest(rows, "post_time"), p.get(2), p.get(3), "id", "title", "post_time");
		}
		if (match(m, p, "GET notice/*")) {
			JsonObject n = byId("notices", p.get(1));
			if (n == null) throw notFound("公告不存在");
			return ok("获取成功", pick(n, "id", "title", "post_time", "content"));
		}
		if (match(m, p, "GET message/list/paginator/*/*")) {
			List<JsonObject> rows = newest(where("messages", "parent_id", str(parent, "id")), "post_time");
			return page(rows, p.get(3), p.get(4), "id", "sender", "receiver", "student", "content", "status",
					"post_time");
		}
		if (match(m, p, "POST message/reply/*")) {
			JsonObject msg = byId("messages", p.get(2));
			if (msg == null || !str(msg, "parent_id").equals(str(parent, "id"))) throw notFound("留言不存在");
			if (empty(f.get("content"))) throw refuse("内容不能为空");
			msg.addProperty("reply", f.get("content"));
			msg.addProperty("status", "1");
			return ok("回复成功", new JsonObject());
		}
		// POST message/add (the only route left that known() accepts)
		JsonObject student = child(parent, f.getOrDefault("student_id", ""));
		if (empty(f.get("content"))) throw refuse("内容不能为空");
		JsonObject teacher = byId("teachers", str(student, "teacher_id"));
		long id = 0;
		for (JsonObject msg : all("messages")) id = Math.max(id, msg.get("id").getAsLong());
		JsonObject msg = new JsonObject();
		msg.addProperty("id", id + 1);
		msg.add("parent_id", parent.get("id"));
		msg.add("sender", person(parent.get("id"), parent.get("real_name")));
		msg.add("receiver", teacher == null ? new JsonObject() : pick(teacher, "id", "name"));
		msg.add("student", pick(student, "id", "name"));
		msg.addProperty("content", f.get("content"));
		msg.addProperty("status", "2");
		msg.addProperty("post_time", LocalDateTime.now().format(TIME));
		data.getAsJsonArray("messages").add(msg);
		return ok("发送成功", new JsonObject());
	}

	private static final String[] LOGGED_IN = {"POST logout", "POST password/change", "GET parent/student/list",
			"GET homework/sign/list/paginator/*/*/*", "POST homework/parent/sign/*/*", "GET teacher/course/list",
			"POST homework/teacher/update/*", "GET student/exam/list/*", "GET student/score/list/*/*",
			"GET noticelist/paginator/*/*", "GET notice/*", "GET message/list/paginator/*/*", "POST message/reply/*",
			"POST message/add"};

	private static boolean known(String method, List<String> p) {
		for (String pattern : LOGGED_IN) if (match(method, p, pattern)) return true;
		return false;
	}

	/** pattern = "METHOD seg/seg/*": same method, same number of segments, "*" matches any segment. */
	private static boolean match(String method, List<String> p, String pattern) {
		String[] mp = pattern.split(" ");
		String[] segs = mp[1].split("/");
		if (!mp[0].equals(method) || segs.length != p.size()) return false;
		for (int i = 0; i < segs.length; i++) if (!segs[i].equals("*") && !segs[i].equals(p.get(i))) return false;
		return true;
	}

	private static JsonObject login(Map<String, String> f) {
		String user = f.get("username"), password = f.get("password");
		if (empty(user) || empty(password)) throw refuse("用户名和密码不能为空");
		JsonObject parent = find("parents", "username", user);
		if (parent == null || !str(parent, "password").equals(password)) throw refuse("用户名或密码错误");
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) token.append(String.format("%02x", b));
		TOKENS.put(token.toString(), str(parent, "id"));
		JsonObject r = new JsonObject();
		r.addProperty("access_token", token.toString());
		r.add("real_name", parent.get("real_name"));
		return ok("登录成功", r);
	}

	private static JsonObject deposit(String studentId, Map<String, String> f) {
		JsonObject student = byId("students", studentId);
		if (student == null) throw notFound("学生不存在");
		JsonObject card = null;
		for (JsonObject c : all("cards")) {
			if (str(c, "no").equals(f.get("no")) && str(c, "password").equals(f.get("password"))) card = c;
		}
		if (card == null) throw refuse("充值卡号或密码错误");
		if (card.get("used").getAsBoolean()) throw refuse("该充值卡已使用");
		card.addProperty("used", true);
		student.addProperty("balance", student.get("balance").getAsBigDecimal().add(card.get("amount").getAsBigDecimal()));
		JsonObject r = new JsonObject();
		r.add("balance", student.get("balance"));
		return ok("充值成功", r);
	}

	/** The parent behind the request's access_token cookie, else 401. */
	private static JsonObject parent(HttpExchange ex) {
		String token = token(ex);
		if (token == null) throw new Reply(401, "请先登录");
		return byId("parents", TOKENS.get(token));
	}

	/** The request's known access_token (among its cookies), or null. */
	private static String token(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("access_token") && TOKENS.containsKey(kv[1])) return kv[1];
			}
		}
		return null;
	}

	/** The student with that id if they are this parent's child, else 404. */
	private static JsonObject child(JsonObject parent, String studentId) {
		JsonObject s = byId("students", studentId);
		if (s == null || !str(s, "parent_id").equals(str(parent, "id"))) throw notFound("学生不存在");
		return s;
	}

	private static JsonObject children(JsonObject parent) {
		return rows("获取成功", where("students", "parent_id", str(parent, "id")), "id", "name");
	}

	private static List<JsonObject> scores(String studentId, String examId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : where("scores", "student_id", studentId)) if (str(s, "exam_id").equals(examId)) list.add(s);
		return list;
	}

	private static JsonObject page(List<JsonObject> items, String size, String page, String... fields) {
		int n, k;
		try {
			n = Integer.parseInt(size);
			k = Integer.parseInt(page);
		} catch (NumberFormatException e) {
			throw notFound("页码错误");
		}
		if (n < 1 || k < 1) throw notFound("页码错误");
		List<JsonObject> rows = items.subList(Math.min(items.size(), (k - 1) * n), Math.min(items.size(), k * n));
		JsonObject out = rows("获取成功", rows, fields);
		JsonObject paginator = new JsonObject();
		paginator.addProperty("pages_count", (items.size() + n - 1) / n);
		out.add("paginator", paginator);
		return out;
	}

	private static JsonObject rows(String message, List<JsonObject> items, String... fields) {
		JsonArray rows = new JsonArray();
		for (JsonObject o : items) rows.add(fields.length == 0 ? o : pick(o, fields));
		JsonObject r = new JsonObject();
		r.add("rows", rows);
		return ok(message, r);
	}

	private static List<JsonObject> newest(List<JsonObject> items, String dateField) {
		items.sort(Comparator.comparing((JsonObject o) -> str(o, dateField))
				.thenComparing(o -> o.get("id").getAsLong()).reversed());
		return items;
	}

	private static JsonObject pick(JsonObject o, String... fields) {
		JsonObject r = new JsonObject();
		for (String k : fields) if (o.has(k)) r.add(k, o.get(k).deepCopy());
		return r;
	}

	private static JsonObject person(JsonElement id, JsonElement name) {
		JsonObject r = new JsonObject();
		r.add("id", id);
		r.add("name", name);
		return r;
	}

	private static List<JsonObject> all(String table) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(table)) list.add(e.getAsJsonObject());
		return list;
	}

	private static List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : all(table)) if (o.has(field) && str(o, field).equals(value)) list.add(o);
		return list;
	}

	private static JsonObject find(String table, String field, String value) {
		List<JsonObject> list = where(table, field, value);
		return list.isEmpty() ? null : list.get(0);
	}

	private static JsonObject byId(String table, String id) {
		return find(table, "id", id);
	}

	private static String str(JsonObject o, String field) {
		return o.get(field).getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JsonObject message(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		return o;
	}

	private static JsonObject ok(String message, JsonObject result) {
		JsonObject o = message(message);
		o.add("result", result);
		return o;
	}

	private static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
	}
}
