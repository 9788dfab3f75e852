// Stand-in for the AMap search SDK's PoiSearch: finds the places of the stand-in's place list whose
// name or address holds the keyword, in the query's city (when it names one) and within the bound
// (when one is set, with each place's distance from its centre), and answers one page of them on
// the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Answers every search from the local place list without checking the network, so results come
 * even offline, unlike AMap's real POI search, which asks its servers and fails there.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query query = this.query;
        final SearchBound bound = this.bound;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || query.keyword == null || query.keyword.trim().isEmpty()) {
                    listener.onPoiSearched(null, AMapException.CODE_INVALID_PARAMS);
                    return;
                }
                listener.onPoiSearched(new PoiResult(query, search(query, bound)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static ArrayList<PoiItem> search(Query query, SearchBound bound) {
        String keyword = query.keyword.trim();
        List<PoiItem> found = new ArrayList<>();
        List<PlaceList.Place> places = PlaceList.all();
        for (int i = 0; i < places.size(); i++) {
            PlaceList.Place place = places.get(i);
            if (!place.name.contains(keyword) && !place.address.contains(keyword)
                    || query.city != null && !query.city.isEmpty() && !query.city.equals(place.cityCode)) {
                continue;
            }
            PoiItem item = new PoiItem(String.valueOf(i), place.point, place.name, place.address);
            if (bound != null) {
                int distance = Math.round(PlaceList.distance(bound.center, place.point));
                if (distance > bound.radius) {
                    continue;
                }
                item.setDistance(distance);
            }
            found.add(item);
        }
        if (bound != null && bound.sortByDistance) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;

        /** The stand-in's places have no type, so the type changes nothing. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Counted from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getQueryString() {
            return keyword;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean sortByDistance;

        /** A circle of radius metres. */
        public SearchBound(LatLonPoint center, int radius, boolean sortByDistance) {
            this.center = center;
            this.radius = radius;
            this.sortByDistance = sortByDistance;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
