/*
 * Shows one user's base profile. onCreate reads the serialized list entry passed as the "model"
 * extra, titles the screen with its name and posts an encrypted getUserBaseInfo request. On
 * success the callback decrypts the reply and hands the plain text to mHandler as message 0.
 * mHandler parses the JSON envelope and then either fills the head image and text views or
 * switches to the failure panel. Transport and decryption errors go straight to that failure
 * panel, whose button shows the loading panel again and repeats the request.
 */
package com.sellevan.patient;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sellevan.aes.AES;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetUserBaseInfoRequestModel;
import com.sellevan.model.response.GetUserBaseInfoResponseModel;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.view.RoundedImageView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserBaseInfoActivity extends BaseActivity implements View.OnClickListener {

	private Button title_left_btn;
	private TextView title_textview;
	private ImageLoader mImageLoader;
	
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	
	/**
	 * List entry handed in by the caller: its id is the uid sent with every request and its name
	 * is the screen title.
	 */
	private GetUserListResponseModel grm;
	private RoundedImageView headimg;
	
	private TextView xm_text;
	private TextView xb_text;
	private TextView sr_text;
	private TextView zjlx_text;
	private TextView zjhm_text;
	private TextView dz_text;
	private TextView dh_text;
	private TextView cwhysj_text;
	private TextView sfyj_text;
	private TextView sfxy_text;
	private TextView gmyw_text;
	
	/**
	 * Replaced by the parsed reply on each successful load; the empty instance created in onCreate
	 * is never read before then.
	 */
	private GetUserBaseInfoResponseModel info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras or this line throws before the layout is set; a
		// missing "model" entry instead fails at the title line below.
		grm = (GetUserListResponseModel) getIntent().getExtras().getSerializable(
				"model");
		setContentView(R.layout.activity_my_person_body);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);//返回按钮
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(grm.getName());
		
		mImageLoader = ImageLoader.getInstance();

		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		
		headimg = (RoundedImageView) findViewById(R.id.headimg);
		info = new GetUserBaseInfoResponseModel();
		xm_text = (TextView) findViewById(R.id.xm_text);
		xb_text = (TextView) findViewById(R.id.xb_text);
		sr_text = (TextView) findViewById(R.id.sr_text);
		zjlx_text = (TextView) findViewById(R.id.zjlx_text);
		zjhm_text = (TextView) findViewById(R.id.zjhm_text);
		dz_text = (TextView) findViewById(R.id.dz_text);
		dh_text = (TextView) findViewById(R.id.dh_text);
		cwhysj_text = (TextView) findViewById(R.id.cwhysj_text);
		sfyj_text = (TextView) findViewById(R.id.sfyj_text);
		sfxy_text = (TextView) findViewById(R.id.sfxy_text);
		gmyw_text = (TextView) findViewById(R.id.gmyw_text);
		
		// Exceptions from building or encrypting the request are only printed, so the screen keeps
		// its layout's initial panels.
		try {
			setMember();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serializes the action and uid to JSON, encrypts that into the single "para" field and posts
	 * it to the DoctorUser endpoint. It returns before any reply arrives; all view changes happen
	 * later in the callback or in mHandler.
	 */
	private void setMember() throws Exception {
		AjaxParams params = new AjaxParams();
		GetUserBaseInfoRequestModel trm = new GetUserBaseInfoRequestModel();
		trm.setAction(Constants.getUserBaseInfo);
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
						// Message 0 is the only one mHandler acts on.
						msg.what = 0;
						try {
							// If decryption throws, the reply is handled as a failure and no
							// message is sent.
							msg.obj = AES.decrypt(response);
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(e, 0, e.toString());
							return;
						}
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Only a transport failure or an undecryptable reply reaches this point; a
						// reply with a nonzero "result" is handled in mHandler instead.
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		// The retry shows the loading panel and hides the failure panel before resending, so
		// another failure can swap them back.
		case R.id.fail_btn:
			try {
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				setMember();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * handles the decrypted reply there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					// getString throws JSONException when "result" is missing, which lands in the
					// catch below. "0" means success, "1" shows the server's msg, and any other
					// code shows the msg plus the network warning.
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<GetUserBaseInfoResponseModel>() {
					}.getType();
					String home_msg;
					if (home_result.equals("0")) {
						// "data" is read as text and then mapped by Gson into the model, so a
						// nested object is turned back into its JSON string first.
						String dataString = jsonObject.getString("data");
						info = gson.fromJson(dataString, type);
						
						// With getListOptions, an empty head image URL or a failed load shows the
						// launcher icon instead.
						mImageLoader.displayImage(info.getHeadimg(), headimg, getListOptions());
						xm_text.setText(info.getName());
						// "0" means male and every other value means female; a missing sex shows
						// nothing.
						if (info.getSex() == null) {
							xb_text.setText("");
						} else if (info.getSex().equals("0")) {
							xb_text.setText("男");
						} else {
							xb_text.setText("女");
						}
						sr_text.setText(info.getBirthday());
						zjlx_text.setText(info.getTpassport());
						zjhm_text.setText(info.getPhone());
						dz_text.setText(info.getHeight());
						dh_text.setText(info.getWeight());
						cwhysj_text.setText(info.getWaistline());
						// Drink and smoke are compared the same way: "0" shows no, any other
						// value shows yes and a missing one shows nothing.
						if (info.getDrink() == null) {
							sfyj_text.setText("");
						} else if (info.getDrink().equals("0")) {
							sfyj_text.setText("否");
						} else {
							sfyj_text.setText("是");
						}
						if (info.getSmoke() == null) {
							sfxy_text.setText("");
						} else if (info.getSmoke().equals("0")) {
							sfxy_text.setText("否");
						} else {
							sfxy_text.setText("是");
						}
						gmyw_text.setText(info.getAllergy());
						
						// Only the loading panel is hidden here; the failure panel is left
						// untouched, and a retry has already hidden it before resending.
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
						txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络"
								+ "  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing "result", "data" or "msg" field falls back to
					// the generic network message with the reload hint.
					e.printStackTrace();
					load_layout.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds new options on every call. An empty URI or a failed load shows the launcher icon.
	 * Images are cached in memory and on disk, stretched exactly to the view and decoded as
	 * RGB_565. The view is reset before loading and the image fades in over 100 ms.
	 */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}
	
}
