/*
 * Shows a product catalogue screen: a banner pager that cycles by itself, and a grid of products
 * that loads page by page, with pull-down reload and pull-up load-more. Product responses go
 * through dealData, which replaces the list on page 1 and appends on later pages; each page's
 * response is cached under its URL so a failed request can show it instead. A main-thread Handler
 * drives the banner, with scrollItem holding the pager position that timed advances, swipes and
 * drags update. Filters from FilterActivity or an ACTION_FILTER broadcast hide the banner and
 * refill the shared list from a category request, and ACTION_RESET or pull-down restores the
 * normal view through resetUI.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.activity.FilterActivity;
import com.example.activity.GoodsCollectionActivity;
import com.example.activity.GoodsDetailsActivity;
import com.example.activity.LoginActivity;
import com.example.activity.ShoppingCarActivity;
import com.example.adapter.GoodsAdater;
import com.example.db.DbDao;
import com.example.main.MyApplication;
import com.example.model.GoodsModel;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.example.view.MyViewPager;
import com.example.view.PullToRefreshLayout;
import com.example.view.PullableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header icons and as the pull-to-refresh listener, whose two
 * callbacks drive paging and full reloads.
 */
public class OnlineStoreFragment extends Fragment implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {
	private ImageView iv_right, iv_right2, iv_filter, iv_designer;
	/**
	 * Pager index the handler advances from: MSG_UPDATE_IMAGE adds one to it, and MSG_PAGE_CHANGED
	 * overwrites it with the page the user landed on.
	 */
	private int scrollItem = 0;
	/**
	 * 1-based product page put into the request URL; onLoadMore raises it before requesting,
	 * resetUI sets it back to 1, and a failed request with no cache lowers it again.
	 */
	private int page = 1;
	private MyViewPager viewpager_online_store;
	private GridView gv_online_store;
	private GoodsAdater adapter;
	private GuidePageAdapter viewPagerAdapter;
	/**
	 * Dot indicators, one per banner, at the same index as the matching entry of pageViews.
	 */
	private ImageView[] imageViews;
	private ArrayList<View> pageViews;
	private ViewGroup group;
	private ImageView imageView;
	/**
	 * Message codes for the banner handler; each message, whatever its code, first cancels any
	 * pending MSG_UPDATE_IMAGE.
	 */
	protected static final int MSG_UPDATE_IMAGE = 1;
	protected static final int MSG_KEEP_SILENT = 2;
	protected static final int MSG_BREAK_SILENT = 3;
	protected static final int MSG_PAGE_CHANGED = 4;
	/**
	 * Milliseconds between automatic banner advances and before the first one.
	 */
	protected static final long MSG_DELAY = 4000;
	private TextView tv_title, tv_show_filter;
	private PullableScrollView scroll_layout;
	private PullToRefreshLayout refreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter fileter = new IntentFilter();
		fileter.addAction(ACTION_RESET);
		fileter.addAction(ACTION_FILTER);
		// Registered against the hosting activity's context, so receiving follows that
		// registration rather than the view; onDestroy unregisters it.
		getActivity().registerReceiver(reveiver, fileter);
	}

	@Override
	public void onDestroyView() {
		// stops the banner auto-advance; a new view starts it again from getAD
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(reveiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_online_store, null);
		init(view);
		// init runs first because the callbacks of both requests write to the pager, dot group and
		// grid that it looks up.
		getAD();
		getData();
		return view;
	}

	/**
	 * Fetches the banner list: a JSON object whose "image" array holds objects with an "ad_code"
	 * string that is used as an image URL. A response without that array throws inside the try,
	 * and the exception is only logged, so the banner stays as it was.
	 */
	private void getAD() {
		OkHttpClientManager.getAsyn(HttpUrl.ADCODEAPI,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						Log.d("result", response);
						try {
							JSONObject object = new JSONObject(response);
							if (object != null) {
								JSONArray array = object.optJSONArray("image");
								String[] strings = new String[array.length()];
								for (int i = 0; i < array.length(); i++) {
									strings[i] = array.optJSONObject(i)
											.optString("ad_code");
								}
								initViewPager(strings);
								// The advance chain starts only once pages exist. A second getAD
								// from resetUI queues another advance, but handleMessage removes
								// pending advances before reposting, so the queued advances fold
								// back into one chain.
								handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
										MSG_DELAY);
								viewpager_online_store.requestFocus();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void getData() {
		// The page goes into the URL, so every page has its own cache key; page 3 asks for
		// PRODUCTAPI + "?page=3".
		final String url = HttpUrl.PRODUCTAPI + "?page=" + page;
		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						// On failure the cached copy of this page is shown instead; a page with none
						// is asked for again by the next load-more. The failure is reported after
						// dealData, whose stopRefresh(SUCCEED) would otherwise stand.
						String cache = DbDao.getCache(url);
						if (TextUtils.isEmpty(cache) && page > 1) {
							page--;
						}
						dealData(cache);
						stopRefresh(PullToRefreshLayout.FAIL);
					}

					@Override
					public void onResponse(String response) {
						stopRefresh(PullToRefreshLayout.SUCCEED);
						// Saved under the URL with its page, one entry a page.
						DbDao.saveCache(url, response);
						dealData(response);
					}
				});
	}

	/**
	 * Turns the "product" array into GoodsModel items. Page 1 swaps in a fresh list and builds a
	 * new adapter, so a reload replaces the grid. Later pages are added to list and the existing
	 * adapter is notified. An unparsable response, such as an empty cache, throws, is logged, and
	 * leaves the grid unchanged.
	 */
	private void dealData(String response) {
		try {
			Log.d("arg0.result", response);
			stopRefresh(PullToRefreshLayout.SUCCEED);
			JSONObject object = new JSONObject(response);
			if (object != null) {
				JSONArray array = object.optJSONArray("product");
				List<GoodsModel> list2 = new ArrayList<GoodsModel>();
				for (int i = 0; i < array.length(); i++) {
					GoodsModel model = new GoodsModel();
					model.setGoods_thumb(array.optJSONObject(i).optString(
							"goods_thumb"));
					model.setGoods_name(array.optJSONObject(i).optString(
							"goods_name"));
					model.setGoods_id(array.optJSONObject(i).optInt("goods_id"));
					model.setAdd_time(array.optJSONObject(i)
							.optString("add_time"));
					list2.add(model);
				}

				// page is read at parse time, not at request time, so a load-more that is rolled
				// back after a failure lands in the replace branch when page is back at 1.
				if (page > 1) {
					scroll_layout.scrollBy(-3, -3);
					list.addAll(list2);
					adapter.notifyDataSetChanged();
				} else {
					list = list2;
					adapter = new GoodsAdater(getActivity(), list);
					gv_online_store.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the views and wires the listeners. The banner pager and the designer image are both
	 * sized to two-thirds of getWidth, using integer division: 1080 gives 720 and 1000 gives 666.
	 */
	private void init(View view) {
		iv_designer=(ImageView)view.findViewById(R.id.iv_designer);
		ViewGroup.LayoutParams param2=iv_designer.getLayoutParams();
		param2.height=MyApplication.getInstance().getWidth(getActivity())*2/3;
		iv_designer.setLayoutParams(param2);
		scroll_layout = (PullableScrollView) view
				.findViewById(R.id.scroll_layout);
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.coustome_view);
		refreshLayout.setOnRefreshListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("Online Store");
		gv_online_store = (GridView) view.findViewById(R.id.gv_online_store);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		viewpager_online_store = (MyViewPager) view
				.findViewById(R.id.viewpager_online_store);
		ViewGroup.LayoutParams param = viewpager_online_store.getLayoutParams();
		param.height = MyApplication.getInstance()
				.getWidth(getActivity()) * 2 / 3;
		viewpager_online_store.setLayoutParams(param);
		gv_online_store
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								GoodsDetailsActivity.class);
						// Sends the tapped product's goods_id to the details screen under the "id"
						// extra, taken from the adapter that currently backs the grid.
						intent.putExtra("id", adapter.getItem(position).getGoods_id());
						startActivity(intent);
					}
				});
		iv_right2 = (ImageView) view.findViewById(R.id.iv_right2);
		iv_right2.setOnClickListener(this);
		iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
		iv_filter.setOnClickListener(this);
		tv_show_filter = (TextView) view.findViewById(R.id.tv_show_filter);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Collection and cart open only when checkLogin passes and otherwise go to LoginActivity.
		// The filter icon waits for a result under FILTER_ACTION, which onActivityResult handles.
		switch (v.getId()) {
		case R.id.iv_right:
			if (MyApplication.getInstance().checkLogin()) {
				startActivity(new Intent(getActivity(),
						GoodsCollectionActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.iv_right2:
			if (MyApplication.getInstance().checkLogin()) {
				startActivity(new Intent(getActivity(),
						ShoppingCarActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.iv_filter:
			Intent intent = new Intent(getActivity(), FilterActivity.class);
			startActivityForResult(intent, FILTER_ACTION);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one full-size CENTER_CROP page per URL, with the image loading asynchronously into
	 * it, and then one 15x15 dot per page with the first one focused. Clearing group first stops
	 * repeated calls from stacking extra dots. An empty array gives no pages, and the adapter then
	 * reports a count of 0.
	 */
	private void initViewPager(String[] strings) {
		pageViews = new ArrayList<View>();
		group.removeAllViews();
		for (int i = 0; i < strings.length; ++i) {
			LinearLayout vg1 = new LinearLayout(getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			ImageView iv = new ImageView(getActivity());
			ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			iv.setLayoutParams(params2);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(strings[i], iv,
					MyApplication.getInstance().normalOptions());
			vg1.addView(iv, params);
			pageViews.add(vg1);
		}
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.setMargins(10, 0, 0, 20);
			imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageViews[i], linearParams);
		}
		viewPagerAdapter = new GuidePageAdapter(pageViews);
		viewpager_online_store.setAdapter(viewPagerAdapter);
		viewpager_online_store
				.setOnPageChangeListener(new GuidePageChangeListener());

	}

	/**
	 * Shows a fixed set of banner views across a near-endless position range by mapping each
	 * position back onto the list.
	 */
	class GuidePageAdapter extends PagerAdapter {
		private ArrayList<View> pageViews;

		public GuidePageAdapter(ArrayList<View> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			// effectively endless so the banner can keep cycling; no banners, no pages
			return pageViews.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Wraps the pager position onto the banner list: with 3 banners, position 7 maps to
			// view 1, and the sign check keeps the index between 0 and size-1.
			position = position % pageViews.size();
			if (position < 0) {
				position = position + pageViews.size();
			}
			Log.d("instantiateItem", "position==>" + position);
			View v = pageViews.get(position);

			// Because destroyItem detaches nothing, the same view can still sit in the container
			// from an earlier position, and a view can have only one parent, so it is removed
			// before being added again.
			if (v.getParent() != null) {
				container.removeView(v);
			}
			container.addView(v);
			return v;
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Dragging posts MSG_KEEP_SILENT, whose handling clears the pending advance, and going
			// idle schedules the next one.
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				handler.sendEmptyMessage(MSG_KEEP_SILENT);

			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Posts the selected position so that scrollItem follows manual swipes, then moves the
		 * focused dot: with 4 banners, position 10 lights dot 2 and unfocuses the others.
		 */
		@Override
		public void onPageSelected(int position) {
			handler.sendMessage(Message
					.obtain(handler, MSG_PAGE_CHANGED, position, 0));
			int newPosition = position % pageViews.size();
			if (newPosition < 0) {
				newPosition += pageViews.size();
			}
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[newPosition]
						.setBackgroundResource(R.drawable.page_indicator_focused);

				if (newPosition != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	/**
	 * Created as a field while the fragment is constructed, so it handles messages on the thread
	 * that built the fragment. Removing pending advances at the top of handleMessage is what gives
	 * MSG_KEEP_SILENT its effect, since its case does nothing else.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
				handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_PAGE_CHANGED:
				// Later advances continue from the page the user swiped to, not from the last
				// automatic position.
				scrollItem = msg.arg1;
				break;
			case MSG_UPDATE_IMAGE:
				// 让左右图片都可以被循环到
				scrollItem++;
				// Example: scrollItem goes from 5 to 6, and with 3 banners the pager shows view 0.
				viewpager_online_store.setCurrentItem(scrollItem);
				// Reposting here keeps the cycle running until onDestroyView clears the handler's
				// messages.
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				break;
			case MSG_BREAK_SILENT:
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			}
		}
	};

	/**
	 * Request code that matches FilterActivity's result in onActivityResult.
	 */
	private static final int FILTER_ACTION = 0;
	/**
	 * Product list shared by dealData, the filter parsers and resetUI, which all clear it, fill it
	 * or replace it.
	 */
	List<GoodsModel> list = new ArrayList<GoodsModel>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FILTER_ACTION) {
				int type = data.getIntExtra("type", -1);
				String name = data.getStringExtra("filter_name");
				if (type == 0) {
					tv_title.setText("筛选");
					tv_show_filter.setText(name);
					tv_show_filter.setVisibility(View.VISIBLE);
					int id1 = data.getIntExtra("cat1", -1);
					int id2 = data.getIntExtra("cat2", -1);
					String id3 = data.getStringExtra("str3");
					filter0(id1, id2, id3);
				} else if (type == 1) {
					int id = data.getIntExtra("id", -1);
					filter1(id, name);
				} else if (type == 2) {
					tv_show_filter.setVisibility(View.GONE);
					tv_title.setText(name);
					int id = data.getIntExtra("id", -1);
					filter2(id);
				} else {
					tv_show_filter.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Clears the grid and hides the banner, dots and designer image, then POSTs the three category
	 * ids. An id of -1 is sent as an empty string: id1=5 and id2=-1 give "5" and "".
	 */
	private void filter0(int id1, int id2, String id3) {
		MyApplication.isFilter = true;
		scroll_layout.setEnable(false);
		clearData();
		viewpager_online_store.setVisibility(View.GONE);
		group.setVisibility(View.GONE);
		iv_designer.setVisibility(View.GONE);
		Map<String, String> maps = new HashMap<String, String>();
		// The conditional mixes a String and an int, so its result is an Object, and the trailing
		// + "" turns either one into text.
		maps.put("cat1_id", (id1 == -1 ? "" : id1) + "");
		maps.put("cat2_id", (id2 == -1 ? "" : id2) + "");
		maps.put("cat3_id", id3);
		OkHttpClientManager.postAsyn(HttpUrl.CATEGORYCHA1API,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						dealFilter(response);
					}
				}, maps);
	}

	/**
	 * In one branch the response is read as a JSON array of products that refills list and
	 * notifies the adapter. In the other it is read as an object whose "msg" is shown as a toast.
	 * A result shorter than two characters makes substring throw, and that exception is only
	 * logged.
	 */
	protected void dealFilter(String result) {
		Log.d("result", result);
		try {
			if (!result.substring(1, 2).equals("{")) {
				JSONArray array = new JSONArray(result);
				list.clear();
				for (int i = 0; i < array.length(); i++) {
					GoodsModel model = new GoodsModel();
					JSONObject object = array.optJSONObject(i);
					model.setAdd_time(object.optString("add_time"));
					model.setGoods_id(object.optInt("goods_id"));
					model.setGoods_name(object.optString("goods_name"));
					model.setGoods_thumb(object.optString("goods_thumb"));
					list.add(model);
				}
				adapter.notifyDataSetChanged();
			} else {
				JSONObject object = new JSONObject(result);
				MyToast.showToastShort(getActivity(),
						object.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Like filter0 but with a GET by a single cat_id. The title shows the category name and no
	 * header image is shown.
	 */
	private void filter2(int id) {
		MyApplication.isFilter = true;
		scroll_layout.setEnable(false);
		viewpager_online_store.setVisibility(View.GONE);
		group.setVisibility(View.GONE);
		iv_designer.setVisibility(View.GONE);
		clearData();
		OkHttpClientManager.getAsyn(HttpUrl.CATEGORYCHA2API + "?cat_id=" + id,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						dealFilter(response);
					}
				});
	}

	/**
	 * Shows the designer image with the main_bg colour until dealFilterHaveImage loads the
	 * category picture into it; the broadcast path and type 1 results both come here.
	 */
	private void filter1(int id, String string) {
		MyApplication.isFilter = true;
		scroll_layout.setEnable(false);
		clearData();
		tv_show_filter.setVisibility(View.GONE);
		tv_title.setText(string);
		viewpager_online_store.setVisibility(View.GONE);
		group.setVisibility(View.GONE);
		iv_designer.setVisibility(View.VISIBLE);
		iv_designer.setImageResource(R.color.main_bg);
		OkHttpClientManager.getAsyn(HttpUrl.CATEGORYCHAAPI + "?cat_id=" + id,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						dealFilterHaveImage(response);
					}
				});
	}

	/**
	 * Same as filter1, with a stylist id added as a second query parameter.
	 */
	protected void filter3(String id, String id2) {
		MyApplication.isFilter = true;
		scroll_layout.setEnable(false);
		clearData();
		tv_show_filter.setVisibility(View.GONE);
		viewpager_online_store.setVisibility(View.GONE);
		group.setVisibility(View.GONE);
		iv_designer.setVisibility(View.VISIBLE);
		iv_designer.setImageResource(R.color.main_bg);
		OkHttpClientManager.getAsyn(HttpUrl.CATEGORYCHA3API + "?cat_id=" + id
				+ "&stylist_id=" + id2, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				dealFilterHaveImage(response);
			}
		});
	}

	/**
	 * Element 0 of the array supplies only the header picture ("cat_img"), and products start at
	 * index 1: an array of 4 gives one header and three grid items.
	 */
	private void dealFilterHaveImage(String result) {
		Log.d("result", result);
		try {
			if (!result.substring(1, 2).equals("{")) {
				JSONArray array = new JSONArray(result);
				list.clear();
				ImageLoader.getInstance().displayImage(
						array.optJSONObject(0).optString("cat_img"),
						iv_designer,
						MyApplication.getInstance().normalOptions());
				for (int i = 1; i < array.length(); i++) {
					GoodsModel model = new GoodsModel();
					JSONObject object = array.optJSONObject(i);
					model.setAdd_time(object.optString("add_time"));
					model.setGoods_id(object.optInt("goods_id"));
					model.setGoods_name(object.optString("goods_name"));
					model.setGoods_thumb(object.optString("goods_thumb"));
					list.add(model);
				}
				adapter.notifyDataSetChanged();
			} else {
				JSONObject object = new JSONObject(result);
				MyToast.showToastShort(getActivity(),
						object.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used both to register the receiver and to match the action in onReceive, so a sender must
	 * use exactly these strings.
	 */
	public static final String ACTION_RESET = "com.enample.fragment.reset_action";
	public static final String ACTION_FILTER = "com.enample.fragment.filter_action";

	/**
	 * Restores the unfiltered layout and reloads banners and products. Page is reset first so
	 * getData asks for page 1, which replaces the list instead of appending.
	 */
	private void resetUI() {
		page = 1;
		list.clear();
		scroll_layout.setEnable(true);
		MyApplication.isFilter = false;
		getAD();
		getData();
		viewpager_online_store.setVisibility(View.VISIBLE);
		tv_show_filter.setVisibility(View.GONE);
		tv_title.setText("Online Store");
		group.setVisibility(View.VISIBLE);
		iv_designer.setVisibility(View.GONE);
	}

	/**
	 * ACTION_RESET restores the unfiltered screen. ACTION_FILTER carries the category id as a
	 * string extra. A missing or non-numeric id (parseInt of null also throws
	 * NumberFormatException) is logged and ignored, and a valid one opens the category with its
	 * "name" as the title.
	 */
	BroadcastReceiver reveiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_RESET)) {
				resetUI();
			} else if (intent.getAction().equals(ACTION_FILTER)) {

				String id = intent.getStringExtra("id");
				int id2 = intent.getIntExtra("designerID", -1);
				String name = intent.getStringExtra("name");
				int catId;
				try {
					catId = Integer.parseInt(id);
				} catch (NumberFormatException e) {
					Log.d("reveiver", "invalid id: " + id);
					return;
				}
				filter1(catId, name);

			}

		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		resetUI();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page++;
		getData();
	}

	/**
	 * 刷新完毕，结束下拉刷新和上拉加载
	 * 
	 * @param sucess
	 */
	private void stopRefresh(int sucess) {
		// Sets the pager height again to two-thirds of the width each time a load finishes, the
		// same rule init applies.
		ViewGroup.LayoutParams param = viewpager_online_store.getLayoutParams();
		param.height = MyApplication.getInstance()
				.getWidth(getActivity()) * 2 / 3;
		viewpager_online_store.setLayoutParams(param);
		// sucess is passed straight through: SUCCEED after a response, FAIL after a network error.
		refreshLayout.loadmoreFinish(sucess);
		refreshLayout.refreshFinish(sucess);
	}

	/**
	 * adapter is created only when page 1 first arrives, so a filter chosen before then has
	 * nothing to clear and skips this.
	 */
	private void clearData() {
		if (adapter != null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}
}
