/*
 * CoinsServer: a stand-in for the app's server, for running and testing the app on this machine.
 * It follows the protocol the client's own code speaks (http/HttpUtil, model/req, parser) and
 * keeps everything (users, tickets, SMS codes, coins, week summaries, portraits, shares) in
 * memory while it runs; nothing is written to disk. It listens on 127.0.0.1 only, and "sends"
 * SMS codes by printing them on System.out. JSON is read and written with org.json (from the
 * android-all jar, as the app's client code does).
 *
 * Command line: java -cp <classes>:nanohttpd-2.3.1.jar:<android-all jar> coinsserver.CoinsServer [port]  (default 8034)
 * In-process:   CoinsServer s = CoinsServer.Start(0); int port = s.GetPort(); ... s.Stop();
 */
package coinsserver;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class CoinsServer {

	public static final int DEFAULT_PORT = 8034;

	/** HttpUtil.SECRET: the sign is MD5(SECRET + key1 + value1 + ... + SECRET), upper-case hex. */
	private static final String SECRET = "SIGN_SECRET_PLACEHOLDER";

	// Codes the client knows (HttpUtil.ERROR_CODE), then this server's own refusals.
	private static final int OK = 0;
	private static final int E_SIGN = 902;
	private static final int E_PARAM = 906;
	private static final int E_TICKET = 907;
	private static final int E_PASSWORD = 1001;
	private static final int E_NO_SUCH_MOBILE = 1002;
	private static final int E_MOBILE_TAKEN = 1003;
	private static final int E_SMS_CODE = 1004;

	private static final String[] PERIOD_NAMES = {"日", "周", "月", "年"};
	/** Record kinds as the client numbers them on the wire (SystemTools.RECORD_TYPE minus one). */
	private static final String[] KIND_NAMES = {"尽兴娱乐", "休息放松", "高效工作", "强迫工作", "无效拖延"};
	private static final Pattern PART_NAME = Pattern.compile("; name=\"([^\"]*)\"");

	private final Http http;
	private long dataVersion = 0;
	private int nextUserId = 1;
	private int nextPortraitId = 1;

	private final Map<String, User> usersByMobile = new HashMap<String, User>();
	private final Map<String, User> usersByOpenId = new HashMap<String, User>();
	private final Map<String, User> usersByTicket = new HashMap<String, User>();
	/** verifyId to mobile + " " + code. */
	private final Map<String, String> smsByVerifyId = new HashMap<String, String>();
	private final Map<String, String> lastSmsCode = new HashMap<String, String>();
	/** Portraits and pages (the introduction, shares) by path, without the leading '/'. */
	private final Map<String, byte[]> portraits = new HashMap<String, byte[]>();
	private final Map<String, String> pages = new HashMap<String, String>();

	private final Kind coins = new Kind("coinId", "startTime", "endTime", "type", "description");
	private final Kind summaries = new Kind("summaryId", "startDate", "endDate", "type", "title", "summary");

	private static class User {
		int userId;
		String password;
		String name;
		String portrait = "";
	}

	/** A coin record or a week summary as stored: its owner, version and JSON as answered. */
	private static class Item {
		int userId;
		long ver;
		JSONObject jo;
	}

	/** Coins or week summaries: the id key, the other keys, the items by id. */
	private static class Kind {
		final String idKey;
		final String[] keys;
		final Map<Integer, Item> items = new HashMap<Integer, Item>();
		int nextId = 1;

		Kind(String idKey, String... keys) {
			this.idKey = idKey;
			this.keys = keys;
		}
	}

	/** A refusal: answered as {status, message, result: {}}. */
	private static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** One request's parameters, uploaded files and base URL. */
	private static class Request {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		String baseUrl;
	}

	private interface Endpoint {
		JSONObject Call(Request req) throws Refusal, JSONException;
	}

	private CoinsServer(int port) {
		http = new Http(port);
		pages.put("page/introduction", IntroductionHtml());
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port); GetPort tells the port. */
	public static CoinsServer Start(int port) throws IOException {
		CoinsServer server = new CoinsServer(port);
		server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		return server;
	}

	public int GetPort() {
		return http.getListeningPort();
	}

	public void Stop() {
		http.stop();
	}

	/** The last SMS code "sent" to this mobile, or null; tests read it as the user reads the SMS. */
	public synchronized String GetLastSmsCode(String mobile) {
		return lastSmsCode.get(mobile);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		CoinsServer server = Start(port);
		System.out.println("CoinsServer (stand-in, in memory) listening on http://127.0.0.1:" + server.GetPort() + "/");
		Thread.currentThread().join();
	}

	private class Http extends NanoHTTPD {
		Http(int port) {
			super("127.0.0.1", port);
		}

		@Override
		public Response serve(IHTTPSession session) {
			try {
				return Dispatch(session);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// ---- dispatch ----

	private NanoHTTPD.Response Dispatch(NanoHTTPD.IHTTPSession session) throws IOException {
		Request req = new Request();
		req.baseUrl = "http://" + session.getHeaders().get("host") + "/";
		ParseUrlEncoded(session.getQueryParameterString(), req.params);
		// Read the body first, so a keep-alive connection stays in step whatever the answer.
		int length = Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"));
		byte[] body = session.getInputStream().readNBytes(length);
		if (session.getHeaders().getOrDefault("content-type", "").startsWith("multipart/form-data")) {
			ParseMultipart(new String(body, ISO_8859_1), req);
		} else {
			ParseUrlEncoded(new String(body, UTF_8), req.params);
		}

		String path = session.getUri().substring(1);
		byte[] portrait;
		String page;
		synchronized (this) {
			portrait = portraits.get(path);
			page = pages.get(path);
		}
		if (portrait != null) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "image/jpeg",
					new ByteArrayInputStream(portrait), portrait.length);
		}
		if (page != null) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", page);
		}
		Endpoint endpoint = switch (path) {
			case "api/sms/send-code" -> this::SendCode;
			case "api/user/register" -> this::Register;
			case "api/user/reset-password" -> this::ResetPassword;
			case "api/user/login" -> this::Login;
			case "api/user/open-login" -> this::OpenLogin;
			case "api/user/update" -> this::UpdateUser;
			case "api/coin/upload" -> r -> Upload(r, coins);
			case "api/coin/download" -> r -> Download(r, coins);
			case "api/week-summary/upload" -> r -> Upload(r, summaries);
			case "api/week-summary/download" -> r -> Download(r, summaries);
			case "api/share/create-coin-share" -> this::CreateShare;
			default -> null;
		};
		if (endpoint == null) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND,
					"text/plain; charset=utf-8", "Not found");
		}
		try {
			CheckSign(req.params);
			JSONObject result;
			synchronized (this) {
				result = endpoint.Call(req);
			}
			return Reply(OK, "ok", result);
		} catch (Refusal r) {
			return Reply(r.status, r.getMessage(), new JSONObject());
		} catch (JSONException | NumberFormatException e) {
			return Reply(E_PARAM, "应用参数不对", new JSONObject());
		}
	}

	private static NanoHTTPD.Response Reply(int status, String message, JSONObject result) {
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8",
				Jo("status", status, "message", message, "result", result).toString());
	}

	/** A JSON object of these keys and values, in this order. */
	private static JSONObject Jo(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(map);
	}

	// ---- user endpoints ----

	private JSONObject SendCode(Request req) throws Refusal {
		String mobile = Need(req, "mobile");
		Need(req, "mode");
		String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		String verifyId = Token();
		smsByVerifyId.put(verifyId, mobile + " " + code);
		lastSmsCode.put(mobile, code);
		System.out.println("[sms] to " + mobile + ": code " + code + " (verifyId " + verifyId + ")");
		return Jo("verifyId", verifyId);
	}

	/** Checks verify_code against verify_id and the mobile; a used code is spent. */
	private void CheckSmsCode(Request req, String mobile) throws Refusal {
		String verifyId = Need(req, "verify_id");
		if (!(mobile + " " + Need(req, "verify_code").trim()).equals(smsByVerifyId.get(verifyId))) {
			throw new Refusal(E_SMS_CODE, "验证码错误");
		}
		smsByVerifyId.remove(verifyId);
	}

	private JSONObject Register(Request req) throws Refusal {
		String mobile = Need(req, "mobile");
		String password = Need(req, "password");
		Need(req, "verify_code");
		if (usersByMobile.containsKey(mobile)) {
			throw new Refusal(E_MOBILE_TAKEN, "该手机号已注册");
		}
		CheckSmsCode(req, mobile);
		User user = NewUser(mobile);
		user.password = password;
		usersByMobile.put(mobile, user);
		return UserInfo(user, req, true);
	}

	private JSONObject ResetPassword(Request req) throws Refusal {
		String mobile = Need(req, "mobile");
		String password = Need(req, "password");
		Need(req, "verify_code");
		User user = MobileUser(mobile);
		CheckSmsCode(req, mobile);
		user.password = password;
		return Jo("success", true);
	}

	private JSONObject Login(Request req) throws Refusal {
		User user = MobileUser(Need(req, "mobile"));
		if (!user.password.equals(Need(req, "password"))) {
			throw new Refusal(E_PASSWORD, "密码错误");
		}
		return UserInfo(user, req, true);
	}

	private User MobileUser(String mobile) throws Refusal {
		User user = usersByMobile.get(mobile);
		if (user == null) {
			throw new Refusal(E_NO_SUCH_MOBILE, "该手机号尚未注册");
		}
		return user;
	}

	/** The access token is not checked with the platform (there is none here); open_id names the user. */
	private JSONObject OpenLogin(Request req) throws Refusal {
		String openType = Need(req, "open_type");
		Need(req, "access_token");
		String key = openType + "\n" + Need(req, "open_id");
		User user = usersByOpenId.get(key);
		if (user == null) {
			user = NewUser(openType + "用户" + nextUserId);
			usersByOpenId.put(key, user);
		}
		return UserInfo(user, req, true);
	}

	private JSONObject UpdateUser(Request req) throws Refusal {
		User user = NeedUser(req);
		String name = req.params.get("name");
		byte[] image = req.files.get("portrait");
		if (name != null && !name.isEmpty()) {
			user.name = name;
		}
		if (image != null) {
			portraits.remove(user.portrait);
			user.portrait = "file/portrait/" + nextPortraitId++;
			portraits.put(user.portrait, image);
		}
		return UserInfo(user, req, false);
	}

	private User NewUser(String name) {
		User user = new User();
		user.userId = nextUserId++;
		user.name = name;
		return user;
	}

	/** result.userInfo {userId, name, portrait[, authTicket]}; with a ticket, every call makes a new one. */
	private JSONObject UserInfo(User user, Request req, boolean withTicket) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("userId", user.userId);
		info.put("name", user.name);
		info.put("portrait", user.portrait.isEmpty() ? "" : req.baseUrl + user.portrait);
		if (withTicket) {
			String ticket = Token();
			usersByTicket.put(ticket, user);
			info.put("authTicket", ticket);
		}
		return Jo("userInfo", info);
	}

	// ---- coins and week summaries ----

	/**
	 * client_data is a JSON array of items (ModelRecord.GetJO / ModelSummary.GetJO). Id 0 makes a
	 * new item; a known id of this user updates it (an unknown one, e.g. from before a restart,
	 * makes a new item); updateType 0 deletes. Every change gets a new version. The answer echoes
	 * each item as stored, live ones with updateType 1 and deleted ones with 0.
	 */
	private JSONObject Upload(Request req, Kind kind) throws Refusal, JSONException {
		User user = NeedUser(req);
		Need(req, "app_id");
		JSONArray sent = new JSONArray(Need(req, "client_data"));
		JSONArray echo = new JSONArray();
		for (int i = 0; i < sent.length(); i++) {
			JSONObject jo = sent.getJSONObject(i);
			int id = jo.optInt(kind.idKey);
			boolean live = jo.optInt("updateType", 1) != 0;
			Item item = kind.items.get(id);
			if (item == null || item.userId != user.userId) {
				if (!live) {
					// Nothing stored to delete: answer the deletion as done.
					echo.put(Stored(id, jo, kind, false));
					continue;
				}
				item = new Item();
				item.userId = user.userId;
				id = kind.nextId++;
				kind.items.put(id, item);
			}
			item.jo = Stored(id, jo, kind, live);
			item.ver = ++dataVersion;
			echo.put(item.jo);
		}
		return Jo("clientData", echo);
	}

	/** An item as stored and answered: its id, the kind's keys as sent, updateType and updateTime. */
	private static JSONObject Stored(int id, JSONObject sent, Kind kind, boolean live) {
		Map<String, Object> jo = new LinkedHashMap<String, Object>();
		jo.put(kind.idKey, id);
		for (String key : kind.keys) {
			jo.put(key, key.equals("type") ? (Object) sent.optInt(key) : sent.optString(key));
		}
		jo.put("updateType", live ? 1 : 0);
		String time = sent.optString("updateTime");
		jo.put("updateTime", time.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : time);
		return new JSONObject(jo);
	}

	/** The user's items changed after data_ver, oldest change first, at most count of them. */
	private JSONObject Download(Request req, Kind kind) throws Refusal {
		User user = NeedUser(req);
		Need(req, "app_id");
		long dataVer = Long.parseLong(Need(req, "data_ver"));
		int count = Integer.parseInt(Need(req, "count"));
		List<Item> changed = kind.items.values().stream()
				.filter(item -> item.userId == user.userId && item.ver > dataVer)
				.sorted(Comparator.comparingLong(item -> item.ver)).collect(Collectors.toList());
		JSONArray data = new JSONArray();
		long lastVer = dataVer;
		for (int i = 0; i < changed.size() && i < count; i++) {
			data.put(changed.get(i).jo);
			lastVer = changed.get(i).ver;
		}
		return Jo("serverData", data, "total", changed.size(), "dataVer", lastVer);
	}

	// ---- share and pages ----

	/** Makes the share page at once: the period, the coins and the half hours per kind (p0..p4). */
	private JSONObject CreateShare(Request req) throws Refusal {
		NeedUser(req);
		String startTime = Need(req, "start_time");
		String endTime = Need(req, "end_time");
		int periodType = Integer.parseInt(Need(req, "period_type"));
		int coin = Integer.parseInt(Need(req, "coin"));
		StringBuilder b = new StringBuilder();
		b.append("<p>").append(PERIOD_NAMES[periodType]).append("统计：")
				.append(Esc(startTime)).append(" ～ ").append(Esc(endTime)).append("</p>\n");
		b.append("<p>收获金币：<b>").append(coin).append("</b></p>\n");
		b.append("<table border=\"1\" cellpadding=\"4\">\n<tr><th>类别</th><th>半小时数</th><th>小时</th></tr>\n");
		for (int i = 0; i < KIND_NAMES.length; i++) {
			String p = req.params.get("p" + i);
			if (p != null) {
				b.append("<tr><td>").append(KIND_NAMES[i]).append("</td><td>").append(Esc(p.trim()))
						.append("</td><td>").append(Double.parseDouble(p) / 2).append("</td></tr>\n");
			}
		}
		b.append("</table>\n");
		String path = "page/share/" + Token();
		pages.put(path, Html("时间金币分享", b.toString()));
		return Jo("shareUrl", req.baseUrl + path);
	}

	private static String Html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + title + "</title></head>\n<body>\n<h1>" + title + "</h1>\n" + body + "</body></html>\n";
	}

	private static String IntroductionHtml() {
		return Html("时间金币 · 介绍",
				"<p>把一天按半小时切成一枚枚“时间金币”，记下每半小时花在了哪里。</p>\n"
				+ "<h2>五种金币</h2>\n<ul>\n"
				+ "<li>尽兴娱乐</li>\n<li>休息放松</li>\n<li>高效工作</li>\n<li>强迫工作</li>\n<li>无效拖延</li>\n"
				+ "</ul>\n<p>高效工作为你赚取金币，无效拖延则会扣掉金币。</p>\n"
				+ "<h2>周小结</h2>\n<p>每周记下读过的书、做过的有意义的事、看过的电影和做过的傻事。</p>\n"
				+ "<h2>图表</h2>\n<p>按日、周、月、年查看时间分布饼图和收获的金币，并可生成分享页面。</p>\n"
				+ "<h2>同步</h2>\n<p>登录后，投币记录和周小结可与服务器同步，换手机也不丢失。</p>\n");
	}

	private static String Esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- parameters, sign, tickets ----

	private static String Need(Request req, String key) throws Refusal {
		String v = req.params.get(key);
		if (v == null || v.isEmpty()) {
			throw new Refusal(E_PARAM, "应用参数不对");
		}
		return v;
	}

	private User NeedUser(Request req) throws Refusal {
		User user = usersByTicket.get(Need(req, "ticket"));
		if (user == null) {
			throw new Refusal(E_TICKET, "您需要先登录");
		}
		return user;
	}

	private static void CheckSign(Map<String, String> params) throws Refusal {
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		String sign = sorted.remove("sign");
		StringBuilder sb = new StringBuilder(SECRET);
		sorted.forEach((k, v) -> sb.append(k).append(v));
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append(SECRET).toString().getBytes(UTF_8));
			if (!HexFormat.of().formatHex(md5).equalsIgnoreCase(sign)) {
				throw new Refusal(E_SIGN, "请求签名错误");
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String Token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- request bodies ----

	private static void ParseUrlEncoded(String s, Map<String, String> into) {
		for (String pair : s == null ? new String[0] : s.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!pair.isEmpty()) {
				into.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
			}
		}
	}

	/** A multipart body (as ISO-8859-1, byte for byte), its first line naming the boundary. */
	private static void ParseMultipart(String body, Request req) {
		String delimiter = "\r\n" + body.substring(0, body.indexOf("\r\n"));
		for (String part : ("\r\n" + body).split(Pattern.quote(delimiter))) {
			int headEnd = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
			if (name.find()) {
				byte[] content = part.substring(headEnd + 4).getBytes(ISO_8859_1);
				if (part.substring(0, headEnd).contains("filename=")) {
					req.files.put(name.group(1), content);
				} else {
					req.params.put(name.group(1), new String(content, UTF_8));
				}
			}
		}
	}
}
