/*
 * Checks the appointment-success screen for a shop pickup. The test puts one goods entry and a
 * booking time on the application singleton, starts the screen with type 2, reads back the lines
 * it shows, then taps finish.
 */
package com.example.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.ShopTestBase;
import com.example.main.MyApplication;
import com.example.model.ShoppingCar;
import com.jalnoria.zhubao.R;

import org.junit.Test;

import java.util.Arrays;

public class AppointmentSuccessActivityTest extends ShopTestBase {

	@Test
	public void showsTheGoodsWithMaterialAndSizeForAPickupTheTimeAndTheAddress() {
		ShoppingCar goods = new ShoppingCar();
		goods.setName("竹影项链");
		goods.setCaiZhi("铂金");
		goods.setSize("45cm");
		MyApplication.getInstance().shops.add(goods);
		MyApplication.getInstance().time = "2027-01-05 14:00";
		AppointmentSuccessActivity done = start(AppointmentSuccessActivity.class, new Intent().putExtra("type", 2));
		// The goods line joins the name, then the material and size with a bar between them.
		assertTrue(shown(done).toString(), shown(done).containsAll(Arrays.asList("线下自取", "竹影项链 铂金|45cm",
				"预约时间：\n2027-01-05 14:00")));
		assertTrue(shown(done).toString().contains("取件地址"));
		done.findViewById(R.id.tv_finish).performClick();
		assertTrue(done.isFinishing());
	}
}
