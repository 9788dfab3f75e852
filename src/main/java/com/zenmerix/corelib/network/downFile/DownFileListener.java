package com.zenmerix.corelib.network.downFile;

/**
 * Called on the main thread.
 */
public interface DownFileListener {
    void downFileListenerProcess(DownFileBean downFileBean);

    void downFileListenerFinish(DownFileBean downFileBean);
}
