package com.zenmerix.corelib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The operation log: one file a day, "yyyy-MM-dd_operation.log", in the folder of
 * PathUtils.getLogFilePath. The app uploads the files of past days to public/log-stream and then
 * deletes them.
 */
public class OperationLogUploadUtils {
    private static final String TAG = LogUtils.makeLogTag(OperationLogUploadUtils.class);

    /**
     * Appends the line, after the time, to today's file. Nothing is written before the app has
     * named its log folder.
     */
    public static synchronized void saveLogInfo2File(String line) {
        if (PathUtils.logFilePath == null) {
            return;
        }
        Date now = new Date();
        String fileName = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + "_operation.log";
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(new File(PathUtils.logFilePath, fileName), true), StandardCharsets.UTF_8)) {
            writer.write(TimeUtils.milliseconds2String(now.getTime()) + " " + line + "\n");
        } catch (IOException e) {
            LogUtils.LOGD(TAG, "---log not saved " + e);
        }
    }
}
