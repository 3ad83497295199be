/*
 * Registers a new account by phone number and password, gated by an SMS code. Asking for a code
 * first checks the number with the server in checkPhone. If the number is free, getCode() makes a
 * five-digit code, keeps it in the code field, sends it through the SMS gateway and runs a
 * 60-second countdown on the button. On submit, the typed code is compared with the stored one
 * before register posts the credentials. If that succeeds, login signs in, caches the profile in
 * SharedPreferences and closes both this screen and LoginActivity.
 */
package com.example.activity;

import android.app.Activity;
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

import com.example.utils.CommonUtils;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.example.utils.SharedPreferencesUtil;
import com.example.view.LoadDialog;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    private TextView zhucereturn;// 返回
    private Button buttontext2;// 注册
    private EditText et_user_name;// 用户名
    private EditText et_user_password;// 用户密码
    private EditText et_code;// 验证码
    private Button btn_get_code;// 获取验证码

    /**
     * userName and userPassword are captured on submit and reused by both register and login. code
     * holds the last generated code and stays null until one is requested.
     */
    private String userName, userPassword, userCode, code;
    /**
     * Seconds left in the countdown; it is written by the timer thread and by the SMS request's
     * error callback.
     */
    private int t;

    /**
     * Built while the activity is constructed on the main thread, so messages sent from the timer
     * thread are handled there, where views may be touched: what 0 shows the remaining seconds and
     * what 1 restores the button.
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
            // Returning false lets Handler go on to its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce);
        init();
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone) {
        SecureRandom rd = new SecureRandom();
        // nextInt(89999) yields 0 to 89998, so the code runs from 10000 to 99998 and always has
        // five digits; for example 42 becomes 10042.
        int r = rd.nextInt(89999) + 10000;
        code = r + "";
        String message = "亲爱的用户,您的手机验证码是：" + code + "此验证码5分钟内有效！";
        // The code travels inside the SMS text, and the gateway's reply is only logged, so a
        // failed delivery is not shown to the user.
        String url = HttpUrl.SMS_URL + "HttpBatchSendSM?account=YOUR_ACCOUNT&pswd=YOUR_PASSWORD&mobile=" + phone
                + "&msg=" + message + "&needstatus=true&extno=001";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // Setting t to zero makes the next timer tick stop the countdown and re-enable the
                // button.
                t = 0;
                MyToast.showToastShort(RegisterActivity.this, "网络连接失败,请重试!");
            }

            @Override
            public void onResponse(String response) {
                Log.d("result", response);
            }
        });
    }

    /**
     * 执行注册操作
     */
    private void register() {
        final LoadDialog dialog = new LoadDialog(this, R.style.myDialog);
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_phone", userName);
        params.put("password", userPassword);
        OkHttpClientManager.postAsyn(HttpUrl.REGISTERAPI, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.d("result", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object != null) {
                        // Here result is read as a boolean. login runs only when it is true, and
                        // the "data" text is shown in either case.
                        if (object.optBoolean("result")) {
                            login();
                        }
                        Toast.makeText(RegisterActivity.this, object.optString("data"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * 注册成功后，执行登录操作
     */
    private void login() {
        final LoadDialog dialog = new LoadDialog(this, R.style.myDialog);
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_phone", userName);
        params.put("password", userPassword);
        OkHttpClientManager.postAsyn(HttpUrl.LOGIN, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.d("result", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object != null) {
                        // The login endpoint reports failure as the string "error" with its text
                        // in "msg".
                        if (object.optString("result").equals("error")) {
                            Toast.makeText(RegisterActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The returned user record is cached under the keys that other screens
                        // read, such as user_head and user_name.
                        int userId = object.optInt("user_id");
                        String userName = object.optString("username");
                        String mobilePhone = object.optString("mobile_phone");
                        String userHead = object.optString("stylist_img");

                        SharedPreferencesUtil.putString("user_head", userHead);
                        SharedPreferencesUtil.putString("user_name", userName);
                        SharedPreferencesUtil.putString("user_phone", mobilePhone);
                        SharedPreferencesUtil.putInteger("user_id", userId);
                        // The password is stored as the value CommonUtils.passwordHash returns for
                        // the phone and password, not as typed.
                        SharedPreferencesUtil.putString("user_password", CommonUtils.passwordHash(mobilePhone, userPassword));
                        // Closes the login screen through its static reference, so the user does
                        // not return to it.
                        LoginActivity.loginActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Because this is in finally, the screen closes after any parsed or unparsed
                    // response, including the early return on "error".
                    RegisterActivity.this.finish();
                }
            }
        }, params);
    }

    /**
     * 初始化
     */
    private void init() {
        zhucereturn = (TextView) findViewById(R.id.zhucereturn);
        zhucereturn.setOnClickListener(this);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        // Clicks on the text fields reach onClick but fall through to the default branch.
        et_user_name.setOnClickListener(this);
        buttontext2 = (Button) findViewById(R.id.buttontext2);
        buttontext2.setOnClickListener(this);
        et_user_password = (EditText) findViewById(R.id.et_user_password);
        et_user_password.setOnClickListener(this);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_get_code:
            // Only an empty number is rejected here; its length is checked on submit.
            if (et_user_name.getText().toString().trim().equals("")) {
                MyToast.showToastShort(this, "请输入手机号");
                return;
            }
            checkPhone(et_user_name.getText().toString());
            break;
        case R.id.zhucereturn:
            finish();
            break;
        case R.id.buttontext2:
            userName = et_user_name.getText().toString();
            userPassword = et_user_password.getText().toString();
            userCode = et_code.getText().toString();
            // An empty number or password returns without any message.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
                return;
            }
            // The number must be exactly 11 characters, for example 13800000000.
            if (userName.length() != 11) {
                Toast.makeText(this, "输入有误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (userCode.equals("")) {
                MyToast.showToastShort(this, "验证码不能为空");
                return;
            }
            // code is null until a code has been requested, so submitting before that always fails
            // here.
            if (!userCode.equals(code)) {
                MyToast.showToastShort(this, "验证码不正确");
                return;
            }
            register();
            break;
        default:
            break;
        }
    }

    /**
     * 检测手机号是否注册
     */
    public void checkPhone(String tel) {
        OkHttpClientManager.getAsyn(HttpUrl.TESTAPI + "?tel=" + tel, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                MyToast.showToastShort(RegisterActivity.this, "网络连接失败,请重试!");
            }

            @Override
            public void onResponse(String response) {
                Log.d("result", response);
                try {
                    // Drops the body's first character before parsing; an empty body makes
                    // substring throw, which the catch below absorbs.
                    response = response.substring(1, response.length());
                    JSONObject object = new JSONObject(response);
                    if (object.optString("result").equals("error")) {
                        MyToast.showToastShort(RegisterActivity.this, object.optString("msg"));
                    } else {
                        // Only a result other than "error" leads to sending a code.
                        getCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The no-argument overload sends the code for the typed number and starts the countdown that
     * blocks repeat requests.
     */
    private void getCode() {
        getCode(et_user_name.getText().toString());
        t = 60;
        // The button stays disabled until the handler receives message 1, so no second code can be
        // requested meanwhile.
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
        // The first tick comes after one second, then one every second. With t at 60 the button
        // shows 59s down to 0s, and the 61st tick cancels the timer and re-enables it.
        timer.schedule(task, 1000, 1000);
    }

}
