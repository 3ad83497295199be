package com.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.main.MyApplication;
import com.example.utils.CommonUtils;
import com.example.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Screens run under Robolectric against the stub shop server, which starts once a run on a free
 * loopback port, with zhubao.server and zhubao.sms pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
	static {
		if (System.getProperty("zhubao.server") == null) {
			try {
				String base = "http://127.0.0.1:" + ShopServer.start(0);
				System.setProperty("zhubao.server", base + "/api/");
				System.setProperty("zhubao.sms", base + "/msg/");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** runs the main looper until condition holds, for at most 10 s */
	protected static void until(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** lets the main looper's clock run on, for delayed tasks and layout */
	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(MyApplication.getInstance(), screen));
		controllers.put(controller.setup().get(), controller);
		return controller.get();
	}

	/** pauses and resumes a started screen, as when coming back to it */
	protected static void comeBack(Activity screen) {
		controllers.get(screen).pause().resume();
	}

	/** closes a started screen for good, as when leaving it */
	protected static void destroy(Activity screen) {
		controllers.get(screen).pause().stop().destroy();
	}

	/** the screen activity started last, started itself */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue(next + "", next != null && next.getComponent().getClassName().equals(screen.getName()));
		return start(screen, next);
	}

	/** the texts of the visible TextViews under view, in order */
	protected static List<String> shown(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** drags a finger dy pixels down (up when negative) over view and lets go */
	protected static void pull(View view, float dy) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 300, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 300 + dy * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	protected static List<String> shown(Activity activity) {
		later(100);
		return shown(activity.getWindow().getDecorView());
	}

	/** asks the stub server directly, for set-up and read-back */
	protected static String http(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("zhubao.server").replace("/api/", path))
				.openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes("UTF-8"));
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		return out.toString("UTF-8").replace("\uFEFF", "");
	}

	/** a form body of keys and values */
	protected static String form(Object... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
		}
		return form.toString();
	}

	/** the server's id of a registered phone */
	protected static int idOf(String phone) throws Exception {
		return idOf(phone, "pw");
	}

	/** the server's id of a phone registered with password; fails on a wrong one */
	protected static int idOf(String phone, String password) throws Exception {
		return new JSONObject(http("/api/loginApi.php", form("mobile_phone", phone, "password", password))).getInt("user_id");
	}

	/** an 11-digit phone number not used before */
	protected static String phone() {
		return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** puts goods in the user's cart on the server: goods id, material, size, price, ... */
	protected static void inCart(int user, Object... goods) throws Exception {
		for (int i = 0; i < goods.length; i += 4) {
			http("/api/jiacartApi.php", form("user_id", user, "goods_id", goods[i], "goods_material", goods[i + 1], "goods_size",
					goods[i + 2], "goods_price", goods[i + 3]));
		}
	}

	/** adds an address for the user on the server and returns its id */
	protected static int address(int user, String consignee, boolean isDefault) throws Exception {
		http("/api/useraddressApi.php", form("consignee", consignee, "user_id", user, "address", consignee + "路1号", "mobile",
				"13812345678", "tel", "", "default_type", isDefault ? 1 : 0));
		String addresses = http("/api/useraddressdetailApi.php", form("user_id", user));
		return Integer.parseInt(addresses.replaceAll(".*\"address_id\":(\\d+),\"consignee\":\"" + consignee + "\".*", "$1"));
	}

	/** a new phone number, registered on the server with password "pw" */
	protected static String registered() throws Exception {
		String phone = phone();
		http("/api/registerApi.php", form("mobile_phone", phone, "password", "pw"));
		return phone;
	}

	/** logs a new user in as LoginActivity does, and returns the user's id */
	protected static int loggedIn() throws Exception {
		String phone = registered();
		JSONObject user = new JSONObject(http("/api/loginApi.php", form("mobile_phone", phone, "password", "pw")));
		SharedPreferencesUtil.putInteger("user_id", user.getInt("user_id"));
		SharedPreferencesUtil.putString("user_name", user.getString("username"));
		SharedPreferencesUtil.putString("user_phone", phone);
		SharedPreferencesUtil.putString("user_password", CommonUtils.passwordHash(phone, "pw"));
		return user.getInt("user_id");
	}
}
