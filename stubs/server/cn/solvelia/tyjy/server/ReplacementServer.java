/*
 * The replacement backend (the app's real server can't be had): one in-memory HTTP server that
 * the tests and the start class run in-process. It listens on http 80, 81, 8089 and https 443 and
 * routes by path only (the hosts in the app are placeholders; stubs/hosts points them here); the
 * API (/interfaces/) answers over https only. Each
 * area registers its paths in its own *Api class; what only a back office would create is seed
 * data in seed.json.
 */
package cn.solvelia.tyjy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {

	/** One request as the app sent it: the query and the form or multipart fields, by name. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** multipart file parts: field name -> file names */
		public final Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();
		/** multipart file parts: file name -> bytes */
		public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String get(String name) {
			return params.get(name);
		}

		public long getLong(String name) {
			return Long.parseLong(params.get(name).trim());
		}
	}

	public interface Route {
		/** The answer body: a JSON object (or any value fastjson writes), a String sent as is, or bytes (a file). */
		Object handle(Request request) throws Exception;
	}

	private static ReplacementServer running;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	/** the seed data (stubs/server/seed.json) */
	public final JSONObject seed;
	/** the account part: users, codes, doctors, sign-ins */
	public AccountApi account;
	/** the health records */
	public RecordsApi records;
	public MedsApi meds;
	public AssayApi assay;
	public DietApi diet;
	public ShopApi shop;
	public RegApi reg;
	/** every request received, for tests that check what the app sent */
	public final List<Request> received = new ArrayList<Request>();

	private ReplacementServer() throws Exception {
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8));
	}

	/** Each area's paths, on a fresh store. */
	private void registerAll() {
		routes.clear();
		received.clear();
		account = new AccountApi(this);
		records = new RecordsApi(this);
		meds = new MedsApi(this);
		assay = new AssayApi(this);
		diet = new DietApi(this);
		shop = new ShopApi(this);
		reg = new RegApi(this);
	}

	/** Starts the server once per JVM and returns it; each call gives a fresh store. */
	public static synchronized ReplacementServer start() throws Exception {
		if (running == null) {
			running = new ReplacementServer();
			running.listen();
		}
		running.registerAll();
		return running;
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Serves an uploaded file's bytes at the path of its URL. */
	public void serve(String url, final byte[] bytes) {
		route(url.substring(url.indexOf("/upload/")), new Route() {
			@Override
			public Object handle(Request request) {
				return bytes;
			}
		});
	}

	/** {"state":true,"msg":msg,"data":data} */
	public static JSONObject ok(String msg, Object data) {
		JSONObject json = new JSONObject(true);
		json.put("state", true);
		json.put("msg", msg);
		json.put("data", data);
		return json;
	}

	/** {"state":false,"msg":msg} */
	public static JSONObject fail(String msg) {
		JSONObject json = new JSONObject(true);
		json.put("state", false);
		json.put("msg", msg);
		return json;
	}

	private void listen() throws Exception {
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				answer(exchange);
			}
		};
		for (int port : new int[] { 80, 81, 8089 }) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			http.createContext("/", handler);
			http.start();
			servers.add(http);
		}
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(new File("target/test-tls.p12"));
		ks.load(in, pass);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", handler);
		https.start();
		servers.add(https);
	}

	private void answer(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getRawPath();
			Request request = new Request(exchange.getRequestMethod(), path);
			parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
			byte[] body = read(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), request);
			} else {
				parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
			}
			synchronized (received) {
				received.add(request);
			}
			Route route = routes.get(path);
			// a path that carries its arguments (/view/record/list1/{uid}/...) goes to the route of its start
			for (String start = path; route == null && start.lastIndexOf('/') > 0;) {
				start = start.substring(0, start.lastIndexOf('/'));
				route = routes.get(start + "/");
			}
			int status = 200;
			Object result;
			if (route == null) {
				status = 404;
				result = "no such path: " + path;
			} else if (path.startsWith("/interfaces/") && !(exchange instanceof HttpsExchange)) {
				// the app's API answers over TLS only; pages and files are served on both
				status = 403;
				result = "cleartext request: " + path;
			} else {
				try {
					// the stores are plain collections: one request at a time, and tests that
					// read them lock the same class (App.waitFor)
					synchronized (ReplacementServer.class) {
						result = route.handle(request);
					}
				} catch (Exception e) {
					// a request without the fields a path needs
					result = fail("参数错误: " + e);
				}
			}
			byte[] out = result instanceof byte[] ? (byte[]) result
					: (result instanceof String ? (String) result : JSON.toJSONString(result)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type",
					result instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static void parseQuery(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attribute(head, "name");
			String file = attribute(head, "filename");
			if (name == null) {
				continue;
			}
			if (file != null) {
				List<String> names = request.files.get(name);
				if (names == null) {
					names = new ArrayList<String>();
					request.files.put(name, names);
				}
				names.add(file);
				request.uploads.put(file, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				request.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String name) {
		int at = head.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}
}
