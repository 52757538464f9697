/*
 * Three Robolectric tests build UI widgets against the application context and check only what a
 * caller can see. For the menu bar that is child view bounds and tab text colors after a selection
 * and a removal. For the spinner adapter it is view reuse, row text, row id and background. For
 * the input filter it is the CharSequence it returns for an insertion.
 */
package com.beldevo.cms.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.cms.nvms.R;
import com.beldevo.cms.util.EditTextFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/** The tab bar, the drop-down list's rows and the byte-limited input filter. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Finds the tab_text view inside the index-th child of the group and returns its current
	 * color. This assumes every tab view contains that id; if one does not, findViewById gives
	 * null and the cast call throws.
	 */
	private static int textColor(ViewGroup tabs, int index) {
		return ((TextView) tabs.getChildAt(index).findViewById(R.id.tab_text)).getCurrentTextColor();
	}

	@Test
	public void tabsKeepTheirPlacesWhenOneIsRemoved() {
		CMSMenuBar bar = new CMSMenuBar(context);
		ArrayList<CMSMenuBar.QTab> tabs = new ArrayList<>();
		for (String name : Arrays.asList("A", "B", "C")) {
			CMSMenuBar.QTab tab = bar.newTab().setText(name).setTextColor(Color.BLACK, Color.RED);
			bar.addTab(tab);
			tabs.add(tab);
		}
		// The indicator sits at the bar's own bottom, wherever the bar is placed.
		bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		// getBottom is relative to the parent, so the indicator (child 1) ends at 50, which is 150
		// minus the bar's top of 100.
		bar.layout(0, 100, 300, 150);
		assertEquals(50, bar.getChildAt(1).getBottom());

		// Tab C is selected while it sits at index 2; removing A must move it to index 1 and keep
		// its tab object's position in step.
		bar.setSelectedTab(2);
		bar.removeTab(tabs.get(0));
		// Child 0 of the bar holds the tab views, one per remaining tab (B then C).
		ViewGroup views = (ViewGroup) bar.getChildAt(0);
		assertEquals(1, tabs.get(2).getPosition());
		// After selecting B, B shows the second color given to setTextColor (RED) and C drops back
		// to the first (BLACK), so the earlier selection of C is cleared.
		bar.setSelectedTab(0);
		assertEquals(Color.RED, textColor(views, 0));
		assertEquals(Color.BLACK, textColor(views, 1));

	}

	@Test
	public void recycledDropDownRowsShowTheirOwnItem() {
		ArrayList<BaseSpinnerItem> items = new ArrayList<>();
		items.add(new BaseSpinnerItem("First", 1));
		items.add(new BaseSpinnerItem("Second", 2));
		BaseSpinnerAdapter adapter = new BaseSpinnerAdapter(context, items, null);
		adapter.setSelectedItem(0);
		ListView parent = new ListView(context);
		parent.setLayoutParams(new ViewGroup.LayoutParams(200, 400));
		// The row made for position 0 is passed back as convertView for position 1, and the
		// adapter must return that same view rebound to item 1.
		View row = adapter.getView(0, null, parent);
		assertEquals(row, adapter.getView(1, row, parent));
		assertEquals("  Second", ((TextView) ((LinearLayout) row).getChildAt(0)).getText().toString());
		// The id follows the position (1), not the item's value (2).
		assertEquals(1, row.getId());
		// The highlight stays with the selected item.
		View other = adapter.getView(0, null, parent);
		// Drawable instances differ per call, so the test compares their constant states to see
		// that both come from select_bg.
		assertEquals(adapter.getView(0, other, parent).getBackground().getConstantState(),
				context.getDrawable(R.drawable.select_bg).getConstantState());
	}

	@Test
	public void inputFilterCountsBytesNotCharacters() {
		// The byte size of é depends on the default charset (2 in UTF-8, 1 in a one-byte charset),
		// so the limit is expressed in those units and the test holds either way.
		int size = "\u00e9".getBytes(Charset.defaultCharset()).length;
		// With a limit of 4×size and two é already in dest, only 2×size bytes remain, so only two
		// of the three inserted characters fit.
		EditTextFilter filter = new EditTextFilter(4 * size);
		SpannableStringBuilder text = new SpannableStringBuilder("\u00e9\u00e9");
		// Two more fit, the third is cut off.
		assertEquals("\u00e9\u00e9", filter.filter("\u00e9\u00e9\u00e9", 0, 3, text, 2, 2).toString());
	}
}
