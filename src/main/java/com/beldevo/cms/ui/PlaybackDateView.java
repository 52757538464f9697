package com.beldevo.cms.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.cms.nvms.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month calendar of the remote-playback date dialog: a title with the previous and next month,
 * the week days, and six rows of days. A tap picks a day; getSelected gives its local midnight.
 */
public class PlaybackDateView extends LinearLayout {
	private static final int ROWS = 6;
	private static final int DAYS = 7;
	/**
	 * Any day of the shown month; refresh uses only its year and month.
	 */
	private final Calendar m_Month = Calendar.getInstance();
	private Calendar m_Selected = null;
	private TextView m_TitleText;
	private final TextView[] m_WeekTexts = new TextView[DAYS];
	private final TextView[] m_DayTexts = new TextView[ROWS * DAYS];
	private int m_iDayColor = Color.BLACK;
	private boolean m_bFutureEnable = false;

	public PlaybackDateView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/** Builds the rows; bShowTitle adds the month title with its previous and next buttons. */
	public void SetupLayout(boolean bShowTitle) {
		Context context = getContext();
		if (bShowTitle) {
			LinearLayout title = addRow();
			addCell(title, "<", 1).setOnClickListener(v -> moveMonth(-1));
			m_TitleText = addCell(title, "", 5);
			addCell(title, ">", 1).setOnClickListener(v -> moveMonth(1));
		}
		LinearLayout week = addRow();
		week.setBackgroundColor(context.getResources().getColor(R.color.calendar_week));
		// getShortWeekdays is indexed from Calendar.SUNDAY (1) and index 0 is empty. So i + 1 runs
		// Sunday to Saturday, matching refresh, which starts the grid on a Sunday.
		String[] names = new SimpleDateFormat("", Locale.getDefault()).getDateFormatSymbols()
				.getShortWeekdays();
		for (int i = 0; i < DAYS; i++) {
			m_WeekTexts[i] = addCell(week, names[i + 1], 1);
		}
		// Six rows of seven fit any month: at most 6 leading days plus 31 is 37, which is under
		// 42.
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = addRow();
			for (int d = 0; d < DAYS; d++) {
				TextView day = addCell(row, "", 1);
				day.setOnClickListener(mDayClick);
				m_DayTexts[r * DAYS + d] = day;
			}
		}
	}

	/**
	 * Text sizes of the week days and the days, their colours, the line colour between rows, the
	 * row height, whether days after today may be picked, and whether lines are drawn.
	 */
	public void initVariable(int iWeekTextSize, int iDayTextSize, int iWeekColor, int iDayColor,
			int iLineColor, int iRowHeight, boolean bFutureEnable, boolean bShowLine) {
		// SetupLayout must run first. Before it there are no rows to size, and the week texts are
		// null.
		m_iDayColor = iDayColor;
		m_bFutureEnable = bFutureEnable;
		setShowDividers(bShowLine ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
		GradientDrawable line = new GradientDrawable();
		line.setColor(iLineColor);
		// A size of 1 by 1 gives the lines a one-pixel thickness.
		line.setSize(1, 1);
		setDividerDrawable(line);
		for (int i = 0; i < getChildCount(); i++) {
			// This replaces the zero height set by addRow.
			getChildAt(i).getLayoutParams().height = iRowHeight;
		}
		for (TextView week : m_WeekTexts) {
			week.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iWeekTextSize);
			week.setTextColor(iWeekColor);
		}
		for (TextView day : m_DayTexts) {
			day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iDayTextSize);
		}
		if (m_TitleText != null) {
			m_TitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iDayTextSize);
			m_TitleText.setTextColor(iDayColor);
		}
		refresh();
	}

	/** Picks the day of date and shows its month. */
	public void setDefault(Date date) {
		m_Selected = Calendar.getInstance();
		m_Selected.setTime(date);
		// The time is cleared so the picked day equals the matching cell's calendar in refresh.
		clearTime(m_Selected);
		m_Month.setTime(m_Selected.getTime());
		refresh();
	}

	/** Local midnight of the picked day, or null when none is picked. */
	public Date getSelected() {
		return m_Selected == null ? null : m_Selected.getTime();
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		return row;
	}

	private TextView addCell(LinearLayout row, String strText, int iWeight) {
		TextView cell = new TextView(getContext());
		cell.setText(strText);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(m_iDayColor);
		row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, iWeight));
		return cell;
	}

	private static void clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	private void moveMonth(int iMonths) {
		m_Month.add(Calendar.MONTH, iMonths);
		refresh();
	}

	private final View.OnClickListener mDayClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				// The tag is a clone of the cell's day, or null for a cell that cannot be picked.
				m_Selected = (Calendar) v.getTag();
				refresh();
			}
		}
	};

	/** Fills the day cells of the shown month and marks the picked day. */
	private void refresh() {
		// Before SetupLayout there are no cells to fill.
		if (m_DayTexts[0] == null) {
			return;
		}
		if (m_TitleText != null) {
			m_TitleText.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(m_Month.getTime()));
		}
		Calendar today = Calendar.getInstance();
		clearTime(today);
		Calendar day = (Calendar) m_Month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		clearTime(day);
		int iMonth = day.get(Calendar.MONTH);
		// This steps back to the Sunday on or before the first. For a month that starts on a
		// Wednesday (4), it moves back 3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (TextView cell : m_DayTexts) {
			// Cells outside the month, and future days unless allowed, are left blank and cannot
			// be picked.
			boolean bEnable = day.get(Calendar.MONTH) == iMonth && (m_bFutureEnable || !day.after(today));
			cell.setText(bEnable ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
			cell.setTag(bEnable ? day.clone() : null);
			cell.setTextColor(bEnable ? m_iDayColor : getResources().getColor(R.color.calendar_day_gray));
			// equals needs the same instant to the millisecond, which clearTime gives both sides.
			cell.setBackgroundColor(bEnable && day.equals(m_Selected)
					? getResources().getColor(R.color.date_search_color) : Color.TRANSPARENT);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
