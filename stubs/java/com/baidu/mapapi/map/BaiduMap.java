// Stand-in for the Baidu map SDK's map controller. It keeps the camera (centre and zoom, starting on
// central Beijing at zoom 12), the overlays in drawing order and the listeners. Camera changes apply at
// once and are reported to the status listener on the main thread, as after a finished animation. A
// tap on the MapView goes to the topmost marker under it or to the map click listener; tests can read
// the overlays with getOverlays/getMarkers and tap a marker through getOnMarkerClickListener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** Reason given with onMapStatusChangeStart for a change made by the app. */
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;
    private boolean loaded;
    private boolean destroyed;

    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapTouchListener onMapTouchListener;

    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded) {
            postLoaded();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    /** The overlays on the map, bottom first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** The markers on the map, bottom first. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        invalidate();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        invalidate();
    }

    public MapStatus getMapStatus() {
        Projection projection = getProjection();
        LatLng southwest = projection.fromScreenLocation(new Point(0, viewHeight()));
        LatLng northeast = projection.fromScreenLocation(new Point(viewWidth(), 0));
        return new MapStatus(target, zoom, new LatLngBounds(northeast, southwest));
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, viewWidth(), viewHeight());
    }

    private void applyStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        // Zoom is taken as given, with no clamping to the real map's zoom level range.
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        invalidate();
        final MapStatus status = getMapStatus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || onMapStatusChangeListener == null) {
                    return;
                }
                onMapStatusChangeListener.onMapStatusChangeStart(status);
                onMapStatusChangeListener.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
                onMapStatusChangeListener.onMapStatusChange(status);
                onMapStatusChangeListener.onMapStatusChangeFinish(status);
            }
        });
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        invalidate();
    }

    void bringToTop(Overlay overlay) {
        overlays.remove(overlay);
        overlays.add(overlay);
        invalidate();
    }

    void invalidate() {
        view.invalidate();
    }

    /** Called by the view once it has a size: the map is then loaded. */
    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            postLoaded();
        }
    }

    void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void postLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && onMapLoadedCallback != null) {
                    onMapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, projection, paint);
        }
        // Only a custom marker is drawn here, centred on the fix. With none set, nothing appears,
        // whereas the real map draws its default location icon.
        if (myLocationEnabled && myLocationData != null && myLocationConfiguration != null
                && myLocationConfiguration.customMarker != null
                && !myLocationConfiguration.customMarker.bitmap.isRecycled()) {
            Point point = projection.toScreenLocation(new LatLng(myLocationData.latitude, myLocationData.longitude));
            Bitmap bitmap = myLocationConfiguration.customMarker.bitmap;
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight() / 2f, paint);
        }
    }

    /** A touch on the view: reported to the touch listener; a tap clicks the topmost marker under it, or the map. */
    void onTouch(MotionEvent event, boolean isTap) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
        if (!isTap) {
            return;
        }
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker) {
                Rect bounds = ((Marker) overlay).getScreenBounds(projection);
                if (bounds.contains((int) event.getX(), (int) event.getY())) {
                    if (onMarkerClickListener != null) {
                        onMarkerClickListener.onMarkerClick((Marker) overlay);
                    }
                    return;
                }
            }
        }
        // Every tap that misses a marker goes to onMapClick. onMapPoiClick is never called here,
        // whereas the real map reports taps on points of interest there.
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
        }
    }

    private int viewWidth() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }
}
