package com.zenmerix.corelib.model;

/**
 * One parking point of the body array of index.php?r=parks/park-coords, filled by Gson.
 */
public class ParkingPoint {
    private String id;
    private double lat;
    private double lng;
    private String img;
    private String address;
    // metres from the search centre
    private String distance;

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getImg() {
        return img;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }
}
