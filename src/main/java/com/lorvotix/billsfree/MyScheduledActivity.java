/*
 * Shows the bills due up to about a month ahead as a reminder list, and plays an alert sound when
 * it opens. onCreate reads settings through CurrencyReturn, starts the sound, opens the database
 * and calls getMonthlyBills. That method fills billdetaillist with SEP-joined rows, copies them
 * into billdetailarray and hands the array to the Demo adapter. getDaysLeft reads the year, month
 * and day fields that getMonthlyBills sets, so it must run after that call. The static ringtone is
 * stopped before the screen is left through the cancel view or a row tap.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MyScheduledActivity extends SherlockFragmentActivity implements
		AdapterView.OnItemClickListener {

	DBAdapt db;
	List<String> billdetaillist;
	ListView reminderbills_listview;
	TextView billsdesc;
	Context cxt;
	String billdetailarray[], currysmbol;

	/**
	 * Static, so the cancel handler and onItemClick stop the same ringtone; it stays null if
	 * onCreate never got one.
	 */
	static Ringtone r;
	// Joins a bill's fields in one list row; the unit separator is not typed into text.
	static final String SEP = "\u001F";

	/**
	 * Today's date with a 0-based month, set by getMonthlyBills and used by getDaysLeft as the
	 * start of every count.
	 */
	int year, month, day;
	CurrencyReturn cr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduledactivity);

		cxt = this;
		cr = new CurrencyReturn();

		currysmbol = cr.getCurrencySymbol(cxt);

		setTitle(getResources().getString(R.string.reminder));

		reminderbills_listview = (ListView) findViewById(R.id.reminderbills_listview);
		reminderbills_listview.setOnItemClickListener(this);

		billdetaillist = new ArrayList<String>();

		billsdesc = (TextView) findViewById(R.id.billsdesc);

		String sound = cr.getNotificationSoundtype(cxt);

		try {
			Uri notif;
			// The setting may hold either the English word or its localized resource, so both are
			// checked; any other value falls back to the default ringtone. Any exception in this
			// block skips the sound, and onCreate goes on.
			if (sound.equals("Notification")
					|| sound.equals(getResources()
							.getString(R.string.notification))) {
				notif = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			} else if (sound.equals("Alarm")
					|| sound.equals(getResources().getString(R.string.alarm))) {
				notif = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_ALARM);
			} else {
				notif = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
			r = RingtoneManager.getRingtone(this, notif);
			r.play();
		} catch (Exception e) {
		}

		TextView schedule_cancel = (TextView) findViewById(R.id.schedule_cancel);

		schedule_cancel.setBackgroundResource(cr.getButtonBackground(cxt));

		schedule_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (r != null && r.isPlaying()) {
					r.stop();
				}

				System.exit(0);
				finish();
			}
		});

		db = new DBAdapt(this);
		try {
			// The database is created before it is opened; an IOException is only printed, and
			// opening still goes ahead.
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		db.openDataBase();
		getMonthlyBills();
	}

	private void getMonthlyBills() {

		Calendar cal1 = Calendar.getInstance();
		Calendar c = Calendar.getInstance();

		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// Calendar normalizes the overflow. Day 10 of month index 2 is set as day 40 of index 3,
		// which rolls to day 10 of index 4. That 0-based index is then written as month 04, so the
		// cutoff is yyyy-04-10.
		int actMonth = month + 1;
		int actday = day + 30;

		cal1.set(year, actMonth, actday);

		int getday = cal1.get(Calendar.DAY_OF_MONTH);
		int getmonth = cal1.get(Calendar.MONTH);
		int getyear = cal1.get(Calendar.YEAR);
		// A cutoff in December lands on month index 0 of the next year, written as December.
		if (getmonth == 0) {
			getmonth = 12;
			getyear--;
		}

		String y = getyear + "";
		String m = "";
		String d = "";

		// Zero-padding keeps the cutoff in yyyy-MM-dd form, so month 4 becomes 04 and day 7
		// becomes 07.
		if (getmonth < 10) {

			m = "0" + getmonth;
		} else {
			m = getmonth + "";
		}

		if (getday < 10) {

			d = "0" + getday;
		} else {
			d = getday + "";
		}

		String billDetails = "";
		String type = cr.getBillstypetype(cxt);
		Cursor cur;
		// "All", in English or in the localized form, queries every type; any other setting value
		// is passed through as the type filter.
		if (type.equals("All") || type.equals(getResources().getString(R.string.all))) {
			cur = db.getBillsBeforeCurrentDate(y + "-" + m + "-" + d);
		} else {
			cur = db.getBillsByTypeBeforeCurrentDate(y + "-" + m + "-" + d, type);
		}

		// With no rows, the no-upcoming text is shown, billdetailarray ends up empty and the
		// adapter draws nothing.
		if (cur.getCount() > 0) {
			billsdesc.setVisibility(View.GONE);
			if (cur.moveToFirst()) {
				do {

					String amt;

					// The amount column can hold several values separated by semicolons, and only
					// the first is kept, so "12.5;3" gives 12.5.
					if (cur.getString(1).toString().contains(";")) {
						amt = cur.getString(1).toString().split(";")[0];
					} else {
						amt = cur.getString(1).toString();
					}

					// Row fields are id, type, amount, name, category and date, joined by SEP,
					// which typed text does not hold. The adapter and onItemClick split by these
					// positions.
					billDetails = cur.getString(5).toString() + SEP
							+ cur.getString(4).toString() + SEP + amt + SEP
							+ cur.getString(2).toString() + SEP
							+ cur.getString(3).toString() + SEP
							+ cur.getString(0).toString();

					billdetaillist.add(billDetails);

				} while (cur.moveToNext());
			}
		} else {
			billsdesc.setVisibility(View.VISIBLE);
			billsdesc.setText(getResources().getString(R.string.no_upcoming_bills));
		}

		// The array is the snapshot that Demo and onItemClick index by list position.
		billdetailarray = billdetaillist.toArray(new String[billdetaillist
				.size()]);

		reminderbills_listview.setAdapter(new Demo(this));

		if (cur != null)
			cur.close();

		// The rows are already copied into the array, so the cursor and database can be closed
		// here.
		db.close();

	}

	/**
	 * Draws one row per billdetailarray entry by splitting it on SEP. getItem and getItemId return
	 * placeholders, so the click handler works from the position instead.
	 */
	public class Demo extends BaseAdapter {

		private Context mContext;

		public Demo(Context context) {

			mContext = context;
		}

		@Override
		public int getCount() {

			return billdetailarray.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) cxt
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.expandable_sub_row,
						null);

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

			String bill[] = billdetailarray[pos].split(SEP);

			if (bill[1].equals("Receivable") || bill[1].equals(getResources().getString(R.string.receivable))) {
				expandable_sub_amount
						.setBackgroundResource(R.drawable.receivable_backgroundcurve);
			} else if (bill[1].equals("Payable") || bill[1].equals(getResources().getString(R.string.payable))) {
				expandable_sub_amount
						.setBackgroundResource(R.drawable.payable_backgroundcurve);
			}

			expandable_sub_status.setTextColor(getResources().getColor(
					R.color.list_background_red_pressed));
			// The count picks the label: 5 shows "5 days", 1 tomorrow, 0 today, -1 "-1 day" and -3
			// "-3 days", with the minus sign kept for overdue bills.
			int daysCount = getDaysLeft(bill[5]);

			if (daysCount > 1) {
				expandable_sub_status.setText(daysCount + " "
						+ getResources().getString(R.string.days));
			} else if (daysCount == 1) {
				expandable_sub_status.setText(getResources().getString(R.string.tommorow));
			} else if (daysCount == 0) {
				expandable_sub_status.setText(getResources().getString(R.string.today));
			} else if (daysCount == -1) {
				expandable_sub_status.setText(daysCount + " "
						+ getResources().getString(R.string.day));
			} else if (daysCount < -1) {
				expandable_sub_status.setText(daysCount + " "
						+ getResources().getString(R.string.days));
			}

			expandable_sub_name.setText(bill[3]);
			expandable_sub_cat.setText(bill[4]);

			// Formats with the default locale to two decimals, so 12.5 shows as 12.50 where the
			// locale uses a dot. A non-numeric amount throws here.
			String res = String.format("%.2f", Float.parseFloat(bill[2]));

			expandable_sub_amount.setText(currysmbol + " " + res);

			// The first letter of the bill name becomes the icon text, so the name must not be
			// empty.
			expandable_sub_img.setText(bill[3].substring(0, 1));

			expandable_sub_img.setBackgroundDrawable(cr.getCategoryBackground(
					cxt, bill[4]));

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Stops the alert, opens ViewBill with field 0 of the tapped row as billId, then finishes
		// this screen.
		if (r != null && r.isPlaying()) {
			r.stop();
		}
		Intent intent = new Intent(this, ViewBill.class);
		intent.putExtra("billId", billdetailarray[position].split(SEP)[0]);
		startActivity(intent);
		finish();

	}

	// Whole days from today to the given yyyy-MM-dd date
	public int getDaysLeft(String date) {

		Calendar cal1 = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();
		// The date must have three dash-separated numeric parts. The month is turned into a
		// 0-based index because that is what Calendar uses.
		String to[] = date.split("[-]");
		int tomonth = Integer.parseInt(to[1]) - 1;
		// This uses the fields from getMonthlyBills rather than a fresh date, so counts start from
		// the date the list was built.
		cal1.set(year, month, day);
		cal2.set(Integer.parseInt(to[0]), tomonth, Integer.parseInt(to[2]));

		// Both calendars keep the time of day they were created with, so it cancels out. The
		// division rounds to the nearest whole day, so a daylight-saving hour does not count.
		int k = (int) Math.round((cal2.getTime().getTime() - cal1.getTime().getTime()) / (24 * 60 * 60 * 1000.0));

		return k;
	}

	public String removeComma(String number) {
		String num = number.replace(",", ".");
		return num;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The empty body ignores Back, so the screen is left through the cancel view or a row tap.
	 */
	@Override
	public void onBackPressed() {
	}

}
