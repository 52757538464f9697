package com.beldevo.cms.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

/**
 * A modal cover: lays its children out by AbsoluteLayout params and takes every touch on its
 * area, so the views below cannot be used while it is shown.
 */
@SuppressWarnings("deprecation")
public class UIModelView extends AbsoluteLayout {
	/**
	 * Touches reach the children first; this runs only for touches no child took.
	 */
	public UIModelView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the whole gesture, so no touch falls through to the views below.
		return true;
	}
}
