package com.elnotec.eduflagv2.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.SchoolServerHarness;
import com.elnotec.eduflagv2.ui.activities.WebViewActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 9's sections as a parent reaches them: Splash, Login in English as parent.a, the first child
 * in the students list, a dashboard tile; then the other child picked from MainMenu's drop-down. The
 * stand-in's data: Lea (school Cedar Hill, bus 12) and Omar (Riverside, bus 7).
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    Activity menu;

    @Before
    public void openMainMenuOnLea() {
        SchoolServerHarness.setUp();
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity login = launch(shadowOf(splash).getNextStartedActivity());
        login.findViewById(R.id.loginEnglishLanguageButton).performClick();
        ((AdapterView<?>) login.findViewById(R.id.schoolSelect)).setSelection(0);
        settle();
        ((EditText) login.findViewById(R.id.userIDEditText)).setText("parent.a");
        ((EditText) login.findViewById(R.id.userPasswordEditText)).setText("alpha123");
        login.findViewById(R.id.loginButton).performClick();
        settle();
        Activity list = launch(shadowOf(login).getNextStartedActivity());
        layOut(list);
        RecyclerView children = (RecyclerView) list.findViewById(R.id.studentsListRecyclerView);
        assertTrue(texts(children.getChildAt(0)).toString(), texts(children.getChildAt(0)).toString().contains("Lea"));
        children.getChildAt(0).findViewById(R.id.studentListHolderLinearLayout).performClick();
        menu = launch(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void behaviour() {
        tap(R.id.mainMenuBehaviorRelativeLayout);
        List<String> lea = texts(menu.findViewById(R.id.behaviorBehaviorRecyclerView));
        assertTrue(lea.toString(), lea.contains("Participation") && lea.contains("9 / 10"));
        pickOmar();
        List<String> omar = texts(menu.findViewById(R.id.behaviorBehaviorRecyclerView));
        assertTrue(omar.toString(), omar.contains("Homework") && omar.contains("4 / 5") && !omar.contains("Participation"));
    }

    @Test
    public void bus() {
        tap(R.id.mainMenuTransportationRelativeLayout);
        List<String> lea = texts(menu.findViewById(R.id.singleFragmentFrameLayout));
        assertTrue(lea.toString(), lea.contains("Samir Aoun") && lea.contains("+961 3 456 789") && lea.contains("12"));
        assertEquals(33.8951, busMarker().latitude, 1e-6);
        pickOmar();
        List<String> omar = texts(menu.findViewById(R.id.singleFragmentFrameLayout));
        assertTrue(omar.toString(), omar.contains("Elie Matar") && omar.contains("7") && !omar.contains("Samir Aoun"));
        assertEquals(35.512, busMarker().longitude, 1e-6);
    }

    @Test
    public void balance() {
        tap(R.id.mainMenuBalanceSummeryRelativeLayout);
        List<String> lea = texts(menu.findViewById(R.id.balanceSummaryRecyclerView));
        assertTrue(lea.toString(), lea.contains("Transportation") && lea.contains("Paid"));
        pickOmar();
        List<String> omar = texts(menu.findViewById(R.id.balanceSummaryRecyclerView));
        assertTrue(omar.toString(), omar.contains("Books") && !omar.contains("Transportation"));
    }

    @Test
    public void socialMediaAndALink() {
        tap(R.id.mainMenuSocialMediaRelativeLayout);
        RecyclerView links = (RecyclerView) menu.findViewById(R.id.socialMediaRecyclerView);
        assertEquals("[facebook, youtube, website]", texts(links).toString());
        pickOmar();
        assertEquals("[instagram, twitter]", texts(links).toString());
        links.getChildAt(1).findViewById(R.id.socialMediaContainerRelativeLayout).performClick();
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://twitter.example/riverside", web.getStringExtra("link"));
    }

    @Test
    public void timetable() {
        tap(R.id.mainMenuScheduleRelativeLayout);
        List<String> lea = texts(menu.findViewById(R.id.materialup_viewpager));
        assertTrue(lea.toString(), lea.contains("Math") && lea.contains("08:00 - 08:50") && !lea.contains("Physics"));
        pickOmar();
        List<String> omar = texts(menu.findViewById(R.id.materialup_viewpager));
        assertTrue(omar.toString(), omar.contains("Physics") && omar.contains("History") && !omar.contains("Science"));
    }

    private void tap(int tile) {
        menu.findViewById(tile).performClick();
        settle();
        layOut(menu);
    }

    /** Opens the avatar's drop-down and picks the second child. */
    private void pickOmar() {
        menu.findViewById(R.id.studentListDropMenuCircularImageView).performClick();
        settle();
        ListView students = (ListView) menu.findViewById(R.id.studentsListView);
        View row = students.getChildAt(1) != null ? students.getChildAt(1) : students.getAdapter().getView(1, null, students);
        assertTrue(texts(row).toString(), texts(row).toString().contains("Omar"));
        students.performItemClick(row, 1, students.getAdapter().getItemId(1));
        settle();
        layOut(menu);
    }

    private LatLng busMarker() {
        final List<GoogleMap> maps = new ArrayList<>();
        ((MapView) menu.findViewById(R.id.transportationMapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                maps.add(map);
            }
        });
        settle();
        assertEquals(1, maps.get(0).getMarkers().size());
        assertFalse(maps.get(0).getCameraTarget().latitude == 0);
        return maps.get(0).getMarkers().get(0).getPosition();
    }

    private static Activity launch(Intent intent) {
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the requests finish and their callbacks run. The clock is not moved: under this
     * Robolectric each frame is slow and frames keep coming, so lists are laid out by layOut.
     */
    private static void settle() {
        SchoolServerHarness.idleUntilDone();
    }

    /** Lays the screen out at a phone's size, as the next frame would, so lists hold their rows. */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The texts of the visible TextViews under view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
