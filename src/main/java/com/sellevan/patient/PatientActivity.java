/*
 * Hub screen for one patient, taken from the "model" extra. The patient's name becomes the title.
 * Each of the nine record rows, and the right-hand title text, starts another activity and passes
 * the same model under the same "model" key. The targets read it back with that key, as
 * MyManagerTargetActivity does, so the key must match on both sides.
 */
package com.sellevan.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.guide.PutActivity;
import com.sellevan.model.response.GetUserListResponseModel;

public class PatientActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set once in onCreate from the incoming extras and forwarded unchanged to every screen this
	 * activity opens.
	 */
	private GetUserListResponseModel userModel;
	// 返回按钮
	private Button title_left_btn;
	private TextView title_right_txt;
	private TextView title_textview;

	/**
	 * Row views looked up in onCreate. Each has this activity as its click listener, and onClick
	 * tells them apart by view id.
	 */
	private RelativeLayout basicInfoLayout;

	private RelativeLayout goalLayout;

	private RelativeLayout diabetesHistoryLayout;

	private RelativeLayout dailyRecordLayout;

	private RelativeLayout regularRecordLayout;

	private RelativeLayout sportRecordLayout;

	private RelativeLayout foodRecordLayout;

	private RelativeLayout drugRecordLayout;

	private RelativeLayout pictureRecordLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_activity);
		// Like the other patient screens, this requires a Serializable GetUserListResponseModel
		// under "model". Missing extras make getExtras() null, and this line throws.
		userModel = (GetUserListResponseModel) getIntent().getExtras().getSerializable("model");		
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("给他指导");
		// The right title text opens PutActivity for this patient. Unlike the back button, it does
		// not finish this screen, so the user returns here afterwards.
		title_right_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PatientActivity.this, PutActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", userModel);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(userModel.getName());

		basicInfoLayout = (RelativeLayout) findViewById(R.id.jbxx);
		basicInfoLayout.setOnClickListener(this);
		goalLayout = (RelativeLayout) findViewById(R.id.glmb);
		goalLayout.setOnClickListener(this);
		diabetesHistoryLayout = (RelativeLayout) findViewById(R.id.tnbs);
		diabetesHistoryLayout.setOnClickListener(this);
		dailyRecordLayout = (RelativeLayout) findViewById(R.id.rjjl);
		dailyRecordLayout.setOnClickListener(this);
		regularRecordLayout = (RelativeLayout) findViewById(R.id.djjl);
		regularRecordLayout.setOnClickListener(this);
		sportRecordLayout = (RelativeLayout) findViewById(R.id.ydjl);
		sportRecordLayout.setOnClickListener(this);
		foodRecordLayout = (RelativeLayout) findViewById(R.id.swjl);
		foodRecordLayout.setOnClickListener(this);
		drugRecordLayout = (RelativeLayout) findViewById(R.id.yyjl);
		drugRecordLayout.setOnClickListener(this);
		pictureRecordLayout = (RelativeLayout) findViewById(R.id.hydjl);
		pictureRecordLayout.setOnClickListener(this);
	}

	/**
	 * Maps each row id to its target activity and starts it with the patient model. Ids not listed
	 * are ignored, since there is no default case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jbxx:
			// intent and bundle are declared in this first case and reused by the later cases.
			// Java allows this because the whole switch is one scope. Each case still builds a new
			// Intent and Bundle.
			Intent intent = new Intent(PatientActivity.this, GetUserBaseInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", userModel);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.glmb:
			// The goal row opens MyManagerTargetActivity, which loads this patient's goal values
			// from the server using the model's id.
			intent = new Intent(PatientActivity.this, MyManagerTargetActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("model", userModel);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tnbs:
			intent = new Intent(PatientActivity.this, MedicalHistoryActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("model", userModel);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rjjl:
			intent = new Intent(PatientActivity.this, AllDaily.class);
			bundle = new Bundle();
			bundle.putSerializable("model", userModel);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.djjl:
			intent = new Intent(PatientActivity.this, AllRegular.class);
			bundle = new Bundle();
			bundle.putSerializable("model", userModel);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ydjl:
			intent = new Intent(PatientActivity.this, AllSport.class);
			bundle = new Bundle();
			bundle.putSerializable("model", userModel);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.swjl:
			intent = new Intent(PatientActivity.this, AllFood.class);
			bundle = new Bundle();
			bundle.putSerializable("model", userModel);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.yyjl:
			intent = new Intent(PatientActivity.this, AllDrug.class);
			bundle = new Bundle();
			bundle.putSerializable("model", userModel);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.hydjl:
			intent = new Intent(PatientActivity.this, AllPicture.class);
			bundle = new Bundle();
			bundle.putSerializable("model", userModel);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
}
