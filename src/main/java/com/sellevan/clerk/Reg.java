/*
 * Registers an account in two steps: first requesting a verification code for a phone number, then
 * submitting the phone, code and password. Yzm and Reg each encrypt a request and post it to the
 * DoctorIndex URL. Their callbacks pass the decrypted reply to handle as message 0 or 1. A
 * successful code request starts myThread, which counts SUser.yzm_time down and sends message 2
 * each second so handle can relabel check_btn and re-enable it. The static SUser.finished flag,
 * reset in onCreate and set when leaving, is what stops that thread.
 */
package com.sellevan.clerk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellevan.aes.AES;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.SUser;
import com.sellevan.model.request.RegisterRequestModel;
import com.sellevan.model.request.SendVerifyRequestModel;
import com.pririza.util.ShowToast;
import com.pririza.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg extends BaseActivity implements View.OnClickListener {

	private Button title_left_btn;
	private TextView title_textview;
	private EditText editphone;
	private EditText editcheck;
	private EditText editpwd;
	private EditText editokpwd;
	private Button check_btn;
	private Button reg_btn;
	private Button back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		// The countdown state is static on SUser, so it is reset here to 60 seconds with the stop
		// flag cleared before any countdown thread can start.
		SUser.finished = false;
		SUser.yzm_time = 60;
		SUser.yzm_time_reg = 60;

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("注册");

		editphone = (EditText) findViewById(R.id.et_phone);
		editcheck = (EditText) findViewById(R.id.et_check);
		editpwd = (EditText) findViewById(R.id.et_password);
		editokpwd = (EditText) findViewById(R.id.yes_password);

		check_btn = (Button) findViewById(R.id.check_btn);
		check_btn.setOnClickListener(this);
		reg_btn = (Button) findViewById(R.id.btn_reg);
		reg_btn.setOnClickListener(this);
		// back_btn is looked up by the same id as title_left_btn, so both fields refer to one
		// view, and its clicks reach the title_left_btn case in onClick.
		back_btn = (Button) findViewById(R.id.title_left_btn);
		back_btn.setOnClickListener(this);
	}

	/**
	 * Runs on the thread that created the activity. It closes the loading window first for every
	 * message, countdown ticks included.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			loadingWindow.cancel();
			JSONObject jsonObject;
			String str;
			switch (msg.what) {
			case 0:
				try {
					str = (String) msg.obj;
					jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					String home_msg = jsonObject.getString("msg");

					// Only result "0" locks check_btn and starts a countdown; the server's msg is
					// shown whether or not the request succeeded.
					if (home_result.equals("0")) {
						check_btn.setClickable(false);
						new myThread().start();
					}
					ShowToast.showMsg(Reg.this, home_msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					str = (String) msg.obj;
					jsonObject = new JSONObject(str);
					// The result value is read but not used. A missing result or msg still ends in
					// the catch, and no toast is shown.
					jsonObject.getString("result");
					String home_msg = jsonObject.getString("msg");
					ShowToast.showMsg(Reg.this, home_msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2:
				// countdown tick sent by myThread once per second
				int itime;
				// yzm_time is read when the message is handled, not when it was sent, and it is
				// formatted as a seconds field. For example, yzm_time 59 gives 59000 ms, which
				// formats as "59", so the button shows (59). At 0 the text is "00", so the label
				// and clicking are restored and yzm_time goes back to 60.
				CharSequence cs = DateFormat.format("ss", SUser.yzm_time * 1000);
				itime = Integer.valueOf(cs + "");
				System.out.println("现在的时间" + itime);
				if (itime == 0) {
					SUser.yzm_time = 60;
					check_btn.setText("发送验证码");
					check_btn.setClickable(true);
				} else {
					check_btn.setClickable(false);
					SUser.yzm_time = itime;
					check_btn.setText("（" + itime + "）");
				}
				
				
			default:
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			// Setting finished stops any running countdown thread at its next loop check.
			SUser.finished = true;
			finish();
			break;
		case R.id.check_btn:
			// The phone is checked untrimmed, unlike in Login; an empty or malformed number shows
			// a toast and returns before the dialog opens.
			if (Utils.isEmpty(editphone.getText().toString())) {
				showToast("请输入手机号");
				return;
			}
			if (!Utils.isMobile(editphone.getText().toString())) {
				showToast("手机号格式不正确");
				return;
			}
			loadingWindow.showDialog("发送中...");
			try {
				Yzm(editphone.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.btn_reg:
			// The checks stop at the first failure, in this order: empty phone, phone format,
			// empty code, empty password, empty confirmation, then whether the two passwords
			// match. No loading window is opened for registration.
			if (Utils.isEmpty(editphone.getText().toString())) {
				showToast("请输入手机号");
				return;
			}
			if (!Utils.isMobile(editphone.getText().toString())) {
				showToast("手机号格式不正确");
				return;
			}
			if (Utils.isEmpty(editcheck.getText().toString())) {
				showToast("请输入验证码");
				return;
			}
			if (Utils.isEmpty(editpwd.getText().toString())) {
				showToast("请输入密码");
				return;
			}
			if (Utils.isEmpty(editokpwd.getText().toString())) {
				showToast("请输入确认密码");
				return;
			}
			if (!editpwd.getText().toString().equals(editokpwd.getText().toString())) {
				showToast("请确认两次密码一致");
				return;
			}
			try {
				Reg(editphone.getText().toString(), editpwd.getText().toString(), editcheck.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}
	}

	/**
	 * Requests a verification code with type "0" for the given phone. A decrypted reply reaches
	 * handle as message 0, while a network or decryption failure shows the network toast and
	 * closes the dialog.
	 */
	private void Yzm(String phone) throws Exception {
		AjaxParams params = new AjaxParams();

		SendVerifyRequestModel trm = new SendVerifyRequestModel();
		trm.setAction(Constants.sendVerify);
		trm.setPhone(phone);
		trm.setType("0");
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorIndex"), params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Message msg = new Message();
				msg.what = 0;

				try {
					msg.obj = AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.toString());
					return;
				}
				handle.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println(strMsg);
				ShowToast.showMsg(Reg.this, "网络异常，请检查您的网络");
				loadingWindow.cancel();
			}
		});
	}

	/**
	 * Submits the registration with flag "1" and the token currently held in userInfo; the
	 * decrypted reply reaches handle as message 1.
	 */
	private void Reg(String phone, String pwd, String code) throws Exception {
		AjaxParams params = new AjaxParams();

		RegisterRequestModel trm = new RegisterRequestModel();
		trm.setAction(Constants.Register);
		trm.setPhone(phone);
		trm.setPassword(pwd);
		trm.setCode(code);
		trm.setToken(userInfo.getU_TOKEN());
		trm.setFlag("1");
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorIndex"), params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				Message msg = new Message();
				msg.what = 1;

				try {
					msg.obj = AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.toString());
					return;
				}
				handle.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println(strMsg);
				ShowToast.showMsg(Reg.this, "网络异常，请检查您的网络");
				loadingWindow.cancel();
			}
		});
	}

	/**
	 * Ticks once per second until yzm_time reaches 0 or SUser.finished is set, decrementing the
	 * shared static count before each message 2. An interrupt is only logged, and the loop carries
	 * on.
	 */
	public class myThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (SUser.yzm_time > 0 && SUser.finished != true) {
				try {
					Thread.sleep(1000);
					SUser.yzm_time--;
					Message msg = new Message();
					msg.what = 2;
					handle.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			SUser.finished = true;
			finish();
		}

		return false;
	}

}
