package com.lorvotix.billsfree;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shared start for the tests: the app's database removed, so that the next open copies the shipped
 * asset; and dates relative to today.
 */
final class AppTestSupport {

	private AppTestSupport() {
	}

	static void freshDatabase() {
		RuntimeEnvironment.getApplication().getDatabasePath("budget.db").delete();
	}

	/** Today plus the given number of days, as yyyy-MM-dd. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The main screen, with the side menu entry at the given position opened. */
	static MenusActivity openScreen(int position) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("currency", "USD").commit();
		MenusActivity menus = Robolectric.buildActivity(MenusActivity.class).setup().get();
		if (position > 0) {
			ListView menu = (ListView) menus.findViewById(R.id.menu_list);
			menu.performItemClick(null, position, 0);
		}
		ShadowLooper.idleMainLooper();
		return menus;
	}

	/** Saves a bill as the app does and returns its id. */
	static String addBill(String name, String cat, String amount, String type, String due, String status)
			throws Exception {
		DBAdapt db = openDb(RuntimeEnvironment.getApplication());
		long id = db.addNewBill(name, cat, amount, type, "", due, status, "", "");
		db.close();
		return String.valueOf(id);
	}

	static DBAdapt openDb(Context cxt) throws Exception {
		DBAdapt db = new DBAdapt(cxt);
		db.createDataBase();
		db.openDataBase();
		return db;
	}
}
