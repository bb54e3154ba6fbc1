/*
 * Splash screen that fades its image in over two seconds and then decides where to go. With no
 * saved phone, or with no network, it opens Login. Otherwise it calls Login with the saved
 * credentials; that method posts an AES-encrypted request and hands the decrypted reply to handle.
 * A result of "0" copies the returned account fields into userInfo and opens SuffererListActivity.
 * Any other result, a failed request, a failed decryption or a JSONException opens Login instead,
 * and each of these paths finishes this activity.
 */
package com.sellevan.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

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

public class Welcome extends BaseActivity{
	private ImageView iView;
	/**
	 * Fades alpha from 0.1 to 1.0; its duration and listener are set in onCreate.
	 */
	AlphaAnimation fadeAnimation = new AlphaAnimation(0.1f, 1.0f);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		iView = (ImageView) findViewById(R.id.ImageView01);
		fadeAnimation.setDuration(2000);
		iView.startAnimation(fadeAnimation);
		// The listener is attached in onCreate right after startAnimation, before any frame is
		// drawn, so onAnimationEnd still fires when the two-second fade completes.
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A blank saved phone means no stored session, so the user goes straight to the
				// login screen.
				if (Utils.isEmpty(userInfo.getPHONE())) {
					Intent loginIntent = new Intent(Welcome.this,Login.class);
					Welcome.this.startActivity(loginIntent);
					Welcome.this.finish();
				}else {
						try {
							if (Utils.checkNetWork(Welcome.this)) {
								// Auto-login sends the stored OTHER value as the login name, not
								// the PHONE value checked above.
								Login(userInfo.getOTHER(), userInfo.getPASSWORD());
							}else{
								Intent intent = new Intent(Welcome.this,Login.class);
								Welcome.this.startActivity(intent);
								Welcome.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
		});
	}

	/**
	 * Sends the action, login name and password as one gson-serialized, AES-encrypted para field
	 * to the ThirdIndex URL; the reply is decrypted in onSuccess and parsed in handle.
	 */
	private void Login(String phone, String password) throws Exception {
		AjaxParams params = new AjaxParams();
		UserLoginRequestModel requestModel = new UserLoginRequestModel();

		requestModel.setAction(Constants.userLogin);
		requestModel.setCloginname(phone);
		requestModel.setCpassword(password);

		params.put("para", AES.encrypt(gson.toJson(requestModel)));

		wh.post(Constants.getUrl("ThirdIndex"), params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Message msg = new Message();
						msg.what = 0;
						try {
							msg.obj = AES.decrypt(response);
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that cannot be decrypted is routed through onFailure, so it
							// also ends on the login screen.
							onFailure(e, 0, e.toString());
							return;
						}
						handle.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败"+strMsg);
						Intent intent = new Intent(Welcome.this,Login.class);
						Welcome.this.startActivity(intent);
						Welcome.this.finish();
					}
				});

	}
	
	/**
	 * Main-thread handler for Login's reply; only message 0 is handled.
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String response = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("", "jsonObject >>> " + jsonObject);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<UserLoginResponseModel>() {
					}.getType();
					// Result "0" carries the account in data; any other result shows the server's
					// msg as a toast and returns to login.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						UserLoginResponseModel model = gson.fromJson(dataString, type);

						// Each field is stored as it arrives, or as an empty string where
						// Utils.isEmpty holds, so userInfo receives a value for every one of these
						// nine fields.
						if (Utils.isEmpty(model.getId())) {
							userInfo.setID("");
						} else {
							userInfo.setID(model.getId());
						}

						if (Utils.isEmpty(model.getPhone())) {
							userInfo.setPHONE("");
						} else {
							userInfo.setPHONE(model.getPhone());
						}

						if (Utils.isEmpty(model.getName())) {
							userInfo.setNAME("");
						} else {
							userInfo.setNAME(model.getName());
						}
						if (Utils.isEmpty(model.getCreatedate())) {
							userInfo.setCREATEDATE("");
						} else {
							userInfo.setCREATEDATE(model.getCreatedate());
						}
						if (Utils.isEmpty(model.getSex())) {
							userInfo.setSEX("");
						} else {
							userInfo.setSEX(model.getSex());
						}

						if (Utils.isEmpty(model.getHeadimg())) {
							userInfo.setHEADIMG("");
						} else {
							userInfo.setHEADIMG(model.getHeadimg());
						}
						if (Utils.isEmpty(model.getAudit())) {
							userInfo.setAUDIT("");
						} else {
							userInfo.setAUDIT(model.getAudit());
						}
						if (Utils.isEmpty(model.getClname())) {
							userInfo.setCLNAME("");
						} else {
							userInfo.setCLNAME(model.getClname());
						}
						if (Utils.isEmpty(model.getTel())) {
							userInfo.setTel("");
						} else {
							userInfo.setTel(model.getTel());
						}

						// Finishing after starting the list screen removes the splash from the
						// back stack.
						Intent intent = new Intent(Welcome.this, SuffererListActivity.class);
						Welcome.this.startActivity(intent);
						Welcome.this.finish();
					} else {
						String home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(Welcome.this, home_msg);
						Intent loginIntent = new Intent(Welcome.this,Login.class);
						Welcome.this.startActivity(loginIntent);
						Welcome.this.finish();
					}
				} catch (JSONException e) {
					// Malformed or incomplete JSON, such as a missing result or data, falls back
					// to the login screen.
					e.printStackTrace();
					Welcome.this.startActivity(new Intent(Welcome.this, Login.class));
					Welcome.this.finish();
				}
				

				break;

			}
		}

	};
}
