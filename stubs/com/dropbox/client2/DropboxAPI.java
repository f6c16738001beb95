/*
 * Stand-in for the Dropbox client, which no registry here serves. A local folder stands for the
 * account: the system property "dropbox.folder" names it (by default dropbox-standin in the temp
 * folder). Files are put there and read back for real.
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** Writes the stream to the path in the account, replacing a file already there. */
	public void putFileOverwrite(String path, InputStream in) throws IOException {
		File target = new File(session.getFolder(), path);
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		out.close();
		in.close();
	}

	/** Opens the file at the path in the account. */
	public InputStream getFileStream(String path) throws IOException {
		return new FileInputStream(new File(session.getFolder(), path));
	}
}
