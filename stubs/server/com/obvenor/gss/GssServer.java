// Stand-in for the game's GSS server, which is not had here: a small HTTP server on loopback answering
// GET login, active and bulletin with JSON. Its uid sets and bulletins start empty; a test or the start fills them.
package com.obvenor.gss;

import com.dornebex.server.SdkServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GssServer {
	public final Set<String> bannedUids = new HashSet<>();
	public final Set<String> uidsNeedingActivation = new HashSet<>();
	private final Map<String, JSONArray> bulletins = new HashMap<>();
	private final HttpServer server;

	public GssServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addBulletin(String appId, JSONObject bulletin) {
		bulletins.computeIfAbsent(appId, k -> new JSONArray()).put(bulletin);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = SdkServer.form(exchange.getRequestURI().getRawQuery());
		String uid = query.get("uid");
		try {
			switch (exchange.getRequestURI().getPath()) {
			case "/login":
				int code = bannedUids.contains(uid) ? 1 : uidsNeedingActivation.contains(uid) ? 2 : 0;
				SdkServer.send(exchange, new JSONObject().put("code", code).toString());
				break;
			case "/active":
				// an activation code is an access key: none is made here, so every code is refused
				SdkServer.send(exchange, new JSONObject().put("code", 1).put("msg", "invalid activation code").toString());
				break;
			case "/bulletin":
				SdkServer.send(exchange, bulletins.getOrDefault(query.get("appid"), new JSONArray()).toString());
				break;
			default:
				exchange.sendResponseHeaders(404, -1);
			}
		} catch (JSONException e) {
			exchange.sendResponseHeaders(500, -1);
		}
	}
}
