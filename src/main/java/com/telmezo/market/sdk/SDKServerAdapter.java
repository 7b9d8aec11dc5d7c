/*
 * Sends a list of name-value pairs as a URL-encoded form in an HTTP POST and returns the response
 * body decoded as UTF-8. The connection is opened, written, read and disconnected within one call,
 * so nothing is kept between calls.
 */
package com.telmezo.market.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class SDKServerAdapter {

	/**
	 * Posts the pairs as a form to url and answers the response body; an error status throws.
	 */
	public static String invokeServer(List<NameValuePair> params, String url) throws IOException {
		// Joins name=value parts with '&', each side UTF-8 percent-encoded; an empty list posts an
		// empty body, and a null name or value makes URLEncoder throw before any connection is
		// opened.
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection.getInputStream throws an IOException for an error status such as
			// 404, and the finally block still disconnects.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
