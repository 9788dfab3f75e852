package com.zenmerix.corelib.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * The entries of dir (with those of its sub-folders when isRecursive), or null when dir is no
     * readable folder.
     */
    public static List<File> listFilesInDir(File dir, boolean isRecursive) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<>();
        for (File file : files) {
            list.add(file);
            if (isRecursive && file.isDirectory()) {
                list.addAll(listFilesInDir(file, true));
            }
        }
        return list;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
