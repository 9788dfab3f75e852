package com.zenmerix.bike.ui.model;

/**
 * A recommended parking area of region/recommend-dock.
 */
public class RecommendDockBean {
    /** The polygon as "lng,lat;lng,lat;...", longitude first. */
    private String region_list;

    public String getRegion_list() {
        return region_list;
    }
}
