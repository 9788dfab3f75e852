package com.zenmerix.corelib.model;

/**
 * One file of a download or an upload, and how far it has got.
 */
public class FileBean {
    // download: the source; upload: the URL the server gave the file
    public String fileUrl;
    // download: the name to save it under
    public String fileName;
    // the local file
    public String filePath;
    // a FileStatus value
    public int status;
    // 0..1
    public double progress;
}
