// Stand-in for Google Maps (Play services) in this project's builds and tests. It renders no tiles:
// it fills itself with one colour per map type and draws the markers at their projected points. A tap
// on a marker's icon calls the marker-click listener (whose false answer shows the info window), a tap
// on a shown info window calls the info-window listener, any other tap calls the map-click listener,
// and a drag pans the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Always returns the same map and never null. The real getMap can return null until the map is
     * ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    /**
     * The lifecycle calls do nothing here, and the map works without them. The real MapView needs
     * them forwarded, starting with onCreate, before it shows a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((oldw == 0 || oldh == 0) && w > 0 && h > 0) {
            map.onFirstLayout();
        }
    }

    void addInfoWindow(View window) {
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View window = map.infoWindow;
        if (window != null) {
            // The window stands above its marker's icon.
            Rect icon = iconBounds(map.getProjection(), map.infoWindowMarker);
            int x = icon.centerX() - window.getMeasuredWidth() / 2;
            int y = icon.top - window.getMeasuredHeight();
            window.layout(x, y, x + window.getMeasuredWidth(), y + window.getMeasuredHeight());
        }
    }

    private Rect iconBounds(Projection projection, Marker marker) {
        Point point = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(getResources()) : null;
        int w = icon != null ? icon.getWidth() : 0;
        int h = icon != null ? icon.getHeight() : 0;
        // The icon's bottom centre is anchored at the marker's position.
        return new Rect(point.x - w / 2, point.y - h, point.x - w / 2 + w, point.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.getMapType();
        canvas.drawColor(type == GoogleMap.MAP_TYPE_NORMAL ? Color.rgb(236, 232, 220)
                : type == GoogleMap.MAP_TYPE_HYBRID ? Color.rgb(70, 100, 60) : Color.rgb(40, 60, 40));
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap(getResources()) : null;
            if (icon != null) {
                Rect bounds = iconBounds(projection, marker);
                canvas.drawBitmap(icon, bounds.left, bounds.top, null);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The map takes every touch, the info window's included, as the real map does.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragging |= Math.abs(x - downX) > slop || Math.abs(y - downY) > slop;
                if (dragging) {
                    Point center = new Point(Math.round(getWidth() / 2f - (x - lastX)),
                            Math.round(getHeight() / 2f - (y - lastY)));
                    map.moveCamera(CameraUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(center)));
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap((int) x, (int) y);
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(int x, int y) {
        View window = map.infoWindow;
        if (window != null && x >= window.getLeft() && x < window.getRight() && y >= window.getTop()
                && y < window.getBottom()) {
            if (map.onInfoWindowClickListener != null) {
                map.onInfoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
            }
            return;
        }
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (iconBounds(projection, marker).contains(x, y)) {
                if (map.onMarkerClickListener == null || !map.onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (map.infoWindowMarker != null) {
            map.infoWindowMarker.hideInfoWindow();
        }
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
