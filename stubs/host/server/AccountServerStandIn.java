/*
 * Stand-in for the app's cloud server (AppManager), a small working replacement written from the
 * app's requests and the replies its parsers route. It listens on this machine's loopback only,
 * keeps accounts and their uploaded hours in memory, and answers form POSTs to
 * /AppManager/<action>: login (the account's data, or the wrong-password text), register
 * ("resign": refuses a name that exists), password change, the time of the last uploaded hour
 * (or that there is none), the upload of one hour, and the download of an account's hours.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AccountServerStandIn {

	private final HttpServer server;
	private final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
	/** Per user id, the uploaded hours by their "yyyy-MM-dd HH:00:00" time. */
	private final Map<String, TreeMap<String, Map<String, String>>> hours = new HashMap<String, TreeMap<String, Map<String, String>>>();
	/** Every upload request received, in order: user id and hour. */
	public final List<String> uploads = new ArrayList<String>();

	public AccountServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/AppManager/", this::handle);
		server.start();
	}

	/** The base address the app's KEY_SERVER_URL setting takes. */
	public String baseUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/AppManager/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/AppManager/".length());
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		String reply;
		if (action.equals("loginUserAction.action")) {
			Map<String, String> account = accounts.get(form.get("name"));
			reply = account != null && account.get("password").equals(form.get("password"))
					? "{\"user\":[" + json(account) + "]}" : "账号或密码错误";
		} else if (action.equals("resignUserAction.action")) {
			if (accounts.containsKey(form.get("name"))) {
				reply = "用户名已存在";
			} else {
				Map<String, String> account = new LinkedHashMap<String, String>();
				account.put("id", String.valueOf(accounts.size() + 1));
				for (String key : new String[] { "name", "password", "hight", "weight", "sex", "money" }) {
					account.put(key, form.get(key));
				}
				accounts.put(form.get("name"), account);
				reply = "注册成功";
			}
		} else if (action.equals("updatePasswordUserAction.action")) {
			reply = "";
			for (Map<String, String> account : accounts.values()) {
				if (account.get("id").equals(form.get("id"))) {
					account.put("password", form.get("password"));
					reply = "修改成功";
				}
			}
		} else if (action.equals("findLastTimeByUserIdMoveDataAction.action")) {
			TreeMap<String, Map<String, String>> stored = hours.get(form.get("userId"));
			reply = stored == null || stored.isEmpty() ? "时间为空" : stored.lastKey() + ".0";
		} else if (action.equals("saveSleepDataAction.action")) {
			if (!hours.containsKey(form.get("userId"))) {
				hours.put(form.get("userId"), new TreeMap<String, Map<String, String>>());
			}
			hours.get(form.get("userId")).put(form.get("date"), form);
			uploads.add(form.get("userId") + " " + form.get("date"));
			reply = "添加成功";
		} else if (action.equals("findByUserIdSleepDataAction.action")) {
			StringBuilder list = new StringBuilder();
			TreeMap<String, Map<String, String>> stored = hours.get(form.get("userId"));
			if (stored != null) {
				for (Map<String, String> hour : stored.values()) {
					Map<String, String> item = new LinkedHashMap<String, String>();
					for (String key : new String[] { "date", "walkCount", "calorie", "score" }) {
						item.put(key, hour.get(key));
					}
					list.append(list.length() > 0 ? "," : "").append(json(item));
				}
			}
			reply = "{\"sleepData\":[" + list + "]}";
		} else {
			reply = "";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parse(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "ISO-8859-1"),
						URLDecoder.decode(pair.substring(equals + 1), "ISO-8859-1"));
			}
		}
		return form;
	}

	private static String json(Map<String, String> values) {
		StringBuilder text = new StringBuilder("{");
		for (Map.Entry<String, String> entry : values.entrySet()) {
			text.append(text.length() > 1 ? "," : "").append('"').append(entry.getKey()).append("\":\"")
					.append(entry.getValue() == null ? "" : entry.getValue().replace("\"", "\\\"")).append('"');
		}
		return text.append('}').toString();
	}
}
