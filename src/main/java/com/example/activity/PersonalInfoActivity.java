/*
 * Shows the signed-in user's profile (avatar and name) and offers rows for editing the nickname,
 * changing the password and logging out. On create it first paints the avatar cached in
 * SharedPreferences, then fetches the profile from the server and caches the returned name and
 * image URL under the same keys. Tapping the avatar row opens a camera-or-gallery chooser. The
 * picked image comes back through onActivityResult, is shown in both avatar views and is uploaded
 * Base64-encoded by updateHead. The static infoActivity field exposes the live instance to other
 * code.
 */
package com.example.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.example.utils.Base64Utils;
import com.example.utils.CommonUtils;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.example.utils.SharedPreferencesUtil;
import com.example.view.ChoicePictureDialog;
import com.example.view.LoadDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 *
 */
public class PersonalInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a camera shot.
     */
    private final static int CHOICE_BY_LOCAL = 1;
    private final static int CHOICE_BY_CAMERA = 2;
    
    /**
     * Set in onCreate and cleared in onDestroy, so it holds the current instance while one is
     * alive.
     */
    public static PersonalInfoActivity infoActivity;

    private RelativeLayout head;// 头像
    private RelativeLayout nickname;// 昵称
    private Button landing;
    private TextView fanhui;// 返回
    private RelativeLayout xiugaima;// 修改密码
    private TextView textnicheng;// 保存用户的名字
    /**
     * iv_head and iv_head_top are always given the same image, whether cached, fetched or newly
     * picked.
     */
    private ImageView iv_head;
    private ImageView iv_head_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinxi);
        infoActivity = this;
        init();
        // init must run first because the response callback writes into the views that init looks
        // up.
        getInfo();
    }

    private void getInfo() {
        OkHttpClientManager.getAsyn(HttpUrl.PERSONALDATAAPI + "?user_id=" + MyApplication.getInstance().getUserID(),
                new OkHttpClientManager.ResultCallback<String>() {

                    // A network failure is ignored, so the views keep the cached avatar and
                    // whatever text was set earlier.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("result", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The server signals failure with result "error" plus a message; any
                            // other value is treated as success.
                            if (object.optString("result").equals("error")) {
                                MyToast.showToastShort(PersonalInfoActivity.this, object.optString("message"));
                            } else {
                                String userName = object.optString("user_name");
                                String userImg = object.optString("stylist_img");

                                // Caching under the keys that init reads lets the next visit show
                                // this avatar before its request returns.
                                SharedPreferencesUtil.putString("user_head", userImg);
                                SharedPreferencesUtil.putString("user_name", userName);
                                ImageLoader.getInstance().displayImage(userImg, iv_head);
                                ImageLoader.getInstance().displayImage(userImg, iv_head_top);
                                // An empty user_name leaves the current text, which may be the
                                // phone number or the nickname set earlier.
                                if (!TextUtils.isEmpty(userName)) {
                                    textnicheng.setText(userName);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 初始化
    private void init() {
        iv_head_top = (ImageView) findViewById(R.id.iv_head_top);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        // Shows the avatar cached by an earlier visit right away, with the application's head
        // display options, before getInfo refreshes it.
        ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getString("user_head", ""), iv_head_top,
                MyApplication.getInstance().headOptions());
        ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getString("user_head", ""), iv_head,
                MyApplication.getInstance().headOptions());
        head = (RelativeLayout) findViewById(R.id.touxiang);
        nickname = (RelativeLayout) findViewById(R.id.nicheng);
        landing = (Button) findViewById(R.id.button1);
        fanhui = (TextView) findViewById(R.id.fanhui);
        xiugaima = (RelativeLayout) findViewById(R.id.xiugaima);
        textnicheng = (TextView) findViewById(R.id.textnicheng);

        // The phone number is only a first placeholder: onResume runs after onCreate and replaces
        // it with the nickname, and getInfo's response may later replace it with user_name.
        textnicheng.setText(MyApplication.getInstance().getUserPhone());
        xiugaima.setOnClickListener(this);
        nickname.setOnClickListener(this);
        landing.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        // The avatar row gets its own listener instead of going through the shared onClick switch.
        head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ChoicePictureDialog().ShowDialog(PersonalInfoActivity.this, "", new String[] { "拍照", "从相册选择" },
                        new ChoicePictureDialog.OnBottomViewClickListener() {

                            @Override
                            public void confirm(String result) {
                                // The chooser hands back the tapped label, so the branches compare
                                // against the same strings passed in the array.
                                if (result.equals("拍照")) {
                                    if (!CommonUtils.isExitsSdcard()) {
                                        MyToast.showToastShort(PersonalInfoActivity.this, "SD卡不存在，不能拍照");
                                    } else {
                                        // No EXTRA_OUTPUT is set, so the camera app returns a
                                        // small bitmap in the result's "data" extra, which
                                        // onActivityResult reads.
                                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                                                CHOICE_BY_CAMERA);
                                    }
                                } else if (result.equals("从相册选择")) {
                                    Intent intent = new Intent();
                                    // Below API 19 a generic GET_CONTENT request filtered to image
                                    // types is used; from 19 on the user picks straight from the
                                    // MediaStore external images collection.
                                    if (Build.VERSION.SDK_INT < 19) {
                                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType("image/*");
                                    } else {
                                        intent = new Intent(Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    }
                                    startActivityForResult(intent, CHOICE_BY_LOCAL);
                                }
                            }

                            @Override
                            public void cancel() {
                            }
                        });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles only the rows registered with this listener in init; the avatar row has its own
        // listener.
        switch (v.getId()) {
        case R.id.fanhui:
            finish();
            break;
        case R.id.nicheng:
            startActivity(new Intent(this, NickActivity.class));
            break;
        case R.id.xiugaima:
            startActivity(new Intent(this, UpdatePasswordActivity.class));
            break;
        case R.id.button1:
            // Logging out asks for confirmation first; the neutral button's empty handler just
            // lets the dialog close.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提示").setMessage("是否确认退出?").setNeutralButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setNegativeButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 退出登录
                    MyApplication.getInstance().logOut();
                    // After logOut this screen is closed as well.
                    finish();
                }
            }).create().show();
            break;

        default:
            break;
        }
    }

    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return, for example from NickActivity, so a
        // nickname changed there shows here.
        textnicheng.setText(MyApplication.getInstance().getUserNick());
    };

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points at this instance, so a newer instance that
        // has already replaced it keeps its entry.
        if (infoActivity == this) {
            infoActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled picker or camera returns a code other than RESULT_OK and is ignored.
            if (resultCode == RESULT_OK) {
                if (requestCode == CHOICE_BY_LOCAL) {
                    // The returned content URI is opened through the ContentResolver, which serves
                    // results from both gallery intent kinds.
                    Uri uri = data.getData();
                    Log.e("uri", uri.toString());
                    ContentResolver cr = this.getContentResolver();
                    InputStream in = cr.openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Both views get compressed copies, while updateHead receives the full bitmap
                    // and compresses it again before encoding.
                    iv_head.setImageBitmap(MyApplication.getInstance().compressBitmap(bitmap));
                    iv_head_top.setImageBitmap(MyApplication.getInstance().compressBitmap(bitmap));
                    updateHead(bitmap);
                } else if (requestCode == CHOICE_BY_CAMERA) {
                    Bundle extras = data.getExtras();
                    Bitmap bitmap = (Bitmap) extras.get("data");// 获得拍摄的照片
                    updateHead(bitmap);
                    iv_head.setImageBitmap(MyApplication.getInstance().compressBitmap(bitmap));
                    iv_head_top.setImageBitmap(MyApplication.getInstance().compressBitmap(bitmap));
                    // Besides uploading, the shot is written to this path as a JPEG at quality 80.
                    File myCaptureFile = new File("sdcard/head.jpg");
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                    // 压缩图片
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();
                }
            }
        } catch (Exception e) {
            // Any failure in either branch, I/O included, is only logged, and the user is not
            // told.
            Log.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * 更新头像
     * 
     * @param bitmap
     */
    private void updateHead(final Bitmap bitmap) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        final LoadDialog dialog = new LoadDialog(this, R.style.myDialog);
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", MyApplication.getInstance().getUserID()+"");
        // The image is sent as a Base64 form field, after being shrunk by
        // MyApplication.compressBitmap.
        params.put("stylist_img", Base64Utils.bitmapToBase64(MyApplication.getInstance().compressBitmap(bitmap)));
        OkHttpClientManager.postAsyn(HttpUrl.PERSONALAPI, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // recycle frees the bitmap's pixels once the upload has been answered; after this
                // the bitmap can no longer be drawn or compressed.
                bitmap.recycle();
                try {
                    JSONObject object = new JSONObject(response);
                    // The server's reply text in "data" is shown as it is, whether the update
                    // worked or not.
                    MyToast.showToastShort(PersonalInfoActivity.this, object.optString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("result", response);
            }
        }, params);
    }

}
