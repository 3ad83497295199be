/*
 * Measures and lays out an AutoLineLayout holding three 100 by 40 children with 20-pixel margins
 * in a 300-pixel width. It checks that a child which does not fit on the current row starts a new
 * one, and that the height covers every row.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoLineLayoutTest {

	@Test
	public void childrenThatDoNotFitStartANewRow() {
		AutoLineLayout layout = new AutoLineLayout(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < 3; i++) {
			View child = new View(RuntimeEnvironment.getApplication());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 40);
			params.setMargins(20, 20, 20, 20);
			layout.addView(child, params);
		}
		// The width is fixed at 300 while the height is left unspecified, so the layout picks its
		// own height.
		layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout.layout(0, 0, 300, layout.getMeasuredHeight());
		// Each child takes 20 + 100 + 20 = 140 across, so two fit in 300 and the third wraps. Each
		// row is 20 + 40 + 20 = 80 tall, giving 2 × 80 = 160.
		assertEquals(160, layout.getMeasuredHeight());
		assertEquals(20, layout.getChildAt(0).getLeft());
		// The second child starts after the first child's full 140 plus its own left margin: 140 +
		// 20 = 160.
		assertEquals(160, layout.getChildAt(1).getLeft());
		assertEquals(20, layout.getChildAt(1).getTop());
		assertEquals(20, layout.getChildAt(2).getLeft());
		// The wrapped child sits below the first row's 80 plus its own top margin: 80 + 20 = 100.
		assertEquals(100, layout.getChildAt(2).getTop());
	}
}
