/*
 * Shows the messages exchanged with one patient, whose model arrives as the serializable "model"
 * extra. onCreate sets up the title buttons, the list adapter and a receiver for "action.chat",
 * then calls getAll. getAll encrypts a getMessageList request with AES and posts it. A successful
 * reply is decrypted and passed to the handler as a message with what 0; the handler parses the
 * JSON and switches between the list, the loading layout and the failure layout. getAll runs again
 * when the fail button is tapped and on each "action.chat" broadcast, which PutMessageActivity
 * sends after a message is sent, and list is cleared first in both cases.
 */
package com.sellevan.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellevan.adapter.ChatAdapter;
import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetMessageListRequestModel;
import com.sellevan.model.response.GetDoctorAdvicePatientListResponseModel;
import com.sellevan.model.response.GetMessageListResponse;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.patient.PatientActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Button title_left_btn, title_right_btn, title_info_btn;
	private TextView title_textview;
	private LinearLayout load_layout, load_layout_fail;
	private ImageView fail_btn;
	private TextView txt_neterr;
	/**
	 * The patient this screen is about: its id is sent as uid, its name fills the title, and its
	 * doctor id goes to the patient page; it is set once in onCreate.
	 */
	private GetDoctorAdvicePatientListResponseModel gap;
	/**
	 * 接口返回的结果
	 */
	private List<GetMessageListResponse> list;

	private ListView lv;
	private ChatAdapter fa;

	/**
	 * Built while the activity is being constructed, so it is bound to the main looper and the
	 * view changes below run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Closes the dialog that a broadcast reload showed; a load from onCreate or from
				// the fail button shows no dialog, so this is then a no-op on that path.
				loadingWindow.dismiss();
				// A reply that failed to decrypt went to onFailure instead; a malformed one takes
				// the failure layout in the catch below.
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					// Without the TypeToken, Gson could not know the element type of the generic
					// list, because of type erasure, and would not build GetMessageListResponse
					// objects.
					Type type = new TypeToken<List<GetMessageListResponse>>() {
					}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						fa.setData(list);
						lv.setVisibility(View.VISIBLE);
						// The info button appears only after a successful load; its handler still
						// checks for an empty list, because data may be "[]".
						title_info_btn.setVisibility(View.VISIBLE);
						load_layout.setVisibility(View.GONE);
					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
					} else {
						String home_msg = jsonObject.getString("msg");
						lv.setVisibility(View.GONE);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					load_layout.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// The activity must be started with extras holding a serializable model under "model";
		// with no extras getExtras returns null and this line throws.
		gap = (GetDoctorAdvicePatientListResponseModel) getIntent().getExtras()
				.getSerializable("model");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// The info button is looked up by the id progressBar1 and stays hidden until messages are
		// loaded.
		title_info_btn = (Button) findViewById(R.id.progressBar1);
		title_info_btn.setVisibility(View.GONE);
		title_info_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No message loaded yet, so there is no patient to open
				if (list == null || list.isEmpty()) {
					return;
				}
				Intent intent = new Intent(ChatActivity.this,
						PatientActivity.class);
				Bundle bundle = new Bundle();
				GetUserListResponseModel gm = new GetUserListResponseModel();
				// The patient is taken from the first loaded message, and the doctor id comes from
				// gap.
				gm.setId(list.get(0).getUid());
				gm.setName(list.get(0).getName());
				gm.setDoctor_id(gap.getDoctor_id());
				bundle.putSerializable("model", gm);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ChatActivity.this, PutMessageActivity.class);
				Bundle bl = new Bundle();
				// gap is forwarded unchanged, so the send screen addresses the same patient and
				// doctor.
				bl.putSerializable("model", gap);
				it.putExtras(bl);
				startActivity(it);
			}
		});
		
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(gap.getName());

		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.main_lv_list);
		lv.setOnItemClickListener(this);
		list = new ArrayList<GetMessageListResponse>();
		fa = new ChatAdapter(this);
		lv.setAdapter(fa);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.chat");
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// Only request building or encryption can throw here; network errors arrive later through
		// onFailure.
		try {
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request from the logged-in user's id as doctor_id, gap's id as uid and is_doctor
	 * "1". It serializes the request to JSON, AES-encrypts it into the single "para" field and
	 * posts it to the DoctorIndex URL. If encryption throws, no request is sent.
	 */
	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetMessageListRequestModel trm = new GetMessageListRequestModel();
		trm.setAction(Constants.getMessageList);
		trm.setDoctor_id(userInfo.getID());
		trm.setUid(gap.getId());
		trm.setIs_doctor("1");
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
							// Decrypting here means the handler always receives plain JSON text.
							msg.obj = AES.decrypt(t);
						} catch (Exception e) {
							e.printStackTrace();
							// Routing a decryption error to onFailure reuses the same
							// network-error layout, with errorNo 0.
							onFailure(e, 0, e.toString());
							return;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败" + strMsg);
						// This changes the views directly rather than going through the handler,
						// and it closes the loading dialog of a broadcast reload.
						loadingWindow.dismiss();
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if (action.equals("action.chat")) {
				list.clear();
				// Shown before the request starts; the handler or onFailure closes it.
				loadingWindow.showDialog("载入中...");
				try {
					getAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fail_btn:
			try {
				// Shows the loading layout again before the retry, so the user sees progress
				// instead of the error.
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				list.clear();
				getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}
}
