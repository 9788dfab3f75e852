// Stand-in for the AMap search SDK's GeocodeSearch: names a point by the nearest place of the
// stand-in's place list (its address and name), answering on the main looper. The real search asks
// AMap's servers, so it fails when the phone has no network at the moment of the answer.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

public class GeocodeSearch {
    public static final String AMAP = "amap";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectivityManager connectivity;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || query.point == null) {
                    listener.onRegeocodeSearched(null, AMapException.CODE_INVALID_PARAMS);
                    return;
                }
                NetworkInfo network = connectivity.getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener.onRegeocodeSearched(null, AMapException.CODE_NETWORK_FAILED);
                    return;
                }
                PlaceList.Place place = PlaceList.nearest(query.point);
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(place.address + place.name)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
