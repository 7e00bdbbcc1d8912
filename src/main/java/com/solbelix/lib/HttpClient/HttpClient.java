package com.solbelix.lib.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import okio.Okio;

//
// Minimal blocking HTTP client; call it off the main thread.
//
public class HttpClient {

	public static class Response {
		public int status;
		public byte[] body;
	}

	// Posts body with the given request headers. The reply body is read from
	// the error stream for error statuses, and is empty when there is none.
	public Response post(URL url, Map<String, List<String>> headers, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				for (String value : header.getValue()) {
					conn.addRequestProperty(header.getKey(), value);
				}
			}
			// Fixed-length mode sends a Content-Length of body.length and streams without
			// buffering the whole body. It must be set before getOutputStream, and the write must
			// supply exactly that many bytes.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}

			Response r = new Response();
			r.status = conn.getResponseCode();
			// For error statuses getErrorStream can return null when the server sent no body, so
			// the next line reads null as empty.
			InputStream in = r.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			r.body = in == null ? new byte[0] : Okio.buffer(Okio.source(in)).readByteArray();
			return r;
		} finally {
			// Runs on every path, including a failed write or read.
			conn.disconnect();
		}
	}
}
