package com.elnotec.eduflagv2.firebase;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elnotec.eduflagv2.AppDriver;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.SchoolServerHarness;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.manager.EndpointManager;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;
import com.elnotec.eduflagv2.ui.activities.MainMenu;
import com.elnotec.eduflagv2.ui.activities.Menu;
import com.elnotec.eduflagv2.ui.activities.StudentsList;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as the messaging service gets them, their notifications tapped, and the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /** What ShortcutBadger sends a launcher it knows no other way to reach. */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SchoolServerHarness.setUp();
        // A launcher that shows badges.
        ComponentName launcher = new ComponentName("com.android.launcher3", "com.android.launcher3.BadgeReceiver");
        // The launcher's receiver is registered for BADGE so the badge updates have a receiver to
        // go to.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
    }

    /**
     * With the app not running, a push about Omar starts the process; its
     * tap opens MainMenu on Omar's news, loaded from the server.
     */
    @Test
    public void aPushAboutAChildOpensThatChildsSectionFromAFreshProcess() throws Exception {
        AppDriver.signInAs("parent.a", "alpha123");
        freshProcess();
        // deliver posts the notification and tap sends its content intent; launch then starts the
        // screen that intent names.
        final MainMenu main = AppDriver.launch(tap(deliver(aboutOmar("11", "1")), "School news"));
        // The queue the fresh process made is not the harness's: wait for what the page shows.
        SchoolServerHarness.idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return AppDriver.texts(main).contains("Science fair winners");
            }
        });
        // "Open day" is in Lea's news; its absence shows the page is Omar's.
        assertFalse(AppDriver.texts(main).contains("Open day"));
    }

    /**
     * In a process a push started, an unreachable school server is reported (the
     * error's text comes from GlobalDataSingleton's context, set up where the process starts).
     */
    @Test
    public void aPushTappedInAFreshProcessReportsAnUnreachableServer() throws Exception {
        AppDriver.signInAs("parent.a", "alpha123");
        freshProcess();
        int closed;
        // Port 0 picks a free port. The socket closes at the end of the block, so nothing listens
        // there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Set after freshProcess, so the restarted process's requests go to the closed port.
        EndpointManager.setEndpoint(app, "http://127.0.0.1:" + closed);
        final MainMenu main = AppDriver.launch(tap(deliver(aboutOmar("11", "1")), "School news"));
        SchoolServerHarness.idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return AppDriver.texts(main).contains("Something went wrong, please try again.");
            }
        });
    }

    /** With a push about Omar and a newer one about Lea waiting, Lea's opens Lea's news. */
    @Test
    public void theNewerOfTwoPushesOpensItsOwnChild() throws Exception {
        AppDriver.signInAs("parent.a", "alpha123");
        deliver(aboutOmar("11", "1"));
        // Without the pause, both notifications could get the same id and the second would replace
        // the first.
        Thread.sleep(5); // a notification's id is the time it came
        // Omar's push with the student id and info swapped for Lea's.
        Intent aboutLea = aboutOmar("11", "2").putExtra("studentID", "101")
                .putExtra("studentInfo", "{\"firstName\":\"Lea\",\"lastName\":\"Khoury\",\"photo\":\"\",\"class\":\"Grade 5 - A\","
                        + "\"school\":{\"id\":\"3\",\"name\":\"Cedar Hill School\",\"photo\":\"\",\"cover\":\"\"}}");
        MainMenu main = AppDriver.launch(tap(deliver(aboutLea), "School news"));
        assertTrue(AppDriver.texts(main).contains("Open day"));
        assertFalse(AppDriver.texts(main).contains("Science fair winners"));
    }

    /** A push about no child opens the students list. */
    @Test
    public void aSchoolWidePushOpensTheStudentsList() throws Exception {
        AppDriver.signInAs("parent.a", "alpha123");
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "School closed")
                .putExtra("gcm.notification.body", "The school is closed tomorrow");
        StudentsList list = AppDriver.launch(tap(deliver(push), "School closed"));
        // Lea is row 0 and Omar row 1.
        assertTrue(AppDriver.texts(AppDriver.studentRow(list, 0)).startsWith("4\nLea\tKhoury\n"));
        assertTrue(AppDriver.texts(AppDriver.studentRow(list, 1)).contains("Omar\tKhoury\n"));
    }

    /**
     * Pushes the SDK hands to onMessageReceived, one service taking them
     * in turn. A school-wide news push after one about Omar opens the students list under its own
     * title; a data-only push about Omar is posted under its data title.
     */
    @Test
    public void onMessageReceivedPostsEachPushUnderItsOwnTitle() throws Exception {
        AppDriver.signInAs("parent.a", "alpha123");
        // One instance takes every push in turn.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        receive(service, aboutOmar("11", "1"));
        Intent schoolWide = new Intent().putExtra("section", "11").putExtra("gcm.notification.title", "School closed")
                .putExtra("gcm.notification.body", "The school is closed tomorrow");
        // A push with a section but no student opens the students list.
        assertEquals(StudentsList.class.getName(), tap(receive(service, schoolWide), "School closed").getComponent().getClassName());

        Intent dataOnly = aboutOmar("5", "1").putExtra("title", "Grades out");
        // With no notification title or body the push is data-only, so the title comes from the
        // "title" extra.
        dataOnly.removeExtra("gcm.notification.title");
        dataOnly.removeExtra("gcm.notification.body");
        assertEquals("Grades out", receive(service, dataOnly).extras.getString(Notification.EXTRA_TITLE));
    }

    /** A push sets the launcher badge to its count; signing out sets it back to 0. */
    @Test
    public void aPushSetsTheLauncherBadgeAndSignOutClearsIt() throws Exception {
        StudentsList list = AppDriver.signInAs("parent.a", "alpha123");
        deliver(aboutOmar("5", "3"));
        // The badge follows the push's notificationBadge extra, "3".
        assertEquals(3, badge());

        Menu menu = AppDriver.openMenu(AppDriver.openChild(list, 0));
        menu.findViewById(R.id.signOutRelativeLayout).performClick();
        // The sign-out confirmation's button.
        ShadowDialog.getLatestDialog().findViewById(R.id.setNowTextView).performClick();
        AppDriver.settle();
        assertEquals(0, badge());
    }

    /** A push about Omar (parent A's second child) for this section, with this launcher badge count. */
    private static Intent aboutOmar(String section, String badge) {
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("studentInfo", "{\"firstName\":\"Omar\",\"lastName\":\"Khoury\",\"photo\":\"\",\"class\":\"Grade 8 - B\","
                        + "\"school\":{\"id\":\"5\",\"name\":\"Riverside Academy\",\"photo\":\"\",\"cover\":\"\"},"
                        + "\"address\":{\"latitude\":\"33.8750\",\"longitude\":\"35.5150\"}}")
                .putExtra("studentID", "102")
                .putExtra("notificationID", "509")
                .putExtra("section", section)
                .putExtra("notificationBadge", badge)
                .putExtra("gcm.notification.title", "School news")
                .putExtra("gcm.notification.body", "Science fair winners");
    }

    /** Starts the messaging service with the push, as the system does when one arrives. */
    private Notification deliver(Intent push) {
        List<Notification> before = posted();
        // startCommand takes flags 0 and start id 1, as a single start from the system.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        return theOneSince(before);
    }

    /** Hands the push to the service's onMessageReceived, as the SDK's own dispatch does. */
    private Notification receive(MyFirebaseMessagingService service, Intent push) {
        List<Notification> before = posted();
        service.onMessageReceived(new RemoteMessage(push.getExtras()));
        return theOneSince(before);
    }

    /** The one notification posted since before. */
    private Notification theOneSince(List<Notification> before) {
        List<Notification> posted = posted();
        // What remains is only the notifications posted after before was taken.
        posted.removeAll(before);
        // A push that posts none, or more than one, fails here.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private List<Notification> posted() {
        return new ArrayList<>(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
    }

    /** Taps the notification (its title checked); returns the screen it starts. */
    private Intent tap(Notification notification, String title) throws Exception {
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        notification.contentIntent.send();
        Intent started;
        // Skips started intents that name no component, until one names a screen.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    /** The count of the last badge update the launcher got, or -1. */
    private int badge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            // Searches newest first, so the last update sent wins.
            if (BADGE.equals(sent.get(i).getAction())) return sent.get(i).getIntExtra("badge_count", -1);
        }
        return -1;
    }

    /** The process ended: its statics as first loaded; then it starts again (the application's onCreate) for the push. */
    private void freshProcess() throws ReflectiveOperationException {
        // Puts the statics back as a new process would find them; the app's onCreate then sets
        // them up again.
        GlobalDataSingleton.instance.applicationContext = null;
        GlobalDataSingleton.instance.isInitialized = false;
        GlobalDataSingleton.instance.saveStudentsList(null);
        Field volley = StandardNetworkVolleySingleton.class.getDeclaredField("instance");
        volley.setAccessible(true);
        // With the singleton gone, the next request builds a new queue the harness does not watch.
        volley.set(null, null);
        app.onCreate();
    }
}
