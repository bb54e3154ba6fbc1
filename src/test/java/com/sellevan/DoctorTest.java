/*
 * Drives the doctor screens: MainActivity with its patient, guidance and centre tabs, the patient
 * hub and its record screens, sending guidance, chat, and how each list behaves when requests
 * fail. Patient screens receive a GetUserListResponseModel under the extra model, and most tests
 * check that id 201 is passed on from screen to screen. Lists load asynchronously, so tests wait
 * on row counts or the failure view before acting. serverDown breaks requests, and assigning url
 * back to Constants.SERVER_URL restores them, while the action.guide.chat and action.chat
 * broadcasts make the guidance list and the chat reload.
 */
package com.sellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevan.center.DoctorInfoActivity;
import com.sellevan.center.MoreActivity;
import com.sellevan.center.QrcodeActivity;
import com.sellevan.clerk.Login;
import com.sellevan.clerk.MainActivity;
import com.sellevan.clerk.R;
import com.sellevan.common.DownloadService;
import com.sellevan.common.LoadingWindow;
import com.sellevan.db.ParamDAO;
import com.sellevan.fragment.DoctorCenterFragment;
import com.sellevan.fragment.DoctorGuideFragment;
import com.sellevan.fragment.PatientFragment;
import com.sellevan.guide.ChatActivity;
import com.sellevan.guide.PutActivity;
import com.sellevan.guide.PutMessageActivity;
import com.sellevan.model.Constants;
import com.sellevan.model.UserInfo;
import com.sellevan.model.response.GetDoctorAdvicePatientListResponseModel;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.patient.AllDaily;
import com.sellevan.patient.AllDrug;
import com.sellevan.patient.AllFood;
import com.sellevan.patient.AllPicture;
import com.sellevan.patient.AllRegular;
import com.sellevan.patient.AllSport;
import com.sellevan.patient.GetUserBaseInfoActivity;
import com.sellevan.patient.MedicalHistoryActivity;
import com.sellevan.patient.MyManagerTargetActivity;
import com.sellevan.patient.PatientActivity;
import com.sellevan.patient.SearchActivity;
import com.sellevan.view.photoview.PhotoLook;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The doctor side: the three tabs and the patient, guidance and centre screens. */
public class DoctorTest extends AppTest {
	/**
	 * Patient 201 of doctor 1, the fixture passed to most patient screens.
	 */
	private static final String CHEN = "{id:'201',name:'陈淑芬',doctor_id:'1'}";
	/**
	 * The five dated record screens, each with start and end date pickers and a list; the count
	 * arrays below pair with them by index.
	 */
	private static final Class<?>[] RECORD_SCREENS = { AllDaily.class, AllRegular.class, AllSport.class, AllFood.class, AllDrug.class };

	private static GetUserListResponseModel patient(String json) {
		return model(GetUserListResponseModel.class, json);
	}

	/**
	 * Starts a patient screen with the fixture model; the unchecked cast only fits the inherited
	 * start signature.
	 */
	@SuppressWarnings("unchecked")
	private Activity start(Class<?> c) {
		return start((Class<Activity>) c, patient(CHEN));
	}

	/**
	 * Reads the id of the patient model carried by a started Intent.
	 */
	private static String id(Intent i) {
		return ((GetUserListResponseModel) i.getSerializableExtra("model")).getId();
	}

	/**
	 * Signs in first so the tabs load for the stored doctor.
	 */
	private MainActivity main() {
		signIn();
		return start(MainActivity.class, null);
	}

