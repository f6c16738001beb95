/*
 * Runs at launch. It seeds categories and their colours when none exist and refreshes stored
 * language data when its flag is set. It starts DonnsAlarm, then moves on to the next screen,
 * asking for a currency first if none is stored.
 */
package com.lorvotix.billsfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher: does the first-run work (default categories and their colours, the currency, the
 * stored-language update), schedules the reminders, then opens Password when a password is set,
 * else MenusActivity.
 */
public class StartActivity extends Activity {

	CurrencyReturn cr = new CurrencyReturn();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Categories and colours are only added together, and only when the check finds none, so
		// later launches add no duplicates.
		if (!cr.checkCategoriesinDatabase(this)) {
			cr.addCategoryInDatabase(this);
			cr.addCategoryColorsInDatabase(this);
		}
		if (cr.getLangCheck(this)) {
			cr.updateLanguages(this);
		}
		// Runs on every launch, after the language check, whatever that check returned.
		cr.setStartupCheckToFalse(this);

		Intent alarm = new Intent(this, DonnsAlarm.class);
		alarm.putExtra("scheduler", "1");
		startActivity(alarm);

		if (cr.checkCurrencyinDatabase(this)) {
			openMainScreen();
		} else {
			showCurrencyDialog();
		}
	}

	private void showCurrencyDialog() {
		final String[] items = getResources().getStringArray(R.array.listValues);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_currency));
		// The dialog cannot be cancelled and starts with no item selected (-1), so the only way on
		// is to pick a currency. The pick is committed before the next screen opens.
		builder.setCancelable(false);
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {
				PreferenceManager.getDefaultSharedPreferences(StartActivity.this).edit()
						.putString("currency", items[pos]).commit();
				dialog.dismiss();
				openMainScreen();
			}
		});
		builder.create().show();
	}

	private void openMainScreen() {
		// The lock test shows getPassword returning "0000" once the lock is turned off, so any
		// other value sends the user to Password. Calling finish removes this screen from the back
		// stack.
		if (cr.getPassword(this).equals("0000")) {
			startActivity(new Intent(this, MenusActivity.class));
		} else {
			startActivity(new Intent(this, Password.class));
		}
		finish();
	}
}
