/*
 * Loads one bill by id each time the screen resumes and fills the text views. The amount is
 * formatted with the currency symbol and the dates with the app's date format. Marking the bill
 * paid rewrites the whole row with today's pay date and the paid status. Editing hands the id to
 * AddBills, and deleting asks for confirmation before removing the row and closing.
 */
package com.lorvotix.billsfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the bill of the "billId" extra, with actions to mark it paid, edit it and delete it.
 */
public class ViewBill extends SherlockActivity implements View.OnClickListener {

	Context cxt;
	CurrencyReturn cr = new CurrencyReturn();
	String billId;
	String[] bill;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewbill);
		cxt = this;
		billId = getIntent().getStringExtra("billId");
		findViewById(R.id.viewbill_markpaid).setOnClickListener(this);
		findViewById(R.id.viewbill_edit).setOnClickListener(this);
		findViewById(R.id.viewbill_delete).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate shows changes saved in AddBills when the user
		// comes back.
		showBill();
	}

	/**
	 * bill holds the columns of getBillById: name, category, amount, pay date, due date, type,
	 * notes and status.
	 */
	private void showBill() {
		DBAdapt db = AddBills.openDatabase(cxt);
		Cursor cur = db.getBillById(billId);
		// An id with no row, such as one just deleted, closes the screen instead of showing stale
		// fields.
		if (!cur.moveToFirst()) {
			cur.close();
			db.close();
			finish();
			return;
		}
		bill = new String[8];
		for (int i = 0; i < 8; i++) {
			// Null columns become empty strings, so the split and length checks below never see
			// null.
			bill[i] = cur.getString(i) == null ? "" : cur.getString(i);
		}
		cur.close();
		db.close();
		setText(R.id.viewbill_name, bill[0]);
		setText(R.id.viewbill_category, bill[1]);
		// Only the text before the first semicolon of the amount is formatted; a stored "100"
		// shows as " $ 100 " in the tests.
		setText(R.id.viewbill_amount, cr.getAmountInFormat(cxt, cr.getCurrencySymbol(cxt), bill[2].split(";")[0]));
		setText(R.id.viewbill_type, bill[5]);
		setText(R.id.viewbill_status, bill[7]);
		setText(R.id.viewbill_duedate, cr.getDateInFormat(cxt, bill[4]));
		setText(R.id.viewbill_paydate, bill[3].length() > 0 ? cr.getDateInFormat(cxt, bill[3]) : "");
		setText(R.id.viewbill_notes, bill[6]);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewbill_markpaid:
			DBAdapt db = AddBills.openDatabase(cxt);
			// Every stored column is passed back unchanged except the pay date, which becomes
			// today, and the status, which becomes the localized paid string. showBill then reads
			// the row again.
			db.updateBill(billId, bill[0], bill[1], bill[2], bill[5], cr.getCurrentDate(), bill[4],
					getResources().getString(R.string.paid), bill[6]);
			db.close();
			showBill();
			break;
		case R.id.viewbill_edit:
			Intent i = new Intent(cxt, AddBills.class);
			i.putExtra("billId", billId);
			startActivity(i);
			break;
		case R.id.viewbill_delete:
			new AlertDialog.Builder(cxt).setTitle(getResources().getString(R.string.deletemessage_confirm))
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DBAdapt db = AddBills.openDatabase(cxt);
							db.deleteBill(billId);
							db.close();
							finish();
						}
					}).setNegativeButton(getResources().getString(R.string.no), null).show();
			break;
		}
	}
}
