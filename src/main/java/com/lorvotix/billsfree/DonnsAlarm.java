package com.lorvotix.billsfree;

import android.app.Activity;
import android.os.Bundle;

public class DonnsAlarm extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
