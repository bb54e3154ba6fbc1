/*
 * Shows a list of GetUsersResponseModel rows for the signed-in account, with a local database
 * cache as the first source. onCreate wires the views and calls getLocal, which reads the cached
 * rows into list and posts message 2. The handler then shows those rows and, when a network is
 * available, calls getAll, which posts an AES-encrypted request and hands the decrypted reply to
 * the handler as message 0. Message 0 parses the JSON, replaces list, writes it to the cache and
 * feeds the adapter, or else shows the failure panel. Pull-to-refresh and fail_btn both call
 * getAll, and tapping the search box slides the title and list up before opening the search
 * screen.
 */
package com.sellevan.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellevan.adapter.SufferAdapter;
import com.sellevan.aes.AES;
import com.sellevan.common.XListView;
import com.sellevan.db.ParamDAO;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.GetUsersRequestModel;
import com.sellevan.model.response.GetUsersResponseModel;
import com.pririza.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuffererListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView lv;
	/**
	 * Shared by getLocal and message 0: each use opens the database, does one read or write, and
	 * closes it again.
	 */
	private ParamDAO pd = new ParamDAO();

	/**
	 * Backs both the adapter and onItemClick. getLocal and message 0 each replace this reference,
	 * so sufferAdapter.setData must be called again after a replacement for the adapter to see the
	 * new object.
	 */
	private List<GetUsersResponseModel> list;
	private SufferAdapter sufferAdapter;

	private View headView;
	private FrameLayout contact_view_search_fl;
	private Button title_left_btn;
	private Button title_right_btn;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private TextView txt_neterr;
	private ImageView fail_btn;

	private View contact_view_title;
	/**
	 * Built in initAnimation on each search tap rather than here, because their distances come
	 * from contact_view_title.getHeight(), which is 0 until layout has run.
	 */
	private TranslateAnimation mUpTranslateAnimation,
			mDownTranslateAnimation;
	private TranslateAnimation mTitleUpTranslateAnimation,
	mTitleDownTranslateAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sufferer_list);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_right_btn = (Button) findViewById(R.id.title_right_txt);
		title_right_btn.setOnClickListener(this);
		
		load_layout = (LinearLayout) findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) findViewById(R.id.txt_neterr);
		fail_btn = (ImageView) findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);

		lv = (XListView) findViewById(R.id.main_lv_list);
		lv.setOnItemClickListener(this);
		lv.setPullLoadEnable(false); // 上拉加载不可用
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		
		list = new ArrayList<GetUsersResponseModel>();
		sufferAdapter = new SufferAdapter(SuffererListActivity.this);

		headView = View.inflate(SuffererListActivity.this,
				R.layout.patient_headview, null);
		contact_view_search_fl = (FrameLayout) headView
				.findViewById(R.id.contact_view_search_fl);
		// 加头部必须加到前
		lv.addHeaderView(headView);
		// The adapter gets the empty list at once, so it has data before getLocal's message
		// arrives.
		lv.setAdapter(sufferAdapter);
		sufferAdapter.setData(list);

		contact_view_title = findViewById(R.id.inc);
		
		contact_view_search_fl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initAnimation();
				lv.startAnimation(mUpTranslateAnimation);
			}
		});

		// getLocal posts message 2 instead of showing the cache inline, so the cached rows appear
		// only after onCreate returns and the handler runs on the main thread.
		try {
			getLocal();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新触发
	 */
	@Override
	public void onRefresh() {
		try {
			// Pull-to-refresh always asks the server; message 0 or onFailure calls lv.stopRefresh
			// to end the refresh indicator.
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载更多触发
	 */
	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Builds a request with the users action and the current user's ID, serializes it with gson,
	 * and sends it AES-encrypted as the single para field to the ThirdIndex URL.
	 */
	private void getAll() throws Exception {
		AjaxParams params = new AjaxParams();
		GetUsersRequestModel trm = new GetUsersRequestModel();
		trm.setAction(Constants.getUsers);
		trm.setUid(userInfo.getID());

		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("ThirdIndex"), params,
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
							// If decryption throws, the reply is handled as a failure and the
							// handler is not called.
							msg.obj = AES.decrypt(response);
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(e, 0, e.toString());
							return;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("失败"+strMsg);
						// Network failures and undecryptable replies both end here: the spinner
						// and the refresh indicator stop, and the failure panel invites a retry
						// through fail_btn.
						load_layout.setVisibility(View.GONE);
						lv.stopRefresh();
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
					}
				});
	}
	
	/**
	 * Created during the activity's field initialization, so it runs on the main looper; it
	 * receives message 0 from getAll and message 2 from getLocal.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Clearing first empties the object the adapter currently holds. On result 0 it is
				// replaced; on any other outcome the list stays empty.
				list.clear();
				lv.stopRefresh();
				String response = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(response);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetUsersResponseModel>>() {
					}.getType();
					// Result "0" means success with the rows in data; "1" shows the server's msg;
					// any other value shows msg plus a network hint. A reply without result, or
					// without msg in the error branches, throws JSONException and falls to the
					// catch below.
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						// Writes the fresh rows to the cache so the next getLocal can show them
						// before the network reply arrives.
						pd.openDatabase(SuffererListActivity.this);
						pd.insertGetUsers(list);
						pd.closeDatabase();
						sufferAdapter.setData(list);
						lv.setVisibility(View.VISIBLE);
						load_layout.setVisibility(View.GONE);
					} else if (home_result.equals("1")) {
						String home_msg = jsonObject.getString("msg");
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						txt_neterr.setText(home_msg+"  点击上方按钮重新加载");
					}else{
						String home_msg = jsonObject.getString("msg");
						lv.setVisibility(View.GONE);
						load_layout.setVisibility(View.GONE);
						load_layout_fail.setVisibility(View.VISIBLE);
						txt_neterr.setText(home_msg+"  "+"网络异常，请检查您的网络"+"  点击上方按钮重新加载");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					load_layout.setVisibility(View.GONE);
					load_layout_fail.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
				}

				break;

			case 2:
				try {
					// Message 2 comes from getLocal: cached rows are shown first, and with a
					// network the server is asked as well; without one and without cached rows,
					// the failure panel is shown.
					if (list.size() > 0) {
						if (Utils.checkNetWork(SuffererListActivity.this)) {
							sufferAdapter.setData(list);
							getAll();
						} else {
							sufferAdapter.setData(list);
							load_layout.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
					} else {
						if (Utils.checkNetWork(SuffererListActivity.this)) {
							getAll();
						} else {
							load_layout.setVisibility(View.GONE);
							lv.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText("网络异常，请检查您的网络  点击上方按钮重新加载");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the calling thread and replaces list with the cached rows; msg.obj carries the same
	 * list, but case 2 reads the field instead.
	 */
	private void getLocal() throws Exception {
		pd.openDatabase(SuffererListActivity.this);
		list = pd.getLocalGetUsers();
		pd.closeDatabase();
		Message msg = new Message();
		msg.what = 2;
		msg.obj = list;
		handler.sendMessage(msg);
	}

	/**
	 * With the title's height h, the list and the title each slide from 0 to -h over 200 ms and
	 * stay there because of fill-after; the down animations run from -h back to 0. For h = 96
	 * pixels, both move up by 96.
	 */
	private void initAnimation() {
		mUpTranslateAnimation = new TranslateAnimation(0, 0, 0,
				-contact_view_title.getHeight());
		// 设置速度
		mUpTranslateAnimation.setDuration(200);
		mUpTranslateAnimation.setFillAfter(true);
		
		
		mDownTranslateAnimation = new TranslateAnimation(0, 0,
				-contact_view_title.getHeight(), 0);
		mDownTranslateAnimation.setDuration(200);
		mDownTranslateAnimation.setFillAfter(true);
				
		
		mTitleUpTranslateAnimation = new TranslateAnimation(0, 0, 0, contact_view_title.getHeight() * -1);
		mTitleUpTranslateAnimation.setDuration(200);
		mTitleUpTranslateAnimation.setFillAfter(true);

		mTitleDownTranslateAnimation = new TranslateAnimation(0, 0, contact_view_title.getHeight() * -1, 0);
		mTitleDownTranslateAnimation.setDuration(200);
		mTitleDownTranslateAnimation.setFillAfter(true);
		
		// Starting the list's up-slide also starts the title's, so both move together; the title
		// is hidden and the search screen opened only when the list finishes.
		mUpTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				contact_view_title.startAnimation(mTitleUpTranslateAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				// Animations are cleared before hiding so the views drop their translated state;
				// with the title GONE, the list lays out at the top without it.
				contact_view_title.clearAnimation();
				lv.clearAnimation();
				
				contact_view_title.setVisibility(View.GONE);
				Intent mIntent = new Intent();
				mIntent.setClass(SuffererListActivity.this,
						SufferSearchActivity.class);
				// Request code 0: onActivityResult below plays the reverse slide when the search
				// screen returns RESULT_CANCELED.
				startActivityForResult(mIntent, 0);
				overridePendingTransition(R.anim.fade_in, R.anim.no_change);
			}
		});
		
		// Only the title's down-slide clears lv's animation at its end; mDownTranslateAnimation
		// has no listener of its own.
		mTitleDownTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				lv.clearAnimation();
			}
		});
	}
	
	/**
	 * Switches on resultCode only, ignoring requestCode. The down animations it starts are fields
	 * that exist once initAnimation has run, which happens before the search screen is started.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_CANCELED:
			contact_view_title.setVisibility(View.VISIBLE);
			contact_view_title.startAnimation(mTitleDownTranslateAnimation);
			lv.startAnimation(mDownTranslateAnimation);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent = new Intent(SuffererListActivity.this,
				SufferDetailActivity.class);
		Bundle bundle = new Bundle();
		// Positions count header rows above the data, so the list index is position - 2: a tap at
		// position 2 opens list.get(0). The chosen model is passed whole as a Serializable under
		// "model".
		bundle.putSerializable("model", list.get(position - 2));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_left_btn:
			intent = new Intent(SuffererListActivity.this, ClerkInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.title_right_txt:
			intent = new Intent(SuffererListActivity.this, AddSufferActivity.class);
			startActivity(intent);
			break;
		case R.id.fail_btn:
			try {
				// Shows the spinner and hides the failure panel before retrying; getAll's reply or
				// onFailure decides what appears next.
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				getAll();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
