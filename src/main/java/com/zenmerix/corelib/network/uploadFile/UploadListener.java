package com.zenmerix.corelib.network.uploadFile;

import com.zenmerix.corelib.model.FileBean;

/**
 * Called on the main thread.
 */
public interface UploadListener {
    void uploadFinish(FileBean fileBean);

    void uploadProgress(FileBean fileBean);
}
