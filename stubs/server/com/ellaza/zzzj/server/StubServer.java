// Stand-in for the app's backend, which can't be had: a small HTTP(S) server on this machine that routes on the
// servlet and the action of each call, keeps its state in memory (seeded from the files in seed/) and answers in the
// backend's envelope {"code":100 on success, "msg":...}. The game draws are decided plainly.
package com.ellaza.zzzj.server;

import com.ellaza.zzzj.app.util.DesECBUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One server call: the request's params (and uploaded files) in, the reply out. */
	public interface Action {
		JsonObject run(Map<String, String> p) throws Exception;
	}

	public static final Gson GSON = new Gson();
	/** The backend's state: the seed, then whatever the calls change. */
	public static JsonObject db;
	/** The last SMS code sent to each phone (the phone's inbox). */
	public static final Map<String, String> outbox = new HashMap<String, String>();
	/** Stored uploads and downloads, by path. */
	public static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** How each action was last called: "https POST action=login" (scheme, method, the URL's query). */
	public static final Map<String, String> lastCall = new HashMap<String, String>();
	private static final Map<String, Action> actions = new HashMap<String, Action>();
	private static boolean started;

	/** The seed files merged: a table that stands in several files gets all their rows. */
	public static JsonObject seed() throws IOException {
		JsonObject all = new JsonObject();
		File[] seeds = new File("stubs/server/seed").listFiles();
		Arrays.sort(seeds);
		for (File seed : seeds) {
			try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
				JsonObject part = JsonParser.parseReader(in).getAsJsonObject();
				for (String k : part.keySet()) {
					if (all.has(k)) {
						all.getAsJsonArray(k).addAll(part.getAsJsonArray(k));
					} else {
						all.add(k, part.get(k));
					}
				}
			}
		}
		return all;
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		db = seed();
		Actions.register();
		// The placeholder hosts resolve, through the hosts file, to the address this server listens on.
		InetAddress address = InetAddress.getByName("server.example");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		http.createContext("/", StubServer::handle);
		http.start();
		String store = System.getProperty("tls.keystore");
		if (store != null) {
			char[] pw = System.getProperty("tls.password").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", StubServer::handle);
			https.start();
		}
	}

	/** Registers an action by name, or by "servlet/action" where several servlets share a name. */
	public static void on(String name, Action action) {
		actions.put(name, action);
	}

	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("code", 100);
		o.addProperty("msg", "成功");
		return o;
	}

	public static JsonObject ok(String key, Object value) {
		JsonObject o = ok();
		o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
		return o;
	}

	public static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 101);
		o.addProperty("msg", msg);
		return o;
	}

	public static JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	public static JsonObject msg(JsonObject o, String msg) {
		o.addProperty("msg", msg);
		return o;
	}

	/** The first row of the rows whose field key has this value, or null. */
	public static JsonObject find(Iterable<? extends JsonElement> rows, String key, String value) {
		for (JsonElement e : rows) {
			if (e.getAsJsonObject().has(key) && str(e, key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public static JsonObject user(String uid) {
		return find(table("users"), "uid", uid);
	}

	/** The row's field as text; "" where the row or the field is missing or null. */
	public static String str(JsonElement row, String key) {
		JsonElement v = row == null ? null : row.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	/** One more than the largest key of the table's rows. */
	public static int nextId(JsonArray t, String key) {
		int max = 0;
		for (JsonElement e : t) {
			max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
		}
		return max + 1;
	}

	/** The whole number, or -1 where it is none. */
	public static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** The page a list call asks for: pgnm counts from 1; page 1 where it is missing or none. */
	public static int pgnm(Map<String, String> p) {
		return Math.max(1, number(p.get("pgnm")));
	}

	/** Page n (counted from 1) of the rows, size rows a page. */
	public static JsonArray page(JsonArray all, int n, int size) {
		JsonArray part = new JsonArray();
		for (int i = Math.max(0, (n - 1) * size); i < Math.min(all.size(), n * size); i++) {
			part.add(all.get(i));
		}
		return part;
	}

	/** A list reply: o with page n of the rows as data.items, and their count as tnum. */
	public static JsonObject paged(JsonObject o, JsonArray all, int n, int size) {
		o.add("data", Actions.items(page(all, n, size)));
		o.addProperty("tnum", all.size());
		return o;
	}

	/** Comma-separated image paths as the rows [{"img": path}] that lists and details read. */
	public static JsonArray images(String paths) {
		JsonArray items = new JsonArray();
		for (String path : paths.split(",")) {
			if (!path.isEmpty()) {
				JsonObject img = new JsonObject();
				img.addProperty("img", path);
				items.add(img);
			}
		}
		return items;
	}

	public static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<String, String>();
			parseQuery(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8), p);
			}
			if (p.containsKey("__")) {
				parseQuery(decrypt(p.remove("__")), p);
			}
			for (String stored : files.keySet()) {
				// the app puts its own prefix before a stored path
				if (path.endsWith(stored)) {
					send(ex, 200, "application/octet-stream", files.get(stored));
					return;
				}
			}
			if (path.endsWith("/outbox")) {
				String code = outbox.get(p.get("un"));
				send(ex, code == null ? 404 : 200, "text/plain", String.valueOf(code).getBytes(StandardCharsets.UTF_8));
				return;
			}
			lastCall.put(p.get("action"), (ex instanceof HttpsExchange ? "https " : "http ") + ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery());
			String servlet = path.substring(path.lastIndexOf('/') + 1);
			Action action = actions.get(servlet + "/" + p.get("action"));
			if (action == null) {
				action = actions.get(p.get("action"));
			}
			JsonObject reply = action == null ? fail("未知的请求") : action.run(p);
			send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	/** k=v&k=v into p; values are URL-decoded where they can be. */
	static void parseQuery(String q, Map<String, String> p) {
		if (q == null) {
			return;
		}
		for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) {
				continue;
			}
			String v = pair.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception ignored) {
				// a raw value that holds a '%' stays as sent
			}
			p.put(pair.substring(0, i), v);
		}
	}

	/** The signed "__" param: Base64 of DES/ECB/PKCS5 over UTF-8 "action=x&k=v...", with the app's key. */
	static String decrypt(String data) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DesECBUtil.key.getBytes(StandardCharsets.UTF_8))));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	/** Form fields into p; an uploaded file is stored and p gets "file" = its path. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			String value = part.substring(head + 4, part.length() - 2);
			if (headers.contains("filename=")) {
				String stored = "/uploads/" + (files.size() + 1) + ".jpg";
				files.put(stored, value.getBytes(StandardCharsets.ISO_8859_1));
				p.put(name, stored);
			} else {
				p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
