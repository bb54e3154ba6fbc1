/*
 * Drives the clerk screens through Robolectric: splash auto sign-in, login, registration, password
 * reset, the sufferer list with its local cache, search, detail, blood-sugar entry and adding a
 * sufferer. Each test builds or starts an activity and fills fields and taps views through the
 * inherited helpers. It then checks the started Intent, toasts or list rows, using waitUntil or
 * waitToast for replies that arrive asynchronously. The local sufferer table is shared state:
 * cache writes rows through ParamDAO before a screen opens, and suffererList reads the table back
 * to see what a refresh stored.
 */
package com.sellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevan.aes.AES;
import com.sellevan.clerk.AddSufferActivity;
import com.sellevan.clerk.AddSugarActivity;
import com.sellevan.clerk.ClerkInfoActivity;
import com.sellevan.clerk.ForgetPwd;
import com.sellevan.clerk.Login;
import com.sellevan.clerk.MainActivity;
import com.sellevan.clerk.R;
import com.sellevan.clerk.Reg;
import com.sellevan.clerk.SufferDetailActivity;
import com.sellevan.clerk.SufferSearchActivity;
import com.sellevan.clerk.SuffererListActivity;
import com.sellevan.clerk.Welcome;
import com.sellevan.db.ParamDAO;
import com.sellevan.model.Constants;
import com.sellevan.model.UserInfo;
import com.sellevan.model.response.GetUsersResponseModel;
import com.sellevan.patient.PatientActivity;
import com.sellevan.view.TuneWheel;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The clerk side: splash, sign-in, register, reset, the sufferer list and what hangs off it. */
public class ClerkTest extends AppTest {
	/**
	 * Sufferer record 101, used as the fixture for detail, search and reading entry; sufferDetail
	 * expects its birthday and phone in the header views.
	 */
	private static final String LI = "{id:'101',name:'李建国',sex:'0',phone:'13911110001',birthday:'1956-04-12'}";

	/**
	 * The JSON fixtures use single quotes and unquoted keys and are parsed by the inherited model
	 * helper.
	 */
	private GetUsersResponseModel sufferer(String json) {
		return model(GetUsersResponseModel.class, json);
	}

	/**
	 * Writes the rows into the local sufferer table and closes the database, so the next screen
	 * started finds them as its cache. insertGetUsers replaces earlier rows rather than adding to
	 * them, as paramDaoReplacesFiltersSearchesAndResets shows.
	 */
	private void cache(GetUsersResponseModel... rows) {
		ParamDAO pd = new ParamDAO();
		pd.openDatabase(app);
		pd.insertGetUsers(Arrays.asList(rows));
		pd.closeDatabase();
	}

