/*
 * Shows the user's bills for one month in three views: a calendar grid marking the days that have
 * bills, a day list under the grid, and an expandable list that groups the month's bills by status
 * or by type. onStart finds the views, sizes them from the display, reads today into yy, mm and
 * dd, and loads every view. getthismonthamount turns yy, mm and dd into the padded y, m and d
 * strings that getBillsDates, getBillbyDate and onResume read. The month arrows step the static
 * month calendar and yy/mm together, then reload. Each loader opens its own DBAdapt, reads cursors
 * into fields and closes it, and the adapters then read those fields by index.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Bills extends SherlockFragment implements AdapterView.OnItemClickListener {
	Context cxt;
	/**
	 * Supplies the currency symbol, theme colours, backgrounds and the amount and date formatting
	 * used throughout.
	 */
	CurrencyReturn cr;
	String currysmbol;
	TextView bills_previousmonth, bills_nextmonth;
	TextView bills_thismonthname, bills_balamount;
	double thismonthtotalamount;
	ListView bills_listview;
	public Handler handler;
	/**
	 * Dates of the shown month, split by getBillsDates: items holds unpaid dates, items1 paid
	 * dates and items2 all others. The calendar adapter marks days from them.
	 */
	public ArrayList<String> items, items1, items2;
	public CalendarAdapter adapter;
	Button bycalender, bytype, bylist;
	ExpandableListView expList;
	/**
	 * Year, zero-based month and day, taken from c in onStart. The arrows change yy and mm, and dd
	 * is not changed after that.
	 */
	int yy, mm, dd;
	GridView gridview;
	/**
	 * Padded strings built by getthismonthamount. For example, mm 2 and dd 5 give m 03 and d 05.
	 */
	String y, m, d;
	/**
	 * true groups the expandable list by type (getexptype) and false groups it by status
	 * (getexpstatus). It is set by the bytype and bylist tabs.
	 */
	boolean typecheck = false;
	ArrayList<String> datelist = new ArrayList<String>();
	/**
	 * The month shown in the grid, which is passed to the CalendarAdapter. The arrows step it
	 * while yy and mm are advanced separately, so the two must move together.
	 */
	public static Calendar month;

	/**
	 * Parallel arrays for the day list, one entry per bill, filled by getBillbyDate. Index i in
	 * each array describes the same bill, and Demo and onItemClick read them by list position.
	 */
	String[] rowidarray;
	String[] typearray;
	String[] namearray;
	String[] catarray;
	String[] amountarray;
	String[] statusarray;
	List<String> rowidlist;
	List<String> typelist;
	List<String> nameslist;
	List<String> catlist;
	List<String> amountlist;
	List<String> statuslist;
	final Calendar c = Calendar.getInstance();
	String[] monthsName;
	public static Calendar itemmonth;
	String selectedDate;
	/**
	 * Data for the expandable list, built by getBillsByType: each group's bills as
	 * semicolon-joined strings, how many slots in each row are filled, the group names, and the
	 * summed amount per group.
	 */
	String[][] arrChildelements;
	Integer[] childviewlengtharray;
	String[] arrGroupelements;
	Float[] catAmount;
	/**
	 * Calendar cell height in pixels, handed to the adapter by getBillsDates.
	 */
	int viewsize;
	int width;
	DisplayMetrics metrics;
	/**
	 * Status names from resources; getBillbyDate queries one status at a time in this order.
	 */
	String[] status1;
	LinearLayout header;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_bills, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_bill:
			addButtonClicked();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bills, container, false);
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		status1 = getResources().getStringArray(R.array.status_array);
		monthsName = getResources().getStringArray(R.array.monthnames_array);
		cxt = getActivity();
		cr = new CurrencyReturn();
		currysmbol = cr.getCurrencySymbol(cxt);
		// Both calendars start at now; itemmonth is a separate copy that calendarUpdater advances.
		month = Calendar.getInstance();
		itemmonth = (Calendar) month.clone();
		items = new ArrayList<String>();
		items1 = new ArrayList<String>();
		items2 = new ArrayList<String>();
		adapter = new CalendarAdapter(getActivity(), month);

		bills_listview = (ListView) getView().findViewById(R.id.bills_listview);
		bills_listview.setOnItemClickListener(this);

		bycalender = (Button) getView().findViewById(R.id.bycalender);
		bylist = (Button) getView().findViewById(R.id.bylist);
		bytype = (Button) getView().findViewById(R.id.bytype);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// These locals shadow the width field; only viewsize and the widths set below are kept.
		int width = size.x; // get display width
		int height = size.y;
		// Cell height is a twelfth of the screen height below 850 px and a fifteenth otherwise:
		// 800 gives 66 and 1920 gives 128.
		if (height < 850) {
			viewsize = height / 12;
		} else {
			viewsize = height / 15;
		}

		int weekday_width = width / 7;// width of one weekday column

		// The three tabs share the screen width equally.
		bycalender.getLayoutParams().width = width / 3;
		bylist.getLayoutParams().width = width / 3;
		bytype.getLayoutParams().width = width / 3;

		bills_nextmonth = (TextView) getView().findViewById(R.id.bills_nextmonth);
		bills_previousmonth = (TextView) getView().findViewById(R.id.bills_previousmonth);
		bills_thismonthname = (TextView) getView().findViewById(R.id.bills_thismonthname);
		bills_balamount = (TextView) getView().findViewById(R.id.bills_balamount);
		bills_nextmonth.setText(">");
		bills_previousmonth.setText("<");
		bills_nextmonth.setScaleY(2);
		bills_previousmonth.setScaleY(2);

		rowidlist = new ArrayList<String>();
		typelist = new ArrayList<String>();
		nameslist = new ArrayList<String>();
		catlist = new ArrayList<String>();
		amountlist = new ArrayList<String>();
		statuslist = new ArrayList<String>();

		gridview = (GridView) getView().findViewById(R.id.gridview);
		gridview.setBackgroundResource(cr.getCalendarBackground(cxt));

		gridview.setAdapter(adapter);
		expList = (ExpandableListView) getView().findViewById(
				R.id.bills_expandlist);

		handler = new Handler();
		// The posted runnable runs on this thread after onStart returns, so it sees the y and m
		// fields already filled by the loaders below.
		handler.post(calendarUpdater);
		TextView title = (TextView) getView().findViewById(R.id.title);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

		RelativeLayout billstitle_layout = (RelativeLayout) getView()
				.findViewById(R.id.billstitle_layout);
		header = (LinearLayout) getView().findViewById(R.id.header);

		billstitle_layout.setBackgroundColor(cr.getThemeColor(cxt));
		header.setBackgroundColor(cr.getThemeColor(cxt));

		String[] weekdays = getResources().getStringArray(R.array.weekdays_array);
		// Clearing first keeps a repeated onStart from adding a second row of weekday labels.
		header.removeAllViews();
		for (int i = 0; i < 7; i++) {

			TextView newTV = new TextView(getActivity());
			newTV.setText(weekdays[i]);
			newTV.setTextColor(Color.parseColor("#ffffff"));
			newTV.setTextSize(14);
			newTV.setGravity(Gravity.CENTER);
			newTV.setLayoutParams(new ViewGroup.LayoutParams(weekday_width,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			header.addView(newTV);
		}

		// Seeds the shown month from c, which is created along with the fragment, so this is the
		// date at creation.
		yy = c.get(Calendar.YEAR);
		mm = c.get(Calendar.MONTH);
		dd = c.get(Calendar.DAY_OF_MONTH);
		// getBillsDates reads the y and m fields, which getthismonthamount fills;
		// getthismonthamount also runs inside getBillsByType.
		getBillsDates();
		getBillsByType();
		getthismonthamount();

		// Fills the day list for today from the strings just built.
		getBillbyDate(y + "-" + m + "-" + d);

		// The calendar tab only switches visibility and tab looks; it does not reload any data.
		bycalender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bycalender.setBackgroundResource(R.drawable.tab_selected);
				bytype.setBackgroundResource(R.drawable.tab_unselected);
				bylist.setBackgroundResource(R.drawable.tab_unselected);

				bycalender.setTextColor(Color.parseColor("#5b5b59"));
				bytype.setTextColor(Color.parseColor("#ffffff"));
				bylist.setTextColor(Color.parseColor("#ffffff"));

				setCalenderVisible();
			}
		});

		// List tab: groups by status, rebuilds the groups for yy/mm, then shows the expandable
		// list.
		bylist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typecheck = false;
				bycalender.setBackgroundResource(R.drawable.tab_unselected);
				bytype.setBackgroundResource(R.drawable.tab_unselected);
				bylist.setBackgroundResource(R.drawable.tab_selected);

				bycalender.setTextColor(Color.parseColor("#ffffff"));
				bytype.setTextColor(Color.parseColor("#ffffff"));
				bylist.setTextColor(Color.parseColor("#5b5b59"));

				getBillsByType();
				setListVisible();

			}
		});

		// Type tab: works like the list tab but groups by type.
		bytype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typecheck = true;
				bycalender.setBackgroundResource(R.drawable.tab_unselected);
				bytype.setBackgroundResource(R.drawable.tab_selected);
				bylist.setBackgroundResource(R.drawable.tab_unselected);

				bycalender.setTextColor(Color.parseColor("#ffffff"));
				bytype.setTextColor(Color.parseColor("#5b5b59"));
				bylist.setTextColor(Color.parseColor("#ffffff"));

				getBillsByType();

				setListVisible();

			}
		});

		// Clears the day list with the date 0000-00-00 and steps the grid month. It then advances
		// yy/mm with the December-to-January wrap (mm 11 becomes 0 and yy grows by one), so
		// getBillsByType reloads the totals, header and groups for the month the grid now shows.
		bills_nextmonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getBillbyDate("0000-00-00");
				setNextMonth();
				refreshCalendar();
				if (mm == 11) {
					mm = 0;
					yy = yy + 1;
				} else {
					mm = mm + 1;
				}

				getBillsByType();

			}
		});

		// Mirror of the next-month handler: mm 0 wraps to 11 of the previous year.
		bills_previousmonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				getBillbyDate("0000-00-00");
				setPreviousMonth();
				refreshCalendar();
				if (mm == 0) {
					mm = 11;
					yy = yy - 1;
				} else {
					mm = mm - 1;
				}

				getBillsByType();

			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {

				// dayString holds one date string per grid cell, indexed like the grid.
				String selectedGridDate = CalendarAdapter.dayString
						.get(position);
				String[] separatedTime = selectedGridDate.split("-");
				String gridvalueString = separatedTime[2].replaceFirst("^0*",
						"");// taking last part of date. ie; 2 from 2012-12-02.
				// Positions 0 to 7 showing a day above 10 belong to the previous month, and
				// positions past 28 showing a day below 7 belong to the next. For example,
				// position 3 showing 29 or position 33 showing 2 is ignored, while position 15
				// showing 12 is selected.
				int gridvalue = Integer.parseInt(gridvalueString);
				// days of the neighbouring months shown in the grid are not selectable
				if ((gridvalue <= 10 || position >= 8) && (gridvalue >= 7 || position <= 28)) {
					((CalendarAdapter) parent.getAdapter()).setSelected(v);
					// Loads that day's bills and remembers the date for the add-bill screen.
					getBillbyDate(selectedGridDate);
					setSelectedDate(selectedGridDate);
				}

			}

		});

	}

	/**
	 * Opens AddBills with the last selected day, which onResume and grid clicks set.
	 */
	private void addButtonClicked() {
		Intent i = new Intent(getActivity(), AddBills.class);
		i.putExtra("selectedDate", selectedDate);
		startActivity(i);
	}

	/**
	 * Shows the grid and weekday header and hides the expandable list. The month name and arrows
	 * stay visible in both modes.
	 */
	private void setCalenderVisible() {
		gridview.setVisibility(View.VISIBLE);
		header.setVisibility(View.VISIBLE);
		expList.setVisibility(View.GONE);
		bills_thismonthname.setVisibility(View.VISIBLE);
		bills_nextmonth.setVisibility(View.VISIBLE);
		bills_previousmonth.setVisibility(View.VISIBLE);

	}

	private void setListVisible() {
		gridview.setVisibility(View.GONE);
		header.setVisibility(View.GONE);
		expList.setVisibility(View.VISIBLE);
		bills_thismonthname.setVisibility(View.VISIBLE);
		bills_nextmonth.setVisibility(View.VISIBLE);
		bills_previousmonth.setVisibility(View.VISIBLE);

	}

	/**
	 * Reloads the bill dates for month y-m, querying from day 01 to day 31 whatever the month
	 * length, and hands them with the cell height to the calendar adapter. A status matches either
	 * its English literal or the localized string. An IOException from createDataBase is only
	 * printed, and openDataBase still runs.
	 */
	public void getBillsDates() {
		rowidlist.clear();
		typelist.clear();
		nameslist.clear();
		amountlist.clear();
		datelist.clear();
		items.clear();
		items1.clear();
		items2.clear();
		statuslist.clear();
		DBAdapt db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		db.openDataBase();

		Cursor c = db.getBillsDates(y + "-" + m + "-01", y + "-" + m + "-31");
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					// Column 0 is the date and column 1 the status that picks the list.
					String date = c.getString(0).toString();
					if (c.getString(1).toString().equals("Paid")
							|| c.getString(1).toString()
									.equals(getResources().getString(R.string.paid))) {
						items1.add(date);
					} else if (c.getString(1).toString().equals("UnPaid")
							|| c.getString(1).toString()
									.equals(getResources().getString(R.string.unpaid))) {
						items.add(date);
					} else {
						items2.add(date);
					}
				} while (c.moveToNext());

			}
		}

		if (c != null)
			c.close();
		db.close();
		adapter.setItems2(items2);
		adapter.setItems1(items1);
		adapter.setItems(items);
		adapter.setviewheight(viewsize);

		adapter.notifyDataSetChanged();

	}

	/**
	 * Rebuilds y, m and d from yy, mm and dd, then sums the month's payable and receivable amounts
	 * and shows the net in the header beside the month name. Each stored amount keeps only the
	 * text before its first semicolon, commas become dots, and an empty value counts as 0.
	 */
	public void getthismonthamount() {
		y = "" + yy;// yyyy
		// mm is zero-based, so mm 2 gives m 03; single digits get a leading zero to match the
		// stored date text.
		int actmnth = mm + 1;
		if (actmnth < 10) {
			m = "0" + actmnth;// mm
		} else {
			m = actmnth + "";
		}
		if (dd < 10) {
			d = "0" + dd;// dd
		} else {
			d = dd + "";
		}
		DBAdapt db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		db.openDataBase();
		String amt = null;
		String am = null;

		thismonthtotalamount = 0;
		double thismonthtotal_payamount = 0;
		double thismonthtotal_recamount = 0;

		Cursor c = db.getThisMonthBillAmountByType(y + "-" + m + "-01", y + "-" + m + "-31",
				getResources().getString(R.string.payable));

		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					if (c.getString(0).toString().equals("")) {
						amt = "0";
					} else {
						if (c.getString(0).toString().contains(";")) {
							String[] temp = c.getString(0).toString().split(";");
							amt = temp[0].replace(",", ".");
						} else {
							amt = c.getString(0).toString().replace(",", ".");
						}
					}
					thismonthtotal_payamount += Float.parseFloat(amt.replace(",", "."));
				} while (c.moveToNext());

			}
		}

		Cursor c1 = db.getThisMonthBillAmountByType(y + "-" + m + "-01", y + "-" + m + "-31",
				getResources().getString(R.string.receivable));

		if (c1.getCount() > 0) {
			if (c1.moveToFirst()) {
				do {
					if (c1.getString(0).toString().equals("")) {
						am = "0";
					} else {
						if (c1.getString(0).toString().contains(";")) {
							String[] temp = c1.getString(0).toString().split(";");
							am = temp[0].replace(",", ".");
						} else {
							am = c1.getString(0).toString().replace(",", ".");
						}
					}
					thismonthtotal_recamount += Float.parseFloat(am);
				} while (c1.moveToNext());

			}
		}

		if (c != null)
			c.close();
		if (c1 != null)
			c1.close();

		// Net is receivable minus payable: 100 received and 150 payable gives -50.
		thismonthtotalamount = thismonthtotal_recamount - thismonthtotal_payamount;

		db.close();

		String tag = "";
		// The sign is kept apart so the formatter gets the magnitude: -50 shows as - followed by
		// the formatted 50.
		if (thismonthtotalamount < 0) {
			thismonthtotalamount = thismonthtotalamount * -1;
			tag = "-";
		}
		// monthsName is indexed by the zero-based mm.
		bills_thismonthname.setText(monthsName[mm] + " " + y);
		bills_balamount.setText(tag
				+ cr.getAmountInFormat(cxt, currysmbol, thismonthtotalamount + ""));

	}

	/**
	 * Loads every bill on date dd into the parallel row arrays; the parameter shadows the dd
	 * field. It runs one query per name in status1, so the list shows bills in that status order.
	 * Columns are 0 row id, 1 name, 2 amount, 3 type, 4 status and 5 category. A fresh Demo
	 * adapter is set each time.
	 */
	public void getBillbyDate(String dd) {

		rowidlist.clear();
		typelist.clear();
		nameslist.clear();
		amountlist.clear();
		datelist.clear();
		catlist.clear();
		statuslist.clear();
		DBAdapt db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		db.openDataBase();
		Cursor c = null;
		for (int i = 0; i < status1.length; i++) {
			c = db.getBillsbyDate(dd, status1[i]);
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					do {
						String amount = "0";
						// Amounts keep the text before the first semicolon, with commas turned to
						// dots, and empty text becomes 0.
						if (c.getString(2).toString().equals("")) {
							amount = "0";
						} else {
							if (c.getString(2).toString().contains(";")) {
								amount = removeComma(c.getString(2).toString()
										.split(";")[0]);
							} else {
								amount = removeComma(c.getString(2).toString());
							}

						}

						String rowid = c.getString(0).toString();
						String name = c.getString(1).toString();
						String type = c.getString(3).toString();
						String status = c.getString(4).toString();
						String cat = c.getString(5).toString();
						rowidlist.add(rowid);
						typelist.add(type);
						catlist.add(cat);
						nameslist.add(name);
						amountlist.add(amount);
						statuslist.add(status);
					} while (c.moveToNext());

				}
			}
			c.close();
		}
		if (c != null)
			c.close();
		db.close();
		// Converted to arrays so Demo and onItemClick can index them by list position.
		rowidarray = rowidlist.toArray(new String[rowidlist.size()]);
		typearray = typelist.toArray(new String[typelist.size()]);
		catarray = catlist.toArray(new String[catlist.size()]);
		namearray = nameslist.toArray(new String[nameslist.size()]);
		amountarray = amountlist.toArray(new String[amountlist.size()]);
		statusarray = statuslist.toArray(new String[statuslist.size()]);
		bills_listview.setAdapter(new Demo(getActivity()));

	}

	/**
	 * List adapter over the day-list arrays. getCount follows namearray, so all six arrays must
	 * have the same length.
	 */
	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) {
			mContext = c;

		}

		// Total number of things contained within the adapter
		public int getCount() {
			return namearray.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh row on every call rather than reusing inView.
		 */
		public View getView(int pos, View inView, ViewGroup parent) {
			LayoutInflater inflate = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflate.inflate(R.layout.expandablechild_row, null);
			TextView tvCatName = (TextView) v.findViewById(R.id.tvCatName);
			TextView tvCatSub = (TextView) v.findViewById(R.id.tvCatSub);
			TextView tvCatAmount = (TextView) v.findViewById(R.id.tvCatAmount);
			TextView tvCatStatusSub = (TextView) v.findViewById(R.id.tvCatStatusSub);
			TextView tvCatimg = (TextView) v.findViewById(R.id.tvCatimg);

			String name = namearray[pos];
			String cat = catarray[pos];
			// The type decides the amount background: Payable, in English or localized, gets the
			// payable style, and anything else gets the receivable one.
			if (typearray[pos].equals("Payable")
					|| typearray[pos].equals(getResources().getString(R.string.payable))) {
				tvCatAmount.setBackgroundResource(R.drawable.payable_backgroundcurve);
			} else {
				tvCatAmount.setBackgroundResource(R.drawable.receivable_backgroundcurve);
			}
			// Status colour is green for paid, red for unpaid and the plain pressed colour for
			// autopay; any other status keeps the layout's colour.
			if (statusarray[pos].equals("Paid")
					|| statusarray[pos].equals(getResources().getString(R.string.paid))) {
				tvCatStatusSub.setTextColor(getResources().getColor(
						R.color.list_background_green_pressed));
			} else if (statusarray[pos].equals("UnPaid")
					|| statusarray[pos].equals(getResources().getString(R.string.unpaid))) {
				tvCatStatusSub
						.setTextColor(getResources().getColor(
								R.color.list_background_red_pressed));
			} else if (statusarray[pos].equals("AutoPay")
					|| statusarray[pos].equals(getResources().getString(R.string.autopay))) {
				tvCatStatusSub.setTextColor(getResources().getColor(
						R.color.list_background_pressed));
			}
			tvCatName.setText(name);
			tvCatSub.setText(cat);
			String r = amountarray[pos].replace(",", ".");
			tvCatAmount.setText(cr.getAmountInFormat(cxt, currysmbol, r));
			tvCatStatusSub.setText(statusarray[pos]);
			// The badge shows the first letter of the name over a background chosen by category.
			tvCatimg.setText(name.substring(0, 1));
			tvCatimg.setBackgroundDrawable(cr.getCategoryBackground(cxt, cat));
			return v;

		}
	}

	/**
	 * Rebuilds the expandable list for month yy/mm. It reads the group names (types or statuses,
	 * per typecheck), then queries each group twice: first to total its amounts and find the
	 * largest group size, then to fill a groups-by-largest table of bill strings. Both passes must
	 * return the same rows for each group, since the first pass sizes the table and the second
	 * fills it. It also refreshes the header total through getthismonthamount.
	 */
	public void getBillsByType() {
		DBAdapt db = new DBAdapt(getActivity());
		try {
			db.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		db.openDataBase();
		int actualmonth = mm + 1;
		// These locals shadow the y and m fields but are built the same way.
		String y = yy + "";// yyyy
		String day = null;// dd
		String m = null;// mm
		if (dd < 10) {
			day = "0" + dd;// dd
		} else {
			day = dd + "";
		}
		if (actualmonth < 10) {
			m = "0" + actualmonth;// mm
		} else {
			m = actualmonth + "";
		}
		/** Getting the this month expense amount */
		getthismonthamount();

		List<String> expgrouplist = new ArrayList<String>();
		Cursor c;
		if (typecheck) {
			c = db.getexptype();

		} else {
			c = db.getexpstatus();
		}
		// Group names keep only the text before their first semicolon.
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				if (c.getString(0).toString().contains(";")) {
					String[] temp = c.getString(0).toString().split(";");
					expgrouplist.add(temp[0]);
				} else {
					expgrouplist.add(c.getString(0).toString());
				}

			} while (c.moveToNext());
		}
		arrGroupelements = expgrouplist.toArray(new String[expgrouplist.size()]);
		if (c != null)
			c.close();

		Cursor cur1 = null;
		List<Float> catamountlist = new ArrayList<Float>();
		int maxlength = 0;
		for (int i = 0; i < arrGroupelements.length; i++) {
			Float temp = 0f;

			if (typecheck) {
				cur1 = db.getsBillsByType(arrGroupelements[i],
						y + "-" + m + "-01", y + "-" + m + "-31");
			} else {
				cur1 = db.getsBillsByStatus(arrGroupelements[i],
						y + "-" + m + "-01", y + "-" + m + "-31");
			}
			if (cur1.getCount() > 0) {
				cur1.moveToFirst();
				int l = cur1.getCount();
				// maxlength ends as the largest group's row count and sizes the second dimension
				// of arrChildelements.
				maxlength = Math.max(maxlength, l);
				do {
					String amount = "";
					if (cur1.getString(2).toString().contains(";")) {
						amount = cur1.getString(2).toString().split(";")[0];
					} else {
						amount = cur1.getString(2).toString();
					}
					// Float.valueOf needs a dot decimal, so commas are turned to dots first: 12,5
					// becomes 12.5.
					Float f = Float.valueOf(removeComma(amount));

					temp = temp + f;
				} while (cur1.moveToNext());

			}
			cur1.close();
			catamountlist.add(temp);
		}

		catAmount = catamountlist.toArray(new Float[catamountlist.size()]);

		// One row per group, each as long as the largest group. Groups of 3 bills and 1 bill give
		// a 2 by 3 table, and the short row keeps null slots past its count.
		int arrayval[] = { arrGroupelements.length, maxlength };
		arrChildelements = new String[arrayval[0]][arrayval[1]];
		if (cur1 != null)
			cur1.close();
		Cursor cur = null;
		List<Integer> childlengthlist = new ArrayList<Integer>();
		for (int i = 0; i < arrGroupelements.length; i++) {
			if (typecheck) {
				cur = db.getsBillsByType(arrGroupelements[i],
						y + "-" + m + "-01", y + "-" + m + "-31");
			} else {
				cur = db.getsBillsByStatus(arrGroupelements[i],
						y + "-" + m + "-01", y + "-" + m + "-31");
			}
			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					int j = 0;
					do {

						String amt = "";
						if (cur.getString(2).toString().contains(";")) {
							amt = cur.getString(2).toString().split(";")[0];
						} else {
							amt = cur.getString(2).toString();
						}
						String billdetails;
						// Fields are joined with semicolons and split again by the adapter: 0 is
						// the id, 2 the amount, and 1, 3, 4 and 5 are cursor columns 1, 3, 4 and
						// 5. The amount was already cut at its first semicolon, so it adds no
						// extra field.
						billdetails = cur.getString(0).toString() + ";"
								+ cur.getString(1).toString() + ";" + amt + ";"
								+ cur.getString(3).toString() + ";"
								+ cur.getString(4).toString() + ";"
								+ cur.getString(5).toString();
						arrChildelements[i][j] = billdetails;
						j++;
					} while (cur.moveToNext());
					// childlengthlist gets one entry per group, 0 for empty groups, so
					// getChildrenCount stops before the null slots.
					childlengthlist.add(j);

				}
			} else {
				childlengthlist.add(0);
			}
			cur.close();
		}
		if (cur != null)
			cur.close();
		db.close();
		childviewlengtharray = childlengthlist
				.toArray(new Integer[childlengthlist.size()]);

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		width = metrics.widthPixels;
		// Places the group indicator between 50 dp and 10 dp from the right edge, with
		// getPixelsFromDips turning those dp values into pixels.
		expList.setIndicatorBounds(width - getPixelsFromDips(50), width
				- getPixelsFromDips(10));
		expList.setAdapter(new ExpAdapter(getActivity()));
		expList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

			}
		});
		expList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});

		expList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Field 0 of the joined string is the id handed to ViewBill; returning false also
				// lets the list handle the click itself.
				String[] bill = arrChildelements[groupPosition][childPosition]
						.split("[;]");

				Intent i = new Intent(getActivity(), ViewBill.class);
				i.putExtra("billId", bill[0]);
				startActivity(i);

				return false;
			}

		});

	}

	/**
	 * Turns dp into pixels: 50 at density 2.0 gives 50 * 2 + 0.5 = 100.5,
	 * cast to 100.
	 */
	public int getPixelsFromDips(float dips) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dips * scale + 0.5f);
	}

	/**
	 * Expandable adapter that reads arrGroupelements, catAmount, childviewlengtharray and
	 * arrChildelements as getBillsByType left them. getChild, getGroup and the id methods return
	 * null or 0, so the view methods work from positions only.
	 */
	public class ExpAdapter extends BaseExpandableListAdapter {
		private Context myContext;

		public ExpAdapter(Context context) {
			myContext = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Recycles convertView when the list offers one.
			if (convertView == null) {
				LayoutInflater inflate = (LayoutInflater) myContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflate.inflate(R.layout.expandable_sub_row, null);
			}

			TextView expandable_sub_img = (TextView) convertView
					.findViewById(R.id.expandable_sub_img);
			TextView expandable_sub_cat = (TextView) convertView
					.findViewById(R.id.expandable_sub_cat);
			TextView expandable_sub_name = (TextView) convertView
					.findViewById(R.id.expandable_sub_name);
			TextView expandable_sub_status = (TextView) convertView
					.findViewById(R.id.expandable_sub_status);
			TextView expandable_sub_amount = (TextView) convertView
					.findViewById(R.id.expandable_sub_amount);

			// bill[1] is tested against both status and type names: a status picks the amount text
			// colour and a type picks its background. bill[3] is shown as the name, bill[4] as the
			// category, and bill[5] goes through getDateInFormat.
			String[] bill = arrChildelements[groupPosition][childPosition]
					.split("[;]");

			if (bill[1].equals("Paid")
					|| bill[1].equals(getResources().getString(R.string.paid))) {

				expandable_sub_amount.setTextColor(getResources().getColor(
						R.color.list_background_green_pressed));
			} else if (bill[1].equals("UnPaid")
					|| bill[1].equals(getResources()
							.getString(R.string.unpaid))) {
				expandable_sub_amount.setTextColor(getResources().getColor(
						R.color.list_background_red_pressed));
			} else if (bill[1].equals("AutoPay")
					|| bill[1].equals(getResources().getString(R.string.autopay))) {
				expandable_sub_amount.setTextColor(getResources().getColor(
						R.color.list_background_pressed));
			}
			if (bill[1].equals("Receivable")
					|| bill[1].equals(getResources().getString(R.string.receivable))) {
				expandable_sub_amount
						.setBackgroundResource(R.drawable.receivable_backgroundcurve);
			} else if (bill[1].equals("Payable")
					|| bill[1].equals(getResources().getString(R.string.payable))) {
				expandable_sub_amount
						.setBackgroundResource(R.drawable.payable_backgroundcurve);
			}
			expandable_sub_name.setText(bill[3]);
			expandable_sub_cat.setText(bill[4]);
			String amt = removeComma(bill[2]);
			expandable_sub_amount.setText(cr.getAmountInFormat(cxt, currysmbol, amt));
			expandable_sub_status.setText(cr.getDateInFormat(cxt, bill[5]));
			expandable_sub_img.setText(bill[3].substring(0, 1));
			expandable_sub_img.setBackgroundDrawable(cr.getCategoryBackground(
					cxt, bill[4]));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childviewlengtharray[groupPosition];

		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return arrGroupelements.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflate = (LayoutInflater) myContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflate.inflate(R.layout.expandable_row, null);
			}
			ImageView ivGroupIndicator = (ImageView) convertView
					.findViewById(R.id.group_indicator);
			ivGroupIndicator.setImageResource(isExpanded ? R.drawable.grouparrow_two
					: R.drawable.grouparrow_one);
			TextView tvGroupName = (TextView) convertView
					.findViewById(R.id.tvGroupName);
			TextView tvGroupAmount = (TextView) convertView
					.findViewById(R.id.tvGroupAmount);

			tvGroupName.setText(arrGroupelements[groupPosition]);
			// Colour and background follow the group name, so a status group gets a text colour
			// and a type group gets a background.
			if (arrGroupelements[groupPosition].equals("Paid")
					|| arrGroupelements[groupPosition].equals(getResources().getString(R.string.paid))) {
				tvGroupAmount.setTextColor(getResources().getColor(
						R.color.list_background_green_pressed));
			} else if (arrGroupelements[groupPosition].equals("UnPaid")
					|| arrGroupelements[groupPosition]
							.equals(getResources().getString(R.string.unpaid))) {
				tvGroupAmount.setTextColor(getResources().getColor(
						R.color.list_background_red_pressed));
			} else if (arrGroupelements[groupPosition].equals("AutoPay")
					|| arrGroupelements[groupPosition]
							.equals(getResources().getString(R.string.autopay))) {
				tvGroupAmount.setTextColor(getResources().getColor(
						R.color.list_background_pressed));
			}
			if (arrGroupelements[groupPosition].equals("Receivable")
					|| arrGroupelements[groupPosition].equals(getResources().getString(R.string.receivable))) {
				tvGroupAmount
						.setBackgroundResource(R.drawable.receivable_backgroundcurve);
			} else if (arrGroupelements[groupPosition].equals("Payable") ||
					  arrGroupelements[groupPosition].equals(getResources().getString(R.string.payable))) {
				tvGroupAmount
						.setBackgroundResource(R.drawable.payable_backgroundcurve);
			}
			String groupamt = "0";
			if (String.valueOf(catAmount[groupPosition]).equals("")) {
				groupamt = "0";
			} else {
				// The group total as text, for example 12.5, passed on to the currency formatter.
				groupamt = String.valueOf(catAmount[groupPosition]) + "";
				groupamt = removeComma(groupamt);
			}

			tvGroupAmount.setText(cr.getAmountInFormat(cxt, currysmbol, groupamt));
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * December wraps to January of the next year with the day set to 1, while other months step by
	 * one with the day kept within the new month, so 30 January gives 28 February.
	 */
	protected void setNextMonth() {
		if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) + 1),
					month.getActualMinimum(Calendar.MONTH), 1);
		} else {
			month.add(Calendar.MONTH, 1);
		}

	}

	/**
	 * January wraps to December of the previous year with day 1. Other months step back one, with
	 * the day clamped to the shorter month, so 31 March gives the last day of February.
	 */
	protected void setPreviousMonth() {
		if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) - 1),
					month.getActualMaximum(Calendar.MONTH), 1);
		} else {
			month.add(Calendar.MONTH, -1);
		}
	}

	/**
	 * Recomputes the adapter's days for month, redraws the grid, posts calendarUpdater to reload
	 * the bill dates, and updates the title.
	 */
	public void refreshCalendar() {
		TextView title = (TextView) getView().findViewById(R.id.title);

		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items

		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	/**
	 * Runs seven passes, each moving itemmonth one day on and calling getBillsDates, which queries
	 * by the y and m fields.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < 7; i++) {

				itemmonth.add(Calendar.DATE, 1);

				getBillsDates();
			}
		}
	};

	/**
	 * Replaces every comma with a dot so amounts stored with comma decimals parse: 1,5 becomes
	 * 1.5.
	 */
	public String removeComma(String number) {
		String num = number.replace(",", ".");

		return num;
	}

	/**
	 * position indexes rowidarray, which getBillbyDate builds in step with the arrays Demo shows.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {


		Intent i = new Intent(getActivity(), ViewBill.class);
		i.putExtra("billId", rowidarray[position]);
		startActivity(i);
	}

	private void setSelectedDate(String date) {
		selectedDate = date;
	}

	/**
	 * Resets the screen to the calendar tab each time the fragment returns. It reloads the dates,
	 * the header total and the day list for y-m-d, and makes that date the selected one. After the
	 * arrows have moved, yy and mm point at the shown month while d is still the day taken at
	 * start.
	 */
	@Override
	public void onResume() {
		super.onResume();

		setCalenderVisible();
		getBillsDates();
		getthismonthamount();
		getBillbyDate(y + "-" + m + "-" + d);
		setSelectedDate(y + "-" + m + "-" + d);
		bycalender.setBackgroundResource(R.drawable.tab_selected);
		bytype.setBackgroundResource(R.drawable.tab_unselected);
		bylist.setBackgroundResource(R.drawable.tab_unselected);

		bycalender.setTextColor(Color.parseColor("#5b5b59"));
		bytype.setTextColor(Color.parseColor("#ffffff"));
		bylist.setTextColor(Color.parseColor("#ffffff"));

	}
}
