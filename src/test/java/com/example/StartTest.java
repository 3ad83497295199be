package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.example.activity.WelcomeActivity;
import com.example.main.MainFragmentActivity;
import com.jalnoria.zhubao.R;

import org.junit.Test;

public class StartTest extends ShopTestBase {

	@Test
	public void welcomeHandsOnToTheMainScreenWhoseHomeTabListsTheSeededFeed() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Thread.sleep(2200);
		final MainFragmentActivity main = follow(welcome, MainFragmentActivity.class);
		assertTrue(welcome.isFinishing());
		until(() -> shown(main).contains("春季新品：青竹系列"));
		System.out.println(shown(main));
	}

	@Test
	public void theFourTabsSwitchFragments() throws Exception {
		MainFragmentActivity main = start(MainFragmentActivity.class);
		for (int tab = 3; tab >= 0; tab--) {
			main.changeFragment(tab);
			later(10);
			ViewGroup frame = (ViewGroup) main.findViewById(R.id.frame);
			for (int i = 0; i < 4; i++) {
				assertEquals(i == tab, frame.getChildAt(i).isShown());
			}
		}
	}
}
