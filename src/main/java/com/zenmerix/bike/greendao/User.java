package com.zenmerix.bike.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The logged-in user, read by Gson from the body of user/login, user/w-login and
 * user/authentication (field names are the JSON keys) and kept as the one row of table USER.
 * The id is the row key only; it stays null on objects made by Gson.
 */
@Entity
public class User {
    @Id(autoincrement = true)
    private Long id;
    private String uid;
    private String token;
    private String mobile;
    private String wechatId;
    private String wechatName;
    /** 0 not verified, 10 verified without deposit, 20 may ride, 30 under review. */
    private int status;

    public User(Long id, String uid, String token, String mobile, String wechatId, String wechatName, int status) {
        this.id = id;
        this.uid = uid;
        this.token = token;
        this.mobile = mobile;
        this.wechatId = wechatId;
        this.wechatName = wechatName;
        this.status = status;
    }

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
