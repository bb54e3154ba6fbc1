/*
 * Shows the signed-in doctor's guidance patient list in a pull-to-refresh list, and opens a chat
 * screen for the tapped row. Every load goes through getAll. It encrypts a request holding the
 * doctor's id and posts it. The callback decrypts the reply and passes the string to the handler,
 * which parses it and either fills the adapter or shows the failure panel with a message. A load
 * starts when the view is created, on pull refresh, on the failure button and on an
 * action.guide.chat broadcast. The list field is shared by the handler, item clicks and the
 * receiver.
 */
package com.sellevan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevan.adapter.GuideAdapter;
import com.sellevan.aes.AES;
import com.sellevan.clerk.R;
import com.sellevan.common.LoadingWindow;
import com.sellevan.common.XListView;
import com.sellevan.guide.ChatActivity;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.http.WiseHttp;
import com.sellevan.model.Constants;
import com.sellevan.model.UserInfo;
import com.sellevan.model.request.GetDoctorAdvicePatientListRequestModel;
import com.sellevan.model.response.GetDoctorAdvicePatientListResponseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明 ：导诊
 */
public class DoctorGuideFragment extends BaseFragment implements
		 OnClickListener,OnItemClickListener,XListView.IXListViewListener{

	private View root;
	
	private XListView lv;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private ImageView fail_btn;
	private TextView txt_neterr;
	private ImageLoader mImageLoader;
	private LoadingWindow loadingWindow;
	
	public Gson gson;
	public WiseHttp wh;
	public UserInfo userInfo;
	private GuideAdapter guideAdapter;
	
	/**
	 * Rows behind the adapter. The handler replaces this reference with each parsed reply, and
	 * item clicks index into it, so it must match what the adapter shows.
	 */
	private List<GetDoctorAdvicePatientListResponseModel> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These helpers are created before initView, because initView starts the first fetch,
		// which needs userInfo, gson and wh.
		userInfo = new UserInfo(getActivity());
		gson = new Gson();
		wh = new WiseHttp();
		mImageLoader = ImageLoader.getInstance();
		loadingWindow = new LoadingWindow(
				getActivity(),getResources()
						.getIdentifier("MyDialog", "style",
								getActivity().getPackageName()));
		root = inflater.inflate(R.layout.guide, null);
		initView();
		return root;
	}

	private void initView() {
		
		load_layout = (LinearLayout) root.findViewById(R.id.view_loading);
		load_layout_fail = (LinearLayout) root.findViewById(R.id.view_load_fail);
		txt_neterr = (TextView) root.findViewById(R.id.txt_neterr);
		
		fail_btn = (ImageView) root.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		
		lv = (XListView) root.findViewById(R.id.main_lv_list);
		lv.setPullLoadEnable(false);//刷新，不加载
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(this);
		
		list = new ArrayList<GetDoctorAdvicePatientListResponseModel>();
		guideAdapter = new GuideAdapter(getActivity());
		lv.setAdapter(guideAdapter);
		
		// Any broadcast with action action.guide.chat reloads the list. The receiver is registered
		// on the activity here and released in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.guide.chat");
		getActivity().registerReceiver(this.mRefreshBroadcastReceiver, intentFilter);
		
		try {
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onRefresh() {
		try {
			getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * 获取网络数据
	 * @throws Exception
	 */
	private void getAll() throws Exception{
		AjaxParams params = new AjaxParams();
		GetDoctorAdvicePatientListRequestModel trm = new GetDoctorAdvicePatientListRequestModel();
		trm.setAction(Constants.getDoctorAdvicePatientList);
		trm.setDoctor_id(userInfo.getID());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorIndex"), params,new AjaxCallBack<String>() {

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
				// A reply that cannot be decrypted is handled as a failure, so the refresh spinner
				// stops and the failure panel shows.
				Message msg = new Message();
				msg.what = 0;
				try {
					msg.obj = AES.decrypt(t);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.toString());
					return;
				}
				// UI work is handed to the handler as message 0, which carries the decrypted JSON
				// string.
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				// Stops the pull-refresh spinner and swaps the loading panel for the failure
				// panel, whose button retries through onClick.
				lv.stopRefresh();
				load_layout.setVisibility(View.GONE);
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络  "+"点击上方按钮重新加载");
			}

		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fail_btn:
			try {
				// Retry shows the loading panel again and empties the list and the adapter before
				// refetching.
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
				list.clear();
				guideAdapter.setData(list);
				getAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(getActivity(),ChatActivity.class);
		Bundle bundle = new Bundle();
		// The position is shifted down by one to index the list, so a tap at position 1 opens row
		// 0. The row model goes to the chat screen as a Serializable extra named model.
		bundle.putSerializable("model", list.get(arg2-1));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * name：handler
	 * 描述：异步更新UI
	 */
	Handler handler = new Handler() {
		// For message 0: result "0" loads the data array into a new list shown by the adapter.
		// Result "1" or any other value hides the list and shows the server's msg in the failure
		// panel. A JSONException shows the generic network text.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Cleared first because the adapter may still hold this same list object; the
				// parsed reply then replaces the reference.
				list.clear();
				lv.stopRefresh();
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetDoctorAdvicePatientListResponseModel>>(){}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						list = gson.fromJson(dataString, type);
						guideAdapter.setData(list);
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
	
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override  
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.guide.chat")) {
				// Cleared, and the shown rows with it, so a click during reload cannot open a
				// stale row.
				list.clear();
				guideAdapter.setData(list);
				try {
					getAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Releases the receiver registered in initView, so broadcasts stop reaching this fragment
	    // once it is destroyed.
	    getActivity().unregisterReceiver(this.mRefreshBroadcastReceiver);
	}
	
}
