/*
 * Broadcast receiver that, on any broadcast it receives, starts the DonnsAlarm activity in a new
 * task with a "scheduler" extra of "1".
 */
package com.lorvotix.billsfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartAlarmOnBoot extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, DonnsAlarm.class);
		i.putExtra("scheduler", "1");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
