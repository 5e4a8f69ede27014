/*
 * Stand-in for the app's backend server (the service at Connection.SERVER_URL +
 * "pages/springMvcEntry/service.do"), with its state in memory.
 * Every request is a POST with the form fields param ("sessionId/=/SID/;/serviceId/=/SERVICE/;/
 * dataFormat/=/2") and data (a JSON object with operType and the operation's fields), as
 * multipart/form-data with the uploaded files as further parts. The
 * reply is {"data": "<result object as JSON text>"}. Identity is the session id that register and
 * login hand out. The reference data (categories, items with faults and parts, regions, adverts,
 * grades, the agreement, the current version) is read from backend/data.json on the class path.
 * GET <context>/<path> serves uploads and the reference files (backend/<path> on the class path).
 * Payment gateways confirm a payment at <context>/pages/pay/notify.do?out_trade_no=<orderid> (the
 * app itself never reports one). New orders and accepted certifications are pushed to the users'
 * Easemob ids through the chat relay stand-in, sent from "admin".
 *
 * Backend.start(8090) / Backend.stop() / Backend.reset() (fresh state); Backend.sms reads the SMS codes sent.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend
{
	/** 服务的上下文路径，与清单里的server_url一致 */
	public static final String CTX = "/ybzxgl/";
	static final String NOT_LOGIN = "您还未登录，请登录后再进行操作";
	static final String[] ZT = {"", "待接单", "已接单", "已取消", "已完成", "待支付", "已支付", "已评价"};

	private static HttpServer server;
	private static Backend current;

	/** 参考数据（只读） */
	private final JSONObject ref;
	private final Map<String, JSONObject> regions = new LinkedHashMap<String, JSONObject>();
	/** 可变状态 */
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> addresses = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 已发出的短信验证码，键为operType+手机号 */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	private int seq = 1000;

	/** 当前请求 */
	private JSONObject request;
	private List<Object[]> parts;
	private JSONObject me;
	private String base;

	public static synchronized void start(int port) throws IOException {
		stop();
		current = new Backend();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> instance().serve(ex));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** 清空全部状态，重新读入参考数据 */
	public static synchronized void reset() {
		current = new Backend();
	}

	/** 运营后台发布新版本：versionCode 高于已装版本时检查更新会提示下载，verflag "1" 强制更新，"2" 一般更新 */
	public static synchronized void release(int versionCode, String verflag) {
		current.ref.getJSONObject("version").fluentPut("versionCode", versionCode).fluentPut("verflag", verflag);
	}

	/** 手机收到的最近一条验证码（短信网关）：operType为zc（注册）或zhmm（找回密码） */
	public static synchronized String sms(String operType, String tel) {
		return current.codes.get(operType + tel);
	}

	private static synchronized Backend instance() {
		return current;
	}

	Backend() {
		try (InputStream in = Backend.class.getClassLoader().getResourceAsStream("backend/data.json")) {
			ref = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		addRegions(ref.getJSONArray("regions"), "");
	}

	private void addRegions(JSONArray list, String pid) {
		if (list == null) return;
		for (int i = 0; i < list.size(); i++) {
			JSONObject r = list.getJSONObject(i);
			JSONArray children = r.getJSONArray("children");
			JSONObject row = new JSONObject();
			row.put("id", r.getString("id"));
			row.put("name", r.getString("name"));
			row.put("pid", pid);
			row.put("ct", String.valueOf(children == null ? 0 : children.size()));
			regions.put(r.getString("id"), row);
			addRegions(children, r.getString("id"));
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/pages/springMvcEntry/service.do")) {
				Map<String, String> fields = new HashMap<String, String>();
				List<Object[]> uploads = new ArrayList<Object[]>();
				readForm(ex, fields, uploads);
				JSONObject result;
				synchronized (this) {
					result = call(fields, uploads, "http://" + ex.getRequestHeaders().getFirst("Host") + CTX);
				}
				JSONObject body = new JSONObject();
				body.put("data", result.toJSONString());
				send(ex, "application/json;charset=UTF-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/pages/pay/notify.do")) {
				Map<String, String> fields = new HashMap<String, String>();
				decodeForm(ex.getRequestURI().getRawQuery(), fields);
				boolean paid;
				synchronized (this) {
					paid = paid(orders.get(fields.get("out_trade_no")));
				}
				send(ex, "text/plain", (paid ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(CTX) && !path.contains("..")) {
				String rel = path.substring(CTX.length());
				byte[] bytes;
				synchronized (this) {
					bytes = files.get(rel);
				}
				if (bytes == null) {
					InputStream in = Backend.class.getClassLoader().getResourceAsStream("backend/" + rel);
					if (in != null) {
						bytes = in.readAllBytes();
						in.close();
					}
				}
				if (bytes == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					send(ex, contentType(rel), bytes);
				}
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static String contentType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "amr": return "audio/amr";
		case "apk": return "application/vnd.android.package-archive";
		default: return "application/octet-stream";
		}
	}

	/** multipart/form-data的表单字段和上传文件 {文件名, 内容}，按到达顺序 */
	private static void readForm(HttpExchange ex, Map<String, String> fields, List<Object[]> uploads) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
		boundary.find();
		byte[] delim = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
			String filename = attribute(headers, "filename");
			if (filename == null) {
				fields.put(attribute(headers, "(?:^|[;\\s])name"), new String(content, StandardCharsets.UTF_8));
			} else {
				uploads.add(new Object[] {filename, content});
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static void decodeForm(String form, Map<String, String> fields) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ dispatch

	private JSONObject call(Map<String, String> fields, List<Object[]> uploads, String base) {
		Map<String, String> param = new HashMap<String, String>();
		for (String kv : fields.get("param").split("/;/")) {
			String[] p = kv.split("/=/", 2);
			param.put(p[0], p[1]);
		}
		request = JSON.parseObject(fields.get("data"));
		parts = uploads;
		this.base = base;
		me = users.get(sessions.get(param.get("sessionId")));
		String service = param.get("serviceId");
		String op = str("operType");
		if (service.startsWith("api") && me == null) return err(NOT_LOGIN);
		JSONObject r = null;
		switch (service) {
		case "publicSendTelCodeService": r = telCode(op); break;
		case "publicApiRegisterService": r = register(op); break;
		case "publicApiLoginService": r = login(); break;
		case "publicApiFindPassService": r = findPass(); break;
		case "publicApiHomeService": r = home(); break;
		case "publicApiFindService": r = find(op); break;
		case "publicApiFwxmService":
		case "apiOrderService": r = "fwxm".equals(op) ? fwxm() : order(op); break;
		case "publicApiWxsfDetailService": r = master(op); break;
		case "publicApiProtocolService": r = ok(null).fluentPut("data", ref.getString("protocol")); break;
		case "publicApiDownloadService": r = version(); break;
		case "apiUpdatePassService": r = updatePass(); break;
		case "apiGetXzqhService": r = xzqh(); break;
		case "apiMyInfoService": r = myInfo(op); break;
		case "apiMyAddressService": r = address(op); break;
		case "apiMyContactsService": r = page(contacts()); break;
		default: break;
		}
		return r != null ? r : err("不支持的服务：" + service + "/" + op);
	}

	// ------------------------------------------------------------------ account

	private JSONObject telCode(String op) {
		boolean known = user(str("tel")) != null;
		if ("zc".equals(op) && known) return err("该手机号已注册");
		if ("zhmm".equals(op) && !known) return err("该手机号尚未注册");
		// 短信只记在codes里（sms读出），注册和找回密码时由服务端比对
		codes.put(op + str("tel"), String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
		return ok("验证码已发送");
	}

	private JSONObject register(String op) {
		String sjhm = str("sjhm");
		if (user(sjhm) != null) return err("该手机号已注册");
		if (!codes.remove("zc" + sjhm, str("yzm"))) return err("您输入的验证码有误！");
		JSONObject u = new JSONObject();
		u.put("userid", String.valueOf(++seq));
		u.put("sjhm", sjhm);
		u.put("pwd", str("dlmm"));
		u.put("realname", str("name"));
		u.put("hxid", sjhm);
		u.put("sfsf", false);
		u.put("ye", new BigDecimal("0.00"));
		u.put("jf", 0);
		u.put("fwcs", 0);
		u.put("created", new Date());
		users.put(u.getString("userid"), u);
		if ("sf".equals(op)) {
			// 师傅注册即提交认证资料，当即通过
			JSONObject cert = new JSONObject();
			cert.put("name", u.getString("realname"));
			cert.put("lxdh", sjhm);
			cert.put("addr", str("addr"));
			cert.put("sfzh", str("sfzh"));
			cert.put("sfzurl", upload("sfz", request.getIntValue("sfzidx")));
			cert.put("yyzzurl", upload("yyzz", request.getIntValue("yyzzidx")));
			u.put("cert", cert);
			u.put("xxdz", str("addr"));
			u.put("sfsf", true);
			u.put("xmfl", str("fwxmids"));
		}
		return session(u, "注册成功");
	}

	private JSONObject login() {
		JSONObject u = user(str("sjhm"));
		if (u == null || !u.getString("pwd").equals(str("dlmm"))) return err("用户名或密码错误");
		return session(u, "登录成功");
	}

	private JSONObject session(JSONObject u, String msg) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u.getString("userid"));
		JSONObject session = new JSONObject();
		session.put("sessionId", sid);
		session.put("data", userData(u));
		return ok(msg).fluentPut("session", session);
	}

	/** 登录数据：SystemManager.loginSuccess存入偏好的字段 */
	private JSONObject userData(JSONObject u) {
		JSONObject o = new JSONObject();
		o.put("userid", u.getString("userid"));
		o.put("sjhm", u.getString("sjhm"));
		o.put("realname", u.getString("realname"));
		o.put("tx", s(u, "tx"));
		o.put("hxid", u.getString("hxid"));
		o.put("sfsf", u.getBooleanValue("sfsf"));
		o.put("xmfl", s(u, "xmfl"));
		o.put("ye", money(u.getBigDecimal("ye")));
		o.put("jf", u.getString("jf"));
		o.put("grade", grade(u).getString("name"));
		return o;
	}

	private JSONObject findPass() {
		JSONObject u = user(str("sjhm"));
		if (u == null) return err("该手机号尚未注册");
		if (!codes.remove("zhmm" + str("sjhm"), str("yzm"))) return err("您输入的验证码有误！");
		u.put("pwd", str("xmm"));
		return ok("密码已重置，请用新密码登录");
	}

	private JSONObject updatePass() {
		if (!me.getString("pwd").equals(str("jmm"))) return err("原密码不正确");
		me.put("pwd", str("xmm"));
		return ok("密码修改成功");
	}

	private JSONObject version() {
		JSONObject v = ref.getJSONObject("version");
		if (v.getIntValue("versionCode") <= request.getIntValue("versionCode")) return new JSONObject().fluentPut("sf", "no").fluentPut("showMsg", "暂无更新");
		JSONObject data = new JSONObject();
		data.put("versioncode", v.getString("versionName"));
		data.put("info", v.getString("info"));
		data.put("verflag", v.getString("verflag"));
		data.put("downurl", base + v.getString("apk"));
		return new JSONObject().fluentPut("sf", "yes").fluentPut("data", data);
	}

	// ------------------------------------------------------------------ home, find, masters

	private JSONObject home() {
		JSONObject r = ok(null);
		r.put("imgurl", base);
		r.put("advertList", ref.getJSONArray("adverts"));
		if (me != null) {
			List<JSONObject> mine = new ArrayList<JSONObject>(orders.values());
			Collections.reverse(mine);
			for (JSONObject o : mine) {
				if (o.getString("userid").equals(me.getString("userid")) && "1256".contains(o.getString("ddzt"))) {
					r.put("ho", new JSONObject().fluentPut("yysmsj", o.getString("yysmsj")).fluentPut("wxsfname", name(o.getString("wxsfid"))));
					break;
				}
			}
		}
		List<JSONObject> masters = masters();
		masters.sort((a, b) -> {
			int c = Float.compare(Float.parseFloat(xj(b)), Float.parseFloat(xj(a)));
			return c != 0 ? c : b.getIntValue("fwcs") - a.getIntValue("fwcs");
		});
		JSONArray list = new JSONArray();
		for (JSONObject m : masters.subList(0, Math.min(10, masters.size()))) {
			list.add(wxsf(m));
		}
		r.put("mxsfList", list);
		JSONObject uc = new JSONObject();
		uc.put("wx", masters.size());
		uc.put("yh", users.size());
		r.put("uc", uc);
		return r;
	}

	private JSONObject find(String op) {
		if ("xmfl".equals(op)) {
			JSONArray list = new JSONArray();
			for (Object c : ref.getJSONArray("categories")) {
				JSONObject row = (JSONObject) ((JSONObject) c).clone();
				String flid = row.getString("flid");
				row.put("ct", String.valueOf(items("0".equals(flid) ? "" : flid).size()));
				list.add(row);
			}
			return ok(null).fluentPut("imgurl", base).fluentPut("data", list);
		}
		JSONArray list = new JSONArray();
		for (String id : str("userids").split(",")) {
			JSONObject u = users.get(id);
			if (u != null && u.getBooleanValue("sfsf")) list.add(wxsf(u));
		}
		return ok(null).fluentPut("data", list);
	}

	private JSONObject master(String op) {
		JSONObject u = users.get(str("userid"));
		if (u == null) return err("该师傅不存在");
		List<JSONObject> pl = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (c.getString("masterid").equals(u.getString("userid"))) pl.add(0, c);
		}
		if ("pllb".equals(op)) return page(pl);
		JSONObject r = wxsf(u);
		JSONObject cert = u.getJSONObject("cert");
		String zzzp = cert == null ? "" : s(cert, "zzzpurl");
		r.put("xzqhName", regionName(s(u, "xzqh")));
		r.put("zzsl", zzzp.isEmpty() ? 0 : zzzp.split(",").length);
		r.put("cysj", String.valueOf((System.currentTimeMillis() - u.getDate("created").getTime()) / (365L * 24 * 3600 * 1000)));
		r.put("plList", pl.subList(0, Math.min(3, pl.size())));
		JSONArray auth = new JSONArray();
		String[] proofs = {cert == null ? "" : s(cert, "sfzurl"), cert == null ? "" : s(cert, "yyzzurl"), zzzp};
		JSONArray types = ref.getJSONArray("authTypes");
		for (int i = 0; i < proofs.length && i < types.size(); i++) {
			if (!proofs[i].isEmpty()) auth.add(types.getJSONObject(i));
		}
		r.put("authList", auth);
		r.put("telephone", u.getString("sjhm"));
		return ok(null).fluentPut("data", r);
	}

	/** ApiWxsf（首页的ApiMxsf也用它）：师傅概要 */
	private JSONObject wxsf(JSONObject u) {
		JSONObject r = new JSONObject();
		r.put("userid", u.getString("userid"));
		r.put("txurl", s(u, "tx"));
		r.put("realname", u.getString("realname"));
		r.put("xj", xj(u));
		r.put("hxid", u.getString("hxid"));
		r.put("fwcs", u.getString("fwcs"));
		r.put("grade", grade(u));
		r.put("fwxmName", itemNames(s(u, "xmfl")));
		return r;
	}

	private List<JSONObject> masters() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : users.values()) {
			if (u.getBooleanValue("sfsf")) list.add(u);
		}
		return list;
	}

	/** 星级：评分fs（0-10）的平均值，无评价为"0" */
	private String xj(JSONObject u) {
		float sum = 0;
		int n = 0;
		for (JSONObject c : comments) {
			if (c.getString("masterid").equals(u.getString("userid"))) {
				sum += c.getFloatValue("fs");
				n++;
			}
		}
		return n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n);
	}

	private JSONObject grade(JSONObject u) {
		int fwcs = u.getIntValue("fwcs");
		JSONArray grades = ref.getJSONArray("grades");
		for (int i = 0; i < grades.size(); i++) {
			JSONObject g = grades.getJSONObject(i);
			if (fwcs >= g.getIntValue("begval") && fwcs <= g.getIntValue("endval")) return g;
		}
		return grades.getJSONObject(0);
	}

	// ------------------------------------------------------------------ items and faults

	/** 项目：xmid的前3位是分类flid；flid为空取全部 */
	private List<JSONObject> items(String flid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : ref.getJSONArray("items")) {
			JSONObject item = (JSONObject) o;
			if (item.getString("xmid").startsWith(flid)) list.add(item);
		}
		return list;
	}

	private JSONObject fwxm() {
		String wxsfid = str("wxsfid");
		String only = wxsfid.isEmpty() ? null : "," + s(users.get(wxsfid), "xmfl") + ",";
		JSONArray list = new JSONArray();
		for (JSONObject item : items("0".equals(str("xmfl")) ? "" : str("xmfl"))) {
			if (only != null && !only.contains("," + item.getString("xmid") + ",")) continue;
			StringBuilder gzlb = new StringBuilder();
			for (Object y : item.getJSONArray("yjgz")) {
				if (gzlb.length() > 0) gzlb.append("{|}");
				gzlb.append(((JSONObject) y).getString("id")).append("{,}").append(((JSONObject) y).getString("name"));
			}
			JSONObject row = new JSONObject();
			row.put("xmid", item.getString("xmid"));
			row.put("xmmc", item.getString("xmmc"));
			row.put("tburl", item.getString("tburl"));
			row.put("gzlb", gzlb.toString());
			list.add(row);
		}
		return ok(null).fluentPut("data", list);
	}

	/** 逗号分隔的项目名称 */
	private String itemNames(String xmids) {
		StringBuilder names = new StringBuilder();
		for (String id : xmids.split(",")) {
			for (Object o : ref.getJSONArray("items")) {
				JSONObject x = (JSONObject) o;
				if (id.equals(x.getString("xmid"))) names.append(names.length() > 0 ? "," : "").append(x.getString("xmmc"));
			}
		}
		return names.toString();
	}

	private JSONObject fault(String gzid) {
		for (Object o : ref.getJSONArray("faults")) {
			if (((JSONObject) o).getString("gzid").equals(gzid)) return (JSONObject) o;
		}
		return null;
	}

	// ------------------------------------------------------------------ regions

	private JSONObject xzqh() {
		JSONArray list = new JSONArray();
		for (JSONObject r : regions.values()) {
			if (r.getString("pid").equals(str("pid"))) list.add(r);
		}
		return ok(null).fluentPut("data", list);
	}

	private String regionName(String id) {
		JSONObject r = regions.get(id);
		return r == null ? "" : r.getString("name");
	}

	// ------------------------------------------------------------------ my info

	private JSONObject myInfo(String op) {
		JSONObject cert = me.getJSONObject("cert");
		switch (op) {
		case "cxyh": {
			JSONObject data = new JSONObject();
			data.put("name", me.getString("realname"));
			data.put("xb", s(me, "xb"));
			data.put("age", s(me, "age"));
			data.put("xzqh", s(me, "xzqh"));
			data.put("xzqhName", regionName(s(me, "xzqh")));
			data.put("xxdz", s(me, "xxdz"));
			data.put("tx", s(me, "tx"));
			data.put("xmid", s(me, "xmfl"));
			data.put("xmmc", itemNames(s(me, "xmfl")));
			return ok(null).fluentPut("data", data);
		}
		case "bcyh":
			me.put("realname", str("name"));
			me.put("xb", str("xb"));
			me.put("age", str("age"));
			me.put("xzqh", str("xzqh"));
			me.put("xxdz", str("xxdz"));
			if (!parts.isEmpty()) me.put("tx", upload("tx", 0));
			return ok("操作成功！").fluentPut("data", s(me, "tx"));
		case "xgfwxm":
			if (me.getBooleanValue("sfsf") && !str("xmids").isEmpty()) me.put("xmfl", str("xmids"));
			return ok("操作成功！");
		case "fkyj":
			feedback.add(new JSONObject().fluentPut("userid", me.getString("userid")).fluentPut("nr", str("nr")).fluentPut("fksj", now()));
			return ok("感谢您的反馈！");
		case "tx": {
			BigDecimal txje = new BigDecimal(str("txje"));
			if (txje.compareTo(me.getBigDecimal("ye")) > 0) return err("余额不足");
			me.put("ye", me.getBigDecimal("ye").subtract(txje));
			return ok("提现申请已提交");
		}
		case "yhkxx":
			return me.getJSONObject("card") == null ? ok(null) : ok(null).fluentPut("data", me.getJSONObject("card"));
		case "bdyhk":
			me.put("card", new JSONObject().fluentPut("khh", str("khh")).fluentPut("yhkh", str("yhkh")).fluentPut("hm", str("hm")));
			return ok("银行卡绑定成功");
		case "sfrzxx": {
			JSONObject data = cert == null ? new JSONObject() : (JSONObject) cert.clone();
			if (cert == null) {
				data.put("name", me.getString("realname"));
				data.put("lxdh", me.getString("sjhm"));
			}
			data.put("xmid", s(me, "xmfl"));
			data.put("xmmc", itemNames(s(me, "xmfl")));
			return ok(null).fluentPut("data", data);
		}
		case "wxsfrz": {
			JSONObject c = cert == null ? new JSONObject() : cert;
			for (String key : new String[] {"name", "sex", "lxdh", "addr", "sfzh", "jj", "dwdz", "jsdz"}) {
				c.put(key, str(key));
			}
			// 文件按顺序：有sfzidx时先身份证，有yyzzidx时再营业执照，其余为资质照片
			int i = 0;
			if (request.containsKey("sfzidx")) c.put("sfzurl", upload("sfz", i++));
			if (request.containsKey("yyzzidx")) c.put("yyzzurl", upload("yyzz", i++));
			StringBuilder zz = new StringBuilder();
			for (; i < parts.size(); i++) {
				zz.append(zz.length() > 0 ? "," : "").append(upload("zz", i));
			}
			if (zz.length() > 0) c.put("zzzpurl", zz.toString());
			me.put("cert", c);
			// 代替审核人员，当即通过并通知该用户
			me.put("sfsf", true);
			if (!str("fwxmids").isEmpty()) me.put("xmfl", str("fwxmids"));
			push(me.getString("hxid"), "sfrz", null, "您的师傅认证已通过");
			return ok("认证已通过");
		}
		default:
			return null;
		}
	}

	// ------------------------------------------------------------------ addresses, contacts

	private JSONObject address(String op) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONObject found = null;
		for (JSONObject a : addresses) {
			if (a.getString("userid").equals(me.getString("userid"))) {
				mine.add(a);
				if (a.getString("addrid").equals(str("addrid"))) found = a;
			}
		}
		switch (op) {
		case "index":
			return ok(null).fluentPut("data", mine).fluentPut("totalPageSize", 1).fluentPut("allRows", mine.size());
		case "cydz":
			return ok(null).fluentPut("data", mine);
		case "add":
			found = new JSONObject().fluentPut("addrid", String.valueOf(++seq)).fluentPut("userid", me.getString("userid"));
			addresses.add(found);
			// fall through
		case "update":
			if (found == null) return err("地址不存在");
			for (String key : new String[] {"dz", "lxr", "lxdh", "jd", "wd"}) {
				if (request.containsKey(key) || !found.containsKey(key)) found.put(key, str(key));
			}
			return ok("保存成功");
		case "delete":
			if (found == null) return err("地址不存在");
			addresses.remove(found);
			return ok("删除成功");
		default:
			return null;
		}
	}

	private List<JSONObject> contacts() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject mine = me.getJSONObject("contacts");
		if (mine == null) return list;
		for (String lxdh : mine.keySet()) {
			JSONObject u = user(lxdh);
			list.add(new JSONObject().fluentPut("lxr", mine.getString(lxdh)).fluentPut("lxdh", lxdh).fluentPut("txurl", u == null ? "" : s(u, "tx")));
		}
		// 按联系人姓名的拼音排序，同一首字母的联系人排在一起
		Collator pinyin = Collator.getInstance(Locale.CHINA);
		list.sort((a, b) -> pinyin.compare(a.getString("lxr"), b.getString("lxr")));
		return list;
	}

	// ------------------------------------------------------------------ orders

	private JSONObject order(String op) {
		if ("add".equals(op)) return addOrder();
		if ("index".equals(op) || "wdgd".equals(op)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : orders.values()) {
				boolean mine = "index".equals(op) ? o.getString("userid").equals(me.getString("userid"))
						: me.getString("userid").equals(o.getString("wxsfid")) || eligible(me, o);
				if (mine) list.add(0, row(o));
			}
			return page(list);
		}
		if ("ddgk".equals(op)) {
			String today = now().substring(0, 10);
			int numbs = 0, qds = 0;
			for (JSONObject o : orders.values()) {
				if (o.getString("ddsj").startsWith(today)) numbs++;
				if (today.equals(o.getString("jdrq")) && me.getString("userid").equals(o.getString("wxsfid"))) qds++;
			}
			return ok(null).fluentPut("data", new JSONObject().fluentPut("numbs", numbs).fluentPut("qds", qds));
		}
		if ("wxxx".equals(op)) {
			JSONArray list = new JSONArray();
			for (Object f : ref.getJSONArray("form")) {
				JSONObject row = (JSONObject) ((JSONObject) f).clone();
				if (row.containsKey("kxz")) row.put("kxz", row.getJSONObject("kxz").toJSONString());
				list.add(row);
			}
			return ok(null).fluentPut("data", list);
		}
		if ("gzlb".equals(op)) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object f : ref.getJSONArray("faults")) {
				JSONObject gz = (JSONObject) f;
				if (gz.getString("xmid").equals(str("xmid")) && (str("yjgzid").isEmpty() || gz.getString("yjgzid").equals(str("yjgzid")))
						&& gz.getString("gzmc").contains(str("xmmc"))) list.add(gz);
			}
			return page(list);
		}
		if ("lpj".equals(op)) {
			JSONArray list = new JSONArray();
			for (Object p : ref.getJSONArray("parts")) {
				if (((JSONObject) p).getString("gzid").equals(str("gzid"))) list.add(p);
			}
			return ok(null).fluentPut("data", list);
		}
		JSONObject o = orders.get(str("orderid"));
		if (o == null) return err("订单不存在");
		String uid = me.getString("userid");
		boolean customer = o.getString("userid").equals(uid), master = uid.equals(o.getString("wxsfid"));
		String zt = o.getString("ddzt");
		String role = customer ? "1" : master || eligible(me, o) ? "2" : null;
		switch (op) {
		case "detail":
			if (role == null) return err("您无权查看该订单");
			return ok(null).fluentPut("data", detail(o, role));
		case "ddzt":
			if (role == null) return err("您无权查看该订单");
			return ok(null).fluentPut("data", o.getJSONArray("timeline"));
		case "fxdd": {
			if (role == null) return err("该订单已被抢");
			JSONObject data = new JSONObject();
			for (String key : new String[] {"lxdh", "bxmc", "wzms", "yylj", "lxr", "wxdz", "jd", "wd"}) {
				data.put(key, s(o, key));
			}
			data.put("tpurls", String.join(",", o.getJSONArray("ddtp").toJavaList(String.class)));
			return ok(null).fluentPut("data", data);
		}
		case "jd":
		case "qd":
			if (!"1".equals(zt)) return err("qd".equals(op) ? "订单已被抢" : "该订单已被接");
			if (!eligible(me, o)) return err("您不能接该订单");
			o.put("wxsfid", uid);
			o.put("jdrq", now().substring(0, 10));
			step(o, 2, "师傅已接单", "师傅" + me.getString("realname") + "已接单，联系电话" + me.getString("sjhm"));
			return ok("qd".equals(op) ? "抢单成功" : "接单成功");
		case "qx":
			if (!customer || !"1".equals(zt)) return err("当前订单不能取消");
			step(o, 3, "订单已取消", "用户取消了订单");
			return ok("订单已取消");
		case "wxd": {
			if (!master || !"2".equals(zt)) return err("当前订单不能填写维修单");
			BigDecimal sfje = new BigDecimal(str("sfje"));
			JSONArray lines = new JSONArray();
			JSONArray wxgz = JSON.parseArray(str("wxgz").isEmpty() ? "[]" : str("wxgz"));
			for (int i = 0; i < wxgz.size(); i++) {
				JSONObject g = wxgz.getJSONObject(i);
				JSONObject gz = fault(g.getString("gzid"));
				String jg = s(g, "jg").isEmpty() && gz != null ? gz.getString("jgxx") : s(g, "jg");
				lines.add(s(g, "gzmc") + (s(g, "lpjmc").isEmpty() ? "" : " " + s(g, "lpjmc")) + " " + jg + "元");
			}
			o.put("wxgz", lines);
			o.put("sjzffy", sfje.stripTrailingZeros().toPlainString());
			o.put("bz", str("bz"));
			step(o, 5, "维修单已提交", "维修金额" + o.getString("sjzffy") + "元，等待用户付款");
			return ok("维修单已提交");
		}
		case "weixinxd":
		case "unionpay": {
			if (!customer || !"5".equals(zt)) return err("当前订单不能支付");
			String id = ("weixinxd".equals(op) ? "wx" : "") + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
			if ("unionpay".equals(op)) return ok(null).fluentPut("data", id);
			JSONObject pay = new JSONObject();
			pay.put("partnerId", "1900000109");
			pay.put("prapayId", id);
			pay.put("packageValue", "Sign=WXPay");
			pay.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
			pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			pay.put("sign", md5(pay.getString("partnerId") + id + pay.getString("nonceStr") + pay.getString("timeStamp")));
			return ok(null).fluentPut("data", pay);
		}
		case "wcfw": {
			if (!master || !"6".equals(zt)) return err("当前订单不能完成服务");
			BigDecimal fee = new BigDecimal(o.getString("sjzffy"));
			me.put("fwcs", me.getIntValue("fwcs") + 1);
			me.put("ye", me.getBigDecimal("ye").add(fee));
			JSONObject c = users.get(o.getString("userid"));
			c.put("jf", c.getIntValue("jf") + fee.intValue());
			step(o, 4, "服务完成", "师傅已完成服务");
			return ok("服务已完成");
		}
		case "pj": {
			if (!customer || !"4".equals(zt)) return err("当前订单不能评价");
			JSONObject pl = new JSONObject();
			pl.put("masterid", o.getString("wxsfid"));
			pl.put("tx", s(me, "tx"));
			pl.put("zsxm", me.getString("realname"));
			pl.put("ms", str("nr"));
			pl.put("fs", str("fs").isEmpty() ? "0" : str("fs"));
			pl.put("pjsj", now());
			comments.add(pl);
			step(o, 7, "已评价", str("nr").isEmpty() ? "用户已评价" : str("nr"));
			return ok("评价成功");
		}
		default:
			return null;
		}
	}

	private JSONObject addOrder() {
		JSONObject o = new JSONObject();
		String time = now();
		o.put("orderid", time.replaceAll("\\D", "") + (++seq));
		o.put("userid", me.getString("userid"));
		for (String key : new String[] {"fwxmid", "yjgzid", "bxmc", "wxdz", "lduserids", "jd", "wd", "lxr", "lxdh", "wzms", "yysmsj"}) {
			o.put(key, str(key));
		}
		o.put("zdsf", str("wxsfid"));
		o.put("ddsj", time);
		o.put("sjzffy", "0");
		o.put("bz", "");
		o.put("wxsfid", "");
		o.put("wxgz", new JSONArray());
		o.put("timeline", new JSONArray());
		// 文件：yyidx处为录音，其余为图片
		JSONArray ddtp = new JSONArray();
		for (int i = 0; i < parts.size(); i++) {
			if (String.valueOf(i).equals(str("yyidx"))) {
				o.put("yylj", upload("yy", i));
			} else {
				ddtp.add(upload("dd", i));
			}
		}
		o.put("ddtp", ddtp);
		orders.put(o.getString("orderid"), o);
		step(o, 1, "订单已提交", "等待师傅接单");
		JSONObject contacts = me.getJSONObject("contacts");
		if (contacts == null) me.put("contacts", contacts = new JSONObject());
		if (!str("lxdh").isEmpty()) contacts.put(str("lxdh"), str("lxr"));
		for (JSONObject m : masters()) {
			if (eligible(m, o)) push(m.getString("hxid"), "qd", o.getString("orderid"), "新订单：" + o.getString("bxmc") + "，" + o.getString("wxdz"));
		}
		return ok("预约成功，请等待师傅接单");
	}

	/** 可以接这张单的师傅：认证师傅、不是下单人、待接单，且是指定师傅，或无指定时在周边名单里或服务项目同类 */
	private boolean eligible(JSONObject m, JSONObject o) {
		String uid = m.getString("userid");
		if (!"1".equals(o.getString("ddzt")) || !m.getBooleanValue("sfsf") || uid.equals(o.getString("userid"))) return false;
		if (!o.getString("zdsf").isEmpty()) return o.getString("zdsf").equals(uid);
		if (("," + o.getString("lduserids") + ",").contains("," + uid + ",")) return true;
		String kind = prefix(o.getString("fwxmid"));
		for (String xmid : s(m, "xmfl").split(",")) {
			if (!xmid.isEmpty() && prefix(xmid).equals(kind)) return true;
		}
		return false;
	}

	private static String prefix(String id) {
		return id.length() > 3 ? id.substring(0, 3) : id;
	}

	private void step(JSONObject o, int zt, String tsy, String czyy) {
		o.put("ddzt", String.valueOf(zt));
		JSONObject row = new JSONObject();
		row.put("czsj", now());
		row.put("tsy", tsy);
		row.put("czyy", czyy);
		o.getJSONArray("timeline").add(row);
	}

	/** 支付网关的到账通知：待支付 → 已支付 */
	private boolean paid(JSONObject o) {
		if (o == null || !"5".equals(o.getString("ddzt"))) return false;
		step(o, 6, "支付成功", "用户已支付" + o.getString("sjzffy") + "元");
		return true;
	}

	/** ApiOrder：列表行 */
	private JSONObject row(JSONObject o) {
		JSONObject r = new JSONObject();
		for (String key : new String[] {"orderid", "bxmc", "sjzffy", "ddzt", "bz", "wxsfid", "wxdz", "yjgzid", "fwxmid"}) {
			r.put(key, s(o, key));
		}
		r.put("ddsj", o.getString("ddsj").substring(0, 16));
		r.put("ddztName", ZT[o.getIntValue("ddzt")]);
		r.put("wxsfname", name(o.getString("wxsfid")));
		r.put("realname", name(o.getString("userid")));
		return r;
	}

	/** ApiOrderDetail；ddtype "1" 看单的是下单用户，"2" 是师傅 */
	private JSONObject detail(JSONObject o, String ddtype) {
		JSONObject r = row(o);
		JSONObject c = users.get(o.getString("userid")), m = users.get(o.getString("wxsfid"));
		r.put("yylj", s(o, "yylj"));
		r.put("wzms", s(o, "wzms"));
		r.put("smsj", s(o, "yysmsj"));
		r.put("userid", c.getString("userid"));
		r.put("yhmc", c.getString("realname"));
		r.put("uhxid", c.getString("hxid"));
		r.put("utx", s(c, "tx"));
		r.put("yhlxdh", s(o, "lxdh"));
		r.put("wxsfdh", m == null ? "" : m.getString("sjhm"));
		r.put("whxid", m == null ? "" : m.getString("hxid"));
		r.put("wtx", m == null ? "" : s(m, "tx"));
		r.put("ddtp", o.getJSONArray("ddtp"));
		r.put("wxgz", o.getJSONArray("wxgz"));
		r.put("ddtype", ddtype);
		return r;
	}

	// ------------------------------------------------------------------ Easemob push

	/** 以"admin"身份经聊天中转发一条带lx（和orderid）属性的消息 */
	private static void push(String hxid, String lx, String orderid, String text) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setFrom("admin");
		msg.setReceipt(hxid);
		msg.addBody(new TextMessageBody(text));
		msg.setAttribute("lx", lx);
		if (orderid != null) msg.setAttribute("orderid", orderid);
		try {
			EMChatManager.getInstance().sendMessage(msg);
		} catch (RuntimeException | LinkageError e) {
			// 单独运行（没有Android主线程和聊天中转）时推送作罢
		}
	}

	// ------------------------------------------------------------------ helpers

	private JSONObject page(List<?> rows) {
		int page = Math.max(1, request.getIntValue("page")), n = request.getIntValue("rowNum") > 0 ? request.getIntValue("rowNum") : 10;
		int from = Math.min((page - 1) * n, rows.size()), to = Math.min(page * n, rows.size());
		return ok(null).fluentPut("data", new ArrayList<Object>(rows.subList(from, to)))
				.fluentPut("totalPageSize", (rows.size() + n - 1) / n).fluentPut("allRows", rows.size());
	}

	/** 保存第i个上传文件，返回相对路径 upload/<kind>/<id>.<ext>；没有该文件时为"" */
	private String upload(String kind, int i) {
		if (i >= parts.size()) return "";
		String name = (String) parts.get(i)[0];
		String path = "upload/" + kind + "/" + UUID.randomUUID().toString().replace("-", "").substring(0, 12)
				+ (name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "");
		files.put(path, (byte[]) parts.get(i)[1]);
		return path;
	}

	private JSONObject user(String sjhm) {
		for (JSONObject u : users.values()) {
			if (u.getString("sjhm").equals(sjhm)) return u;
		}
		return null;
	}

	private String name(String userid) {
		JSONObject u = users.get(userid);
		return u == null ? "" : u.getString("realname");
	}

	private String str(String key) {
		String v = request.getString(key);
		return v == null ? "" : v.trim();
	}

	private static String s(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v;
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(String msg) {
		return new JSONObject().fluentPut("sf", "success").fluentPut("showMsg", msg);
	}

	private static JSONObject err(String msg) {
		return new JSONObject().fluentPut("sf", "error").fluentPut("showMsg", msg);
	}
}
