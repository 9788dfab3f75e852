package com.zenmerix.corelib;

/**
 * 应用配置常量
 */
public class Config {
    // 5 MB
    public static int HTTP_CACHE_SIZE = 5242880;
    // where UploadSingleFile posts a file: set by the app at its start (its server's upload route)
    public static String UPLOAD_FILE_URL;
}