	/**
	 * Advances the main looper clock by three seconds so the splash screen's delayed step has run
	 * before the caller checks which screen came next.
	 */
	private Activity splash() {
		Activity a = Robolectric.buildActivity(Welcome.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return a;
	}

	/** Types phone and password into Login and taps the button. */
	private Activity login(String pwd) {
		Activity a = Robolectric.buildActivity(Login.class).setup().get();
		type(a, R.id.et_phone, PHONE);
		type(a, R.id.et_password, pwd);
		click(a, R.id.btn_login);
		return a;
	}

	/** Sends a code from Reg or ForgetPwd and returns it as the SMS would carry it. */
	private String sendCode(Activity a, String phone) throws Exception {
		type(a, R.id.et_phone, phone);
		click(a, R.id.check_btn);
		waitToast("验证码已发送");
		// The code is read back from the server object, so no test hardcodes it.
		return server.codeFor(phone);
	}

	/**
	 * Fills code, password and confirmation in the field order shared by Reg and ForgetPwd, then
	 * submits. Callers pass a mismatched or empty value to reach a single field check.
	 */
	private void fill(Activity a, String code, String pwd, String again) {
		type(a, R.id.et_check, code);
		type(a, R.id.et_password, pwd);
		type(a, R.id.yes_password, again);
		click(a, R.id.btn_reg);
	}

	@Test
	public void splashSignsInAgainOrFallsBackToLogin() throws Exception {
		// With a stored user whose password matches, splash signs in by itself, opens the list and
		// finishes.
		signIn();
		Activity a = splash();
		next(a, SuffererListActivity.class);
		assertTrue(a.isFinishing());
		// Changing the stored password makes the automatic sign-in fail, so splash falls back to
		// Login and shows the server's message.
		signIn().setPASSWORD("654321");
		a = splash();
		next(a, Login.class);
		assertEquals("密码错误", toast());
	}

	@Test
	public void signInStoresUserAndLinksOn() throws Exception {
		// A successful login stores the returned id and name, together with the typed password, in
		// UserInfo.
		Activity a = login("123456");
		next(a, SuffererListActivity.class);
		UserInfo u = new UserInfo(app);
		assertEquals("1", u.getID());
		assertEquals("王志明", u.getNAME());
		assertEquals("123456", u.getPASSWORD());
		// The register and forget-password links are still tapped on the same Login instance after
		// it has moved on.
		click(a, R.id.title_right_txt);
		next(a, Reg.class);
		click(a, R.id.forget_pwd);
		next(a, ForgetPwd.class);
	}

	@Test
	public void register() throws Exception {
		Activity a = Robolectric.buildActivity(Reg.class).setup().get();
		String code = sendCode(a, "13900001111");
		// After a send, the button shows a countdown starting at 59 and cannot be clicked
		// meanwhile.
		waitUntil(() -> text(a, R.id.check_btn).equals("（59）"));
		assertFalse(a.findViewById(R.id.check_btn).isClickable());
		fill(a, code, "abc123", "abc123");
		waitToast("注册成功");
	}

	@Test
	public void resetPasswordThenSignIn() throws Exception {
		Activity a = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		// sendCode runs as an argument, so the code has been sent before the form is filled.
		fill(a, sendCode(a, PHONE), "654321", "654321");
		waitToast("密码重置成功");
		// A fresh Login must accept the new password.
		next(login("654321"), SuffererListActivity.class);
	}

	@Test
	public void suffererList() throws Exception {
		signIn();
		cache(sufferer("{id:'9',name:'缓存患者',sex:'1'}"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screen starts from the cache and shows only the one cached
		// row.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity a = start(SuffererListActivity.class, null);
		ShadowLooper.idleMainLooper();
		ListView lv = (ListView) a.findViewById(R.id.main_lv_list);
		assertEquals(1, rows(lv));
		// A pull refresh loads three rows, and the cache is overwritten with those same three.
		pull(lv);
		waitUntil(() -> rows(lv) == 3);
		ParamDAO pd = new ParamDAO();
		pd.openDatabase(app);
		assertEquals(3, pd.getLocalGetUsers().size());
		pd.closeDatabase();
		// Item positions count from the start of the list rather than from the first data row;
		// here position 3 opens the sufferer with id 102.
		lv.performItemClick(null, 3, 0);
		assertEquals("102", ((GetUsersResponseModel) next(a, SufferDetailActivity.class).getSerializableExtra("model")).getId());
		click(a, R.id.title_left_btn);
		next(a, ClerkInfoActivity.class);
		click(a, R.id.title_right_txt);
		next(a, AddSufferActivity.class);
		// The search box opens its screen only after a delay, hence the one-second idle.
		a.findViewById(R.id.contact_view_search_fl).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		next(a, SufferSearchActivity.class);
	}

	@Test
	public void searchCachedSufferers() throws Exception {
		cache(sufferer(LI), sufferer("{id:'102',name:'张秀英',sex:'1'}"));
		Activity a = start(SufferSearchActivity.class, null);
		// Search matches name characters over the cached rows. Neither cached name holds the first
		// character typed, so the empty view shows; the second character matches one row.
		type(a, R.id.search_view_input_et, "王");
		assertTrue(shown(a, R.id.search_view_no_data_fl));
		type(a, R.id.search_view_input_et, "秀");
		assertFalse(shown(a, R.id.search_view_no_data_fl));
		ListView lv = (ListView) a.findViewById(R.id.search_view_lv);
		assertEquals(1, rows(lv));
		lv.performItemClick(null, 0, 0);
		assertEquals("102", ((GetUsersResponseModel) next(a, SufferDetailActivity.class).getSerializableExtra("model")).getId());
	}

	@Test
	public void sufferDetail() throws Exception {
		Activity a = start(SufferDetailActivity.class, sufferer(LI));
		// The header views with these ids carry the name, birthday and phone, whatever the ids
		// suggest.
		assertEquals("李建国", text(a, R.id.title_textview));
		assertEquals("1956-04-12", text(a, R.id.tv_number));
		assertEquals("13911110001", text(a, R.id.tv_time));
		ListView lv = (ListView) a.findViewById(R.id.main_lv_list);
		// The server returns four readings for record 101.
		waitUntil(() -> rows(lv) == 4);
		click(a, R.id.title_right_txt);
		assertEquals("101", ((GetUsersResponseModel) next(a, AddSugarActivity.class).getSerializableExtra("model")).getId());
	}

	@Test
	public void addReadingShowsInDetail() throws Exception {
		Activity a = start(AddSugarActivity.class, sufferer(LI));
		// A time slot must be chosen first, otherwise saving is refused, as
		// addSugarNeedsSlotAndColoursValue checks.
		click(a, R.id.zch);
		// Starting from zero at one unit per 0.1, a 56-unit move reads 5.6.
		wheel(a, 56);
		assertEquals("5.6", text(a, R.id.r_sz));
		click(a, R.id.title_right_txt);
		waitToast("保存成功");
		Activity d = start(SufferDetailActivity.class, sufferer(LI));
		ListView lv = (ListView) d.findViewById(R.id.main_lv_list);
		// The saved reading adds a fifth row, and one row's value text must begin with 5.6.
		waitUntil(() -> rows(lv) == 5);
		boolean found = false;
		for (int i = 0; i < 5; i++) {
			found |= ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_num)).getText().toString().startsWith("5.6");
		}
		assertTrue(found);
	}

	/**
	 * Moves the tune wheel by a number of scale units with a leftward drag, one unit being 8 dp.
	 * At density 1, a 56-unit move drags 448 px, from x 400 to x -48.
	 */
	private static void wheel(Activity a, int units) {
		float unit = 8 * a.getResources().getDisplayMetrics().density;
		TuneWheel tw = (TuneWheel) a.findViewById(R.id.tunewheel);
		drag(tw, 400, 20, 400 - units * unit, 20);
	}

	@Test
	public void addSufferer() throws Exception {
		signIn();
		Activity a = start(AddSufferActivity.class, null);
		type(a, R.id.et_name, "周桂兰");
		click(a, R.id.tv_sex);
		WheelView w = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel1);
		// Dragging the first wheel up 40 dp, taken as one item height, selects the second entry;
		// it shows as 女 and is stored as sex 1.
		drag(w, 50, 100, 50, 100 - 40 * a.getResources().getDisplayMetrics().density);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter).performClick();
		assertEquals("女", text(a, R.id.tv_sex));
		type(a, R.id.et_phone, "13911110009");
		click(a, R.id.tv_birthday);
		// pickDate takes a zero-based month, so 4 becomes May, shown as 1960-05-05.
		pickDate(1960, 4, 5);
		assertEquals("1960-05-05", text(a, R.id.tv_birthday));
		click(a, R.id.title_right_txt);
		waitToast("添加成功");
		assertTrue(a.isFinishing());
		// Reopening the list reloads it from the server, which now returns the added sufferer as a
		// fourth row, expected at position 5.
		ListView lv = (ListView) start(SuffererListActivity.class, null).findViewById(R.id.main_lv_list);
		waitUntil(() -> rows(lv) == 4);
		assertEquals("周桂兰", ((GetUsersResponseModel) lv.getItemAtPosition(5)).getName());
		assertEquals("1", ((GetUsersResponseModel) lv.getItemAtPosition(5)).getSex());
	}

	@Test
	public void clerkInfo() throws Exception {
		signIn();
		Activity a = start(ClerkInfoActivity.class, null);
		assertEquals("姓名：仁和社区诊所", text(a, R.id.name));
		assertEquals("电话：" + PHONE, text(a, R.id.phone));
	}

	@Test
	public void fieldChecksRefuseByToast() throws Exception {
		Activity a = Robolectric.buildActivity(Login.class).setup().get();
		// Ten digits, one short, fails the format check before any request is sent.
		type(a, R.id.et_phone, "1380013800");
		click(a, R.id.btn_login);
		assertEquals("手机号格式不正确", toast());
		a = Robolectric.buildActivity(Reg.class).setup().get();
		type(a, R.id.et_phone, "13900001111");
		// The confirmation differs from the password by one character.
		fill(a, "123456", "abc123", "abc124");
		assertEquals("请确认两次密码一致", toast());
		a = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		type(a, R.id.et_phone, PHONE);
		// An empty code is refused even though both passwords match.
		fill(a, "", "abc123", "abc123");
		assertEquals("请输入验证码", toast());
		// AddSuffer refuses to save while sex is unchosen, and no screen is started.
		a = start(AddSufferActivity.class, null);
		type(a, R.id.et_name, "周桂兰");
		type(a, R.id.et_phone, "13911110009");
		click(a, R.id.title_right_txt);
		assertEquals("请选择性别", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordAndWrongCodeShowServerMsg() throws Exception {
		// The server's message for a wrong password is shown, and Login opens nothing.
		Activity a = login("000000");
		waitToast("密码错误");
		assertNull(shadowOf(a).getNextStartedActivity());
		Activity r = Robolectric.buildActivity(Reg.class).setup().get();
		String code = sendCode(r, "13900002222");
		// Chooses a code that is certain to differ from the one sent, so the server rejects it.
		fill(r, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
		waitToast("验证码错误");
	}

	@Test
	public void addSugarNeedsSlotAndColoursValue() throws Exception {
		Activity a = start(AddSugarActivity.class, sufferer(LI));
		click(a, R.id.title_right_txt);
		assertEquals("请选择血糖录入时间", toast());
		TextView r = (TextView) a.findViewById(R.id.r_sz);
		// Targets are in tenths, and each drag moves by the difference from the previous target:
		// 30, 14, 26 and 1 units.
		int[] to = { 30, 44, 70, 71 };
		// The expected colours by target are value1 for 3.0, value2 for both 4.4 and 7.0, and
		// value3 for 7.1, so 7.0 still belongs to the middle band.
		int[] colour = { R.color.value1, R.color.value2, R.color.value2, R.color.value3 };
		int at = 0;
		for (int i = 0; i < to.length; i++) {
			wheel(a, to[i] - at);
			at = to[i];
			// Float division and string concatenation give 3.0, 4.4, 7.0 and 7.1.
			assertEquals(to[i] / 10f + "", r.getText().toString());
			assertEquals(a.getColor(colour[i]), r.getCurrentTextColor());
		}
	}

	@Test
	public void listScreensShowFailureAndRetry() throws Exception {
		signIn();
		// Both screens start with the server unreachable and must show the failure view with its
		// retry text.
		serverDown();
		Activity[] screens = { start(SuffererListActivity.class, null), start(SufferDetailActivity.class, sufferer(LI)) };
		int[] count = { 3, 4 };
		for (Activity a : screens) {
			waitUntil(() -> shown(a, R.id.view_load_fail));
			assertEquals("网络异常，请检查您的网络  点击上方按钮重新加载", text(a, R.id.txt_neterr));
		}
		// Pointing the address back at the test server lets the retry button load three sufferers
		// on the list and four readings on the detail screen.
		Constants.SERVER_URL = url;
		for (int i = 0; i < 2; i++) {
			Activity a = screens[i];
			ListView lv = (ListView) a.findViewById(R.id.main_lv_list);
			click(a, R.id.fail_btn);
			waitUntil(() -> !shown(a, R.id.view_loading));
			assertEquals(count[i], rows(lv));
			assertFalse(shown(a, R.id.view_load_fail));
		}
	}

	@Test
	public void failedRetryKeepsShownRowsTappable() throws Exception {
		signIn();
		// Both list screens must first load three rows.
		Activity[] screens = { start(SuffererListActivity.class, null), start(MainActivity.class, null) };
		Class<?>[] opens = { SufferDetailActivity.class, PatientActivity.class };
		for (Activity a : screens) {
			waitUntil(() -> rows((ListView) a.findViewById(R.id.main_lv_list)) == 3);
		}
		serverDown();
		for (int i = 0; i < 2; i++) {
			Activity a = screens[i];
			ListView lv = (ListView) a.findViewById(R.id.main_lv_list);
			// A failed pull followed by a failed retry leaves the shown rows in place, and
			// position 2 still opens the matching screen.
			pull(lv);
			waitUntil(() -> shown(a, R.id.view_load_fail));
			click(a, R.id.fail_btn);
			waitUntil(() -> shown(a, R.id.view_load_fail));
			lv.performItemClick(null, 2, 0);
			next(a, opens[i]);
		}
	}

	/** Runs a step on a screen and waits for the network failure toast it must end in. */
	private static void failsWithToast(Runnable step) throws InterruptedException {
		// Clears earlier toasts so one left over from a previous step cannot satisfy the wait.
		ShadowToast.reset();
		step.run();
		waitToast(NET_ERR);
	}

	@Test
	public void undecryptableOrMalformedReplyIsAFailure() throws Exception {
		signIn();
		// An encrypted reply carrying result 0 and a plain HTML page both stop auto sign-in at
		// Login.
		serverAnswers(AES.encrypt("{result:'0'}"));
		next(splash(), Login.class);
		serverAnswers("<html>502 Bad Gateway</html>");
		next(splash(), Login.class);
		failsWithToast(() -> login("123456"));
		Activity r = Robolectric.buildActivity(Reg.class).setup().get();
		Activity f = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		// On both Reg and ForgetPwd, sending a code and submitting must each end in the network
		// toast.
		for (Activity a : new Activity[] { r, f }) {
			type(a, R.id.et_phone, "13900001111");
			failsWithToast(() -> click(a, R.id.check_btn));
			failsWithToast(() -> fill(a, "123456", "abc123", "abc123"));
		}
		Activity s = start(AddSugarActivity.class, sufferer(LI));
		click(s, R.id.zch);
		failsWithToast(() -> click(s, R.id.title_right_txt));
		// The dialog raised by the save attempt is closed once it fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		for (Activity a : new Activity[] { start(SuffererListActivity.class, null), start(SufferDetailActivity.class, sufferer(LI)) }) {
			waitUntil(() -> shown(a, R.id.view_load_fail));
			// Both list screens put the same network message into their failure view.
			assertEquals(NET_ERR + "  点击上方按钮重新加载", text(a, R.id.txt_neterr));
		}
	}
}
