/*
 * Downloads one file over OkHttp into the app's private folder and reports to a DownFileListener
 * on the main thread. downSingleFile fixes the target path on the FileBean and enqueues the
 * request. On OkHttp's worker thread, save streams the body to disk in chunks of 8192 bytes. Every
 * listener call goes through post and one main-looper Handler, so progress calls arrive in order
 * before the single finish call, each with the same DownFileBean.
 */
package com.zenmerix.corelib.network.downFile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenmerix.corelib.model.FileBean;
import com.zenmerix.corelib.network.OkHttpUtils;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownFileManager {
    private static final String TAG = LogUtils.makeLogTag(DownFileManager.class);
    private final Context context;
    /**
     * Every listener call goes through this handler, so the listener runs on the main thread and
     * never on OkHttp's thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownFileManager(Context context) {
        this.context = context;
    }

    /**
     * Downloads fileBean.fileUrl into PathUtils.getPrivateFilePath as fileBean.fileName and sets
     * fileBean.filePath. The listener hears each new whole percent (when the size is known), then
     * once whether the whole file came.
     */
    public void downSingleFile(final FileBean fileBean, final DownFileListener listener) {
        final DownFileBean downFileBean = new DownFileBean();
        downFileBean.fileBeenList = Collections.singletonList(fileBean);
        // The path is set before the request goes out, so it is already on the FileBean even when
        // the download fails.
        fileBean.filePath = new File(PathUtils.getPrivateFilePath(context), fileBean.fileName).getPath();
        Request request = new Request.Builder().url(fileBean.fileUrl).build();
        OkHttpUtils.getOkHttpClient(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.LOGD(TAG, "---down failed " + e);
                post(false, true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean isSuccess = false;
                // The stream is closed whether or not the status counts as success.
                try (InputStream in = response.body().byteStream()) {
                    if (response.isSuccessful()) {
                        save(in, response.body().contentLength());
                        isSuccess = true;
                    }
                } catch (IOException e) {
                    LogUtils.LOGD(TAG, "---down failed " + e);
                }
                post(isSuccess, true);
            }

            private void save(InputStream in, long total) throws IOException {
                try (OutputStream out = new FileOutputStream(fileBean.filePath)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    long percent = 0;
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                        done += count;
                        // A progress call is posted only when the whole percent rises. For
                        // example, with a total of 200000 bytes, the first 8192-byte chunk gives
                        // 4, so progress is 0.04096. When the length is unknown (total not above
                        // zero), no progress is posted.
                        if (total > 0 && done * 100 / total > percent) {
                            percent = done * 100 / total;
                            fileBean.progress = done / (double) total;
                            post(false, false);
                        }
                    }
                }
            }

            private void post(final boolean isSuccess, final boolean isFinish) {
                // The value is read here, on the calling thread, so the runnable carries the value
                // of this moment and not a later one written by save.
                final double progress = fileBean.progress;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downFileBean.progress = progress;
                        if (isFinish) {
                            downFileBean.isSuccess = isSuccess;
                            listener.downFileListenerFinish(downFileBean);
                        } else {
                            listener.downFileListenerProcess(downFileBean);
                        }
                    }
                });
            }
        });
    }
}
