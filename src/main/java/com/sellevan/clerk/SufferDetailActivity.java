/*
 * Shows one sufferer's profile, received as the serializable "model" extra, and loads that
 * sufferer's record list from the server into a list view. getAll builds a request carrying the
 * sufferer's id, serializes it with Gson, AES-encrypts it and posts it. The network callback
 * decrypts the reply and passes it as a message to the handler. The handler parses it and either
 * fills the adapter or shows the reply's message in the failure panel. The failure panel's button
 * calls getAll again, and the title's right text opens AddSugarActivity with the same extras.
 */
package com.sellevan.clerk;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sellevan.adapter.SufferDetailAdapter;
import com.sellevan.aes.AES;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetRecordListRequestModel;
import com.sellevan.model.request.GetRecordListResponseModel;
import com.sellevan.model.response.GetUsersResponseModel;
import com.sellevan.view.RoundedImageView;
import com.pririza.util.ShowToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SufferDetailActivity extends BaseActivity implements View.OnClickListener{

	private Button title_left_btn;
	private TextView title_textview;
	private TextView title_right_txt;
	private RoundedImageView iv_avatar;
	private ImageView iv_gender;
	private TextView tv_name;
	private TextView tv_number;
	private TextView tv_time;
	private ListView lv;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	/**
	 * Profile passed in by the caller; its id becomes the uid of every record request, and its
	 * fields fill the header views.
	 */
	private GetUsersResponseModel grm;
	private ImageLoader imageLoader;
	
	/**
	 * Starts empty and is replaced by the Gson-parsed list on each successful load.
	 */
	private List<GetRecordListResponseModel> list;
	private SufferDetailAdapter sufferDetailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.suffer_detail_activity);
		// bundle is not declared here, so it comes from the base class; keeping the whole extras
		// lets onClick forward the same "model" to AddSugarActivity.
		bundle = this.getIntent().getExtras();
		grm = (GetUsersResponseModel) bundle.getSerializable("model");
		imageLoader = ImageLoader.getInstance();

		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(grm.getName());
		title_right_txt = (TextView) findViewById(R.id.title_right_txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("添加血糖");
		title_right_txt.setOnClickListener(this);
		
		iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
		imageLoader.displayImage(grm.getHeadimg(), iv_avatar, getListOptions());
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(grm.getName());
		
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		// Only the exact string "0" selects the boy icon; any other value selects the girl icon.
		if(grm.getSex().equals("0")){
			
			iv_gender.setBackgroundResource(R.drawable.icon_gender_boy);
		}else{
			iv_gender.setBackgroundResource(R.drawable.icon_gender_girl);
		}
		
		tv_number = (TextView) findViewById(R.id.tv_number);
		// This view holds the birthday text, and tv_time below holds the phone number.
		tv_number.setText(grm.getBirthday());
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(grm.getPhone());
		
		list = new ArrayList<GetRecordListResponseModel>();
		lv = (ListView) findViewById(R.id.main_lv_list);
		
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		
		// The adapter is attached before any data arrives, so the list stays empty until the
		// handler calls setData.
		sufferDetailAdapter = new SufferDetailAdapter(this);
		lv.setAdapter(sufferDetailAdapter);
		try {
			// getAll only starts an asynchronous post; an exception while building or encrypting
			// the request is printed, and the loading panel stays as it is.
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取已检查的检查
	 * 
	 * @throws Exception 
	 */
	private void getAll() throws Exception {

		// The request JSON is AES-encrypted and sent as the single form field "para"; the uid is
		// the id of the profile passed in.
		AjaxParams params = new AjaxParams();
		GetRecordListRequestModel trm = new GetRecordListRequestModel();
		trm.setAction(Constants.getRecordList);
		trm.setUid(grm.getId());
		
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("ThirdCheck"), params,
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
						// The callback only hands the decrypted text to the handler, where the
						// list and views are updated. If decryption fails, onFailure shows the
						// failure panel instead.
						Message msg = new Message();
						// what 0 selects the list-loading branch of the handler.
						msg.what = 0;
						try {
							msg.obj = AES.decrypt(response);
						} catch (Exception e) {
							e.printStackTrace();
							// The exception text is passed as strMsg with error number 0.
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
						
						// Only a transport failure or an undecryptable reply reaches this block. A
						// server-side error arrives through onSuccess and is shown by the handler.
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}

	/**
	 * A Handler made with no looper binds to the thread that creates the activity, the main
	 * thread, so the view changes in handleMessage run there.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				// 全部
				loadingWindow.dismiss();

				// A malformed reply takes the failure panel in the catch below.
				String responseJson = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseJson);

					// getString throws JSONException when "result" is absent, which sends control
					// to the catch block and the failure panel.
					String home_result = jsonObject.getString("result");
					// The anonymous TypeToken subclass keeps the generic type, so Gson builds a
					// List of GetRecordListResponseModel instead of untyped maps.
					Type type = new TypeToken<List<GetRecordListResponseModel>>() {
					}.getType();
					// Example: {"result":"0","data":[...]} fills the list, while
					// {"result":"1","msg":"X"} shows "X  点击上方按钮重新加载" in the failure panel.
					if (home_result.equals("0")) {

						// Android's getString returns the JSON text of an array value, which Gson
						// then parses with the captured type.
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						sufferDetailAdapter.setData(list);
						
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
				// The reply's msg is shown as a toast whatever the result; a parse error is only
				// printed and leaves the views unchanged.
				loadingWindow.dismiss();

				String responseJson2 = (String) msg.obj;
				JSONObject jsonObject2;
				try {
					jsonObject2 = new JSONObject(responseJson2);

					String home_result = jsonObject2.getString("result");
					String home_msg = jsonObject2.getString("msg");

					if (home_result.equals("0")) {
						ShowToast.showMsg(SufferDetailActivity.this, home_msg);
					} else {
						ShowToast.showMsg(SufferDetailActivity.this, home_msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * 获取imageloader配置
	 */
	public static DisplayImageOptions getListOptions() {
		// A new options object is built on each call: an empty URI or a failed load shows the
		// launcher icon, images are cached in memory and on disk, decoded as RGB_565 at 2 bytes
		// per pixel, and faded in over 100 ms.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_right_txt:
			// The original extras are forwarded, so AddSugarActivity receives the same "model".
			startActivity(new Intent(this, AddSugarActivity.class).putExtras(bundle));
			break;
		case R.id.fail_btn:
			try {
				// The retry starts the request first and then swaps the failure panel for the
				// loading panel; the list stays hidden until a successful reply makes it visible.
				getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			load_layout.setVisibility(View.VISIBLE);
			load_layout_fail.setVisibility(View.GONE);
			break;
		}
	}
}
