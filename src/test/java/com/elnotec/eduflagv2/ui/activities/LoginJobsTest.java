package com.elnotec.eduflagv2.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotec.eduflagv2.AppDriver;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.SchoolServerHarness;
import com.elnotec.eduflagv2.manager.EndpointManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch, the school picker, signing in, the app language, a second parent account. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Base URL of this test's harness; the logo preferences and the chosen endpoint are checked
     * against it.
     */
    private String base;

    @Before
    public void setUp() {
        // Taken from each test's own harness setUp, so the expected URLs follow whatever base it
        // serves.
        base = SchoolServerHarness.setUp().base();
    }

    /**
     * The file name and the keys read below must match the app's strings exactly. A wrong key
     * reads the default (-1 or null), and the check fails.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
    }

    /** The children's names in the students list, in its order. */
    private static List<String> names(StudentsList list) {
        List<String> names = new ArrayList<>();
        // Bounded by the adapter's item count rather than by the child views on screen.
        for (int i = 0; i < ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.studentsListRecyclerView)).getAdapter().getItemCount(); i++) {
            // The list shows names as first and last joined by a tab, so the tab becomes a space:
            // "Lea\tKhoury" compares as "Lea Khoury".
            names.add(((TextView) AppDriver.studentRow(list, i).findViewById(R.id.studentListStudentNameTextView)).getText().toString().replace('\t', ' '));
        }
        return names;
    }

    private static void fill(Login login, String userID, String password) {
        ((EditText) login.findViewById(R.id.userIDEditText)).setText(userID);
        ((EditText) login.findViewById(R.id.userPasswordEditText)).setText(password);
    }

    /**
     * Returns Login's texts once settled. The tests also search them for dialog messages.
     */
    private static String tapSignIn(Login login) {
        login.findViewById(R.id.loginButton).performClick();
        AppDriver.settle();
        return AppDriver.texts(login);
    }

    /** The country defaults are stored on the first launch; later launches go to Login, or to the children once signed in. */
    @Test
    public void firstLaunchStoresCountryDefaultsAndLaterLaunchesRoute() {
        Login login = AppDriver.toLogin();
        // 1 is the language stored on first launch; -1 is only the default when the key is absent.
        assertEquals(1, prefs().getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", -1));
        assertEquals(base + "/images/logo.png", prefs().getString("EDUWARE_USER_SHARED_PREFS_LOGO", null));
        assertEquals(base + "/images/logo2.png", prefs().getString("EDUWARE_USER_SHARED_PREFS_LOGO_2", null));
        // The message argument prints the whole screen text when the check fails.
        assertTrue(AppDriver.texts(login), AppDriver.texts(login).contains("(User ID)"));

        // A later launch, not signed in: Login again.
        AppDriver.closeApp();
        // closeApp then startApp is a later launch, and it always passes through Login first.
        login = AppDriver.next(AppDriver.startApp(), Login.class);
        AppDriver.signIn(login, "parent.a", "alpha123");
        AppDriver.next(login, StudentsList.class);

        // A later launch once signed in: the children, fetched anew.
        AppDriver.closeApp();
        login = AppDriver.next(AppDriver.startApp(), Login.class);
        // LOGIN_FLAG is 2 on a relaunch once signed in; addFromMenu expects 1 on the menu route.
        assertEquals(2, login.getIntent().getIntExtra("LOGIN_FLAG", -1));
        assertEquals(Arrays.asList("Lea Khoury", "Omar Khoury"), names(AppDriver.next(login, StudentsList.class)));
        AppDriver.assertNoLoadingLeft();

        // A later launch with the children still in memory: straight to them, with no loading shown.
        Dialog last = ShadowDialog.getLatestDialog();
        // No closeApp here, so the children fetched above are still in memory.
        AppDriver.next(AppDriver.next(AppDriver.startApp(), Login.class), StudentsList.class);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    /** Sign in with no school asks for one; the picker lists the directory's schools and the chosen one's endpoint is used. */
    @Test
    public void schoolIsPickedFromTheDirectory() {
        Login login = AppDriver.toLogin();
        fill(login, "parent.a", "alpha123");
        String shown = tapSignIn(login);
        assertTrue(shown, shown.contains("Missing school") && shown.contains("You must select a school."));
        // Dismissed so that the picker opened next is the latest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        login.findViewById(R.id.schoolSelect).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Settled after taking the picker, since its list of schools fills in after it opens.
        AppDriver.settle();
        shown = AppDriver.texts(picker.getWindow().getDecorView());
        // Order and line ends matter: the directory's order, one school per line.
        assertTrue(shown, shown.contains("Cedar Hill School\nRiverside Academy\n"));
        // Index 1 is Riverside Academy in that order.
        shadowOf(picker).clickOnItem(1);
        AppDriver.settle();
        assertTrue(AppDriver.texts(login).contains("Riverside Academy"));

        tapSignIn(login);
        // The chosen school's endpoint is the harness base, so the sign-in reaches the same
        // server.
        assertEquals(base, EndpointManager.getEndpoint(login));
        AppDriver.next(login, StudentsList.class);
    }

    /** Empty fields are required, a wrong password shows the server's message, the right one opens the children. */
    @Test
    public void signInChecksTheFormAndThePassword() {
        Login login = AppDriver.toLogin();
        AppDriver.pickSchool(login, 0);
        EditText user = login.findViewById(R.id.userIDEditText), password = login.findViewById(R.id.userPasswordEditText);
        // Whitespace alone counts as empty, as the Required error on "  " shows.
        fill(login, "  ", "");
        tapSignIn(login);
        assertEquals("Required", String.valueOf(user.getError()));
        fill(login, "parent.a", "");
        tapSignIn(login);
        assertEquals("Required", String.valueOf(password.getError()));

        fill(login, "parent.a", "wrong");
        String shown = tapSignIn(login);
        assertTrue(shown, shown.contains("Wrong user ID or password"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A refused password starts no activity.
        assertEquals(null, AppDriver.nextStarted(login));

        fill(login, "parent.a", "alpha123");
        tapSignIn(login);
        assertEquals(Arrays.asList("Lea Khoury", "Omar Khoury"), names(AppDriver.next(login, StudentsList.class)));
    }

    /** The flags switch Login's texts at once, and the screens after it follow the last choice. */
    @Test
    public void languageChosenOnLoginCarriesOn() {
        Login login = AppDriver.toLogin();
        // The same Login instance is read after each flag, so the texts change without a new
        // activity.
        login.findViewById(R.id.loginArabicLanguageButton).performClick();
        AppDriver.settle();
        String shown = AppDriver.texts(login);
        assertTrue(shown, shown.contains("(رقم المستخدم)") && shown.contains("اختر مدرستك"));
        login.findViewById(R.id.loginFrenchLanguageButton).performClick();
        AppDriver.settle();
        shown = AppDriver.texts(login);
        assertTrue(shown, shown.contains("(Identifiant)") && shown.contains("Choisissez votre école"));

        // French was the last choice; "Moins d'infos" on the next screen shows it carried over.
        AppDriver.signIn(login, "parent.a", "alpha123");
        StudentsList list = AppDriver.next(login, StudentsList.class);
        shown = AppDriver.texts(AppDriver.studentRow(list, 0));
        assertTrue(shown, shown.contains("Moins d'infos"));
    }

    /**
     * A second parent added from the menu brings both parents' children; re-entering a saved
     * one refreshes them all. On the way: after a first login the dashboard shows the
     * Report card tile of a child whose school has a report card.
     */
    @Test
    public void anotherParentIsAddedFromTheMenu() {
        StudentsList list = AppDriver.signInAs("parent.a", "alpha123");
        MainMenu menu = AppDriver.openChild(list, 0);
        assertEquals("Report card tile after a first login", View.VISIBLE, menu.findViewById(R.id.mainMenuReportCardRelativeLayout).getVisibility());

        list = addFromMenu(menu, "parent.b", "beta456");
        // The second parent's child is appended after the first parent's children, not merged in
        // by name.
        assertEquals(Arrays.asList("Lea Khoury", "Omar Khoury", "Karim Saad"), names(list));
        AppDriver.assertNoLoadingLeft();

        // Parent A again, already saved: every account's children, fetched anew.
        list = addFromMenu(AppDriver.openChild(list, 2), "parent.a", "alpha123");
        // Still three names, with no duplicates, though parent A signs in twice.
        assertEquals(Arrays.asList("Lea Khoury", "Omar Khoury", "Karim Saad"), names(list));
    }

    /** MainMenu's settings icon → Menu → Add student → Login (LOGIN_FLAG 1) → sign in. */
    private static StudentsList addFromMenu(MainMenu mainMenu, String userID, String password) {
        Menu menu = AppDriver.openMenu(mainMenu);
        menu.findViewById(R.id.addStudentRelativeLayout).performClick();
        Login login = AppDriver.next(menu, Login.class);
        assertEquals(1, login.getIntent().getIntExtra("LOGIN_FLAG", -1));
        AppDriver.signIn(login, userID, password);
        return AppDriver.next(login, StudentsList.class);
    }
}
