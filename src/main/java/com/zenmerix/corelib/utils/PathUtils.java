package com.zenmerix.corelib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Each folder exists on return.
 */
public class PathUtils {
    // the folder OperationLogUploadUtils writes to, which has no Context
    static String logFilePath;

    /**
     * The app's own folder on external storage (internal storage when there is none), where
     * other apps given a file:// URI can write.
     */
    public static String getPrivateFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return made(dir != null ? dir : context.getFilesDir());
    }

    /**
     * Ends with a separator.
     */
    public static String getPrivateImagePath(Context context) {
        return made(new File(getPrivateFilePath(context), Environment.DIRECTORY_PICTURES)) + File.separator;
    }

    public static String getPublicImageFilePath() {
        return made(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    /**
     * The folder of the operation log (the app's MyApplication.filePath). The call also points
     * OperationLogUploadUtils at it.
     */
    public static String getLogFilePath(Context context) {
        logFilePath = made(new File(context.getFilesDir(), "log"));
        return logFilePath;
    }

    private static String made(File dir) {
        dir.mkdirs();
        return dir.getPath();
    }
}
