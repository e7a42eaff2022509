/*
 * Performs GET and JSON POST requests against the web service with HttpURLConnection. Each
 * connection comes from one shared setup with fixed connect and read time-outs and caching turned
 * off. Each response body is read in full and decoded as UTF-8. Both request methods disconnect in
 * a finally block, so the connection is released on success, on a non-200 status and when an
 * exception is thrown. The two methods report a non-200 status differently: GET returns null and
 * POST returns an empty string, so callers must check for the matching value.
 */
package cn.com.caltano.caltano.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONStringer;

/**
 * HTTP access to the CALTANO web service. A time-out throws SocketTimeoutException, which callers
 * catch first.
 */
public class WebServiceFactory {
	/** Base address of the web service; paths are appended directly, so it ends with "/". */
	public static String WEB_SERVICE_HOST = "http://localhost:8080/";

	private static final int TIMEOUT_MILLIS_CONNECT = 5000;
	/**
	 * The read time-out covers each blocking read of the response rather than the whole transfer.
	 */
	private static final int TIMEOUT_MILLIS_READ = 10000;

	// 返回响应体；响应码不是200时返回null
	public String getUrl(String urlSpec) throws IOException {
		HttpURLConnection connection = openConnection(urlSpec);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	// 以UTF-8发送JSON请求体（body为null时不发送内容）；响应码不是200时返回""
	public String postUrl(String urlSpec, JSONStringer body) throws IOException {
		HttpURLConnection connection = openConnection(urlSpec);
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// The output stream is opened and closed even when body is null, so the request goes
			// out as a POST with an empty body.
			OutputStream out = connection.getOutputStream();
			if (body != null)
				out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	private HttpURLConnection openConnection(String urlSpec) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(urlSpec).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS_CONNECT);
		connection.setReadTimeout(TIMEOUT_MILLIS_READ);
		connection.setUseCaches(false);
		return connection;
	}

	private String readBody(HttpURLConnection connection) throws IOException {
		// The bytes are collected before decoding, so a multi-byte UTF-8 character split across
		// two reads is still decoded whole.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = connection.getInputStream();
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = in.read(buffer)) > 0) {
			out.write(buffer, 0, bytesRead);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}
}
