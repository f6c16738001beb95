/*
 * Tests of the start path. On an empty store, StartActivity asks for a currency, fills the
 * category tables, starts MenusActivity and then DonnsAlarm with scheduler '1', and finishes.
 * MenusActivity then shows the home summary, and its side menu switches the content fragment. With
 * a stored password, Password comes first and lets the user through only on the right digits.
 */
package com.lorvotix.billsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	Context cxt;

	@Before
	public void setUp() {
		AppTestSupport.freshDatabase();
		cxt = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunAddsCategoriesAsksCurrencyAndOpensHome() throws Exception {
		// The currency dialog is open after setup, and clicking item 1 stores EUR.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("EUR", new CurrencyReturn().getCurrency(cxt));

		DBAdapt db = AppTestSupport.openDb(cxt);
		// Column 2 of the Others category holds its color.
		Cursor cur = db.getCategoryDetailsByName("Others");
		cur.moveToFirst();
		assertEquals("#5d8aa8", cur.getString(2));
		cur.close();
		assertEquals(11, db.getCategoriesName().getCount());
		db.close();
		// The database file is opened again, read-only and apart from DBAdapt, to count the
		// subcategory names on disk.
		android.database.sqlite.SQLiteDatabase file = android.database.sqlite.SQLiteDatabase.openDatabase(
				cxt.getDatabasePath("budget.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		assertEquals(11, file.rawQuery("SELECT DISTINCT subcatName FROM subCategories", null).getCount());
		file.close();

		// Started intents come back in order: MenusActivity first, then DonnsAlarm.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MenusActivity.class.getName(), next.getComponent().getClassName());
		Intent scheduled = shadowOf(start).getNextStartedActivity();
		assertEquals(DonnsAlarm.class.getName(), scheduled.getComponent().getClassName());
		assertEquals("1", scheduled.getStringExtra("scheduler"));
		assertTrue(start.isFinishing());

		MenusActivity menus = Robolectric.buildActivity(MenusActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(menus.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeActivity);
		TextView title = (TextView) menus.findViewById(R.id.summary_title);
		assertEquals("Quick summary", title.getText().toString());

		android.widget.ListView menu = (android.widget.ListView) menus.findViewById(R.id.menu_list);
		// The home button shows the side menu; picking item 1 puts the Bills fragment in the
		// content frame and hides the menu again.
		shadowOf(menus).clickMenuItem(android.R.id.home);
		assertEquals(android.view.View.VISIBLE, menu.getVisibility());
		menu.performItemClick(null, 1, 0);
		ShadowLooper.idleMainLooper();
		assertTrue(menus.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Bills);
		assertEquals(android.view.View.GONE, menu.getVisibility());
	}

	@Test
	public void savedPasswordIsAskedBeforeTheMainScreen() {
		// A stored currency skips the first-run dialog, and the stored password sends the start to
		// Password.
		PreferenceManager.getDefaultSharedPreferences(cxt).edit().putString("currency", "USD")
				.putString("password", "4321").commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Password.class.getName(), next.getComponent().getClassName());
		// The second started intent is read and dropped.
		shadowOf(start).getNextStartedActivity();

		Password password = Robolectric.buildActivity(Password.class, next).setup().get();
		GridView keys = (GridView) password.findViewById(R.id.psswdButtons);
		// A wrong code starts nothing; C is pressed before the right digits so the entry starts
		// empty.
		press(keys, "1", "2", "3", "4", "OK");
		assertNull(shadowOf(password).getNextStartedActivity());
		press(keys, "C", "4", "3", "2", "1", "OK");
		assertEquals(MenusActivity.class.getName(),
				shadowOf(password).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * For each label, scans the adapter's keys in order and clicks the first one whose text
	 * matches; a label with no key is passed over.
	 */
	static void press(GridView keys, String... labels) {
		for (String label : labels) {
			for (int i = 0; i < keys.getAdapter().getCount(); i++) {
				TextView key = (TextView) keys.getAdapter().getView(i, null, keys);
				if (key.getText().toString().equals(label)) {
					key.performClick();
					break;
				}
			}
		}
	}
}
