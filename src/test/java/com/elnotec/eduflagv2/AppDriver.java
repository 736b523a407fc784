package com.elnotec.eduflagv2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.ui.activities.Login;
import com.elnotec.eduflagv2.ui.activities.MainMenu;
import com.elnotec.eduflagv2.ui.activities.Menu;
import com.elnotec.eduflagv2.ui.activities.StudentsList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its users do: launches the screens the app starts, taps real views, and lets
 * the server stand-in answer (call SchoolServerHarness.setUp() first).
 */
public final class AppDriver {

    /** The screens launched and not yet destroyed. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private AppDriver() {
    }

    /** Lets the requests finish and the images (delivered a little later) show. */
    public static void settle() {
        // Requests first, then 200 ms of main-thread time for delayed images, then requests those
        // started.
        SchoolServerHarness.idleUntilDone();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SchoolServerHarness.idleUntilDone();
    }

    /** Opens the screen an intent names, as the system would. */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // Builds the class named in the intent, so the intent must carry an explicit
            // component.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Finished screens are destroyed before the next one is built, in the order the system
            // would use.
            endFinished();
            // setup() runs create, start and resume, so the screen is live when returned.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            screens.add(controller);
            settle();
            // Unchecked: a wrong T fails with ClassCastException at the caller's assignment.
            return (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the screens the app finished, as the system does (an earlier test's are dropped). */
    private static void endFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            // Robolectric gives each test a new application; a screen of an earlier one is dropped
            // with no lifecycle calls.
            if (screen.get().getApplication() != RuntimeEnvironment.getApplication()) {
                it.remove();
            } else if (screen.get().isFinishing()) {
                // Skips the calls for a screen that has already destroyed itself.
                if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** Ends every screen and forgets what the app kept in memory, as when the system ends its process. */
    public static void closeApp() {
        endFinished();
        // What remains after endFinished is live; all of it is taken down.
        for (ActivityController<? extends Activity> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        // The students list sits in a singleton that outlives every screen, so it is cleared here.
        GlobalDataSingleton.instance.saveStudentsList(null);
        settle();
    }

    /** The next screen the app started (skipping what the system answers itself, such as permission requests), or null. */
    public static Intent nextStarted(Activity from) {
        Intent intent;
        do {
            // Each call takes one intent off the queue; intents with no component, such as
            // permission requests, are consumed and skipped.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Opens the next screen the app started, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertNotNull("no screen started after " + from.getClass().getSimpleName(), intent);
        // Exact class names, so a subclass of type does not match.
        assertTrue("started " + intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(intent);
    }

    /** Launches the app from its launcher icon; returns the first screen. */
    public static Activity startApp() {
        Context app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** First launch: Splash fetches the country defaults and opens Login. */
    public static Login toLogin() {
        return next(startApp(), Login.class);
    }

    /** Picks the school at this position in Login's picker, as a parent does. */
    public static void pickSchool(Login login, int position) {
        ((AdapterView<?>) login.findViewById(R.id.schoolSelect)).setSelection(position);
        // Selection listeners run through the main looper, so settle lets them fire.
        settle();
    }

    /** Fills Login's form with the first school and taps Sign in. */
    public static void signIn(Login login, String userID, String password) {
        // Always the first school, whatever the test picks before.
        pickSchool(login, 0);
        ((EditText) login.findViewById(R.id.userIDEditText)).setText(userID);
        ((EditText) login.findViewById(R.id.userPasswordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        settle();
    }

    /** From a first launch to the students list of this parent. */
    public static StudentsList signInAs(String userID, String password) {
        Login login = toLogin();
        signIn(login, userID, password);
        return next(login, StudentsList.class);
    }

    /** The row view of the student at this position in the students list. */
    public static View studentRow(StudentsList list, int position) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.studentsListRecyclerView);
        // Scrolling first binds the row; findViewHolderForAdapterPosition gives null for a row
        // that is not laid out.
        rows.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Taps a child in the students list and opens MainMenu on it. */
    public static MainMenu openChild(StudentsList list, int position) {
        studentRow(list, position).findViewById(R.id.studentListHolderLinearLayout).performClick();
        return next(list, MainMenu.class);
    }

    /** Picks the child at this position in MainMenu's drop-down under the header's photo. */
    public static void switchChild(MainMenu menu, int position) {
        menu.findViewById(R.id.studentListDropMenuCircularImageView).performClick();
        ListView children = (ListView) menu.findViewById(R.id.studentsListView);
        // Passes no view, so the list's click listener must not rely on that argument.
        children.performItemClick(null, position, children.getItemIdAtPosition(position));
        settle();
    }

    /** Taps MainMenu's settings icon and opens the side menu. */
    public static Menu openMenu(MainMenu main) {
        main.findViewById(R.id.settingsMenuHolder).performClick();
        return next(main, Menu.class);
    }

    /** Fails if a loading dialog the app showed is still on screen. */
    public static void assertNoLoadingLeft() {
        // Only a ProgressDialog still showing fails; other dialogs are ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse("a loading dialog left on screen", dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /** Fails if a line the app wrote to the device log holds this text. */
    public static void assertNotLogged(String text) {
        // String.valueOf lets a log line with no message be checked as "null".
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) assertFalse(line.tag + ": " + line.msg, String.valueOf(line.msg).contains(text));
    }

    /** Every visible text under a view (an empty field by its hint), one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** Every visible text of a screen and of the dialog it shows, one a line. */
    public static String texts(Activity activity) {
        String screen = texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read; earlier ones still open are not.
        return dialog != null && dialog.isShowing() ? screen + texts(dialog.getWindow().getDecorView()) : screen;
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty field shows its hint in brackets, e.g. hint "Password" gives "(Password)";
            // newlines become spaces to keep one text a line.
            CharSequence text = t.getText().length() == 0 && t.getHint() != null ? "(" + t.getHint() + ")" : t.getText();
            if (text.length() > 0) out.append(text.toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
