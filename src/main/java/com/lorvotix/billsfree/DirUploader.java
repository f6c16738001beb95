/*
 * Uploads every file under a local folder one at a time through FileUploader, rebuilding its
 * relative folder path under a remote base path. uploadDir collects the file paths recursively
 * into mFiles, then startNext takes the first path off the queue and starts one upload with
 * mObserver. Each finished upload triggers the next, and once the queue is empty a toast reports
 * success or failure.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.util.Vector;

public class DirUploader {
	public static Boolean sDeletedDBDir = false;
	private Vector<String> mFiles;
	private FileUploader mUploader;
	private DropboxAPI<?> mApi;
	private Context mContext;
	private String mPath;
	private String mDBPath;
	private boolean mFailed;
	
	public static interface FileUploadObserver {
		void OnUploadFinished(boolean bOK);

	}
	
	FileUploadObserver mObserver = new FileUploadObserver() {
		public void OnUploadFinished(boolean bOK) {
			// Once any upload fails, mFailed stays true for the rest of the queue.
			mFailed |= !bOK;
			if (mFiles.size() == 0) {
				Toast.makeText(mContext, mFailed ? "Upload failed" : mContext.getResources().getString(R.string.completed), Toast.LENGTH_LONG).show();
			} else {
				startNext();
			}
		}
	};

	public DirUploader() {
		mFiles  = new Vector<String>();
	}

	public void getAllFiles(String path) {
		File fileRoot = new File(path);
		
		// A missing folder, or one whose listing returns null, adds nothing.
		if (!fileRoot.exists())
			return;

		File[] files = fileRoot.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				getAllFiles(f.getAbsolutePath());
			else
				mFiles.add(f.getAbsolutePath());
		}
	}

	private void startNext() {
		if (mFiles.size() > 0) {
			String file  = mFiles.elementAt(0);
			mFiles.remove(0);
			File f = new File(file);
			
			
			// Removes the local root from the path, prefixes the remote base and drops the file
			// name. For example, /sd/app/img/a.png with root /sd/app and base /backup gives
			// /backup/img/.
			String dbPath = mDBPath + file.replace(mPath, ""); 
			dbPath = dbPath.substring(0, dbPath.length() - f.getName().length());
			
			
			mUploader = new FileUploader(mContext, mApi, dbPath, f, mObserver);
			mUploader.execute();
		}
	}
	
	public void uploadDir(Context ctx, DropboxAPI<?> api, String dbPath,  String path) {
		mApi = api;
		mContext = ctx;
		mPath = path;
		mDBPath = dbPath;
		sDeletedDBDir = false;
		
		getAllFiles(path);
		if (mFiles.size() == 0) {
			Toast.makeText(mContext, "No file in target directory", Toast.LENGTH_LONG).show();
		} else {
			startNext();
		}
	}	
}
