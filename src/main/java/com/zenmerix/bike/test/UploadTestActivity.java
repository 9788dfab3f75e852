/*
 * Runs corelib's request, upload and download helpers from buttons and prints each callback's
 * result into tvContent. Uploading writes a small file and sends it. Each successful upload puts
 * its server URL at the front of uploadedUrls, and the download buttons fetch from that list, so a
 * download needs an upload first. The activity is its own listener for all three helpers.
 */
package com.zenmerix.bike.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmerix.bike.R;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.corelib.model.FileBean;
import com.zenmerix.corelib.model.ServerResponseBean;
import com.zenmerix.corelib.network.FileStatus;
import com.zenmerix.corelib.network.RxHelp;
import com.zenmerix.corelib.network.downFile.DownFileBean;
import com.zenmerix.corelib.network.downFile.DownFileListener;
import com.zenmerix.corelib.network.downFile.DownFileManager;
import com.zenmerix.corelib.network.uploadFile.UploadListener;
import com.zenmerix.corelib.network.uploadFile.UploadSingleFile;
import com.zenmerix.corelib.utils.PathUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A developer's bench for the network parts of corelib: a request, the upload of a file, and the
 * download of one or of every uploaded file. What happens is written into tvContent.
 */
public class UploadTestActivity extends AppCompatActivity implements RxHelp.IResponse, UploadListener, DownFileListener {
    @BindView(R.id.tv_request)
    TextView tvRequest;
    @BindView(R.id.tv_down)
    TextView tvDown;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.tv_down_single)
    TextView tvDownSingle;
    @BindView(R.id.tv_down_more)
    TextView tvDownMore;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.rv_test)
    RecyclerView rvTest;

    /** The server URLs of the files uploaded here, the latest first. */
    private final List<String> uploadedUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_test);
        // Must come after setContentView, since ButterKnife finds the views in the layout just
        // set.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_request, R.id.tv_down, R.id.tv_upload, R.id.tv_down_single, R.id.tv_down_more, R.id.tv_content, R.id.rv_test})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_request:
                // Sends an empty parameter map; the reply comes back through response.
                new RxHelp(RetrofitHelper.getService(this).publicUpdate(new HashMap<String, String>()),
                        "index.php?r=public/update", this).request();
                break;
            case R.id.tv_upload:
                upload();
                break;
            case R.id.tv_down:
            case R.id.tv_down_single:
                // Both buttons take only the latest upload, because uploadFinish inserts at index
                // 0; an empty list is passed on unchanged so that download reports it.
                download(uploadedUrls.isEmpty() ? uploadedUrls : uploadedUrls.subList(0, 1));
                break;
            case R.id.tv_down_more:
                download(uploadedUrls);
                break;
        }
    }

    private void upload() {
        File file = new File(PathUtils.getPrivateFilePath(this), "upload_test.txt");
        // The writer is closed before the upload starts, so the whole text is in the file; each
        // click overwrites the same file with a new timestamp.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("upload test " + System.currentTimeMillis());
        } catch (IOException e) {
            show("upload: " + e);
            return;
        }
        // Progress and result come back through uploadProgress and uploadFinish.
        new UploadSingleFile().uploadFile(this, file.getPath(), this);
    }

    private void download(List<String> urls) {
        if (urls.isEmpty()) {
            show("download: upload a file first");
        }
        // On an empty list the loop does nothing after the message above.
        for (int i = 0; i < urls.size(); i++) {
            FileBean fileBean = new FileBean();
            fileBean.fileUrl = urls.get(i);
            // Names count from 0 in each call, so every click reuses down_test_0, down_test_1 and
            // so on.
            fileBean.fileName = "down_test_" + i;
            new DownFileManager(this).downSingleFile(fileBean, this);
        }
    }

    private void show(String line) {
        tvContent.append(line + "\n");
        // Keeps the latest line in view as text is added.
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void response(ServerResponseBean bean) {
        // Shows the error when there is one, otherwise the results.
        show(bean.apiName + ": " + (bean.error != null ? bean.error : bean.results));
    }

    @Override
    public void uploadFinish(FileBean fileBean) {
        if (fileBean.status == FileStatus.UPLOAD_SUCCESS) {
            uploadedUrls.add(0, fileBean.fileUrl);
            show("uploaded: " + fileBean.fileUrl);
        } else {
            show("upload failed: " + fileBean.filePath);
        }
    }

    @Override
    public void uploadProgress(FileBean fileBean) {
        // For example, a progress of 0.456 shows as 46%.
        show("upload " + Math.round(fileBean.progress * 100) + "%");
    }

    @Override
    public void downFileListenerProcess(DownFileBean downFileBean) {
        show("download " + Math.round(downFileBean.progress * 100) + "%");
    }

    @Override
    public void downFileListenerFinish(DownFileBean downFileBean) {
        // Reads only the first entry of fileBeenList; each downSingleFile call here is given a
        // single FileBean.
        FileBean fileBean = downFileBean.fileBeenList.get(0);
        show((downFileBean.isSuccess ? "downloaded: " : "download failed: ") + fileBean.fileUrl + " -> " + fileBean.filePath);
    }
}
