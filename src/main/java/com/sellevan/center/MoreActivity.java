/*
 * Sets up the title bar and a single update row, both routed through this activity's onClick; the
 * update row hands the work to DownloadService and returns at once.
 */
package com.sellevan.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.common.DownloadService;

/**
 * More settings: one row that checks for updates and says so when the app is up to date.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private Button title_left_btn;
	private TextView title_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("更多");
		findViewById(R.id.tv_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than these two fall through with no action.
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.tv_update:
			// Tags the start with extra i set to "2"; MainActivity starts the same service with
			// "1" at launch.
			startService(new Intent(this, DownloadService.class).putExtra("i", "2"));
			break;
		}
	}
}
