/*
 * Checks the province-and-city chooser. Started plain, it lists provinces; started with a province
 * extra, it lists that province's cities. Tapping a row finishes the screen with that row as its
 * city result.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.ShopTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoiceProvinceActivityTest extends ShopTestBase {

	private static List<String> rows(final ChoiceProvinceActivity choice, final int count) throws Exception {
		// Waits for the adapter to exist and hold exactly count rows, then copies the rows out in
		// order so callers can compare by position.
		until(() -> choice.getListAdapter() != null && choice.getListAdapter().getCount() == count);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			rows.add((String) choice.getListAdapter().getItem(i));
		}
		return rows;
	}

	@Test
	public void listsTheProvincesOrTheGivenProvincesCitiesAndATapReturnsTheChoice() throws Exception {
		ChoiceProvinceActivity provinces = start(ChoiceProvinceActivity.class);
		assertTrue(rows(provinces, 3).containsAll(Arrays.asList("上海市", "北京市", "浙江省")));
		ChoiceProvinceActivity cities = start(ChoiceProvinceActivity.class, new Intent().putExtra("province", "浙江省"));
		List<String> rows = rows(cities, 2);
		assertTrue(rows.containsAll(Arrays.asList("杭州市", "宁波市")));
		ListView list = cities.getListView();
		// The row tapped at position 1 must come back as the city extra.
		list.performItemClick(list, 1, 1);
		assertTrue(cities.isFinishing());
		assertEquals(rows.get(1), shadowOf(cities).getResultIntent().getStringExtra("city"));
	}
}
