/*
 * Lists the comments for one item and lets the signed-in user post a new comment or an @-reply to
 * one of them. The item id and comment_type arrive as intent extras. getData, addComment and
 * replyComment all post to the same COMMENTAPI endpoint and differ only in the parameters they
 * send. A reply begins when the adapter's reply callback fills the input with "@name " and records
 * currentComment. On send, checkType picks reply or add from that state and then clears both.
 * Posting does not reload the list.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.CommentAdapter;
import com.example.main.MyApplication;
import com.example.model.Comment;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的Activity
 */
public class CommentActivity extends Activity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_reply;
    private EditText et_comment;
    private List<Comment> list;
    private ListView lv_comment;
    private CommentAdapter adapter;
    /**
     * id is -1 when the intent carries no "id". userId is read once from MyApplication in onCreate
     * and reused for every post.
     */
    private int id, userId;/* 评论的id */
    /**
     * Sent as comment_type with every request. onCreate overwrites it from the "comment_type"
     * extra, again defaulting to 1.
     */
    private int type = 1;
    /**
     * Used only by hideKeyboard, and fetched once in onCreate.
     */
    private InputMethodManager manager;
    /**
     * Target of a pending reply. The adapter's reply callback sets it and checkType clears it.
     */
    private Comment currentComment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        id = getIntent().getIntExtra("id", -1);
        userId = MyApplication.getInstance().getUserID();
        type = getIntent().getIntExtra("comment_type", 1);
        // init must run before getData so that adapter and lv_comment exist when the asynchronous
        // response arrives.
        init();
        getData();
        // Any touch on the list hides the keyboard. Returning false leaves scrolling and item
        // clicks to the ListView.
        lv_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Only id_value and comment_type are sent, with no user_id or content; that is what sets a
        // load request apart from add and reply on the shared endpoint.
        params.put("id_value", "" + id);
        params.put("comment_type", "" + type);
        Log.d("id_value", "" + id);
        // onError is empty, so a failed load leaves the list blank with no message.
        OkHttpClientManager.postAsyn(HttpUrl.COMMENTAPI,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String result) {
                        Log.d("result", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A fresh list is built for each response and handed to the adapter.
                            // When "result" is false, nothing is shown. Any exception while
                            // parsing is printed, and the adapter keeps whatever it held before.
                            list=new ArrayList<>();
                            if (jsonObject.optBoolean("result")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsObject = jsonArray.optJSONObject(i);
                                    Comment comment = new Comment();
                                    comment.setAppendComment(jsObject.optString("append_comment"));
                                    comment.setCaizhi(jsObject.optString("goods_caizhi"));
                                    comment.setCommentContent(jsObject.optString("content"));
                                    comment.setCommentTime(jsObject.optString("add_time"));
                                    comment.setHeadUrl(jsObject.optString("stylist_img"));
                                    comment.setId(jsObject.optInt("comment_id"));
                                    comment.setName(jsObject.optString("user_name"));
                                    comment.setSize(jsObject.optString("goods_size"));
                                    comment.setStyle(jsObject.optString("goods_style"));
                                    comment.setuName(jsObject.optString("uname"));
                                    comment.setUserId(jsObject.optString("uid"));
                                    // image_path is optional. If it is missing or empty,
                                    // setCommentImgs is never called for that comment.
                                    JSONArray imgsArray=jsObject.optJSONArray("image_path");
                                    if(imgsArray!=null&&imgsArray.length()>0){
                                        String [] imgs=new String[imgsArray.length()];
                                        for(int j=0;j<imgsArray.length();j++){
                                            imgs[j]=imgsArray.optString(j);
                                            Log.d("imgs", "j==>"+imgs[j]);
                                        }
                                        comment.setCommentImgs(imgs);
                                    }
                                    list.add(comment);
                                }
                                adapter.setData(list);
                                lv_comment.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    private void init() {
        iv_left = (ImageView) findViewById(R.id.iv_back);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评论");
        tv_reply = (TextView) findViewById(R.id.tv_send);
        tv_reply.setOnClickListener(this);
        et_comment = (EditText) findViewById(R.id.et_comment);
        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input scrolls to the last row. For an empty list the target position
                // is -1.
                lv_comment.smoothScrollToPosition(lv_comment.getCount() - 1);
            }
        });
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        // Moves the initial focus to view1, away from the input.
        findViewById(R.id.view1).requestFocus();
        adapter = new CommentAdapter(this);
        adapter.setOnReplyClickLinstener(new CommentAdapter.OnReplyClickLinstener() {
            @Override
            public void onReplyClick(int postion, Comment comment) {
                lv_comment.smoothScrollToPosition(postion);
                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown, so a second reply tap while the keyboard is up closes it.
                InputMethodManager inputMethodManager = (InputMethodManager) et_comment.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // A non-empty draft is kept. The tap only scrolls and toggles the keyboard, and
                // currentComment keeps its earlier value.
                if(et_comment.getText().toString().length()>0){
                    return;
                }
                currentComment=comment;
                // For uName "abc" the input becomes "@abc " with the cursor placed after the
                // space, ready for the reply text.
                et_comment.setText("@" + comment.getuName() + " ");
                et_comment.setSelection(et_comment.getText().toString()
                        .length());
                et_comment.requestFocus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                hideKeyboard();
                // Only the exact empty string is rejected, so whitespace-only text is still sent.
                // The check also guarantees checkType sees at least one character for its
                // substring.
                if (!et_comment.getText().toString().equals(""))
                    checkType();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    private void checkType() {
        String comment = et_comment.getText().toString();
        // Both conditions are needed. Text that starts with a hand-typed "@" but has no
        // currentComment goes out as a plain comment, and so does a reply whose "@" was deleted.
        if (comment.substring(0, 1).equals("@") && currentComment != null) {
            replyComment(comment, currentComment);
        } else {
            addComment(comment);
        }
        // Cleared right after the request is queued, not after the server answers, so a failed
        // send loses the text. The reply target goes with it.
        et_comment.setText("");
        currentComment = null;

    }

    /**
     * 添加评论
     */
    public void addComment(String commentStr) {
        // Posts user_id, id_value, content and comment_type. The server's "data" text is toasted
        // only when "result" is true; a false result or onError shows nothing.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", "" + userId);
        params.put("id_value", "" + id);
        params.put("content", commentStr);
        params.put("comment_type", "" + type);
        OkHttpClientManager.postAsyn(HttpUrl.COMMENTAPI,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d("result", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("result")) {
                                MyToast.showToastShort(CommentActivity.this,jsonObject.optString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 回复评论
     */
    public void replyComment(String commentStr, Comment currentComment) {
        // Adds the answered comment's uName as user_name and its uid as atuser_id to the
        // parameters used by addComment. Unlike addComment, the response's "data" is toasted
        // whatever "result" holds.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", "" + userId);
        params.put("id_value", "" + id);
        params.put("content", commentStr);
        params.put("user_name", "" + currentComment.getuName());
        params.put("comment_type", type + "");
        params.put("atuser_id",currentComment.getUserId());
        OkHttpClientManager.postAsyn(HttpUrl.COMMENTAPI,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d("result", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            MyToast.showToastShort(CommentActivity.this,jsonObject.optString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        Window window = getWindow();
        // Skips the call when the window is already set to start hidden.
        if (window.getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View view = getCurrentFocus();
            if (view != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
