package com.norlador.gegarden.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens HTTP GET streams for the image loader.
 */
public class HttpUtils {
	private static HttpUtils instance;

	private HttpUtils() {
	}

	public static synchronized HttpUtils getInstace() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	/**
	 * Returns the response body of a GET on url, or null when the request fails.
	 */
	public InputStream getStreamFromURL(String url) {
		try {
			URLConnection conn = new URL(url).openConnection();
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
