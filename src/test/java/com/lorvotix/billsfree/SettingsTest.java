/*
 * Tests of the settings screen, screen 5, where each row opens a list dialog and then shows the
 * chosen item in its text. The chosen values are read back through CurrencyReturn and the default
 * preferences. Another test checks that a stored amount format and theme change the home screen,
 * and the full-version rows lead to InAppPurchase.
 */
package com.lorvotix.billsfree;

import static com.lorvotix.billsfree.AppTestSupport.addBill;
import static com.lorvotix.billsfree.AppTestSupport.day;
import static com.lorvotix.billsfree.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		AppTestSupport.freshDatabase();
	}

	/**
	 * Clicks a settings row, chooses one item of the list dialog it opens, then runs the main
	 * looper so posted updates reach the row before its text is read.
	 */
	static void pick(MenusActivity menus, int row, int item) {
		menus.findViewById(row).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eachSettingIsSavedAndShown() {
		MenusActivity menus = AppTestSupport.openScreen(5);
		// Item indices map to values in list order: currency 1 is EUR, date format 4 is
		// 31/12/2000, theme 2 is Green, and so on.
		pick(menus, R.id.settings_currency, 1);
		assertEquals("Currency (EUR) ", text(menus, R.id.settings_currency));
		pick(menus, R.id.settings_amountformat, 1);
		// Double spaces are folded to one, so only the words and the sample amount are compared.
		assertEquals("Amount format ( 1,234.56 € ) ", text(menus, R.id.settings_amountformat).replace("  ", " "));
		pick(menus, R.id.settings_dateformat, 4);
		assertEquals("Date format (31/12/2000) ", text(menus, R.id.settings_dateformat));
		pick(menus, R.id.settings_themes, 2);
		assertEquals("Themes (Green)", text(menus, R.id.settings_themes));
		pick(menus, R.id.settings_remindertype, 1);
		assertEquals("Type (Notification) ", text(menus, R.id.settings_remindertype));
		pick(menus, R.id.settings_remindersound, 1);
		assertEquals("Reminder sound (Alarm) ", text(menus, R.id.settings_remindersound));
		pick(menus, R.id.settings_billstoremind, 2);
		assertEquals("Bills to remind (Receivable) ", text(menus, R.id.settings_billstoremind));

		Context cxt = menus;
		CurrencyReturn cr = new CurrencyReturn();
		assertEquals("Notification", cr.getRemindertype(cxt));
		assertEquals("Alarm", cr.getNotificationSoundtype(cxt));
		assertEquals("Receivable", cr.getBillstypetype(cxt));
		assertEquals(2, cr.getThemeCode(cxt));
		// The date format is stored as the picked index, '4', not as a pattern.
		assertEquals("4", PreferenceManager.getDefaultSharedPreferences(cxt).getString("dateformat", ""));
	}

	@Test
	public void otherScreensUseTheSavedFormats() throws Exception {
		// Worked format: amount format 1 adds grouping commas and puts the symbol after the
		// amount, so 1234.5 reads ' 1,234.5 $  [1] '. Theme 1 gives the summary title the red
		// background.
		addBill("Landlord", "Rent", "1234.5", "Payable", day(-1), "UnPaid");
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putString("amountformat", "1").putInt("ColorTheme", 1).commit();
		MenusActivity menus = AppTestSupport.openScreen(0);
		assertEquals(" 1,234.5 $  [1] ", text(menus, R.id.overduesummary_payableamount));
		assertEquals(R.drawable.red_background,
				shadowOf(menus.findViewById(R.id.summarytitle_layout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void fullVersionRowsAskToUpgradeWhileNotPurchased() {
		MenusActivity menus = AppTestSupport.openScreen(5);
		// Each full-version row opens an upgrade dialog, and its positive button starts
		// InAppPurchase.
		for (int row : new int[] { R.id.settings_database, R.id.settings_lockapplication,
				R.id.settings_dropboxandsync }) {
			menus.findViewById(row).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("Upgrade to full version", shadowOf(dialog).getTitle().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(InAppPurchase.class.getName(),
					shadowOf(menus).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
