/*
 * CoinsServer: a stand-in for the app's server, for running and testing the app on this machine.
 * It follows the protocol the client's own code speaks (http/HttpUtil, model/req, parser) and
 * keeps everything (users, tickets, SMS codes, coins, week summaries, portraits, shares) in
 * memory while it runs; nothing is written to disk. It listens on 127.0.0.1 only, and "sends"
 * SMS codes by printing them on System.out.
 *
 * Command line: java -cp <classes>:nanohttpd-2.3.1.jar coinsserver.CoinsServer [port]  (default 8034)
 * In-process:   CoinsServer s = CoinsServer.Start(0); int port = s.GetPort(); ... s.Stop();
 */
package coinsserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoinsServer {

	public static final int DEFAULT_PORT = 8034;

	/** HttpUtil.SECRET: the sign is MD5(SECRET + key1 + value1 + ... + SECRET), upper-case hex. */
	private static final String SECRET = "SIGN_SECRET_PLACEHOLDER";
	private static final String APP_KEY = "android";
	private static final int MAX_BODY = 10 * 1024 * 1024;

	// Codes the client knows (HttpUtil.ERROR_CODE), then this server's own refusals.
	private static final int OK = 0;
	private static final int E_NO_APP_KEY = 900;
	private static final int E_BAD_APP_KEY = 901;
	private static final int E_SIGN = 902;
	private static final int E_NO_TIMESTAMP = 903;
	private static final int E_BAD_TIMESTAMP = 904;
	private static final int E_PARAM = 906;
	private static final int E_TICKET = 907;
	private static final int E_PASSWORD = 1001;
	private static final int E_NO_SUCH_MOBILE = 1002;
	private static final int E_MOBILE_TAKEN = 1003;
	private static final int E_SMS_CODE = 1004;
	private static final int E_NOT_IMAGE = 1005;

	private static final List<String> API_PATHS = Arrays.asList("/api/sms/send-code", "/api/user/register",
			"/api/user/reset-password", "/api/user/login", "/api/user/open-login", "/api/user/update",
			"/api/coin/upload", "/api/coin/download", "/api/week-summary/upload", "/api/week-summary/download",
			"/api/share/create-coin-share");
	private static final String[] OPEN_TYPES = {"qq", "weixin", "weibo"};
	private static final String[] PERIOD_NAMES = {"日", "周", "月", "年"};
	/** Record kinds as the client numbers them on the wire (SystemTools.RECORD_TYPE minus one). */
	private static final String[] KIND_NAMES = {"尽兴娱乐", "休息放松", "高效工作", "强迫工作", "无效拖延"};

	private final Http http;
	private final SecureRandom random = new SecureRandom();
	private long dataVersion = 0;

	private final Map<Integer, User> users = new HashMap<Integer, User>();
	private final Map<String, User> usersByMobile = new HashMap<String, User>();
	private final Map<String, User> usersByOpenId = new HashMap<String, User>();
	private final Map<String, User> usersByTicket = new HashMap<String, User>();
	private final Map<String, Sms> smsByVerifyId = new HashMap<String, Sms>();
	private final Map<String, String> lastSmsCode = new HashMap<String, String>();
	private final Map<Integer, Portrait> portraits = new HashMap<Integer, Portrait>();
	private final Map<String, Share> shares = new HashMap<String, Share>();
	private int nextUserId = 1;
	private int nextPortraitId = 1;

	private final Kind coins = new Kind("coinId",
			new String[] {"startTime", "endTime", "type", "description"},
			new String[] {"startTime", "endTime"}, "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
	private final Kind summaries = new Kind("summaryId",
			new String[] {"startDate", "endDate", "type", "title", "summary"},
			new String[] {"startDate", "endDate"}, "\\d{4}-\\d{2}-\\d{2}");

	private static class User {
		int userId;
		String mobile;
		String password;
		String name;
		int portraitId;
	}

	private static class Sms {
		String mobile;
		String code;
	}

	private static class Portrait {
		byte[] bytes;
		String type;
	}

	private static class Share {
		String startTime;
		String endTime;
		int periodType;
		int coin;
		String[] figures = new String[5];
	}

	/** A coin record or a week summary as stored: its id, owner, version and fields. */
	private static class Item {
		int id;
		int userId;
		long ver;
		boolean live;
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
	}

	/** What differs between coins and week summaries. */
	private static class Kind {
		final String idKey;
		final String[] keys;
		final String[] dateKeys;
		final Pattern datePattern;
		final Map<Integer, Item> items = new HashMap<Integer, Item>();
		int nextId = 1;

		Kind(String idKey, String[] keys, String[] dateKeys, String datePattern) {
			this.idKey = idKey;
			this.keys = keys;
			this.dateKeys = dateKeys;
			this.datePattern = Pattern.compile(datePattern);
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

	private CoinsServer(int port) {
		http = new Http(port);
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
			} catch (Exception e) {
				e.printStackTrace();
				return Reply(500, "服务器发生错误，我们会尽快修复", new LinkedHashMap<String, Object>());
			}
		}
	}

	// ---- dispatch ----

	private NanoHTTPD.Response Dispatch(NanoHTTPD.IHTTPSession session) throws IOException {
		String path = session.getUri();
		while (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		Request req = new Request();
		String host = session.getHeaders().get("host");
		req.baseUrl = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + GetPort() : host) + "/";
		// Read the body first, so a keep-alive connection stays in step whatever the answer.
		byte[] body = ReadBody(session);
		boolean paramsOk = body != null;
		if (paramsOk) {
			try {
				ParseUrlEncoded(session.getQueryParameterString(), req.params);
				ParseBody(body, session.getHeaders().get("content-type"), req);
			} catch (IllegalArgumentException e) {
				paramsOk = false;
			}
		}

		if (path.equals("/page/introduction")) {
			return Page(IntroductionHtml());
		}
		if (path.startsWith("/page/share/")) {
			return SharePage(path.substring("/page/share/".length()));
		}
		if (path.startsWith("/file/portrait/")) {
			return PortraitFile(path.substring("/file/portrait/".length()));
		}
		if (!API_PATHS.contains(path)) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND,
					"text/plain; charset=utf-8", "Not found");
		}
		try {
			if (!paramsOk) {
				throw new Refusal(E_PARAM, "应用参数不对");
			}
			CheckSign(req.params);
			Map<String, Object> result;
			synchronized (this) {
				result = Api(path, req);
			}
			return Reply(OK, "ok", result);
		} catch (Refusal r) {
			return Reply(r.status, r.getMessage(), new LinkedHashMap<String, Object>());
		}
	}

	private Map<String, Object> Api(String path, Request req) throws Refusal {
		switch (path) {
		case "/api/sms/send-code": return SendCode(req);
		case "/api/user/register": return Register(req);
		case "/api/user/reset-password": return ResetPassword(req);
		case "/api/user/login": return Login(req);
		case "/api/user/open-login": return OpenLogin(req);
		case "/api/user/update": return UpdateUser(req);
		case "/api/coin/upload": return Upload(req, coins);
		case "/api/coin/download": return Download(req, coins);
		case "/api/week-summary/upload": return Upload(req, summaries);
		case "/api/week-summary/download": return Download(req, summaries);
		case "/api/share/create-coin-share": return CreateShare(req);
		default: throw new IllegalStateException(path);
		}
	}

	private static NanoHTTPD.Response Reply(int status, String message, Map<String, Object> result) {
		Map<String, Object> jo = new LinkedHashMap<String, Object>();
		jo.put("status", status);
		jo.put("message", message);
		jo.put("result", result);
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
				"application/json; charset=utf-8", Json.Write(jo));
	}

	// ---- user endpoints ----

	private Map<String, Object> SendCode(Request req) throws Refusal {
		String mobile = Need(req, "mobile");
		Need(req, "mode");
		Sms sms = new Sms();
		sms.mobile = mobile;
		sms.code = String.format("%06d", random.nextInt(1000000));
		String verifyId = Token();
		smsByVerifyId.put(verifyId, sms);
		lastSmsCode.put(mobile, sms.code);
		System.out.println("[sms] to " + mobile + ": code " + sms.code + " (verifyId " + verifyId + ")");
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("verifyId", verifyId);
		return result;
	}

	/** Checks verify_code against verify_id and the mobile; a used code is spent. */
	private void CheckSmsCode(Request req, String mobile) throws Refusal {
		String verifyId = Need(req, "verify_id");
		String code = Need(req, "verify_code");
		Sms sms = smsByVerifyId.get(verifyId);
		if (sms == null || !sms.mobile.equals(mobile) || !sms.code.equals(code.trim())) {
			throw new Refusal(E_SMS_CODE, "验证码错误");
		}
		smsByVerifyId.remove(verifyId);
	}

	private Map<String, Object> Register(Request req) throws Refusal {
		String mobile = Need(req, "mobile");
		String password = Need(req, "password");
		Need(req, "verify_code");
		if (usersByMobile.containsKey(mobile)) {
			throw new Refusal(E_MOBILE_TAKEN, "该手机号已注册");
		}
		CheckSmsCode(req, mobile);
		User user = NewUser(mobile);
		user.mobile = mobile;
		user.password = password;
		usersByMobile.put(mobile, user);
		return UserInfo(user, req, true);
	}

	private Map<String, Object> ResetPassword(Request req) throws Refusal {
		String mobile = Need(req, "mobile");
		String password = Need(req, "password");
		Need(req, "verify_code");
		User user = usersByMobile.get(mobile);
		if (user == null) {
			throw new Refusal(E_NO_SUCH_MOBILE, "该手机号尚未注册");
		}
		CheckSmsCode(req, mobile);
		user.password = password;
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", true);
		return result;
	}

	private Map<String, Object> Login(Request req) throws Refusal {
		String mobile = Need(req, "mobile");
		String password = Need(req, "password");
		User user = usersByMobile.get(mobile);
		if (user == null) {
			throw new Refusal(E_NO_SUCH_MOBILE, "该手机号尚未注册");
		}
		if (!user.password.equals(password)) {
			throw new Refusal(E_PASSWORD, "密码错误");
		}
		return UserInfo(user, req, true);
	}

	/** The access token is not checked with the platform (there is none here); open_id names the user. */
	private Map<String, Object> OpenLogin(Request req) throws Refusal {
		String openType = Need(req, "open_type");
		Need(req, "access_token");
		String openId = Need(req, "open_id");
		boolean known = false;
		for (String t : OPEN_TYPES) {
			known |= t.equals(openType);
		}
		if (!known) {
			throw new Refusal(E_PARAM, "应用参数不对");
		}
		String key = openType + "\n" + openId;
		User user = usersByOpenId.get(key);
		if (user == null) {
			user = NewUser(openType + "用户" + nextUserId);
			usersByOpenId.put(key, user);
		}
		return UserInfo(user, req, true);
	}

	private Map<String, Object> UpdateUser(Request req) throws Refusal {
		User user = NeedUser(req);
		String name = req.params.get("name");
		byte[] image = req.files.get("portrait");
		String type = null;
		if (image != null) {
			type = ImageType(image);
			if (type == null) {
				throw new Refusal(E_NOT_IMAGE, "头像不是支持的图片格式");
			}
		}
		if (name != null && !name.isEmpty()) {
			user.name = name;
		}
		if (image != null) {
			Portrait p = new Portrait();
			p.bytes = image;
			p.type = type;
			portraits.remove(user.portraitId);
			user.portraitId = nextPortraitId++;
			portraits.put(user.portraitId, p);
		}
		return UserInfo(user, req, false);
	}

	private User NewUser(String name) {
		User user = new User();
		user.userId = nextUserId++;
		user.name = name;
		users.put(user.userId, user);
		return user;
	}

	/** result.userInfo {userId, name, portrait[, authTicket]}; with a ticket, every call makes a new one. */
	private Map<String, Object> UserInfo(User user, Request req, boolean withTicket) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("userId", user.userId);
		info.put("name", user.name);
		info.put("portrait", user.portraitId == 0 ? "" : req.baseUrl + "file/portrait/" + user.portraitId);
		if (withTicket) {
			String ticket = Token();
			usersByTicket.put(ticket, user);
			info.put("authTicket", ticket);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("userInfo", info);
		return result;
	}

	// ---- coins and week summaries ----

	/**
	 * client_data is a JSON array of items (ModelRecord.GetJO / ModelSummary.GetJO). Id 0 makes a
	 * new item; a known id of this user updates it (an unknown one, e.g. from before a restart,
	 * makes a new item); updateType 0 deletes. Every change gets a new version. The answer echoes
	 * each item as stored, live ones with updateType 1 and deleted ones with 0.
	 */
	private Map<String, Object> Upload(Request req, Kind kind) throws Refusal {
		User user = NeedUser(req);
		Need(req, "app_id");
		List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
		try {
			Object data = Json.Parse(Need(req, "client_data"));
			if (!(data instanceof List)) {
				throw new IllegalArgumentException("not an array");
			}
			for (Object o : (List<?>) data) {
				if (!(o instanceof Map)) {
					throw new IllegalArgumentException("not an object");
				}
				@SuppressWarnings("unchecked")
				Map<String, Object> jo = (Map<String, Object>) o;
				// The client's parsers fail on dates they cannot read, so refuse them here.
				for (String key : kind.dateKeys) {
					if (!(jo.get(key) instanceof String) || !kind.datePattern.matcher((String) jo.get(key)).matches()) {
						throw new IllegalArgumentException("bad " + key);
					}
				}
				Int(jo.get(kind.idKey), 0);
				Int(jo.get("type"), 0);
				Int(jo.get("updateType"), 1);
				sent.add(jo);
			}
		} catch (IllegalArgumentException e) {
			throw new Refusal(E_PARAM, "应用参数不对");
		}

		List<Object> echo = new ArrayList<Object>();
		for (Map<String, Object> jo : sent) {
			int id = Int(jo.get(kind.idKey), 0);
			boolean live = Int(jo.get("updateType"), 1) != 0;
			Item item = id > 0 ? kind.items.get(id) : null;
			if (item != null && item.userId != user.userId) {
				item = null;
			}
			if (item == null && !live) {
				// Nothing stored to delete: answer the deletion as done.
				Item gone = new Item();
				gone.id = id;
				Fill(gone, jo, kind);
				echo.add(ItemJO(gone, kind));
				continue;
			}
			if (item == null) {
				item = new Item();
				item.id = kind.nextId++;
				item.userId = user.userId;
				kind.items.put(item.id, item);
			}
			Fill(item, jo, kind);
			item.live = live;
			item.ver = ++dataVersion;
			echo.add(ItemJO(item, kind));
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("clientData", echo);
		return result;
	}

	/** The user's items changed after data_ver, oldest change first, at most count of them. */
	private Map<String, Object> Download(Request req, Kind kind) throws Refusal {
		User user = NeedUser(req);
		Need(req, "app_id");
		long dataVer;
		int count;
		try {
			dataVer = Long.parseLong(Need(req, "data_ver").trim());
			count = Integer.parseInt(Need(req, "count").trim());
		} catch (NumberFormatException e) {
			throw new Refusal(E_PARAM, "应用参数不对");
		}
		if (count < 0) {
			throw new Refusal(E_PARAM, "应用参数不对");
		}
		List<Item> changed = new ArrayList<Item>();
		for (Item item : kind.items.values()) {
			if (item.userId == user.userId && item.ver > dataVer) {
				changed.add(item);
			}
		}
		changed.sort((a, b) -> Long.compare(a.ver, b.ver));
		List<Object> data = new ArrayList<Object>();
		long lastVer = dataVer;
		for (int i = 0; i < changed.size() && i < count; i++) {
			data.add(ItemJO(changed.get(i), kind));
			lastVer = changed.get(i).ver;
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("serverData", data);
		result.put("total", changed.size());
		result.put("dataVer", lastVer);
		return result;
	}

	private void Fill(Item item, Map<String, Object> jo, Kind kind) {
		for (String key : kind.keys) {
			Object v = jo.get(key);
			item.fields.put(key, key.equals("type") ? (Object) Int(v, 0) : (v == null ? "" : String.valueOf(v)));
		}
		Object t = jo.get("updateTime");
		String time = t == null ? "" : String.valueOf(t);
		item.fields.put("updateTime", time.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : time);
	}

	private Map<String, Object> ItemJO(Item item, Kind kind) {
		Map<String, Object> jo = new LinkedHashMap<String, Object>();
		jo.put(kind.idKey, item.id);
		for (String key : kind.keys) {
			jo.put(key, item.fields.get(key));
		}
		jo.put("updateType", item.live ? 1 : 0);
		jo.put("updateTime", item.fields.get("updateTime"));
		return jo;
	}

	/** A JSON number or numeric string as an int; absent gives the default. */
	private static int Int(Object v, int absent) {
		if (v == null) {
			return absent;
		}
		if (v instanceof Long) {
			return ((Long) v).intValue();
		}
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
			return ((Double) v).intValue();
		}
		if (v instanceof String) {
			try {
				return Integer.parseInt(((String) v).trim());
			} catch (NumberFormatException e) {
				// falls through
			}
		}
		throw new IllegalArgumentException("not an int: " + v);
	}

	// ---- share ----

	private Map<String, Object> CreateShare(Request req) throws Refusal {
		NeedUser(req);
		Share share = new Share();
		share.startTime = Need(req, "start_time");
		share.endTime = Need(req, "end_time");
		try {
			share.periodType = Integer.parseInt(Need(req, "period_type").trim());
			share.coin = Integer.parseInt(Need(req, "coin").trim());
			for (int i = 0; i < share.figures.length; i++) {
				String p = req.params.get("p" + i);
				if (p != null) {
					Double.parseDouble(p);
					share.figures[i] = p.trim();
				}
			}
		} catch (NumberFormatException e) {
			throw new Refusal(E_PARAM, "应用参数不对");
		}
		if (share.periodType < 0 || share.periodType >= PERIOD_NAMES.length) {
			throw new Refusal(E_PARAM, "应用参数不对");
		}
		String token = Token();
		shares.put(token, share);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("shareUrl", req.baseUrl + "page/share/" + token);
		return result;
	}

	private synchronized NanoHTTPD.Response SharePage(String token) {
		Share s = shares.get(token);
		if (s == null) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND,
					"text/html; charset=utf-8", Html("分享不存在", "<p>这个分享不存在或服务器已重启。</p>"));
		}
		StringBuilder b = new StringBuilder();
		b.append("<p>").append(PERIOD_NAMES[s.periodType]).append("统计：")
				.append(Esc(s.startTime)).append(" ～ ").append(Esc(s.endTime)).append("</p>\n");
		b.append("<p>收获金币：<b>").append(s.coin).append("</b></p>\n");
		b.append("<table border=\"1\" cellpadding=\"4\">\n<tr><th>类别</th><th>半小时数</th><th>小时</th></tr>\n");
		for (int i = 0; i < KIND_NAMES.length; i++) {
			if (s.figures[i] == null) {
				continue;
			}
			b.append("<tr><td>").append(KIND_NAMES[i]).append("</td><td>").append(Esc(s.figures[i]))
					.append("</td><td>").append(Double.parseDouble(s.figures[i]) / 2).append("</td></tr>\n");
		}
		b.append("</table>\n");
		return Page(Html("时间金币分享", b.toString()));
	}

	// ---- portraits and pages ----

	private synchronized NanoHTTPD.Response PortraitFile(String id) {
		Portrait p = null;
		try {
			p = portraits.get(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			// not found below
		}
		if (p == null) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND,
					"text/plain; charset=utf-8", "Not found");
		}
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, p.type,
				new ByteArrayInputStream(p.bytes), p.bytes.length);
	}

	private static String ImageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
			return "image/jpeg";
		}
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
			return "image/gif";
		}
		if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
				&& b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
			return "image/webp";
		}
		if (b.length > 14 && b[0] == 'B' && b[1] == 'M') {
			return "image/bmp";
		}
		return null;
	}

	private static NanoHTTPD.Response Page(String html) {
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", html);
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
		String appKey = params.get("app_key");
		if (appKey == null) {
			throw new Refusal(E_NO_APP_KEY, "请求未提供app_key参数");
		}
		if (!APP_KEY.equals(appKey)) {
			throw new Refusal(E_BAD_APP_KEY, "请求提供不支持的app_key参数");
		}
		String timestamp = params.get("timestamp");
		if (timestamp == null) {
			throw new Refusal(E_NO_TIMESTAMP, "请求未提供时间戳参数");
		}
		if (!timestamp.matches("\\d{1,12}")) {
			throw new Refusal(E_BAD_TIMESTAMP, "时间戳格式不正确");
		}
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		String sign = sorted.remove("sign");
		StringBuilder sb = new StringBuilder(SECRET);
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append(e.getValue());
		}
		sb.append(SECRET);
		if (sign == null || !sign.equalsIgnoreCase(Md5(sb.toString()))) {
			throw new Refusal(E_SIGN, "请求签名错误");
		}
	}

	private static String Md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String Token() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// ---- request bodies ----

	/** The body (Content-Length bytes), empty when there is none, null when too large or cut short. */
	private static byte[] ReadBody(NanoHTTPD.IHTTPSession session) throws IOException {
		String length = session.getHeaders().get("content-length");
		if (length == null) {
			return new byte[0];
		}
		long n;
		try {
			n = Long.parseLong(length.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (n < 0 || n > MAX_BODY) {
			return null;
		}
		byte[] body = new byte[(int) n];
		InputStream in = session.getInputStream();
		int off = 0;
		while (off < body.length) {
			int r = in.read(body, off, body.length - off);
			if (r < 0) {
				return null;
			}
			off += r;
		}
		return body;
	}

	/**
	 * A form body, or a multipart one. The client's multipart upload may arrive labelled
	 * application/x-www-form-urlencoded (HttpUtil.PostFile sets that header on the client), so a
	 * body starting with "--" is taken as multipart whatever the label, its first line naming the
	 * boundary.
	 */
	private static void ParseBody(byte[] body, String contentType, Request req) {
		if (body.length == 0) {
			return;
		}
		boolean multipart = contentType != null && contentType.toLowerCase().startsWith("multipart/");
		if (multipart || (body.length > 2 && body[0] == '-' && body[1] == '-')) {
			ParseMultipart(body, req);
		} else {
			ParseUrlEncoded(new String(body, StandardCharsets.UTF_8), req.params);
		}
	}

	private static void ParseUrlEncoded(String s, Map<String, String> into) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

	private static void ParseMultipart(byte[] body, Request req) {
		int lineEnd = IndexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		if (lineEnd < 0 || body[0] != '-' || body[1] != '-') {
			throw new IllegalArgumentException("no multipart boundary");
		}
		byte[] delimiter = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1))
				.getBytes(StandardCharsets.ISO_8859_1);
		int pos = lineEnd + 2;
		while (true) {
			int headEnd = IndexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			int end = IndexOf(body, delimiter, pos);
			if (headEnd < 0 || end < 0 || end < headEnd) {
				throw new IllegalArgumentException("bad multipart part");
			}
			String disposition = "";
			for (String line : new String(body, pos, headEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					disposition = line.substring(line.indexOf(':') + 1);
				}
			}
			Matcher name = NAME.matcher(disposition);
			if (name.find()) {
				byte[] content = new byte[end - headEnd - 4];
				System.arraycopy(body, headEnd + 4, content, 0, content.length);
				if (FILENAME.matcher(disposition).find()) {
					req.files.put(name.group(1), content);
				} else {
					req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = end + delimiter.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				return;
			}
			pos += 2;
		}
	}

	private static int IndexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
