package com.sellevan.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sellevan.common.DownloadService;
import com.sellevan.fragment.DoctorCenterFragment;
import com.sellevan.fragment.DoctorGuideFragment;
import com.sellevan.fragment.PatientFragment;

/**
 * Doctor side home: three tabs that each show one fragment; starts the silent update check.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static MainActivity mainActivity;
	/**
	 * Each tab's fragment is created once and reused, so its state survives tab switches.
	 */
	private Fragment patient = new PatientFragment(), guide = new DoctorGuideFragment(), center = new DoctorCenterFragment();
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Static reference to the latest MainActivity instance, set on every create.
		mainActivity = this;
		findViewById(R.id.tab_patient).setOnClickListener(this);
		findViewById(R.id.tab_guide).setOnClickListener(this);
		findViewById(R.id.tab_center).setOnClickListener(this);
		show(patient);
		// The "i" extra is "1" here, while the update row in MoreActivity passes "2".
		startService(new Intent(this, DownloadService.class).putExtra("i", "1"));
	}

	/** Hides the shown tab and shows this one, adding it the first time, so a tab's pending reply still finds it attached. */
	private void show(Fragment fragment) {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// current is null only on the first call, when nothing is shown yet.
		if (current != null) {
			t.hide(current);
		}
		if (fragment.isAdded()) {
			t.show(fragment);
		} else {
			t.add(R.id.content, fragment);
		}
		t.commit();
		current = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_patient:
			show(patient);
			break;
		case R.id.tab_guide:
			show(guide);
			break;
		case R.id.tab_center:
			show(center);
			break;
		}
	}
}
