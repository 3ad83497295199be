package com.example.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.example.db.DbDao;
import com.example.model.GoodsReceipt;
import com.example.model.ShoppingCar;
import com.example.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.jalnoria.zhubao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Application-wide state: the logged-in user (kept in SharedPreferencesUtil), the goods and
 * choices of the pay flow, and the screens the pay flow closes when it ends.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	/** true while the store shows a filter result */
	public static boolean isFilter = false;
	/** screens of the buying flow, closed by closePayBefore */
	public List<Activity> activityList = new ArrayList<Activity>();
	/** goods being paid for or booked */
	public List<ShoppingCar> shops = new ArrayList<ShoppingCar>();
	/** delivery address chosen for the pay screen */
	public GoodsReceipt address;
	/** appointment time chosen for the pay screen */
	public String time;
	/** provinces of assets/city.xml, each with its cities and their areas */
	public Map<String, Map<String, List<String>>> provinceAndCity;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance works for everything created after the application.
		instance = this;
		DbDao.init(this);
		SharedPreferencesUtil.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** -1 when nobody is logged in */
	public int getUserID() {
		return SharedPreferencesUtil.getInteger("user_id", -1);
	}

	/**
	 * user_id holds -1 once logOut has run, and also when it was never stored.
	 */
	public boolean checkLogin() {
		return getUserID() != -1;
	}

	public String getUserNick() {
		return SharedPreferencesUtil.getString("user_name", "");
	}

	public String getUserPhone() {
		return SharedPreferencesUtil.getString("user_phone", "");
	}

	public void logOut() {
		// Writing -1 rather than removing the key is what makes checkLogin return false.
		SharedPreferencesUtil.putInteger("user_id", -1);
		SharedPreferencesUtil.putString("user_name", "");
		SharedPreferencesUtil.putString("user_phone", "");
		SharedPreferencesUtil.putString("user_head", "");
		SharedPreferencesUtil.putString("user_password", "");
	}

	/** finishes the screens that led to a payment */
	public void closePayBefore() {
		// Screens are added to activityList elsewhere; clearing it afterwards stops the list from
		// holding finished screens.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/** a copy at most 640 px on its longer side, for upload */
	public Bitmap compressBitmap(Bitmap bitmap) {
		// For a 1280x960 bitmap the scale is 0.5, giving 640x480. An 800x300 one gets 0.8, giving
		// 640x240. Bitmaps already within 640 px keep scale 1.
		float scale = Math.min(1f, 640f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// Each side is at least 1 px, because createBitmap rejects 0. For example, 2000x1 scales
		// to 640x0 before the max.
		Bitmap copy = Bitmap.createBitmap(Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(copy);
		// Drawing through the scaled canvas shrinks the source into the copy and leaves the source
		// bitmap unchanged.
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return copy;
	}

	public DisplayImageOptions normalOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.color.main_bg)
				.showImageOnFail(R.color.main_bg).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public DisplayImageOptions headOptions() {
		// An empty URL and a failed load both show the default head, drawn as a circle.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head)
				.showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * RGB_565 uses half the memory of ARGB_8888 per pixel but keeps no alpha.
	 */
	public DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.color.main_bg)
				.showImageOnFail(R.color.main_bg).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
