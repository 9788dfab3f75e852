// Part of the AMap stand-in, not of the SDK: the small list of places (places.tsv beside this
// file: name, address, latitude, longitude, city code) that the stand-in's geocode and POI searches
// and its location city code answer from, in place of AMap's servers.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceList {
    private static List<Place> places;

    public static class Place {
        public final String name;
        public final String address;
        public final LatLonPoint point;
        public final String cityCode;

        Place(String[] fields) {
            name = fields[0];
            address = fields[1];
            point = new LatLonPoint(Double.parseDouble(fields[2]), Double.parseDouble(fields[3]));
            cityCode = fields[4];
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> read = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PlaceList.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        read.add(new Place(line.split("\t")));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = Collections.unmodifiableList(read);
        }
        return places;
    }

    public static Place nearest(LatLonPoint point) {
        Place nearest = null;
        for (Place place : all()) {
            if (nearest == null || distance(point, place.point) < distance(point, nearest.point)) {
                nearest = place;
            }
        }
        return nearest;
    }

    /** Great-circle metres. */
    public static float distance(LatLonPoint from, LatLonPoint to) {
        return AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
    }
}
