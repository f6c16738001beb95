/*
 * Orders "yyyy-MM-dd" date strings newest first.
 */
package com.lorvotix.billsfree;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

// to compare dates
class Compare implements Comparator {
	public int compare(Object d1, Object d2) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date done = null, dtwo = null;
		String date1 = (String) d1;
		String date2 = (String) d2;
		
		try {
			done = sdf.parse(date1);
			dtwo = sdf.parse(date2);
		} catch (Exception e) {
		}
		// Returns 1 when d1 is the earlier day, -1 when it is the later day, and 0 for the same
		// day.
		return done.compareTo(dtwo) < 0 ? 1 : done.compareTo(dtwo) > 0 ? -1 : 0;

	}

}
