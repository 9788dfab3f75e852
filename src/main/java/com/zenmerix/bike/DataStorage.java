package com.zenmerix.bike;

import com.amap.api.maps.model.LatLng;

import java.util.LinkedList;

/**
 * Data shared by the screens while the app runs: the polygons of the service region from
 * region/search, which the main and the riding screen both draw. Null until first set.
 */
public class DataStorage {
    private static final DataStorage dataStorage = new DataStorage();

    private LinkedList<LinkedList<LatLng>> latLngs;

    private DataStorage() {
    }

    public static DataStorage getDataStorage() {
        return dataStorage;
    }

    public LinkedList<LinkedList<LatLng>> getLatLngs() {
        return latLngs;
    }

    public void setLatLngs(LinkedList<LinkedList<LatLng>> latLngs) {
        this.latLngs = latLngs;
    }
}
