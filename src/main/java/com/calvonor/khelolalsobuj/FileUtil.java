/*
 * Returns the absolute path of the device's shared external storage root.
 */
package com.calvonor.khelolalsobuj;

import android.os.Environment;

public class FileUtil {

	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
