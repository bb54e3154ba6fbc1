/*
 * Shows the signed-in doctor's patient list, drawing first from a local database cache and then
 * from the server, and opens a patient screen for the tapped row. On view creation, getLocal reads
 * the cached rows and posts message 2. The handler then shows them and, when the network is
 * available, calls getAll. getAll's decrypted reply comes back as message 0, which is parsed,
 * written to the cache and shown. Pull refresh and the failure button also call getAll. A header
 * row holds a search box. Tapping it slides the title and list up and opens the search screen, and
 * a cancelled return slides them back down.
 */
package com.sellevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevan.adapter.PatientAdapter;
import com.sellevan.aes.AES;
import com.sellevan.clerk.R;
import com.sellevan.common.XListView;
import com.sellevan.db.ParamDAO;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.http.WiseHttp;
import com.sellevan.model.Constants;
import com.sellevan.model.UserInfo;
import com.sellevan.model.request.GetUserListRequestModel;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.patient.PatientActivity;
import com.sellevan.patient.SearchActivity;
import com.pririza.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明 ：患者
 */
public class PatientFragment extends BaseFragment implements
		 OnClickListener,OnItemClickListener,XListView.IXListViewListener{

	private View root;
	private FrameLayout contact_view_search_fl;
	private XListView lv;
	private LinearLayout load_layout;
	private LinearLayout load_layout_fail;
	private ImageView fail_btn;
	private TextView txt_neterr;
	private ImageLoader mImageLoader;
	
	public Gson gson;
	public WiseHttp wh;
	public UserInfo userInfo;
	private PatientAdapter patientAdapter;
	private View headView;
	
	/**
	 * Rows behind the adapter: first the cached rows from getLocal, then each parsed server reply.
	 * Item clicks index into it.
	 */
	private List<GetUserListResponseModel> list;
	
	/**
	 * Rebuilt by initAnimation on each search tap from the title's current height.
	 * onActivityResult reuses the two down animations, which exist by then because the search
	 * screen is opened only at the end of the up animation.
	 */
	private TranslateAnimation mUpTranslateAnimation;
	private TranslateAnimation mDownTranslateAnimation;
	private TranslateAnimation mTitleUpTranslateAnimation;
	private TranslateAnimation mTitleDownTranslateAnimation;
	private View contact_view_title;
	
	/**
	 * Cache access. Each use opens the database, does one read or write, then closes it.
	 */
	private ParamDAO pd = new ParamDAO();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userInfo = new UserInfo(getActivity());
		gson = new Gson();
		wh = new WiseHttp();
		mImageLoader = ImageLoader.getInstance();
		root = inflater.inflate(R.layout.patien, null);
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
		lv.setOnItemClickListener(this);
		lv.setPullLoadEnable(false);//刷新，不加载
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		
		list = new ArrayList<GetUserListResponseModel>();
		patientAdapter = new PatientAdapter(getActivity());
		
		// The header holds the search box and takes a list position ahead of the data rows, which
		// onItemClick accounts for.
		headView = View.inflate(getActivity(), R.layout.patient_headview, null);
		contact_view_search_fl = (FrameLayout) headView.findViewById(R.id.contact_view_search_fl);
		lv.addHeaderView(headView);//需要在setAdapter之前调用
		lv.setAdapter(patientAdapter);
		patientAdapter.setData(list);
		
        // The title bar that the search animations slide out and back in; its height sets the
        // slide distance.
        contact_view_title = root.findViewById(R.id.inc);
        contact_view_search_fl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		    	initAnimation();
		    	// Starting the list animation drives the rest: its start begins the title
		    	// animation, and its end opens the search screen.
		    	lv.startAnimation(mUpTranslateAnimation);
			}
		});
        
        // Startup reads the cache rather than the network; the handling of message 2 decides
        // whether to fetch.
        try {
			getLocal();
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
		GetUserListRequestModel trm = new GetUserListRequestModel();
		trm.setAction(Constants.getUserList);
		trm.setDoctor_id(userInfo.getID());
		params.put("para", AES.encrypt(gson.toJson(trm)));
		wh.post(Constants.getUrl("DoctorUser"), params,new AjaxCallBack<String>() {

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
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e, 0, e.toString());
					return;
				}
				// Parsing and UI updates happen in the handler as message 0, which carries the
				// decrypted JSON string.
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败" + strMsg);
				// Hides the loading panel, stops the refresh spinner and shows the failure panel;
				// its button retries through onClick.
				load_layout.setVisibility(View.GONE);
				lv.stopRefresh();
				load_layout_fail.setVisibility(View.VISIBLE);
				txt_neterr.setText("网络异常，请检查您的网络  "+"点击上方按钮重新加载");
			}

		});
	}
	
	/**
	 * 获取本地数据
	 * @throws Exception
	 */
	private void getLocal() throws Exception{
		// Loads the cached rows for this doctor's id, replacing the list reference, and posts them
		// as message 2, so the display and fetch decisions run in the handler.
		pd.openDatabase(getActivity());
		list = pd.getLocalGetUserList(userInfo.getID());
		pd.closeDatabase();
		Message msg = new Message();
		msg.what = 2;
		msg.obj = list;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fail_btn:
			try {
				// Retry shows the loading panel and refetches, keeping the current rows in the
				// list and the adapter.
				load_layout.setVisibility(View.VISIBLE);
				load_layout_fail.setVisibility(View.GONE);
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
		Intent intent = new Intent(getActivity(),PatientActivity.class);
		Bundle bundle = new Bundle();
		// An offset of two maps list positions past the leading rows to data indexes: position 2
		// opens row 0, and position 5 opens row 3.
		bundle.putSerializable("model", list.get(arg2-2));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * name：handler
	 * 描述：异步更新UI
	 */
	Handler handler = new Handler() {
		// For message 0: result "0" caches and shows the data array, while any other result or a
		// JSONException shows the failure panel. For message 2: the cached rows and the network
		// state decide between showing, fetching or failing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list.clear();
				lv.stopRefresh();
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					String home_result = jsonObject.getString("result");
					Type type = new TypeToken<List<GetUserListResponseModel>>(){}.getType();
					if (home_result.equals("0")) {
						String dataString = jsonObject.getString("data");
						// A successful reply is written to the local cache before display, so the
						// next startup's getLocal shows these rows.
						list = gson.fromJson(dataString, type);
						pd.openDatabase(getActivity());
						pd.insertGetDB(list);
						pd.closeDatabase();
						patientAdapter.setData(list);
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
						// For result codes other than "0" and "1", the generic network text is
						// appended after the server's msg.
						txt_neterr.setText(home_msg + "  "+"网络异常，请检查您的网络"+"  点击上方按钮重新加载");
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
					// Cached rows are shown first and, with network, replaced by a fresh fetch;
					// offline with no cached rows, the failure panel is shown.
					if(list.size() > 0){
						if(Utils.checkNetWork(getActivity())){
							patientAdapter.setData(list);
							// With cached rows already set, the loading panel stays until handling
							// of the reply hides it.
							getAll();
						}else{
							patientAdapter.setData(list);
							load_layout.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
					}else{
						if(Utils.checkNetWork(getActivity())){
							getAll();
						}else{
							load_layout.setVisibility(View.GONE);
							lv.setVisibility(View.GONE);
							load_layout_fail.setVisibility(View.VISIBLE);
							txt_neterr.setText("网络异常，请检查您的网络  "+"点击上方按钮重新加载");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
     * 从listview出来到标题收缩、listview向上移动 
     */
    private void initAnimation() {
    	// Each of the four animations lasts 200 ms and moves by the title's measured height. With
    	// a height of 120 px, the list and title go from 0 to -120 on the way up and from -120
    	// back to 0 on the way down. setFillAfter keeps each view at its end offset.
    	mUpTranslateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                -(contact_view_title.getHeight())
        );
    	mUpTranslateAnimation.setDuration(200);
    	mUpTranslateAnimation.setFillAfter(true);
    	
    	mDownTranslateAnimation = new TranslateAnimation(
    			Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
    			Animation.ABSOLUTE, 
    			-(contact_view_title.getHeight()),
    			Animation.ABSOLUTE, 0f);
    	mDownTranslateAnimation.setDuration(200);
    	mDownTranslateAnimation.setFillAfter(true);

    	mTitleUpTranslateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                (contact_view_title.getHeight() * (-1))
        );
    	mTitleUpTranslateAnimation.setDuration(200);
    	mTitleUpTranslateAnimation.setFillAfter(true);
    	
    	mTitleDownTranslateAnimation = new TranslateAnimation(
    			Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
    			Animation.ABSOLUTE, 
    			(contact_view_title.getHeight() * (-1)),
    			Animation.ABSOLUTE, 0f);
    	mTitleDownTranslateAnimation.setDuration(200);
    	mTitleDownTranslateAnimation.setFillAfter(true);
    	
    	mUpTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {//向上位移动画结束监听
            public void onAnimationEnd(Animation animation) {
                // Clearing the filled-after animations removes their offsets, and hiding the title
                // lets the list take its space.
                contact_view_title.clearAnimation();
                lv.clearAnimation();
                contact_view_title.setVisibility(View.GONE);
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), SearchActivity.class);
                // Request code 0; onActivityResult switches only on the result code.
                startActivityForResult(mIntent, 0);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_change);
            }
			public void onAnimationStart(Animation arg0) {
                // The title starts moving with the list, by the same height and over the same
                // time.
                contact_view_title.startAnimation(mTitleUpTranslateAnimation);
			}
			public void onAnimationRepeat(Animation arg0) {}
        } );
    	mTitleDownTranslateAnimation.setAnimationListener(new AnimationListener() {//向下位移动画结束监听
			public void onAnimationStart(Animation arg0) {}
			public void onAnimationRepeat(Animation arg0) {}
			public void onAnimationEnd(Animation arg0) {
				// Only the list animation is cleared here; the title's filled end offset is 0, its
				// normal place.
				lv.clearAnimation();
			}
		});
    }
    
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Switches on resultCode; RESULT_CANCELED includes the search screen being left with Back,
        // so the title slides back in.
        switch(resultCode) {
	        case Activity.RESULT_CANCELED:
	        	// The title is made visible before animating so its slide-in shows. The down
	        	// animations come from the initAnimation call that preceded the search screen.
	        	contact_view_title.setVisibility(View.VISIBLE);
	        	contact_view_title.startAnimation(mTitleDownTranslateAnimation);
	        	lv.startAnimation(mDownTranslateAnimation);
	        	break;
	        default:
	        	break;
        }
    }
}
