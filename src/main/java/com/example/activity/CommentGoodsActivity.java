/*
 * Lets the user write a review for one order line. It is either a first comment with up to four
 * photos or a follow-up to an earlier comment, chosen by order.getCom(): 1 sends an append, any
 * other value sends a new comment, and only 0 shows the photo strip. Photos come from the camera
 * or gallery through showChoiceDialog and onActivityResult. They are compressed and kept as
 * Bitmaps in list, which the photo adapter displays and uploadComment sends as Base64. On a
 * successful post the screen broadcasts OrdersActivity.ACTION_UPDATE with the order id and closes,
 * and onDestroy recycles every bitmap it holds.
 */
package com.example.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adapter.ChoicePhotoAdapter;
import com.example.main.MyApplication;
import com.example.model.Order;
import com.example.utils.Base64Utils;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.example.view.ChoicePictureDialog;
import com.example.view.HorizontalListView;
import com.example.view.LoadDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论商品的Activity
 */
public class CommentGoodsActivity extends Activity implements View.OnClickListener{
    private EditText et_commnet;
    private TextView tv_sure;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_goods_img;
    private TextView tv_style;
    private TextView tv_money;
    private TextView tv_goods_title;
    private HorizontalListView lv_comment;
    /**
     * Bitmaps waiting for upload, shared with ChoicePhotoAdapter. Entries are the compressed
     * copies and are recycled in onDestroy, so nothing may use them after that.
     */
    private List<Bitmap> list=new ArrayList<>();
    private Order order;
    private ChoicePhotoAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingjia);
        // Null when no "order" extra is passed, in which case init leaves the goods views
        // unfilled.
        order=(Order)getIntent().getSerializableExtra("order");
        init();
    }

    public void init(){
        et_commnet=(EditText)findViewById(R.id.et_commnet);
        tv_sure=(TextView)findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        iv_goods_img=(ImageView)findViewById(R.id.iv_goods_img);
        iv_goods_img.requestFocus();
        tv_style=(TextView)findViewById(R.id.tv_style);
        tv_money=(TextView)findViewById(R.id.tv_money);
        tv_goods_title=(TextView)findViewById(R.id.tv_goods_title);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("评价商品");
        lv_comment=(HorizontalListView)findViewById(R.id.lv_comment);
        ViewGroup.LayoutParams params= lv_comment.getLayoutParams();
        // The strip height is a third of MyApplication's width plus 30 pixels; for example, a
        // width of 1080 gives 390.
        params.height= MyApplication.getInstance().getWidth(CommentGoodsActivity.this)/3+30;
        lv_comment.setLayoutParams(params);
        adapter=new ChoicePhotoAdapter(this,list);
        lv_comment.setAdapter(adapter);
        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 opens the picker, and other cells do nothing here. Once the
                // adapter reports 5 items, a toast gives the four-photo limit instead.
                if(position==0){
                    if(adapter.getCount()==5){
                        MyToast.showToastShort(CommentGoodsActivity.this,"最多选择4张");
                    }else {
                        showChoiceDialog();
                    }
                }
            }
        });
        if(order!=null){
            ImageLoader.getInstance().displayImage(order.getImg(), iv_goods_img);
            tv_style.setText(order.getCaizhi() + "|" + order.getSize() + "");
            tv_money.setText("￥" + order.getPrice());
            tv_goods_title.setText(order.getGoodsName());
            // Only an order whose getCom() is 0 shows the photo strip. The append path never uses
            // the strip and sends no photos.
            if(order.getCom()==0){
                lv_comment.setVisibility(View.VISIBLE);
            }
        }
    }

    //选择图片dialog
    protected void showChoiceDialog() {
        new ChoicePictureDialog().ShowDialog(this, "",new String [] {"拍照","从相册选择"},
                new ChoicePictureDialog.OnBottomViewClickListener() {

                    @Override
                    public void confirm(String tag) {
                        if(tag.equals("拍照")){
                            // Request code 2 marks a camera shot and 1 a gallery pick;
                            // onActivityResult branches on these same codes.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 2);
                        }else if(tag.equals("从相册选择")){
                            Intent intent=new Intent();

                            // Below API 19 the generic content chooser, filtered to images, is
                            // used. From API 19 on, ACTION_PICK over the external image store is
                            // used.
                            if (Build.VERSION.SDK_INT < 19) {
                                intent = new Intent(Intent.ACTION_GET_CONTENT); //通过SD卡选择
                                intent.setType("image/*");
                            } else {
                                intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI); //只显示可选图片
                            }
                            startActivityForResult(intent, 1);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                String content = et_commnet.getText().toString().trim();
                if (content.equals("")) {
                    MyToast.showToastShort(this, "请输入内容");
                } else {
                    // A getCom() of 1 means a comment already exists, so the text is appended to
                    // it.
                    if (order.getCom() == 1) {
                          appendComment(content);
                    } else {
                        uploadComment(content);
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 上传评论
     *
     * @param content
     */
    private void uploadComment(String content) {
        // The loading dialog is dismissed on both the error path and the response path.
        final LoadDialog dialog = new LoadDialog(this, R.style.myDialog);
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("id_value", order.getGoodsId() + "");
        params.put("content", content);
        params.put("comment_type", "0");
        params.put("rec_id", order.getRecId() + "");
        params.put("user_id", MyApplication.getInstance().getUserID() + "");
        // Each photo is sent Base64-encoded under an indexed key; for example, two photos go as
        // stylist_img[0] and stylist_img[1].
        for(int i=0;i<list.size();i++){
            params.put("stylist_img["+i+"]", Base64Utils.bitmapToBase64(list.get(i)));
        }
        OkHttpClientManager.postAsyn(HttpUrl.COMMENTAPI,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        Log.d("result", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("result")) {
                                // Tells the orders screen to refresh this order, then closes. When
                                // "result" is false, the dialog closes but the screen stays open
                                // with no message.
                                Intent intent=new Intent(OrdersActivity.ACTION_UPDATE);
                                intent.putExtra("order_id",order.getOrderId());
                                sendBroadcast(intent);
                                MyToast.showToastShort(CommentGoodsActivity.this, jsonObject.optString("data"));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 追加评论
     *
     * @param content
     */
    public void appendComment(String content) {
        final LoadDialog dialog = new LoadDialog(this, R.style.myDialog);
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.getInstance().getUserID() + "");
        params.put("id_value", order.getGoodsId() + "");
        params.put("content", content);
        // The earlier comment's id is sent twice, as append_id and as comment_id. No photos are
        // sent on this path.
        params.put("append_id", order.getCommentID() + "");
        params.put("comment_type", "0");
        params.put("rec_id", order.getRecId() + "");
        params.put("comment_id", order.getCommentID() + "");
        OkHttpClientManager.postAsyn(HttpUrl.COMMENTAPI,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("result", response);
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("result")) {
                                MyToast.showToastShort(CommentGoodsActivity.this, jsonObject.optString("data"));
                                Intent intent=new Intent(OrdersActivity.ACTION_UPDATE);
                                intent.putExtra("order_id",order.getOrderId());
                                sendBroadcast(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    @Override
            protected void onActivityResult(int requestCode, int resultCode,Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                try {
                    if (resultCode == RESULT_OK) {
                        if(requestCode==1){
                            // Gallery result: the image is read from the returned Uri through the
                            // ContentResolver and decoded at full size before being compressed.
                            Uri mImageCaptureUri = data.getData();
                            Log.e("uri", mImageCaptureUri.toString());
                            // 根据Uri读取Bitmap图片
                            ContentResolver cr = this.getContentResolver();
                            InputStream in = cr.openInputStream(mImageCaptureUri);
                            Bitmap image = BitmapFactory.decodeStream(in);
                            in.close();
                            // 压缩后加入待上传的图片列表
                            list.add(MyApplication.getInstance().compressBitmap(image));
                            adapter.notifyDataSetChanged();
                        }else if(requestCode==2){
                            // Camera result: with no output Uri given to the capture intent, the
                            // bitmap comes from the "data" extra.
                            Bitmap bm = (Bitmap) data.getExtras().get("data");
                            list.add(MyApplication.getInstance().compressBitmap(bm));
                            adapter.notifyDataSetChanged();
                            // The uncompressed camera bitmap is also written as JPEG at quality 80
                            // to the relative path sdcard/head.jpg. This happens after the
                            // compressed copy has already been added and shown.
                            File myCaptureFile = new File(
                                    "sdcard/head.jpg");
                            BufferedOutputStream bos = new BufferedOutputStream(
                                    new FileOutputStream(myCaptureFile));
                            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            bos.flush();
                            bos.close();
                        }

                    }
                } catch (Exception e) {
                    // Any failure in reading, decoding or writing is only logged, and the list
                    // keeps whatever was added before it.
                    Log.e("Exception", e.getMessage(), e);
                }
            }

    @Override
    protected void onDestroy() {
        // Each held bitmap is recycled before super.onDestroy. The list itself is not cleared, so
        // the adapter must not draw these bitmaps after this point.
        for(int i=0;i<list.size();i++){
            list.get(i).recycle();
        }
        super.onDestroy();
    }
}
