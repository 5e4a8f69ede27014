// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: send (GET with the RequestParams' query
// string, the body read as a UTF-8 String) and download (the body written to the given path, with
// progress from Content-Length), both done for real over HttpURLConnection on a background thread.
// The RequestCallBack hears onStart, onLoading, then onSuccess or onFailure, all on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The method argument is ignored, so every request is a GET with the params in its query
	 * string, where xUtils sends each HttpMethod as asked; this also returns nothing, not the
	 * HttpHandler that xUtils gives for cancelling.
	 */
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
		start(callBack);
		executor.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String query = params == null ? "" : params.getQueryString();
					conn = open(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(conn.getInputStream(), body, null, -1);
					success(callBack, (T) body.toString("UTF-8"));
				} catch (IOException e) {
					failure(callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		start(callBack);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					long total = conn.getContentLengthLong();
					File file = new File(target);
					File dir = file.getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					loading(callBack, total, 0);
					OutputStream out = new FileOutputStream(file);
					long current;
					try {
						current = copy(conn.getInputStream(), out, callBack, total);
					} finally {
						out.close();
					}
					loading(callBack, total, current);
					success(callBack, file);
				} catch (IOException e) {
					failure(callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		int code = conn.getResponseCode();
		if (code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
		}
		return conn;
	}

	/** 复制数据，有回调时按其rate间隔报告进度；返回复制的字节数 */
	private long copy(InputStream in, OutputStream out, RequestCallBack<?> callBack, long total) throws IOException {
		byte[] buffer = new byte[8192];
		long current = 0;
		long lastReport = System.currentTimeMillis();
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				if (callBack != null && System.currentTimeMillis() - lastReport >= callBack.getRate()) {
					loading(callBack, total, current);
					lastReport = System.currentTimeMillis();
				}
			}
		} finally {
			in.close();
		}
		return current;
	}

	private void start(final RequestCallBack<?> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private <T> void success(final RequestCallBack<T> callBack, final T result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void failure(final RequestCallBack<?> callBack, final IOException e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
			}
		});
	}
}
