/*
 * Looks up the package's MAIN/LAUNCHER activity named com.sellevan.clerk.Welcome, opens it as a
 * new task, and runs the main looper for three seconds. It then opens the activity the splash
 * started and checks that it is Login and that the splash is finishing.
 */
package com.sellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.sellevan.clerk.Login;
import com.sellevan.clerk.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app from its launcher entry, as Android does, and prints the screen reached after the splash. */
public class StartAppTest extends AppTest {

	@Test
	public void launcherReachesLogin() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo welcome = null;
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
			if (r.activityInfo.name.equals("com.sellevan.clerk.Welcome")) {
				welcome = r.activityInfo;
			}
		}
		// If no launcher activity has that name, welcome is still null here and this throws
		// NullPointerException, failing the test.
		main.setClassName(welcome.packageName, welcome.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity splash = open(main);
		// Runs main-thread tasks due within three seconds, so a start the splash posted with a
		// delay happens before it is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent i = shadowOf(splash).getNextStartedActivity();
		Activity screen = open(i);
		TextView title = (TextView) screen.findViewById(R.id.title_textview);
		System.out.println("Screen: " + screen.getClass().getName() + (title == null ? "" : " — " + title.getText()));
		assertEquals(Login.class, screen.getClass());
		assertTrue(splash.isFinishing());
	}
}
