/*
 * Shows the recurring bills as a list inside a fragment and opens screens for adding or editing
 * them. Each time the fragment resumes, getRecurrent reads every recurring row from the database,
 * joins its nine columns with SEP into one string in recuurdetails_array, and installs a fresh
 * Demo adapter. Demo and onItemClick both split those strings again and read fields by position.
 * onStart binds the views and the currency helper, and the fragment lifecycle runs it before
 * onResume, so they are ready when the list loads. Each row's status text comes from getCyclePaid,
 * which queries the database every time a row is drawn.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuInflater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecurrentList extends SherlockFragment implements
		AdapterView.OnItemClickListener {
	ListView recurrent_listview;
	TextView recurrentdesc;
	/**
	 * One entry per recurring bill, with fields in column order: 0 id, 1 name, 2 amount, 3
	 * category, 4 due date, 5 notes, 6 cycle, 7 end date, and 8 type and autopay joined by a
	 * comma. It is rebuilt on every resume.
	 */
	String[] recuurdetails_array;
	private static final String SEP = MyScheduledActivity.SEP;
	Context cxt;
	CurrencyReturn cr;
	String currysmbol;

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			MenuInflater inflater) {
		inflater.inflate(R.menu.menu_recurrentslist, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {

		switch (item.getItemId()) {
		case R.id.add_newrecurrentbill:
			addButtonClicked();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recurrentlist, container, false);
		// Without this the fragment gets no onCreateOptionsMenu call, so the add item would not
		// appear.
		setHasOptionsMenu(true);
		return view;
	}

	public void onStart() {

		super.onStart();
		// The activity, currency symbol and views are fetched here rather than in onCreateView;
		// because onStart comes before onResume, they exist when getRecurrent runs.
		cxt = this.getActivity();
		cr = new CurrencyReturn();
		currysmbol = cr.getCurrencySymbol(cxt);
		recurrent_listview = (ListView) getView().findViewById(
				R.id.recurrent_listview);
		recurrent_listview.setOnItemClickListener(this);
		recurrentdesc = (TextView) getView().findViewById(R.id.recurrentdesc);
	}

	private void addButtonClicked() {

		Intent ii = new Intent(getActivity(), AddRecurrent.class);
		// AddRecurrent gets the current date from CurrencyReturn as its "selectedDate" extra.
		ii.putExtra("selectedDate", cr.getCurrentDate());
		startActivity(ii);

	}

	private void getRecurrent() {

		DBAdapt db = new DBAdapt(this.getActivity());

		try {
			// An IOException here is only printed, and openDataBase still runs.
			db.createDataBase();

		} catch (IOException e) {

			e.printStackTrace();
		}
		db.openDataBase();
		List<String> recurrdetailslist = new ArrayList<String>();
		Cursor c = db.getRecurrentList();

		String amount;
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					// Decimal commas in the amount become dots before the row is joined, e.g.
					// "12,50" becomes "12.50".
					amount = c.getString(2).toString().replace(",", ".");
					recurrdetailslist.add(c.getString(0).toString() + SEP
							+ c.getString(1).toString() + SEP + amount + SEP
							+ c.getString(3).toString() + SEP
							+ c.getString(4).toString() + SEP
							+ c.getString(5).toString() + SEP
							+ c.getString(6).toString() + SEP
							+ c.getString(7).toString() + SEP
							+ c.getString(8).toString());
				} while (c.moveToNext());

			}
		}

		if (c != null) {
			c.close();
		}
		db.close();

		// An empty cursor gives an empty array, which shows the recurrentdesc message instead of
		// hiding it.
		recuurdetails_array = recurrdetailslist
				.toArray(new String[recurrdetailslist.size()]);

		if (recuurdetails_array.length > 0) {
			recurrentdesc.setVisibility(View.GONE);
		} else {
			recurrentdesc.setVisibility(View.VISIBLE);
		}
		// A new adapter is set each time so the list shows the array that was just reloaded.
		recurrent_listview.setAdapter(new Demo(this.getActivity()));
	}

	public class Demo extends BaseAdapter {
		private Context mContext;

		public Demo(Context c) {
			mContext = c;
		}

		public int getCount() {
			return recuurdetails_array.length;

		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int pos, View view, ViewGroup parent) {

			View v = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.expandablechild_row, null);
			TextView tvCatName = (TextView) v.findViewById(R.id.tvCatName);
			TextView tvCatSub = (TextView) v.findViewById(R.id.tvCatSub);
			TextView tvCatAmount = (TextView) v.findViewById(R.id.tvCatAmount);
			TextView tvCatStatusSub = (TextView) v
					.findViewById(R.id.tvCatStatusSub);
			TextView tvCatimg = (TextView) v.findViewById(R.id.tvCatimg);
			// Field 8 holds the type before its first comma. A type that matches neither the
			// English literal nor the localized string keeps the layout's default amount
			// background.
			String[] tempsplit = recuurdetails_array[pos].split(SEP);
			String[] type = tempsplit[8].split("[,]");
			if ((type[0].equals("Receivable"))
					|| (type[0].equals(getResources().getString(
							R.string.receivable)))) {
				tvCatAmount
						.setBackgroundResource(R.drawable.receivable_backgroundcurve);
			} else if ((type[0].equals("Payable"))
					|| (type[0].equals(getResources().getString(
							R.string.payable)))) {
				tvCatAmount
						.setBackgroundResource(R.drawable.payable_backgroundcurve);
			}
			tvCatName.setText(tempsplit[1]);
			tvCatSub.setText(tempsplit[3]);
			String res;
			// Only the text before the first ';' is shown as the amount, e.g. "40.00;x" displays
			// 40.00.
			if (tempsplit[2].contains(";")) {
				String parts[] = tempsplit[2].split(";");
				res = parts[0];
			} else {
				res = tempsplit[2];
			}
			// The first letter of the name goes on a badge whose background CurrencyReturn picks
			// from the category.
			tvCatimg.setText(tempsplit[1].substring(0, 1));
			tvCatimg.setBackgroundDrawable(cr.getCategoryBackground(cxt,
					tempsplit[3]));
			tvCatAmount.setText(cr.getAmountInFormat(cxt, currysmbol, res));
			tvCatStatusSub.setText(getCyclePaid(tempsplit[0]));
			return v;
		}
	}

	/**
	 * Counts the bills linked to a recurring id with two queries: getBillsWithRecurrent gives the
	 * unpaid count and getTotalBillsWithRecurrent the total, so paid is the difference. With 12
	 * total and 5 unpaid it returns the paid and total labels with 7/12. With no unpaid bills,
	 * including when there are no bills at all, it returns the completed string.
	 */
	public String getCyclePaid(String id) {
		DBAdapt db = new DBAdapt(this.getActivity());

		try {
			db.createDataBase();

		} catch (IOException e) {

			e.printStackTrace();
		}
		db.openDataBase();
		int unpaid = 0, total = 0, paid = 0;
		Cursor c = db.getBillsWithRecurrent(id);

		if (c.getCount() > 0) {
			unpaid = c.getCount();
		}
		c.close();

		c = db.getTotalBillsWithRecurrent(id);

		if (c.getCount() > 0) {
			total = c.getCount();
		}
		if (c != null) {
			c.close();
		}
		paid = total - unpaid;
		String cyclepaid;
		if (total == paid) {
			cyclepaid = getResources().getString(R.string.completed);
		} else {
			cyclepaid = getResources().getString(R.string.paid) + "/"
					+ getResources().getString(R.string.total) + ": " + paid
					+ "/" + total;
		}
		db.close();
		return cyclepaid;

	}

	/**
	 * Passes all nine fields of the tapped row to EditRecurrent as separate extras. Position
	 * indexes recuurdetails_array directly, which lines up because Demo's count is that array's
	 * length.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String[] tempsplit = recuurdetails_array[position].split(SEP);
		Intent intent = new Intent(getActivity(), EditRecurrent.class);
		intent.putExtra("recid", tempsplit[0]);
		intent.putExtra("recname", tempsplit[1]);
		intent.putExtra("recamount", tempsplit[2]);
		intent.putExtra("reccat", tempsplit[3]);
		intent.putExtra("recduedate", tempsplit[4]);
		intent.putExtra("recnotes", tempsplit[5]);
		intent.putExtra("reccycle", tempsplit[6]);
		intent.putExtra("recenddate", tempsplit[7]);
		intent.putExtra("rectypeandautopay", tempsplit[8]);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Reloading here refreshes the list after the user returns from AddRecurrent or
		// EditRecurrent.
		getRecurrent();
		super.onResume();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}
}
