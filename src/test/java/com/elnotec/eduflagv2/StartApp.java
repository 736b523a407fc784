package com.elnotec.eduflagv2;

import android.app.Activity;
import android.content.Intent;

import com.elnotec.eduflagv2.ui.activities.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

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
    public void start() {
        SchoolServer server = SchoolServerHarness.setUp();
        System.out.println("School server stand-in answering on " + server.base());
        Activity activity = AppDriver.startApp();
        // At most five screens, so screens that keep starting one another cannot run forever.
        for (int screen = 0; screen < 5; screen++) {
            show(activity);
            if (activity instanceof Login) {
                AppDriver.signIn((Login) activity, "parent.a", "alpha123");
                System.out.println("  (picked the first school, signed in as parent.a)");
                // Shows Login once more after signing in, before following the screen it started.
                show(activity);
            }
            Intent next = AppDriver.nextStarted(activity);
            // The current screen started nothing, so the run ends here.
            if (next == null) return;
            activity = AppDriver.launch(next);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // (?m)^ matches at the start of every line, indenting each one by two spaces.
        System.out.print(AppDriver.texts(activity).replaceAll("(?m)^", "  "));
    }
}
