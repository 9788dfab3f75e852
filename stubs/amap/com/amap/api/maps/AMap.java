// Stand-in for the AMap map SDK's AMap: the map behind a MapView. It keeps what the app puts on it
// (markers, lines, areas, circles, the info window), moves its camera, and tells the app's
// listeners of camera moves, taps on the map, its markers and the info window. Camera moves are
// made at once; their callbacks come on the main looper.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** Half the side of the square that a tap must hit on a marker without an image, in pixels. */
    private static final int MARKER_HIT = 24;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Object> overlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private Marker infoWindowMarker;
    private View infoWindow;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, markers, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Adds the markers in order; with moveToCenter the camera then frames them all. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (MarkerOptions option : options) {
            Marker marker = addMarker(option);
            added.add(marker);
            bounds.include(marker.getPosition());
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(overlays, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(overlays, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(overlays, options));
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** The markers on the map, the topmost last. */
    public List<Marker> getMapScreenMarkers() {
        // Returns every marker added, whether or not it is on screen, whereas the real AMap
        // returns only the markers in the visible area.
        return new ArrayList<>(markers);
    }

    /** The lines, areas or circles on the map, in the order they were added. */
    public <T> List<T> getOverlays(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object overlay : overlays) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** Metres that one pixel spans at the camera's latitude and zoom. */
    public float getScalePerPixel() {
        return (float) (156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom));
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    /** The stand-in does not animate, so the duration changes nothing. */
    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
        final CameraPosition position = update.apply(camera, view.getWidth(), view.getHeight());
        camera = position;
        view.requestLayout();
        view.invalidate();
        // Each move gives the listener exactly one onCameraChange followed by
        // onCameraChangeFinish, and onCancel is never called. The real map calls onCameraChange
        // repeatedly while a move animates and calls onCancel when a move is interrupted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /** A drag by (dx, dy) pixels moves the map with the finger. */
    void pan(float dx, float dy) {
        camera = new CameraPosition(getProjection().fromScreenLocation(view.getWidth() / 2f - dx,
                view.getHeight() / 2f - dy), camera.zoom, camera.tilt, camera.bearing);
        view.requestLayout();
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void panFinished() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    void touch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    /** A tap on a marker's image clicks the topmost such marker; elsewhere it clicks the map. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF point = projection.toScreenLocation(marker.getPosition());
            Bitmap image = image(marker);
            float width = image == null ? 2 * MARKER_HIT : image.getWidth();
            float height = image == null ? 2 * MARKER_HIT : image.getHeight();
            float left = point.x - width * marker.getAnchorU();
            float top = point.y - height * marker.getAnchorV();
            if (x >= left && x <= left + width && y >= top && y <= top + height) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(x, y));
        }
    }

    private static Bitmap image(Marker marker) {
        BitmapDescriptor icon = marker.getIcon();
        return icon == null ? null : icon.getBitmap();
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /**
     * Shows the info window of the marker (null: none), made by the adapter. Only one is shown at
     * a time; a tap on it goes to the info window click listener.
     */
    public void setInfoWindowMarker(final Marker marker) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindowMarker = marker;
        infoWindow = null;
        // Without an adapter, this stub shows no window at all, whereas the real map shows a
        // default window with the marker's title and snippet.
        if (marker == null || infoWindowAdapter == null) {
            return;
        }
        infoWindow = infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null) {
            // The contents view is added as it is; the real map puts getInfoContents inside its
            // default window frame.
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
        if (infoWindow != null) {
            infoWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            view.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Places the info window above its marker's image. */
    void layoutInfoWindow() {
        if (infoWindow != null && infoWindowMarker.getPosition() != null) {
            PointF point = getProjection().toScreenLocation(infoWindowMarker.getPosition());
            Bitmap image = image(infoWindowMarker);
            int left = (int) point.x - infoWindow.getMeasuredWidth() / 2;
            int bottom = (int) (point.y - (image == null ? 0 : image.getHeight() * infoWindowMarker.getAnchorV()));
            infoWindow.layout(left, bottom - infoWindow.getMeasuredHeight(),
                    left + infoWindow.getMeasuredWidth(), bottom);
        }
    }

    /** Draws the areas, lines and circles in the order added, then the markers. */
    void draw(Canvas canvas) {
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Object overlay : overlays) {
            if (overlay instanceof Polygon) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(((Polygon) overlay).getFillColor());
                canvas.drawPath(path(projection, ((Polygon) overlay).getPoints()), paint);
            } else if (overlay instanceof Polyline) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(((Polyline) overlay).getColor());
                paint.setStrokeWidth(((Polyline) overlay).getWidth());
                canvas.drawPath(path(projection, ((Polyline) overlay).getPoints()), paint);
            } else {
                Circle circle = (Circle) overlay;
                PointF center = projection.toScreenLocation(circle.getCenter());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(center.x, center.y, (float) (circle.getRadius() / getScalePerPixel()), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        for (Marker marker : markers) {
            PointF point = projection.toScreenLocation(marker.getPosition());
            Bitmap image = image(marker);
            if (image != null) {
                canvas.drawBitmap(image, point.x - image.getWidth() * marker.getAnchorU(),
                        point.y - image.getHeight() * marker.getAnchorV(), null);
            } else {
                // A marker without an icon is drawn here as a small blue dot, whereas the real map
                // shows its default marker image.
                canvas.drawCircle(point.x, point.y, MARKER_HIT / 2f, paint);
            }
        }
    }

    private static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF point = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        return path;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
