/*
 * Runs as an invisible step that either schedules or delivers the daily reminder, then finishes at
 * once. setAlarm registers a repeating alarm whose PendingIntent restarts this activity without
 * the scheduler extra, which sends that run to remind. remind reads the reminder type from
 * CurrencyReturn and either starts MyScheduledActivity or posts a notification.
 */
package com.lorvotix.billsfree;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Calendar;

/**
 * No screen of its own. With the extra "scheduler" = "1" it sets the daily reminder alarm, which
 * opens this activity again without it; then it reminds as Settings' reminder type says: the
 * overview opens MyScheduledActivity, a notification leads there when tapped.
 */
public class DonnsAlarm extends Activity {

	CurrencyReturn cr = new CurrencyReturn();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("1".equals(getIntent().getStringExtra("scheduler"))) {
			setAlarm();
		} else {
			remind();
		}
		finish();
	}

	private void setAlarm() {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so scheduling
		// again replaces the earlier alarm instead of adding a second one.
		PendingIntent alarm = PendingIntent.getActivity(this, 0, new Intent(this, DonnsAlarm.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, 9);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		// If 9:00 today has already passed, the first alarm moves to tomorrow. At 14:30 it starts
		// the next day; at 8:00 it fires the same day.
		if (time.before(Calendar.getInstance())) {
			time.add(Calendar.DATE, 1);
		}
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarm);
	}

	private void remind() {
		Intent show = new Intent(this, MyScheduledActivity.class);
		show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String type = cr.getRemindertype(this);
		// Both the fixed text "Overview" and the localized overview string count as the overview
		// choice.
		if (type.equals("Overview") || type.equals(getResources().getString(R.string.overview))) {
			startActivity(show);
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel. Creating it again with the same id keeps the
		// existing channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("reminders",
					getResources().getString(R.string.reminder), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "reminders");
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(getResources().getString(R.string.reminder))
				.setContentText(getResources().getString(R.string.reminder_text))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, show, PendingIntent.FLAG_IMMUTABLE));
		// The fixed id 1 makes a new reminder replace one that is still showing.
		nm.notify(1, builder.build());
	}
}
