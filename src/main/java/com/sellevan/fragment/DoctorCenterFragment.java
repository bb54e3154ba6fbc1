/*
 * Shows the user's profile card, with avatar, name and gender icon read from UserInfo when the
 * view is built. Gender and avatar are read again in onResume, so they refresh each time the
 * fragment resumes. Clicks on the profile row, QR code and more options each start their own
 * activity. Logout clears the stored user info, finishes MainActivity and the host activity, and
 * starts Login.
 */
package com.sellevan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sellevan.center.DoctorInfoActivity;
import com.sellevan.center.MoreActivity;
import com.sellevan.center.QrcodeActivity;
import com.sellevan.clerk.Login;
import com.sellevan.clerk.MainActivity;
import com.sellevan.clerk.R;
import com.sellevan.http.WiseHttp;
import com.sellevan.model.UserInfo;
import com.sellevan.view.RoundedImageView;

public class DoctorCenterFragment  extends BaseFragment implements View.OnClickListener{
	private Button logout;
    public UserInfo userInfo ;
	public WiseHttp wh ;
	public Gson gson;
	private RelativeLayout personinfo;
	private TextView tv_name;
	private TextView tv_my_qrcode;
	private ImageView iv_gender;
	private View root;
	private RoundedImageView iv_avatar;
	private TextView tv_more_option; //其他设置
	//图片异步加载
	private ImageLoader mImageLoader;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				// These objects are rebuilt each time the view is created, and initView and
				// onResume depend on userInfo and mImageLoader being set here.
				userInfo = new UserInfo(getActivity());
				gson=new Gson();
				wh = new WiseHttp();
				mImageLoader = ImageLoader.getInstance();
				// Inflating with a null parent means the layout root's own layout parameters are
				// not resolved against the container.
				root=inflater.inflate(R.layout.fragment_personal_center, null);
				initView();
			return root;
	    }
	    
	    private void initView(){
	    	    iv_avatar = (RoundedImageView) root.findViewById(R.id.iv_avatar);
				// The options from getListOptions show the launcher icon when the URL is empty or
				// the load fails.
				mImageLoader.displayImage(userInfo.getHEADIMG(), iv_avatar, getListOptions());
	    	    iv_gender = (ImageView) root.findViewById(R.id.iv_gender);
	    	    tv_name = (TextView) root.findViewById(R.id.tv_name);
	    	    tv_name.setText(userInfo.getNAME());
				logout=(Button) root.findViewById(R.id.btn_logout);
				logout.setOnClickListener(this);
				tv_my_qrcode=(TextView) root.findViewById(R.id.tv_my_qrcode);
				tv_my_qrcode.setOnClickListener(this);
				
				 // Sex "0" selects the boy icon and "1" the girl icon; any other value, including
				 // null, leaves the background unchanged.
				 String gender = userInfo.getSEX();
				 if ("0".equals(gender)) {
					 iv_gender.setBackgroundResource(R.drawable.icon_gender_boy);
				 } else if ("1".equals(gender)) {
					 iv_gender.setBackgroundResource(R.drawable.icon_gender_girl);
				 }
				personinfo = (RelativeLayout) root.findViewById(R.id.personinfo);
				personinfo.setOnClickListener(this);
				tv_more_option = (TextView) root.findViewById(R.id.tv_more_option);
				tv_more_option.setOnClickListener(this);
	      }

		/**
		 * A new options object is built on every call. Images are cached in memory and on disc,
		 * stretched to the view size, decoded as RGB_565 and faded in over 100 ms.
		 */
		public static DisplayImageOptions getListOptions(){
			return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
		}
		
		@Override
	   public void onClick(View v) {
		   switch (v.getId()) {
		 	 case R.id.btn_logout:
		 		  userInfo.cleanUserinfo();
		 		  // MainActivity.mainActivity is a static reference and must be non-null here, or
		 		  // logout throws before Login is started.
		 		  MainActivity.mainActivity.finish();
				  Intent intent = new Intent(getActivity(), Login.class);
				  startActivity(intent);
				  getActivity().finish();
			      break;
		 	 case  R.id.personinfo:
		 		  // This reuses the Intent variable declared in the logout case, because Java
		 		  // scopes it to the whole switch block and each case assigns it before use.
		 		  intent = new Intent(getActivity(), DoctorInfoActivity.class);
				  startActivity(intent);
				  break;
		 	 case R.id.tv_my_qrcode:
			 	  intent = new Intent(getActivity(), QrcodeActivity.class);
			 	  startActivity(intent);
	 			  break;
		 	 case R.id.tv_more_option:
			 	  intent = new Intent(getActivity(), MoreActivity.class);
			 	  startActivity(intent);
	 			  break;
	     }
	  }
		
		@Override
	    public void onResume() {
	    	// This relies on onCreateView having run, which comes before onResume in the fragment
	    	// lifecycle, so iv_gender and iv_avatar are already bound.
	    	String gender = userInfo.getSEX();
	    	if ("0".equals(gender)) {
	    		iv_gender.setBackgroundResource(R.drawable.icon_gender_boy);
	    	} else if ("1".equals(gender)) {
	    		iv_gender.setBackgroundResource(R.drawable.icon_gender_girl);
	    	}
	    	mImageLoader.displayImage(userInfo.getHEADIMG(), iv_avatar, getListOptions());
        	super.onResume();
        }
}
