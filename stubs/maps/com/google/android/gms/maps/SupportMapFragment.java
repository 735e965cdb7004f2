// Stand-in for Google Maps (Play services) in this project's builds and tests: a support Fragment
// whose view is a MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No lifecycle calls are forwarded to this MapView, unlike the real fragment.
        mapView = new MapView(getActivity());
        return mapView;
    }

    /** Null until the fragment's view exists, as on the real map. */
    public GoogleMap getMap() {
        return mapView != null ? mapView.getMap() : null;
    }
}
