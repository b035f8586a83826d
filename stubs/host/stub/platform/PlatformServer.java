/*
 * STAND-IN, not part of the app: the carrier's service platform that hwserver.HuaWeiNetServerImpl talks to.
 * A JDK com.sun.net.httpserver server on 127.0.0.1:18901 (config name huawei_server_url) that keeps the
 * platform's state in memory and answers each XML request (root element = request name) from that state.
 * Compiled with the tests and the start. The products each operator offers come from products.txt beside this file.
 *
 * API for tests and the start (all static):
 *   start()                                   listen on 127.0.0.1:18901 with empty state (restarts clean if running)
 *   stop()                                    (start and stop also end a server left running by another test)
 *   addAccount(number, pwd) -> userid         an account the platform knows; pwd is the password string the app
 *                                             keeps for the account (AccountInfo.account_pwd), used in secinfo and
 *                                             as the AES key of the sign-in reply
 *   deliverOneKeySms(fromNumber, text)        plays the SMS network: "DL <key>" from a number binds key to it
 *                                             (an unknown number gets an account)
 *   oneKeyPolls()                             the one-key sign-ins asked for since start()
 *   refuseOneKey(code)                        the one-key sign-ins that follow are refused with code (0: not)
 *   markPaid(number, productKey)              the test pays for a product: only then does ordering it succeed
 *   subscribe(number, productKey)             markPaid + subscribed + active, as if ordered
 *   isSubscribed(number, productKey), status(number, productKey) (0 active, 1 inactive, -1 not subscribed)
 *   addMessage(number, folderId, sender, receiver, text) -> msgId   a message arriving (9 private, 1/2 stored)
 *   messages(number, folderId)                the texts the platform holds in a folder
 *   addProfile(number, productKey, bwType, name, phone)   a contact of a product's profile list (private contacts
 *                                             of product 1, white/black lists of 6, storage contacts of 7)
 *   profiles(number, productKey)              "name,phone,bwType" of each
 *   addCloudContact(number, name, mobile), cloudContacts(number) ("name,mobile" each)
 *   boxPassword(number)                       the private-box password as the app sent it, or null
 *   noticeStyle(number)                       "sendType,content" of the new-private-message notice
 *   submitted()                               "sender>receiver:text" of each submitted message
 *   main(args)                                start, then addAccount for each "number:pwd" argument
 * Requests (HuaWeiNetServerImpl): loginWithBmSuitePwd, logout, getServiceInfoByArea, queryUserProductSubList,
 *   queryUserServiceStatus, queryServicePwd, setServicePwd, modServicePwd, loginPrivateBox, subServiceSecond,
 *   subscribe (isSub 1 order, 0 unsubscribe), activate (status 0 on, 1 off), queryServiceInfo (the notice
 *   style of new private messages: sendType 0 off, 1 notice, 2 disguised text; cpFlag 1 sets it from infoType
 *   0 meeting memo, 1 members activity, 2 safe mailbox, 3 notice, 4 off), getStorageSize,
 *   submitMsg (kept in the sender's folder 9), queryMsg, delMsg, serviceProfile (operType 1 add, 3 delete the
 *   ones of the same callParty and bwType), queryServiceProfile, queryCloudContact, addCloudContact,
 *   modCloudContact, delCloudContact. A refused sign-in answers in plain XML, a granted one AES-encrypted.
 * Error codes: 200049432 wrong password, 200050401 unknown account, 200050500 one-key key not yet delivered,
 *   110001 unpaid (ordering refused), 100004 not subscribed, 101010 no such product, 100000 unknown number,
 *   101040 box password already set, 101000 wrong box password, 101002 wrong old box password,
 *   104018 contact exists, 102025 contact missing, 105008 message missing.
 */
