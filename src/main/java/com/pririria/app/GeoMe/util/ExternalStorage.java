/*
 * Names files under a GeoMe folder at the external storage root; isMounted tells whether that
 * storage is mounted now. getFile("photo", "a.jpg") returns root/GeoMe/photo/a.jpg. It makes
 * missing folders but returns the File whether or not that worked, and it creates no file.
 */
package com.pririria.app.GeoMe.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the external storage (the SD card).
 */
public final class ExternalStorage
{
	public static boolean isMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The file of that name in the app's folder dir, which is made if missing.
	 */
	public static File getFile(String dir, String name)
	{
		File folder = new File(Environment.getExternalStorageDirectory(), "GeoMe/" + dir);
		folder.mkdirs();
		return new File(folder, name);
	}
}
