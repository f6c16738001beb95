/*
 * Shows the bills for one payee, grouped by status, in an expandable list. The payee name arrives
 * as the "payeeName" intent extra in onCreate. Each onResume then calls getBillsByType, which
 * queries the database and fills the shared arrays arrGroupelements, catAmount, arrChildelements
 * and childviewlengtharray. It then attaches a fresh ExpAdapter that reads those arrays by
 * position, and tapping a child row opens ViewBill with that bill's id. Amount strings are cut at
 * their first ';' and have commas turned into dots before they are parsed or formatted.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayeeDetails extends SherlockActivity {
	Context cxt;
	String payeeName;
	ExpandableListView expList;
	/**
	 * Bill rows per group, each a ';'-joined string of six columns; the second dimension is sized
	 * to the largest group, so rows of smaller groups end in nulls.
	 */
	String[][] arrChildelements;
	String[] arrGroupelements;
	/**
	 * Total amount per group, index-aligned with arrGroupelements.
	 */
	Float[] catAmount;

	CurrencyReturn cr;
	String currysmbol;

	/**
	 * Bill count per group whose cursor returned rows; getChildrenCount returns these values.
	 */
	Integer[] childviewlengtharray;

	DisplayMetrics metrics;
	int width;
	Context context;

	/**
	 * The home (up) button closes this screen; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * Only sets up the title, currency symbol, payee name and list view; the list data is loaded
	 * in onResume, which the framework runs after this.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payeedetails);
		cxt = this;

		cr = new CurrencyReturn();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		currysmbol = cr.getCurrencySymbol(cxt);

		payeeName = getIntent().getStringExtra("payeeName");

		setTitle(payeeName);

		expList = (ExpandableListView) findViewById(R.id.payeedetails_expandlist);

	}

	/**
	 * Rebuilds all list data from the database in three passes: distinct statuses for the payee
	 * become groups, then each group's bills are summed, then each group's bills become child row
	 * strings. The same per-group query runs twice, once for the totals and once for the rows.
	 */
	public void getBillsByType() {
		DBAdapt db = new DBAdapt(cxt);
		// An IOException from createDataBase is only logged; openDataBase still runs afterwards.
		try {
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.openDataBase();
		List<String> expgrouplist = new ArrayList<String>();
		String statusbill;

		Cursor cursor = db.getDistinctStatusByPayee(payeeName);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				// A status such as "Paid;x" is grouped by the text before its first ';', so
				// "Paid;x" and "Paid" land in one group.
				if (cursor.getString(0).toString().contains(";")) {
					String details = cursor.getString(0).toString();
					String[] parts = details.split(";");

					statusbill = parts[0];
				} else {
					statusbill = cursor.getString(0).toString();
				}
				// Cutting at ';' can turn distinct database values into the same status, so
				// duplicates are skipped here.
				if (!expgrouplist.contains(statusbill))
					expgrouplist.add(statusbill);

			} while (cursor.moveToNext());

		}

		arrGroupelements = expgrouplist.toArray(new String[expgrouplist.size()]);

		if (cursor != null)
			cursor.close();

		List<Float> catamountlist = new ArrayList<Float>();
		int subcatlength = 0;

		// Group totals: for amounts "12,50" and "7" in one group, removeComma gives "12.50" and
		// "7", and temp ends at 19.5.
		for (int i = 0; i < arrGroupelements.length; i++) {
			Float temp = 0f;

			Cursor cur1 = db.getsBillsByStatusByPayee(arrGroupelements[i],
					payeeName);

			if (cur1.getCount() > 0) {
				cur1.moveToFirst();
				int l = cur1.getCount();

				// The largest bill count across groups sets the width of the child array below.
				subcatlength = Math.max(subcatlength, l);

				String camount;
				Float famount;
				do {
					if (cur1.getString(2).toString().contains(";")) {
						String details = cur1.getString(2).toString();
						String[] parts = details.split(";");

						camount = parts[0];
					} else {
						camount = cur1.getString(2).toString();
					}
					famount = Float.valueOf(removeComma(camount));
					temp += famount;

				} while (cur1.moveToNext());

			}
			catamountlist.add(temp);

			if (cur1 != null)
				cur1.close();

		}

		catAmount = catamountlist.toArray(new Float[catamountlist.size()]);

		arrChildelements = new String[arrGroupelements.length][subcatlength];

		List<Integer> childlengthlist = new ArrayList<Integer>();

		for (int i = 0; i < arrGroupelements.length; i++) {
			Cursor cur = db.getsBillsByStatusByPayee(arrGroupelements[i],
					payeeName);

			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {

					int j = 0;
					String amt;
					do {

						if (cur.getString(2).toString().contains(";")) {
							String details = cur.getString(2).toString();
							String[] parts = details.split(";");

							amt = parts[0];
						} else {
							amt = cur.getString(2).toString();
						}
						// Columns 0 to 5 are joined in order, and getChildView and the click
						// handler read them back by position after splitting on ';'. The amount
						// has already been cut at its first ';', so it adds no extra field.
						String billdetails = cur.getString(0).toString() + ";"
								+ cur.getString(1).toString() + ";" + amt + ";"
								+ cur.getString(3).toString() + ";"
								+ cur.getString(4).toString() + ";"
								+ cur.getString(5).toString();

						arrChildelements[i][j] = billdetails;

						j++;

					} while (cur.moveToNext());

					// Added only when the group's cursor had rows.
					childlengthlist.add(j);

				}

			}
			if (cur != null)
				cur.close();

		}

		db.close();

		childviewlengtharray = childlengthlist
				.toArray(new Integer[childlengthlist.size()]);
		// Places the expand indicator near the right edge: on a 720-pixel-wide screen at density
		// 2.0 the bounds are 620 to 700 pixels.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;

		expList.setIndicatorBounds(width - getPixelsFromDips(50), width
				- getPixelsFromDips(10));

		// A new adapter on each load makes the list show the arrays just rebuilt.
		expList.setAdapter(new ExpAdapter(cxt));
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

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Slot 0 of the row string is the first database column, passed on as the bill id.
				String[] bill = arrChildelements[groupPosition][childPosition]
						.split("[;]");

				Intent i = new Intent(cxt, ViewBill.class);
				i.putExtra("billId", bill[0]);
				startActivity(i);

				// Returning false leaves the click reported as not handled.
				return false;
			}
		});

	}

	/**
	 * Rounds to the nearest pixel: 50 dips at density 1.5 gives 75.5, which the cast truncates to
	 * 75.
	 */
	public int getPixelsFromDips(float dips) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels
		return (int) (dips * scale + 0.5f);
	}

	/**
	 * Swaps every comma for a dot, e.g. "1,5" becomes "1.5", so Float.valueOf can parse amounts
	 * stored with a decimal comma.
	 */
	public String removeComma(String number) {

		String num = number.replace(",", ".");

		return num;
	}

	/**
	 * Reloading here refreshes totals and rows each time the screen comes back to the front, such
	 * as after returning from ViewBill.
	 */
	@Override
	public void onResume() {
		super.onResume();

		getBillsByType();
	}

	/**
	 * Reads the outer activity's arrays directly by position; getChild, getGroup and the id
	 * methods return placeholders, so only the counts and views carry data.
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

		/**
		 * Reuses convertView when given, splits the stored row string, colours the amount by
		 * status and sets its background for receivable or payable. Each status is matched against
		 * both a fixed English word and the localized string resource.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View v = null;

			if (convertView == null) {
				LayoutInflater inf = (LayoutInflater) myContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inf.inflate(R.layout.expandable_sub_row, null);

			} else {
				v = convertView;

			}

			TextView expandable_sub_img = (TextView) v
					.findViewById(R.id.expandable_sub_img);
			TextView expandable_sub_cat = (TextView) v
					.findViewById(R.id.expandable_sub_cat);

			TextView expandable_sub_name = (TextView) v
					.findViewById(R.id.expandable_sub_name);
			TextView expandable_sub_status = (TextView) v
					.findViewById(R.id.expandable_sub_status);
			TextView expandable_sub_amount = (TextView) v
					.findViewById(R.id.expandable_sub_amount);

			String[] bill = arrChildelements[groupPosition][childPosition]
					.split("[;]");

			if (bill[1].equals("Paid")
					|| bill[1].equals(getResources().getString(
							R.string.paid))) {
				expandable_sub_amount.setTextColor(getResources().getColor(
						R.color.greenselected));

			} else if (bill[1].equals("UnPaid")
					|| bill[1].equals(getResources().getString(
							R.string.unpaid))) {
				expandable_sub_amount.setTextColor(getResources().getColor(
						R.color.redselected));

			} else if (bill[1].equals("AutoPay")
					|| bill[1].equals(getResources().getString(
							R.string.autopay))) {
				expandable_sub_amount.setTextColor(getResources().getColor(
						R.color.blueselected));

			}

			if (bill[1].equals("Receivable")
					|| bill[1].equals(getResources().getString(
							R.string.receivable))) {

				expandable_sub_amount
						.setBackgroundResource(R.drawable.receivable_backgroundcurve);

			} else if (bill[1].equals("Payable")
					|| bill[1].equals(getResources().getString(
							R.string.payable))) {

				expandable_sub_amount
						.setBackgroundResource(R.drawable.payable_backgroundcurve);

			}

			expandable_sub_name.setText(bill[3]);
			expandable_sub_status.setText(cr.getDateInFormat(cxt,
					bill[5]));
			String amt = removeComma(bill[2]);
			expandable_sub_amount.setText(cr.getAmountInFormat(cxt,
					currysmbol, amt));
			expandable_sub_cat.setText(bill[4]);
			// The badge shows the first character of slot 3, drawn over the background returned
			// for the category in slot 4.
			expandable_sub_img.setText(bill[3].substring(0, 1));
			expandable_sub_img.setBackgroundDrawable(cr.getCategoryBackground(
					cxt, bill[4]));

			return v;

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

		/**
		 * The arrow image follows the expanded state; the amount's colour and background follow
		 * the same status rules as child rows, but use the pressed colour set.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = null;
			if (convertView == null) {

				LayoutInflater inf = (LayoutInflater) myContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inf.inflate(R.layout.expandable_row, null);

			} else {
				v = convertView;

			}

			ImageView grouparrow = (ImageView) v
					.findViewById(R.id.group_indicator);
			grouparrow.setImageResource((isExpanded ? R.drawable.grouparrow_two
					: R.drawable.grouparrow_one));

			TextView tvGroupName = (TextView) v.findViewById(R.id.tvGroupName);
			TextView tvGroupAmount = (TextView) v
					.findViewById(R.id.tvGroupAmount);

			tvGroupName.setText(arrGroupelements[groupPosition]);

			if (arrGroupelements[groupPosition].equals("Paid")
					|| arrGroupelements[groupPosition].equals(getResources()
							.getString(R.string.paid))) {
				tvGroupAmount.setTextColor(getResources().getColor(
						R.color.list_background_green_pressed));

			} else if (arrGroupelements[groupPosition].equals("UnPaid")
					|| arrGroupelements[groupPosition].equals(getResources()
							.getString(R.string.unpaid))) {
				tvGroupAmount.setTextColor(getResources().getColor(
						R.color.list_background_red_pressed));

			} else if (arrGroupelements[groupPosition].equals("AutoPay")
					|| arrGroupelements[groupPosition].equals(getResources()
							.getString(R.string.autopay))) {
				tvGroupAmount.setTextColor(getResources().getColor(
						R.color.list_background_pressed));

			}

			if (arrGroupelements[groupPosition].equals("Receivable")
					|| arrGroupelements[groupPosition].equals(getResources()
							.getString(R.string.receivable))) {

				tvGroupAmount
						.setBackgroundResource(R.drawable.receivable_backgroundcurve);

			} else if (arrGroupelements[groupPosition].equals("Payable")
					|| arrGroupelements[groupPosition].equals(getResources()
							.getString(R.string.payable))) {

				tvGroupAmount
						.setBackgroundResource(R.drawable.payable_backgroundcurve);

			}
			String groupamt;
			// The total becomes its decimal text, e.g. 19.5f gives "19.5", before formatting with
			// the currency symbol.
			if (String.valueOf(catAmount[groupPosition]).equals("")) {
				groupamt = "0";

			} else {
				groupamt = String.valueOf(catAmount[groupPosition]);
				groupamt = removeComma(groupamt);

			}

			tvGroupAmount.setText(cr.getAmountInFormat(cxt, currysmbol,
					groupamt));

			return v;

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

}
