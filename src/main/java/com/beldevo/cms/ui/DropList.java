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
	private ListView m_ListView;

	public DropList(Context context, boolean isHaveTriangle) {
		super(context);
		m_bHaveTriangle = isHaveTriangle;
	}

	public void SetupLayout() {
		ViewGroup.LayoutParams params = getLayoutParams();
		int iTriangleHeight = m_bHaveTriangle ? params.height / 10 : 0;
		if (m_bHaveTriangle) {
			ImageView triangle = new ImageView(getContext());
			triangle.setImageResource(R.drawable.modeldialogarrow);
			addView(triangle, new AbsoluteLayout.LayoutParams(iTriangleHeight * 2, iTriangleHeight,
					(params.width - iTriangleHeight * 2) / 2, 0));
		}
		m_ListView = new ListView(getContext());
		m_ListView.setBackgroundColor(Color.WHITE);
		addView(m_ListView, new AbsoluteLayout.LayoutParams(params.width,
				params.height - iTriangleHeight, 0, iTriangleHeight));
	}
}
