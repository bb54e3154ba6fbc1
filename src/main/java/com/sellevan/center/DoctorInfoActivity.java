/*
 * Fills the profile views once in onCreate from the userInfo that BaseActivity creates, so data
 * changed elsewhere shows only when the page is opened again.
 */
package com.sellevan.center;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.ClerkInfoActivity;
import com.sellevan.clerk.R;
import com.sellevan.view.RoundedImageView;

/**
 * Read-only page showing the signed-in doctor's avatar, name, gender and phone from userInfo.
 */
public class DoctorInfoActivity extends BaseActivity {
	private RoundedImageView iv_avatar;
	private TextView name, sex, phone;
	private Button title_left_btn;
	private TextView title_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_info);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		// The back button only finishes this activity, returning to whichever screen opened it.
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("个人信息");

		iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
		// Loads the avatar with the same display options that ClerkInfoActivity uses.
		ImageLoader.getInstance().displayImage(userInfo.getHEADIMG(), iv_avatar, ClerkInfoActivity.getListOptions());
		name = (TextView) findViewById(R.id.name);
		name.setText("姓名：" + userInfo.getNAME());
		sex = (TextView) findViewById(R.id.sex);
		// Sex "0" shows 男, "1" shows 女, and any other value, null included, leaves only the label.
		sex.setText("性别：" + ("0".equals(userInfo.getSEX()) ? "男" : "1".equals(userInfo.getSEX()) ? "女" : ""));
		phone = (TextView) findViewById(R.id.phone);
		phone.setText("电话：" + userInfo.getPHONE());
	}
}
