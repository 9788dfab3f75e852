/*
 * Shows a share popup for a title, text, link and optional image URL at the bottom of an
 * activity's screen. Each call builds a new SharePopupWindow and fills it with a ShareBean. On
 * dismiss, it clears the dim-behind flag from the activity's window.
 */
package com.zenmerix.bike.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zenmerix.bike.ui.model.ShareBean;
import com.zenmerix.bike.ui.widgets.SharePopupWindow;

public class ShareUtils {

    private static String imagePath;
    public static final String FILE_NAME = "zenmerix.jpg";

    public static final String TAG = "ShareUtils";

    public static void share(final Context context, View contentView, final String title, final String text, final String url) {
        // Passes an empty image URL, which the isEmpty check below treats as no image.
        share(context,contentView,title,text,url,"");
    }
    public static void share(final Context context, View contentView, final String title, final String text, final String url, final String imgurl) {
        // Full screen width, with height fitted to the content.
        final SharePopupWindow sharePopupWindow = new SharePopupWindow(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only an Activity has a window to undim; for other contexts dismiss does nothing
                // extra.
                if(context instanceof Activity){
                    WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    ((Activity) context).getWindow().setAttributes(attributes);
                }
            }
        });
        // Picks the ShareBean constructor with an image only when imgurl is non-empty.
        if (!TextUtils.isEmpty(imgurl)){
            sharePopupWindow.setShareBean(new ShareBean(title, text, url, imgurl));
        }else {
            sharePopupWindow.setShareBean(new ShareBean(title, text, url));
        }
        // For a context that is not an Activity the popup is built but never shown.
        if (context instanceof Activity) {
            sharePopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }
}
