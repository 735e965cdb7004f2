// Stand-in for Google Maps (Play services) in this project's builds and tests: a marker on a map,
// which draws it at its projected point and shows its info window.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Implemented by the map that owns the marker. */
    public interface Host {
        void invalidateMarkers();

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;

    /**
     * Public here, while real markers come only from GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        host.invalidateMarkers();
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }
}
