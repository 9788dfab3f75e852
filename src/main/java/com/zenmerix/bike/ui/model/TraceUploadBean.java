package com.zenmerix.bike.ui.model;

/**
 * One point of the point_list sent to the trace service's track/addpoints; the field names are
 * that service's.
 */
public class TraceUploadBean {
    private String entity_name;
    private double latitude;
    private double longitude;
    /** Seconds since the epoch. */
    private long loc_time;
    private String coord_type_input;

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLoc_time(long loc_time) {
        this.loc_time = loc_time;
    }

    public void setCoord_type_input(String coord_type_input) {
        this.coord_type_input = coord_type_input;
    }
}
