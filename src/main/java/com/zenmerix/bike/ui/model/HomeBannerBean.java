package com.zenmerix.bike.ui.model;

/**
 * A banner of the main screen, one item of body.activity of user/get-settings.
 */
public class HomeBannerBean {
    private String icon_url;
    /** "1" when the banner opens only for a logged-in user. */
    private String login;
    /** "web", "recharge" or "mywallet". */
    private String type;
    private String url;
    private String title;
    /** Seconds since the epoch. */
    private String expiretime;

    public String getIcon_url() {
        return icon_url;
    }

    public String getLogin() {
        return login;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getExpiretime() {
        return expiretime;
    }
}
