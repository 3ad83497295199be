/*
 * Shows the logged-in user's saved jewellery items in a grid and lets the user open them or
 * un-save them. onCreate reads the user id, init wires the views and the adapter, and then getData
 * fetches the list. The grid gets its adapter only once that reply is parsed. Tapping an item
 * opens GoodsDetailsActivity with its goods id. Tapping its heart calls the collection endpoint
 * and, on an ok reply, drops that row from the adapter's list. No request is made when the user id
 * is -1.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adapter.GoodsCollectionAdapter;
import com.example.main.MyApplication;
import com.example.model.GoodsCollection;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 珠宝收藏
 */
public class GoodsCollectionActivity extends Activity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back;
    private GridView gv_goods_collection;
    private GoodsCollectionAdapter adapter;
    /**
     * Read once in onCreate; a value of -1 makes getData and selectCollection skip their requests.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goods_collection);
        userId = MyApplication.getInstance().getUserID();
        init();
        getData();
    }

    private void getData() {

        // With userId -1 nothing is fetched and the grid is never given an adapter, so it stays
        // empty.
        if (userId != -1) {
            String url = HttpUrl.COLLECTIONYEAPI + "?user_id=" + userId;
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    MyToast.showToastShort(GoodsCollectionActivity.this, "网络连接失败,请重试!");
                }

                @Override
                public void onResponse(String response) {
                    Log.d("result", response);
                    try {

                        List<GoodsCollection> goods = new ArrayList<GoodsCollection>();
                        JSONObject obj;
                        // A reply shorter than two characters throws here and ends in the catch
                        // below, which leaves the grid unchanged.
                        String firstStr = response.substring(0, 2);
                        Log.d("result_first", firstStr);
                        // 以BOM开头的单个对象
                        if (firstStr.equals("\ufeff{")) {
                            // A single object either carries an error result, shown as a toast
                            // with an empty list, or is itself the only saved item.
                            obj = new JSONObject(response);
                            if (obj.optString("result").equals("error")) {
                                MyToast.showToastShort(GoodsCollectionActivity.this, obj.optString("msg"));
                            } else {
                                GoodsCollection goodsCollection = new GoodsCollection();
                                goodsCollection.setGoodsID(obj.optInt("goods_id"));
                                goodsCollection.setGoodsImg(obj.optString("goods_thumb"));
                                goodsCollection.setGoodsName(obj.optString("goods_name"));
                                goods.add(goodsCollection);
                            }
                        } else {

                            // Any reply not starting with the BOM and a brace is parsed as an
                            // array, giving one GoodsCollection per element in server order.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                obj = array.optJSONObject(i);

                                GoodsCollection goodsCollection = new GoodsCollection();
                                goodsCollection.setGoodsID(obj.optInt("goods_id"));
                                goodsCollection.setGoodsImg(obj.optString("goods_thumb"));
                                goodsCollection.setGoodsName(obj.optString("goods_name"));
                                goods.add(goodsCollection);
                            }

                        }
                        // The adapter is attached after every parse that does not throw, including
                        // the empty list left by an error reply.
                        adapter.setGoods(goods);
                        gv_goods_collection.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void init() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("珠宝收藏");
        gv_goods_collection = (GridView) findViewById(R.id.gv_goods_collection);
        gv_goods_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入珠宝详情
                Intent intent = new Intent(GoodsCollectionActivity.this, GoodsDetailsActivity.class);
                // The position indexes the adapter's current list, which selectCollection shrinks,
                // so the id read here matches the row shown.
                intent.putExtra("id", adapter.getItem(position).getGoodsID());
                startActivity(intent);
            }
        });

        // Created here, before any reply arrives, because getData's callback fills it and the item
        // click reads from it.
        adapter = new GoodsCollectionAdapter(this);
        adapter.setOnHeartClickLinstener(new GoodsCollectionAdapter.OnHeartClickLinstener() {

            @Override
            public void onHeartClick(int position, GoodsCollection bean) {
                selectCollection(position, bean.getGoodsID());
            }
        });
    }

    /**
     * position is final because the callback removes that index once the server answers ok.
     */
    private void selectCollection(final int position, int goodsID) {

        if (userId != -1) {
            String url = HttpUrl.COLLECTIONAPI + "?user_id=" + userId + "&goods_id=" + goodsID;
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

                // A failed request shows no message and leaves the row in place.
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    Log.d("result", response);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(response);
                        // The result is accepted as either ok or OK. Any other result, or a body
                        // that is not JSON, leaves the grid unchanged.
                        if (obj != null
                                && (obj.optString("result").equals("ok") || obj.optString("result").equals("OK"))) {
                            MyToast.showToastShort(GoodsCollectionActivity.this, obj.optString("msg"));
                            // Removes by index from the adapter's own list, then redraws. For
                            // example, un-saving the third of five items leaves four, and the
                            // later rows shift up by one.
                            adapter.getGoods().remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
