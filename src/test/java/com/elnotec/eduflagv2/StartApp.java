package com.elnotec.eduflagv2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (left out of `mvn test`):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the school server stand-in, points the app's hosts at it, launches the launcher activity
 * under Robolectric and follows the screens it opens, printing what each shows; on Login it picks
 * the first school and signs in as parent A (parent.a / alpha123) to reach the students list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServerHarness.setUp();
        System.out.println("School server stand-in answering on " + server.base());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            Activity activity = launch(intent);
            show(activity);
            if (activity.getClass().getSimpleName().equals("Login") && signIn(activity)) {
                show(activity);
            }
            // Skips what the system would answer itself, such as the permission request.
            do {
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
    }

    private static Activity launch(Intent intent) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name + " is not in the build yet (see the compiler's excludes in pom.xml)");
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the requests finish and the images (delivered a little later) show. */
    private static void settle() {
        SchoolServerHarness.idleUntilDone();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SchoolServerHarness.idleUntilDone();
    }

    /** Fills Login's form as a parent would; false when the views are not there. */
    private static boolean signIn(Activity login) {
        View user = find(login, "userIDEditText"), password = find(login, "userPasswordEditText");
        View school = find(login, "schoolSelect"), button = find(login, "loginButton");
        if (user == null || password == null || button == null || !(school instanceof AdapterView)) return false;
        ((AdapterView<?>) school).setSelection(0);
        settle();
        ((EditText) user).setText("parent.a");
        ((EditText) password).setText("alpha123");
        System.out.println("  (picked the first school, signed in as parent.a)");
        button.performClick();
        settle();
        return true;
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    /** The text of every visible TextView (Buttons and EditTexts too, an empty field by its hint). */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            CharSequence text = t.getText().length() == 0 && t.getHint() != null ? "(" + t.getHint() + ")" : t.getText();
            if (text.length() > 0) System.out.println(indent + text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
