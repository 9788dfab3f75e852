package com.zenmerix.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperationLogTest {

    /** What SplashActivity does with the folder: today's file stays, as it is still written. */
    @Test
    public void linesGoToTodaysFileInTheLogFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String folder = PathUtils.getLogFilePath(context);
        OperationLogUploadUtils.saveLogInfo2File("url=r=user/token,uid=7,ret=200,message=");
        OperationLogUploadUtils.saveLogInfo2File("点击还车");

        List<File> files = FileUtils.listFilesInDir(new File(folder), false);
        assertEquals(1, files.size());
        String today = StringUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "yyyy-MM-dd");
        String date = files.get(0).getName().split("_")[0];
        assertEquals(today, date);
        assertFalse(TimeUtils.isDate2Bigger(date, today));
        List<String> lines = Files.readAllLines(files.get(0).toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(" url=r=user/token,uid=7,ret=200,message="));
        assertTrue(lines.get(1), lines.get(1).endsWith(" 点击还车"));
    }
}
