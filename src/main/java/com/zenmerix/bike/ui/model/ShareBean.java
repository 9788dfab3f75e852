/*
 * An immutable description of one share: a title, content, a url and an optional image, given
 * either as a resource id or as an image url. Each constructor sets at most one image source.
 * shareImgRes stays -1 and shareImgUrl stays null when not given, so readers check these two
 * markers to choose the image.
 */
package com.zenmerix.bike.ui.model;

public class ShareBean {
    private String shareTitle;
    private String shareUrl;
    private String shareContent;
    /**
     * -1 marks that no resource image was supplied; only the int constructor replaces it.
     */
    private int shareImgRes = -1;
    private String shareImgUrl;

    /**
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param shareUrl     分享链接
     * @param shareImgRes  分享图片
     */
    public ShareBean(String shareTitle, String shareContent, String shareUrl, int shareImgRes) {
        // Arguments come in the order title, content, url, but all three are Strings, so swapped
        // arguments still compile.
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareContent = shareContent;
        this.shareImgRes = shareImgRes;
    }

    /**
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param shareUrl     分享链接
     * @param shareImgUrl  分享图片
     */
    public ShareBean(String shareTitle, String shareContent, String shareUrl, String shareImgUrl) {
        this.shareContent = shareContent;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareImgUrl = shareImgUrl;
    }

    /**
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param shareUrl     分享链接
     */
    public ShareBean(String shareTitle, String shareContent, String shareUrl) {
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareContent = shareContent;

    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public int getShareImgRes() {
        return shareImgRes;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    /**
     * Prints all five fields, showing null or -1 where a value was not set.
     */
    @Override
    public String toString() {
        return "ShareBean{" +
                "shareTitle='" + shareTitle + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareImgRes=" + shareImgRes +
                ", shareImgUrl='" + shareImgUrl + '\'' +
                '}';
    }
}
