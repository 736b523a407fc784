// Stand-in for the Maps library's LatLng: a latitude/longitude pair in degrees.
package com.google.android.gms.maps.model;

import java.io.Serializable;

public final class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        // Kept as given; the Maps LatLng clamps latitude to -90..90 and wraps longitude into
        // -180..180.
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
