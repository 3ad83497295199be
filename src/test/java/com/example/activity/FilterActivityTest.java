/*
 * Checks the filter screen's three pages. Page one builds check box groups for brand, category and
 * material from the server. Each group keeps at most one ticked box, and the get button returns
 * the chosen ids, the material text and a slash-joined name. Pages two and three are lists reached
 * by tab or swipe, and tapping a row returns a type, an id and a name.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.ShopTestBase;
import com.jalnoria.zhubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FilterActivityTest extends ShopTestBase {

	private static FilterActivity open() throws Exception {
		final FilterActivity filter = start(FilterActivity.class);
		// Three material boxes mean the first page's data has arrived.
		until(() -> ((ViewGroup) filter.findViewById(R.id.layout_material)).getChildCount() == 3);
		return filter;
	}

	/** the box of a group, by its text */
	private static CheckBox box(FilterActivity filter, int group, String text) {
		// Finds the box in a group by its label. An unknown label throws an AssertionError
		// carrying that label.
		ViewGroup boxes = (ViewGroup) filter.findViewById(group);
		for (int i = 0; i < boxes.getChildCount(); i++) {
			if (((CheckBox) boxes.getChildAt(i)).getText().toString().equals(text)) {
				return (CheckBox) boxes.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	private static void tap(FilterActivity filter, int group, String text) {
		box(filter, group, text).performClick();
	}

	@Test
	public void backOnPageOneBeforeItsAnswerItsBoxesAreBuiltOnce() throws Exception {
		// Only create runs, so the tabs are switched to page three and back to page one before the
		// screen starts and answers arrive.
		ActivityController<FilterActivity> controller = Robolectric.buildActivity(FilterActivity.class).create();
		final FilterActivity filter = controller.get();
		filter.findViewById(R.id.tv_filter_3).performClick();
		filter.findViewById(R.id.tv_filter_1).performClick();
		controller.start().resume().visible();
		until(() -> ((ViewGroup) filter.findViewById(R.id.layout_style)).getChildCount() > 0);
		// the later answers to the same request
		Thread.sleep(500);
		later(10);
		// Both answers have arrived by now. Three boxes rather than six show the second answer did
		// not add the same brands again.
		assertEquals(3, ((ViewGroup) filter.findViewById(R.id.layout_style)).getChildCount());
	}

	@Test
	public void pageOneReturnsTheChosenBrandCategoryAndMaterial() throws Exception {
		FilterActivity filter = open();
		tap(filter, R.id.layout_style, "银月");
		tap(filter, R.id.layout_type, "戒指");
		tap(filter, R.id.layout_material, "铂金");
		filter.findViewById(R.id.tv_get_filter).performClick();
		assertTrue(filter.isFinishing());
		Intent result = shadowOf(filter).getResultIntent();
		// Page one answers with type 0, and the name joins the chosen labels with slashes in group
		// order.
		assertEquals(0, result.getIntExtra("type", -1));
		assertEquals(2, result.getIntExtra("cat1", -1));
		assertEquals(10, result.getIntExtra("cat2", -1));
		assertEquals("铂金", result.getStringExtra("str3"));
		assertEquals("银月/戒指/铂金", result.getStringExtra("filter_name"));
	}

	@Test
	public void eachGroupKeepsOneChoiceAndASecondTapClearsIt() throws Exception {
		FilterActivity filter = open();
		tap(filter, R.id.layout_style, "晶石坊");
		tap(filter, R.id.layout_style, "金缕");
		assertFalse(box(filter, R.id.layout_style, "晶石坊").isChecked());
		assertTrue(box(filter, R.id.layout_style, "金缕").isChecked());
		tap(filter, R.id.layout_style, "金缕");
		assertFalse(box(filter, R.id.layout_style, "金缕").isChecked());
		tap(filter, R.id.layout_material, "925银");
		filter.findViewById(R.id.tv_get_filter).performClick();
		Intent result = shadowOf(filter).getResultIntent();
		// getIntExtra is given 0 as its default, so -1 shows the screen sent -1 for a cleared
		// brand. Only the material then appears in the name.
		assertEquals(-1, result.getIntExtra("cat1", 0));
		assertEquals("925银", result.getStringExtra("filter_name"));
	}

	@Test
	public void tabsAndSwipesMoveBetweenPagesWhoseListsReturnTheirCategory() throws Exception {
		final FilterActivity filter = open();
		ViewPager pager = (ViewPager) filter.findViewById(R.id.viewpager_filter);
		filter.findViewById(R.id.tv_filter_2).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		// Moving the pager to page 2 gives the third tab its pressed background, so the tab state
		// follows swipes too.
		assertEquals(R.drawable.filter_right_pressed, shadowOf(filter.findViewById(R.id.tv_filter_3).getBackground()).getCreatedFromResId());
		final ListView[] lists = new ListView[2];
		for (int page = 1; page <= 2; page++) {
			// Pager children 1 and 2 are taken as the lists of pages two and three.
			lists[page - 1] = (ListView) ((ViewGroup) pager.getChildAt(page)).findViewById(R.id.lv_filter);
		}
		until(() -> lists[0].getCount() == 3 && lists[1].getCount() == 2);
		lists[1].performItemClick(lists[1], 0, 0);
		Intent result = shadowOf(filter).getResultIntent();
		// A row on the third page returns type 2, and a row on the second page returns type 1,
		// each with that row's id and name.
		assertEquals(2, result.getIntExtra("type", -1));
		assertEquals(30, result.getIntExtra("id", -1));
		assertEquals("时尚精选 新品推荐", result.getStringExtra("filter_name"));
		// The first screen finished with its result, so a new one is opened for the second page's
		// list.
		FilterActivity again = open();
		again.findViewById(R.id.tv_filter_2).performClick();
		final ListView series = (ListView) ((ViewGroup) ((ViewPager) again.findViewById(R.id.viewpager_filter)).getChildAt(1))
				.findViewById(R.id.lv_filter);
		until(() -> series.getCount() == 3);
		series.performItemClick(series, 2, 0);
		result = shadowOf(again).getResultIntent();
		assertEquals(1, result.getIntExtra("type", -1));
		assertEquals(22, result.getIntExtra("id", -1));
		assertEquals("海岸系列", result.getStringExtra("filter_name"));
	}
}
