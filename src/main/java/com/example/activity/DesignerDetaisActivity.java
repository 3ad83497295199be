/*
 * Shows a designer's detail screen for the id passed in the launching intent, fetching that
 * designer's record once in onCreate and filling the title and description text, an image carousel
 * and a product grid from it. The carousel shows the designer image first and then one slide per
 * category, and loops endlessly with one dot per slide. handler drives auto-play: MSG_UPDATE_IMAGE
 * moves to the next page and schedules itself again after MSG_DELAY. The page-change listener
 * pauses auto-play while the user drags, restarts it when scrolling goes idle, and keeps
 * scrollItem in step with the page the user reached. Tapping a category slide broadcasts a filter
 * request, closes this screen and switches the main screen to fragment 1.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adapter.GoodsAdater;
import com.example.fragment.OnlineStoreFragment;
import com.example.main.MainFragmentActivity;
import com.example.main.MyApplication;
import com.example.model.GoodsModel;
import com.example.utils.HttpUrl;
import com.example.utils.MyToast;
import com.example.utils.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设计师详情
 * 
 */
public class DesignerDetaisActivity extends Activity implements View.OnClickListener {
	private TextView tv_title, tv_content, tv_desc;
	private ViewPager viewpager_online_store;
	private ViewGroup group;
	private ImageView imageView;// 小圆点
	private ImageView[] imageViews;
	/**
	 * One ImageView per slide; GuidePageAdapter reuses these same views for every virtual page
	 * position.
	 */
	private ArrayList<View> pageViews;
	/** 当前页号 */
	private int scrollItem = 0;
	/**
	 * Message codes for handler: 1 advances the carousel, 2 pauses it simply by not scheduling
	 * again, 3 resumes it after MSG_DELAY, and 4 records the page the user landed on.
	 */
	protected static final int MSG_UPDATE_IMAGE = 1;
	protected static final int MSG_KEEP_SILENT = 2;
	protected static final int MSG_BREAK_SILENT = 3;
	protected static final int MSG_PAGE_CHANGED = 4;
	// 每隔4秒会切換一張圖
	protected static final long MSG_DELAY = 4000;
	private GuidePageAdapter viewPagerAdapter;
	private ImageView iv_left, iv_right;
	private GridView gv_info;
	private GoodsAdater adapter;
	private int designerID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sheji_detilas);
		// Defaults to -1 when the extra is missing, and that value is still sent to the server as
		// stylist_id.
		designerID = getIntent().getIntExtra("id", -1);
		// Registered in the application's activityList here and removed again in onDestroy.
		MyApplication.getInstance().activityList.add(this);
		init();
		getData();
	}

	/**
	 * 获取设计师详情数据
	 */
	private void getData() {
		OkHttpClientManager.getAsyn(HttpUrl.STYLIST_DETAILAPI + "?stylist_id=" + designerID,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						MyToast.showToastShort(DesignerDetaisActivity.this, "网络连接失败,请重试!");
					}

					@Override
					public void onResponse(String response) {
						Log.d("result", response);
						try {
							JSONObject object = new JSONObject(response);
							// The response must be an object with a "stylist" array, whose first
							// entry is used, plus "sheji" and "product" arrays; a missing key
							// yields null, and the resulting exception is caught below, leaving
							// the views partly filled.
							JSONObject stylist = object.optJSONArray("stylist").optJSONObject(0);
							String stylistImg = stylist.optString("stylist_img");
							tv_title.setText(stylist.optString("user_name"));
							tv_content.setText(stylist.optString("stylist_detail"));
							tv_desc.setText(stylist.optString("stylist_desc"));
							JSONArray imgs = object.optJSONArray("sheji");
							// Slot 0 holds the designer image with id -1 and an empty name, so
							// every category is shifted up by one; with 3 categories, each array
							// has length 4 and category i sits at i+1.
							String[] images = new String[imgs.length() + 1];
							String[] names = new String[images.length];
							int[] ids = new int[imgs.length() + 1];
							images[0] = stylistImg;
							ids[0] = -1;
							names[0] = "";
							for (int i = 0; i < imgs.length(); i++) {
								images[i + 1] = imgs.optJSONObject(i).optString("cat_img");
								ids[i + 1] = imgs.optJSONObject(i).optInt("cat_id");
								names[i + 1] = imgs.optJSONObject(i).optString("cat_name");
							}

							initViewPager(images, ids, names);
							// Auto-play starts only if there is at least one category slide; a
							// lone designer image stays still.
							if (images.length > 1) {
								handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
							}
							viewpager_online_store.requestFocus();
							JSONArray product = object.optJSONArray("product");
							List<GoodsModel> objects = new ArrayList<GoodsModel>();
							for (int i = 0; i < product.length(); i++) {
								JSONObject obj = product.optJSONObject(i);
								GoodsModel model = new GoodsModel();
								model.setAdd_time(obj.optString("add_time"));
								model.setGoods_id(obj.optInt("goods_id"));
								model.setGoods_name(obj.optString("goods_name"));
								model.setGoods_thumb(obj.optString("goods_thumb"));
								objects.add(model);
							}
							// The product section is only made visible when the list is non-empty.
							if (objects.size() != 0) {
								findViewById(R.id.layout_info).setVisibility(View.VISIBLE);
							}
							// The grid's click listener checks adapter for null, so taps before
							// this line has run do nothing.
							adapter = new GoodsAdater(DesignerDetaisActivity.this, objects);
							gv_info.setAdapter(adapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void init() {
		gv_info = (GridView) findViewById(R.id.gv_info);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		tv_desc = (TextView) findViewById(R.id.tv_desc);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.group);
		iv_right.setOnClickListener(this);

		tv_content = (TextView) findViewById(R.id.tv_content);

		iv_left = (ImageView) findViewById(R.id.iv_back);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		viewpager_online_store = (ViewPager) findViewById(R.id.viewpager_online_store);
		ViewGroup.LayoutParams layoutParams = viewpager_online_store.getLayoutParams();
		// The pager is two thirds as tall as the width returned by getWidth, for example 1080
		// gives 720.
		layoutParams.height = MyApplication.getInstance().getWidth(this) * 2 / 3;
		viewpager_online_store.setLayoutParams(layoutParams);
		gv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					Intent intent = new Intent(DesignerDetaisActivity.this, GoodsDetailsActivity.class);
					intent.putExtra("id", adapter.getItem(position).getGoods_id());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right:
			// The cart opens only for a logged-in user; otherwise the login screen opens instead.
			if (MyApplication.getInstance().checkLogin()) {
				startActivity(new Intent(this, ShoppingCarActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every incoming message first cancels any pending auto-advance, so at most one
			// MSG_UPDATE_IMAGE is ever queued; MSG_KEEP_SILENT therefore stops auto-play by
			// cancelling the queued one.
			if (handler.hasMessages(MSG_UPDATE_IMAGE))
				handler.removeMessages(MSG_UPDATE_IMAGE);
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// scrollItem only grows; the adapter reports Integer.MAX_VALUE pages and maps each
				// position to a slide by taking it modulo the slide count.
				scrollItem++;
				viewpager_online_store.setCurrentItem(scrollItem);
				// 准备下次播放
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示不正确。
				scrollItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Slide counter for the while loop in initViewPager; it starts at 0 and is left equal to
	 * images.length once the loop ends.
	 */
	int imageIndex = 0;

	@Override
	protected void onDestroy() {
		// Drops every pending message, which ends the self-rescheduling auto-play so it cannot
		// touch the pager after destruction.
		handler.removeCallbacksAndMessages(null);
		MyApplication.getInstance().activityList.remove(this);
		super.onDestroy();
	}

	private void initViewPager(String[] images, int[] ids, String[] names) {
		pageViews = new ArrayList<View>();
		// Removes the old dots before one dot per slide is added below.
		group.removeAllViews();
		while (imageIndex < images.length) {
			ImageView iv = new ImageView(DesignerDetaisActivity.this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag is {category id as text, category name}; the touch listener reads it back,
			// and -1 marks the designer image.
			iv.setTag(new String[] { ids[imageIndex] + "", names[imageIndex] });
			iv.setId(1000 + imageIndex);
			iv.setClickable(true);
			// The listener returns true and so consumes every event, which is why taps are
			// detected by hand below.
			iv.setOnTouchListener(new View.OnTouchListener() {
				private float mDownX;
				private long downTime;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downTime = System.currentTimeMillis();
						mDownX = event.getX();
						break;
					}
					long del = System.currentTimeMillis() - downTime;
					Log.d("del", del+"");
					// 短按且几乎没有移动时，抬起手指视为点击
					if (event.getAction() == MotionEvent.ACTION_UP && del < 300 && del > 20 && Math.abs(mDownX - event.getX()) < 10) {
						// The designer image, with id -1, does nothing when tapped.
						if (Integer.parseInt(((String[]) v.getTag())[0]) != -1) {
							Log.d("tag", Integer.parseInt(((String[]) v.getTag())[0]) + "");
							// The broadcast carries the category id as a string, designerID as an
							// int and the category name; afterwards this screen closes and the
							// main activity shows fragment 1.
							Intent intent = new Intent(OnlineStoreFragment.ACTION_FILTER);
							intent.putExtra("id", ((String[]) v.getTag())[0]);
							intent.putExtra("designerID", designerID);
							intent.putExtra("name", ((String[]) v.getTag())[1]);
							sendBroadcast(intent);
							finish();
							MainFragmentActivity.mainActivity.changeFragment(1);
						}
					}
					return true;
				}
			});
			ImageLoader.getInstance().displayImage(images[imageIndex], iv, MyApplication.getInstance().normalOptions());
			pageViews.add(iv);
			imageIndex++;
		}
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 0, 20);
			// 新建一个imageview小圆点
			imageView = new ImageView(DesignerDetaisActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageViews[i] = imageView;
			// The first dot starts out focused to match the pager's initial page 0.
			if (i == 0) {
				// 第一个为选中状态
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			// 加入容器当中
			group.addView(imageViews[i], params);
		}
		viewPagerAdapter = new GuidePageAdapter(pageViews);
		viewpager_online_store.setAdapter(viewPagerAdapter);
		// 设置监听，主要是设置点点的背景
		viewpager_online_store.setOnPageChangeListener(new GuidePageChangeListener());

	}

	/**
	 * Pager adapter that shows a fixed list of views as an endless loop.
	 */
	class GuidePageAdapter extends PagerAdapter {
		// 界面列表
		private ArrayList<View> pageViews;

		public GuidePageAdapter(ArrayList<View> views) {
			pageViews = views;
		}

		// 获得要滑动的View
		@Override
		public int getCount() {
			// The huge count lets the user keep swiping in either direction; each position is
			// turned into a real slide index in instantiateItem.
			return Integer.MAX_VALUE;
		}

		// 判断当前View
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Views are not detached here; instantiateItem instead detaches a slide from its old
		 * parent before adding it again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		// 对滑动View进行初始化
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With 3 slides, position 7 becomes slide 1; a negative remainder would be moved back
			// into range by adding the size.
			int realPosition = position % pageViews.size();
			if (realPosition < 0) {
				realPosition += pageViews.size();
			}
			View child = pageViews.get(realPosition);
			// The same slide can be requested again while it is still attached, and a View can
			// have only one parent, so it must be detached first.
			if (child.getParent() != null) {
				container.removeView(child);
			}
			container.addView(child);
			return child;
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Idle schedules the next advance; dragging sends MSG_KEEP_SILENT, which cancels the
			// queued advance so auto-play pauses.
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				handler.sendEmptyMessage(MSG_KEEP_SILENT);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 滑动结束后第position位置
		@Override
		public void onPageSelected(int position) {
			// Passes the new position in arg1 so that the next auto-advance continues from the
			// page the user reached.
			handler.sendMessage(Message.obtain(handler, MSG_PAGE_CHANGED, position, 0));
			int realPosition = position % pageViews.size();
			if (realPosition < 0) {
				realPosition += pageViews.size();
			}
			// Focuses the dot for the real slide and dims all the others.
			for (int i = 0; i < imageViews.length; i++) {
				// 改变当前指示器背景色
				imageViews[realPosition].setBackgroundResource(R.drawable.page_indicator_focused);
				// 不是当前选中的page，其小圆点设置为暗色
				if (realPosition != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}
}
