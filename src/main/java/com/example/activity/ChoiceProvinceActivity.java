/*
 * Shows a one-level picker over a province-to-city table and returns the tapped name to the
 * caller. With no "province" extra it lists province names; otherwise it lists the city names
 * under that province. The table comes from MyApplication's shared provinceAndCity cache when that
 * cache is non-empty. If not, PullProvince parses the city.xml asset, and its success message
 * stores the result in the cache before filling the list. Both paths end in dealData, which builds
 * the list and the adapter.
 */
package com.example.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.MyAdapter;
import com.example.main.MyApplication;
import com.example.utils.PullProvince;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择省市的Activity
 */
public class ChoiceProvinceActivity extends ListActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private MyAdapter adapter;
    /**
     * Names shown in the list. onListItemClick reads the tapped entry by position, so this list
     * must keep the order it was given to the adapter in.
     */
    private List<String> list=new ArrayList<>();
    private String province;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_province);
        // A null or empty value selects province mode. Any other value selects city mode for that
        // province and also sets the title below.
        province=getIntent().getStringExtra("province");
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(TextUtils.isEmpty(province)?"省":"市");
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    private void initData(){
        if(MyApplication.getInstance().provinceAndCity!=null&&MyApplication.getInstance().provinceAndCity.size()>0){
            dealData(MyApplication.getInstance().provinceAndCity);
        }else {
            analytic();
        }
    }

    /**
     * The result maps province to city to a List<String>, but only the key sets of the outer map
     * and the chosen inner map are used. In city mode, a province that is not a key leaves the
     * list empty.
     */
    private void dealData(Map<String,Map<String,List<String>>> result){
        if(TextUtils.isEmpty(province)){
            for(String key:result.keySet()){
                Log.d("province",key);
                list.add(key);
            }
        }else {
            Map<String, List<String>> city;
            for (String key : result.keySet()) {
                if(key.equals(province)) {
                    Log.d("province", key);
                    city = result.get(key);
                    for (String itemKey : city.keySet()) {
                        Log.d("city", itemKey);
                        list.add(itemKey);
                    }
                }
            }
        }
        adapter=new MyAdapter(this,list);
        setListAdapter(adapter);
    }

    private void analytic(){
        try {
            // The callback acts only on the PARSESUCCWSS message, so any other what leaves the
            // list empty. Returning false lets the Handler also run its own handleMessage.
            PullProvince province=new PullProvince(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if(msg.what==PullProvince.PARSESUCCWSS){
                        Map<String, Map<String, List<String>>> result=(Map<String, Map<String, List<String>>>)msg.obj;
                        MyApplication.getInstance().provinceAndCity=result;
                        dealData(result);
                    }
                    return false;
                }
            }));
            // Failures in opening the asset or starting the parse are caught and only printed, so
            // the screen stays with an empty list.
            province.getProvinces(getResources().getAssets().open("city.xml"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Reuses the launching intent, so its existing extras, including any "province" passed in,
        // go back with the result. The added key is "province" or "city" depending on the mode.
        Intent intent=getIntent();
        if(TextUtils.isEmpty(province)) {
            intent.putExtra("province",list.get(position));
        }else{
            intent.putExtra("city", list.get(position));
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