	/** Taps a tab and returns the fragment added last. */
	private static Fragment tab(MainActivity m, int id) {
		click(m, id);
		// Idling lets the fragment transaction commit before the lookup.
		ShadowLooper.idleMainLooper();
		return m.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.main_lv_list);
	}

	private static View view(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	/** Types a message into PutActivity or PutMessageActivity and submits it. */
	private static void send(Activity a, String text) throws Exception {
		type(a, R.id.feedback, text);
		click(a, R.id.title_right_txt);
		// The screen closes on success, and the success toast is checked afterwards.
		waitUntil(a::isFinishing);
		assertEquals("发送成功", toast());
	}

	@Test
	public void doctorHome() throws Exception {
		MainActivity m = main();
		// MainActivity keeps a static reference to its running instance.
		assertEquals(m, MainActivity.mainActivity);
		Fragment p = m.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(p instanceof PatientFragment);
		Fragment g = tab(m, R.id.tab_guide);
		// Tabs hide and show the same fragment instances instead of replacing them, so the patient
		// fragment is still attached but hidden.
		assertTrue(g instanceof DoctorGuideFragment && g.isVisible() && p.isHidden());
		Fragment c = tab(m, R.id.tab_center);
		assertTrue(c instanceof DoctorCenterFragment && c.isVisible() && g.isHidden());
		tab(m, R.id.tab_patient);
		assertTrue(p.isVisible() && c.isHidden());
		// Opening the home screen also starts the update check with i=1.
		Intent s = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), s.getComponent().getClassName());
		assertEquals("1", s.getStringExtra("i"));
	}

	@Test
	public void patientsTab() throws Exception {
		MainActivity m = main();
		ListView lv = list(m);
		waitUntil(() -> rows(lv) == 3);
		ParamDAO pd = new ParamDAO();
		pd.openDatabase(app);
		// The three loaded patients are cached under doctor id 1.
		assertEquals(3, pd.getLocalGetUserList("1").size());
		pd.closeDatabase();
		serverDown();
		pull(lv);
		waitUntil(() -> shown(m, R.id.view_load_fail));
		Constants.SERVER_URL = url;
		click(m, R.id.fail_btn);
		waitUntil(() -> !shown(m, R.id.view_loading));
		assertEquals(3, rows(lv));
		// Position 2 is where the first patient, 201, sits in this list.
		lv.performItemClick(null, 2, 0);
		assertEquals("201", id(next(m, PatientActivity.class)));
		m.findViewById(R.id.contact_view_search_fl).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		next(m, SearchActivity.class);
	}

	@Test
	public void searchCachedPatients() throws Exception {
		signIn();
		ParamDAO pd = new ParamDAO();
		pd.openDatabase(app);
		pd.insertGetDB(Arrays.asList(patient(CHEN), patient("{id:'202',name:'赵国强',doctor_id:'1'}")));
		pd.closeDatabase();
		Activity a = start(SearchActivity.class, null);
		// Only 202's cached name contains this character.
		type(a, R.id.search_view_input_et, "国");
		ListView lv = (ListView) a.findViewById(R.id.search_view_lv);
		assertEquals(1, rows(lv));
		lv.performItemClick(null, 0, 0);
		assertEquals("202", id(next(a, PatientActivity.class)));
	}

	@Test
	public void patientHub() throws Exception {
		Activity a = start(PatientActivity.class, patient(CHEN));
		// Entry views and target screens pair by index, and each target must receive the same
		// patient.
		int[] ids = { R.id.jbxx, R.id.glmb, R.id.tnbs, R.id.rjjl, R.id.djjl, R.id.ydjl, R.id.swjl, R.id.yyjl, R.id.hydjl };
		Class<?>[] to = { GetUserBaseInfoActivity.class, MyManagerTargetActivity.class, MedicalHistoryActivity.class, AllDaily.class,
				AllRegular.class, AllSport.class, AllFood.class, AllDrug.class, AllPicture.class };
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			assertEquals("201", id(next(a, to[i])));
		}
		click(a, R.id.title_right_txt);
		assertEquals("201", id(next(a, PutActivity.class)));
	}

	@Test
	public void baseInfo() throws Exception {
		Activity a = start(GetUserBaseInfoActivity.class, patient(CHEN));
		waitUntil(() -> !shown(a, R.id.view_loading));
		int[] ids = { R.id.xm_text, R.id.xb_text, R.id.sr_text, R.id.zjlx_text, R.id.zjhm_text, R.id.dz_text, R.id.dh_text, R.id.cwhysj_text,
				R.id.sfyj_text, R.id.sfxy_text, R.id.gmyw_text };
		// Expected texts pair with the view ids above by index.
		String[] want = { "陈淑芬", "女", "1958-06-18", "身份证", "13722220001", "158", "61", "84", "否", "否", "青霉素" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(want[i], text(a, ids[i]));
		}
	}

	@Test
	public void managementTargets() throws Exception {
		Activity a = start(MyManagerTargetActivity.class, patient(CHEN));
		waitUntil(() -> !shown(a, R.id.view_loading));
		int[] ids = { R.id.kf_text, R.id.chlxs_text, R.id.xtdx_text, R.id.thxhdb_text, R.id.mrydrl_text, R.id.mzyyhd_text, R.id.mrsrrl_text,
				R.id.mrsrtf_text };
		// Range targets arrive as display strings such as 4.4-7.0 and <10.0.
		String[] want = { "4.4-7.0", "<10.0", "3.9", "<7.0", "250", "30", "1600", "200" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(want[i], text(a, ids[i]));
		}
	}

	@Test
	public void diabetesHistory() throws Exception {
		Activity a = start(MedicalHistoryActivity.class, patient(CHEN));
		waitUntil(() -> !shown(a, R.id.view_loading));
		assertEquals("2009", text(a, R.id.tv_year));
		assertEquals("二型糖尿病", text(a, R.id.tv_type));
		assertEquals("是", text(a, R.id.tv_is_low));
	}

	@Test
	public void recordListsShowToday() throws Exception {
		// Both date fields default to today without zero padding, for example 2014-3-7.
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		// Expected row counts for today, paired with RECORD_SCREENS.
		int[] count = { 2, 1, 1, 1, 2 };
		for (int i = 0; i < RECORD_SCREENS.length; i++) {
			Activity a = start(RECORD_SCREENS[i]);
			assertEquals(today, text(a, R.id.starttime));
			assertEquals(today, text(a, R.id.endtime));
			int n = count[i];
			waitUntil(() -> rows(list(a)) == n);
		}
	}

	@Test
	public void recordListReloadsForPickedDates() throws Exception {
		Activity a = start(AllDaily.class, patient(CHEN));
		waitUntil(() -> rows(list(a)) == 2);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -4);
		click(a, R.id.starttime);
		// Moving the start date four days back widens the range to four rows. The field shows the
		// month one-based, while pickDate took it zero-based.
		pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE), text(a, R.id.starttime));
		waitUntil(() -> rows(list(a)) == 4);
		// Moving the end date to the day before today narrows the result to two rows.
		c.add(Calendar.DATE, 3);
		click(a, R.id.endtime);
		pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		waitUntil(() -> rows(list(a)) == 2);
	}

	@Test
	public void picturesOpenPager() throws Exception {
		Activity a = start(AllPicture.class, patient(CHEN));
		ListView lv = list(a);
		waitUntil(() -> rows(lv) == 2);
		lv.performItemClick(null, 0, 0);
		Intent i = next(a, PhotoLook.class);
		// The pager receives all picture URLs joined by commas, and its indicator counts them
		// one-based.
		assertEquals(url + "files/pic1.png," + url + "files/pic2.png", i.getStringExtra("url"));
		Activity p = open(i);
		assertEquals("1/2", text(p, R.id.indicator));
		((ViewPager) p.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("2/2", text(p, R.id.indicator));
	}

	@Test
	public void sendGuidance() throws Exception {
		send(start(PutActivity.class, patient(CHEN)), "请按时服药");
		// Sending guidance broadcasts action.guide.chat.
		assertEquals("action.guide.chat", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void guidanceTab() throws Exception {
		MainActivity m = main();
		Fragment f = tab(m, R.id.tab_guide);
		ListView lv = (ListView) view(f, R.id.main_lv_list);
		waitUntil(() -> rows(lv) == 2);
		// Guidance to patient 203, followed by the broadcast, adds a third row to the tab's list.
		send(start(PutMessageActivity.class, model(GetDoctorAdvicePatientListResponseModel.class, "{id:'203',doctor_id:'1'}")), "你好");
		app.sendBroadcast(new Intent("action.guide.chat"));
		waitUntil(() -> rows(lv) == 3);
		serverDown();
		pull(lv);
		waitUntil(() -> view(f, R.id.view_load_fail).getVisibility() == View.VISIBLE);
		// After a failed refresh the rows stay tappable; position 1 opens chat with patient 201
		// and doctor 1.
		lv.performItemClick(null, 1, 0);
		GetDoctorAdvicePatientListResponseModel g = (GetDoctorAdvicePatientListResponseModel) next(m, ChatActivity.class).getSerializableExtra("model");
		assertEquals("201", g.getId());
		assertEquals("1", g.getDoctor_id());
		app.sendBroadcast(new Intent("action.guide.chat"));
		ShadowLooper.idleMainLooper();
		// Taps every position after a further broadcast; the test passes only if none of the taps
		// throws.
		for (int p = 1; p <= rows(lv); p++) {
			lv.performItemClick(null, p, 0);
		}
	}

	@Test
	public void chat() throws Exception {
		signIn();
		Activity a = start(ChatActivity.class, model(GetDoctorAdvicePatientListResponseModel.class, "{id:'201',name:'陈淑芬',doctor_id:'1'}"));
		ListView lv = list(a);
		waitUntil(() -> rows(lv) == 3);
		// The view with id progressBar1 opens the patient hub, carrying id, name and doctor id
		// over into a patient model.
		click(a, R.id.progressBar1);
		Intent i = next(a, PatientActivity.class);
		assertEquals("201", id(i));
		assertEquals("陈淑芬", ((GetUserListResponseModel) i.getSerializableExtra("model")).getName());
		assertEquals("1", ((GetUserListResponseModel) i.getSerializableExtra("model")).getDoctor_id());
		click(a, R.id.title_right_btn);
		// Replying from chat adds a fourth message and broadcasts action.chat.
		send(open(next(a, PutMessageActivity.class)), "好的，下周复诊");
		waitUntil(() -> rows(lv) == 4);
		assertEquals("action.chat", shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void personalCentre() throws Exception {
		MainActivity m = main();
		Fragment f = tab(m, R.id.tab_center);
		assertEquals("王志明", ((TextView) view(f, R.id.tv_name)).getText().toString());
		// Gender icons are compared through their constant state, because each drawable lookup
		// returns a separate instance.
		assertEquals(app.getDrawable(R.drawable.icon_gender_boy).getConstantState(), view(f, R.id.iv_gender).getBackground().getConstantState());
		click(m, R.id.personinfo);
		Activity d = open(next(m, DoctorInfoActivity.class));
		assertEquals("姓名：王志明", text(d, R.id.name));
		assertEquals("性别：男", text(d, R.id.sex));
		click(m, R.id.tv_my_qrcode);
		Activity q = open(next(m, QrcodeActivity.class));
		// The QR image counts as loaded once the image loader's memory cache holds a key starting
		// with its URL, since keys may carry a size suffix.
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "qrcode/1.png")));
		assertTrue(shown(q, R.id.iv_qrcode));
		click(m, R.id.tv_more_option);
		next(m, MoreActivity.class);
		// Logout clears the stored id, opens Login and finishes the home screen.
		click(m, R.id.btn_logout);
		next(m, Login.class);
		assertEquals("", new UserInfo(app).getID());
		assertTrue(m.isFinishing());
	}

	@Test
	public void undecryptableReplyShowsFailure() throws Exception {
		MainActivity m = main();
		// From here on every reply is an HTML page rather than the expected encrypted body.
		serverAnswers("<html>502 Bad Gateway</html>");
		Fragment g = tab(m, R.id.tab_guide);
		waitUntil(() -> view(g, R.id.view_load_fail).getVisibility() == View.VISIBLE);
		List<Class<?>> screens = new ArrayList<>(Arrays.asList(RECORD_SCREENS));
		screens.addAll(Arrays.asList(GetUserBaseInfoActivity.class, MyManagerTargetActivity.class, MedicalHistoryActivity.class, AllPicture.class));
		for (Class<?> c : screens) {
			Activity a = start(c);
			waitUntil(() -> shown(a, R.id.view_load_fail));
		}
		// Both send screens must stay open and show the network toast; toasts are reset per screen
		// so the previous screen's toast does not count.
		for (Activity a : new Activity[] { start(PutActivity.class), open(new Intent(app, PutMessageActivity.class).putExtra("model",
				model(GetDoctorAdvicePatientListResponseModel.class, CHEN))) }) {
			ShadowToast.reset();
			type(a, R.id.feedback, "你好");
			click(a, R.id.title_right_txt);
			waitToast(NET_ERR);
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void failedReloadClosesLoadingDialog() throws Exception {
		for (Class<?> c : RECORD_SCREENS) {
			// Restored at the start of each pass because the previous pass broke it.
			Constants.SERVER_URL = url;
			Activity a = start(c);
			waitUntil(() -> rows(list(a)) > 0);
			serverDown();
			click(a, R.id.endtime);
			// Choosing 2030-01-01 (month 0) reloads the list behind a LoadingWindow, which must
			// close once the reload fails.
			pickDate(2030, 0, 1);
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading instanceof LoadingWindow);
			waitUntil(() -> shown(a, R.id.view_load_fail));
			assertFalse(loading.isShowing());
		}
		Constants.SERVER_URL = url;
		signIn();
		Activity chat = open(new Intent(app, ChatActivity.class).putExtra("model", model(GetDoctorAdvicePatientListResponseModel.class, CHEN)));
		waitUntil(() -> rows(list(chat)) == 3);
		serverDown();
		// The action.chat broadcast reloads the chat behind a LoadingWindow, which must close when
		// the reload fails.
		app.sendBroadcast(new Intent("action.chat"));
		ShadowLooper.idleMainLooper();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingWindow);
		waitUntil(() -> shown(chat, R.id.view_load_fail));
		assertFalse(loading.isShowing());
	}
}
