/*
 * Shows the profile held in the inherited userInfo: an avatar loaded through Universal Image
 * Loader, plus name, phone and address labels, with a back button that finishes the screen.
 */
package com.sellevan.clerk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sellevan.view.RoundedImageView;

public class ClerkInfoActivity extends BaseActivity {
    private RoundedImageView iv_avatar;
    private TextView name, phone, address;
    private ImageLoader il;
    private Button title_left_btn;
    private TextView title_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkinfo_detail_activity);
        // getInstance returns the library's shared loader, which must have been initialised with a
        // configuration before displayImage is called.
        il = ImageLoader.getInstance();
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_left_btn.setBackgroundResource(R.drawable.back_btn);
        title_left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("个人信息");

        iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        // The avatar URL comes straight from userInfo; per getListOptions, an empty URL or a
        // failed load shows ic_launcher.
        il.displayImage(userInfo.getHEADIMG(), iv_avatar, getListOptions());
        name = (TextView) findViewById(R.id.name);
        name.setText("姓名：" + userInfo.getCLNAME());
        phone = (TextView) findViewById(R.id.phone);
        phone.setText("电话：" + userInfo.getPHONE());
        address = (TextView) findViewById(R.id.address);
        address.setText("地址：" + userInfo.getADDRESS());
    }

    /**
     * Builds a new options object on each call. Images are cached in memory and on disc, EXIF
     * orientation is honoured, images are stretched exactly to the view, and RGB_565 decoding uses
     * half the memory of ARGB_8888. The view is cleared before loading, and each image fades in
     * over 100 ms.
     */
    public static DisplayImageOptions getListOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).
                cacheInMemory(true).
                cacheOnDisc(true).
                considerExifParams(true).
                imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
                bitmapConfig(Bitmap.Config.RGB_565).
                considerExifParams(true).
                resetViewBeforeLoading(true).
                displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

}
