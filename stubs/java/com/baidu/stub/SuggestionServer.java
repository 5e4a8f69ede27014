// Stand-in for Baidu's place-suggestion web service (GET http://api.map.baidu.com/place/v2/suggestion,
// asked by SearchAddressActivity.getData): answers /place/v2/suggestion with the places of places.json
// whose name holds the query. The JVM's jdk.net.hosts.file (stubs/data/hosts) maps api.map.baidu.com to
// 127.0.0.1, so the app's URL stays; the app asks port 80, which needs root.
// Start: SuggestionServer.start(80) in the JVM (once; later calls keep the running server).
package com.baidu.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class SuggestionServer {

	private static HttpServer server;

	public static synchronized void start(int port) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/place/v2/suggestion", SuggestionServer::answer);
			server.start();
		}
	}

	private static void answer(HttpExchange ex) throws IOException {
		String query = "";
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				if (kv.startsWith("query=")) query = URLDecoder.decode(kv.substring(6), StandardCharsets.UTF_8);
			}
		}
		JSONObject body = new JSONObject();
		if (query.isEmpty()) {
			// As Baidu's service does: a missing query gets an error status and no result.
			body.put("status", 2);
			body.put("message", "Parameter Invalid");
		} else {
			JSONArray result = new JSONArray();
			for (Places.Place p : Places.matching(query)) {
				JSONObject location = new JSONObject();
				location.put("lat", p.latitude);
				location.put("lng", p.longitude);
				JSONObject o = new JSONObject();
				o.put("name", p.name);
				o.put("district", p.district);
				o.put("location", location);
				result.add(o);
			}
			body.put("status", 0);
			body.put("message", "ok");
			body.put("result", result);
		}
		byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
