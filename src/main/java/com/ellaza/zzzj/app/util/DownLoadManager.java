/*
 * Streams a file from a URL to local storage and feeds the byte count into a progress dialog as it
 * goes.
 */
package com.ellaza.zzzj.app.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {
	/**
	 * Downloads url into update.apk on external storage (the app cache when none is mounted),
	 * showing the bytes received in the dialog. Runs on a worker thread.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		// getContentLength opens the connection and returns -1 when the server sends no length, so
		// the dialog's maximum follows whatever the server reports.
		pd.setMax(conn.getContentLength());
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : pd.getContext().getCacheDir();
		// The same file name is used each time, so an earlier download is overwritten.
		File file = new File(dir, "update.apk");
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		int total = 0;
		// Copies in 4 KB chunks, and the progress is the running byte total, e.g. 3 reads of 4096
		// bytes give 12288.
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		conn.disconnect();
		return file;
	}
}
