package com.sellevan;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.pririza.util.QiniuUtil;
import com.sellevan.center.MoreActivity;
import com.sellevan.clerk.Login;
import com.sellevan.clerk.R;
import com.sellevan.common.DownloadService;
import com.sellevan.db.GetUsersDB;
import com.sellevan.db.ParamDAO;
import com.sellevan.db.ToDoDB;
import com.sellevan.model.Constants;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.model.response.GetUsersResponseModel;
import com.sellevan.view.DateDialog;
import com.sellevan.view.TimeDialog;
import com.sellevan.view.WheelDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The update service, the local cache, the picker dialogs and the upload token. */
public class DataTest extends AppTest {

	/**
	 * Creates the service and delivers one start command with flags 0 and start id 1.
	 */
	private static ServiceController<DownloadService> service(Intent i) {
		return Robolectric.buildService(DownloadService.class, i).create().startCommand(0, 1);
	}

	@Test
	public void newerVersionOffersDownloadAndRefusesForeignArchive() throws Exception {
		// With the installed version older than the offered one, the service shows the update
		// dialog with the change list.
		service(new Intent(app, DownloadService.class).putExtra("i", "1"));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有最新版本", shadowOf(d).getTitle());
		assertEquals("1. 新增医生二维码\n2. 修复已知问题", shadowOf(d).getMessage());
		// Storage is set to mounted before confirming, since the file is written under the
		// external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs main-looper tasks one at a time, at most 20, until the download notification
		// appears, so it is seen before the finished download clears it.
		for (int k = 0; k < 20 && shadowOf(nm).size() == 0; k++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(1, shadowOf(nm).size());
		waitUntil(() -> shadowOf(nm).size() == 0);
		// The finished file is 4096 bytes, and no activity is started for it afterwards.
		File apk = new File(Environment.getExternalStorageDirectory(), "tanghuzhaodoctor/Update/tanghuzhaodoctor_2.0.apk");
		assertEquals(4096, apk.length());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void failedCheckOrDownloadTellsUserAndStops() throws Exception {
		serverAnswers("<html>502 Bad Gateway</html>");
		// An HTML reply to a user-requested check (i=2) ends in the network toast.
		service(new Intent(app, DownloadService.class).putExtra("i", "2"));
		waitToast(NET_ERR);
		Constants.SERVER_URL = url;
		DownloadService s = service(new Intent(app, DownloadService.class).putExtra("i", "1")).get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Stopping the server before confirming makes the download itself fail: a toast is shown,
		// no notification is left, and the service stops itself.
		server.stop();
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast(NET_ERR);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void sameVersionIsSilentOrSaysUpToDate() throws Exception {
		// Sets the installed version code to 2, which matches the offered version here.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
		DownloadService s = service(new Intent(app, DownloadService.class).putExtra("i", "1")).get();
		// The automatic check (i=1) stops with no toast.
		waitUntil(() -> shadowOf(s).isStoppedBySelf());
		assertNull(toast());
		Activity more = start(MoreActivity.class, null);
		click(more, R.id.tv_update);
		// The update tap starts the same service with i=2, which reports the current version by
		// toast and shows no dialog.
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals("2", i.getStringExtra("i"));
		service(i);
		waitToast("已是最新版本！");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void paramDaoReplacesFiltersSearchesAndResets() throws Exception {
		ParamDAO pd = new ParamDAO();
		pd.openDatabase(app);
		GetUsersResponseModel li = model(GetUsersResponseModel.class, "{id:'101',name:'李建国'}");
		pd.insertGetUsers(Arrays.asList(li, model(GetUsersResponseModel.class, "{id:'102',name:'张秀英'}")));
		// The second insertGetUsers replaces the first batch, so only 103 remains, and a search
		// for a removed name finds nothing.
		pd.insertGetUsers(Arrays.asList(model(GetUsersResponseModel.class, "{id:'103',name:'刘德明',sex:'0',birthday:'1949-12-25'}")));
		assertEquals(1, pd.getLocalGetUsers().size());
		assertEquals("1949-12-25", pd.getLocalGetUsers().get(0).getBirthday());
		assertEquals(1, pd.getSufferSearchList("德").size());
		assertEquals(0, pd.getSufferSearchList("建").size());
		// Patients are stored with their doctor id. Doctor 1 has two of them, and a search for a
		// character shared with doctor 2's patient returns only 202, not 301.
		pd.insertGetDB(Arrays.asList(model(GetUserListResponseModel.class, "{id:'201',name:'陈淑芬',doctor_id:'1'}"),
				model(GetUserListResponseModel.class, "{id:'202',name:'赵国强',doctor_id:'1'}"),
				model(GetUserListResponseModel.class, "{id:'301',name:'王国华',doctor_id:'2'}")));
		assertEquals(2, pd.getLocalGetUserList("1").size());
		assertEquals("202", pd.getSearchList("1", "国").get(0).getId());
		assertEquals(1, pd.getSearchList("1", "国").size());
		// delete empties the whole table.
		pd.delete(GetUsersDB.GetUsers_DB);
		assertEquals(0, pd.getLocalGetUsers().size());
		pd.insertGetUsers(Arrays.asList(li));
		pd.closeDatabase();
		ToDoDB db = new ToDoDB(app);
		// Read straight from the table, the id column of the single re-inserted row is 1, not the
		// model id 101, so it counts rows and starts again after delete.
		Cursor c = db.query("select id from " + GetUsersDB.GetUsers_DB, null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
		db.close();
	}

	@Test
	public void dialogsReportPickedValues() throws Exception {
		Activity a = Robolectric.buildActivity(Login.class).setup().get();
		int[] got = new int[5];
		new DateDialog(a, (y, m, d) -> {
			got[0] = y;
			got[1] = m;
			got[2] = d;
		}).show();
		// pickDate takes a zero-based month and the date dialog reports it one-based, so 11
		// arrives as 12.
		pickDate(2014, 11, 31);
		new TimeDialog(a, (h, m) -> {
			got[3] = h;
			got[4] = m;
		}).show();
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets 21:05 and confirms; the callback receives the hour and minute unchanged.
		t.updateTime(21, 5);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertArrayEquals(new int[] { 2014, 12, 31, 21, 5 }, got);
		String[] picked = new String[4];
		// The id passed here, 7, comes back as the callback's first argument.
		new WheelDialog(a, new String[] { "2014", "2015" }, new String[] { "1月", "2月", "3月" }, new String[] { "上午", "下午" }, 7,
				(id, v1, v2, v3) -> {
					picked[0] = "" + id;
					picked[1] = v1;
					picked[2] = v2;
					picked[3] = v3;
				}).show();
		Dialog w = ShadowDialog.getLatestDialog();
		// One wheel item height is taken as 40 dp.
		float h = 40 * a.getResources().getDisplayMetrics().density;
		for (int k = 0; k < 3; k++) {
			// Drags each wheel up one item and the middle one two, moving the choices from the
			// first entries to 2015, 3月 and 下午.
			drag(w.findViewById(new int[] { R.id.wheel1, R.id.wheel2, R.id.wheel3 }[k]), 50, 200, 50, 200 - (k == 1 ? 2 : 1) * h);
		}
		w.findViewById(R.id.tv_enter).performClick();
		assertArrayEquals(new String[] { "7", "2015", "3月", "下午" }, picked);
	}

	@Test
	public void uploadTokenSignsPolicyForBucket() throws Exception {
		// The token has three colon-separated parts: access key, signature and encoded policy.
		String[] t = QiniuUtil.getUpToken0("clerk-pictures").split(":");
		assertEquals(QiniuUtil.ACCESS_KEY, t[0]);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(QiniuUtil.SECRET_KEY.getBytes(UTF_8), "HmacSHA1"));
		// The signature is the URL-safe Base64 of an HMAC-SHA1 computed over the encoded policy
		// text, keyed with the secret key.
		assertEquals(Base64.getUrlEncoder().encodeToString(mac.doFinal(t[2].getBytes(UTF_8))), t[1]);
		// Decoded, the policy is JSON whose scope names the bucket and which carries a deadline.
		String policy = new String(Base64.getUrlDecoder().decode(t[2]), UTF_8);
		assertEquals("clerk-pictures", JsonParser.parseString(policy).getAsJsonObject().get("scope").getAsString());
		assertTrue(policy.contains("deadline"));
	}
}
