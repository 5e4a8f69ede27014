/*
 * Builds a multipart/form-data POST by hand: callers queue text and file fields, then send streams
 * all text parts, then all file parts, then the closing boundary, and returns the whole response
 * body as UTF-8 text. Queued fields are never cleared, so a second send repeats them.
 */
package com.pririfen.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 简介:multipart/form-data方式提交文本和文件，返回响应内容
 * 
 */
public class HttpPostUtil {

	// 与Connection.CONNECTTIMEOUT/READTIMEOUT相同
	private static final int TIMEOUT = 30 * 1000;
	/**
	 * Must not appear inside any field value or file content, or the body would be split there.
	 */
	private static final String BOUNDARY = "----FastFormBoundary7MA4YWxkTrZu0gW";

	private URL url;
	private List<String[]> textParams = new ArrayList<String[]>();
	private List<Object[]> fileParams = new ArrayList<Object[]>();

	public HttpPostUtil(String url) throws IOException {
		this.url = new URL(url);
	}

	public void addTextParameter(String name, String value) {
		textParams.add(new String[] { name, value });
	}

	public void addFileParameter(String name, File file) {
		fileParams.add(new Object[] { name, file });
	}

	/**
	 * 提交并返回响应内容
	 */
	public String send() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (String[] text : textParams) {
				// Each part is boundary line, headers, blank line, body, then CRLF; names and
				// values are written as UTF-8.
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ text[0] + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
						+ text[1] + "\r\n");
			}
			for (Object[] param : fileParams) {
				File file = (File) param[1];
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ param[0] + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				write(out, "\r\n");
			}
			// The trailing "--" marks the last part.
			write(out, "--" + BOUNDARY + "--\r\n");
			out.close();
			// The response is read only after the body is closed; for error statuses
			// HttpURLConnection throws IOException here instead.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs after success or any exception so the connection is released.
			conn.disconnect();
		}
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
