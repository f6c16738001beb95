/*
 * Runs one Dropbox upload off the main thread. doInBackground calls putFileOverwrite with the
 * folder path joined to the file name and returns false on an IOException. onPostExecute then
 * hands that result to the observer on the main thread.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads one file into the given Dropbox folder, replacing an older copy, then tells the
 * observer whether it went well.
 */
public class FileUploader extends AsyncTask<Void, Long, Boolean> {

	private final DropboxAPI<?> mApi;
	private final String mPath;
	private final File mFile;
	private final DirUploader.FileUploadObserver mObserver;

	public FileUploader(Context context, DropboxAPI<?> api, String dropboxPath, File file,
			DirUploader.FileUploadObserver observer) {
		mApi = api;
		mPath = dropboxPath;
		mFile = file;
		mObserver = observer;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The folder path is joined directly to the name, so it must end with '/' for the file
			// to land inside the folder.
			mApi.putFileOverwrite(mPath + mFile.getName(), new FileInputStream(mFile));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mObserver.OnUploadFinished(result);
	}
}
