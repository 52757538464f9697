/*
 * Single-line text that, when too long to fit, scrolls endlessly (repeat limit -1).
 */
package com.beldevo.cms.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A one-line TextView whose marquee runs without focus.
 */
public class MarqueeTextView extends TextView {
	public MarqueeTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// Always true, so TextView treats the view as focused and runs its marquee.
		return true;
	}
}
