// Stand-in for the app's back-end server (not available), written for this project.
package com.sellevan.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellevan.aes.AES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Serves the endpoints ThirdIndex, DoctorIndex, DoctorUser, DoctorRecord, ThirdCheck and Version from memory, seeded from stubs/seed.json.
 */
public class StubServer {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
	private final HttpServer server;
	private final String base;
	private final JsonObject db;
	private final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String seed = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
		db = JsonParser.parseString(seed.replace("{base}", base)).getAsJsonObject();
		dates(db);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public String codeFor(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[1];
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("StubServer: " + s.base);
	}

	private void dates(JsonElement e) {
		if (e.isJsonArray()) {
			e.getAsJsonArray().forEach(this::dates);
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("days_ago")) {
				LocalDate d = LocalDate.now().minusDays(o.remove("days_ago").getAsLong());
				o.addProperty("createdate", d + " " + o.remove("time").getAsString());
			}
			o.entrySet().forEach(x -> dates(x.getValue()));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "image/png";
		byte[] out;
		try {
			if (path.endsWith(".png")) {
				BufferedImage img;
				if (path.startsWith("/qrcode/")) {
					JsonObject a = need(find("accounts", "id", path.substring(8, path.length() - 4)), "医生不存在");
					img = MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode("doctor_id=" + s(a, "id"), BarcodeFormat.QR_CODE, 300, 300));
				} else {
					img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
					Graphics g = img.getGraphics();
					g.setColor(new Color(path.hashCode() & 0xffffff));
					g.fillRect(0, 0, 120, 120);
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				out = png.toByteArray();
			} else if (path.startsWith("/files/")) {
				type = "application/vnd.android.package-archive";
				out = new byte[4096];
			} else {
				type = "text/plain; charset=UTF-8";
				String para = "";
				for (String f : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					if (f.startsWith("para=")) {
						para = URLDecoder.decode(f.substring(5), StandardCharsets.UTF_8);
					}
				}
				JsonObject reply;
				try {
					reply = reply(path.substring(1), JsonParser.parseString(AES.decrypt(para)).getAsJsonObject());
				} catch (Refusal r) {
					reply = no(r.getMessage());
				} catch (Exception e) {
					reply = no("请求错误");
				}
				out = AES.encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private JsonObject reply(String endpoint, JsonObject q) {
		String action = s(q, "action");
		String uid = s(q, "uid");
		String doctor = s(q, "doctor_id");
		String phone = s(q, "phone");
		JsonObject account = find("accounts", "phone", phone);
		switch (endpoint + "/" + action) {
		case "ThirdIndex/userLogin":
			account = need(find("accounts", "phone", s(q, "cloginname")), "用户不存在");
			if (!s(account, "password").equals(s(q, "cpassword"))) {
				return no("密码错误");
			}
			return ok("登录成功", user(account));
		case "ThirdIndex/getUsers":
			need(find("accounts", "id", uid), "用户不存在");
			return ok("", list("sufferers", "clerk_id", uid));
		case "ThirdIndex/addUser":
			need(find("accounts", "id", uid), "用户不存在");
			JsonObject u = pick(q, "name", "sex", "phone", "birthday");
			u.addProperty("id", String.valueOf(nextId++));
			u.addProperty("clerk_id", uid);
			u.addProperty("headimg", base + "files/head.png");
			db.getAsJsonArray("sufferers").add(u);
			return ok("添加成功", null);
		case "DoctorIndex/sendVerify":
			String t = s(q, "type");
			if ("0".equals(t) && account != null) {
				return no("该手机号已注册");
			}
			if ("1".equals(t) && account == null) {
				return no("该手机号未注册");
			}
			if (!"0".equals(t) && !"1".equals(t)) {
				return no("类型错误");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, new String[] { t, code });
			System.out.println("[短信] " + phone + "：您的验证码是" + code + "，请勿告诉他人。");
			return ok("验证码已发送", null);
		case "DoctorIndex/Register":
			if (account != null) {
				return no("该手机号已注册");
			}
			useCode(phone, "0", s(q, "code"));
			account = pick(q, "phone", "password");
			account.addProperty("id", String.valueOf(nextId++));
			account.addProperty("name", phone);
			account.addProperty("createdate", LocalDate.now().toString());
			db.getAsJsonArray("accounts").add(account);
			return ok("注册成功", user(account));
		case "DoctorIndex/resetPwd":
			need(account, "该手机号未注册");
			useCode(phone, "1", s(q, "code"));
			account.addProperty("password", s(q, "password"));
			return ok("密码重置成功", null);
		case "DoctorIndex/getDoctorAdvicePatientList":
			need(find("accounts", "id", doctor), "医生不存在");
			JsonArray guide = new JsonArray();
			for (JsonElement p : list("patients", "doctor_id", doctor)) {
				JsonArray th = thread(p.getAsJsonObject(), doctor);
				if (th.size() > 0) {
					JsonObject last = th.get(th.size() - 1).getAsJsonObject();
					JsonObject g = pick(p.getAsJsonObject(), "id", "name", "headimg", "doctor_id");
					g.add("message", last.get("message"));
					g.add("createdate", last.get("createdate"));
					guide.add(g);
				}
			}
			return ok("", guide);
		case "DoctorIndex/getMessageList":
			return ok("", thread(need(find("patients", "id", uid, "doctor_id", doctor), "患者不存在"), doctor));
		case "DoctorIndex/sendToPatient":
			need(find("patients", "id", uid, "doctor_id", doctor), "患者不存在");
			JsonObject m = pick(q, "doctor_id", "uid", "message");
			m.addProperty("is_doctor", "1");
			m.addProperty("createdate", LocalDateTime.now().format(TIME));
			db.getAsJsonArray("messages").add(m);
			return ok("发送成功", null);
		case "DoctorIndex/getDoctorQrcode":
			need(find("accounts", "id", doctor), "医生不存在");
			return ok("", new JsonPrimitive(base + "qrcode/" + doctor + ".png"));
		case "DoctorUser/getUserList":
			need(find("accounts", "id", doctor), "医生不存在");
			return ok("", list("patients", "doctor_id", doctor));
		case "DoctorUser/getCheckPicList":
			need(find("patients", "id", uid), "患者不存在");
			return ok("", newest(list(action, "uid", uid)));
		case "DoctorUser/getUserBaseInfo":
		case "DoctorUser/getUserMedHistory":
		case "DoctorUser/getUserGoalInfo":
			return ok("", need(db.getAsJsonObject(action).get(uid), "患者不存在"));
		case "DoctorRecord/getRecordDayCheck":
		case "DoctorRecord/getRecordFixCheck":
		case "DoctorRecord/getRecordSport":
		case "DoctorRecord/getRecordFood":
		case "DoctorRecord/getRecordDrug":
			need(find("patients", "id", uid), "患者不存在");
			LocalDate from = LocalDate.parse(s(q, "startdate"), DAY);
			LocalDate to = LocalDate.parse(s(q, "enddate"), DAY);
			JsonArray records = new JsonArray();
			for (JsonElement r : list(action, "uid", uid)) {
				LocalDate d = LocalDate.parse(s(r.getAsJsonObject(), "createdate").substring(0, 10));
				if (!d.isBefore(from) && !d.isAfter(to)) {
					records.add(r);
				}
			}
			return ok("", newest(records));
		case "ThirdCheck/getRecordList":
			need(find("sufferers", "id", uid), "用户不存在");
			return ok("", newest(list(action, "uid", uid)));
		case "ThirdCheck/addRecord":
			need(find("sufferers", "id", uid), "用户不存在");
			JsonObject rec = pick(q, "uid", "type_id", "num");
			rec.addProperty("createdate", LocalDateTime.now().format(TIME));
			db.getAsJsonArray("getRecordList").add(rec);
			return ok("保存成功", null);
		case "Version/getVersionInfo":
			return ok("", need(db.getAsJsonObject("versions").get(s(q, "type")), "没有版本信息"));
		default:
			return no("未知操作");
		}
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			r.addProperty(k, s(o, k));
		}
		return r;
	}

	private JsonArray list(String name, String... keyValues) {
		JsonArray r = new JsonArray();
		for (JsonElement e : db.getAsJsonArray(name)) {
			boolean match = true;
			for (int i = 0; i < keyValues.length; i += 2) {
				match &= keyValues[i + 1].equals(s(e.getAsJsonObject(), keyValues[i]));
			}
			if (match) {
				r.add(e);
			}
		}
		return r;
	}

	private JsonObject find(String name, String... keyValues) {
		JsonArray r = list(name, keyValues);
		return r.size() == 0 ? null : r.get(0).getAsJsonObject();
	}

	private static <T> T need(T o, String msg) {
		if (o == null) {
			throw new Refusal(msg);
		}
		return o;
	}

	private static JsonArray newest(JsonArray a) {
		a.asList().sort(Comparator.comparing((JsonElement e) -> s(e.getAsJsonObject(), "createdate")).reversed());
		return a;
	}

	private JsonArray thread(JsonObject patient, String doctor) {
		JsonArray r = new JsonArray();
		for (JsonElement e : list("messages", "uid", s(patient, "id"), "doctor_id", doctor)) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.add("name", patient.get("name"));
			r.add(m);
		}
		return r;
	}

	private void useCode(String phone, String type, String code) {
		String[] c = codes.get(phone);
		if (c == null || !c[0].equals(type) || !c[1].equals(code)) {
			throw new Refusal("验证码错误");
		}
		codes.remove(phone);
	}

	private static JsonObject user(JsonObject account) {
		JsonObject u = account.deepCopy();
		u.remove("password");
		return u;
	}

	private static JsonObject ok(String msg, JsonElement data) {
		JsonObject r = no(msg);
		r.addProperty("result", "0");
		if (data != null) {
			r.add("data", data);
		}
		return r;
	}

	private static JsonObject no(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("result", "1");
		r.addProperty("msg", msg);
		r.addProperty("data", "");
		return r;
	}

	private static class Refusal extends RuntimeException {
		Refusal(String msg) {
			super(msg);
		}
	}
}
