/*
 * Checks downloading and uploading a file against a LocalServer. Its handler records the method,
 * URI and Content-Type of the last request along with its body. It answers a POST with a JSON
 * envelope whose body.url names the uploaded file, and any other method with the content bytes.
 * Each test starts the server itself, calls the transfer with a listener and waits on the main
 * looper until the finish callback has filled its one-element array. It then compares what was
 * sent, saved and collected in progress.
 */
package com.zenmerix.corelib.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.zenmerix.corelib.Config;
import com.zenmerix.corelib.model.FileBean;
import com.zenmerix.corelib.network.downFile.DownFileBean;
import com.zenmerix.corelib.network.downFile.DownFileListener;
import com.zenmerix.corelib.network.downFile.DownFileManager;
import com.zenmerix.corelib.network.uploadFile.UploadListener;
import com.zenmerix.corelib.network.uploadFile.UploadSingleFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * 200 * 1024 = 204800 bytes; startServer fills them.
     */
    private final byte[] content = new byte[200 * 1024];
    private final List<Double> progress = new ArrayList<>();
    /**
     * Both fields are written on the server's executor threads and read on the test thread, hence
     * volatile.
     */
    private volatile String request;
    private volatile byte[] uploaded;
    private LocalServer server;

    private void handle(HttpExchange exchange) throws IOException {
        // For example "GET /static/zenmerix.apk null": getFirst gives null when no Content-Type
        // header was sent.
        request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + exchange.getRequestHeaders().getFirst("Content-Type");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        uploaded = body.toByteArray();
        byte[] reply = "POST".equals(exchange.getRequestMethod())
                ? ("{\"ret\":\"200\",\"message\":\"\",\"body\":{\"url\":\"" + server.url + "uploads/1.jpg\"}}")
                .getBytes(StandardCharsets.UTF_8) : content;
        // The declared length is exactly reply.length, which is the number of bytes written below.
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private void startServer() throws IOException {
        // Seed 7 gives the same bytes on every run. The bytes are filled before the server starts,
        // so no request can be answered with the still-empty array.
        new Random(7).nextBytes(content);
        server = new LocalServer(this::handle);
    }

    @After
    public void stopServer() {
        // This relies on startServer having run, which every test does first.
        server.stop();
    }

    @Test
    public void downloadSavesTheFileReportingProgress() throws Exception {
        startServer();
        FileBean fileBean = new FileBean();
        fileBean.fileUrl = server.url + "static/zenmerix.apk";
        fileBean.fileName = "zenmerix.apk";
        // A one-element array, because the anonymous listener cannot assign a local variable; the
        // looper wait polls element 0.
        final DownFileBean[] finished = new DownFileBean[1];
        new DownFileManager(context).downSingleFile(fileBean, new DownFileListener() {
            @Override
            public void downFileListenerProcess(DownFileBean downFileBean) {
                progress.add(downFileBean.progress);
            }

            @Override
            public void downFileListenerFinish(DownFileBean downFileBean) {
                finished[0] = downFileBean;
            }
        });
        LocalServer.awaitOnMainLooper(() -> finished[0] != null);

        // No Content-Type header on the GET, so the recorded string ends in "null".
        assertEquals("GET /static/zenmerix.apk null", request);
        assertTrue(finished[0].isSuccess);
        assertArrayEquals(content, Files.readAllBytes(new File(finished[0].fileBeenList.get(0).filePath).toPath()));
        assertTrue(progress.toString(), progress.size() > 2);
        // Each progress value must be strictly greater than the one before, and the last must be
        // exactly 1.0.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        }
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
    }

    @Test
    public void uploadPostsTheFileAsMultipartAndTakesTheUrl() throws Exception {
        startServer();
        // The file name is expected to reappear unchanged as the multipart filename.
        File photo = new File(context.getCacheDir(), "1500000000000");
        Files.write(photo.toPath(), content);
        Config.UPLOAD_FILE_URL = server.url + "index.php?r=public/upload";
        final FileBean[] finished = new FileBean[1];
        new UploadSingleFile().uploadFile(context, photo.getPath(), new UploadListener() {
            @Override
            public void uploadFinish(FileBean fileBean) {
                finished[0] = fileBean;
            }

            @Override
            public void uploadProgress(FileBean fileBean) {
                progress.add(fileBean.progress);
            }
        });
        LocalServer.awaitOnMainLooper(() -> finished[0] != null);

        assertTrue(request, request.startsWith("POST /index.php?r=public/upload multipart/form-data; boundary="));
        // ISO-8859-1 maps each byte to exactly one char, so the random content survives the
        // conversion and can be found by contains inside the multipart body.
        String body = new String(uploaded, StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("Content-Disposition: form-data; name=\"file\"; filename=\"1500000000000\""));
        assertTrue(body.contains(new String(content, StandardCharsets.ISO_8859_1)));
        assertEquals(FileStatus.UPLOAD_SUCCESS, finished[0].status);
        // The URL comes from the envelope's body.url, which the handler built from server.url.
        assertEquals(server.url + "uploads/1.jpg", finished[0].fileUrl);
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
    }
}
