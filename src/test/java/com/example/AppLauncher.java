package com.example;

import android.app.Activity;
import android.content.Intent;

import com.example.main.MainFragmentActivity;
import com.example.main.MyApplication;

import org.junit.Test;

/**
 * Starts the app from its launcher activity against the stub shop server and prints what its main
 * screen shows. Left out of the default test run: mvn -q test -Dtest=AppLauncher
 */
public class AppLauncher extends ShopTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = MyApplication.getInstance().getPackageManager()
				.getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
		Activity launcher = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		Thread.sleep(2200);
		final MainFragmentActivity main = follow(launcher, MainFragmentActivity.class);
		until(() -> shown(main).size() > 8);
		System.out.println("The main screen shows: " + shown(main));
	}
}
