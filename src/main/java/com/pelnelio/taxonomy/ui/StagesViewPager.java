/*
 * Extends ViewPager with one flag gating both touch entry points, so while it is false the pager
 * neither scrolls nor takes touches from its children.
 */
package com.pelnelio.taxonomy.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The stages pager; swiping between pages stops while paging is disabled.
 */
public class StagesViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public StagesViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Short-circuit: when disabled, super never sees the event and false is returned.
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}
}
