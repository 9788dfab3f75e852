/*
 * A plain serializable record of one ride, held in forty-one private fields, each with a getter
 * and a setter, and no other logic. Most values, including the money, time and lat/lng fields, are
 * stored as strings. Eight fields are typed Object and hold whatever value is set. Setters store
 * the argument without checks, so null is accepted, and getters return exactly the stored
 * reference.
 */
package com.zenmerix.bike.ui.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's shape; adding,
 * removing or retyping a field makes previously serialized instances fail to deserialize.
 */
public class Journey implements Serializable {

    private String id;
    private String userId;
    /**
     * An Object-typed field serializes only if the value assigned to it is itself Serializable;
     * otherwise writing the Journey throws NotSerializableException.
     */
    private Object userImg;
    private String userName;
    private String userMobile;
    private String bicycleId;
    private String clientId;
    private Object workerId;
    private String bicycleMobile;
    /**
     * electricity, startEle and endEle are three separate fields; startEle is a String but endEle
     * is an Object, so code comparing them must check endEle's runtime type first.
     */
    private String electricity;
    private String startEle;
    private Object endEle;
    private String journey;
    private String surplusJou;
    /**
     * is_coupon is a String rather than a boolean, so any test on it must compare text.
     */
    private String is_coupon;
    private String couponId;
    private String couponMoney;
    /**
     * The money fields are strings with no format check, so any sum or comparison needs parsing
     * first and must cope with null or malformed text.
     */
    private String payMoney;
    private String money;
    private String timeMoney;
    private String disMoney;
    private String regionMoney;
    private String payId;
    private String payType;
    private String payTime;
    private String status;
    private Object startPlaic;
    /**
     * The start, end and current lat/lng pairs are each two independent strings; nothing keeps a
     * pair set together, so either half may be null on its own.
     */
    private String latStart;
    private String lngStart;
    private String unlockTime;
    private Object endPlaic;
    private String latEnd;
    private String lngEnd;
    private String endTime;
    private Object bourn;
    /**
     * Unlike the other lat/lng pairs, latBourn and lngBourn are Object rather than String.
     */
    private Object latBourn;
    private Object lngBourn;
    private String created;
    private String frameID;
    private String latCur;
    private String lngCur;

    public String getId() {
        return id;
    }

    /**
     * Setters accept any value, including null and empty strings, and overwrite the old value
     * without comparing it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getFrameID() {
        return frameID;
    }

    public void setFrameID(String frameID) {
        this.frameID = frameID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Object getUserImg() {
        return userImg;
    }

    public void setUserImg(Object userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getBicycleId() {
        return bicycleId;
    }

    public void setBicycleId(String bicycleId) {
        this.bicycleId = bicycleId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Object getWorkerId() {
        return workerId;
    }

    public void setWorkerId(Object workerId) {
        this.workerId = workerId;
    }

    public String getBicycleMobile() {
        return bicycleMobile;
    }

    public void setBicycleMobile(String bicycleMobile) {
        this.bicycleMobile = bicycleMobile;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getStartEle() {
        return startEle;
    }

    public void setStartEle(String startEle) {
        this.startEle = startEle;
    }

    /**
     * Returns Object, so callers should cast only after checking the runtime type; a direct String
     * cast fails with ClassCastException if another type was set.
     */
    public Object getEndEle() {
        return endEle;
    }

    public void setEndEle(Object endEle) {
        this.endEle = endEle;
    }

    public String getJourney() {
        return journey;
    }

    public void setJourney(String journey) {
        this.journey = journey;
    }

    public String getSurplusJou() {
        return surplusJou;
    }

    public void setSurplusJou(String surplusJou) {
        this.surplusJou = surplusJou;
    }

    public String getIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(String is_coupon) {
        this.is_coupon = is_coupon;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    /**
     * payMoney and money are set separately; no setter here recomputes either one from the other
     * or from couponMoney, timeMoney, disMoney or regionMoney.
     */
    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTimeMoney() {
        return timeMoney;
    }

    public void setTimeMoney(String timeMoney) {
        this.timeMoney = timeMoney;
    }

    public String getDisMoney() {
        return disMoney;
    }

    public void setDisMoney(String disMoney) {
        this.disMoney = disMoney;
    }

    public String getRegionMoney() {
        return regionMoney;
    }

    public void setRegionMoney(String regionMoney) {
        this.regionMoney = regionMoney;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /**
     * status is free text: no set of values is defined or checked here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getStartPlaic() {
        return startPlaic;
    }

    public void setStartPlaic(Object startPlaic) {
        this.startPlaic = startPlaic;
    }

    public String getLatStart() {
        return latStart;
    }

    public void setLatStart(String latStart) {
        this.latStart = latStart;
    }

    public String getLngStart() {
        return lngStart;
    }

    public void setLngStart(String lngStart) {
        this.lngStart = lngStart;
    }

    /**
     * unlockTime, endTime, payTime and created are strings and nothing here fixes their format, so
     * ordering them needs parsing.
     */
    public String getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(String unlockTime) {
        this.unlockTime = unlockTime;
    }

    public Object getEndPlaic() {
        return endPlaic;
    }

    public void setEndPlaic(Object endPlaic) {
        this.endPlaic = endPlaic;
    }

    public String getLatEnd() {
        return latEnd;
    }

    public void setLatEnd(String latEnd) {
        this.latEnd = latEnd;
    }

    public String getLngEnd() {
        return lngEnd;
    }

    public void setLngEnd(String lngEnd) {
        this.lngEnd = lngEnd;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Object getBourn() {
        return bourn;
    }

    public void setBourn(Object bourn) {
        this.bourn = bourn;
    }

    public Object getLatBourn() {
        return latBourn;
    }

    public void setLatBourn(Object latBourn) {
        this.latBourn = latBourn;
    }

    public Object getLngBourn() {
        return lngBourn;
    }

    public void setLngBourn(Object lngBourn) {
        this.lngBourn = lngBourn;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getLatCur() {
        return latCur;
    }

    public void setLatCur(String latCur) {
        this.latCur = latCur;
    }

    /**
     * Like every getter here, this returns the stored value as it is, or null when nothing was
     * set.
     */
    public String getLngCur() {
        return lngCur;
    }

    public void setLngCur(String lngCur) {
        this.lngCur = lngCur;
    }
}
