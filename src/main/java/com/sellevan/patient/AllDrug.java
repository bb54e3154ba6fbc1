/*
 * Lists one patient's drug records between two dates picked on buttons. onCreate reads the patient
 * from the Intent extra "model", starts both buttons at today and fetches once. Later date picks
 * and the retry button call getAll again with both button texts. getAll posts an AES-encrypted
 * JSON request; a reply that decrypts goes to handler as what 0, which fills the adapter or shows
 * the server's msg in the failure view. Network and decrypt failures set the failure view straight
 * from onFailure.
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
import com.sellevan.adapter.AllDrugAdapter;
import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetRecordDrugRequestModel;
import com.sellevan.model.response.GetRecordDrugResponseModel;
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

public class AllDrug extends BaseActivity implements View.OnClickListener {
	private LinearLayout load_layout, load_layout_fail;
	private ListView lv;
	private TextView title_textview, txt_neterr;
	private ImageView fail_btn;
	private Button title_left_btn, startdate, enddate;
	private AllDrugAdapter aa;
	/**
	 * Swapped for the parsed reply on each success; starting as an empty list keeps it non-null
	 * before then.
	 */
	private List<GetRecordDrugResponseModel> list;
	/**
	 * Patient whose drug records are listed; getAll sends its getId() as uid, so this must be set
	 * before any request.
	 */
	private GetUserListResponseModel grm;
	/**
	 * Today's numbers, only used to fill the button texts; a date pick does not write to them.
	 */
	private int year, month, day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the all_check layout, so the view ids below match the daily screen; only the
		// title and adapter differ.
		setContentView(R.layout.all_check);
		// The launching Intent must carry a "model" extra of type GetUserListResponseModel, or
		// this cast fails.
		grm = (GetUserListResponseModel) getIntent().getExtras().getSerializable("model");

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		list = new ArrayList<GetRecordDrugResponseModel>();
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("用药记录");

		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		aa = new AllDrugAdapter(this);
		lv.setAdapter(aa);

		// Today is formatted as yyyy-MM-dd, split on "-" and parsed, so leading zeros go: a month
		// 03 and day 07 show as 3 and 7 in the button text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date()); // 当期日期

		year = Integer.parseInt(currentDate.split("-")[0]);
		month = Integer.parseInt(currentDate.split("-")[1]);
		day = Integer.parseInt(currentDate.split("-")[2]);

		startdate = (Button) findViewById(R.id.starttime);
		startdate.setText(year + "-" + month + "-" + day);
		startdate.setOnClickListener(this);

		enddate = (Button) findViewById(R.id.endtime);
		// Both ends start at today, giving a one-day range; the button texts are what every
		// request sends.
		enddate.setText(year + "-" + month + "-" + day);
		enddate.setOnClickListener(this);
		// The first fetch shows no loadingWindow; the dismiss on reply still runs.
		try {
			getAll(startdate.getText().toString(), enddate.getText().toString());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field initializer runs during construction, so this Handler uses that thread's Looper
	 * and applies replies to views there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// A reply that failed to decrypt went to onFailure instead; a malformed one
					// shows the failure view from the catch.
					String str = (String) msg.obj;
					loadingWindow.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(str);
						String home_result = jsonObject.getString("result");
						// TypeToken carries List<GetRecordDrugResponseModel> past erasure so Gson
						// builds items of that type.
						Type type = new TypeToken<List<GetRecordDrugResponseModel>>() {
						}.getType();
						// Only result "0" shows rows; "1" and any other value put msg in the
						// failure view, the two branches differing only in the order views are
						// set.
						if (home_result.equals("0")) {
							String dataString = jsonObject.getString("data");
							// An empty JSON array yields an empty list, so an empty ListView is
							// shown rather than the failure view.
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
				// Toasts msg for every result value; the views are not touched.
				case 1:
					loadingWindow.dismiss();
					String str1 = (String) msg.obj;

					try {
						JSONObject jsonObject = new JSONObject(str1);
						String home_result = jsonObject.getString("result");
						String dataString = jsonObject.getString("msg");

						if (home_result.equals("0")) {
							ShowToast.showMsg(AllDrug.this, dataString);
						}
						else {
							ShowToast.showMsg(AllDrug.this, dataString);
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
	 * s and e are the start and end texts; the request model is Gson-serialised, AES-encrypted and
	 * posted as the form field "para". Encryption failure throws before the post.
	 */
	private void getAll(String s, String e) throws Exception {
		AjaxParams params = new AjaxParams();
		GetRecordDrugRequestModel trm = new GetRecordDrugRequestModel();
		trm.setAction(Constants.getRecordDrug);
		trm.setUid(grm.getId());
		trm.setStartdate(s);
		trm.setEnddate(e);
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

				// Views are set here directly; the loading dialog of a date pick is dismissed and
				// the rows of the previous range are hidden.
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
		// Both date handlers reread both buttons, so editing one end keeps the other as last set.
		switch (arg0.getId()) {
			case R.id.starttime:
				new DateDialog(this, new DateDialog.UpdateDateListener() {

					@Override
					public void updateDate(int year, int month, int day) {
						startdate.setText(year + "-" + month + "-" + day);
						try {
							// Showing the dialog first gives the later dismiss in the handler or
							// onFailure a dialog to close.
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

			// Retry sends the range now on the buttons, then shows the inline loading view in
			// place of the failure view, whether getAll returns or throws.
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
