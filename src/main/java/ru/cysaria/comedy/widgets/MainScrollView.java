package ru.cysaria.comedy.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that ignores scroll gestures while disabled, so a finger held on a button does not
 * move the screen.
 */
public class MainScrollView extends ScrollView {

	private boolean disabled;

	public MainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !disabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !disabled && super.onTouchEvent(ev);
	}
}
