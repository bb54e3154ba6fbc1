/*
 * Shows one user's food records for a date range. The user arrives as the "model" serializable
 * extra, and both range buttons start at today's date. getAll posts an AES-encrypted JSON request,
 * and the decrypted reply reaches handler as message 0, which either fills the list adapter or
 * shows the failure panel with the server's "msg". Picking a new start or end date in a
 * DateDialog, or tapping the failure image, calls getAll again with the text currently on both
 * buttons, so those buttons hold the range state between requests.
 */
package com.sellevan.patient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellevan.adapter.AllCheckAdapter;
import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetRecordFoodRequestModel;
import com.sellevan.model.response.GetRecordFoodResponseModel;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.view.DateDialog;
import com.sellevan.view.DateDialog.UpdateDateListener;
import com.pririza.util.ShowToast;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllFood extends BaseActivity implements OnClickListener {

	private ListView lv;
	private AllCheckAdapter aa;
	private LinearLayout load_layout;
	/**
	 * User whose id is sent as uid in every request; set once in onCreate from the intent extras.
	 */
	private GetUserListResponseModel grm;
	private TextView title_textview;
	/**
	 * Replaced by the parsed reply on each success; the adapter receives this same list.
	 */
	private List<GetRecordFoodResponseModel> list;
	/**
	 * The button labels are the only store of the chosen range; every request reads the dates back
	 * from their text.
	 */
	private Button startdate, enddate;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	private Button title_left_btn;

	/**
	 * Today's date parts, used only to seed the two button labels; the date-pick callbacks use
	 * parameters of the same names instead.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_check);

		// getExtras() returns null when the intent carries no extras, so this line needs the
		// starting intent to supply the "model" extra.
		grm = (GetUserListResponseModel) getIntent().getExtras()
				.getSerializable("model");

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		list = new ArrayList<GetRecordFoodResponseModel>();

		title_textview = (TextView) findViewById(R.id.title_textview); // 标题名称
		title_textview.setText("食物记录");

		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		aa = new AllCheckAdapter(this);
		lv.setAdapter(aa);

		// The "yyyy-MM-dd" string is split and each part parsed to an int, which drops zero
		// padding: a month "03" and day "05" give a label ending "-3-5". This is the same unpadded
		// form the date dialogs write.
		String currentDate = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date());

		year = Integer.parseInt(currentDate.split("-")[0]);
		month = Integer.parseInt(currentDate.split("-")[1]);
		day = Integer.parseInt(currentDate.split("-")[2]);
		startdate = (Button) findViewById(R.id.starttime);
		startdate.setText(String.valueOf(year) + "-" + String.valueOf(month)
				+ "-" + String.valueOf(day));
		startdate.setOnClickListener(this);

		enddate = (Button) findViewById(R.id.endtime);
		enddate.setText(String.valueOf(year) + "-" + String.valueOf(month) + "-"
				+ String.valueOf(day));
		enddate.setOnClickListener(this);

		// The first load uses today as both start and end; an exception while building the request
		// is only printed.
		try {
			getAll(startdate.getText().toString(), enddate.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the action, uid and both date strings exactly as given into the request model. It
	 * serializes the model with gson, encrypts it with AES and sends it as the single "para" field
	 * to the "DoctorRecord" endpoint.
	 */
	private void getAll(String startDate, String endDate) throws Exception {
		AjaxParams params = new AjaxParams();
		GetRecordFoodRequestModel trm = new GetRecordFoodRequestModel();
		trm.setAction(Constants.getRecordFood);
		trm.setUid(grm.getId());
		trm.setStartdate(startDate);
		trm.setEnddate(endDate);
		// If encryption throws, no request is sent; every caller catches and prints the exception.
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorRecord"), params,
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
						// The decrypted text is handed to handler rather than parsed here, so all
						// view updates happen in handleMessage.
						Message msg = new Message();
						msg.what = 0;
						try {
							// If decryption throws, the reply is handled as a failure and the
							// handler is not called.
							msg.obj = AES.decrypt(t);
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
						System.out.println("失败" + strMsg);
						// Dismisses the loadingWindow of a date pick and hides the rows of the
						// previous range.
						loadingWindow.dismiss();
						load_layout.setVisibility(View.GONE);
						lv.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
					}
				});
	}

	/**
	 * Message 0 carries the decrypted reply of getAll and updates the list or failure panel;
	 * message 1 carries a reply whose "msg" is only shown as a toast.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				loadingWindow.dismiss();
				try {
					// Result "0" means success and "data" is parsed through the TypeToken into a
					// list of records. Any other result shows "msg" plus the retry hint. A missing
					// key or malformed text throws JSONException and is shown as a network error.
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetRecordFoodResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) { // 成功
						String dataString = jsonObject.getString("data");
						// Replacing list and passing it to the adapter discards the rows of the
						// previous range.
						list = gson.fromJson(dataString, type);
						aa.setData(list);
						lv.setVisibility(View.VISIBLE);
						load_layout_fail.setVisibility(View.GONE);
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
			case 1:
				loadingWindow.dismiss();
				String str1 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str1);
					String home_result = jsonObject.getString("result");
					String dataString = jsonObject.getString("msg");
					// Both branches show the same toast; the result code only decides nothing
					// here.
					if (home_result.equals("0")) {
						ShowToast.showMsg(AllFood.this, dataString);
					} else {
						ShowToast.showMsg(AllFood.this, dataString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each date pick rewrites its own button, shows loadingWindow, then requests with both
		// button texts; the start date is not compared with the end date.
		case R.id.starttime:
			new DateDialog(this, new UpdateDateListener() {
				@Override
				public void updateDate(int year, int monthOfYear, int dayOfMonth) {
					startdate.setText(String.valueOf(year) + "-"
							+ String.valueOf(monthOfYear) + "-"
							+ String.valueOf(dayOfMonth));
					try {
						loadingWindow.showDialog("载入中...");
						getAll(startdate.getText().toString(), enddate.getText()
								.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).show();
			break;
		case R.id.endtime:
			new DateDialog(this, new UpdateDateListener() {
				@Override
				public void updateDate(int year, int monthOfYear, int dayOfMonth) {
					enddate.setText(String.valueOf(year) + "-"
							+ String.valueOf(monthOfYear) + "-"
							+ String.valueOf(dayOfMonth));
					try {
						loadingWindow.showDialog("载入中...");
						getAll(startdate.getText().toString(), enddate.getText()
								.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).show();
			break;
		// Retry reuses the range on the buttons, then shows the loading view and hides the failure
		// panel while the reply is awaited.
		case R.id.fail_btn:
			try {
				getAll(startdate.getText().toString(), enddate.getText()
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
		}
	}

}
