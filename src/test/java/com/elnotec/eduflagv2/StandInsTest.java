package com.elnotec.eduflagv2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-ins in stubs/android behave as the app's callers need. */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    @Test
    public void schoolPickerShowsItsHintAndReportsNothingUntilASchoolIsChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchableSpinner spinner = new SearchableSpinner(activity, null);
        activity.setContentView(spinner);
        final List<Integer> picked = new ArrayList<>();
        spinner.setHintText("Select your school");
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("North School", "South School")));
        spinner.setTitle("Select your school");
        spinner.setPositiveButton("Close");
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(picked.isEmpty());
        assertEquals("Select your school", ((TextView) spinner.getSelectedView()).getText().toString());

        // The first school sits under the hint already: choosing it must still be reported.
        spinner.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 0, 0);
        shadowOf(activity.getMainLooper()).idle();
        // Robolectric's AbsSpinner reports a setSelection at once and again at layout: read the last.
        assertEquals(Integer.valueOf(0), picked.get(picked.size() - 1));
        assertEquals("North School", ((TextView) spinner.getSelectedView()).getText().toString());

        spinner.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), picked.get(picked.size() - 1));
        assertEquals("South School", ((TextView) spinner.getSelectedView()).getText().toString());
    }

    @Test
    public void mapKeepsCameraAndMarkersAndADragMovesTheMarker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity, null);
        mapView.onCreate(null);
        final GoogleMap[] ready = new GoogleMap[1];
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ready[0] = googleMap;
            }
        });
        shadowOf(activity.getMainLooper()).idle();
        GoogleMap map = ready[0];

        LatLng home = new LatLng(33.89, 35.50);
        map.moveCamera(CameraUpdateFactory.newLatLng(home));
        assertSame(home, map.getCameraTarget());
        Marker fixed = map.addMarker(new MarkerOptions().position(home));
        Marker house = map.addMarker(new MarkerOptions().position(home).draggable(true));
        final List<String> heard = new ArrayList<>();
        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                heard.add("start " + marker.getPosition().latitude);
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                heard.add("drag");
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                heard.add("end " + marker.getPosition().latitude);
            }
        });

        assertFalse(map.dragMarker(fixed, new LatLng(1, 1)));
        assertSame(home, fixed.getPosition());
        assertTrue(map.dragMarker(house, new LatLng(33.95, 35.60)));
        assertEquals(Arrays.asList("start 33.89", "drag", "end 33.95"), heard);
        assertEquals(35.60, house.getPosition().longitude, 0);
    }
}
