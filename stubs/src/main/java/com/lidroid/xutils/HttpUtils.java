// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), written for this project: GET/POST over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each GET or POST on a daemon worker pool through HttpURLConnection, then posts onStart and
 * either onSuccess, with the body as a UTF-8 string, or onFailure to the main thread.
 */
public class HttpUtils {
	// 已交出、回调还没投递到主线程的请求数（测试收尾时等它归零）
	private static final AtomicInteger pending = new AtomicInteger();
	private final int connTimeout;
	private volatile ExecutorService executor;

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
		configRequestThreadPoolSize(3);
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		// 守护线程：不拦住进程退出
		executor = Executors.newFixedThreadPool(size, r -> {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		});
		return this;
	}

	/**
	 * The worker lowers the count just after posting the final callback, so this can be true
	 * before that callback has run.
	 */
	public static boolean isIdle() {
		return pending.get() == 0;
	}

	// 没有缓存，只接收设置
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	/**
	 * Returns nothing, whereas xUtils 2's send returns an HttpHandler that can cancel the request.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	// 在工作线程上发送，回调都投递到主线程
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		pending.incrementAndGet();
		executor.execute(() -> {
			main.post(callBack::onStart);
			try {
				HttpURLConnection conn = request(method, url, params);
				final int code = conn.getResponseCode();
				if (code >= 200 && code < 300) {
					InputStream in = conn.getInputStream();
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>(
							(T) new String(in.readAllBytes(), StandardCharsets.UTF_8));
					in.close();
					main.post(() -> callBack.onSuccess(info));
				} else {
					final String msg = conn.getResponseMessage() != null ? conn.getResponseMessage() : "HTTP " + code;
					conn.disconnect();
					main.post(() -> callBack.onFailure(new HttpException(msg), msg));
				}
			} catch (IOException e) {
				final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
				main.post(() -> callBack.onFailure(new HttpException(msg), msg));
			} finally {
				pending.decrementAndGet();
			}
		});
	}

	private HttpURLConnection request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException {
		StringBuilder u = new StringBuilder(url);
		if (params != null && !params.getQueryParams().isEmpty()) {
			String sep = url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?";
			for (String[] p : params.getQueryParams()) {
				u.append(sep).append(encode(p[0])).append('=').append(encode(p[1]));
				sep = "&";
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(escapeIllegal(u.toString())).openConnection();
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(connTimeout);
		conn.setRequestMethod(method.name());
		if (method == HttpRequest.HttpMethod.POST) {
			conn.setDoOutput(true);
			List<Object[]> body = params == null ? null : params.getBodyParams();
			boolean multipart = false;
			if (body != null) {
				for (Object[] p : body) {
					multipart |= p[1] instanceof File;
				}
			}
			if (multipart) {
				String boundary = "----HttpUtils" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				for (Object[] p : body) {
					write(out, "--" + boundary + "\r\n");
					if (p[1] instanceof File) {
						File f = (File) p[1];
						write(out, "Content-Disposition: form-data; name=\"" + p[0] + "\"; filename=\"" + f.getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
						Files.copy(f.toPath(), out);
					} else {
						write(out, "Content-Disposition: form-data; name=\"" + p[0]
								+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (p[1] == null ? "" : p[1]));
					}
					write(out, "\r\n");
				}
				write(out, "--" + boundary + "--\r\n");
				out.close();
			} else {
				StringBuilder form = new StringBuilder();
				if (body != null) {
					for (Object[] p : body) {
						form.append(form.length() == 0 ? "" : "&").append(encode((String) p[0])).append('=')
								.append(encode((String) p[1]));
					}
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				write(out, form.toString());
				out.close();
			}
		}
		return conn;
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	// 调用方给的 URL 原样保留，只把不能上线路的字符（空格、中文等）按 UTF-8 转成 %XX
	private static String escapeIllegal(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
