/*
 * Tests of the daily reminder chain. At boot, StartAlarmOnBoot starts DonnsAlarm with scheduler
 * '1', and that run sets a repeating daily alarm whose PendingIntent reopens DonnsAlarm without
 * the extra. The run without the extra either opens MyScheduledActivity or, when the reminder type
 * is Notification, posts a notification that leads there. The overview lists bills of the type
 * chosen in the billstype preference.
 */
package com.lorvotix.billsfree;

import static com.lorvotix.billsfree.AppTestSupport.addBill;
import static com.lorvotix.billsfree.AppTestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	Application app;

	@Before
	public void setUp() {
		AppTestSupport.freshDatabase();
		app = RuntimeEnvironment.getApplication();
		// Every test starts with USD stored as the currency preference.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("currency", "USD").commit();
	}

	@Test
	public void bootSchedulesTheDailyAlarmWhichOpensTheOverview() throws Exception {
		// Restricting the boot intent to this package checks that the manifest registers
		// StartAlarmOnBoot for it.
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
		assertEquals(StartAlarmOnBoot.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
		new StartAlarmOnBoot().onReceive(app, boot);
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals("1", start.getStringExtra("scheduler"));

		// create alone is enough here; the scheduler extra makes this run register the alarm.
		Robolectric.buildActivity(DonnsAlarm.class, start).create();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(DonnsAlarm.class.getName(), fired.getComponent().getClassName());
		// The alarm's own intent carries no scheduler extra, and the fired run below opens the
		// overview rather than scheduling again.
		assertNull(fired.getStringExtra("scheduler"));

		// Four payable bills that differ in due date and status; the overview lists 2 of them.
		addBill("Landlord", "Rent", "100", "Payable", day(5), "UnPaid");
		addBill("Telco", "Phone", "40", "Payable", day(-3), "UnPaid");
		addBill("Power", "Electricity", "60", "Payable", day(5), "Paid");
		addBill("Insurer", "Insurance", "300", "Payable", day(60), "UnPaid");
		Robolectric.buildActivity(DonnsAlarm.class, fired).create();
		Intent overview = shadowOf(app).getNextStartedActivity();
		assertEquals(MyScheduledActivity.class.getName(), overview.getComponent().getClassName());
		MyScheduledActivity screen = Robolectric.buildActivity(MyScheduledActivity.class, overview).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.reminderbills_listview);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void notificationTypePostsANotificationLeadingToTheOverview() {
		// With Notification chosen, the run starts no activity and posts a notification titled
		// Reminder instead.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("remindertype", "Notification").commit();
		Robolectric.buildActivity(DonnsAlarm.class, new Intent(app, DonnsAlarm.class)).create();
		assertNull(shadowOf(app).getNextStartedActivity());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Reminder", shadowOf(n).getContentTitle().toString());
		assertEquals(MyScheduledActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void overviewKeepsTheChosenTypeAndCountsTheDaysLeft() throws Exception {
		// Three receivable bills and one payable. With billstype set to Receivable, the list holds
		// the three, and their days-left labels read Today, Tomorrow and -2 days.
		addBill("Employer", "Salary", "900", "Receivable", day(0), "UnPaid");
		addBill("Client", "Salary", "50", "Receivable", day(1), "UnPaid");
		addBill("Buyer", "Salary", "70", "Receivable", day(-2), "UnPaid");
		addBill("Landlord", "Rent", "100", "Payable", day(0), "UnPaid");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("billstype", "Receivable").commit();
		MyScheduledActivity screen = Robolectric.buildActivity(MyScheduledActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.reminderbills_listview);
		assertEquals(3, list.getAdapter().getCount());
		// The labels go into a set because the row order is not checked.
		java.util.Set<String> days = new java.util.HashSet<String>();
		for (int i = 0; i < 3; i++) {
			days.add(ReportScreensTest.rowText(list, i, R.id.expandable_sub_status));
		}
		assertTrue(days.containsAll(java.util.Arrays.asList("Today", "Tomorrow", "-2 days")));
	}
}
