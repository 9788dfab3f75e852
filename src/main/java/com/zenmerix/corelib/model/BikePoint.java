package com.zenmerix.corelib.model;

/**
 * One bike of the body array of index.php?r=bicycle/bicycle-coords, filled by Gson. id and frameID
 * go into "_"-separated marker titles.
 */
public class BikePoint {
    private String id;
    private String frameID;
    private double lat;
    private double lng;
    // 0 normal, 2 red-packet bike, 3 discount bike
    private int discountType;
    // discount percent of a type 3 bike: 50, 60, 70, 80 or 90
    private int discountValue;
    // above 0 only for the nearest bike
    private double minLength;

    public String getId() {
        return id;
    }

    public String getFrameID() {
        return frameID;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getDiscountType() {
        return discountType;
    }

    public int getDiscountValue() {
        return discountValue;
    }

    public double getMinLength() {
        return minLength;
    }
}
