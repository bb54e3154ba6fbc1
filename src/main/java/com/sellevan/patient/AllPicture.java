/*
 * Lists one user's lab-sheet pictures and opens a picture full-screen when its row is tapped.
 * onCreate reads the user from the "model" extra, hides the lt container and calls getAll. getAll
 * posts an AES-encrypted request carrying only the action and user id. Its decrypted reply reaches
 * handler as message 0, which fills the adapter or shows the failure panel. onItemClick reads the
 * tapped row's image url from list and passes it as the "url" extra to PhotoLook.
 */
package com.sellevan.patient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellevan.adapter.AllPictureAdapter;
import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetCheckPicListRequestModel;
import com.sellevan.model.response.GetCheckPicListResponseModel;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.view.photoview.PhotoLook;
import com.pririza.util.ShowToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllPicture extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	private ListView lv;
	private AllPictureAdapter aa;
	private LinearLayout load_layout;
	/**
	 * User whose id is sent as uid; set once from the intent, which must carry the "model" extra.
	 */
	private GetUserListResponseModel grm;
	private TextView title_textview;
	/**
	 * Same object the adapter receives on success, so a row position indexes it directly; empty
	 * until the first successful reply.
	 */
	private List<GetCheckPicListResponseModel> list;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	private Button title_left_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_check);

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

		list = new ArrayList<GetCheckPicListResponseModel>();

		title_textview = (TextView) findViewById(R.id.title_textview); // 标题名称
		title_textview.setText("化验单记录");

		lv = (ListView) findViewById(R.id.main_lv_list);
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		aa = new AllPictureAdapter(this);
		lv.setAdapter(aa);
		lv.setOnItemClickListener(this);

		// The layout is shared with the food screen, and this container is hidden because this
		// request takes no date range.
		lt = (LinearLayout) findViewById(R.id.lt);
		lt.setVisibility(View.GONE);

		try {
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the food request, no dates are sent: the model holds only the action and uid,
	 * encrypted into the "para" field for the "DoctorUser" endpoint.
	 */
	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetCheckPicListRequestModel trm = new GetCheckPicListRequestModel();
		trm.setAction(Constants.getCheckPicList);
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
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The decrypted text is passed on as message 0 so that parsing and view
						// changes happen in handleMessage.
						Message msg = new Message();
						msg.what = 0;
						try {
							// A decrypt failure is handled as a failure, not sent to the handler.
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
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
					}
				});
	}

	/**
	 * Message 0 carries the reply of getAll; message 1 carries a reply whose "msg" is shown as a
	 * toast after dismissing loadingWindow.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetCheckPicListResponseModel>>() {
					}.getType();
					// Result "0" parses the "data" array into picture models. Other results show
					// "msg" followed by the network hint and retry prompt. A JSONException from a
					// missing key or bad text shows only the network message.
					if (home_result.equals("0")) { // 成功
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						aa.setData(list);
						lv.setVisibility(View.VISIBLE);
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
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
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
					// The toast text is the same for every result code.
					if (home_result.equals("0")) {
						ShowToast.showMsg(AllPicture.this, dataString);
					} else {
						ShowToast.showMsg(AllPicture.this, dataString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private LinearLayout lt;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Retry repeats the request, then shows the loading view and hides the failure panel until
		// the reply arrives.
		case R.id.fail_btn:
			try {
				getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(AllPicture.this, PhotoLook.class);
		intent.putExtra("url", list.get(position).getImgurl());
		startActivity(intent);
	}

}
