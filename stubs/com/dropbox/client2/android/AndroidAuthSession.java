/*
 * Stand-in for the Dropbox client's sign-in session, which no registry here serves. Linking asks
 * no one: it marks the local account folder as linked, and unlinking removes the mark.
 */
package com.dropbox.client2.android;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class AndroidAuthSession {

	public File getFolder() {
		return new File(System.getProperty("dropbox.folder",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath()));
	}

	public boolean isLinked() {
		return new File(getFolder(), ".linked").exists();
	}

	public void startAuthentication(Context context) {
		getFolder().mkdirs();
		try {
			new File(getFolder(), ".linked").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void unlink() {
		new File(getFolder(), ".linked").delete();
	}
}
