/*
 * Robolectric tests of the paid upgrade and what it unlocks: hidden ads, the database backup and
 * restore row, the app lock, and upload and sync into the folder named by the dropbox.folder
 * system property. Each test starts from a fresh database with a temporary folder set as that
 * property. tearDown sets purchases back to unpaid and clears the property, so no test leaks state
 * into the next. buy drives the upgrade screen, while settingsRow and choose open a settings row's
 * dialog and pick an item.
 */
package com.lorvotix.billsfree;

import static com.lorvotix.billsfree.AppTestSupport.addBill;
import static com.lorvotix.billsfree.AppTestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.android.vending.billing.PaidBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FullVersionTest {

	@Rule
	public TemporaryFolder dropbox = new TemporaryFolder();
	Application app;

	@Before
	public void setUp() {
		AppTestSupport.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		// Points the paths the upload and sync tests check at the temporary folder.
		System.setProperty("dropbox.folder", dropbox.getRoot().getPath());
	}

	@After
	public void tearDown() {
		// PaidBilling's flag is static, so it is reset here or later tests would start as
		// purchased.
		PaidBilling.answerPaid(false);
		System.clearProperty("dropbox.folder");
	}

	/** Buys the full version through the upgrade screen, as the stand-in answers. */
	static InAppPurchase buy() {
		InAppPurchase buy = Robolectric.buildActivity(InAppPurchase.class).setup().get();
		// The outcome follows the answer last set through PaidBilling.
		buy.findViewById(R.id.inapp_buy).performClick();
		return buy;
	}

	static AlertDialog settingsRow(MenusActivity menus, int row) {
		menus.findViewById(row).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void choose(AlertDialog dialog, int item) {
		shadowOf(dialog).clickOnItem(item);
		// Idling after the click runs work the item posts, such as a follow-up dialog.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void unpaidPurchaseRecordsNothing() {
		InAppPurchase buy = buy();
		// When purchases are answered unpaid, the screen shows a toast, stays open and records
		// nothing. The ad stays visible, and the database row offers the upgrade instead.
		assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
		assertFalse(buy.isFinishing());
		assertFalse(new CurrencyReturn().getInAppPurchased(app));
		MenusActivity menus = AppTestSupport.openScreen(0);
		assertEquals(View.VISIBLE, menus.findViewById(R.id.adView).getVisibility());
		// Side menu position 5 is the settings screen holding the database, lock and sync rows.
		menus = AppTestSupport.openScreen(5);
		assertEquals("Upgrade to full version", shadowOf(settingsRow(menus, R.id.settings_database)).getTitle());
	}

	@Test
	public void paidPurchaseHidesAdsAndOpensTheDatabaseRow() {
		PaidBilling.answerPaid(true);
		assertTrue(buy().isFinishing());
		assertTrue(new CurrencyReturn().getInAppPurchased(app));
		MenusActivity menus = AppTestSupport.openScreen(0);
		assertEquals(View.GONE, menus.findViewById(R.id.adView).getVisibility());
		menus = AppTestSupport.openScreen(5);
		assertEquals("Database", shadowOf(settingsRow(menus, R.id.settings_database)).getTitle());
		assertEquals(View.GONE, menus.findViewById(R.id.settings_upgradetofullversion).getVisibility());
	}

	@Test
	public void backupThenRestoreDropsALaterBill() throws Exception {
		PaidBilling.answerPaid(true);
		buy();
		MenusActivity menus = AppTestSupport.openScreen(5);
		String kept = addBill("Telco", "Phone", "40", "Payable", day(0), "UnPaid");
		// Restoring (item 1) before any backup exists and confirming must leave the current bill
		// in place.
		choose(settingsRow(menus, R.id.settings_database), 1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		org.junit.Assert.assertNotNull(BillFormsTest.bill(kept));
		choose(settingsRow(menus, R.id.settings_database), 0);
		// Item 0 writes the backup to lorvotix/budget.db on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "lorvotix/budget.db").exists());
		String id = addBill("Landlord", "Rent", "100", "Payable", day(0), "UnPaid");
		choose(settingsRow(menus, R.id.settings_database), 1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A bill added after the backup is gone once that backup is restored.
		assertEquals(null, BillFormsTest.bill(id));
	}

	@Test
	public void passwordSetTwiceIsAskedAtStartUntilTurnedOff() {
		PaidBilling.answerPaid(true);
		buy();
		MenusActivity menus = AppTestSupport.openScreen(5);
		choose(settingsRow(menus, R.id.settings_lockapplication), 0);
		Intent set = shadowOf(menus).getNextStartedActivity();
		SetPassword setPassword = Robolectric.buildActivity(SetPassword.class, set).setup().get();
		GridView keys = (GridView) setPassword.findViewById(R.id.psswdButtons);
		// The code 19 is keyed twice, each time confirmed with OK. The matching pair finishes the
		// screen and is stored.
		StartTest.press(keys, "1", "9", "OK", "1", "9", "OK");
		assertTrue(setPassword.isFinishing());
		assertEquals("19", new CurrencyReturn().getPassword(app));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// With a code stored, StartActivity opens Password. After item 1 turns the lock off, the
		// value is "0000" and StartActivity opens MenusActivity.
		assertEquals(Password.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		choose(settingsRow(menus, R.id.settings_lockapplication), 1);
		assertEquals("0000", new CurrencyReturn().getPassword(app));
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(MenusActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	static void waitFor(File file) throws InterruptedException {
		// Polls up to 200 times at 20 ms, about four seconds, idling the main looper between tries
		// so posted upload work can run. On timeout it returns quietly and leaves the assertions
		// to fail.
		for (int i = 0; i < 200 && !file.exists(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void uploadLeavesTheDatabaseAndItsXmlInDropbox() throws Exception {
		PaidBilling.answerPaid(true);
		buy();
		MenusActivity menus = AppTestSupport.openScreen(5);
		menus.findViewById(R.id.settings_dropboxandsync).performClick();
		DropboxAndSync sync = Robolectric.buildActivity(DropboxAndSync.class, shadowOf(menus).getNextStartedActivity())
				.setup().get();
		// The bill is added after linking and must still reach the uploaded XML, next to a
		// non-empty copy of the database file.
		sync.findViewById(R.id.dropbox_link).performClick();
		addBill("Landlord", "Rent", "100", "Payable", day(0), "UnPaid");
		sync.findViewById(R.id.dropbox_upload).performClick();
		File xml = new File(dropbox.getRoot(), "BillsBackup/budget.xml");
		waitFor(xml);
		waitFor(new File(dropbox.getRoot(), "BillsBackup/budget.db"));
		assertTrue(new File(dropbox.getRoot(), "BillsBackup/budget.db").length() > 0);
		assertTrue(new String(java.nio.file.Files.readAllBytes(xml.toPath()), "UTF-8").contains("Landlord"));
	}

	@Test
	public void syncMergesABillFromAnotherCopy() throws Exception {
		PaidBilling.answerPaid(true);
		buy();
		addBill("Phone company", "Phone", "40", "Payable", day(0), "UnPaid");
		DBAdapt db = AppTestSupport.openDb(app);
		// One argument is empty, so the export carries an empty value for the merge.
		db.addRecurrentBill("Gym", "Sports", "20", day(0), "", "Weekly", day(21), "Payable,UnPaid");
		db.close();
		ByteArrayOutputStream other = new ByteArrayOutputStream();
		// The database is exported into memory, wiped and given a different bill. The export is
		// then written as the folder's budget.xml for sync to merge.
		new DatabaseSender().sendDatabase(app, other, null);
		AppTestSupport.freshDatabase();
		addBill("Landlord", "Rent", "100", "Payable", day(0), "UnPaid");
		File xml = new File(dropbox.getRoot(), "BillsBackup/budget.xml");
		xml.getParentFile().mkdirs();
		java.nio.file.Files.write(xml.toPath(), other.toByteArray());

		DropboxAndSync sync = Robolectric.buildActivity(DropboxAndSync.class).setup().get();
		sync.findViewById(R.id.dropbox_link).performClick();
		sync.findViewById(R.id.dropbox_sync).performClick();
		MenusActivity menus = AppTestSupport.openScreen(1);
		// After sync, today's list holds the local bill and the merged one.
		assertEquals(2, ((android.widget.ListView) menus.findViewById(R.id.bills_listview)).getAdapter().getCount());

		// Values left empty in the other copy read back as empty, not null.
		menus = AppTestSupport.openScreen(3);
		assertEquals("Gym", ReportScreensTest.rowText(
				(android.widget.ListView) menus.findViewById(R.id.recurrent_listview), 0, R.id.tvCatName));
		// Saving bill 2 with status position 1 must set its pay date to today.
		AddBills edit = Robolectric.buildActivity(AddBills.class, new Intent(app, AddBills.class).putExtra("billId", "2"))
				.setup().get();
		((android.widget.Spinner) edit.findViewById(R.id.addbill_status)).setSelection(1);
		edit.findViewById(R.id.addbill_save).performClick();
		assertEquals(day(0), BillFormsTest.bill("2")[3]);
	}

	@Test
	public void eachExportCarriesTheDatabaseAsItIsNow() throws Exception {
		addBill("Landlord", "Rent", "100", "Payable", day(0), "UnPaid");
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		// Two exports of BillsTable are taken around a second insert: only the later one holds
		// Telco, and no budget.db is left at the root of external storage.
		new DatabaseSender().sendDatabase(app, first, new String[] { "BillsTable" });
		addBill("Telco", "Phone", "40", "Payable", day(0), "UnPaid");
		ByteArrayOutputStream second = new ByteArrayOutputStream();
		new DatabaseSender().sendDatabase(app, second, new String[] { "BillsTable" });
		assertFalse(first.toString("UTF-8").contains("Telco"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "budget.db").exists());
		assertTrue(second.toString("UTF-8").contains("Telco"));
	}
}
