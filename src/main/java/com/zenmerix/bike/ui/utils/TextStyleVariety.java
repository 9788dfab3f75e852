package com.zenmerix.bike.ui.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * A text in which chosen parts get their own size and colour. Each part is styled where it first
 * occurs; a part that does not occur is skipped.
 */
public class TextStyleVariety {
    private final String text;
    private final List<TextStyleBuilder> styles = new ArrayList<>();

    public TextStyleVariety(String text) {
        this.text = text;
    }

    public void appendTextStyle(TextStyleBuilder builder) {
        styles.add(builder);
    }

    public SpannableStringBuilder textStyleChange() {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (TextStyleBuilder style : styles) {
            int start = style.changeContent == null ? -1 : text.indexOf(style.changeContent);
            if (start < 0) {
                continue;
            }
            int end = start + style.changeContent.length();
            if (style.fontSize != null) {
                builder.setSpan(new AbsoluteSizeSpan(style.fontSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style.fontColor != null) {
                builder.setSpan(new ForegroundColorSpan(style.fontColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * One part of the text and its style; a size or colour left unset keeps the text's own.
     */
    public static class TextStyleBuilder {
        private String changeContent;
        private Integer fontSize;
        private Integer fontColor;

        public TextStyleBuilder setChangeContent(String changeContent) {
            this.changeContent = changeContent;
            return this;
        }

        /**
         * @param fontSize in pixels
         */
        public TextStyleBuilder setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public TextStyleBuilder setFontColor(int fontColor) {
            this.fontColor = fontColor;
            return this;
        }
    }
}
