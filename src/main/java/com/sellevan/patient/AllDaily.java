/*
 * Shows one patient's daily check records for a date range chosen with two buttons. onCreate takes
 * the patient from the Intent extra "model", sets both buttons to today and loads once. Each date
 * pick or retry calls getAll again with the text of both buttons. getAll posts an AES-encrypted
 * JSON request; a reply that decrypts reaches handler as a what 0 message, which fills the adapter
 * or shows the server's msg in the failure view. A network or decrypt failure sets the failure
 * view directly in onFailure.
 */
package com.sellevan.patient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellevan.adapter.AllDailyAdapter;
import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetRecordDayCheckRequestModel;
import com.sellevan.model.response.GetRecordDayCheckResponseModel;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.view.DateDialog;
import com.pririza.util.ShowToast;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllDaily extends BaseActivity implements View.OnClickListener {
	private LinearLayout load_layout, load_layout_fail;
	private ListView lv;
	private TextView title_textview, txt_neterr;
	private ImageView fail_btn;
	private Button title_left_btn, startdate, enddate;
	private AllDailyAdapter aa;
	/**
	 * Replaced whole by each successful reply; it starts as an empty list so it is never null
	 * before the first reply.
	 */
	private List<GetRecordDayCheckResponseModel> list;
	/**
	 * Patient whose records are shown; its getId() is sent as uid in every request, so it must be
	 * set before getAll runs.
	 */
	private GetUserListResponseModel grm;
	/**
	 * Today's date as numbers, used only to seed the button texts; date picks do not change these
	 * fields.
	 */
	private int year, month, day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_check);
		// The starting Intent must carry a "model" extra of type GetUserListResponseModel, or this
		// cast fails.
		grm = (GetUserListResponseModel) getIntent().getExtras().getSerializable("model");

		// Today is formatted and split on "-" into three ints; parseInt drops leading zeros, so a
		// month 03 and day 07 become 3 and 7 and the buttons read year-3-7, not the padded form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date()); // 当期日期

		year = Integer.parseInt(currentDate.split("-")[0]);
		month = Integer.parseInt(currentDate.split("-")[1]);
		day = Integer.parseInt(currentDate.split("-")[2]);

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		list = new ArrayList<GetRecordDayCheckResponseModel>();
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("日检记录");

		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		aa = new AllDailyAdapter(this);

		startdate = (Button) findViewById(R.id.starttime);
		// Both buttons start on today, so the first request covers a one-day range; the button
		// text is exactly what every later request sends.
		startdate.setText(year + "-" + month + "-" + day);
		startdate.setOnClickListener(this);

		enddate = (Button) findViewById(R.id.endtime);
		enddate.setText(year + "-" + month + "-" + day);
		enddate.setOnClickListener(this);

		lv.setAdapter(aa);

		// The first load runs without showing loadingWindow, unlike a date pick, though the reply
		// path still calls dismiss.
		try {
			getAll(startdate.getText().toString(), enddate.getText().toString());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built as a field initializer, so the no-argument Handler binds to the Looper of the thread
	 * constructing the activity; replies are applied to views there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					loadingWindow.dismiss();
					// A reply that failed to decrypt went to onFailure instead; a malformed one
					// lands in the catch, which shows the failure view.
					String str = (String) msg.obj;

					try {
						JSONObject jsonObject = new JSONObject(str);
						String home_result = jsonObject.getString("result");
						// TypeToken keeps the List element type that Gson needs; a plain
						// List.class would lose it to erasure.
						Type type = new TypeToken<List<GetRecordDayCheckResponseModel>>() {
						}.getType();
						// Result "0" is success and shows the parsed rows; "1" and every other
						// value both show msg in the failure view with the retry hint, differing
						// only in the order views are set.
						if (home_result.equals("0")) {
							String dataString = jsonObject.getString("data");
							// An empty JSON array gives an empty list, so the ListView is shown
							// with no rows rather than the failure view.
							list = gson.fromJson(dataString, type);
							aa.setData(list);
							lv.setVisibility(View.VISIBLE);
							load_layout_fail.setVisibility(View.GONE);
							load_layout.setVisibility(View.GONE);
						}
						else if (home_result.equals("1")) {
							String home_msg = jsonObject.getString("msg");
							load_layout.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
							txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
						}
						else {
							String home_msg = jsonObject.getString("msg");
							lv.setVisibility(View.GONE);
							load_layout.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}

					break;
				// The msg is toasted whatever the result value, and the views are left as they
				// are.
				case 1:
					loadingWindow.dismiss();
					String str1 = (String) msg.obj;

					try {
						JSONObject jsonObject = new JSONObject(str1);
						String home_result = jsonObject.getString("result");
						String dataString = jsonObject.getString("msg");

						if (home_result.equals("0")) {
							ShowToast.showMsg(AllDaily.this, dataString);
						}
						else {
							ShowToast.showMsg(AllDaily.this, dataString);
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}

					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the request, serialises it with Gson, AES-encrypts the JSON and posts it as the
	 * single form field "para". Throws before anything is sent if encryption fails.
	 */
	private void getAll(String start, String end) throws Exception {
		AjaxParams params = new AjaxParams();
		GetRecordDayCheckRequestModel trm = new GetRecordDayCheckRequestModel();
		trm.setAction(Constants.getRecordDayCheck);
		trm.setUid(grm.getId());
		trm.setStartdate(start);
		trm.setEnddate(end);
		params.put("para", AES.encrypt(gson.toJson(trm)));

		wh.post(Constants.getUrl("DoctorRecord"), params, new AjaxCallBack<String>() {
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

				// Decryption is done off the handler so only a plain string reaches it.
				Message msg = new Message();
				msg.what = 0;
				try {
					msg.obj = AES.decrypt(t);
				}
				catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.toString());
					return;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);

				// Views are changed directly here, not through the handler; the loading dialog of a
				// date pick is dismissed and the rows of the previous range are hidden.
				loadingWindow.dismiss();
				load_layout.setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络" + "  点击上方按钮重新加载");
			}

		});
	}

	@Override
	public void onClick(View arg0) {
		// Each date handler reads both button texts again, so changing one end keeps the other end
		// as last chosen.
		switch (arg0.getId()) {
			case R.id.starttime:
				new DateDialog(this, new DateDialog.UpdateDateListener() {

					@Override
					public void updateDate(int year, int month, int day) {
						startdate.setText(year + "-" + month + "-" + day);
						try {
							// The dialog is shown before the request so the dismiss in the handler
							// or onFailure has something to close.
							loadingWindow.showDialog("载入中...");
							getAll(startdate.getText().toString(), enddate.getText().toString());
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
				break;

			case R.id.endtime:
				new DateDialog(this, new DateDialog.UpdateDateListener() {

					@Override
					public void updateDate(int year, int month, int day) {
						enddate.setText(year + "-" + month + "-" + day);
						try {
							loadingWindow.showDialog("载入中...");
							getAll(startdate.getText().toString(), enddate.getText().toString());
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
				break;

			// Retry re-sends the range now on the buttons, then swaps the failure view for the
			// inline loading view; the swap happens whether getAll returns or throws.
			case R.id.fail_btn:
				try {
					getAll(startdate.getText().toString(), enddate.getText().toString());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				break;
		}
	}
}
