/*
 * Reads a server reply about a newer app version, decides whether to prompt the user, and if they
 * accept, downloads the package, checks it and opens the system installer. The constructor parses
 * the reply and prepares a notification. updateApp then picks one case and reports a numeric code
 * to the listener: -1 error, 1 no update, 2 inside the ignore window, 3 postponed, 4 updating, 5
 * installer opened. The dialog button calls downApp, which registers this object as the download
 * listener. Progress and finish callbacks drive the notification and progress dialog, and a
 * package passes to installApp only after checkAppFile accepts it.
 */
package com.zenmerix.bike.network;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.corelib.model.FileBean;
import com.zenmerix.corelib.network.downFile.DownFileBean;
import com.zenmerix.corelib.network.downFile.DownFileListener;
import com.zenmerix.corelib.network.downFile.DownFileManager;
import com.zenmerix.corelib.utils.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 版本更新
 */
public class UpdateManager implements DownFileListener {
    private static String TAG = LogUtils.makeLogTag(UpdateManager.class);

    private Context mContext;
    /**
     * Server "period" in milliseconds, compared with the time elapsed since the user last chose to
     * postpone.
     */
    private long mIgnoreTime = -1; // 忽略时间。单位 ms
    private boolean mIsForce;
    private String mUpdateUrl;
    private String mUpdateContent;
    private boolean mIsUpdate;
    private boolean mIsParseTrue;
    /**
     * When true, updateApp shows a non-forced dialog even while inside the ignore window.
     */
    private boolean isCancelIgnoreTime = false;

    /**
     * One id is shared by the progress, done and error notifications, so each notify replaces the
     * previous one.
     */
    private static int NOTIFICATION_UPDATE_NUM = 1001;  // 通知id
    /**
     * Holds the last code set here (-1, 1 or 2); codes 3, 4 and 5 are passed to the listener as
     * literals and not stored.
     */
    private int updateCode;

    private IUpadteManagerListener mIUpadteManagerListener;
    private CustomDefaultDialog mDownSuggestDialog;
    private ProgressDialog progressDialog;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotificationManager;

    /**
     * 设置取消忽略时间
     * @param cancelIgnoreTime 是否取消忽略时间
     */
    public void setCancelIgnoreTime(boolean cancelIgnoreTime) {
        isCancelIgnoreTime = cancelIgnoreTime;
    }

    /**
     * Receives the update codes listed in the overview together with a short text reason.
     */
    public interface IUpadteManagerListener {
        void updateManagerListener(int updateCode, String updateInfor);
    }

    /**
     * parseJson must run before init and updateApp because it fills every field they read. Gson's
     * get returns null for an absent key, so a reply without "body" or one of its fields makes the
     * constructor throw.
     */
    public UpdateManager(Context context, JsonObject jsonObject, IUpadteManagerListener iUpadteManagerListener) {
        this.mContext = context;
        this.mIUpadteManagerListener = iUpadteManagerListener;
        parseJson(jsonObject);
        init();
    }

