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
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private final Handler main = new Handler(Looper.getMainLooper());

	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> cb) {
		cb.onStart();
		POOL.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = c.getOutputStream();
					out.write(params.encode().getBytes("UTF-8"));
					out.close();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(connect(c), body, 0, null);
					final String text = body.toString("UTF-8");
					main.post(new Runnable() {
						public void run() {
							cb.onSuccess(text);
						}
					});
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
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connect(c);
					final File file = new File(target);
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					copy(in, out, c.getContentLength(), cb);
					out.close();
					main.post(new Runnable() {
						public void run() {
							cb.onSuccess(file);
						}
					});
				} catch (Exception e) {
					fail(cb, e);
				}
			}
		});
	}

	private static InputStream connect(HttpURLConnection c) throws IOException {
		int code = c.getResponseCode();
		if (code >= 400) {
			throw new HttpError(code);
		}
		return c.getInputStream();
	}

	private void copy(InputStream in, OutputStream out, final long total, final AjaxCallBack<?> cb) throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		long last = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			done += n;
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
		in.close();
	}

	private void fail(final AjaxCallBack<?> cb, final Exception e) {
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
