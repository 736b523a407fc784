/*
 * Drives the app end to end through AppDriver, against the school server set up by
 * SchoolServerHarness, from the side menu into sign-out, Settings, the pages screen and the
 * address map. Most tests sign in first, open a child's MainMenu and reach Menu and Settings
 * through the private helpers near the end. Results are checked twice: on screen, and by posting
 * straight to the server with ask, using the user ID and token read back from the app's
 * DatabaseHelper. The server is shared state across screens, and publishPages changes it mid-test.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.elnotec.eduflagv2.AppDriver;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.SchoolServerHarness;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.User;
import com.elnotec.eduflagv2.firebase.MyfirebaseInstanceIdService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu, sign out, and the Settings screen's notification switches, pages, address and version. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsJobsTest {
    /**
     * Robolectric's application, used for the database, the shared preferences and the location
     * permission grant.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The harness object returned here is not kept; ask and the page tests reach the same
        // server later through SchoolServerHarness.server().
        SchoolServerHarness.setUp();
    }

    /** MainMenu's settings icon opens the side menu; its close icon returns to MainMenu. */
    @Test
    public void sideMenuOpensFromMainMenuAndCloses() {
        // Signs in as parent A and opens the first child's MainMenu, the only place the side menu
        // is opened from.
        MainMenu main = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 0);
        Menu menu = AppDriver.openMenu(main);
        // AppDriver.texts ends every visible text with a newline, so this checks the exact items
        // and their order.
        assertEquals("Close\nAdd a student\nSettings\nSign out\n", AppDriver.texts(menu));

        menu.findViewById(R.id.closeMenuRelativeLayout).performClick();
        // Close finishes only the menu, with RESULT_OK, and leaves MainMenu running underneath.
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertFalse(main.isFinishing());
    }

    /** Sign out asks first, ends the session at the server, clears the saved parents and goes back to Login. */
    @Test
    public void signOutEndsTheSessionAndReturnsToLogin() throws IOException {
        Menu menu = openMenu(AppDriver.signInAs("parent.a", "alpha123"));
        // Read before signing out, because sign-out empties the saved users and this parent's old
        // ID and token are needed to question the server afterwards.
        User parent = new DatabaseHelper(app).getAllUser().get(0);
        menu.findViewById(R.id.signOutRelativeLayout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(menu), AppDriver.texts(menu).endsWith("Are you sure you want to sign out?\nCancel\nSign out\n"));
        // setNowTextView confirms the dialog; the next line lets the sign-out request finish
        // before Login is looked for.
        confirm.findViewById(R.id.setNowTextView).performClick();
        AppDriver.settle();

        Login login = AppDriver.next(menu, Login.class);
        assertTrue(AppDriver.texts(login).contains("Sign in"));
        assertTrue(new DatabaseHelper(app).getAllUser().isEmpty());
        // The default is true, so a missing key fails the check as surely as a stored true.
        assertFalse(app.getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("SHARED_PREFS_IS_USER_LOGGED_IN", true));
        // saveToken with status 0 ended the parent's session: the stand-in refuses its token now.
        assertEquals(401, ask("getStudents", info(parent)).get("statusCode").getAsInt());
    }

    /**
     * With two accounts, on a phone whose push token was refreshed,
     * Settings shows the stand-in's switches and the app version; a switch turned off is saved on
     * leaving for both parents under that token.
     */
    @Test
    public void notificationSettingsAreLoadedAndSavedForEachAccount() throws IOException {
        // Runs the instance-ID service with the refresh intent before any sign-in, so the accounts
        // signed in next are tied to this device token.
        Robolectric.buildService(MyfirebaseInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String device = FirebaseInstanceId.getInstance().getToken();
        Menu menu = openMenu(AppDriver.signInAs("parent.a", "alpha123"));
        // The second parent is added through the menu's Add student entry rather than a fresh
        // sign-in, so both accounts are saved.
        menu.findViewById(R.id.addStudentRelativeLayout).performClick();
        Login login = AppDriver.next(menu, Login.class);
        AppDriver.signIn(login, "parent.b", "beta456");
        Settings settings = openSettings(openMenu(AppDriver.next(login, StudentsList.class)));

        // The app version is shown among the Settings texts.
        assertTrue(AppDriver.texts(settings).contains("1.40s"));
        // The stand-in's defaults: all on but schedule and tuition.
        assertFalse(((Switch) settings.findViewById(R.id.scheduleNotificationSwitch)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.tuitionNotificationSwitch)).isChecked());
        Switch news = (Switch) settings.findViewById(R.id.newsNotificationSwitch);
        assertTrue(news.isChecked());
        // The tap only flips the switch locally; nothing reaches the server until Settings is
        // closed.
        news.performClick();
        settings.findViewById(R.id.closeSettingsMenuHolderRelativeLayout).performClick();
        // Lets the save requests sent on closing finish before the server is asked.
        AppDriver.settle();

        assertTrue(settings.isFinishing());
        List<User> parents = new DatabaseHelper(app).getAllUser();
        assertEquals(2, parents.size());
        // Each saved parent is checked with its own ID and token but the same device token,
        // proving the change was saved once per account.
        for (User parent : parents) {
            JsonObject body = new JsonObject();
            body.addProperty("userID", parent.ID);
            body.addProperty("token", parent.UserToken);
            body.addProperty("deviceToken", device);
            StringBuilder active = new StringBuilder();
            // Joins the active flag of every setting, in the order the server returns them, into
            // one string of digits.
            for (JsonElement e : ask("getNotificationSettings", body).getAsJsonArray("data")) {
                active.append(e.getAsJsonObject().get("active").getAsString());
            }
            // Three zeros are expected: the two switches that start off, plus news turned off
            // above.
            assertEquals("parent " + parent.ID, "111110110011", active.toString());
        }
    }

    /** For the second parent, the terms and the privacy policy are both shown. */
    @Test
    public void termsAndPrivacyPagesAreShown() {
        // Parent B is used here; the expected pages are the server's defaults before any
        // publishPages call.
        Settings settings = openSettings(openMenu(AppDriver.signInAs("parent.b", "beta456")));
        TermsAndConditions pages = openPages(settings);
        assertEquals("Close\nTerms and Conditions\nThe school's information is shared with the parents of its pupils only.\n"
                + "Privacy Policy\nYour data stays with the school and is never sold.\n", AppDriver.texts(pages));
    }

    /** When the school sends its terms alone, then no list of pages: the loading goes and Close can be tapped. */
    @Test
    public void pagesScreenIsFreedWhenPagesAreMissing() {
        Settings settings = openSettings(openMenu(AppDriver.signInAs("parent.b", "beta456")));
        // Publishes a single page with no privacy policy; the screen must still drop its loading
        // indicator and let Close be tapped.
        SchoolServerHarness.server().publishPages(JsonParser.parseString("[{\"name\": \"Terms and Conditions\", \"content\": \"Be kind.\"}]"));
        openPages(settings).findViewById(R.id.closeTermsAndConditionsHolderRelativeLayout).performClick();
        AppDriver.assertNoLoadingLeft();
        // A plain string in place of the list of pages, the second malformed case the screen has
        // to survive.
        SchoolServerHarness.server().publishPages(new JsonPrimitive("No pages are published yet"));
        openPages(settings);
        AppDriver.assertNoLoadingLeft();
    }

    /** The second child's house marker dragged on the map and saved reaches the server. */
    @Test
    public void aChildsAddressIsMovedOnTheMapAndSaved() throws IOException {
        // Granted before Settings is opened, so the map screen starts with location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings settings = openSettings(openMenu(AppDriver.signInAs("parent.a", "alpha123")));
        settings.findViewById(R.id.updateAddressedTextView).performClick();
        AppDriver.settle();
        assertTrue(AppDriver.texts(settings).contains("Omar"));
        // Row 1 of the dialog's list is the second child, confirmed by name just below before the
        // tap.
        ViewGroup children = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.studentsListView);
        View omar = children.getChildAt(1);
        assertTrue(((TextView) omar.findViewById(R.id.customTextView)).getText().toString().startsWith("Omar"));
        omar.performClick();
        AddAddress screen = AppDriver.next(settings, AddAddress.class);

        GoogleMap map = mapOf(screen);
        // The marker starts at the child's saved latitude, exactly, as the delta of 0 requires.
        assertEquals(33.875, map.getMarkers().get(0).getPosition().latitude, 0);
        // Moves the marker as a drag would, so Save reads the new position from the marker.
        map.dragMarker(map.getMarkers().get(0), new LatLng(33.9, 35.52));
        screen.findViewById(R.id.saveAddressTextView).performClick();
        AppDriver.settle();
        assertTrue(AppDriver.texts(screen).contains("Successfully updated"));

        JsonObject address = null;
        // Finds the student with id 102 in parent A's list; if none matches, address stays null
        // and the next line fails with a NullPointerException.
        for (JsonElement s : ask("getStudents", info(new DatabaseHelper(app).getAllUser().get(0))).getAsJsonArray("data")) {
            if (s.getAsJsonObject().get("id").getAsString().equals("102")) address = s.getAsJsonObject().getAsJsonObject("address");
        }
        assertEquals("33.9", address.get("latitude").getAsString());
        assertEquals("35.52", address.get("longitude").getAsString());
        // The street is checked as well, so moving the marker must leave the saved street as it
        // was.
        assertEquals("Achrafieh", address.get("street").getAsString());
    }

    /** AddAddress opened to add an address (no child chosen): Save sends no child's credentials, and the server's refusal is shown instead of the app ending. */
    @Test
    public void addressSavedWithNoChildChosenShowsTheServersAnswer() {
        AppDriver.signInAs("parent.a", "alpha123");
        // Opened directly with the adding flag and no child extra, so Save has no child's
        // credentials to send.
        AddAddress screen = AppDriver.launch(new Intent(app, AddAddress.class).putExtra("ADDING_STUDENT_ADDRESS_FLAG", 150));
        screen.findViewById(R.id.saveAddressTextView).performClick();
        AppDriver.settle();
        // The server's session message must be shown on the screen rather than the activity
        // crashing.
        assertTrue(AppDriver.texts(screen), AppDriver.texts(screen).contains("Your session has expired, please log in again"));
    }

    private static Menu openMenu(StudentsList list) {
        return AppDriver.openMenu(AppDriver.openChild(list, 0));
    }

    private static Settings openSettings(Menu menu) {
        menu.findViewById(R.id.settingsRelativeLayout).performClick();
        return AppDriver.next(menu, Settings.class);
    }

    private static TermsAndConditions openPages(Settings settings) {
        settings.findViewById(R.id.privacyPolicySettingsTextView).performClick();
        return AppDriver.next(settings, TermsAndConditions.class);
    }

    private static GoogleMap mapOf(AddAddress screen) {
        // A one-element array, because the anonymous callback may only capture final variables and
        // has to hand the map back.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.addLocationMapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The map callback arrives on the main looper, so settling is needed first; without it
        // map[0] would still be null.
        AppDriver.settle();
        return map[0];
    }

    /**
     * Builds the body form used for getStudents: an "info" array holding one object with the
     * parent's userID and token.
     */
    private static JsonObject info(User parent) {
        JsonObject pair = new JsonObject();
        pair.addProperty("userID", parent.ID);
        pair.addProperty("token", parent.UserToken);
        JsonArray info = new JsonArray();
        info.add(pair);
        JsonObject body = new JsonObject();
        body.add("info", info);
        return body;
    }

    /** Asks the server stand-in directly, as another client would; returns its whole reply. */
    private static JsonObject ask(String request, JsonObject body) throws IOException {
        // Every request is a PHP script under /apis/user/ on the test server, named by the request
        // string.
        URL url = new URL(SchoolServerHarness.server().base() + "/apis/user/" + request + ".php");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // With output enabled, writing the body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        // The stream is closed before the reply is read, which completes the request body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for HTTP error statuses, so refusals such as the 401 after
        // sign-out must come back as a statusCode inside the JSON body.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
