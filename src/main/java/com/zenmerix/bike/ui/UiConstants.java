/*
 * Shared constants for the UI, mainly keys for intent extras that activities pass to each other,
 * plus a few fixed values.
 */
package com.zenmerix.bike.ui;

public class UiConstants {
    public static final String SHARE_LOGO="http://cdn.example/images/logo.png";
    public static int EXTRA_WEN_OUT_URL=1;
    public static int EXTRA_WEB_INNER_URL=0;
    /**
     * Key for the name of the launching screen; AuthenticationActivity reads it and sends its own
     * CLASS_NAME under it.
     */
    public static String EXTRA_INTENT_FROM="intent_from";
    public static String EXTRA_INTENT_NEXT_TO="intent_next_to";
    public static String EXTRA_INTENT_TYPE="intent_type";
    public static String EXTRA_CAPTURE_WORD="zenmerix";
    public static int EXTRA_RETURN_SUCCESS_CODE=666;

}
