package com.lorvotix.billsfree;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shared start for the tests: the app's database folder at the device path DBAdapt uses, emptied so
 * that the first open copies the shipped asset; and dates relative to today.
 */
final class AppTestSupport {

	static final String DB_DIR = "/data/data/com.lorvotix.billsfree/databases/";

	private AppTestSupport() {
	}

	static void freshDatabase() {
		new File(DB_DIR).mkdirs();
		new File(DB_DIR + "budget.db").delete();
	}

	/** Today plus the given number of days, as yyyy-MM-dd. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static DBAdapt openDb(Context cxt) throws Exception {
		DBAdapt db = new DBAdapt(cxt);
		db.createDataBase();
		db.openDataBase();
		return db;
	}
}
