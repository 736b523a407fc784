package com.elnotec.eduflagv2.firebase;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elnotec.eduflagv2.data.db.DatabaseHelper;
import com.elnotec.eduflagv2.data.models.Student;
import com.elnotec.eduflagv2.data.models.User;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.ui.activities.MainMenu;
import com.elnotec.eduflagv2.ui.activities.StudentsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J33 and J34: a push handed to the app's messaging service posts a notification; a tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Delivers a push as the messaging service gets it, taps the one notification it posts and
    // returns the intent of the screen that opens.
    private Intent deliverAndTap(Intent push, String title) throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(title, posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        posted.get(0).contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushAboutAChildOpensThatChildsSection() throws Exception {
        User parent = new User();
        parent.ID = "7";
        parent.UserID = "parent.a";
        parent.UserToken = "token-7";
        new DatabaseHelper(app).insertUser(parent);

        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("studentInfo", "{\"firstName\":\"Ana\",\"lastName\":\"Haddad\",\"photo\":\"\",\"class\":\"Grade 4\","
                        + "\"school\":{\"id\":\"3\",\"name\":\"North School\",\"photo\":\"\",\"cover\":\"\"},"
                        + "\"address\":{\"latitude\":\"33.89\",\"longitude\":\"35.5\"}}")
                .putExtra("studentID", "11")
                .putExtra("notificationID", "40")
                .putExtra("section", "5")
                .putExtra("notificationBadge", "2")
                .putExtra("gcm.notification.title", "New grade")
                .putExtra("gcm.notification.body", "Ana has a new grade in Maths");

        Intent opened = deliverAndTap(push, "New grade");
        assertEquals(MainMenu.class.getName(), opened.getComponent().getClassName());
        assertEquals(6, opened.getIntExtra("HomeActivityFlag", -1));
        assertEquals(999, opened.getIntExtra("STUDENTS_LIST_FLAG", -1));

        Student child = GlobalDataSingleton.instance.getStudentsLIst().get(0);
        assertEquals("11", child.StudentID);
        assertEquals("Ana  Haddad", child.StudentName);
        assertEquals("7", child.StudentUser.ID);
        assertEquals(6, child.NotificationsList.get(0).NotificationType);
    }

    @Test
    public void aPushWithoutAChildOpensTheSchoolWideNews() throws Exception {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "School closed")
                .putExtra("gcm.notification.body", "The school is closed tomorrow");

        Intent opened = deliverAndTap(push, "School closed");
        assertEquals(StudentsList.class.getName(), opened.getComponent().getClassName());
        assertEquals(997, opened.getIntExtra("generalNews", -1));
        assertEquals(999, opened.getIntExtra("STUDENTS_LIST_FLAG", -1));
    }
}
