/*
 * Builds a drop-down panel's children from its own layout params, so SetupLayout must run after
 * those are set: an optional arrow on top and a white list below it.
 */
package com.beldevo.cms.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.beldevo.cms.nvms.R;

/**
 * A drop-down panel: a list under an optional triangle pointing at what opened it. SetupLayout
 * sizes both from the panel's own layout params.
 */
@SuppressWarnings("deprecation")
public class DropList extends AbsoluteLayout {
	private final boolean m_bHaveTriangle;

	public DropList(Context context, boolean isHaveTriangle) {
		super(context);
		m_bHaveTriangle = isHaveTriangle;
	}

	public void SetupLayout() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// The triangle is a tenth of the height tall and twice that wide, centred: for 200 by 300
		// it is 60 by 30 at x 70, and the list fills the 270 below.
		int iTriangleHeight = m_bHaveTriangle ? params.height / 10 : 0;
		if (m_bHaveTriangle) {
			ImageView triangle = new ImageView(getContext());
			triangle.setImageResource(R.drawable.modeldialogarrow);
			addView(triangle, new AbsoluteLayout.LayoutParams(iTriangleHeight * 2, iTriangleHeight,
					(params.width - iTriangleHeight * 2) / 2, 0));
		}
		ListView list = new ListView(getContext());
		list.setBackgroundColor(Color.WHITE);
		addView(list, new AbsoluteLayout.LayoutParams(params.width,
				params.height - iTriangleHeight, 0, iTriangleHeight));
	}
}
