/*
 * Records one blood sugar reading for the user passed in the launching intent's extras under
 * "model". A TuneWheel supplies the value; its listener shows the value divided by ten and colours
 * it by range. Six radio buttons, kept mutually exclusive by their own click handlers, choose a
 * meal-time type id. Saving requires a type id. Feedback then posts an AES-encrypted JSON request
 * holding the user id, the type id and the displayed number. The decrypted reply is passed to the
 * Handler, which toasts the server's message and closes the loading dialog.
 */
package com.sellevan.clerk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellevan.aes.AES;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.request.AddRecordRequestModel;
import com.sellevan.model.response.GetUsersResponseModel;
import com.sellevan.view.TuneWheel;
import com.pririza.util.ShowToast;
import com.pririza.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSugarActivity extends BaseActivity implements View.OnClickListener {

    private TuneWheel tw;
    private TextView r_sz;
    /**
     * These buttons are not managed by a group here: each click handler below checks its own
     * button, unchecks the other five and sets typeId.
     */
    private RadioButton zcq, zch, wcq, wch, wancq, wanch;// 早餐前，早餐后，午餐前，午餐后，晚餐前，晚餐后
    /**
     * Read once in onCreate from the extras; Feedback uses only its id, as the request uid.
     */
    private GetUsersResponseModel grm;
    /**
     * Empty until a time button is tapped, and the save handler refuses to submit while it is
     * empty. Values "5" to "10" follow the button order in the field comment above.
     */
    private String typeId = "";
    private Button title_left_btn;
    private TextView title_right_txt;
    private TextView title_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sugar);
        // The launching intent must carry extras holding a serializable "model", and the cast
        // assumes it is a GetUsersResponseModel.
        bundle = getIntent().getExtras();
        grm = (GetUsersResponseModel) bundle.getSerializable("model");
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_left_btn.setBackgroundResource(R.drawable.back_btn);
        title_left_btn.setOnClickListener(this);

        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("添加血糖");

        title_right_txt = (TextView) findViewById(R.id.title_right_txt);
        title_right_txt.setVisibility(View.VISIBLE);
        title_right_txt.setText("保存");
        title_right_txt.setOnClickListener(this);

        tw = (TuneWheel) findViewById(R.id.tunewheel);
        tw.initViewParam(0, 300, 10);
        // vl is an instance field, so it is initialised during construction and is non-null by the
        // time onCreate registers it.
        tw.setValueChangeListener(vl);
        r_sz = (TextView) findViewById(R.id.r_sz);

        zcq = (RadioButton) findViewById(R.id.zcq);
        zch = (RadioButton) findViewById(R.id.zch);
        wcq = (RadioButton) findViewById(R.id.wcq);
        wch = (RadioButton) findViewById(R.id.wch);
        wancq = (RadioButton) findViewById(R.id.wancq);
        wanch = (RadioButton) findViewById(R.id.wanch);

        // Each of the six listeners repeats one pattern: check its own button, clear the other
        // five, store its type id. Tapping the button that is already checked just reassigns the
        // same id.
        zcq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zcq.setChecked(true);
                zch.setChecked(false);
                wcq.setChecked(false);
                wch.setChecked(false);
                wancq.setChecked(false);
                wanch.setChecked(false);
                typeId = "5";
            }
        });
        zch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zcq.setChecked(false);
                zch.setChecked(true);
                wcq.setChecked(false);
                wch.setChecked(false);
                wancq.setChecked(false);
                wanch.setChecked(false);
                typeId = "6";
            }
        });
        wcq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zcq.setChecked(false);
                zch.setChecked(false);
                wcq.setChecked(true);
                wch.setChecked(false);
                wancq.setChecked(false);
                wanch.setChecked(false);
                typeId = "7";
            }
        });
        wch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zcq.setChecked(false);
                zch.setChecked(false);
                wcq.setChecked(false);
                wch.setChecked(true);
                wancq.setChecked(false);
                wanch.setChecked(false);
                typeId = "8";
            }
        });
        wancq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zcq.setChecked(false);
                zch.setChecked(false);
                wcq.setChecked(false);
                wch.setChecked(false);
                wancq.setChecked(true);
                wanch.setChecked(false);
                typeId = "9";
            }
        });
        wanch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zcq.setChecked(false);
                zch.setChecked(false);
                wcq.setChecked(false);
                wch.setChecked(false);
                wancq.setChecked(false);
                wanch.setChecked(true);
                typeId = "10";
            }
        });
    }

    /**
     * Created with the thread of the constructing activity, normally the main one, so
     * handleMessage may touch views and the dialog. Only what 0 is handled.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that failed to decrypt went to onFailure instead; a malformed one shows no
            // message, though the dialog is still cancelled below.
            String str = null;
            switch (msg.what) {
                case 0:
                    str = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        Log.e("", "jsonObject >>> " + jsonObject);
                        // Both branches toast the "msg" field, so success and failure look alike
                        // to the user. getString throws if "result" or "msg" is missing, which
                        // lands in the catch.
                        if (jsonObject.getString("result").equals("0")) {
                            String dataString = jsonObject.getString("msg");
                            ShowToast.showMsg(AddSugarActivity.this, dataString);
                        } else {
                            String home_msg = jsonObject.getString("msg");
                            ShowToast.showMsg(AddSugarActivity.this, home_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after parsing whether or not parsing succeeded, closing the dialog that
                    // the save click opened.
                    loadingWindow.cancel();
                    break;
            }
        }
    };

    /**
     * Builds the add-record request from grm's id, typeId and the text now in r_sz. It serialises
     * the request with gson, AES-encrypts it into the single "para" parameter and posts it to the
     * ThirdCheck URL. If encryption throws, the method exits before anything is posted.
     */
    private void Feedback() throws Exception {
        AjaxParams params = new AjaxParams();
        AddRecordRequestModel trm = new AddRecordRequestModel();
        trm.setAction(Constants.addRecord);
        trm.setUid(grm.getId());
        trm.setType_id(typeId);
        // The number is read from the display, so it is the wheel value divided by ten as
        // formatted by String.valueOf, e.g. "5.6". Before the wheel first reports a value, it is
        // whatever text the layout gave r_sz.
        trm.setNum(r_sz.getText().toString());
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
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // what 0 is the only case the handler processes.
                        Message msg = new Message();
                        msg.what = 0;
                        // A reply that cannot be decrypted goes to onFailure instead of the
                        // handler, so the user sees the network message rather than the server's.
                        try {
                            msg.obj = AES.decrypt(t);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(e, 0, e.toString());
                            return;
                        }

                        handle.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        System.out.println("失败" + strMsg);
                        // Reached both for transport errors and for undecryptable replies; in both
                        // cases it closes the dialog opened by the save click.
                        loadingWindow.cancel();
                        ShowToast.showMsg(AddSugarActivity.this, "网络异常，请检查您的网络");

                    }

                });
    }

    /**
     * Handles only the two title-bar views; the radio buttons have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_txt:
                if (Utils.isEmpty(typeId)) {
                    showToast("请选择血糖录入时间");
                } else {
                    try {
                        // Feedback runs before the dialog opens, so if it throws, no dialog
                        // appears and the exception is only printed.
                        Feedback();
                        loadingWindow.showDialog("提交中...");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows value/10 and colours it: below 4.4 uses value1, 4.4 to 7 inclusive uses value2, above
     * 7 uses value3. For example, 30 shows 3.0 in value1, 56 shows 5.6 in value2, 70 shows 7.0 in
     * value2 and 80 shows 8.0 in value3.
     */
    TuneWheel.OnValueChangeListener vl = new TuneWheel.OnValueChangeListener() {
        @Override
        public void onValueChange(float value) {
            if (value / 10 < 4.4) {
                r_sz.setTextColor(getResources().getColor(R.color.value1));
                r_sz.setText(String.valueOf(value / 10));
            } else if (value / 10 >= 4.4 && value / 10 <= 7) {
                r_sz.setTextColor(getResources().getColor(R.color.value2));
                r_sz.setText(String.valueOf(value / 10));
            } else {
                r_sz.setTextColor(getResources().getColor(R.color.value3));
                r_sz.setText(String.valueOf(value / 10));
            }
        }
    };

}
