// Stand-in for the school's server, written for this project's tests and start: in-memory data on 127.0.0.1.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SchoolServer {
	public static final String TIMEOUT = "登录超时，请重新登录";
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	// 种子数据
	public static class Student { public String student_id, student_name, photo_url; }
	public static class ClassRoom { public String class_id, class_name, headmaster_id; public int chat_count; public List<Student> students = new ArrayList<>(); }
	public static class School { public String school_id, school_name; public boolean hasAttendanceMachine; public List<ClassRoom> classes = new ArrayList<>(); }
	public static class User { public String user_id, user_name, user_role, phone, password, photo_url, default_school_id, default_class_id; public List<String> school_ids = new ArrayList<>(); }
	public static class Comment { public String comment_queue_id, user_id, user_name, comment_content, reply_to_comment_queue_id, time; }
	public static class Zan { public String user_id, time; }
	public static class Message { public String message_id, author_id, content; public List<String> pics = new ArrayList<>(); public int zan_num, share_num; public List<Comment> comments = new ArrayList<>(); public List<Zan> zans = new ArrayList<>(); }
	static class Seed { List<School> schools; List<User> users; List<Message> messages; List<JsonObject> knowledge; JsonArray common_comments; }

	// 存下的数据
	public static class Record { public String attend_id, student_id, class_id, date, sign_time, sign_type, device_type; }
	public static class Album { public String album_id, user_id, class_id, album_name, album_desc, browse; }
	public static class Summary { public String user_id, school_id, class_id, range, message_id, message; public List<String> student_ids = new ArrayList<>(); }
	public static class Upload { public String user_id, album_id, class_id, filename; public long size; }

	/** 业务错误，变成 status false 的回答 */
	static class Fail extends RuntimeException {
		final int num;
		Fail(int num, String msg) { super(msg); this.num = num; }
	}

	interface Api { Object call(User u, Map<String, String> p); }

	private final Seed seed;
	private final Map<String, School> schoolOfClass = new HashMap<>();
	private final Map<String, ClassRoom> classById = new HashMap<>();
	private final Map<String, ClassRoom> classOfStudent = new HashMap<>();
	private final Map<String, Student> studentById = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Api> apis = new HashMap<>();
	private final List<Record> records = new ArrayList<>();
	private final List<Album> albums = new ArrayList<>();
	private final List<Summary> summaries = new ArrayList<>();
	private final List<Upload> uploads = new ArrayList<>();
	private final List<String> pictures = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;
	private HttpServer server;
	private final Path photos;

	private SchoolServer(HttpServer server) throws IOException {
		this.server = server;
		String path = System.getProperty("stub.seed", "stubs/server/seed.json");
		photos = Paths.get(path).resolveSibling("photos");
		// 种子里的 "{stub}/" 换成本服务器的地址
		seed = GSON.fromJson(Files.readString(Paths.get(path), UTF_8).replace("{stub}/", baseUrl()), Seed.class);
		for (School s : seed.schools) {
			for (ClassRoom c : s.classes) {
				schoolOfClass.put(c.class_id, s);
				classById.put(c.class_id, c);
				for (Student st : c.students) {
					classOfStudent.put(st.student_id, c);
					studentById.put(st.student_id, st);
				}
			}
		}
		for (Message m : seed.messages) {
			for (Comment c : m.comments) {
				nextId = Math.max(nextId, Integer.parseInt(c.comment_queue_id) + 1);
			}
		}
		// 不需要 token 的接口传入的用户为 null
		apis.put("login", (u, p) -> login(p));
		apis.put("getcode", (u, p) -> getcode(p));
		apis.put("forgetPassword", (u, p) -> forgetPassword(p));
		apis.put("logout", (u, p) -> { tokens.remove(p.get("token")); return null; });
		apis.put("chatCount", (u, p) -> Map.of("count", cls(u, p.get("class_id")).chat_count));
		apis.put("editInfo", this::editInfo);
		apis.put("userInfo", (u, p) -> userJson(user(p.get("target_id"))));
		apis.put("newablum", this::newAlbum);
		apis.put("know_send", this::knowSend);
		apis.put("knowledge", (u, p) -> Map.of("know_info", seed.knowledge));
		apis.put("dianmingStudentList", (u, p) -> classDay(u, p, false));
		apis.put("dianmingAttendList", (u, p) -> classDay(u, p, true));
		apis.put("sign_list", (u, p) -> classDay(u, p, false));
		apis.put("attendAdd", this::attendAdd);
		apis.put("attendEdit", this::attendEdit);
		apis.put("attendDel", this::attendDel);
		apis.put("sign", this::sign);
		apis.put("signdetail", this::signDetail);
		apis.put("dianmingMonth", this::month);
		apis.put("messageDetail", this::messageDetail);
		apis.put("zan", this::zan);
		apis.put("comment", this::comment);
		apis.put("messageDel", this::messageDel);
		apis.put("messageComment", this::messageComment);
		apis.put("messageZan", this::messageZan);
		apis.put("commonComments", (u, p) -> seed.common_comments);
		apis.put("uploadPhoto", this::uploadPhoto);
	}

	public static SchoolServer start(int port) throws IOException {
		SchoolServer s = new SchoolServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int port() { return server.getAddress().getPort(); }

	public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

	public void stop() { server.stop(0); }

	public static void main(String[] args) throws IOException {
		SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[stub] school server at " + s.baseUrl());
	}

	// 测试读取存下的数据
	public synchronized List<Record> records() { return new ArrayList<>(records); }
	public synchronized List<Album> albums() { return new ArrayList<>(albums); }
	public synchronized List<Summary> summaries() { return new ArrayList<>(summaries); }
	public synchronized List<Upload> uploads() { return new ArrayList<>(uploads); }
	public synchronized List<String> pictures() { return new ArrayList<>(pictures); }
	public synchronized String lastCode(String phone) { return codes.get(phone); }
	public synchronized String tokenUser(String token) { return tokens.get(token); }
	public synchronized User userByPhone(String phone) {
		return seed.users.stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
	}
	public synchronized Message message(String id) {
		return seed.messages.stream().filter(m -> m.message_id.equals(id)).findFirst().orElse(null);
	}
	public List<JsonObject> knowledge() { return seed.knowledge; }

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		if (picture(ex)) return;
		String name = ex.getRequestURI().getPath().substring(1);
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type, p);
		} else {
			parse(new String(body, UTF_8), p);
		}
		Api api = apis.get(name);
		JsonObject out;
		if (api == null) {
			out = answer(false, 404, "没有这个接口: " + name, null);
		} else {
			try {
				boolean open = name.equals("login") || name.equals("getcode") || name.equals("forgetPassword");
				User u = open ? null : auth(p);
				out = !open && u == null ? answer(false, -1, TIMEOUT, null) : answer(true, 0, "", api.call(u, p));
			} catch (Fail f) {
				out = answer(false, f.num, f.getMessage(), null);
			} catch (RuntimeException e) {
				out = answer(false, 1, "参数有误: " + e, null);
			}
		}
		byte[] bytes = GSON.toJson(out).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(api == null ? 404 : 200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** 图片服务器的签名密钥，同 ConstantValue.IMAGE_KEY */
	static final String IMAGE_KEY = "teacher-image-key";
	private static final Pattern PHOTO = Pattern.compile("/photo/([\\w.-]+)");
	/**
	 * Only the width-x-height plus smart form is matched here. Thumbor itself also takes options
	 * such as fit-in, trim or filters between the signature and the image address. Such URLs match
	 * neither pattern, so picture returns false, and the request goes on to the JSON API handler
	 * as an unknown interface name, which gets a 404 JSON answer.
	 */
	private static final Pattern THUMBOR = Pattern.compile("/([\\w=-]+)/(\\d+x\\d+/smart/https?://[^/]+(/photo/[\\w.-]+))");

	/**
	 * 图片：/photo/名字（photos 目录里的文件），和 ThumborUtil 的 /签名/宽x高/smart/图片地址（签名是 IMAGE_KEY
	 * 对签名后路径的 HMAC-SHA1，base64url，与图片服务器的校验相同）；原图照发，签名不对或没有这张图答 404
	 */
	private boolean picture(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Matcher t = THUMBOR.matcher(path);
		boolean thumbor = t.matches();
		if (!thumbor && !PHOTO.matcher(path).matches()) return false;
		pictures.add(path);
		if (thumbor) path = t.group(1).equals(sign(t.group(2))) ? t.group(3) : ""; // 签名不对就没有图
		Matcher m = PHOTO.matcher(path);
		// Thumbor fetches the source picture from the address in the path and crops it to the
		// asked width and height. Here the host and the size only enter the signature. The bytes
		// are read unchanged from the photos directory next to the seed file, whatever host the
		// address names.
		Path file = m.matches() ? photos.resolve(m.group(1)) : null;
		byte[] bytes = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
		ex.getResponseHeaders().set("Content-Type", "image/jpeg");
		ex.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
		return true;
	}

	private static String sign(String path) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(IMAGE_KEY.getBytes(UTF_8), "HmacSHA1"));
			return Base64.getUrlEncoder().encodeToString(mac.doFinal(path.getBytes(UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject answer(boolean ok, int num, String msg, Object result) {
		JsonObject o = new JsonObject();
		o.addProperty("status", ok);
		o.addProperty("error_num", num);
		o.addProperty("error_msg", msg);
		if (result != null) {
			o.add("result", GSON.toJsonTree(result));
		}
		return o;
	}

	/** k=v&k=v；一个已有的非空值不被空值覆盖（token 可能出现两次） */
	static void parse(String q, Map<String, String> p) {
		if (q == null || q.isEmpty()) return;
		for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			String k = dec(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : dec(pair.substring(i + 1));
			String old = p.get(k);
			if (old == null || old.isEmpty()) p.put(k, v);
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

	/** 文本字段放进 p；文件字段放文件名，另放 name#size 为字节数 */
	static void multipart(byte[] body, String type, Map<String, String> p) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8);
			String data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher n = NAME.matcher(head), f = FILE.matcher(head);
			if (!n.find()) continue;
			if (f.find()) {
				p.put(n.group(1), f.group(1));
				p.put(n.group(1) + "#size", String.valueOf(data.length()));
			} else {
				p.putIfAbsent(n.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	/** token 对应的用户；给了 user_id 时必须是同一个人 */
	private User auth(Map<String, String> p) {
		String id = tokens.get(p.getOrDefault("token", ""));
		String uid = p.get("user_id");
		if (id == null || (uid != null && !uid.isEmpty() && !uid.equals(id))) return null;
		return user(id);
	}

	// ---------------------------------------------------------------- 查找

	private User user(String id) {
		return seed.users.stream().filter(x -> x.user_id.equals(id)).findFirst().orElseThrow(() -> new Fail(1, "用户不存在"));
	}

	private ClassRoom cls(User u, String classId) {
		School s = schoolOfClass.get(classId);
		if (s == null || !u.school_ids.contains(s.school_id)) throw new Fail(2, "班级不存在或无权访问");
		return classById.get(classId);
	}

	private ClassRoom classOf(User u, String studentId) {
		ClassRoom c = classOfStudent.get(studentId);
		if (c == null || !u.school_ids.contains(schoolOfClass.get(c.class_id).school_id)) throw new Fail(2, "学生不存在或无权访问");
		return c;
	}

	private Message msg(Map<String, String> p) {
		Message m = message(p.get("message_id"));
		if (m == null) throw new Fail(1, "消息不存在");
		return m;
	}

	private static String need(Map<String, String> p, String key, String msg) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) throw new Fail(1, msg);
		return v.trim();
	}

	private static String signType(Map<String, String> p) {
		String t = p.getOrDefault("sign_type", "");
		if (!t.equals("1") && !t.equals("2")) throw new Fail(1, "签到类型有误");
		return t;
	}

	/** 一个学生的记录，日期以 prefix 开头，按日期和时间排序 */
	private List<Record> recordsOf(String studentId, String prefix) {
		List<Record> list = new ArrayList<>();
		for (Record r : records) {
			if (r.student_id.equals(studentId) && r.date.startsWith(prefix)) list.add(r);
		}
		list.sort(Comparator.comparing(r -> r.date + " " + r.sign_time));
		return list;
	}

	private Record add(String studentId, ZonedDateTime at, String signType) {
		Record r = new Record();
		r.attend_id = String.valueOf(nextId++);
		r.student_id = studentId;
		r.class_id = classOfStudent.get(studentId).class_id;
		r.date = at.toLocalDate().toString();
		r.sign_time = at.format(HM);
		r.sign_type = signType;
		r.device_type = "4";
		records.add(r);
		return r;
	}

	private static ZonedDateTime epoch(String seconds) {
		return Instant.ofEpochSecond(Long.parseLong(seconds.trim())).atZone(ZoneId.systemDefault());
	}

	private static Map<String, Object> userJson(User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("user_id", u.user_id);
		m.put("user_name", u.user_name);
		m.put("photo_url", u.photo_url);
		m.put("user_login_mobile", u.phone);
		return m;
	}

	private static Map<String, Object> studentJson(Student s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("student_id", s.student_id);
		m.put("student_name", s.student_name);
		m.put("photo_url", s.photo_url);
		return m;
	}

	// ---------------------------------------------------------------- 账号

	private Object login(Map<String, String> p) {
		User u = userByPhone(p.getOrDefault("username", ""));
		if (u == null || !u.password.equalsIgnoreCase(p.getOrDefault("password", ""))) throw new Fail(1, "用户名或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.user_id);
		Map<String, Object> r = userJson(u);
		r.put("token", token);
		r.put("user_role", u.user_role);
		ClassRoom dc = classById.get(u.default_class_id);
		School ds = schoolOfClass.get(dc.class_id);
		Map<String, Object> def = new LinkedHashMap<>();
		def.put("default_class_id", dc.class_id);
		def.put("default_school_id", ds.school_id);
		def.put("default_class_name", dc.class_name);
		def.put("default_school_name", ds.school_name);
		def.put("headmaster_id", dc.headmaster_id);
		r.put("default_info", def);
		List<Object> schools = new ArrayList<>();
		for (School s : seed.schools) {
			if (!u.school_ids.contains(s.school_id)) continue;
			List<Object> classes = new ArrayList<>();
			for (ClassRoom c : s.classes) {
				classes.add(Map.of("class_id", c.class_id, "class_name", c.class_name, "headmaster_id", c.headmaster_id));
			}
			schools.add(Map.of("school_id", s.school_id, "school_name", s.school_name,
					"hasAttendanceMachine", s.hasAttendanceMachine, "class_info", classes));
		}
		r.put("school_info", schools);
		return r;
	}

	private Object getcode(Map<String, String> p) {
		String phone = p.getOrDefault("username", "");
		if (userByPhone(phone) == null) throw new Fail(1, "您的手机未注册！");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[stub] code for " + phone + ": " + code);
		return null;
	}

	private Object forgetPassword(Map<String, String> p) {
		String phone = p.getOrDefault("username", "");
		String code = codes.get(phone);
		if (code == null || !code.equals(p.get("captcha"))) throw new Fail(1, "输入的验证码有误，请重新输入！");
		userByPhone(phone).password = need(p, "new_password", "新密码不能为空").toLowerCase();
		codes.remove(phone);
		return null;
	}

	private Object editInfo(User u, Map<String, String> p) {
		u.user_name = need(p, "user_name", "姓名不能为空");
		return null;
	}

	// ---------------------------------------------------------------- 相册、知识

	private Object newAlbum(User u, Map<String, String> p) {
		Album a = new Album();
		a.class_id = cls(u, p.get("class_id")).class_id;
		a.album_name = need(p, "album_name", "相册名称不能为空");
		a.album_id = String.valueOf(nextId++);
		a.user_id = u.user_id;
		a.album_desc = p.getOrDefault("album_desc", "");
		a.browse = p.getOrDefault("browse", "1");
		albums.add(a);
		return Map.of("album_id", a.album_id);
	}

	private Object uploadPhoto(User u, Map<String, String> p) {
		Upload up = new Upload();
		up.class_id = cls(u, p.get("class_id")).class_id;
		if (p.get("photo#size") == null) throw new Fail(1, "请选择照片");
		up.user_id = u.user_id;
		up.album_id = p.getOrDefault("album_id", "");
		up.filename = p.get("photo");
		up.size = Long.parseLong(p.get("photo#size"));
		uploads.add(up);
		return null;
	}

	/** range 1 全校，2 全班，3 选中的学生 */
	private Object knowSend(User u, Map<String, String> p) {
		Summary s = new Summary();
		s.range = p.getOrDefault("range", "");
		s.message = need(p, "message", "内容不能为空");
		if (s.message.length() > 180) throw new Fail(1, "概要内容不能超过180个字");
		if (s.range.equals("1")) {
			if (!u.school_ids.contains(p.get("school_id"))) throw new Fail(2, "学校不存在或无权访问");
		} else if (s.range.equals("2")) {
			cls(u, p.get("class_id"));
		} else if (s.range.equals("3")) {
			for (String id : need(p, "student_id", "请选择学生").split(",")) {
				classOf(u, id.trim());
				s.student_ids.add(id.trim());
			}
		} else {
			throw new Fail(1, "发送范围有误");
		}
		s.user_id = u.user_id;
		s.school_id = p.getOrDefault("school_id", "");
		s.class_id = p.getOrDefault("class_id", "");
		s.message_id = p.getOrDefault("message_id", "");
		summaries.add(s);
		return null;
	}

	// ---------------------------------------------------------------- 考勤（点名和签到同一份记录）

	/** 班级某天每个学生的记录；full 时 sign_type、device_type 为数字并带 attend_id */
	private Object classDay(User u, Map<String, String> p, boolean full) {
		ClassRoom c = cls(u, p.get("class_id"));
		String date = LocalDate.parse(need(p, "date", "日期不能为空")).toString();
		List<Object> list = new ArrayList<>();
		for (Student s : c.students) {
			List<Object> attend = new ArrayList<>();
			for (Record r : recordsOf(s.student_id, date)) {
				Map<String, Object> a = new LinkedHashMap<>();
				a.put("sign_type", full ? (Object) Integer.parseInt(r.sign_type) : r.sign_type);
				a.put("device_type", full ? (Object) Integer.parseInt(r.device_type) : r.device_type);
				a.put("sign_time", r.sign_time);
				if (full) a.put("attend_id", r.attend_id);
				attend.add(a);
			}
			Map<String, Object> m = studentJson(s);
			m.put("attend_list", attend);
			list.add(m);
		}
		return list;
	}

	/** attend_infos: "学生id_秒,学生id_秒" */
	private Object attendAdd(User u, Map<String, String> p) {
		ClassRoom c = cls(u, p.get("class_id"));
		String type = signType(p);
		List<Map.Entry<String, ZonedDateTime>> pairs = new ArrayList<>();
		for (String info : need(p, "attend_infos", "请选择学生").split(",")) {
			int i = info.lastIndexOf('_');
			String sid = i < 0 ? info : info.substring(0, i).trim();
			if (i < 0 || classOfStudent.get(sid) != c) throw new Fail(1, "学生不在该班级: " + info);
			pairs.add(Map.entry(sid, epoch(info.substring(i + 1))));
		}
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, ZonedDateTime> pair : pairs) {
			ids.add(add(pair.getKey(), pair.getValue(), type).attend_id);
		}
		return Map.of("msg", "点名成功", "attend_ids", ids);
	}

	private Object attendEdit(User u, Map<String, String> p) {
		Record r = records.stream().filter(x -> x.attend_id.equals(p.get("attend_id"))).findFirst()
				.orElseThrow(() -> new Fail(1, "记录不存在"));
		classOf(u, r.student_id);
		ZonedDateTime at = epoch(need(p, "timestamp", "时间不能为空"));
		r.date = at.toLocalDate().toString();
		r.sign_time = at.format(HM);
		return null;
	}

	private Object attendDel(User u, Map<String, String> p) {
		String sid = p.getOrDefault("student_id", "");
		classOf(u, sid);
		String date = LocalDate.parse(need(p, "date", "日期不能为空")).toString();
		records.removeIf(r -> r.student_id.equals(sid) && r.date.equals(date));
		return null;
	}

	/** 按给的日期记一条，时间取现在（过去的日期就是补签） */
	private Object sign(User u, Map<String, String> p) {
		String type = signType(p);
		String sid = p.getOrDefault("student_id", "");
		ClassRoom c = classOf(u, sid);
		String school = p.get("school_id");
		if (school != null && !school.isEmpty() && !school.equals(schoolOfClass.get(c.class_id).school_id)) {
			throw new Fail(2, "学生不在该学校");
		}
		LocalDate date = LocalDate.parse(need(p, "date", "日期不能为空"));
		Record r = add(sid, date.atTime(LocalTime.now()).atZone(ZoneId.systemDefault()), type);
		return Map.of("sign_time", r.sign_time);
	}

	/** 某学生某月有记录的每一天：最早入园、最晚离园 */
	private Object signDetail(User u, Map<String, String> p) {
		String sid = p.getOrDefault("student_id", "");
		classOf(u, sid);
		List<Object> days = new ArrayList<>();
		for (Map.Entry<String, String[]> d : days(sid, need(p, "month", "月份不能为空")).entrySet()) {
			days.add(Map.of("date", d.getKey(), "sign_in_time", d.getValue()[0], "sign_out_time", d.getValue()[1]));
		}
		return days;
	}

	/** 日期 -> {最早入园, 最晚离园}，没有的为 "" */
	private TreeMap<String, String[]> days(String sid, String month) {
		TreeMap<String, String[]> days = new TreeMap<>();
		for (Record r : recordsOf(sid, month + "-")) {
			String[] d = days.computeIfAbsent(r.date, k -> new String[] {"", ""});
			if (r.sign_type.equals("1") && d[0].isEmpty()) d[0] = r.sign_time;
			if (r.sign_type.equals("2")) d[1] = r.sign_time;
		}
		return days;
	}

	/** 每个学生：入园天数，每天首次入园到最后离园的时长之和 */
	private Object month(User u, Map<String, String> p) {
		ClassRoom c = cls(u, p.get("class_id"));
		String month = need(p, "month", "月份不能为空");
		List<Object> list = new ArrayList<>();
		for (Student s : c.students) {
			int num = 0, minutes = 0;
			for (String[] d : days(s.student_id, month).values()) {
				if (d[0].isEmpty()) continue;
				num++;
				if (!d[1].isEmpty()) {
					minutes += Math.max(0, LocalTime.parse(d[1]).toSecondOfDay() - LocalTime.parse(d[0]).toSecondOfDay()) / 60;
				}
			}
			Map<String, Object> m = studentJson(s);
			m.put("turn_out_num", String.valueOf(num));
			m.put("turn_out_totaltime", minutes / 60 + "小时" + minutes % 60 + "分");
			list.add(m);
		}
		return list;
	}

	// ---------------------------------------------------------------- 家园消息

	private Object messageDetail(User u, Map<String, String> p) {
		Message m = msg(p);
		Map<String, String> names = new HashMap<>();
		List<Object> comments = new ArrayList<>();
		for (Comment c : m.comments) {
			names.put(c.comment_queue_id, c.user_name);
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("comment_queue_id", c.comment_queue_id);
			o.put("user_name", c.user_name);
			o.put("comment_user_name", names.getOrDefault(c.reply_to_comment_queue_id, ""));
			o.put("comment_content", c.comment_content);
			o.put("reply_to_comment_queue_id", c.reply_to_comment_queue_id);
			comments.add(o);
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("message_id", m.message_id);
		r.put("content", m.content);
		r.put("pics", m.pics);
		r.put("zan_num", m.zan_num);
		r.put("share_num", m.share_num);
		r.put("comment_num", m.comments.size());
		r.put("can_delete", m.author_id.equals(u.user_id));
		r.put("comments", comments);
		return r;
	}

	/** 记下谁在什么时候赞的 */
	private Object zan(User u, Map<String, String> p) {
		Message m = msg(p);
		Zan z = new Zan();
		z.user_id = u.user_id;
		z.time = String.valueOf(Instant.now().getEpochSecond());
		m.zans.add(z);
		m.zan_num++;
		return Map.of("zan_num", m.zan_num);
	}

	private Object comment(User u, Map<String, String> p) {
		Message m = msg(p);
		Comment c = new Comment();
		c.comment_content = need(p, "comment_content", "评论内容不能为空");
		String reply = p.getOrDefault("reply_to_comment_queue_id", "");
		c.reply_to_comment_queue_id = reply.isEmpty() || reply.equals("null") ? "0" : reply;
		if (!c.reply_to_comment_queue_id.equals("0")
				&& m.comments.stream().noneMatch(x -> x.comment_queue_id.equals(c.reply_to_comment_queue_id))) {
			throw new Fail(1, "回复的评论不存在");
		}
		c.comment_queue_id = String.valueOf(nextId++);
		c.user_id = u.user_id;
		c.user_name = u.user_name;
		c.time = String.valueOf(Instant.now().getEpochSecond());
		m.comments.add(c);
		return Map.of("comment_num", m.comments.size());
	}

	private Object messageDel(User u, Map<String, String> p) {
		Message m = msg(p);
		if (!m.author_id.equals(u.user_id)) throw new Fail(1, "无权删除该消息");
		seed.messages.remove(m);
		return null;
	}

	/** 被评论/被赞的消息：id、文字、第一张图 */
	private static Map<String, Object> contentInfo(Message m) {
		return Map.of("content_queue_id", m.message_id, "module_name", "家园消息", "content", m.content,
				"url", m.pics.isEmpty() ? "" : m.pics.get(0));
	}

	/** 别人在我的消息下的评论；回复某条评论时带上那条评论 */
	private Object messageComment(User u, Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (Message m : seed.messages) {
			if (!m.author_id.equals(u.user_id)) continue;
			for (Comment c : m.comments) {
				if (c.user_id.equals(u.user_id)) continue;
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("comment_user_id", c.user_id);
				o.put("user_header", user(c.user_id).photo_url);
				o.put("comment_user_name", c.user_name);
				o.put("comment_content", c.comment_content);
				o.put("time", c.time);
				o.put("content_info", contentInfo(m));
				m.comments.stream().filter(x -> x.comment_queue_id.equals(c.reply_to_comment_queue_id)).findFirst()
						.ifPresent(r -> o.put("reply_to_comment_info", Map.of("reply_to_comment_user_name", r.user_name,
								"reply_to_comment_content", r.comment_content)));
				list.add(o);
			}
		}
		return list;
	}

	/** 别人对我的消息的赞 */
	private Object messageZan(User u, Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (Message m : seed.messages) {
			if (!m.author_id.equals(u.user_id)) continue;
			for (Zan z : m.zans) {
				if (z.user_id.equals(u.user_id)) continue;
				User by = user(z.user_id);
				list.add(Map.of("zan_user_id", by.user_id, "user_header", by.photo_url, "zan_user_name", by.user_name,
						"time", z.time, "content_info", contentInfo(m)));
			}
		}
		return list;
	}
}
