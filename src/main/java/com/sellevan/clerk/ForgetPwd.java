/*
 * Resets a forgotten password with an SMS code, using two requests. The code button validates the
 * phone number and posts an encrypted send-verify request. When the server answers result "0", the
 * Handler starts myThread, which counts the shared SUser.yzm_time down once a second and posts
 * each tick back, so the button shows the remaining seconds and re-enables at zero. The reset
 * button checks every field and that both passwords match, then posts an encrypted reset request
 * whose reply is toasted. Leaving by the title button or the back key sets SUser.finished so a
 * running countdown stops.
 */
package com.sellevan.clerk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellevan.aes.AES;
import com.sellevan.http.AjaxCallBack;
import com.sellevan.http.AjaxParams;
import com.sellevan.model.Constants;
import com.sellevan.model.SUser;
import com.sellevan.model.request.ResetPwdRequestModel;
import com.sellevan.model.request.SendVerifyRequestModel;
import com.pririza.util.ShowToast;
import com.pririza.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwd extends BaseActivity implements View.OnClickListener {

    private EditText editphone;
    private EditText editcheck;
    private EditText editpwd;
    private EditText editokpwd;
    private Button check_btn;
    private Button reg_btn;
    private Button back_btn;
    private Button title_left_btn;
    private TextView title_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        // These values are static in SUser and shared, so each new screen clears the stop flag and
        // restarts the countdown at 60 seconds. yzm_time_reg is reset here but not read in this
        // class.
        SUser.finished = false;
        SUser.yzm_time = 60;
        SUser.yzm_time_reg = 60;
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_left_btn.setBackgroundResource(R.drawable.back_btn);
        title_textview = (TextView) findViewById(R.id.title_textview);
        title_textview.setText("忘记密码");

        editphone = (EditText) findViewById(R.id.et_phone);
        editcheck = (EditText) findViewById(R.id.et_check);
        editpwd = (EditText) findViewById(R.id.et_password);
        editokpwd = (EditText) findViewById(R.id.yes_password);

        check_btn = (Button) findViewById(R.id.check_btn);
        check_btn.setOnClickListener(this);
        reg_btn = (Button) findViewById(R.id.btn_reg);
        reg_btn.setOnClickListener(this);

        // Looked up by the same id as title_left_btn, so both fields hold one button, and its
        // click reaches the title_left_btn case in onClick.
        back_btn = (Button) findViewById(R.id.title_left_btn);
        back_btn.setOnClickListener(this);
    }

    /**
     * Created on the activity's constructing thread, normally the main one, so countdown ticks
     * from myThread are applied to the button there. what 0 is the code reply, 1 is the reset
     * reply and 2 is a countdown tick.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = null;
            // Runs for every message, including each countdown tick and the reset reply, although
            // the reset path never opens the dialog.
            loadingWindow.cancel();
            switch (msg.what) {
                case 0:
                    try {
                        str = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(str);
                        String home_result = jsonObject.getString("result");
                        String home_msg = jsonObject.getString("msg");
                        if (home_result.equals("0")) {
                            // The countdown starts only when the code request returns result "0",
                            // and the button takes no second tap before its first tick.
                            check_btn.setClickable(false);
                            new myThread().start();
                        }
                        ShowToast.showMsg(ForgetPwd.this, home_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        str = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(str);
                        String home_result = jsonObject.getString("result");
                        String home_msg = jsonObject.getString("msg");
                        ShowToast.showMsg(ForgetPwd.this, home_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: // 倒数计时
                    // Treats yzm_time seconds as milliseconds, formats them with "ss" and parses
                    // the result back: 45 becomes 45000 ms, then "45", then 45. The tick that
                    // brings the counter to 0 gives "00", which resets it to 60 and restores the
                    // button text and clickability.
                    CharSequence cs = DateFormat.format("ss", SUser.yzm_time
                            * 1000);
                    String stime = cs + "";
                    int itime = Integer.valueOf(stime);
                    System.out.println("现在的时间" + itime);
                    if (itime == 0) {
                        SUser.yzm_time = 60;
                        check_btn.setText("发送验证码");
                        check_btn.setClickable(true);
                    } else {
                        check_btn.setClickable(false);
                        SUser.yzm_time = itime;
                        check_btn.setText("（" + itime + "）");
                    }
                    break;
            }
        }
    };

    // 倒计时
    public class myThread extends Thread {

        /**
         * Loops while time remains and no stop is requested: sleep one second, decrement, post a
         * what-2 tick. A stop set during a sleep is seen only after that iteration's decrement and
         * tick. An interruption skips that decrement, is printed, and the loop goes on.
         */
        @Override
        public void run() {
            super.run();
            while (SUser.yzm_time > 0 && !SUser.finished) {

                try {
                    Thread.sleep(1000);
                    SUser.yzm_time--;
                    Message msg = new Message();
                    msg.what = 2;
                    handle.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_btn:// 获取验证码
                // Checks run in order: empty phone first, then its format via Utils.isMobile. Only
                // a valid number opens the dialog and sends the request.
                if (Utils.isEmpty(editphone.getText().toString())) {
                    showToast("请输入手机号");
                } else {
                    if (!Utils.isMobile(editphone.getText().toString())) {
                        showToast("手机号格式不正确");
                    } else {
                        // Opened before the request so that the handler or onFailure can close it
                        // when the reply or error arrives.
                        loadingWindow.showDialog("发送中...");
                        try {
                            Yzm(editphone.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.title_left_btn:
                // Stops any countdown thread at its next loop check before leaving.
                SUser.finished = true;
                finish();
                break;
            case R.id.btn_reg:// 重置登录密码
                // Checks run in order: phone present, phone format, code, password, confirmation,
                // and then that password and confirmation are equal. The first failing check shows
                // its toast and nothing is sent.
                if (Utils.isEmpty(editphone.getText().toString())) {
                    showToast("请输入手机号");
                } else {
                    if (!Utils.isMobile(editphone.getText().toString())) {
                        showToast("手机号格式不正确");
                    } else {
                        if (Utils.isEmpty(editcheck.getText().toString())) {
                            showToast("请输入验证码");
                        } else {
                            if (Utils.isEmpty(editpwd.getText().toString())) {
                                showToast("请输入密码");
                            } else {
                                if (Utils.isEmpty(editokpwd.getText().toString())) {
                                    showToast("请输入确认密码");
                                } else {
                                    if (!editpwd.getText()
                                            .toString()
                                            .equals(editokpwd.getText()
                                                    .toString())) {
                                        showToast("请确认两次密码一致");
                                    } else {
                                        try {
                                            // No loading dialog is opened for this request; the
                                            // reply is only toasted through the handler.
                                            Forget(editphone.getText()
                                                            .toString(),
                                                    editpwd.getText().toString(),
                                                    editcheck.getText()
                                                            .toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Builds a send-verify request for the phone with type "1", AES-encrypts its gson JSON into
     * "para" and posts it to the DoctorIndex URL. The decrypted reply reaches the handler as what
     * 0.
     */
    private void Yzm(String phone) throws Exception {
        AjaxParams params = new AjaxParams();
        SendVerifyRequestModel trm = new SendVerifyRequestModel();
        trm.setAction(Constants.sendVerify);
        trm.setPhone(phone);
        trm.setType("1");
        params.put("para", AES.encrypt(gson.toJson(trm)));
        wh.post(Constants.getUrl("DoctorIndex"), params,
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
                        Message msg = new Message();
                        msg.what = 0;
                        // A reply that cannot be decrypted goes to onFailure instead, so the user
                        // sees the network message and the countdown does not start.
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
                        System.out.println(strMsg);
                        ShowToast.showMsg(ForgetPwd.this, "网络异常，请检查您的网络");
                        loadingWindow.cancel();
                    }

                });
    }

    /**
     * Follows the same request path as Yzm but uses a reset-password model carrying the phone, new
     * password and code. The reply arrives as what 1, and the handler shows the server's msg for
     * it without branching on result.
     */
    private void Forget(String phone, String pwd, String code) throws Exception {
        AjaxParams params = new AjaxParams();
        ResetPwdRequestModel trm = new ResetPwdRequestModel();
        trm.setAction(Constants.resetPwd);
        trm.setPhone(phone);
        trm.setPassword(pwd);
        trm.setCode(code);
        params.put("para", AES.encrypt(gson.toJson(trm)));
        wh.post(Constants.getUrl("DoctorIndex"), params,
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
                        Message msg = new Message();
                        msg.what = 1;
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
                        System.out.println(strMsg);
                        ShowToast.showMsg(ForgetPwd.this, "网络异常，请检查您的网络");
                        loadingWindow.cancel();
                    }

                });

    }

    /**
     * A first back press (repeat count 0) stops the countdown and finishes the screen. Held
     * repeats and other keys do nothing here, and false is returned for all keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            SUser.finished = true;
            finish();
        }
        return false;
    }
}
