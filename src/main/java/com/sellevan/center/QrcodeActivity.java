/*
 * Requests the QR code URL as soon as the page opens, and again on each tap of the retry button.
 * The request JSON is AES-encrypted into the para field, and on success the reply is decrypted and
 * passed to the handler. The handler reads result, data and msg and switches between the loading
 * view, the image and the failure view. A reply that fails to decrypt is handled the same way as a
 * network failure.
 */
package com.sellevan.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.ClerkInfoActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetDoctorQrcodeRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the signed-in doctor's QR code image, whose URL comes from the "DoctorIndex" endpoint.
 */
public class QrcodeActivity extends BaseActivity implements View.OnClickListener {
	private Button title_left_btn;
	private TextView title_textview;
	private ImageView iv_qrcode;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("我的二维码");
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);

		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		// Exceptions here come from building or encrypting the request, and they are only printed.
		try {
			getQrcode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getQrcode() throws Exception {
		AjaxParams params = new AjaxParams();
		GetDoctorQrcodeRequestModel trm = new GetDoctorQrcodeRequestModel();
		trm.setAction(Constants.getDoctorQrcode);
		trm.setDoctor_id(userInfo.getID());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorIndex"), params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Message msg = new Message();
						msg.what = 0;
						try {
							// A decryption failure is sent to this callback's own onFailure, so
							// the user sees the retry view.
							msg.obj = AES.decrypt(response);
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(e, 0, e.toString());
							return;
						}
						// Passes the plain JSON to the handler; message 0 is the only case it
						// handles.
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						// Hides the loading view and shows the retry view with a network message.
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}

	/**
	 * Created as a field while the activity is built, so it binds to the main thread's looper and
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				load_layout.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					// A result of "0" means success, with the image URL in data; any other result
					// shows the server's msg above the retry hint.
					if (jsonObject.getString("result").equals("0")) {
						ImageLoader.getInstance().displayImage(jsonObject.getString("data"), iv_qrcode, ClerkInfoActivity.getListOptions());
						iv_qrcode.setVisibility(View.VISIBLE);
					} else {
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(jsonObject.getString("msg") + "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.fail_btn:
			// Shows the loading view and hides the failure view before the request is sent again.
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			try {
				getQrcode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
