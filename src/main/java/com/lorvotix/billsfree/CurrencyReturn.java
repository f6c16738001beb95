/*
 * Gathers the app's shared helpers in one class that callers create freely. It reads and writes
 * default SharedPreferences keys for currency, formats, reminders, theme, lock and rating state.
 * Each database task opens a DBAdapt and closes it before returning. Stored year-month-day dates
 * and raw amount strings become display text by reading a format index from preferences and
 * switching on it. Backup and restore copy budget.db between the app's database folder and
 * external storage through a temporary file that is renamed only after a full copy. One-time
 * steps, such as seeding the purchase row and translating stored bill words, leave a database row
 * or preference flag behind so later calls take the short path.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CurrencyReturn {

	/**
	 * Reports a purchase when either the database flag is true or a file exists at the path
	 * checked by checkpaidVersion. Both checks run on every call, the database one first.
	 */
	public boolean getInAppPurchased(Context cxt) {
		boolean status = checkPurchaseinDatabase(cxt);
		boolean paidversion = checkpaidVersion();
		return (status||paidversion);
	}
	/**
	 * Reads the purchase flag from the database. When the table has no row, it falls back on the
	 * InAppPurchased preference and writes that value as a new row, so later calls read the row
	 * instead of the preference.
	 */
	private boolean checkPurchaseinDatabase(Context cxt) {
		boolean purchase = false;
		DBAdapt db = new DBAdapt(cxt);
		try {
			// An IOException from createDataBase is only logged, and openDataBase still runs
			// afterwards; every database helper in this class follows the same pattern.
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getPurchaseFromDatabase();
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			// Boolean.parseBoolean yields true only for the text true in any letter case, so any
			// other stored value reads as not purchased.
			purchase = Boolean.parseBoolean(cur.getString(0).toString());
		} else {
			purchase = getSharedPrefInappPurchase(cxt);
			// add preferences in database
			db.addPurchaseInDatabase(String.valueOf(purchase));
		}
		if (cur != null)
			cur.close();
		db.close();
		return purchase;
	}
	/**
	 * Overwrites the stored purchase flag with the given text. checkPurchaseinDatabase later
	 * parses it with Boolean.parseBoolean, so only true in any case reads as purchased.
	 */
	public void updatePurchaseinDatabase(Context cxt,String purchase) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		db.updatePurchaseInDatabase(purchase);
		db.close();
	}
	private boolean getSharedPrefInappPurchase(Context cxt) {
		boolean status = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getBoolean("InAppPurchased", false);
		return status;
	}
	/**
	 * Returns true only when a database file exists at a hard-coded path inside another package's
	 * data directory; the file is neither opened nor read.
	 */
	private boolean checkpaidVersion() {
		String olddb = "/data/data/com.lorvotix.bills/databases/budget.db";
		File f = new File(olddb);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}

	}
	/**
	 * NILL marks that no currency has been chosen; checkCurrencyinDatabase and getAmountInFormat
	 * compare against this exact text.
	 */
	public String getCurrency(Context cxt) {
		String curr = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getString("currency", "NILL");
		return curr;
	}
	public String getCurrencySymbol(Context cxt) {
		// Currency.getInstance expects an ISO 4217 code and throws IllegalArgumentException for
		// other text, including the NILL default. Callers should first confirm a currency with
		// checkCurrencyinDatabase.
		Currency curr1 = Currency.getInstance(getCurrency(cxt));
		String symbol = curr1.getSymbol();
		return symbol;
	}
	/**
	 * Defaults to 2 days when reminderdays was never stored.
	 */
	public int getreminderdays(Context cxt) {
		int days = PreferenceManager.getDefaultSharedPreferences(cxt).getInt(
				"reminderdays", 2);
		return days;
	}
	/**
	 * Stores the chosen amount layout as a string index that getFormattedAmount later parses with
	 * Integer.parseInt; only 0 and 1 produce output there.
	 */
	public void updateAmountFormat(Context cxt, String pos) {
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putString("amountformat", pos).commit();
	}
	/**
	 * Stores the date layout index as a string. getFormattedDate accepts 0 through 16 and returns
	 * null for any other number.
	 */
	public void updateDateFormat(Context cxt, String pos) {
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putString("dateformat", pos).commit();
	}
	/**
	 * The fallback is a localized string resource, so the default value follows the device
	 * language.
	 */
	public String getNotificationSoundtype(Context cxt) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		String sound = prefs.getString("notificationsound", cxt.getResources()
				.getString(R.string.notification));
		return sound;
	}
	/**
	 * Falls back to the localized all string when no bills type filter was stored.
	 */
	public String getBillstypetype(Context cxt) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		String type = prefs.getString("billstype", cxt.getResources()
				.getString(R.string.all));
		return type;
	}
	public String getRemindertype(Context cxt) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		String remtype = prefs.getString("remindertype", cxt.getResources()
				.getString(R.string.overview));
		return remtype;
	}
	public void createMyBackup(Context cxt) {
		copyDB(cxt);

	}
	/**
	 * Restores only when the backup file exists on external storage; otherwise it shows a toast
	 * naming the expected path.
	 */
	public void restoreMyBackup(Context cxt) {
		boolean exists = restoredbCheck();
		if (exists) {
			restoreDB(cxt);
		} else {
			String path = Environment.getExternalStorageDirectory()
					+ "/lorvotix/budget.db";
			Toast.makeText(cxt, "error" + path, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies the external backup into budget.db.tmp beside the live database, then deletes the
	 * live file and renames the copy into its place. If reading or writing throws, the catch shows
	 * a toast, and the live database is untouched because deletion comes only after the copy.
	 */
	private void restoreDB(Context cxt) {
		String inFileName = Environment.getExternalStorageDirectory()
				+ "/lorvotix/budget.db";

		File dbFile = new File(inFileName);
		FileInputStream fis;
		try {
			fis = new FileInputStream(dbFile);
			// Open the empty db as the output stream
			String outFileName = cxt.getDatabasePath("budget.db").getParent();
			Toast.makeText(cxt,cxt.getResources().getString(R.string.restoring_backup), Toast.LENGTH_LONG)
					.show();
			File Directory = new File(outFileName);
			// Create the directory if it doesn't exist
			if (!Directory.exists())
				Directory.mkdirs();

			OutputStream output = new FileOutputStream(new File(Directory,
					"budget.db.tmp"));
			// Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop. Each pass writes only the
			// bytes actually read, so a short final chunk is not padded.
			while ((length = fis.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			// Close the streams
			output.flush();
			output.close();
			fis.close();
			// The live database is replaced only once the whole backup is copied.
			deleteDB(cxt);
			// Because the temporary file sits in the same folder as the target, the rename moves
			// no data.
			new File(Directory, "budget.db.tmp").renameTo(new File(Directory, "budget.db"));

		} catch (IOException e) {
			Toast.makeText(cxt, "Copying Failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Removes the live database file so the restored copy can take its name.
	 */
	private void deleteDB(Context cxt) {
		File f = cxt.getDatabasePath("budget.db");
		f.delete();
	}
	/**
	 * Checks only that the backup file is present; its contents are not examined.
	 */
	public boolean restoredbCheck() {
		String savedpath = Environment.getExternalStorageDirectory()
				+ "/lorvotix/budget.db";
		File f = new File(savedpath);
		if (f.exists()) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Removes the previous backup so the fresh budget.db.tmp can be renamed over its name.
	 */
	private void deleterestoredDB() {
		String resdb = Environment.getExternalStorageDirectory()
				+ "/lorvotix/budget.db";

		File f = new File(resdb);
		f.delete();
	}
	/**
	 * Backs up the live budget.db into a lorvotix folder on external storage, writing
	 * budget.db.tmp first. The toast shows the target folder before copying starts.
	 */
	private void copyDB(Context cxt) {
		File dbFile = cxt.getDatabasePath("budget.db");
		FileInputStream fis;
		try {
			fis = new FileInputStream(dbFile);

			// Open the backup file on external storage as the output stream
			String outFileName = Environment.getExternalStorageDirectory()
					+ "/lorvotix/";
			Toast.makeText(cxt, outFileName, Toast.LENGTH_SHORT).show();
			File Directory = new File(outFileName);
			// Create the directory if it doesn't exist
			if (!Directory.exists())
				Directory.mkdirs();

			OutputStream output = new FileOutputStream(new File(Directory,
					"budget.db.tmp"));
			// Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			// Close the streams
			output.flush();
			output.close();
			fis.close();
			// The old backup is replaced only once the new copy is whole.
			deleterestoredDB();
			// Only after this rename does a backup exist under the name that restoredbCheck and
			// restoreDB look for.
			new File(Directory, "budget.db.tmp").renameTo(new File(Directory, "budget.db"));

		} catch (IOException e) {
			Toast.makeText(cxt, "Copying Failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Combines the stored dateformat index with getFormattedDate; date must be year-month-day text
	 * joined by hyphens.
	 */
	public String getDateInFormat(Context cxt, String date) {
		String datetype = getDateFormat(cxt);
		String actualdate = getFormattedDate(datetype, date, cxt);

		return actualdate;
	}

	/**
	 * Splits the hyphenated text into dd[0] year, dd[1] month and dd[2] day, and looks up the
	 * month name at dd[1] minus one; a month part of 03 gives m 2, the third name in
	 * monthnames_array. Parts are reused as written, so leading zeros survive in numeric layouts.
	 * A non-numeric datetype or month throws NumberFormatException, and fewer than three parts
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public String getFormattedDate(String datetype, String date, Context cxt) {
		String[] dd = date.split("[-]");
		int m = Integer.parseInt(dd[1]) - 1;
		String[] monthsName = cxt.getResources().getStringArray(
				R.array.monthnames_array);

		String actualdate = null;
		switch (Integer.parseInt(datetype)) {
		// Cases 0 to 3 spell out the month name. For year Y, month name M and day D, case 0 gives
		// D M, Y and case 2 gives Y, M D.
		case 0:
			actualdate =dd[2] + " " + monthsName[m] + ", "
					+ dd[0];
			break;

		case 1:
			actualdate =monthsName[m] + " "+ dd[2] + ", "
					+ dd[0];
			break;

		case 2:
			actualdate =dd[0] + ", " + monthsName[m] + " "
					+ dd[2];
			break;

		case 3:
			actualdate =dd[0] + ", "+ dd[2] + " "
					+ monthsName[m] ;
			break;
		// Cases 4 to 7 keep the numeric month and join the parts with slashes, so case 4 turns Y,
		// MM, DD into DD/MM/Y.
		case 4:
			actualdate =dd[2] + "/" + dd[1] + "/"
					+ dd[0];
			break;

		case 5:
			actualdate =dd[1] + "/" + dd[2] + "/"
					+ dd[0];
			break;

		case 6:
			actualdate =dd[0] + "/" + dd[1] + "/"
					+ dd[2];
			break;

		case 7:
			actualdate =dd[0] + "/" + dd[2] + "/"
					+ dd[1];
			break;
			
		// Cases 8 to 11 use dots with the numeric month; cases 12 to 15 use dots with the month
		// name.
		case 8:
			actualdate =dd[2] + "." + dd[1] + "."
					+ dd[0];
			break;

		case 9:
			actualdate =dd[1] + "." + dd[2] + "."
					+ dd[0];
			break;

		case 10:
			actualdate =dd[0] + "." + dd[1] + "."
					+ dd[2];
			break;

		case 11:
			actualdate =dd[2] + "." + dd[0] + "."
					+ dd[1];
			break;
		case 12:
			actualdate =dd[2] + "." + monthsName[m]+ "."
					+ dd[0];
			break;

		case 13:
			actualdate =monthsName[m] + "." + dd[2] + "."
					+ dd[0];
			break;

		case 14:
			actualdate =dd[0] + "." + monthsName[m]+ "."
					+ dd[2];
			break;

		case 15:
			actualdate =dd[0] + "." + dd[2] + "."
					+ monthsName[m];
			break;

		case 16:
			// Case 16 hands the raw text to getDateinLocale, which uses the device locale's long
			// date style.
			actualdate=getDateinLocale(date);
			break;
		}
		// Any datetype outside 0 to 16 leaves actualdate null.
		return actualdate;
	}
	/**
	 * Parses the year-month-day text with SimpleDateFormat and reformats it in the default
	 * locale's LONG style. On a ParseException, the stack trace is printed and null is returned.
	 */
	public String getDateinLocale(String date) {

		String s = null;
		SimpleDateFormat df = null;
		Date temp;

		try {

			String sdfPattern = "yyyy-MM-dd";
			df = new SimpleDateFormat(sdfPattern);
			temp = df.parse(date);

			s = DateFormat.getDateInstance(DateFormat.LONG,
					Locale.getDefault()).format(temp);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return s;
	}
	/**
	 * Commas become dots so both decimal marks parse, and the sign is set aside. The magnitude
	 * then goes through the default locale's NumberFormat, and getFormattedAmount restores the
	 * sign and places the symbol. With an English locale, currency $, amount -1234,5 and format 0,
	 * the steps give 1234.5, then 1,234.5, then $ -1,234.5 with one space at each end. The NILL
	 * sentinel yields an empty symbol.
	 */
	public String getAmountInFormat(Context cxt, String currency,
			String amount) {
		String amoutformat = getAmountFormat(cxt);
		String symbol;
		if(currency.equals("NILL")){
			symbol="";
		}else{
			symbol=currency;
		}
		String actualamount = amount.replace(",", ".");
		if (actualamount != null) {

			try {
				NumberFormat format = NumberFormat.getNumberInstance();

				double formatedamount = Double.parseDouble(actualamount
						.replace(",", "."));
				boolean negative=false;
				// The sign is removed before NumberFormat runs so that getFormattedAmount decides
				// where the minus goes: directly before the number, after the symbol in layout 0.
				if (formatedamount < 0){
					negative=true;
					formatedamount=formatedamount*(-1);
				}
				// NumberFormat.getNumberInstance groups thousands and keeps at most three fraction
				// digits by default, so 1000 shows as 1,000 in an English locale.
				actualamount = format.format(formatedamount);
				actualamount = getFormattedAmount(amoutformat, actualamount,
						symbol, negative);
			} catch (NumberFormatException e) {

			}
		} else
			actualamount = "0.00";
		// When Double.parseDouble rejects the text, the empty catch leaves actualamount as the
		// comma-replaced input, with no symbol or spacing.
		return actualamount;

	}
	/**
	 * Uses the same parsing as getAmountInFormat without the symbol or sign handling; a negative
	 * value keeps NumberFormat's own minus sign.
	 */
	public String getAmountOnlyInFormat(Context cxt, String amount) {

		String actualamount = amount.replace(",", ".");
		if (actualamount != null) {

			try {
				NumberFormat format = NumberFormat.getNumberInstance();

				double formatedamount = Double.parseDouble(actualamount
						.replace(",", "."));

				actualamount = format.format(formatedamount);

			} catch (NumberFormatException e) {

			}
		} else
			actualamount = "0.00";
		return actualamount;

	}
	/**
	 * The default 0 places the currency before the amount.
	 */
	public String getAmountFormat(Context cxt) {
		String amtformat = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getString("amountformat", "0");
		return amtformat;
	}
	/**
	 * The default 0 selects the day, month name, year layout.
	 */
	public String getDateFormat(Context cxt) {
		String dateformat = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getString("dateformat", "0");
		return dateformat;
	}
	/**
	 * Prefixes a minus when negative, then surrounds the symbol and amount with single spaces;
	 * format 1 puts the currency after the amount. Any format other than 0 or 1 returns null.
	 */
	public String getFormattedAmount(String format, String amount,
			String currency, boolean negative) {
		String amounttemp = null;
		if (negative)
			amount = "-" + amount;
		switch (Integer.parseInt(format)) {
		case 0:
			amounttemp = " " + currency + " " + amount + " ";
			break;

		case 1:
			amounttemp = " " + amount + " " + currency + " ";
			break;

		}
		return amounttemp;
	}
	/**
	 * Falls back to a fixed four-digit default when no password was stored.
	 */
	public String getPassword(Context cxt2) {
		String passwd = PreferenceManager.getDefaultSharedPreferences(cxt2)
				.getString("password", "0000");
		return passwd;
	}
	/**
	 * True when getCategoriesName returns at least one row.
	 */
	public boolean checkCategoriesinDatabase(Context cxt) {
		boolean check = false;
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getCategoriesName();
		if (cur.getCount() > 0)
			check = true;
		else
			check = false;
		cur.close();
		db.close();
		return check;
	}
	/**
	 * Adds one row for each entry of subcategories_array, each with black as its first color.
	 * Nothing here checks for existing rows, so every call inserts the whole array again.
	 */
	public void addCategoryInDatabase(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		String[] catarray = cxt.getResources().getStringArray(
				R.array.subcategories_array);
		for (int i = 0; i < catarray.length; i++) {
			db.addCategory(catarray[i], "#000000");
		}
		db.close();
	}
	/**
	 * Recolors every subcategory. For each category name, each row from getCategoryDetailsByName
	 * takes the next palette entry. The index j carries over between categories instead of
	 * restarting, so colors continue along the palette from one category to the next.
	 */
	public void addCategoryColorsInDatabase(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		String[] colorarray = { "#5d8aa8", "#e52b50", "#ffbf00", "#a4c639",
				"#915c83", "#6e7f80", "#007fff", "#89cff0", "#21abcd",
				"#98777b", "#a2a2d0", "#0d98ba", "#8a2be2", "#e03c31",
				"#536872",
				"#00bfff", "#00cc99",
				"#ffa6c9", "#36454f", "#e4d00a", "#008b8b", "#a9a9a9",
				"#03c03c", "#a2add0", "#40826d", "#3cd070",
				"#536895", "#0abab5", "#3488e1", "#43bb1e", "#b3bb09",
				"#bb1e8c",
				"#841ebb", "#1eb3bb", "#bb1e1e", "#bd446a", "#56446a",
				"#f67474",
				"#288ba4",
				"#C5A92B",
				"#C555C6",
				"#4ABE90", "#86E62C", "#FF3030", "#C46328", "#718de9",
				"#f46e6e", "#a59c9c", "#b5f5dc", "#0096ff", "#B753F6",
				"#EE4CFA", "#F25AA1", "#7651F0", "#c32aa8", "#2a5cc3",
				"#2ac338", "#2aa4c3", "#2ac392", "#72c32a", "#b3c32a",
				"#d41919", "#FCE03C", "#87d419", "#19d4b3", "#1945d4",
				"#4eff00", "#d219d4",
				"#C5A92B", "#C555C6",
				"#4ABE90", "#86E62C", "#FF3030", "#C46328",
		};
		Cursor cur1 = db.getCategoriesName();
		int j = 0;
		if (cur1.getCount() > 0) {
			if (cur1.moveToFirst()) {
				do {
					Cursor cur = db.getCategoryDetailsByName(cur1.getString(0)
							.toString());
					if (cur.getCount() > 0) {
						if (cur.moveToFirst()) {
							do {
								// cycle through the palette when there are more subcategories than colors
								if (j >= colorarray.length) {
									j = 0;
								}
								// updateSubCategory is given the text of the row's first two
								// columns along with the chosen color.
								db.updateSubCategory(cur.getString(0)
										.toString(), cur.getString(1)
										.toString(), colorarray[j]);
								j++;
							} while (cur.moveToNext());
						}
					}
					if (cur != null)
						cur.close();
				} while (cur1.moveToNext());
			}

		}
		if (cur1 != null)
			cur1.close();
		db.close();
	}
	/**
	 * Only the exact NILL sentinel counts as unset; any other stored text, even an unknown code,
	 * counts as chosen.
	 */
	public boolean checkCurrencyinDatabase(Context cxt) {
		if (getCurrency(cxt).equals("NILL")) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Only the exact text Enable turns the lock on; a missing key reads as Disable.
	 */
	public boolean lockApplicationCheck(Context cxt) {

		String lock = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getString("lockapplication", "Disable");
		if (lock.equals("Enable")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Counts bills stored under the English status words Paid, UnPaid and AutoPay. If there are
	 * none, nothing needs translating and the languagecheck flag is simply cleared; otherwise
	 * checkCurrentBillStatusLang decides whether to rewrite rows. The method returns false on
	 * every path.
	 */
	public boolean updateLanguages(Context cxt) {

		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getsBillsByStatus("Paid");
		Cursor cur1 = db.getsBillsByStatus("UnPaid");
		Cursor cur2 = db.getsBillsByStatus("AutoPay");
		// The counts are read before the cursors and database are closed, because a closed cursor
		// can no longer report them.
		int pcount = cur.getCount();
		int ucount = cur1.getCount();
		int acount = cur2.getCount();
		if (cur != null)
			cur.close();
		if (cur1 != null)
			cur1.close();
		if (cur2 != null)
			cur2.close();
		db.close();
		if (pcount <= 0 && ucount <= 0 && acount <= 0) {
			setLangCheckToFalse(cxt);
		} else {
			checkCurrentBillStatusLang(cxt);
		}
		return false;
	}

	private void setLangCheckToFalse(Context cxt) {
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putBoolean("languagecheck", false).commit();

	}
	public boolean getLangCheck(Context cxt) {

		boolean check = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getBoolean("languagecheck", true);
		return check;

	}
	public boolean getStartupCheck(Context cxt) {

		boolean check = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getBoolean("startupcheck", true);
		return check;

	}
	/**
	 * When the app's paid string is exactly Paid, the stored English words already match and no
	 * rows are rewritten. In both branches the languagecheck flag is cleared, so getLangCheck
	 * reads false afterwards.
	 */
	private void checkCurrentBillStatusLang(Context cxt) {
		String paid = cxt.getResources().getString(R.string.paid);
		if (!paid.equals("Paid")) {
			updateBillStatusAndTypeLang(cxt);

		}
		setLangCheckToFalse(cxt);

	}

	/**
	 * Rewrites the bills table before the recurrent table, and each step opens its own database
	 * connection.
	 */
	private void updateBillStatusAndTypeLang(Context cxt) {
		updateBillsTable(cxt);

		updateRecurrentTable(cxt);

	}

	/**
	 * Recurrent bills keep type and status together in column 1 as type,status. Both parts are
	 * translated and rejoined with a comma in the same order. Text without a comma makes temp[1]
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private void updateRecurrentTable(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getAllRecurrentBills();
		String[] temp;
		if (cur.getCount() > 0)
			if (cur.moveToFirst())
				do {
					temp = cur.getString(1).toString().split("[,]");
					String newstatus = getNewStatus(cxt, temp[1]);
					String newtype = getNewType(cxt, temp[0]);
					db.updateRecurrentBillLang(cur.getString(0).toString(),
							newtype + "," + newstatus);
				} while (cur.moveToNext());

		if (cur != null)
			cur.close();
		db.close();
	}

	/**
	 * In the bills table, column 1 holds the status and column 2 the type. Each is translated
	 * separately and written back under the id in column 0.
	 */
	private void updateBillsTable(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		Cursor cur = db.getAllBills();
		if (cur.getCount() > 0)
			if (cur.moveToFirst())
				do {
					String newstatus = getNewStatus(cxt, cur.getString(1)
							.toString());
					String newtype = getNewType(cxt, cur.getString(2)
							.toString());
					db.updateBillLang(cur.getString(0).toString(), newstatus,
							newtype);
				} while (cur.moveToNext());

		if (cur != null)
			cur.close();
		db.close();
	}

	/**
	 * Maps the English words Payable and Receivable to their localized strings; any other input,
	 * including already translated text, returns null.
	 */
	private String getNewType(Context cxt, String type) {

		String newtype = null;
		if (type.equals("Payable")) {
			newtype = cxt.getResources().getString(R.string.payable);
		} else if (type.equals("Receivable")) {
			newtype = cxt.getResources().getString(R.string.receivable);
		}
		return newtype;
	}

	/**
	 * Maps Paid, UnPaid and AutoPay to their localized strings and returns null for anything else.
	 */
	private String getNewStatus(Context cxt, String status) {

		String newstatus = null;
		if (status.equals("Paid")) {
			newstatus = cxt.getResources().getString(R.string.paid);
		} else if (status.equals("UnPaid")) {
			newstatus = cxt.getResources().getString(R.string.unpaid);
		} else if (status.equals("AutoPay")) {
			newstatus = cxt.getResources().getString(R.string.autopay);
		}
		return newstatus;
	}
	/**
	 * Returns, in cursor order, only the receipt names whose image file still exists in the
	 * r6apps/Receipts folder on external storage. Rows pointing at missing files are left out of
	 * the result but stay in the database.
	 */
	public String[] getReceiptsNames(Context cxt) {
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();

		Cursor cursor = db.getReceipts();
		List<String> detailslist = new ArrayList<String>();
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/r6apps/Receipts/";
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String file = cursor.getString(0).toString();
					String path = sd + file;
					File f = new File(path);
					if (f.exists()) {
						detailslist.add(cursor.getString(0).toString());
					}

				} while (cursor.moveToNext());
			}

		}
		String[] names = detailslist.toArray(new String[detailslist.size()]);
		if (cursor != null)
			cursor.close();
		db.close();

		return names;
	}
	/**
	 * Deletes the image file first when it exists, then removes the database row, so the row is
	 * removed even when the file is already gone.
	 */
	public void deleteReceipt(Context cxt, String imgname) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/r6apps/Receipts/" + imgname;
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		db.deleteReceipt(imgname);
		db.close();

	}

	public boolean getRateApplication(Context cxt) {

		boolean status = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getBoolean("RateApplication", false);
		return status;
	}
	public void setRateApplicationToTrue(Context cxt) {
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putBoolean("RateApplication", true).commit();
	}
	public int getRateEntries(Context cxt) {

		int entries = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getInt("RateEntries", 20);
		return entries;
	}
	/**
	 * Once the rating flag is set, this returns false. Otherwise it counts bills whose dates fall
	 * in a wide fixed range and compares that count with RateEntries. With the default threshold
	 * of 20, a count of 21 returns true and raises the threshold to 26, so the next true needs 27
	 * bills.
	 */
	public boolean showRateApplicationDialog(Context cxt) {
		boolean status = false;
		boolean rate = getRateApplication(cxt);
		if (!rate) {
			DBAdapt db = new DBAdapt(cxt);

			try {
				db.createDataBase();
			} catch (IOException e1) {

				e1.printStackTrace();
			}
			db.openDataBase();
			String lastyear = "2000-01-01";
			String nextyear = "2900-01-01";
			Cursor c1 = db.getBillsDates(lastyear, nextyear);
			int total = c1.getCount();
			if (c1 != null)
				c1.close();
			db.close();
			int entries = getRateEntries(cxt);
			if (total > entries) {
				status = true;
				updateRateEntries(cxt, total);

			}

		}
		return status;
	}

	/**
	 * The new threshold is the current count plus five, not the old threshold plus five.
	 */
	protected void updateRateEntries(Context cxt, int currententries) {
		int entries = currententries + 5;
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putInt("RateEntries", entries).commit();

	}

	/**
	 * Builds today's date in the year-month-day form that getFormattedDate splits. Calendar months
	 * start at 0, hence the +1, and checkNumber zero-pads, so month index 2 and day 5 become 03
	 * and 05.
	 */
	public String getCurrentDate() {

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int actualmonth = month + 1;
		String y = "" + year;
		String d = checkNumber(day);
		String m = checkNumber(actualmonth);

		String currentdate = y + "-" + m + "-" + d;

		return currentdate;

	}

	/**
	 * Pads values below 10 with one leading zero: 7 gives 07, and 12 stays 12.
	 */
	public String checkNumber(int num) {
		String number;
		if (num < 10) {
			number = "0" + num;
		} else {
			number = "" + num;
		}

		return number;
	}
	public void setStartupCheckToFalse(Context cxt) {
		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
		.putBoolean("startupcheck", false).commit();
	}
	/**
	 * Uses a fixed fallback blue when getCatBackground finds no row for the category, then builds
	 * the oval drawable from the color text.
	 */
	public Drawable getCategoryBackground(Context cxt, String cat) {
		String color="#478BF9";
		DBAdapt db = new DBAdapt(cxt);

		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		Cursor cur=db.getCatBackground(cat);
		if(cur.getCount()>0){
			if(cur.moveToFirst()){
				color=cur.getString(0).toString();
			}
		}
		if(cur!=null)
			cur.close();
		db.close();
		
		
		
		return getCategoryBackgroundByColor(cxt,color);
	}
	/**
	 * Performs the same lookup as getCategoryBackground, with the same fallback, but returns the
	 * color text itself.
	 */
	public String getCategoryColor(Context cxt, String cat) {
		String color="#478BF9";
		DBAdapt db = new DBAdapt(cxt);

		try {
			db.createDataBase();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		db.openDataBase();
		Cursor cur=db.getCatBackground(cat);
		if(cur.getCount()>0){
			if(cur.moveToFirst()){
				color=cur.getString(0).toString();
			}
		}
		if(cur!=null)
			cur.close();
		db.close();
		
		return color;
	}
	/**
	 * Both gradient stops use the same parsed color, so the oval is a solid fill; Color.parseColor
	 * throws IllegalArgumentException for text that is not a valid color. The size of 100 by 100
	 * is the intrinsic size in pixels, and the result is a LayerDrawable holding only this layer.
	 */
	public Drawable getCategoryBackgroundByColor(Context cxt,String color) {
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int [] {Color.parseColor(color),Color.parseColor(color)} );
		 gd.setShape(GradientDrawable.OVAL);
		
		gd.setSize(100, 100);
		Drawable composite1 = null;
		Drawable[] d = { gd };
		composite1 = new LayerDrawable(d);
		return composite1;
	}
	/**
	 * Swaps two category ids in three steps. With fromid 3 and toid 7: 3 becomes the placeholder,
	 * 7 becomes 3, then the placeholder becomes 7. Renaming 3 straight to 7 would leave the rows
	 * of both ids sharing 7, and the second step could not tell them apart. Nothing changes when
	 * either id is null.
	 */
	public void replaceCategoryId(Context cxt, String fromid, String toid) {
		// placeholder id used while swapping the two category ids
		String temp="9999999999";
		
		DBAdapt db = new DBAdapt(cxt);
		try {
			db.createDataBase();

		} catch (IOException ioe) {
			ioe.printStackTrace();

		}
		db.openDataBase();
		if (fromid != null && toid != null) {
			db.swapCategoryId(fromid, temp);
			db.swapCategoryId(toid, fromid);
			db.swapCategoryId(temp,toid);
		}
		db.close();
		
	}
	/**
	 * The getters below map theme codes 0 to 6 to resources; the default 0 selects the blue set.
	 */
	public int getThemeCode(Context cxt) {
		int theme = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getInt("ColorTheme", 0);
		return theme;
	}
	/**
	 * Returns a drawable resource id; a theme code outside 0 to 6 returns 0, which names no
	 * resource.
	 */
	public int getSlideBarBackground(Context cxt) {
		int color=0;
		int theme=getThemeCode(cxt);
		switch(theme){
		case 0:
			color=R.drawable.list_selector;
			break;
		case 1:
			color=R.drawable.list_red_selector;
			break;
		case 2:
			color=R.drawable.list_green_selector;
			break;
		case 3:
			color=R.drawable.list_pink_selector;
			break;
		case 4:
			color=R.drawable.list_purple_selector;
			break;
		case 5:
			color=R.drawable.list_yellow_selector;
			break;
		case 6:
			color=R.drawable.list_violet_selector;
			break;
		
		}
		
		return color;
	}
	public int getColorBackground(Context cxt) {
		int color=0;
		int theme=getThemeCode(cxt);
		switch(theme){
		case 0:
			color=R.drawable.blue_background;
			break;
		case 1:
			color=R.drawable.red_background;
			break;
		case 2:
			color=R.drawable.green_background;
			break;
		case 3:
			color=R.drawable.pink_background;
			break;
		case 4:
			color=R.drawable.purple_background;
			break;
		case 5:
			color=R.drawable.yellow_background;
			break;
		case 6:
			color=R.drawable.violet_background;
			break;
		
		}
		
		return color;
	}
	/**
	 * Unlike the other theme getters, this resolves the color through Resources.getColor and
	 * returns the color value rather than a resource id.
	 */
	public int getThemeColor(Context cxt) {
		int color=0;
		int theme=getThemeCode(cxt);
		switch(theme){
		case 0:
			
			color=cxt.getResources().getColor(R.color.list_background_pressed);
			break;
		case 1:
			color=cxt.getResources().getColor(R.color.list_background_red_pressed);
			break;
		case 2:
			color=cxt.getResources().getColor(R.color.list_background_green_pressed);
			break;
		case 3:
			color=cxt.getResources().getColor(R.color.list_background_pink_pressed);
			break;
		case 4:
			color=cxt.getResources().getColor(R.color.list_background_purple_pressed);
			break;
		case 5:
			color=cxt.getResources().getColor(R.color.list_background_yellow_pressed);
			break;
		case 6:
			color=cxt.getResources().getColor(R.color.list_background_violet_pressed);
			break;
		
		}
		
		return color;
	}
	public int getCalendarBackground(Context cxt) {
		int color=0;
		int theme=getThemeCode(cxt);
		switch(theme){
		case 0:
			color=R.drawable.calendar_background;
			break;
		case 1:
			color=R.drawable.calendar_red_background;
			break;
		case 2:
			color=R.drawable.calendar_green_background;
			break;
		case 3:
			color=R.drawable.calendar_pink_background;
			break;
		case 4:
			color=R.drawable.calendar_purple_background;
			break;
		case 5:
			color=R.drawable.calendar_yellow_background;
			break;
		case 6:
			color=R.drawable.calendar_violet_background;
			break;
		
		}
		
		return color;
	}
	/**
	 * Uses the same theme mapping for button backgrounds; an unknown code returns 0.
	 */
	public int getButtonBackground(Context cxt) {
		int color=0;
		int theme=getThemeCode(cxt);
		switch(theme){
		case 0:
			color=R.drawable.button_blue_background;
			break;
		case 1:
			color=R.drawable.button_red_background;
			break;
		case 2:
			color=R.drawable.button_green_background;
			break;
		case 3:
			color=R.drawable.button_pink_background;
			break;
		case 4:
			color=R.drawable.button_purple_background;
			break;
		case 5:
			color=R.drawable.button_yellow_background;
			break;
		case 6:
			color=R.drawable.button_voilet_background;
			break;
		
		}
		
		return color;
	}

}
