/*
 * Shows one user's medical history. onCreate takes the uid and title from the "model" extra, then
 * getMh posts an encrypted getUserMedHistory request to the DoctorUser endpoint. A decryptable
 * reply reaches handler as message 0. handler parses the JSON envelope, shows the year and maps
 * the coded type and islow values to display text. Transport or decryption failures, server error
 * codes and malformed JSON all show the failure panel, whose button hides that panel, shows the
 * loading one and calls getMh again.
 */
package com.sellevan.patient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetUserMedHistoryRequestModel;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.model.response.GetUserMedHistoryResponseModel;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalHistoryActivity extends BaseActivity { 
	
	private Button title_left_btn;
	private TextView title_textview;

	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	
	private GetUserListResponseModel grm;
	/**
	 * Overwritten by each successful parse; the empty instance made in onCreate is never read
	 * before that.
	 */
	private GetUserMedHistoryResponseModel history;
	
	private TextView tv_year;
	private TextView tv_type;
	private TextView tv_is_low;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_history);
		
		// Without intent extras this throws; a missing "model" entry fails at setText on the title
		// below.
		grm = (GetUserListResponseModel) getIntent().getExtras().getSerializable(
				"model");
		
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MedicalHistoryActivity.this.finish();
			}
		});
		
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(grm.getName());
		
		
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				
				try {
					getMh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		history = new GetUserMedHistoryResponseModel();
		
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_is_low = (TextView) findViewById(R.id.tv_is_low);
		
		// Errors while building or encrypting the first request are only printed, so the screen
		// stays in its layout's initial panels.
		try {
			getMh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the action and uid as encrypted JSON in the "para" field. The reply arrives
	 * asynchronously through the callback below, so this returns before any view changes.
	 */
	private void getMh() throws Exception {
		AjaxParams params = new AjaxParams();
		GetUserMedHistoryRequestModel trm = new GetUserMedHistoryRequestModel();
		trm.setAction(Constants.getUserMedHistory);
		trm.setUid(grm.getId());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorUser"), params,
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
							// If decryption fails, the reply is handled as a failure.
							msg.obj = AES.decrypt(response);
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(e, 0, e.toString());
							return;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Prints the failure text to standard output before switching to the
						// failure panel.
						System.out.println("失败"+strMsg);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}
	
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str;
			switch (msg.what) {
			case 0:
				str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					// getString throws JSONException when "result" is missing, which lands in the
					// catch below. "0" means success, "1" shows the server's msg and any other
					// code shows the msg plus the network warning.
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<GetUserMedHistoryResponseModel>() {
					}.getType();
					String home_msg;
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						history = gson.fromJson(dataString, type);

						tv_year.setText(history.getYear());
						
						// Codes "0" to "4" become type 1, type 2, gestational, prediabetes and
						// other type. Any other code is shown as it came: for example "5" shows 5.
						// Calling equals on the literal keeps a null type from throwing.
						String l_type = history.getType();
						if("0".equals(l_type)) {
							l_type = "一型糖尿病";
						} else if("1".equals(l_type)) {
							l_type = "二型糖尿病";
						} else if("2".equals(l_type)) {
							l_type = "妊娠糖尿病";
						} else if("3".equals(l_type)) {
							l_type = "糖尿病前期";
						} else if("4".equals(l_type)) {
							l_type = "其他类型";
						}
						tv_type.setText(l_type);
						
						
						// "0", "1" and "2" become no, yes and don't know; other values pass
						// through unchanged, and a null islow does not throw.
						String l_islow = history.getIslow();
						if("0".equals(l_islow)) {
							l_islow = "否";
						} else if("1".equals(l_islow)) {
							l_islow = "是";
						} else if("2".equals(l_islow)) {
							l_islow = "不知道";
						}
						tv_is_low.setText(l_islow);
						
						
						load_layout.setVisibility(View.GONE);
						
					} else if (home_result.equals("1")) {
						home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
					} else {
						home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  "
								+ "网络异常，请检查您的网络" + "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing "result", "data" or "msg" field shows the
					// generic network message with the reload hint.
					e.printStackTrace();
					load_layout.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
				}
				break;
			}
			// Reached for every message, including any what other than 0, which the switch
			// ignores.
			super.handleMessage(msg);
		}
	};
}
