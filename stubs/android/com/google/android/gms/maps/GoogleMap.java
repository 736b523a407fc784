// Stand-in for the Maps library's GoogleMap. It draws nothing: it keeps the camera target, the
// markers and the drag listener, and dragMarker lets a host or test drag a marker as a finger would.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerDragListener markerDragListener;
    private LatLng cameraTarget = new LatLng(0, 0);

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** No animation here: the camera ends where the animation would. */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * Drags a marker of this map to a new position, telling the drag listener at start, during
     * and at the end. A marker that is not draggable stays put; returns whether it moved.
     */
    public boolean dragMarker(Marker marker, LatLng to) {
        if (!markers.contains(marker) || !marker.isDraggable()) return false;
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            // A real drag calls onMarkerDrag again and again as the finger moves; this one calls
            // it once.
            markerDragListener.onMarkerDragEnd(marker);
        }
        return true;
    }

    void clear() {
        markers.clear();
        markerDragListener = null;
    }
}
