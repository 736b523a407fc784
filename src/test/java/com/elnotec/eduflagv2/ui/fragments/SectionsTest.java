/*
 * Opens sections from the dashboard as parent A and reads each one for the first child. It then
 * switches to the second child through MainMenu's drop-down and checks that the same section now
 * shows that child's data and none of the first child's. The @Before method signs in and opens
 * child 0 for every test; tap clicks a tile and settles, shown reads a view's texts, and pickOmar
 * switches child. The bus test also reads the map through busMarker, and the social media test
 * follows a link into the web view.
 */
package com.elnotec.eduflagv2.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elnotec.eduflagv2.AppDriver;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.SchoolServerHarness;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.ui.activities.MainMenu;
import com.elnotec.eduflagv2.ui.activities.WebViewActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections from their dashboard tiles as parent A, on Lea
 * (Cedar Hill, bus 12), then on Omar (Riverside, bus 7) picked from MainMenu's drop-down.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    /**
     * Used by the helpers; set again before each test, so each test gets a newly opened MainMenu.
     */
    MainMenu menu;

    @Before
    public void openMainMenuOnLea() {
        SchoolServerHarness.setUp();
        menu = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 0);
    }

    @Test
    public void behaviour() {
        tap(R.id.mainMenuBehaviorRelativeLayout);
        String lea = shown(R.id.behaviorBehaviorRecyclerView);
        // Label and score are matched together, so the score must directly follow its label.
        assertTrue(lea, lea.contains("Participation\n9 / 10\n"));
        String notices = shown(R.id.behaviorNoticeRecyclerView);
        assertTrue(notices, notices.contains("Late arrival") && notices.contains("Helped a classmate in math"));
        pickOmar();
        String omar = shown(R.id.behaviorBehaviorRecyclerView);
        // The missing Participation line shows the list was replaced, not added to.
        assertTrue(omar, omar.contains("Homework\n4 / 5\n") && !omar.contains("Participation"));
    }

    @Test
    public void bus() {
        tap(R.id.mainMenuTransportationRelativeLayout);
        String lea = shown(R.id.singleFragmentFrameLayout);
        // Surrounding the bus number with newlines makes it a whole line, not part of the phone
        // number.
        assertTrue(lea, lea.contains("Samir Aoun\n") && lea.contains("+961 3 456 789\n") && lea.contains("\n12\n"));
        // The latitude of the map's one marker, within 1e-6 degrees.
        assertEquals(33.8951, busMarker().latitude, 1e-6);
        pickOmar();
        String omar = shown(R.id.singleFragmentFrameLayout);
        assertTrue(omar, omar.contains("Elie Matar\n") && omar.contains("\n7\n") && !omar.contains("Samir Aoun"));
        // After the switch the marker moves, and its longitude is checked this time.
        assertEquals(35.512, busMarker().longitude, 1e-6);
    }

    @Test
    public void balance() {
        tap(R.id.mainMenuBalanceSummeryRelativeLayout);
        String lea = shown(R.id.balanceSummaryRecyclerView);
        assertTrue(lea, lea.contains("Transportation\nTotal\n") && lea.contains("Paid\n400\n"));
        pickOmar();
        String omar = shown(R.id.balanceSummaryRecyclerView);
        assertTrue(omar, omar.contains("Books\n") && omar.contains("Refund\n50\n") && !omar.contains("Transportation"));
    }

    @Test
    public void socialMediaAndALink() {
        tap(R.id.mainMenuSocialMediaRelativeLayout);
        // Comparing the whole text also fixes the order and count of the links.
        assertEquals("facebook\nyoutube\nwebsite\n", shown(R.id.socialMediaRecyclerView));
        pickOmar();
        assertEquals("instagram\ntwitter\n", shown(R.id.socialMediaRecyclerView));
        RecyclerView links = (RecyclerView) menu.findViewById(R.id.socialMediaRecyclerView);
        // Position 1 is the second of the two links shown after the switch.
        links.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.socialMediaContainerRelativeLayout).performClick();
        Intent web = AppDriver.nextStarted(menu);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://twitter.example/riverside", web.getStringExtra("link"));
    }

    @Test
    public void timetable() {
        tap(R.id.mainMenuScheduleRelativeLayout);
        // Opening the timetable is checked against the user's token as stored in the local
        // database.
        AppDriver.assertNotLogged(new DatabaseHelper(menu).getAllUser().get(0).UserToken);
        String lea = shown(R.id.materialup_viewpager);
        assertTrue(lea, lea.contains("Math\n08:00 - 08:50\n") && !lea.contains("Physics"));
        pickOmar();
        String omar = shown(R.id.materialup_viewpager);
        // Physics followed by History checks the lesson order as well as the content.
        assertTrue(omar, omar.contains("Physics\n08:00 - 08:50\nHistory\n") && !omar.contains("Science"));
    }

    private void tap(int tile) {
        menu.findViewById(tile).performClick();
        AppDriver.settle();
    }

    private String shown(int id) {
        return AppDriver.texts(menu.findViewById(id));
    }

    /** Opens the drop-down under the child's photo and picks the second child. */
    private void pickOmar() {
        AppDriver.switchChild(menu, 1);
    }

    /** The one marker on the bus map, which the camera follows. */
    private LatLng busMarker() {
        final List<GoogleMap> maps = new ArrayList<>();
        ((MapView) menu.findViewById(R.id.transportationMapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                maps.add(map);
            }
        });
        AppDriver.settle();
        // Exactly one marker is expected, and the camera target must match its latitude.
        assertEquals(1, maps.get(0).getMarkers().size());
        LatLng bus = maps.get(0).getMarkers().get(0).getPosition();
        assertEquals(bus.latitude, maps.get(0).getCameraTarget().latitude, 1e-9);
        return bus;
    }
}
