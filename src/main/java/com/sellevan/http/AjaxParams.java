/*
 * Collects fields in insertion order and joins them into a URL-encoded form body for the http
 * package.
 */
package com.sellevan.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a POST request.
 */
public class AjaxParams {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// A repeated key replaces the value but keeps the key's first position.
		fields.put(key, value);
	}

	String encode() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// UTF-8 form encoding, e.g. fields a="x y" and b="1" give "a=x+y&b=1".
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
