/*
 * Lists the news articles the user saved locally, read once from DbDao when the screen is built.
 * Every loaded entry is marked as loved, so each heart shows as set. Tapping a heart deletes that
 * entry from the database and from the list. Tapping the image opens InfoDetailActivity for that
 * article. Pull-to-refresh and load-more finish at once, since nothing is fetched.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adapter.InfoCollectionAdapter;
import com.example.db.DbDao;
import com.example.model.InfoCollection;
import com.example.view.PullToRefreshLayout;
import com.example.view.PullableListView;
import com.jalnoria.zhubao.R;

import java.util.List;

public class InfoCollectionActivity extends Activity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	private PullToRefreshLayout refreshLayout;
	private ImageView iv_back;
	private TextView tv_title;
	private PullableListView lv_collection;
	private InfoCollectionAdapter adapter;
	private List<InfoCollection> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shoucang);
		init();
	}

	private void init() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("资讯收藏");

		refreshLayout = ((PullToRefreshLayout) findViewById(R.id.coustome_view));
		refreshLayout.setOnRefreshListener(this);
		lv_collection = (PullableListView) findViewById(R.id.lv_collection);
		adapter = new InfoCollectionAdapter(this);
		list = DbDao.getAllCollections();
		// Every row here comes from the saved store, so each is marked loved before the adapter
		// binds it.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setLove(true);
		}
		adapter.setData(list);
		lv_collection.setAdapter(adapter);
		adapter.setOnHeartClickLinstener(new InfoCollectionAdapter.OnViewClickLinstener() {

			@Override
			public void onImageClick(int position, InfoCollection bean) {
				Log.d("collection_ID", bean.getArtId() + "");
				Intent intent = new Intent(InfoCollectionActivity.this,
						InfoDetailActivity.class);
				intent.putExtra("artId", bean.getArtId());
				startActivity(intent);
			}

			@Override
			public void onHeartClick(int position, InfoCollection bean) {
				// The database row is deleted first. Then the same position leaves the shared
				// list, and the adapter is given the list again so it redraws.
				DbDao.deleteCollection(bean);
				list.remove(position);
				adapter.setData(list);
			}
		});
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

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		stopRefresh(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		stopRefresh(PullToRefreshLayout.SUCCEED);
	}

	/**
	 * Both finish calls run together because either pull direction may be active; the list is
	 * never reloaded here.
	 */
	private void stopRefresh(int state) {
		refreshLayout.loadmoreFinish(state);
		refreshLayout.refreshFinish(state);
	}

}
