/*
 * A bottom popup offering five share targets. A tap maps the view to a ShareSDK platform name, and
 * sharePrepare picks the picture: a remote URL loaded by Glide, a local resource, or the launcher
 * icon. saveImage writes that picture to a private JPEG and records imgPath, then share builds
 * ShareParams from the ShareBean plus that path and hands them to the platform. The ShareBean must
 * be set with setShareBean before a tap, or the popup just toasts and closes. The popup closes
 * after each attempt, and it also receives the platform's completion, error and cancel callbacks,
 * which it shows as toasts.
 */
package com.zenmerix.bike.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenmerix.bike.R;
import com.zenmerix.bike.ui.model.ShareBean;
import com.zenmerix.corelib.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class SharePopupWindow extends PopupWindow implements PlatformActionListener {
    private static String TAG = "SharePopupWindow";
    @BindView(R.id.tv_we_chat)
    TextView tvWeChat;
    @BindView(R.id.tv_friends)
    TextView tvFriends;
    @BindView(R.id.tv_wei_bo)
    TextView tvWeiBo;
    @BindView(R.id.tv_kong_jian)
    TextView tvKongJian;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    private Context mContext;
    private ShareBean shareBean;

    /**
     * Appended to the private image directory both here and in saveImage, so every share
     * overwrites the same file.
     */
    public static final String FILE_NAME = "zenmerix.jpg";
    /**
     * Path handed to the platform as the share image; saveImage resets it to null when the bitmap
     * is null or writing fails.
     */
    private String imgPath;
    private Bitmap shareBitmap;//分享的图片

    public SharePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * shareBean 不在构造方法中传入
     * 构造之后再调用 setShareBean（）
     */
    public SharePopupWindow(Context context, int width, int height) {
        super(width, height);
        mContext = context;
        shareBean = shareBean;

        // initView must run first because it inflates the layout and binds the five TextViews;
        // init only sets window behaviour.
        initView();
        init();
        imgPath = PathUtils.getPrivateImagePath(context) + FILE_NAME;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public void init() {
        // An empty ColorDrawable background lets the outside-touch and focus settings below
        // dismiss the popup on a tap outside or a back press.
        setBackgroundDrawable(new ColorDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.bottom_pupup_window_animation);
    }

    public void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.popup_window_share, null);
        setContentView(v);
        ButterKnife.bind(this, v);
    }

    /**
     * Each of the five views maps to one ShareSDK platform name; any other id does nothing.
     */
    @OnClick({R.id.tv_we_chat, R.id.tv_qq, R.id.tv_friends, R.id.tv_wei_bo, R.id.tv_kong_jian})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_we_chat:
                sharePrepare(Wechat.NAME);
                break;

            case R.id.tv_qq:
                sharePrepare(QQ.NAME);
                break;

            case R.id.tv_friends:
                sharePrepare(WechatMoments.NAME);
                break;

            case R.id.tv_wei_bo:
                sharePrepare(SinaWeibo.NAME);
                break;

            case R.id.tv_kong_jian:
                sharePrepare(QZone.NAME);
                break;
        }
    }

    /**
     * 进行保存图片到本地，设置图片本地地址 imgPath
     */
    private void sharePrepare(final String platformStr) {
        //1、检查 shareBean， 确定分享的图片的源。
        if (shareBean != null) {
            //1、设置分享的图片，如果有图片URL， 则该URL， 否则分享本地资源 如果没有，则分享默认图片
            if (!TextUtils.isEmpty(shareBean.getShareImgUrl())) {
                // Glide decodes the URL to a Bitmap asynchronously, so saving and sharing happen
                // only in this callback and the popup stays open until the load finishes or fails.
                Glide.with(mContext).load(shareBean.getShareImgUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        shareBitmap = resource;
                        // Saving must come before share because share reads imgPath, which
                        // saveImage sets.
                        saveImage(shareBitmap);
                        share(platformStr);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        showToast("分享失败");
                        dismiss();
                    }
                });
            } else {
                // -1 marks a ShareBean with no local image resource; otherwise that resource is
                // decoded.
                if (shareBean.getShareImgRes() != -1) {//有本地图片资源
                    shareBitmap = BitmapFactory.decodeResource(mContext.getResources(), shareBean.getShareImgRes());
                    saveImage(shareBitmap);
                    share(platformStr);
                } else {//laucher就是默认的图标
                    shareBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    saveImage(shareBitmap);
                    share(platformStr);
                }
            }
        } else {
            // Without a ShareBean there is no title, URL or text to share, so the popup closes at
            // once.
            showToast("请先设置分享实体");
            dismiss();
        }

    }

    /**
     * 分享实体
     *
     * @param platformStr 平台名称
     */

    private void share(final String platformStr) {
        //1、检测分享的内容错误，则提示分享失败
        if (TextUtils.isEmpty(platformStr) || shareBitmap == null) {
            // Reached when platformStr is empty or the decoded or downloaded bitmap is null; the
            // dismiss below still runs.
            showToast("分享失败");
        } else {
            //2、创建ShareParams 分享参数容器
            Platform.ShareParams shareParams = new Platform.ShareParams();
            //为容器添加分享内容
            Log.d(TAG, "---share bean" + shareBean);
            // share is only called from the branch of sharePrepare that has checked shareBean for
            // null.
            shareParams.setTitle(shareBean.getShareTitle());
            shareParams.setTitleUrl(shareBean.getShareUrl());
            shareParams.setUrl(shareBean.getShareUrl());
            shareParams.setText(shareBean.getShareContent());

            // Both WeChat targets are given the web-page share type; QQ, QZone and Weibo keep
            // ShareSDK's default.
            if (Wechat.NAME.equals(platformStr) || WechatMoments.NAME.equals(platformStr)) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
            }

            // May be null if saveImage failed even though shareBitmap is non-null.
            shareParams.setImagePath(imgPath);
            //获取对应的分享平台
            final Platform platform = ShareSDK.getPlatform(platformStr);
            //为平台设置分享回调以指定的分享参数执行分享操作。
            platform.setPlatformActionListener(this);
            // The outcome comes back through this window's onComplete, onError or onCancel; the
            // dismiss below does not wait for it.
            platform.share(shareParams);

            Log.d(SharePopupWindow.class.getSimpleName(), "---share content" + shareBean.toString());
        }
        dismiss();
    }

    /**
     * Short centred toast with the app's custom layout, used both for local failures and for
     * platform callbacks.
     */
    public void showToast(String msg) {
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.my_toast_layout, null);
        TextView tv = view.findViewById(R.id.text);
        tv.setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the success toast checks that the host Activity is not finishing; the error and
        // cancel toasts show regardless.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            showToast(mContext.getString(R.string.share_success));
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.d(SharePopupWindow.class.getSimpleName(), "---error" + throwable.getMessage());
        showToast(mContext.getString(R.string.share_fail));
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast(mContext.getString(R.string.share_cancel));
    }

    /**
     * Acts as a toggle: a call while the popup is showing dismisses it instead of showing it
     * again.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing()) {
            dismiss();
        } else {
            // The popup is shown only for an Activity context, since the dim is applied to that
            // Activity's window; with any other context the call does nothing.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Dims the host window to half brightness behind the popup; the flag must be added
                // and the attributes written back for it to take effect.
                params.dimAmount = 0.5f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);

                super.showAtLocation(parent, gravity, x, y);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to the window's image file, replacing any old
     * file, and sets imgPath to it. On a null bitmap or any error imgPath becomes null until the
     * next call.
     */
    public void saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            imgPath = null;
            return;
        }

        try {
            File file = new File(PathUtils.getPrivateImagePath(mContext) + FILE_NAME);
            imgPath = file.getAbsolutePath();
            // Deleting first normally makes the exists check below false so a fresh file is
            // written; if deletion fails nothing is written and imgPath keeps the old file's path.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
                // try-with-resources closes the stream even if compress throws, after which the
                // outer catch sets imgPath to null.
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            imgPath = null;
        }
    }
}
