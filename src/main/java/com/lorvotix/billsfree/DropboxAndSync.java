/*
 * Handles Dropbox backup and restore through one click handler. The link label toggles the session
 * between linked and unlinked. The upload and sync buttons show only a hint until the session is
 * linked. Upload builds the local backup folder and sends it through DirUploader, while sync reads
 * the XML back from the same Dropbox path and passes it to DatabaseParser. Errors from either path
 * are caught and shown as a toast with their message.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Links the Dropbox account, uploads the backup folder (the database and its XML export), and
 * syncs by merging the XML from Dropbox into the app's database.
 */
public class DropboxAndSync extends SherlockActivity implements View.OnClickListener {

	/**
	 * Both upload and sync use this folder, so sync reads the XML that upload wrote.
	 */
	static final String DROPBOX_FOLDER = "/BillsBackup";
	static final String XML_NAME = "budget.xml";
	Context cxt;
	CurrencyReturn cr = new CurrencyReturn();
	DropboxAPI<AndroidAuthSession> mApi;
	TextView dropbox_link;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dropboxandsync);
		cxt = this;
		mApi = new DropboxAPI<AndroidAuthSession>(new AndroidAuthSession());
		dropbox_link = (TextView) findViewById(R.id.dropbox_link);
		dropbox_link.setOnClickListener(this);
		findViewById(R.id.dropbox_upload).setOnClickListener(this);
		findViewById(R.id.dropbox_sync).setOnClickListener(this);
		showLink();
	}

	private void showLink() {
		dropbox_link.setText(getResources().getString(
				mApi.getSession().isLinked() ? R.string.dropbox_unlink : R.string.dropbox_link));
	}

	private File backupFolder() {
		return new File(Environment.getExternalStorageDirectory() + "/lorvotix");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dropbox_link) {
			if (mApi.getSession().isLinked()) {
				mApi.getSession().unlink();
			} else {
				mApi.getSession().startAuthentication(cxt);
			}
			showLink();
			return;
		}
		// Every click other than the link label needs a linked session.
		if (!mApi.getSession().isLinked()) {
			Toast.makeText(cxt, getResources().getString(R.string.dropbox_link), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (v.getId() == R.id.dropbox_upload) {
				upload();
			} else {
				sync();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(cxt, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void upload() throws Exception {
		// The backup runs first, and then the XML export is written into the same local folder, so
		// uploadDir sends both.
		cr.createMyBackup(cxt);
		new DatabaseSender().sendDatabase(cxt, new FileOutputStream(new File(backupFolder(), XML_NAME)), null);
		new DirUploader().uploadDir(cxt, mApi, DROPBOX_FOLDER, backupFolder().getPath());
	}

	/**
	 * Merges the XML from Dropbox into a private copy of the database, then moves that copy over
	 * the app's database.
	 */
	private void sync() throws Exception {
		// The path resolves to /BillsBackup/budget.xml.
		InputStream xml = mApi.getFileStream(DROPBOX_FOLDER + "/" + XML_NAME);
		new DatabaseParser().parseDatabase(cxt, xml);
		// The merge writes only the cache copy; this rename is the step that puts it in place of
		// the app's database file.
		new File(getCacheDir(), "budget.db").renameTo(getDatabasePath("budget.db"));
		Toast.makeText(cxt, getResources().getString(R.string.completed), Toast.LENGTH_LONG).show();
	}
}
