/*
 * Signs a user in with a phone number and password. onClick checks the input and opens the loading
 * window, and Login encrypts the request and posts it. The network callback decrypts the reply and
 * passes it to handle as message 0, which does the parsing and the UI work. handle copies the
 * returned profile into the inherited userInfo and opens SuffererListActivity, or shows the
 * server's msg. The title's right-hand text opens Reg and the forgotten-password link opens
 * ForgetPwd.
 */
package com.sellevan.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellevan.aes.AES;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.UserLoginRequestModel;
import com.sellevan.model.response.UserLoginResponseModel;
import com.pririza.util.ShowToast;
import com.pririza.util.Utils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {

	private Button title_left_btn;
	private TextView title_textview;
	private EditText phone;
	private EditText pwd;
	private Button login_btn;
	private TextView title_right_txt;
	private TextView forget_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// The back button is hidden and the right-hand title text becomes the register link; this
		// activity is the click listener for that link, the login button and the
		// forgotten-password text.
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.GONE);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("登录");

		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("注册");

		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		forget_pwd.setOnClickListener(this);
		login_btn = (Button) findViewById(R.id.btn_login);
		login_btn.setOnClickListener(this);
		title_right_txt.setOnClickListener(this);

		phone = (EditText) findViewById(R.id.et_phone);
		pwd = (EditText) findViewById(R.id.et_password);
	}

	/**
	 * Receives decrypted login replies from the callback in Login; only what == 0 is handled and
	 * every other code is ignored.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String str;
				str = (String) msg.obj;
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					Log.e("", "jsonObject >>> " + jsonObject);
					// A missing result throws JSONException, which skips to the catch and leaves
					// the screen in place; "0" means success, and any other value shows the
					// reply's msg as a toast.
					String home_result = jsonObject.getString("result");
					UserLoginResponseModel trm;
					Type type = new TypeToken<UserLoginResponseModel>() {
					}.getType();
					if (home_result.equals("0")) {
						// data holds the profile as a JSON string, which gson maps onto
						// UserLoginResponseModel.
						String dataString = jsonObject.getString("data");
						
						trm = gson.fromJson(dataString, type);
						
						// Each profile field is copied into userInfo, and an empty string is
						// stored instead whenever Utils.isEmpty flags the model's value.
						if( Utils.isEmpty( trm.getId() ) ){
							
							userInfo.setID( "" );
						
						}else{
						
							userInfo.setID( trm.getId() );
						
						}
						
						if( Utils.isEmpty( trm.getPhone() ) ){
							
							userInfo.setPHONE( "" );
						
						}else{
						
							userInfo.setPHONE( trm.getPhone() );
						
						}
						
						if( Utils.isEmpty( trm.getName() ) ){
							
							userInfo.setNAME( "" );
						
						}else{
						
							userInfo.setNAME( trm.getName() );
						
						}
						
						
						if( Utils.isEmpty( trm.getCreatedate() ) ){
							
							userInfo.setCREATEDATE( "" );
						
						}else{
						
							userInfo.setCREATEDATE( trm.getCreatedate() );
						
						}
						if( Utils.isEmpty( trm.getSex() ) ){
							
							userInfo.setSEX( "" );
						
						}else{
						
							userInfo.setSEX( trm.getSex() );
						
						}
						
						if( Utils.isEmpty( trm.getHeadimg() ) ){
							
							userInfo.setHEADIMG( "" );
						
						}else{
						
							userInfo.setHEADIMG( trm.getHeadimg() );
						
						}
						
						if( Utils.isEmpty( trm.getAudit() ) ){
							
							userInfo.setAUDIT( "" );
						
						}else{
						
							userInfo.setAUDIT( trm.getAudit() );
						
						}
						
						if( Utils.isEmpty( trm.getClname() ) ){
							
							userInfo.setCLNAME( "" );
						
						}else{
						
							userInfo.setCLNAME( trm.getClname() );
						
						}
						
						if( Utils.isEmpty( trm.getTel() ) ){
							
							userInfo.setTel( "" );
						
						}else{
						
							userInfo.setTel( trm.getTel() );
						
						}

						// The phone and password are read again from the input fields when the
						// reply arrives, trimmed as in onClick, rather than taken from the request
						// that was sent.
						userInfo.setOTHER(phone.getText().toString().trim());
						userInfo.setPASSWORD(pwd.getText().toString().trim());

						Intent intent = new Intent(Login.this,
								SuffererListActivity.class);
						startActivity(intent);
						// finish removes the login screen from the back stack, so going back from
						// the list does not return here.
						finish();

					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(Login.this, home_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This runs after the success branch, the error branch and a JSON failure alike,
				// closing the dialog opened in onClick.
				loadingWindow.cancel();

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_txt:
			Intent i = new Intent(this, Reg.class);
			startActivity(i);
			break;
		case R.id.forget_pwd:
			i = new Intent(this, ForgetPwd.class);
			startActivity(i);
			break;
		case R.id.btn_login:
			String sphone;
			String spsw;
			sphone = phone.getText().toString().trim();
			spsw = pwd.getText().toString().trim();
			// The checks run on trimmed text in this order: empty phone, phone format, empty
			// password. The first failure shows a toast and returns before the loading window
			// opens.
			if (Utils.isEmpty(sphone)) {
				showToast("请输入手机号");
				return;
			}
			if (!Utils.isMobile(sphone)) {
				showToast("手机号格式不正确");
				return;
			}
			if (Utils.isEmpty(spsw)) {
				showToast("请输入密码");
				return;
			}
			try {
				// The dialog opened here is closed either by handle or by the callback's
				// onFailure.
				loadingWindow.showDialog("发送中...");
				Login(sphone, spsw);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Builds the login request and serializes it with gson. It AES-encrypts the JSON and posts it
	 * as the single para field to the ThirdIndex URL.
	 */
	private void Login(String phone, String password) throws Exception {
		AjaxParams params = new AjaxParams();

		UserLoginRequestModel trm = new UserLoginRequestModel();
		trm.setAction(Constants.userLogin);
		trm.setCloginname(phone);
		trm.setCpassword(password);
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("ThirdIndex"), params, new AjaxCallBack<String>() {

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
				// The reply is decrypted in the callback and handed over as message 0, so handle
				// does the parsing and the UI work.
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
				System.out.println("失败" + strMsg);
				loadingWindow.cancel();
				ShowToast.showMsg(Login.this, "网络异常，请检查您的网络");
			}
		});
	}
}
