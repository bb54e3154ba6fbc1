package com.sellevan.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainActivity = this;
		findViewById(R.id.tab_patient).setOnClickListener(this);
		findViewById(R.id.tab_guide).setOnClickListener(this);
		findViewById(R.id.tab_center).setOnClickListener(this);
		show(new PatientFragment());
		startService(new Intent(this, DownloadService.class).putExtra("i", "1"));
	}

	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_patient:
			show(new PatientFragment());
			break;
		case R.id.tab_guide:
			show(new DoctorGuideFragment());
			break;
		case R.id.tab_center:
			show(new DoctorCenterFragment());
			break;
		}
	}
}
