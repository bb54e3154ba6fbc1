/*
 * Shows one patient's periodic check records for a date range chosen with two date buttons.
 * onCreate reads the patient model from the intent, puts today's date on both buttons and fires
 * the first request. getAll encrypts a request carrying the patient id and the range, posts it,
 * and on success hands the decrypted reply to the handler. The handler parses the JSON and
 * switches between the list, the inline loading view and the failure view. Picking a date or
 * tapping the failure image runs getAll again with both buttons' current text.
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
import com.sellevan.adapter.AllRegularAdapter;
import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetRecordFixCheckRequestModel;
import com.sellevan.model.response.GetRecordFixCheckResponseModel;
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

public class AllRegular extends BaseActivity implements View.OnClickListener{
	private ListView lv;
	private TextView title_textview;
	private Button title_left_btn;
	private AllRegularAdapter aa;
	/**
	 * Holds the last parsed records; each successful reply replaces it wholesale and passes it to
	 * the adapter.
	 */
	private List<GetRecordFixCheckResponseModel> list;
	/**
	 * Patient handed over by the launching screen; its id is the uid sent with every request.
	 */
	private GetUserListResponseModel grm;
private Button startdate,enddate;
	/**
	 * Today's date, used only to seed both buttons' text in onCreate.
	 */
	private int year,month,day;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	/**
	 * Handles what 0, the decrypted list reply from getAll, and what 1, a reply whose msg is only
	 * toasted; msg.obj is always a plain JSON string.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String decrypt = (String) msg.obj;
				// Dismissed before parsing, so the loading dialog closes even when the JSON is
				// malformed and the catch below shows the failure view.
				loadingWindow.dismiss();
				try {
					JSONObject jo = new JSONObject(decrypt);
					// A "result" of "0" means the records are in "data"; "1" and any other value
					// show the server's "msg" with the reload hint, so both non-zero branches give
					// the same screen.
					String home_result = jo.getString("result");
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds GetRecordFixCheckResponseModel objects rather than maps.
					Type type = new TypeToken<List<GetRecordFixCheckResponseModel>>() {
					}.getType();
					if (home_result.equals("0")) {
						String home_data = jo.getString("data");
						list = gson.fromJson(home_data, type);
						aa.setData(list);
						lv.setVisibility(View.VISIBLE);
						load_layout_fail.setVisibility(View.GONE);
						load_layout.setVisibility(View.GONE);
					} else if (home_result.equals("1")) {
						String home_msg = jo.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
					} else {
						String home_msg = jo.getString("msg");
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
				// This case only reports the server message as a toast and leaves the list and
				// status views as they were.
				loadingWindow.dismiss();
				String decryptMsg = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(decryptMsg);
					String home_result = jo.getString("result");
					String home_msg = jo.getString("msg");
					if (home_result.equals("0")) {
						ShowToast.showMsg(AllRegular.this, home_msg);
					} else {
						ShowToast.showMsg(AllRegular.this, home_msg);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_check);
		Bundle b = this.getIntent().getExtras();
		// Precondition: the launching intent must carry the patient under the key "model", because
		// getAll reads its id for every request.
		grm = (GetUserListResponseModel) b.getSerializable("model");
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts with an empty list so the field is non-null before the first reply arrives.
		list = new ArrayList<GetRecordFixCheckResponseModel>();
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("定检记录");
		
		lv = (ListView) findViewById(R.id.main_lv_list);
		
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		
		aa = new AllRegularAdapter(this);
		
		lv.setAdapter(aa);
		// Splits today's yyyy-MM-dd text into ints; parseInt drops leading zeros, so a month of
		// "07" shows as 7 and the button text is unpadded.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		String format = s.format(new Date());
		year = Integer.parseInt(format.split("-")[0]);
		month  = Integer.parseInt(format.split("-")[1]);
		day  = Integer.parseInt(format.split("-")[2]);
		
		startdate = (Button) findViewById(R.id.starttime);
		// The button text is what defines the range, since every call to getAll reads both dates
		// back from startdate and enddate.
		startdate.setText(year+"-"+month+"-"+day);
		startdate.setOnClickListener(this);
		
		enddate = (Button) findViewById(R.id.endtime);
		enddate.setText(year+"-"+month+"-"+day);
		enddate.setOnClickListener(this);
		// The first load uses today as both start and end; an exception from building or
		// encrypting the request is only logged.
		try {
			getAll(startdate.getText().toString(),enddate.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the request model with the fix-check action, the patient id and the two date strings,
	 * turns it into JSON with Gson, AES-encrypts it into the single "para" field and posts it to
	 * the "DoctorRecord" endpoint. It throws if encryption throws, and every caller catches and
	 * logs.
	 */
	private void getAll(String start , String end) throws Exception {
		AjaxParams params = new AjaxParams();
		GetRecordFixCheckRequestModel trm = new GetRecordFixCheckRequestModel();
		trm.setAction(Constants.getRecordFixCheck);
		trm.setUid(grm.getId());
		trm.setStartdate(start);
		trm.setEnddate(end);
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorRecord"), params,new AjaxCallBack<String>() {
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
				Message m = new Message();
				m.what = 0;
				try {
					m.obj = AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.toString());
					// Returning here keeps a message whose obj was never set from reaching the
					// handler.
					return;
				}
				handler.sendMessage(m);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				loadingWindow.dismiss();
				load_layout.setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starttime:
			new DateDialog(AllRegular.this, new DateDialog.UpdateDateListener() {
				@Override
				public void updateDate(int year, int monthOfYear,
						int dayOfMonth) {
					// monthOfYear is written exactly as DateDialog passes it, so the range uses
					// whatever month numbering DateDialog supplies.
					startdate.setText(year + "-" + monthOfYear + "-"
							+ dayOfMonth);
					try {
						loadingWindow.showDialog("载入中...");
						getAll(startdate.getText().toString(),enddate.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).show();
			break;
		case R.id.endtime:
			new DateDialog(AllRegular.this, new DateDialog.UpdateDateListener() {
				@Override
				public void updateDate(int year, int monthOfYear,
						int dayOfMonth) {
					enddate.setText(year + "-" + monthOfYear + "-"
							+ dayOfMonth);
					try {
						loadingWindow.showDialog("载入中...");
						getAll(startdate.getText().toString(),enddate.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).show();
			break;
		case R.id.fail_btn:
			try {
				getAll(startdate.getText().toString(),enddate.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These run once getAll has queued the post; the handler or onFailure hides the
			// loading view again when the reply comes.
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			break;
		}
	}
}
