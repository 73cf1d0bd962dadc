/*
 * Runs form POSTs and plain GETs off the UI thread and hands each result back to the main thread.
 * ajax URL-encodes the params into a key=value&... body, ajaxGet passes a null body, and both go
 * through request, which queues the work on one shared pool. A non-null body switches the
 * connection to POST. The callback is posted to the main looper with an AjaxStatus, or with null
 * when any exception was thrown.
 */
package cn.solvelia.tyjy.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步HTTP请求：在后台线程发出，应答交回主线程的AjaxCallBack。
 */
public class FastHttp {
	/**
	 * Shared by all requests, so at most three run at once and extra ones wait in the pool's
	 * queue.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper so every callback runs on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** POST表单（UTF-8） */
	public static void ajax(String url, Map<String, String> params, AjaxCallBack callBack) {
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// The separator goes before every pair but the first, e.g. {a=1, b=x y} gives
					// a=1&b=x+y, in the map's iteration order.
					if (body.length() > 0) {
						body.append('&');
					}
					// A null value becomes the text "null" through String.valueOf before it is
					// encoded.
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this is not expected to
			// happen.
			throw new IllegalStateException(e);
		}
		// An empty or null params map still gives an empty, non-null body, so the request is sent
		// as POST, not GET.
		request(url, body.toString(), callBack);
	}

	/** GET */
	public static void ajaxGet(String url, AjaxCallBack callBack) {
		request(url, null, callBack);
	}

	private static void request(final String url, final String body, final AjaxCallBack callBack) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				AjaxStatus status = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// 5 s to connect and 10 s per read; a timeout lands in the catch and yields a
					// null status.
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(10 * 1000);
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream os = conn.getOutputStream();
						os.write(body.getBytes("UTF-8"));
						os.close();
					}
					int code = conn.getResponseCode();
					// Codes from 400 up deliver their body through the error stream, because
					// getInputStream throws for them.
					InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// getErrorStream may return null when there is no body, which leaves the
					// content as an empty string.
					if (is != null) {
						byte[] buffer = new byte[8192];
						int count;
						while ((count = is.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
						is.close();
					}
					// The body is decoded as UTF-8 whatever charset the server declares.
					status = new AjaxStatus(code, out.toString("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Copied into a final local so the main-thread runnable can read it.
				final AjaxStatus result = status;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(result);
					}
				});
			}
		});
	}
}
