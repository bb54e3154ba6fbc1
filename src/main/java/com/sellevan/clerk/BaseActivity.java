/*
 * Each subclass gets its own Gson, HTTP client, loading dialog and UserInfo once super.onCreate
 * returns; these fields are null before that, so subclasses call super first.
 */
package com.sellevan.clerk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellevan.common.LoadingWindow;
import com.sellevan.http.WiseHttp;
import com.sellevan.model.UserInfo;

/**
 * Base of every screen: the signed-in user, Gson, the HTTP client, the loading dialog and the image loader.
 */
public class BaseActivity extends FragmentActivity {
	protected UserInfo userInfo;
	protected Gson gson;
	protected WiseHttp wh;
	protected LoadingWindow loadingWindow;
	protected Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every activity runs this, but the image loader is a process-wide singleton, so only the
		// first activity configures it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// Built anew from this activity's context on every onCreate.
		userInfo = new UserInfo(this);
		gson = new Gson();
		wh = new WiseHttp();
		loadingWindow = new LoadingWindow(this, R.style.MyDialog);
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
