/*
 * Runs each request on a background pool and posts its outcome through a main-thread Handler, so
 * callbacks can touch views. post writes the form body and then reads the whole reply as UTF-8
 * text, while download streams the reply into a file and reports progress. Both read through copy,
 * which turns a status of 400 or more into HttpError and disconnects when it finishes, and both
 * end in succeed or fail.
 */
package com.sellevan.http;

import android.os.Handler;
import android.os.Looper;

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

/**
 * Form POSTs and file downloads over HttpURLConnection on a background thread, with callbacks on the main thread.
 */
public class WiseHttp {
	/**
	 * Static, so every WiseHttp instance shares one pool; a cached pool creates threads on demand
	 * and reuses idle ones.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private final Handler main = new Handler(Looper.getMainLooper());

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> cb) {
		// onStart runs on the caller's thread before the work is queued, so it comes before every
		// callback posted later.
		cb.onStart();
		POOL.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = c.getOutputStream()) {
						out.write(params.encode().getBytes("UTF-8"));
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(c, body, null);
					succeed(cb, body.toString("UTF-8"));
				} catch (Exception e) {
					fail(cb, e);
				}
			}
		});
	}

	public void download(final String url, final String target, boolean isResume, final AjaxCallBack<File> cb) {
		cb.onStart();
		POOL.execute(new Runnable() {
			public void run() {
				try {
					// The target file is opened, and truncated, before the connection is made.
					try (OutputStream out = new FileOutputStream(target)) {
						copy((HttpURLConnection) new URL(url).openConnection(), out, cb);
					}
					succeed(cb, new File(target));
				} catch (Exception e) {
					fail(cb, e);
				}
			}
		});
	}

	private void copy(HttpURLConnection c, OutputStream out, final AjaxCallBack<?> cb) throws IOException {
		try (InputStream in = open(c)) {
			// getContentLength returns -1 when the length is unknown; then done never equals total
			// and only the timer triggers progress.
			final long total = c.getContentLength();
			byte[] buf = new byte[8192];
			long done = 0;
			long last = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// last starts at 0, so the first chunk always reports; after that there is at most
				// one report per 200 ms, plus one when done reaches total. With total 20000 and
				// full 8192-byte reads, the third read reaches 20000 and reports whatever the
				// time.
				if (cb != null && (done == total || System.currentTimeMillis() - last >= 200)) {
					last = System.currentTimeMillis();
					final long current = done;
					main.post(new Runnable() {
						public void run() {
							cb.onLoading(total, current);
						}
					});
				}
			}
		} finally {
			c.disconnect();
		}
	}

	private static InputStream open(HttpURLConnection c) throws IOException {
		int code = c.getResponseCode();
		if (code >= 400) {
			throw new HttpError(code);
		}
		return c.getInputStream();
	}

	private <T> void succeed(final AjaxCallBack<T> cb, final T result) {
		main.post(new Runnable() {
			public void run() {
				cb.onSuccess(result);
			}
		});
	}

	private void fail(final AjaxCallBack<?> cb, final Exception e) {
		// Only HttpError carries a status; any other failure reports code 0, with e.toString() as
		// the message text.
		final int code = e instanceof HttpError ? ((HttpError) e).code : 0;
		main.post(new Runnable() {
			public void run() {
				cb.onFailure(e, code, e.toString());
			}
		});
	}

	private static class HttpError extends IOException {
		final int code;

		HttpError(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}
}
