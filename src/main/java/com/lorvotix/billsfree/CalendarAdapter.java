/*
 * Supplies one TextView for each day of a month grid. refreshDays fills the shared static
 * dayString with yyyy-MM-dd strings, and getCount, getItem and getView all read that list. The
 * three item lists are set by callers and hold date strings that getView checks to colour days in
 * the month. setSelected keeps one cell bold and selected at a time.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month grid of whole weeks, Sunday first, with the days of the neighbouring months that fill the
 * first and last week. A day holding bills is marked by their status: unpaid red, paid green,
 * any other status blue.
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * The yyyy-MM-dd date of each cell, read by Bills' grid click.
	 */
	public static List<String> dayString = new ArrayList<String>();

	private Context mContext;
	private Calendar month;
	/**
	 * When a date is in several lists, getView takes the first match in the order items, items2,
	 * items1, so red beats blue and blue beats green.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayList<String> items1 = new ArrayList<String>();
	private ArrayList<String> items2 = new ArrayList<String>();
	/**
	 * Cell height used by getView; it stays WRAP_CONTENT until setviewheight is called.
	 */
	private int viewheight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private View selectedView;

	public CalendarAdapter(Context c, Calendar monthCalendar) {
		mContext = c;
		// The Calendar is kept, not copied, so a caller that moves it must call refreshDays again
		// for the grid to follow.
		month = monthCalendar;
		refreshDays();
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public void setItems1(ArrayList<String> items1) {
		this.items1 = items1;
	}

	public void setItems2(ArrayList<String> items2) {
		this.items2 = items2;
	}

	public void setviewheight(int height) {
		viewheight = height;
	}

	public void refreshDays() {
		// dayString is static, so it holds only the days of the adapter refreshed last.
		dayString.clear();
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back to the week's Sunday: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and this
		// adds 1 - 4 = -3 days.
		day.add(Calendar.DATE, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		Calendar last = (Calendar) month.clone();
		last.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The loop stops only after passing the last day and reaching a Sunday, so the grid ends
		// on a Saturday. A month running from Sunday the 1st to Saturday the 28th gives exactly 28
		// cells.
		do {
			dayString.add(df.format(day.getTime()));
			day.add(Calendar.DATE, 1);
		} while (!day.after(last) || day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
	}

	public void setSelected(View view) {
		if (selectedView != null) {
			selectedView.setSelected(false);
			((TextView) selectedView).setTypeface(null, android.graphics.Typeface.NORMAL);
		}
		selectedView = view;
		view.setSelected(true);
		((TextView) view).setTypeface(null, android.graphics.Typeface.BOLD);
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView dayView = new TextView(mContext);
		dayView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewheight));
		dayView.setGravity(Gravity.CENTER);
		String date = dayString.get(position);
		// The day is shown as a number, so 05 becomes 5.
		dayView.setText(String.valueOf(Integer.parseInt(date.split("-")[2])));
		// Only the month number is compared, not the year. Neighbouring-month cells are grey and
		// never coloured.
		boolean inMonth = Integer.parseInt(date.split("-")[1]) == month.get(Calendar.MONTH) + 1;
		dayView.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
		if (inMonth) {
			if (items.contains(date)) {
				dayView.setBackgroundColor(Color.parseColor("#EF9A9A"));
			} else if (items2.contains(date)) {
				dayView.setBackgroundColor(Color.parseColor("#90CAF9"));
			} else if (items1.contains(date)) {
				dayView.setBackgroundColor(Color.parseColor("#A5D6A7"));
			}
		}
		return dayView;
	}
}
