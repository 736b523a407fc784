/*
 * Checks DatabaseHelper's local store on a Robolectric application. Users are stored once per ID
 * and wiped with the rest by cleanDataBase. Each last-seen lookup returns the highest ID recorded
 * for its category or student, or 0 when none is.
 */
package com.elnotec.eduflagv2.data.db;

import com.elnotec.eduflagv2.data.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Builds a user whose token comes from its ID, e.g. "7" gives "token-7"; the email may be
     * null.
     */
    private static User user(String id, String userID, String email) {
        User user = new User();
        user.ID = id;
        user.UserID = userID;
        user.UserToken = "token-" + id;
        user.UserEmailAddress = email;
        return user;
    }

    @Test
    public void usersAreKeptOnceEachAndClearedOnSignOut() {
        // The same ID inserted twice plus one other gives 2 users, not 3.
        db.insertUser(user("7", "parent.a", null));
        db.insertUser(user("7", "parent.a", null));
        db.insertUser(user("9", "parent.b", null));
        assertEquals(2, db.getAllUser().size());
        assertFalse(db.isNewUser(user("7", "parent.a", null)));
        assertTrue(db.isNewUser(user("1", "someone.else", null)));

        db.UpdateAllEmailAddresses("parent@example.com");
        // Every stored user gets the address, so the second row carries it too.
        assertEquals("parent@example.com", db.getAllUser().get(1).UserEmailAddress);

        db.insertNotification("11", "5", "agenda");
        // Users and notification rows are both emptied, so the agenda lookup falls back to 0.
        db.cleanDataBase();
        assertEquals(0, db.getAllUser().size());
        assertEquals(0, db.getLastRecordedNotificationGlobaly("agenda"));
    }

    @Test
    public void lastSeenIdsAreTheHighestPerCategoryAndPerStudent() {
        db.insertNotification("11", "5", "agenda");
        // The second argument is what is compared: agenda has 5 and 12, giving 12; the news row's
        // 40 is in another category and is ignored.
        db.insertNotification("12", "12", "agenda");
        db.insertNotification("11", "40", "news");
        assertEquals(12, db.getLastRecordedNotificationGlobaly("agenda"));
        assertEquals(0, db.getLastRecordedNotificationGlobaly("grades"));

        db.insertNEws("3", "11");
        db.insertNEws("8", "11");
        db.insertNEws("2", "12");
        assertEquals(8.0, db.getLastStudentRecordedNEwsID("11"), 0);
        assertEquals(2.0, db.getLastStudentRecordedNEwsID("12"), 0);

        db.insertEmail(4, "11");
        db.insertEmail(6, "11");
        assertEquals(6, db.getLastRecordedEmailId("11"));
        assertEquals(0, db.getLastRecordedEmailId("12"));

        db.insertNotice("3", "11");
        db.insertNotice("5", "11");
        assertEquals(5.0, db.getLastRecorderNotice("11"), 0);
    }
}
