/*
 * Sends a message to the patient held in a GetDoctorAdvicePatientListResponseModel, which
 * ChatActivity passes as the "model" extra. The submit text calls Feedback, which puts the doctor
 * id, the patient id and the typed text into an encrypted sendToPatient request and posts it. The
 * decrypted reply is parsed in the handler. On result "0" it broadcasts "action.chat", which makes
 * ChatActivity's receiver reload the conversation, then finishes and shows the server's msg. On
 * any other result it only shows msg and keeps the screen open.
 */
package com.sellevan.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.SendToPatientRequestModel;
import com.sellevan.model.response.GetDoctorAdvicePatientListResponseModel;
import com.pririza.util.ShowToast;

import org.json.JSONException;
import org.json.JSONObject;

public class PutMessageActivity extends BaseActivity {
	private EditText content;
	private GetDoctorAdvicePatientListResponseModel gmlr;
	private Button title_left_btn;
	private TextView title_right_txt, title_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_message);
		gmlr = (GetDoctorAdvicePatientListResponseModel) getIntent().getExtras()
				.getSerializable("model");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("提交");
		title_right_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// The post is asynchronous, so showing the dialog after it still covers the
					// wait. An exception thrown while building the request skips the dialog.
					Feedback();
					loadingWindow.showDialog("提交中...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("发消息");
		content = (EditText) findViewById(R.id.feedback);
	}

	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String home_result, home_msg;
			switch (msg.what) {
			case 0:
				// A reply that failed to decrypt went to onFailure instead; a malformed one is
				// caught, and the dialog is still cancelled below.
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					Log.e("", "jsonObject >>> " + jsonObject);
					home_result = jsonObject.getString("result");
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("msg");
						Intent intent = new Intent();
						intent.putExtra("refresh", "0");
						// This action string must match the IntentFilter in ChatActivity for the
						// conversation list to refresh.
						intent.setAction("action.chat");
						PutMessageActivity.this.sendBroadcast(intent);
						// finish does not destroy the activity at once, so the toast below can
						// still use it as its context.
						finish();
						ShowToast.showMsg(PutMessageActivity.this, dataString);
					} else {
						home_msg = jsonObject.getString("msg");
						ShowToast.showMsg(PutMessageActivity.this, home_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Cancelled on every path through the handler, including a JSON error.
				loadingWindow.cancel();

				break;
			default:
				break;
			}
		};
	};

	private void Feedback() throws Exception {
		AjaxParams params = new AjaxParams();
		SendToPatientRequestModel trm = new SendToPatientRequestModel();
		trm.setAction(Constants.sendToPatient);
		trm.setDoctor_id(gmlr.getDoctor_id());
		trm.setUid(gmlr.getId());
		// Whatever is in the field is sent, including an empty string.
		trm.setMessage(content.getText().toString());
		params.put("para",
				AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorIndex"), params,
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
					public void onSuccess(String t) {
						super.onSuccess(t);
						Message msg = new Message();
						msg.what = 0;
						try {
							msg.obj = AES.decrypt(t);
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that cannot be decrypted is treated like a network failure:
							// the dialog is cancelled and the network-error toast is shown.
							onFailure(e, 0, e.toString());
							return;
						}
						handle.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						loadingWindow.cancel();
						ShowToast.showMsg(PutMessageActivity.this, "网络异常，请检查您的网络");
					}
				});
	}
}
