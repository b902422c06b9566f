/*
 * Saves bitmaps as PNG files in a folder on external storage. getFile builds the target File and
 * creates its folder, and write compresses a bitmap into that file.
 */
package com.ellaza.zzzj.app.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	/**
	 * Returns true once the stream opens, even when bm is null or compress returns false. Only a
	 * stream exception deletes the file and returns false.
	 */
	public static boolean write(File file, Bitmap bm) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (bm != null && bm.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
            }
            return true;
        } catch (FileNotFoundException e) {
            file.delete();
            e.printStackTrace();
        } catch (IOException e) {
            file.delete();
            e.printStackTrace();
        } finally {
            // Runs on every path, so the stream is closed whether writing succeeded or threw.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

	/**
	 * Returns null when the folder cannot be created. The returned file itself is not created
	 * here.
	 */
	public static File getFile(String folderName,String token){
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folderName;
        File file = new File(filepath);
        if (!file.exists()) {
            boolean success = file.mkdirs();
            if (!success) {
                return null;
            }
        }
        return new File(file, token);
	}

}
