/*
 * Checks two small screens. The image pager is started with three urls and index 2, and it must
 * show three pages with page 2 current. The size guide must show its title, and its back arrow
 * must finish it.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;

import uk.co.senab.photoview.ImagePagerActivity;

public class ImagePagerAndGuideTest extends ShopTestBase {

	@Test
	public void thePagerShowsTheUrlsFromTheGivenIndex() {
		ImagePagerActivity pager = start(ImagePagerActivity.class, new Intent()
				.putExtra("image_urls", new String[] { "http://127.0.0.1/img/a.png", "http://127.0.0.1/img/b.png", "http://127.0.0.1/img/c.png" })
				.putExtra("image_index", 2));
		ViewPager images = (ViewPager) pager.findViewById(R.id.pager);
		// The adapter's page count equals the number of urls in "image_urls".
		assertEquals(3, images.getAdapter().getCount());
		// "image_index" selects the starting page, counted from zero.
		assertEquals(2, images.getCurrentItem());
	}

	@Test
	public void theSizeGuideOpensAndItsBackCloses() {
		GuideActivity guide = start(GuideActivity.class);
		// shown collects the texts on screen, and the title must be among them.
		assertTrue(shown(guide).contains("尺码指南"));
		guide.findViewById(R.id.iv_back).performClick();
		assertTrue(guide.isFinishing());
	}
}
