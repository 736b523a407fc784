// Stand-in for the Maps library's MapView: a plain view holding one GoogleMap stand-in, which
// getMapAsync hands over on the main thread. It draws no map. The activity's lifecycle calls are
// taken; the camera target is kept across onSaveInstanceState / onCreate.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "MapView.camera";
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_KEY);
        if (camera != null) map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(camera[0], camera[1])));
    }

    /**
     * Empty here; the real MapView needs these calls forwarded to show the map and free its
     * resources.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        LatLng target = map.getCameraTarget();
        outState.putDoubleArray(CAMERA_KEY, new double[]{target.latitude, target.longitude});
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
