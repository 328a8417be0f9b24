// Stand-in for the dornebex sign-in and pay server, which is not had here: a small HTTP server on loopback
// with its accounts in memory. Each api/*.php takes a form POST and answers JSON with code (0 = done) and,
// when not 0, msg.
package com.dornebex.server;

import com.dornebex.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
	private static class Account {
		final String uid;
		String pwd;

		Account(String uid, String pwd) {
			this.uid = uid;
			this.pwd = pwd;
		}
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> lastAccountOfDevice = new HashMap<>();
	private final HttpServer server;
	private int made;
	private int orders;

	public SdkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String api = exchange.getRequestURI().getPath().substring("/api/".length());
		JSONObject answer;
		try {
			answer = answer(api, form);
		} catch (JSONException e) {
			answer = new JSONObject(Map.of("code", 2, "msg", e.toString()));
		}
		send(exchange, answer.toString());
	}

	private JSONObject answer(String api, Map<String, String> form) throws JSONException {
		String uname = form.get("uname");
		switch (api) {
		case "login_ini.php":
			return done().put("uname", lastAccountOfDevice.getOrDefault(form.get("device_id"), ""));
		case "register.php":
			if (uname == null || accounts.containsKey(uname)) {
				return refused("user name " + uname + " is taken");
			}
			make(uname, form.get("pwd"), form.get("device_id"));
			return done().put("uname", uname);
		case "quick_register.php":
			String guest = "guest" + (100000 + accounts.size());
			String pwd = UUID.randomUUID().toString().substring(0, 8);
			make(guest, pwd, form.get("device_id"));
			return done().put("uname", guest).put("pwd", pwd);
		case "login.php":
			return login(uname, form.get("pwd"));
		case "bind.php":
			String newName = form.get("newUname");
			Account old = accounts.get(form.get("oldUname"));
			if (old == null || !old.pwd.equals(form.get("oldPwd"))) {
				return refused("wrong user name or password");
			}
			if (accounts.containsKey(newName)) {
				return refused("user name " + newName + " is taken");
			}
			accounts.remove(form.get("oldUname"));
			old.pwd = form.get("newPwd");
			accounts.put(newName, old);
			return login(newName, old.pwd);
		case "pay_ini.php":
			String signed = new String(Base64.getDecoder().decode(form.get("pay_param")), StandardCharsets.UTF_8);
			if (!Utils.getMD5(signed).equals(form.get("sign"))) {
				return refused("bad sign");
			}
			String[] fields = URLDecoder.decode(signed, StandardCharsets.UTF_8).split(",", -1);
			if (fields.length < 3 || fields[1].isEmpty() || fields[1].equals("null")) {
				return refused("no game_code in pay_param");
			}
			return done().put("pay_mode", "sdk").put("order_num", "SDK" + (++orders));
		default:
			return refused("unknown api " + api);
		}
	}

	private void make(String uname, String pwd, String deviceId) {
		accounts.put(uname, new Account(String.valueOf(++made), pwd));
		lastAccountOfDevice.put(deviceId, uname);
	}

	private JSONObject login(String uname, String pwd) throws JSONException {
		Account account = accounts.get(uname);
		if (account == null || !account.pwd.equals(pwd)) {
			return refused("wrong user name or password");
		}
		return done().put("uid", account.uid).put("uname", uname).put("token", UUID.randomUUID().toString())
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
	}

	private static JSONObject done() throws JSONException {
		return new JSONObject().put("code", 0);
	}

	private static JSONObject refused(String msg) throws JSONException {
		return new JSONObject().put("code", 1).put("msg", msg);
	}

	public static Map<String, String> form(String encoded) {
		Map<String, String> form = new HashMap<>();
		if (encoded == null) {
			return form;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	public static void send(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
