package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that can be pulled at its top and its end while enabled.
 */
public class PullableScrollView extends ScrollView implements PullToRefreshLayout.Pullable {
	private boolean enable = true;

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean canPullDown() {
		return enable && getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		return enable && getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
