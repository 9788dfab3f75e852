/*
 * True only while external storage is mounted with read and write access.
 */
package com.zenmerix.corelib.utils;

import android.os.Environment;

public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
