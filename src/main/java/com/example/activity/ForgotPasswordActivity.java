/*
 * Lets a user reset a forgotten password by phone number. Pressing the code button makes a
 * five-digit code on the device, sends it by SMS through an HTTP gateway and starts a 60-second
 * countdown on the button. Pressing reset checks the typed code against that stored code, then
 * posts the new password. A Timer thread lowers the shared counter t once a second and posts
 * messages to handler, which alone changes the button text and enabled state on the main thread.
 * The field code is null until getCode runs, so a reset tried before asking for a code is always
 * rejected as an incorrect code.
 */
package com.example.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends Activity implements
        View.OnClickListener {

    private TextView chongzhireturn;
    private Button btn_get_code;
    private Button btn_reset;
    private EditText et_user_name;
    private EditText et_user_password;
    private EditText et_code;
    private String userName;
    private String userPassword;
    private String userCode;
    /**
     * Last code made by getCode. It stays null until the first request, and each new request
     * replaces it, so only the latest code is accepted.
     */
    private String code;
    /**
     * 倒计时剩余秒数
     */
    private int t;
    /**
     * Built during construction on the main thread, so it takes that thread's looper and lets the
     * timer thread update the button. What 0 shows the remaining seconds; what 1 restores the
     * label and re-enables the button.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                btn_get_code.setText(t + "s");
            } else if (msg.what == 1) {
                btn_get_code.setText("获取验证码");
                btn_get_code.setEnabled(true);
            }
            // Returning false also passes the message to Handler.handleMessage, which does nothing
            // in a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chongzhi);
        init();
    }

    private void init() {

        chongzhireturn = (TextView) findViewById(R.id.chongzhireturn);
        chongzhireturn.setOnClickListener(this);
        btn_reset = (Button) findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(this);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_password = (EditText) findViewById(R.id.et_user_password);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.chongzhireturn:
                finish();
                break;
            case R.id.btn_get_code:
                // Only emptiness is checked here; the 11-character rule is applied at reset time,
                // not before the code is sent.
                if (et_user_name.getText().toString().trim().equals("")) {
                    MyToast.showToastShort(this, "请输入手机号");
                } else {
                    // 发送验证码，并开启倒计时
                    getCode(et_user_name.getText().toString());
                    // t is set after getCode starts its asynchronous request. getCode's error
                    // callback zeroes it, so the next tick ends the countdown early.
                    t = 60;

                    // Disabling the button stops a second timer and a second code from starting
                    // during the countdown.
                    btn_get_code.setEnabled(false);
                    final Timer timer = new Timer();

                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            if (t > 0) {
                                t--;

                                handler.sendEmptyMessage(0);
                            } else {

                                timer.cancel();
                                handler.sendEmptyMessage(1);
                            }
                        }
                    };
                    // The first tick comes after one second, then one each second. t goes from 60
                    // to 0 over 60 ticks, showing 59s down to 0s, and the 61st tick finds t at 0,
                    // cancels the timer and re-enables the button.
                    timer.schedule(task, 1000, 1000);
                }
                break;
            case R.id.btn_reset:
                userName = et_user_name.getText().toString();
                userPassword = et_user_password.getText().toString();
                userCode = et_code.getText().toString();
                // If the phone or the password is empty, the press does nothing and shows no
                // message.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword)) {

                    // The phone must be exactly 11 characters long; for example, a 10-character
                    // entry gets the 输入有误 toast.
                    if (userName.length() != 11) {
                        // 手机号位数不对
                        Toast.makeText(ForgotPasswordActivity.this, "输入有误", Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        if (userCode.equals("")) {
                            // 验证码不能为空
                            MyToast.showToastShort(ForgotPasswordActivity.this, "验证码不能为空");
                        } else {
                            // Compared with the code made on this device. If no code was
                            // requested, code is null and equals returns false, so the
                            // incorrect-code toast shows.
                            if (!userCode.equals(code)) {
                                // 验证码错误
                                MyToast.showToastShort(ForgotPasswordActivity.this, "验证码不正确");
                            } else {
                                // 验证码正确
                                updatePwd();
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends only the phone and the new password as form fields, since the code was already matched
     * above.
     */
    private void updatePwd() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_phone", userName);
        params.put("password", userPassword);
        OkHttpClientManager.postAsyn(HttpUrl.MODIFYPWDAPI, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                MyToast.showToastShort(ForgotPasswordActivity.this, "网络连接失败,请重试!");
            }

            @Override
            public void onResponse(String response) {
                Log.d("result", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // On result ok, the server's msg is shown and the screen closes. Any other
                    // result shows the data field instead, and a body that is not JSON shows a
                    // generic failure toast.
                    if (obj.optString("result").equals("ok")) {
                        MyToast.showToastShort(ForgotPasswordActivity.this, obj.optString("msg"));
                        finish();
                    } else {
                        MyToast.showToastShort(ForgotPasswordActivity.this, obj.optString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.showToastShort(ForgotPasswordActivity.this, "密码修改失败");
                }
            }
        }, params);

    }

    /**
     * nextInt(89999) yields 0 to 89998, so the code ranges from 10000 to 99998 and always has five
     * digits. It is stored in code before the request goes out, so reset can match it even if no
     * SMS reply ever arrives.
     */
    private void getCode(String phone) {

        Random rand = new SecureRandom();
        int randNum = rand.nextInt(89999) + 10000;
        code = randNum + "";
        String msg = "亲爱的用户,您的手机验证码是：" + code + "此验证码5分钟内有效！";
        String url = HttpUrl.SMS_URL + "HttpBatchSendSM?account=ACCOUNT_PLACEHOLDER&pswd=PASSWORD_PLACEHOLDER&mobile=" + Uri.encode(phone) + "&" + "msg=" + msg
                + "&needstatus=true&extno=001";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // Zeroing t makes the next timer tick stop the countdown and re-enable the button,
                // so the user can retry within a second.
                t = 0;
                MyToast.showToastShort(ForgotPasswordActivity.this, "网络连接失败,请重试!");
            }

            @Override
            public void onResponse(String response) {
                // The gateway reply is only logged; it changes neither t nor code.
                Log.d("result", response);
            }

        });
    }

}
