/*
 * Upload outcome codes: 1 for success and -1 for failure.
 */
package com.zenmerix.corelib.network;

/**
 * Values of FileBean.status.
 */
public class FileStatus {
    public static final int UPLOAD_SUCCESS = 1;
    public static final int UPLOAD_FAIL = -1;
}
