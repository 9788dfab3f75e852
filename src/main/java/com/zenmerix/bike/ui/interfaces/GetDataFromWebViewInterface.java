/*
 * A bridge object: its @JavascriptInterface methods let page script hand over the share text,
 * image and title. Native code then reads these through the plain getters, which are not exposed
 * to script. Each value stays null until the page supplies it.
 */
package com.zenmerix.bike.ui.interfaces;

import android.webkit.JavascriptInterface;

public class GetDataFromWebViewInterface {
    private String shareData;//分享的具体内容
    private String shareImg;//分享图片的图片地址
    private String shareTitle;//分享的标题
    private String  name;


    @JavascriptInterface
    public void share_activity() {
    }

    /**
     * 获取要分享的内容并赋值
     *
     * @param shareData
     */
    @JavascriptInterface
    public void onGetShareData(String shareData) {
        this.shareData = shareData;
    }

    /**
     * 获取要分享的图片
     *
     * @param shareImg
     */
    @JavascriptInterface
    public void onGetShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    /**
     * 获取分享的标题
     */
    @JavascriptInterface
    public void onGetShareTitle(String title) {
        this.shareTitle = title;
    }

    /**
     * 获取分享的数据
     */
    public String getShareData() {
        return shareData;
    }

    /**
     * 获取分享的图片
     */
    public String getShareImg() {
        return shareImg;
    }

    /**
     * 获取标题
     */
    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * Despite its name, this stores the value the page passes rather than returning it.
     */
    @JavascriptInterface
    public void getName(String name) {
        this.name = name;
    }

}
