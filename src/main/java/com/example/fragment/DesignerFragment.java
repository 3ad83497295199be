/*
 * Shows a pull-to-refresh list of designers, fetched as a JSON array from the stylist endpoint,
 * and tapping one opens a detail screen with that designer's user id. onCreateView runs init
 * before getData because the async callback's dealData uses the adapter and list view that init
 * assigns. Each successful response is written to the DbDao cache before it is parsed, and on a
 * network error the last cached copy is parsed instead. Load-more is switched off on the list, so
 * only refresh calls getData again.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.activity.DesignerDetaisActivity;
import com.example.adapter.DesignerAdapter;
import com.example.db.DbDao;
import com.example.model.Designer;
import com.example.utils.HttpUrl;
import com.example.utils.OkHttpClientManager;
import com.example.view.PullToRefreshLayout;
import com.example.view.PullableListView;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignerFragment extends Fragment implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {

	private TextView tv_title;
	private PullableListView lv_goods_collection;
	private DesignerAdapter adapter;
	private PullToRefreshLayout refreshLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.activity_designer, null);
		init(view);
		getData();
		return view;
	}


	private void getData() {
		OkHttpClientManager.getAsyn(HttpUrl.STYLISTAPI,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						// fall back to the last cached response
						dealData(DbDao.getCache(HttpUrl.STYLISTAPI));
						// Called after dealData, which has already called stopRefresh(SUCCEED), so
						// this second call passes FAIL.
						stopRefresh(PullToRefreshLayout.FAIL);
					}

					@Override
					public void onResponse(String response) {
						Log.d("result", response);
						// The response is cached before parsing, so even a response that fails to
						// parse replaces the fallback copy.
						DbDao.saveCache(HttpUrl.STYLISTAPI, response);
						dealData(response);
					}
				});
	}
	private void dealData(String response) {
		try {
			// Stops the refresh first, so it ends even when parsing below throws. An empty cached
			// string makes the JSONArray constructor throw, which leaves the shown list as it was.
			stopRefresh(PullToRefreshLayout.SUCCEED);
			JSONArray array=new JSONArray(response);
			List<Designer> list=new ArrayList<Designer>();
			for (int j = 0; j < array.length(); j++) {
				Designer d=new Designer();
				JSONObject object=array.optJSONObject(j);
				d.setStylistImg(object.optString("stylist_img"));
				// Missing keys give optString's empty string or optInt's 0 rather than exceptions.
				d.setUserId(object.optInt("user_id"));
				d.setUserName(object.optString("user_name"));
				list.add(d);
			}
			// The whole list is replaced on every load because this screen has no paging.
			adapter.setList(list);
			lv_goods_collection.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void init(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("Designers");
		adapter=new DesignerAdapter(getActivity());
		lv_goods_collection=(PullableListView) view.findViewById(R.id.lv_goods_collection);
		lv_goods_collection.setCanLoad(false);
		refreshLayout = ((PullToRefreshLayout) view.findViewById(R.id.coustome_view));
		refreshLayout.setOnRefreshListener(this);
		lv_goods_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(), DesignerDetaisActivity.class);
				intent.putExtra("id", adapter.getItem(position).getUserId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getData();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	private void stopRefresh(int result){
		// Both finish calls are made because either gesture may be in progress, and exceptions
		// from the refresh view are ignored.
		try {
			refreshLayout.loadmoreFinish(result);
			refreshLayout.refreshFinish(result);
		} catch (Exception e) {
		}
	}
}