    /**
     * One builder is reused for every notification; later code only changes the text, ongoing flag
     * and progress bar.
     */
    private void init() {
        mNotificationBuilder = new NotificationCompat.Builder(mContext);
        mNotificationBuilder.setContentTitle(mContext.getString(R.string.update));
        mNotificationBuilder.setContentText("下载中...");
        mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A forced dialog has only the update button. A non-forced one adds a postpone button that
     * stores the current time as the start of the ignore window. Both update buttons report 4 and
     * then start the download.
     */
    private void initDialog(boolean isForce) {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(mContext);
        builder.setMessage(mUpdateContent);
        if (isForce) {
            builder.setDialogStyle(CustomDefaultDialog.DIALOG_STYLE_TWO);
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDownSuggestDialog.dismiss();
                    mIUpadteManagerListener.updateManagerListener(4, "更新中");
                    downApp();
                }
            });
        } else {
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDownSuggestDialog.dismiss();
                    mIUpadteManagerListener.updateManagerListener(4, "更新中");
                    downApp();
                }
            });
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 忽略更新
                    PrefUtils.setAppUpdateIgnoreTime(mContext, System.currentTimeMillis());
                    // isBeyondIgnoreTime later subtracts the time stored just above from the
                    // current time.
                    mIUpadteManagerListener.updateManagerListener(3, "用户点击稍后更新");
                    mDownSuggestDialog.dismiss();
                }
            });
        }
        mDownSuggestDialog = builder.create();
        // Outside taps are blocked so the dialog closes only through one of its buttons.
        mDownSuggestDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示更新对话框
     */
    private void showSuggestDialog() {
        // The cast requires mContext to be an Activity, otherwise it throws; a finishing Activity
        // cannot show a dialog, so -1 is reported instead.
        if (((Activity) mContext).isFinishing()) {
            updateCode = -1;
            mIUpadteManagerListener.updateManagerListener(updateCode, "Activity 已经finish");
            return;
        }
        initDialog(mIsForce);
        mDownSuggestDialog.show();
    }

    /**
     * 应用更新
     */
    public void updateApp() {
        // Checks run in a fixed order: parse result, then update flag, then force, then ignore
        // window. A bad reply therefore reports -1 even when the update flag is false.
        if (mIsParseTrue) {
            if (mIsUpdate) {
                // 版本更新需提醒
                if (mIsForce) {
                    // 强制更新
                    showSuggestDialog();
                } else {
                    // 不强制更新，但是超出忽略时间
                    if (isCancelIgnoreTime || isBeyondIgnoreTime()) {
                        showSuggestDialog();
                    } else {
                        // Example: with a period of 86400000 and a postpone 3600000 ms ago, the
                        // elapsed 3600000 is below the period, so code 2 is reported and no dialog
                        // appears.
                        updateCode = 2;
                        mIUpadteManagerListener.updateManagerListener(updateCode, "在忽略时间内");
                        // 不强制更新，且在忽略时间内
                    }
                }
            } else {
                // 不需要更新
                updateCode = 1;
                mIUpadteManagerListener.updateManagerListener(updateCode, "不需要更新");
            }
        } else {
            // 解析出问题
            updateCode = -1;
            mIUpadteManagerListener.updateManagerListener(updateCode, "服务器返回异常");
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context that may not be an
     * Activity. Code 5 means the installer was opened, not that installation finished.
     */
    private void installApp(String filePath) {
        LogUtils.LOGD(TAG, "---install file path" + filePath);
        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        mIUpadteManagerListener.updateManagerListener(5, "更新完成");
    }

    /**
     * Downloads to a fixed file name and runs asynchronously; results come back through the two
     * listener methods below.
     */
    private void downApp() {
        // 开启下载
        DownFileManager mDownFileManager = new DownFileManager(mContext);
        FileBean mUpdateFileBean = new FileBean();
        mUpdateFileBean.fileUrl = mUpdateUrl;
        mUpdateFileBean.fileName = "zenmerix.apk";
        mDownFileManager.downSingleFile(mUpdateFileBean, this);
        showLoadingDialog();
    }

    /**
     * The server sends escaped text, so the literal sequence backslash-slash becomes a slash
     * ("a\/b.apk" becomes "a/b.apk") and backslash-n becomes a newline. The reply counts as valid
     * only with non-empty content and url and a positive period. A reply with update false but
     * period 0 therefore still reports -1.
     */
    private void parseJson(JsonObject jsonObject) {
        JsonObject jsonBody = jsonObject.get("body").getAsJsonObject();
        mIsUpdate = jsonBody.get("update").getAsBoolean();
        mIgnoreTime = jsonBody.get("period").getAsLong();
        mIsForce = jsonBody.get("force").getAsBoolean();
        mUpdateUrl = jsonBody.get("url").getAsString();
        mUpdateUrl = mUpdateUrl.replace("\\/", "/");
        LogUtils.LOGD(TAG, "---update url" + mUpdateUrl);
        mUpdateContent = jsonBody.get("updates").getAsString();
        mUpdateContent = mUpdateContent.replace("\\n", "\n");

        if (TextUtils.isEmpty(mUpdateContent) || mIgnoreTime <= 0 || TextUtils.isEmpty(mUpdateUrl)) {
            mIsParseTrue = false;
        } else {
            mIsParseTrue = true;
        }
    }

    /**
     * 判断是否在限制更新时间范围外
     */
    private boolean isBeyondIgnoreTime() {
        boolean result;
        long lastTime = PrefUtils.getAppUpdateIgnoreTime(mContext);
        long now = System.currentTimeMillis();
        // Example: now 10000000, last postpone 9000000 and period 500000 give 1000000 >= 500000,
        // so the window has passed; equal values also count as passed.
        result = (now - lastTime) >= mIgnoreTime;
        return result;
    }

    /**
     * Accepts the archive only if it parses, has this app's package name and carries the same
     * signature set as the installed app. Any exception yields false.
     */
    private boolean checkAppFile(String filePath) {
        boolean result = false;
        try {
            PackageManager mPm = mContext.getPackageManager();
            PackageInfo info = mPm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (info != null && mContext.getPackageName().equals(info.packageName)) {
                PackageInfo current = mPm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
                if (hasSameSignatures(current.signatures, info.signatures)) {
                    result = true;
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean hasSameSignatures(Signature[] expected, Signature[] actual) {
        if (expected == null || actual == null || expected.length == 0 || actual.length == 0) {
            return false;
        }
        // Comparing sets ignores order and duplicates, so only the distinct signatures must match.
        // A null or empty array on either side returns false.
        return new HashSet<Signature>(Arrays.asList(expected)).equals(new HashSet<Signature>(Arrays.asList(actual)));
    }


    @Override
    public void downFileListenerProcess(DownFileBean mDownFileBean) {
        // progress is scaled by 100 and truncated by the cast, so 0.425 becomes 42. The ongoing
        // flag keeps the notification from being swiped away during the download.
        LogUtils.LOGD(TAG, "--update down progress" + (int) (mDownFileBean.progress * 100.0));
        mNotificationBuilder.setOngoing(true);
        mNotificationBuilder.setProgress(100, (int) (mDownFileBean.progress * 100.0), false);
        mNotificationManager.notify(NOTIFICATION_UPDATE_NUM, mNotificationBuilder.build());
        progressDialog.setProgress((int) (mDownFileBean.progress * 100.0));
    }

    @Override
    public void downFileListenerFinish(DownFileBean mDownFileBean) {
        if (mDownFileBean.isSuccess) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // 下载成功
            mNotificationBuilder.setContentText("下载完成");
            mNotificationBuilder.setOngoing(false);
            // A maximum of 0 removes the progress bar from the notification.
            mNotificationBuilder.setProgress(0, 0, false);
            mNotificationManager.notify(NOTIFICATION_UPDATE_NUM, mNotificationBuilder.build());
            // On success the finished notification is cancelled right away; the error branches
            // below leave theirs visible.
            mNotificationManager.cancel(NOTIFICATION_UPDATE_NUM);
            // A single file was requested, so its saved path is the first list entry.
            String savePath = mDownFileBean.fileBeenList.get(0).filePath;
            LogUtils.LOGD(TAG, "---save path" + savePath);
            if (checkAppFile(savePath)) {
                installApp(savePath);
            } else {
                mNotificationBuilder.setContentText("下载错误");
                mNotificationBuilder.setOngoing(false);
                mNotificationBuilder.setProgress(0, 0, false);
                mNotificationManager.notify(NOTIFICATION_UPDATE_NUM, mNotificationBuilder.build());
                updateCode = -1;
                mIUpadteManagerListener.updateManagerListener(updateCode, "下载错误");
            }
        } else {
            // 下载失败
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            mNotificationBuilder.setContentText("下载错误");
            mNotificationBuilder.setOngoing(false);
            mNotificationBuilder.setProgress(0, 0, false);
            mNotificationManager.notify(NOTIFICATION_UPDATE_NUM, mNotificationBuilder.build());
            updateCode = -1;
            mIUpadteManagerListener.updateManagerListener(updateCode, "下载错误");
        }
    }


    public void showLoadingDialog() {
        // The dialog is created once and reused on later downloads. It cannot be cancelled, so it
        // stays until a finish callback dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMax(100);
            progressDialog.setTitle("更新中");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIcon(R.mipmap.ic_launcher);
            progressDialog.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_rounded));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

}