package stub.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class PlatformServer {

	public static final int PORT = 18901;

	static class Account {
		String number, pwd, userid, token, loginid, boxPwd;
		String sendType = "1", content = "";
		final Set<Integer> paid = new HashSet<>();
		final Map<Integer, Integer> subs = new LinkedHashMap<>(); // productKey -> status
		final List<String[]> profiles = new ArrayList<>(); // id, serviceId, name, callParty, uiCallParty, bwType
		final List<Object[]> msgs = new ArrayList<>(); // id, folder, sender, receiver, text, time(Long)
		final Map<String, String> cloud = new LinkedHashMap<>(); // mobile -> name
	}

	private static HttpServer server;
	private static final Map<String, Account> accounts = new HashMap<>();
	private static final Map<String, String> oneKeys = new HashMap<>();
	private static final List<String> submitted = new ArrayList<>();
	private static final Map<String, String> prefixes = new HashMap<>(); // 3 digits -> operator
	private static final List<String[]> products = new ArrayList<>(); // operator, key, pID, name, fee, sid, desc
	private static int nextId = 1;
	private static int oneKeyPolls;
	private static int oneKeyRefusal;
	private static long lastTime;

	public static void start() throws Exception {
		stop();
		listen();
	}

	private static synchronized void listen() throws Exception {
		accounts.clear();
		oneKeys.clear();
		submitted.clear();
		oneKeyPolls = 0;
		oneKeyRefusal = 0;
		if (products.isEmpty()) {
			for (String line : Files.readAllLines(Paths.get("stubs/host/stub/platform/products.txt"))) {
				String[] f = line.split("\\|");
				if (line.startsWith("prefix|")) {
					for (String p : f[2].split(",")) {
						prefixes.put(p, f[1]);
					}
				} else if (!line.startsWith("#") && f.length == 7) {
					products.add(f);
				}
			}
		}
		for (int i = 0; server == null; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (java.net.BindException e) {
				if (i == 150) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					byte[] reply = answer(exchange.getRequestBody()).getBytes(StandardCharsets.UTF_8);
					exchange.sendResponseHeaders(200, reply.length);
					OutputStream out = exchange.getResponseBody();
					out.write(reply);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						exchange.sendResponseHeaders(500, -1);
					} catch (Exception ignored) {
					}
				}
				exchange.close();
			}
		});
		server.start();
		System.getProperties().put(PlatformServer.class.getName(), server);
	}

	/**
	 * also stops one left running by a test of another Robolectric sandbox (the JVM keeps it in its properties);
	 * it waits for the server's thread, which may be waiting for this class's lock, so it waits without the lock
	 */
	public static void stop() {
		Object running;
		synchronized (PlatformServer.class) {
			running = System.getProperties().remove(PlatformServer.class.getName());
			server = null;
		}
		if (running != null) {
			((HttpServer) running).stop(0);
		}
	}

	public static synchronized String addAccount(String number, String pwd) {
		Account a = new Account();
		a.number = number;
		a.pwd = pwd;
		a.userid = "U" + (100000 + nextId++);
		accounts.put(number, a);
		return a.userid;
	}

	public static synchronized void deliverOneKeySms(String fromNumber, String text) {
		if (text != null && text.startsWith("DL ")) {
			if (!accounts.containsKey(fromNumber)) {
				addAccount(fromNumber, UUID.randomUUID().toString().replace("-", "").toUpperCase());
			}
			oneKeys.put(text.substring(3).trim(), fromNumber);
		}
	}

	public static synchronized int oneKeyPolls() {
		return oneKeyPolls;
	}

	public static synchronized void refuseOneKey(int code) {
		oneKeyRefusal = code;
	}

	public static synchronized void markPaid(String number, int productKey) {
		accounts.get(number).paid.add(productKey);
	}

	public static synchronized void subscribe(String number, int productKey) {
		markPaid(number, productKey);
		accounts.get(number).subs.put(productKey, 0);
	}

	public static synchronized boolean isSubscribed(String number, int productKey) {
		return accounts.get(number).subs.containsKey(productKey);
	}

	public static synchronized int status(String number, int productKey) {
		Integer s = accounts.get(number).subs.get(productKey);
		return s == null ? -1 : s;
	}

	public static synchronized String addMessage(String number, int folderId, String sender, String receiver,
			String text) {
		String id = "" + nextId++;
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		accounts.get(number).msgs.add(new Object[] { id, "" + folderId, sender, receiver, text, lastTime });
		return id;
	}

	public static synchronized List<String> messages(String number, int folderId) {
		List<String> list = new ArrayList<>();
		for (Object[] m : accounts.get(number).msgs) {
			if (m[1].equals("" + folderId)) {
				list.add((String) m[4]);
			}
		}
		return list;
	}

	public static synchronized void addProfile(String number, int productKey, int bwType, String name,
			String phone) {
		Account a = accounts.get(number);
		a.profiles.add(new String[] { "" + nextId++, product(a, "" + productKey, 1)[5], name, phone, phone,
				"" + bwType });
	}

	public static synchronized List<String> profiles(String number, int productKey) {
		Account a = accounts.get(number);
		List<String> list = new ArrayList<>();
		for (String[] p : a.profiles) {
			if (p[1].equals(product(a, "" + productKey, 1)[5])) {
				list.add(p[2] + "," + p[3] + "," + p[5]);
			}
		}
		return list;
	}

	public static synchronized void addCloudContact(String number, String name, String mobile) {
		accounts.get(number).cloud.put(mobile, name);
	}

	public static synchronized List<String> cloudContacts(String number) {
		List<String> list = new ArrayList<>();
		for (Map.Entry<String, String> e : accounts.get(number).cloud.entrySet()) {
			list.add(e.getValue() + "," + e.getKey());
		}
		return list;
	}

	public static synchronized String boxPassword(String number) {
		return accounts.get(number).boxPwd;
	}

	public static synchronized String noticeStyle(String number) {
		return accounts.get(number).sendType + "," + accounts.get(number).content;
	}

	public static synchronized List<String> submitted() {
		return new ArrayList<>(submitted);
	}

	public static void main(String[] args) throws Exception {
		start();
		for (String arg : args) {
			addAccount(arg.split(":")[0], arg.split(":")[1]);
		}
	}

	private static String operator(Account a) {
		return a.number.length() >= 3 ? prefixes.get(a.number.substring(0, 3)) : null;
	}

	/** the product row of the account's operator whose column col (1 key, 2 pID, 5 serviceId) is value */
	private static String[] product(Account a, String value, int col) {
		for (String[] p : products) {
			if (p[0].equals(operator(a)) && p[col].equals(value)) {
				return p;
			}
		}
		return null;
	}

	private static String t(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	private static String rsp(String code, String body) {
		return "<rsp>" + t("resultCode", code) + body + "</rsp>";
	}

	private static Map<String, String> fields(Element e) {
		Map<String, String> map = new HashMap<>();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && !map.containsKey(n.getNodeName())) {
				map.put(n.getNodeName(), n.getTextContent());
			}
		}
		return map;
	}

	private static List<Map<String, String>> items(Element root, String name) {
		List<Map<String, String>> list = new ArrayList<>();
		NodeList nodes = root.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			list.add(n.getChildNodes().getLength() > 0 && n.getFirstChild() instanceof Element
					? fields((Element) n) : Collections.singletonMap(name, n.getTextContent()));
		}
		return list;
	}

	static String sha256Upper(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	/** the sign-in reply as util.MD5.decodeASE128(key, reply) undoes it */
	static String encrypt(String key, String xml) throws Exception {
		byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static String login(Map<String, String> f) throws Exception {
		Account a;
		String key;
		if ("3".equals(f.get("loginType"))) {
			key = f.get("secinfo");
			oneKeyPolls++;
			if (oneKeyRefusal != 0) {
				return "<rsp>" + t("returnCode", oneKeyRefusal) + "</rsp>";
			}
			a = accounts.get(oneKeys.get(key));
			if (a == null) {
				return "<rsp>" + t("returnCode", 200050500) + "</rsp>";
			}
		} else {
			a = accounts.get(f.get("msisdn"));
			if (a == null) {
				return "<rsp>" + t("returnCode", 200050401) + "</rsp>";
			}
			key = a.pwd;
			boolean encrypt = "1".equals(f.get("encrypt"));
			String expected = encrypt ? sha256Upper(a.number + a.pwd + f.get("random")) : a.pwd;
			if (!expected.equals(f.get("secinfo"))) {
				return "<rsp>" + t("returnCode", 200049432) + "</rsp>";
			}
			if (!encrypt) {
				key = null;
			}
		}
		a.token = UUID.randomUUID().toString();
		a.loginid = "L" + nextId++;
		String reply = "<rsp>" + t("returnCode", 0) + t("user", a.number) + t("userid", a.userid)
				+ t("token", a.token) + t("loginid", a.loginid) + t("usrPwd", a.pwd) + "</rsp>";
		return key == null ? reply : encrypt(key, reply);
	}

	private static String contact(String[] p) {
		return "<contact>" + t("profileID", p[0]) + t("contactName", p[2]) + t("callParty", p[3])
				+ t("uiCallParty", p[4]) + t("bwType", p[5]) + "</contact>";
	}

	private static String msg(Account a, Object[] m) {
		String date = new SimpleDateFormat("yyyy/M/d HH:mm:ss").format(new Date((Long) m[5]));
		return "<msg>" + t("msgID", m[0]) + t("folderID", m[1]) + t("userID", a.userid) + t("sender", m[2])
				+ t("receiptor", m[3]) + t("sentDate", date) + t("recDate", date) + t("importantFlag", 0)
				+ t("readFlag", 0) + t("msgStatus", 0) + t("msgSize", ((String) m[4]).length())
				+ t("subjectSize", ((String) m[4]).length()) + t("subject", m[4]) + t("smsType", 0)
				+ t("smsDcs", 8) + t("smsEmsclass", 0) + t("oraMsgId", m[0])
				+ t("msgFlag", a.number.equals(number((String) m[3])) ? 1 : 0)
				+ t("protocolId", 0) + t("messageTime", date) + t("sms_time", m[5]) + "</msg>";
	}

	private static String number(String msisdn) {
		return msisdn != null && msisdn.length() > 11 && msisdn.startsWith("86") ? msisdn.substring(2)
				: msisdn;
	}

	static synchronized String answer(InputStream body) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = body.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(bytes.toByteArray())).getDocumentElement();
		String name = root.getNodeName();
		Map<String, String> f = fields(root);
		if (name.equals("loginWithBmSuitePwd")) {
			return login(f);
		}
		Account a = accounts.get(number(name.equals("submitMsg") ? f.get("sender") : f.get("msisdn")));
		if (a == null) {
			return rsp("100000", "");
		}
		String[] product = f.containsKey("serviceId") ? product(a, f.get("serviceId"), 5) : null;
		StringBuilder sb = new StringBuilder();
		switch (name) {
		case "logout":
			a.token = null;
			return rsp("0", "");
		case "getServiceInfoByArea":
			for (String[] p : products) {
				if (p[0].equals(operator(a))) {
					sb.append("<product>").append(t("productKey", p[1])).append(t("pID", p[2]))
							.append(t("productName", p[3])).append(t("productDesc", p[6]))
							.append(t("subServices", p[5])).append(t("productFee", p[4])).append("</product>");
				}
			}
			return rsp("0", sb.toString());
		case "queryUserProductSubList":
		case "queryUserServiceStatus":
			for (Map.Entry<Integer, Integer> s : a.subs.entrySet()) {
				String[] p = product(a, "" + s.getKey(), 1);
				sb.append(name.equals("queryUserProductSubList")
						? "<product>" + t("productId", p[2]) + t("serviceId", p[5]) + "</product>"
						: "<service>" + t("serviceID", p[5]) + t("servicename", p[3]) + t("status", s.getValue())
								+ "</service>");
			}
			return rsp("0", sb.toString());
		case "queryServicePwd":
			return rsp("0", t("pwdIsExist", a.boxPwd == null ? 0 : 1));
		case "setServicePwd":
			if (a.boxPwd != null) {
				return rsp("101040", "");
			}
			a.boxPwd = f.get("pwd");
			return rsp("0", "");
		case "modServicePwd":
			if (a.boxPwd == null || !a.boxPwd.equals(f.get("oldPwd"))) {
				return rsp("101002", "");
			}
			a.boxPwd = f.get("newPwd");
			return rsp("0", "");
		case "loginPrivateBox":
			return rsp(a.boxPwd != null && a.boxPwd.equals(f.get("pwd")) ? "0" : "101000", "");
		case "subServiceSecond":
			return rsp(product(a, f.get("pid"), 2) != null ? "0" : "101010", "");
		case "subscribe": {
			int key = Integer.parseInt(f.get("productKey"));
			if (product(a, "" + key, 1) == null) {
				return rsp("101010", t("resultDesc", "订购时，产品不存在"));
			}
			if ("0".equals(f.get("isSub"))) {
				if (a.subs.remove(key) == null) {
					return rsp("100004", t("resultDesc", "业务定购关系不存在"));
				}
				return rsp("0", t("status", 1));
			}
			if (!a.paid.contains(key)) {
				return rsp("110001", t("resultDesc", "未付费，订购失败"));
			}
			a.subs.put(key, 0);
			return rsp("0", t("status", 0));
		}
		case "activate": {
			if (product == null || !a.subs.containsKey(Integer.valueOf(product[1]))) {
				return rsp("100004", t("resultDesc", "业务定购关系不存在"));
			}
			a.subs.put(Integer.valueOf(product[1]), Integer.valueOf(f.get("status")));
			return rsp("0", t("servicename", product[3]));
		}
		case "queryServiceInfo":
			if ("1".equals(f.get("cpFlag"))) {
				int type = Integer.parseInt(f.get("infoType"));
				a.sendType = type == 4 ? "0" : type == 3 ? "1" : "2";
				a.content = type < 3 ? "您有一条新的" + new String[] { "会议备忘", "会员活动", "安全信箱" }[type] + "，请查收" : "";
			}
			return rsp("0", t("rstCode", 0) + t("infoId", 1) + t("sendType", a.sendType) + t("content", a.content));
		case "getStorageSize": {
			int count = 0, size = 0;
			for (Object[] m : a.msgs) {
				if (m[1].equals(f.get("folderId"))) {
					count++;
					size += ((String) m[4]).getBytes(StandardCharsets.UTF_8).length;
				}
			}
			return rsp("0", t("totalCount", count) + t("totalStorage", size));
		}
		case "submitMsg":
			submitted.add(f.get("sender") + ">" + f.get("receiver") + ":" + f.get("content"));
			addMessage(a.number, 9, f.get("sender"), f.get("receiver"), f.get("content"));
			return rsp("0", "");
		case "queryMsg": {
			long start = Long.parseLong(f.get("startTime")), end = Long.parseLong(f.get("endTime"));
			int size = Integer.parseInt(f.get("pageSize")), index = Integer.parseInt(f.get("pageIndex"));
			List<Object[]> found = new ArrayList<>();
			for (Object[] m : a.msgs) {
				if (m[1].equals(f.get("folderId")) && (Long) m[5] > start && (Long) m[5] <= end) {
					found.add(m);
				}
			}
			for (int i = (index - 1) * size; i < found.size() && i < index * size; i++) {
				sb.append(msg(a, found.get(i)));
			}
			return rsp("0", sb.toString());
		}
		case "delMsg": {
			Set<String> ids = new HashSet<>();
			for (Map<String, String> m : items(root, "msgID")) {
				ids.add(m.get("msgID"));
			}
			int before = a.msgs.size();
			a.msgs.removeIf(m -> ids.contains(m[0]));
			return rsp(before - a.msgs.size() == ids.size() ? "0" : "105008", "");
		}
		case "serviceProfile": {
			if (product == null || !a.subs.containsKey(Integer.valueOf(product[1]))) {
				return rsp("100004", "");
			}
			List<Map<String, String>> contacts = items(root, "contact");
			List<String[]> mine = new ArrayList<>();
			for (String[] p : a.profiles) {
				for (Map<String, String> c : contacts) {
					if (p[1].equals(product[5]) && p[3].equals(c.get("callParty")) && p[5].equals(c.get("bwType"))) {
						mine.add(p);
					}
				}
			}
			if ("3".equals(f.get("operType"))) {
				a.profiles.removeAll(mine);
				return rsp("0", t("rstCode", mine.size() == contacts.size() ? 0 : 102025));
			}
			if (!mine.isEmpty()) {
				return rsp("0", t("rstCode", 104018));
			}
			List<String> ids = new ArrayList<>();
			for (Map<String, String> c : contacts) {
				ids.add("" + nextId);
				a.profiles.add(new String[] { "" + nextId++, product[5], c.get("contactName"), c.get("callParty"),
						c.get("uiCallParty"), c.get("bwType") });
			}
			return rsp("0", t("rstCode", 0) + t("profileIds", String.join(",", ids)));
		}
		case "queryServiceProfile":
			for (String[] p : a.profiles) {
				if (product != null && p[1].equals(product[5])
						&& (!f.containsKey("profileType") || p[5].equals(f.get("profileType")))) {
					sb.append(contact(p));
				}
			}
			return rsp("0", t("rstCode", 0) + t("infoId", 1) + t("storeType", 1) + sb);
		case "queryCloudContact":
			for (Map.Entry<String, String> e : a.cloud.entrySet()) {
				sb.append("<cloudContact>").append(t("name", e.getValue())).append(t("mobile", e.getKey()))
						.append(t("uimobile", e.getKey())).append("</cloudContact>");
			}
			return rsp("0", t("rstCode", 0) + t("userid", a.userid) + sb);
		case "addCloudContact":
		case "modCloudContact": {
			List<Map<String, String>> contacts = items(root, "cloudContact");
			boolean add = name.equals("addCloudContact");
			for (Map<String, String> c : contacts) {
				if (add == a.cloud.containsKey(add ? c.get("mobile") : c.get("oldMobile"))) {
					return rsp("0", t("rstCode", add ? 104018 : 102025));
				}
			}
			for (Map<String, String> c : contacts) {
				a.cloud.remove(c.get("oldMobile"));
				a.cloud.put(c.get("mobile"), c.get("name"));
			}
			return rsp("0", t("rstCode", 0));
		}
		case "delCloudContact": {
			boolean all = true;
			for (Map<String, String> m : items(root, "mobile")) {
				all &= a.cloud.remove(m.get("mobile")) != null;
			}
			return rsp(all ? "0" : "102025", "");
		}
		default:
			return rsp("200050400", "");
		}
	}
}
