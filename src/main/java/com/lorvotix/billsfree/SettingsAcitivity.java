/*
 * Settings screen fragment that lists each preference with its current value in parentheses and
 * opens a single-choice dialog when one is tapped. onStart binds the text views, wires the click
 * listeners and fills the labels from reads through cr. Each dialog writes the choice to the
 * default SharedPreferences and rewrites its own label at once, with no reload. Dropbox sync,
 * database backup/restore and password lock first check getInAppPurchased and otherwise open the
 * upgrade dialog. Backup and restore copy budget.db between the app's database directory and a
 * lorvotix folder on external storage, writing a .tmp file that is renamed into place after the
 * copy.
 */
package com.lorvotix.billsfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SettingsAcitivity extends SherlockFragment {
	public static final int AMOUNTFORMAT = 1;
	public static final int DATEFORMAT = 2;
	public static final int SUMMARY = 3;

	public static final int FULLVERSION = 9;

	/**
	 * Set in onStart and used by every dialog and preference write; the dialogs open only from
	 * listeners wired there, so it is set by the time they run.
	 */
	Context cxt;
	TextView settings_currency;
	TextView settings_amountformat;
	TextView settings_dateformat;
	TextView settings_remindertype;
	TextView settings_remindersound;
	TextView settings_billstoremind;
	TextView settings_database;
	TextView settings_lockapplication;
	TextView settings_dropboxandsync;
	TextView settings_upgradetofullversion;
	TextView settings_themes;

	/**
	 * Shared helper for reading the stored settings, formatting sample values and checking the
	 * purchase state.
	 */
	CurrencyReturn cr = new CurrencyReturn();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.settings_activity, container,
				false);

		setHasOptionsMenu(true);
		return view;
	}

	/**
	 * Views are looked up here rather than in onCreateView, once getView() exists, and the labels
	 * and purchase check are refreshed on every start, so values changed elsewhere show when the
	 * user comes back.
	 */
	public void onStart() {

		super.onStart();
		cxt = this.getActivity();
		// The position of a name in this array is the int that setDefaultTheme stores, and it is
		// used to index back into the array for the label below, so this order must match the
		// theme codes.
		final String[] themecolors = {
				this.getResources().getString(R.string.color1_name_blue),
				this.getResources().getString(R.string.color1_name_red),
				this.getResources().getString(R.string.color1_name_green),
				this.getResources().getString(R.string.color1_name_pink),
				this.getResources().getString(R.string.color1_name_purple),
				this.getResources().getString(R.string.color1_name_yellow),
				this.getResources().getString(R.string.color1_name_violet) };
		settings_currency = (TextView) getView().findViewById(
				R.id.settings_currency);

		settings_amountformat = (TextView) getView().findViewById(
				R.id.settings_amountformat);
		settings_dateformat = (TextView) getView().findViewById(
				R.id.settings_dateformat);
		settings_themes = (TextView) getView()
				.findViewById(R.id.settings_themes);
		settings_remindertype = (TextView) getView().findViewById(
				R.id.settings_remindertype);
		settings_remindersound = (TextView) getView().findViewById(
				R.id.settings_remindersound);
		settings_billstoremind = (TextView) getView().findViewById(
				R.id.settings_billstoremind);
		settings_database = (TextView) getView().findViewById(
				R.id.settings_database);
		settings_lockapplication = (TextView) getView().findViewById(
				R.id.settings_lockapplication);
		settings_dropboxandsync = (TextView) getView().findViewById(
				R.id.settings_dropboxandsync);
		settings_upgradetofullversion = (TextView) getView().findViewById(
				R.id.settings_upgradetofullversion);

		// Hides the upgrade entry when the in-app purchase is already recorded.
		if (cr.getInAppPurchased(cxt)) {
			settings_upgradetofullversion.setVisibility(View.GONE);
		}
		settings_upgradetofullversion
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent ii = new Intent(getActivity(),
								InAppPurchase.class);
						startActivity(ii);
					}
				});
		// Sync is open only after purchase; otherwise the user is sent to the upgrade prompt.
		settings_dropboxandsync.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cr.getInAppPurchased(cxt)) {
					Intent ii = new Intent(getActivity(), DropboxAndSync.class);
					startActivity(ii);
				} else {
					showFullVersionDialog();
				}
			}
		});
		settings_themes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showThemesDialog(themecolors);

			}
		});
		settings_currency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCurrencyDialog();

			}
		});
		settings_amountformat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAmountformatDialog();

			}
		});
		settings_dateformat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateformatDialog();

			}
		});
		settings_remindertype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showReminderTypeDialog();

			}
		});
		settings_remindersound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showReminderSoundDialog();

			}
		});
		settings_billstoremind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBillsToRemindDialog();

			}
		});
		settings_database.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (cr.getInAppPurchased(cxt)) {

					showDatabaseDialog();
				} else {

					showFullVersionDialog();

				}

			}
		});
		settings_lockapplication.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (cr.getInAppPurchased(cxt)) {
					showPasswordDialog();
				} else {

					showFullVersionDialog();
				}

			}
		});

		// Each label follows the pattern "Title (current value) ", so the user sees the active
		// setting without opening it.
		settings_currency
				.setText(getResources().getString(R.string.currency) + " ("
						+ cr.getCurrency(cxt) + ") ");

		// Shows a sample amount, 1234.56, rendered with the stored amount format and currency
		// symbol, so the label previews the chosen style.
		settings_amountformat.setText(getResources().getString(
				R.string.amount_format)
				+ " ("
				+ cr.getFormattedAmount(

				cr.getAmountFormat(cxt),

				cr.getAmountOnlyInFormat(cxt, "1234.56"),

				cr.getCurrencySymbol(cxt), false) + ")");

		// Previews the stored date format on the fixed date 2000-12-31, the same sample the date
		// dialog uses.
		settings_dateformat
				.setText(getResources().getString(R.string.date_format) +

				" " + "("
						+ cr.getFormattedDate(cr.getDateFormat(cxt),
								"2000-12-31", cxt) + ") ");

		settings_remindertype
				.setText(getResources().getString(R.string.type)
						+ " (" + cr.getRemindertype(cxt) + ") ");

		settings_remindersound.setText(getResources().getString(
				R.string.reminder_sound)
				+ " (" + cr.getNotificationSoundtype(cxt) + ") ");

		settings_billstoremind.setText(getResources().getString(
				R.string.bills_to_remind)
				+ " (" + cr.getBillstypetype(cxt) + ") ");

		settings_database.setText(this.getResources().getString(
				R.string.Database));
		settings_lockapplication.setText(getResources().getString(
				R.string.password_protection));

		settings_upgradetofullversion.setText(getResources().getString(
				R.string.upgrade_fullversion));

		// The theme code must lie in 0..6, the seven entries of themecolors.
		settings_themes.setText(getResources().getString(R.string.themes)
				+ " (" + themecolors[cr.getThemeCode(cxt)] + ") ");

	}

	/**
	 * When a backup already exists on external storage the user must confirm before it is
	 * overwritten; otherwise the copy runs at once.
	 */
	private void createbackup() {

		if (restoredbCheck()) {
			showDeleteDialog();

		} else {

			copyDB();

		}

	}

	/**
	 * Removes the live database file so the restored .tmp copy can be renamed onto its name.
	 */
	private void deleteDB() {
		File f = cxt.getDatabasePath("budget.db");
		f.delete();
	}

	/**
	 * Returns true when a backup file is present at the external lorvotix path; createbackup uses
	 * it to decide whether to ask before overwriting.
	 */
	public boolean restoredbCheck() {
		String savedpath = Environment.getExternalStorageDirectory()
				+ "/lorvotix/budget.db";
		File f = new File(savedpath);
		if (f.exists()) {
			return true;

		} else
			return false;

	}

	/**
	 * Copies the external backup into the app's database directory. If the backup file is missing,
	 * FileInputStream throws FileNotFoundException, an IOException, so the catch shows "Copying
	 * Failed" and the live database is left as it was.
	 */
	private void restoreDB() {
		String inFileName = Environment.getExternalStorageDirectory()
				+ "/lorvotix/budget.db";
		File dbFile = new File(inFileName);

		try {

			FileInputStream fis = new FileInputStream(dbFile);

			String outFileName = cxt.getDatabasePath("budget.db").getParent();
			Toast.makeText(
					this.getActivity().getBaseContext(),
					this.getResources().getString(R.string.restoring_backup),
					Toast.LENGTH_LONG).show();

			File Directory = new File(outFileName);

			// Creates the database directory if needed so the FileOutputStream below can open its
			// .tmp file.
			if (!Directory.exists()) {
				Directory.mkdirs();
			}

			OutputStream output = new FileOutputStream(new File(Directory,
					"budget.db.tmp"));

			// Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) > 0) {
				output.write(buffer, 0, length);

			}

			output.flush();

			output.close();

			fis.close();
			// The live database is replaced only once the whole backup is copied.
			deleteDB();
			// Swaps the finished copy in under the name the app opens, after the old file is
			// deleted.
			new File(Directory, "budget.db.tmp").renameTo(new File(Directory, "budget.db"));

		} catch (IOException e) {

			Toast.makeText(this.getActivity().getBaseContext(),
					"Copying Failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	private void deleterestoredDB() {
		String resdb = Environment.getExternalStorageDirectory()
				+ "/lorvotix/budget.db";
		File f = new File(resdb);
		f.delete();
	}

	/**
	 * Mirrors restoreDB in the other direction: the live database is copied to the external
	 * lorvotix folder as budget.db.tmp, then renamed over the previous backup.
	 */
	private void copyDB() {

		File dbFile = cxt.getDatabasePath("budget.db");

		try {

			FileInputStream fis = new FileInputStream(dbFile);

			String outFileName = Environment.getExternalStorageDirectory()
					+ "/lorvotix/";
			Toast.makeText(this.getActivity().getBaseContext(),
					"Coping to " + outFileName, Toast.LENGTH_LONG).show();

			File Directory = new File(outFileName);

			// Creates the lorvotix folder on the first backup.
			if (!Directory.exists()) {
				Directory.mkdirs();
			}

			OutputStream output = new FileOutputStream(new File(Directory,
					"budget.db.tmp"));

			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) > 0) {
				output.write(buffer, 0, length);

			}

			output.flush();

			output.close();

			fis.close();
			// The old backup is replaced only once the new copy is whole.
			deleterestoredDB();
			new File(Directory, "budget.db.tmp").renameTo(new File(Directory, "budget.db"));

		} catch (IOException e) {

			Toast.makeText(this.getActivity().getBaseContext(),
					"Copying Failed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Stores the chosen display string itself under "currency", unlike the date and amount
	 * dialogs, which store a position. The -1 means no item is preselected, and a tap saves and
	 * closes at once with no OK button.
	 */
	public void showCurrencyDialog() {
		final String[] items = getResources().getStringArray(R.array.listValues);
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.currency));
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int pos) {

						PreferenceManager.getDefaultSharedPreferences(cxt)
								.edit().putString("currency", items[pos])
								.commit();
						dialog.dismiss();

						settings_currency.setText(getResources().getString(
								R.string.currency)
								+ " (" + items[pos] + ") ");
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}

	/**
	 * Builds seventeen previews of 2000-12-31, one for each format code "0" to "16". The tapped
	 * position is stored as the code, so entry i must stay the preview of code i.
	 */
	public void showDateformatDialog() {
		String datetemp = "2000-12-31";
		final String[] items = {
				cr.getFormattedDate("0", datetemp, cxt),
				cr.getFormattedDate("1", datetemp, cxt),
				cr.getFormattedDate("2", datetemp, cxt),
				cr.getFormattedDate("3", datetemp, cxt),
				cr.getFormattedDate("4", datetemp, cxt),
				cr.getFormattedDate("5", datetemp, cxt),
				cr.getFormattedDate("6", datetemp, cxt),
				cr.getFormattedDate("7", datetemp, cxt),
				cr.getFormattedDate("8", datetemp, cxt),
				cr.getFormattedDate("9", datetemp, cxt),
				cr.getFormattedDate("10", datetemp, cxt),
				cr.getFormattedDate("11", datetemp, cxt),
				cr.getFormattedDate("12", datetemp, cxt),
				cr.getFormattedDate("13", datetemp, cxt),
				cr.getFormattedDate("14", datetemp, cxt),
				cr.getFormattedDate("15", datetemp, cxt),
				cr.getFormattedDate("16", datetemp, cxt) };
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.date_format));
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int pos) {

						// pos + "" turns the index into the string code, e.g. tapping the third
						// entry stores "2".
						PreferenceManager.getDefaultSharedPreferences(cxt)
								.edit().putString("dateformat", pos + "")
								.commit();
						dialog.dismiss();

						settings_dateformat.setText(getResources().getString(
								R.string.date_format)
								+ " ("
								+ cr.getFormattedDate(pos + "", "2000-12-31",
										cxt) + ") ");
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}

	/**
	 * Offers two amount styles, codes "0" and "1", each previewed on 1234.56 with the current
	 * currency symbol; the tapped position is stored as the code.
	 */
	public void showAmountformatDialog() {
		String amount = cr.getAmountOnlyInFormat(cxt, "1234.56");
		String curr = cr.getCurrencySymbol(cxt);
		final String[] items = { cr.getFormattedAmount("0", amount, curr, false),
				cr.getFormattedAmount("1", amount, curr, false) };
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.amount_format));
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int pos) {

						PreferenceManager.getDefaultSharedPreferences(cxt)
								.edit().putString("amountformat", pos + "")
								.commit();
						dialog.dismiss();
						settings_amountformat.setText(getResources().getString(
								R.string.amount_format)
								+ " ("

								+ cr.getFormattedAmount(

								pos + "",
										cr.getAmountOnlyInFormat(cxt, "1234.56"),
										cr.getCurrencySymbol(cxt), false)
												+ ") ");
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}


	/**
	 * Shows the entries of listreminderOptions but stores the entry of listreminderValues at the
	 * same position, so the two arrays must have the same length and order. The label shows the
	 * stored value, not the option text.
	 */
	public void showReminderTypeDialog() {
		final String[] items = getResources().getStringArray(
				R.array.listreminderOptions);
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources()
				.getString(R.string.select_remindertype));
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int pos) {
						final String[] values = getResources()
								.getStringArray(R.array.listreminderValues);
						PreferenceManager.getDefaultSharedPreferences(cxt)
								.edit()
								.putString("remindertype", values[pos])
								.commit();

						dialog.dismiss();

						settings_remindertype.setText(getResources().getString(
								R.string.type)
								+ " ("
								+ values[pos]
								+ ") ");
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}

	/**
	 * Same pattern as the reminder type: the options array is shown and the value at the tapped
	 * position in listsoundValues is stored under "notificationsound".
	 */
	public void showReminderSoundDialog() {

		final String[] items = getResources().getStringArray(
				R.array.listsoundOptions);
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.reminder_sound));
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int pos) {
						final String[] values = getResources()
								.getStringArray(R.array.listsoundValues);
						PreferenceManager
								.getDefaultSharedPreferences(cxt)
								.edit()
								.putString("notificationsound", values[pos])
								.commit();

						dialog.dismiss();

						settings_remindersound.setText(getResources()
								.getString(R.string.reminder_sound)
								+ " ("
								+ values[pos]
								+ ") ");
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}	
	
	/**
	 * Shows listbillstypeOptions and stores the matching entry of listbillstypeValues under
	 * "billstype"; both arrays must line up by position.
	 */
	public void showBillsToRemindDialog() {

		final String[] items = getResources().getStringArray(
				R.array.listbillstypeOptions);
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.bills_to_remind));
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int pos) {
						final String[] values = getResources()
								.getStringArray(R.array.listbillstypeValues);
						PreferenceManager
								.getDefaultSharedPreferences(cxt)
								.edit()
								.putString("billstype", values[pos])
								.commit();

						dialog.dismiss();

						settings_billstoremind.setText(getResources()
								.getString(R.string.bills_to_remind)
								+ " ("
								+ values[pos]
								+ ") ");
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}

	/**
	 * Position 0 starts a backup and any other position starts a restore, so the first entry of
	 * listbackupOptions must be the backup choice.
	 */
	protected void showDatabaseDialog() {
		final String[] items = getResources().getStringArray(
				R.array.listbackupOptions);
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.Database));
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int pos) {

						if (pos == 0) {
							createbackup();
						} else
							showRestoreDialog();
						dialog.dismiss();
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}

	/**
	 * A Yes answer opens the InAppPurchase screen; No only closes the dialog.
	 */
	protected void showFullVersionDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(cxt);

		ab.setTitle(getResources().getString(R.string.upgrade_fullversion));
		ab.setMessage(getResources().getString(R.string.deletemessage_confirm));
		ab.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent ii = new Intent(getActivity(),
								InAppPurchase.class);
						startActivity(ii);
						dialog.dismiss();
					}
				});
		ab.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog ad = ab.create();
		ad.show();

	}

	/**
	 * Position 0 opens SetPassword to choose a password; any other position resets it through
	 * setPasswordToNill.
	 */
	protected void showPasswordDialog() {
		final String[] items = getResources().getStringArray(
				R.array.listlockOptions);
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources()
				.getString(R.string.password_protection));
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int pos) {

						if (pos == 0) {
							Intent ii = new Intent(getActivity(),
									SetPassword.class);
							startActivity(ii);
						} else
							setPasswordToNill();
						dialog.dismiss();
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}

	/**
	 * Overwrites the "password" preference with the fixed string "0000" and shows the disabled
	 * message.
	 */
	protected void setPasswordToNill() {

		PreferenceManager.getDefaultSharedPreferences(cxt).edit()
				.putString("password", "0000").commit();
		Toast.makeText(getActivity().getBaseContext(),
				cxt.getResources().getString(R.string.disabled),
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Confirms overwriting an existing backup; it cannot be dismissed by back or an outside tap,
	 * so the user must pick Yes or No.
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder ab4 = new AlertDialog.Builder(cxt);

		ab4.setTitle(getResources().getString(R.string.deletemessage_confirm));
		ab4.setMessage(getResources().getString(R.string.backupmessage_title));
		ab4.setCancelable(false);
		ab4.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						copyDB();
						dialog.dismiss();
					}
				});
		ab4.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog ad4 = ab4.create();
		ad4.show();
	}

	/**
	 * Confirms a restore, which replaces the live database; it cannot be cancelled, so Yes or No
	 * is required.
	 */
	protected void showRestoreDialog() {
		AlertDialog.Builder ab4 = new AlertDialog.Builder(cxt);

		ab4.setTitle(getResources().getString(R.string.deletemessage_confirm));
		ab4.setMessage(getResources().getString(R.string.restormessage_title));
		ab4.setCancelable(false);
		ab4.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						restoreDB();
						dialog.dismiss();
					}
				});
		ab4.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog ad4 = ab4.create();
		ad4.show();

	}

	/**
	 * Saves the tapped theme position at once and updates the label. The toast asks for a restart
	 * because the saved theme is not applied to the screens already open.
	 */
	public void showThemesDialog(final String[] themes) {

		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(getResources().getString(R.string.themes));
		builder.setSingleChoiceItems(themes, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int item) {

						setDefaultTheme(item);

						settings_themes.setText(getResources().getString(
								R.string.themes)
								+ " ("
								+ themes[item]
								+ ")");

						Toast.makeText(
								getActivity().getBaseContext(),
								getResources().getString(
										R.string.restart_application),
								Toast.LENGTH_SHORT).show();

						dialog.dismiss();
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}

	/**
	 * The theme is stored as an int under "ColorTheme", unlike the string-valued settings above.
	 */
	protected void setDefaultTheme(int code) {
		{

			PreferenceManager.getDefaultSharedPreferences(cxt).edit()
					.putInt("ColorTheme", code).commit();

		}

	}

}
