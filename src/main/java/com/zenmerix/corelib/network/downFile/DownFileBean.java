package com.zenmerix.corelib.network.downFile;

import com.zenmerix.corelib.model.FileBean;

import java.util.List;

/**
 * The state of a download as DownFileListener is told it.
 */
public class DownFileBean {
    // 0..1
    public double progress;
    public boolean isSuccess;
    public List<FileBean> fileBeenList;
}
