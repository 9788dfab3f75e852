package com.zenmerix.bike.ui.utils;

import android.content.Context;

import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.PhoneTraceBean;
import com.zenmerix.bike.greendao.PhoneTraceBeanDao;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Uploads every stored trace point of one ride up to a time, one batch after another through
 * OnceTraceUpload, and then reports once: true when all went up (or there was nothing to send),
 * false at the first batch that failed.
 */
public class TraceUploadManager implements OnceTraceUpload.IOnceTraceUpload {
    private static final int ONCE_UPLOAD_COUNT = 20;

    private final Context context;
    private final String entityName;
    private final long traceSubmitTime;
    private final LinkedList<PhoneTraceBean> remaining = new LinkedList<>();
    private ITraceUploadAllFinish traceUploadAllFinish;

    /**
     * @param traceSubmitTime seconds since the epoch; later points are left out
     */
    public TraceUploadManager(Context context, String entityName, long traceSubmitTime) {
        this.context = context;
        this.entityName = entityName;
        this.traceSubmitTime = traceSubmitTime;
    }

    public void setTraceUploadAllFinish(ITraceUploadAllFinish traceUploadAllFinish) {
        this.traceUploadAllFinish = traceUploadAllFinish;
    }

    public void uploadTrace() {
        remaining.clear();
        for (PhoneTraceBean bean : DBHelper.queryPhoneTrace(context, PhoneTraceBeanDao.Properties.Time.le(traceSubmitTime))) {
            if (entityName.equals(bean.getEntityName())) {
                remaining.add(bean);
            }
        }
        uploadNextBatch();
    }

    private void uploadNextBatch() {
        if (remaining.isEmpty()) {
            finish(true);
            return;
        }
        List<PhoneTraceBean> batch = new ArrayList<>();
        while (batch.size() < ONCE_UPLOAD_COUNT && !remaining.isEmpty()) {
            batch.add(remaining.removeFirst());
        }
        OnceTraceUpload onceTraceUpload = new OnceTraceUpload(context);
        onceTraceUpload.setOnceTraceUpload(this);
        onceTraceUpload.upLoadTrace(batch);
    }

    @Override
    public void onceTraceFinish(boolean isupload) {
        if (isupload) {
            uploadNextBatch();
        } else {
            finish(false);
        }
    }

    private void finish(boolean isAllFinish) {
        if (traceUploadAllFinish != null) {
            traceUploadAllFinish.traceUploadAllFinish(isAllFinish);
        }
    }

    public interface ITraceUploadAllFinish {
        void traceUploadAllFinish(boolean isAllFinish);
    }
}
