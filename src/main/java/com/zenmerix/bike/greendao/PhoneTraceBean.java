/*
 * Entity read and written by PhoneTraceBeanDao. Its column order (id, lat, lng, entityName, time)
 * matches the parameters of the full constructor.
 */
package com.zenmerix.bike.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One location fix recorded during a ride (table PHONE_TRACE_BEAN), kept until it is uploaded.
 * The time is in seconds since the epoch.
 */
@Entity
public class PhoneTraceBean {
    /**
     * Null until insert: the DAO then leaves the key unbound, SQLite picks the next row id, and
     * updateKeyAfterInsert stores that id here.
     */
    @Id(autoincrement = true)
    private Long id;
    private double lat;
    private double lng;
    private String entityName;
    private long time;

    /**
     * Used by PhoneTraceBeanDao.readEntity, which passes the values of one row in column order.
     */
    public PhoneTraceBean(Long id, double lat, double lng, String entityName, long time) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.entityName = entityName;
        this.time = time;
    }

    public PhoneTraceBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
