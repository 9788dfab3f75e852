/*
 * Uploads one local file as a multipart form to Config.UPLOAD_FILE_URL and reports to an
 * UploadListener on the main thread. A custom RequestBody streams the file in chunks and updates
 * the progress of a FileBean built for this upload. The enqueued callback then reads the JSON
 * reply into that FileBean's status and fileUrl. post hands each listener call to a main-looper
 * Handler, and every call passes that same FileBean.
 */
package com.zenmerix.corelib.network.uploadFile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmerix.corelib.Config;
import com.zenmerix.corelib.model.FileBean;
import com.zenmerix.corelib.network.FileStatus;
import com.zenmerix.corelib.network.OkHttpUtils;
import com.zenmerix.corelib.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploadSingleFile {
    private static final String TAG = LogUtils.makeLogTag(UploadSingleFile.class);
    /**
     * Posts land on the main looper, whichever thread reports.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the file as the multipart part "file" to Config.UPLOAD_FILE_URL. The server answers
     * {"ret":"200","message":"","body":{"url":"…"}}: then status is UPLOAD_SUCCESS and fileUrl that
     * URL; anything else is UPLOAD_FAIL. The listener hears the share sent after each chunk, then
     * the end once.
     */
    public void uploadFile(Context context, String localPath, final UploadListener listener) {
        final FileBean fileBean = new FileBean();
        fileBean.filePath = localPath;
        final File file = new File(localPath);
        // The body is built here so that writing it also measures the progress.
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // This announced length is also the divisor for progress.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    long done = 0;
                    // Each pass moves up to 8192 bytes into the sink and flushes them, so progress
                    // follows the bytes handed on. A 20000-byte file reports 0.4096, then 0.8192,
                    // then 1.0.
                    for (long count; (count = source.read(sink.buffer(), 8192)) != -1; ) {
                        sink.flush();
                        done += count;
                        fileBean.progress = done / (double) file.length();
                        post(fileBean, listener, false);
                    }
                }
            }
        };
        // The part is named "file" and carries the file's own name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();
        Request request = new Request.Builder().url(Config.UPLOAD_FILE_URL).post(body).build();
        OkHttpUtils.getOkHttpClient(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.LOGD(TAG, "---upload failed " + e);
                fileBean.status = FileStatus.UPLOAD_FAIL;
                post(fileBean, listener, true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Fail is set first, so a reply ends as UPLOAD_FAIL when its ret is not "200",
                // when it cannot be parsed, or when it lacks a field (the exception is caught
                // below).
                fileBean.status = FileStatus.UPLOAD_FAIL;
                try {
                    JsonObject results = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if ("200".equals(results.get("ret").getAsString())) {
                        fileBean.fileUrl = results.getAsJsonObject("body").get("url").getAsString();
                        fileBean.status = FileStatus.UPLOAD_SUCCESS;
                    }
                } catch (Exception e) {
                    LogUtils.LOGD(TAG, "---upload failed " + e);
                }
                // Finish is posted once for this reply, whatever its outcome.
                post(fileBean, listener, true);
            }
        });
    }

    /**
     * Progress and finish share this path, so they reach the listener in the order they were
     * posted.
     */
    private void post(final FileBean fileBean, final UploadListener listener, final boolean isFinish) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinish) {
                    listener.uploadFinish(fileBean);
                } else {
                    listener.uploadProgress(fileBean);
                }
            }
        });
    }
}
