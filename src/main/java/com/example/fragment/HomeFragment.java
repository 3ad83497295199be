/*
 * Shows a paged pull-to-refresh feed of articles from the page endpoint. Refresh resets page to 1
 * and replaces the list, while load-more increments page and appends to it. Each page's response
 * is cached in DbDao under its own URL and reused when that request fails. The page field is
 * shared by the gesture handlers, by getData's URL and by dealData's append-or-replace choice, so
 * it must already hold the requested page when dealData runs. The title bar's right icon opens
 * InfoCollectionActivity, and tapping an item's image opens its detail by article id.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.activity.InfoCollectionActivity;
import com.example.activity.InfoDetailActivity;
import com.example.adapter.InfoCollectionAdapter;
import com.example.db.DbDao;
import com.example.model.InfoCollection;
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

public class HomeFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,
		View.OnClickListener {
	private PullableListView lv_collection;
	private PullToRefreshLayout refreshLayout;
	private InfoCollectionAdapter adapter;
	/**
	 * 1-based number of the most recently requested page.
	 */
	private int page = 1;
	private TextView tv_title;
	private ImageView iv_right;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home, null);
		init(view);
		getData();
		return view;
	}

	private void init(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("EliteSigner");
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.xin);
		iv_right.setOnClickListener(this);
		lv_collection = (PullableListView) view.findViewById(R.id.lv_collection);
		refreshLayout = ((PullToRefreshLayout) view
				.findViewById(R.id.coustome_view));
		refreshLayout.setOnRefreshListener(this);
		adapter = new InfoCollectionAdapter(getActivity());
		adapter.setOnHeartClickLinstener(new InfoCollectionAdapter.OnViewClickLinstener() {

			@Override
			public void onImageClick(int pos, InfoCollection infoCollection) {
				Intent intent = new Intent(getActivity(),
						InfoDetailActivity.class);
				intent.putExtra("artId", infoCollection.getArtId());
				startActivity(intent);
			}

			@Override
			public void onHeartClick(int position,
					InfoCollection infoCollection) {
			}
		});
	
	}

	private void getData() {
		// Each page is cached under the URL with its page.
		final String url = HttpUrl.PAGEAPI + "?page=" + page;
		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						// fall back to this page's cached response; a page with none is asked for
						// again by the next load-more
						String cache = DbDao.getCache(url);
						// Example: load-more from page 2 moves page to 3, and if that request
						// fails with no cache, page goes back to 2. Page 1 is never rolled back,
						// so page stays at 1 or above.
						if (TextUtils.isEmpty(cache) && page > 1) {
							page--;
						}
						dealData(cache);
						// After dealData, whose stopRefresh(SUCCEED) would otherwise report success.
						stopRefresh(PullToRefreshLayout.FAIL);
					}

					@Override
					public void onResponse(String response) {
						DbDao.saveCache(url, response);
						stopRefresh(PullToRefreshLayout.SUCCEED);
						dealData(response);
					}
				});
	}

	private void dealData(String response) {
		try {
			// Reached from onError too, which stops with the failure after this.
			stopRefresh(PullToRefreshLayout.SUCCEED);
			List<InfoCollection> list = new ArrayList<InfoCollection>();
			JSONArray array = new JSONArray(response);
			Log.d("首页", response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				InfoCollection infoCollection = new InfoCollection(
						jsonObject.optString("file_url"),
						jsonObject.optString("title"), jsonObject
								.optInt("article_id"), false);
				list.add(infoCollection);
			}

			// later pages are appended to the existing list
			if (page > 1 && adapter.getData() != null
					&& adapter.getData().size() > 0) {
				adapter.getData().addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				// Setting the adapter again shows the replaced list, as on first load or on
				// refresh.
				adapter.setData(list);
				lv_collection.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_right:
				startActivity(new Intent(getActivity(), InfoCollectionActivity.class));
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		Log.d("ShouyeActivity", "刷新");
		// Reset before the request so that dealData replaces the list rather than appending to it.
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		Log.d("ShouyeActivity", "加载更多");
		// page is incremented before the request; a failure with nothing cached rolls it back.
		page++;
		getData();
	}
	private void stopRefresh(int result){
		try {
			refreshLayout.loadmoreFinish(result);
			refreshLayout.refreshFinish(result);
		} catch (Exception e) {
		}
	}
}
