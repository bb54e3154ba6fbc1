/*
 * Each test gets a fresh stub server with the app pointed at it and a reset image loader. After
 * the test, any send-code countdown thread is stopped and joined before the servers shut down.
 * Subclasses drive screens through the helpers and poll with waitUntil, which runs queued
 * main-thread work so that background HTTP callbacks are delivered.
 */
package com.sellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevan.clerk.ForgetPwd;
import com.sellevan.clerk.Reg;
import com.sellevan.model.Constants;
import com.sellevan.model.SUser;
import com.sellevan.model.UserInfo;
import com.sellevan.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: a fresh server stand-in per test and small helpers to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String PHONE = "13800138000";
	protected static final String NET_ERR = "网络异常，请检查您的网络";
	protected StubServer server;
	private HttpServer other;
	protected Application app;
	protected String url;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		// Sets the app's base URL and the url field together; the trailing slash is needed because
		// getUrl appends the action name directly.
		url = Constants.SERVER_URL = "http://127.0.0.1:" + server.port() + "/";
		app = RuntimeEnvironment.getApplication();
		if (ImageLoader.getInstance().isInited()) {
			// ImageLoader is a process-wide singleton; destroying it lets each test initialise it
			// afresh.
			ImageLoader.getInstance().destroy();
		}
	}

	@After
	public void stopServer() throws InterruptedException {
		SUser.finished = true;
		// A send-code countdown reads finished only once a second: let it end, or the next test's screen revives it.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof Reg.myThread || t instanceof ForgetPwd.myThread) {
				// join has no timeout: the test blocks until each countdown thread has ended.
				t.join();
			}
		}
		server.stop();
		if (other != null) {
			other.stop(0);
		}
	}

	/** Points the app at a port where nothing listens. */
	protected static void serverDown() throws Exception {
		// Binds a free loopback port and closes it when the try block ends, so connections to that
		// port are refused; the url field keeps the stub's address.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Constants.SERVER_URL = "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}

	/** Points the app at a server that answers every request with this body, as a gateway page or a broken server would. */
	protected void serverAnswers(String body) throws Exception {
		if (other != null) {
			// Only one answering server runs at a time: any earlier one is stopped first.
			other.stop(0);
		}
		other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Sends the same 200 reply, with its exact length, for every path and method.
		other.createContext("/", x -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		other.start();
		Constants.SERVER_URL = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
	}

	protected static void waitUntil(BooleanSupplier c) throws InterruptedException {
		// Gives a 10 s limit. The condition is checked first, so a condition that is already true
		// returns at once; otherwise each round runs queued main-looper work, such as WiseHttp
		// callbacks, then sleeps 20 ms so background threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Stores the seeded account as Login does. */
	protected UserInfo signIn() {
		UserInfo u = new UserInfo(app);
		u.setID("1");
		u.setPHONE(PHONE);
		u.setNAME("王志明");
		u.setSEX("0");
		u.setCLNAME("仁和社区诊所");
		u.setOTHER(PHONE);
		u.setPASSWORD("123456");
		return u;
	}

	protected static <T> T model(Class<T> c, String json) {
		return new Gson().fromJson(json, c);
	}

	protected <T extends Activity> T start(Class<T> c, Serializable model) {
		// The model goes under the extra key "model"; setup takes the activity through create,
		// start and resume before it is returned.
		return Robolectric.buildActivity(c, new Intent(app, c).putExtra("model", model)).setup().get();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent i) throws Exception {
		// Builds the activity named by the intent's component; the cast is unchecked, so a wrong T
		// fails at the caller's assignment.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** Waits for the next activity started and checks its class. */
	protected static Intent next(Activity a, Class<?> c) throws InterruptedException {
		// Uses a one-element array because a lambda cannot assign a local; getNextStartedActivity
		// removes the intent it returns, so each call sees the next one.
		Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(c.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitToast(String s) throws InterruptedException {
		// s is on the left: before any toast appears, toast() may give null and the check is just
		// false; s itself must not be null.
		waitUntil(() -> s.equals(toast()));
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static int rows(ListView lv) {
		// Header rows are excluded, but footers still count.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** A finger drag from (x0, y0) to (x1, y1) in ten moves. */
	protected static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int k = 1; k <= 10; k++) {
			// The moves share the down time and are 10 ms apart; pull's drag from y 10 to 410
			// moves 40 px per step.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Pulls a list down past its refresh header. */
	protected static void pull(ListView lv) {
		drag(lv, 50, 10, 50, 410);
	}

	/** Picks a date (month 0-11) in the date dialog on screen. */
	protected static void pickDate(int y, int m, int d) {
		// The latest dialog must be a DatePickerDialog, or the cast throws.
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(y, m, d);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the OK click posted to the main looper.
		ShadowLooper.idleMainLooper();
	}
}
