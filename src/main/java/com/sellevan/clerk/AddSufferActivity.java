/*
 * Collects the form, checks it field by field on Save, then posts the AES-encrypted JSON of an
 * AddUserRequestModel to the ThirdIndex endpoint. The loading dialog opens before the request, and
 * the handler cancels it when a reply arrives or onFailure cancels it on an error. Sex and
 * birthday come from pickers rather than typing. The reply's msg is always shown, and the screen
 * closes only on result "0".
 */
package com.sellevan.clerk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellevan.aes.AES;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.AddUserRequestModel;
import com.sellevan.view.DateDialog;
import com.sellevan.view.WheelDialog;
import com.pririza.util.ShowToast;
import com.pririza.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that adds a sufferer (name, sex, phone, birthday) for the signed-in clerk.
 */
public class AddSufferActivity extends BaseActivity implements View.OnClickListener {
	private Button title_left_btn;
	private TextView title_right_txt, title_textview;
	private EditText et_name, et_phone;
	private TextView tv_sex, tv_birthday;
	/**
	 * Empty until the sex picker is used, then "0" for 男 or "1" for 女; the save check looks for
	 * this empty value.
	 */
	private String sex = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_suffer);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("添加患者");
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("保存");
		title_right_txt.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setOnClickListener(this);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_birthday.setOnClickListener(this);
	}

	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply cancels the loading dialog first, whatever its result.
			loadingWindow.cancel();
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					ShowToast.showMsg(AddSufferActivity.this, jsonObject.getString("msg"));
					// Only result "0" closes the form; otherwise the entries stay so the user can
					// fix them and resend.
					if (jsonObject.getString("result").equals("0")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void addUser() throws Exception {
		AjaxParams params = new AjaxParams();
		AddUserRequestModel trm = new AddUserRequestModel();
		trm.setAction(Constants.addUser);
		// Ties the new sufferer to the signed-in clerk's id.
		trm.setUid(userInfo.getID());
		// Name and phone are sent untrimmed, as typed.
		trm.setName(et_name.getText().toString());
		trm.setSex(sex);
		trm.setPhone(et_phone.getText().toString());
		trm.setBirthday(tv_birthday.getText().toString());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("ThirdIndex"), params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Message msg = new Message();
				msg.what = 0;
				try {
					msg.obj = AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that can't be decrypted goes through onFailure, so the dialog still
					// closes.
					onFailure(e, 0, e.toString());
					return;
				}
				handle.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println(strMsg);
				ShowToast.showMsg(AddSufferActivity.this, "网络异常，请检查您的网络");
				loadingWindow.cancel();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.tv_sex:
			new WheelDialog(this, new String[] { "男", "女" }, R.id.tv_sex, new WheelDialog.OnWheelSelectListener() {

				@Override
				public void OnWheelSelect(int clickViewId, String value1, String value2, String value3) {
					tv_sex.setText(value1);
					// Any value other than 男 maps to "1"; the wheel offers only these two choices.
					sex = "男".equals(value1) ? "0" : "1";
				}
			}).show();
			break;
		case R.id.tv_birthday:
			new DateDialog(this, new DateDialog.UpdateDateListener() {

				@Override
				public void updateDate(int year, int month, int day) {
					// Zero-pads month and day, so updateDate(1990, 3, 7) gives "1990-03-07".
					tv_birthday.setText(String.format("%d-%02d-%02d", year, month, day));
				}
			}).show();
			break;
		case R.id.title_right_txt:
			// The checks run in this order and stop at the first failure, each with its own toast.
			if (Utils.isEmpty(et_name.getText().toString())) {
				showToast("请输入姓名");
				return;
			}
			if (Utils.isEmpty(sex)) {
				showToast("请选择性别");
				return;
			}
			if (Utils.isEmpty(et_phone.getText().toString())) {
				showToast("请输入手机号");
				return;
			}
			// Tests the untrimmed text, so a number with a leading space passes the empty check
			// but fails here.
			if (!Utils.isMobile(et_phone.getText().toString())) {
				showToast("手机号格式不正确");
				return;
			}
			if (Utils.isEmpty(tv_birthday.getText().toString())) {
				showToast("请选择出生日期");
				return;
			}
			// The dialog stays up until the handler or onFailure cancels it.
			loadingWindow.showDialog("提交中...");
			try {
				addUser();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
