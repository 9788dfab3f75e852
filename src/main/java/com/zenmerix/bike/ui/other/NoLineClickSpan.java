package com.zenmerix.bike.ui.other;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenmerix.bike.ui.activity.WebViewActivity;

/**
 * A link without underline: a tap opens the page url (relative to the API host) in
 * WebViewActivity under the given title. Colour and bold are optional.
 */
public class NoLineClickSpan extends ClickableSpan {
    private final Context context;
    private final String title;
    private final String url;
    private boolean bold;
    private Integer fontColor;

    public NoLineClickSpan(Context context, String title, String url) {
        this.context = context;
        this.title = title;
        this.url = url;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setFakeBoldText(bold);
        if (fontColor != null) {
            ds.setColor(fontColor);
        }
    }

    @Override
    public void onClick(View widget) {
        WebViewActivity.actionViewUrl(context, url, title);
    }
}
