/*
 * Shows the goal values set for one patient, who is passed in as the "model" extra. onCreate binds
 * the views and calls getGlmb, which posts an AES-encrypted JSON request carrying the patient id.
 * The callback decrypts the reply and hands it to handler as a what-0 Message. handler parses the
 * reply and either fills the eight value views or shows the failure panel. The retry button in
 * onClick hides that panel, shows the loading view and calls getGlmb again.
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
import com.sellevan.model.request.GetUserGoalInfoRequestModel;
import com.sellevan.model.response.GetUserGoalInfoResponseModel;
import com.sellevan.model.response.GetUserListResponseModel;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class MyManagerTargetActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Eight value views, filled in this order from the eight goal fields of the parsed reply in
	 * handler.
	 */
	private TextView kf_text, chlxs_text, xtdx_text,thxhdb_text,mrydrl_text,mzyyhd_text,mrsrrl_text,mrsrtf_text;
	private GetUserListResponseModel userModel;
	private Button title_left_btn;
	private TextView title_textview;
	/**
	 * Starts as an empty model in onCreate and is replaced by the parsed reply only when the
	 * server's result is "0".
	 */
	private GetUserGoalInfoResponseModel goalInfo;
	/**
	 * The loading view is shown while a request is pending. The failure panel replaces it on every
	 * error path and carries the retry button fail_btn.
	 */
	private LinearLayout load_layout,load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_manager_target);
		// The caller must put a GetUserListResponseModel under "model". Without extras,
		// getExtras() returns null and this line throws; getGlmb also needs userModel for the uid.
		userModel = (GetUserListResponseModel) getIntent().getExtras().getSerializable("model");	
		kf_text = (TextView) findViewById(R.id.kf_text);
		chlxs_text = (TextView) findViewById(R.id.chlxs_text);
		xtdx_text = (TextView) findViewById(R.id.xtdx_text);
		thxhdb_text = (TextView) findViewById(R.id.thxhdb_text);
		mrydrl_text = (TextView) findViewById(R.id.mrydrl_text);
		mzyyhd_text = (TextView) findViewById(R.id.mzyyhd_text);
		mrsrrl_text = (TextView) findViewById(R.id.mrsrrl_text);
		mrsrtf_text = (TextView) findViewById(R.id.mrsrtf_text);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(R.drawable.back_btn);
		title_left_btn.setOnClickListener(this);
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText(userModel.getName());
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		goalInfo = new GetUserGoalInfoResponseModel();
		// Exceptions from building or sending the request are only printed, so no failure panel is
		// shown for them.
		try
		{
			getGlmb();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request, serializes it with the inherited gson, encrypts it with AES and posts it
	 * as the "para" form field to the DoctorUser endpoint through wh. The reply comes back through
	 * the callback below.
	 */
	private void getGlmb() throws Exception 
	{
		AjaxParams params = new AjaxParams();
		GetUserGoalInfoRequestModel trm = new GetUserGoalInfoRequestModel();
		trm.setAction(Constants.getUserGoalInfo);
		// 关联ID
		trm.setUid(userModel.getId());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorUser"), params, new AjaxCallBack<String>()
		{
			@Override
			public void onStart()
			{
				// 开始http请求的时候回调
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current)
			{
				// 加载中
				super.onLoading(count, current);
			}

			// Decrypts the body before handing it on. A decrypt failure is routed into onFailure
			// and returns, so handler only receives decrypted text.
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				Message msg = new Message();
				msg.what = 0;
				try
				{
					msg.obj = AES.decrypt(t);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					onFailure(e, 0, e.toString());
					return;
				}
				handler.sendMessage(msg);
			}

			// Shared by transport errors and decrypt failures. It hides the loading view and shows
			// the failure panel with a fixed network-error prompt that asks the user to tap the
			// button above to reload.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				load_layout.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
			}
		});
	}
	
	/**
	 * Handles only what 0, whose obj is the decrypted reply string. Other codes fall through to
	 * the default case and the base handleMessage.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					String str = (String) msg.obj;
					try
					{
						JSONObject jsonObject = new JSONObject(str);
						String home_result = jsonObject.getString("result");
						Type type = new TypeToken<GetUserGoalInfoResponseModel>()
						{
						}.getType();

						// A result of "0" means success. "1" shows the server's msg followed by
						// the reload hint, so {"result":"1","msg":"X"} gives "X" and then the
						// hint. Any other value also puts the network-error text between them.
						if (home_result.equals("0"))
						{
							String dataString = jsonObject.getString("data");
							goalInfo = gson.fromJson(dataString, type);
							kf_text.setText(goalInfo.getFasting_glucose());
							chlxs_text.setText(goalInfo.getPostprandial_glucose());
							xtdx_text.setText(goalInfo.getLowest());
							thxhdb_text.setText(goalInfo.getHba());
							mrydrl_text.setText(goalInfo.getConsume());
							mzyyhd_text.setText(goalInfo.getSport_time());
							mrsrrl_text.setText(goalInfo.getHeat());
							mrsrtf_text.setText(goalInfo.getGlucide());
							// The failure panel is not touched here; the retry path in onClick
							// hides it before each new request.
							load_layout.setVisibility(View.GONE);
						}
						else if (home_result.equals("1"))
						{
							String home_msg = jsonObject.getString("msg");
							load_layout.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText(home_msg + "  点击上方按钮重新加载");
						}
						else
						{
							String home_msg = jsonObject.getString("msg");
							load_layout.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText(home_msg + "  " + "网络异常，请检查您的网络" + "  点击上方按钮重新加载");

						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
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
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_left_btn:
				finish();
				break;
			// The views are switched before the request, so any failure it reports shows the panel
			// again rather than being overwritten by this toggle.
			case R.id.fail_btn:
				try
				{
					load_layout.setVisibility(View.VISIBLE);
					load_layout_fail.setVisibility(View.GONE);
					getGlmb();
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

}
