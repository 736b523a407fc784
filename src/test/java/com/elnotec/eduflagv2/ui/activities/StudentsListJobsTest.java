/*
 * Signs in as parent A before each test and checks the students list: row texts,
 * unseen-notification badges, folding, and opening a child or a notification. MainMenu is then
 * checked for switching child and counting a badge down once a section is opened. Notification
 * clicks are checked in two steps: the intent the list starts is read first, then launched as
 * MainMenu.
 */
package com.elnotec.eduflagv2.ui.activities;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnotec.eduflagv2.AppDriver;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.SchoolServerHarness;
import com.elnotec.eduflagv2.data.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The students list, and moving between children and sections in MainMenu. */
@RunWith(RobolectricTestRunner.class)
public class StudentsListJobsTest {

    private StudentsList list;

    @Before
    public void signIn() {
        SchoolServerHarness.setUp();
        // The server is set up before the sign-in, which fetches the children from it.
        list = AppDriver.signInAs("parent.a", "alpha123");
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Trimmed because the toolbar title can carry surrounding spaces; first and last names stay
     * joined by a tab.
     */
    private static String title(MainMenu menu) {
        return ((CollapsingToolbarLayout) menu.findViewById(R.id.collapsing_toolbar)).getTitle().toString().trim();
    }

    @Test
    public void bothChildrenShowWithTheirUnseenCounts() {
        View lea = AppDriver.studentRow(list, 0);
        // First and last names are separated by a tab in the row's text.
        assertEquals("Lea\tKhoury", text(lea, R.id.studentListStudentNameTextView));
        assertEquals("4", text(lea, R.id.studentListNotificationBadgeTextView));
        View omar = AppDriver.studentRow(list, 1);
        assertEquals("Omar\tKhoury", text(omar, R.id.studentListStudentNameTextView));
        assertEquals("Grade 8 - B - Riverside Academy", text(omar, R.id.studentListStudentGradeAndSchoolNameTextView));
        assertEquals("4", text(omar, R.id.studentListNotificationBadgeTextView));
    }

    @Test
    public void tappingTheSecondChildOpensMainMenuOnThatChild() {
        assertEquals("Omar\tKhoury", title(AppDriver.openChild(list, 1)));
    }

    @Test
    public void tappingANotificationOpensItsSectionAndMarksItSeen() {
        // Notifications of the second child's row, whose first item is tapped next.
        RecyclerView notifications = (RecyclerView) AppDriver.studentRow(list, 1).findViewById(R.id.studentsListNotificationsRecyclerView);
        // Omar's first notification is about grades (type 6, id 505).
        notifications.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.studentsListRecyclerViewNotificationTextView).performClick();
        // Reads the intent the list started without running it, so the flag it carries can be
        // checked before MainMenu is launched.
        Intent opened = AppDriver.nextStarted(list);
        assertEquals(6, opened.getIntExtra("HomeActivityFlag", 0));
        MainMenu menu = AppDriver.launch(opened);

        assertEquals("Omar\tKhoury", title(menu));
        assertTrue(AppDriver.texts(menu), AppDriver.texts(menu).contains("Exams"));
        // The badge drops from 4 to 3 because opening the grades section marks that notification
        // seen.
        assertEquals("3", ((TextView) menu.findViewById(R.id.studentListDropMenuNotificationBadgeTextView)).getText().toString());
        // The database records 505 as the last seen grades notification, so it is not counted
        // again.
        assertEquals(505, new DatabaseHelper(menu).getLastRecordedNotificationGlobaly("grades"));
    }

    @Test
    public void lessInfoFoldsAChildsNotificationsAndMoreInfoUnfoldsThem() {
        View lea = AppDriver.studentRow(list, 0);
        View notifications = lea.findViewById(R.id.studentsListNotificationsRecyclerView);
        // The same control toggles both ways, its label switching between Less info and More info.
        lea.findViewById(R.id.studentListLessInfoTextView).performClick();
        AppDriver.settle();
        assertEquals(View.GONE, notifications.getVisibility());
        assertEquals("More info", text(lea, R.id.studentListLessInfoTextView));

        lea.findViewById(R.id.studentListLessInfoTextView).performClick();
        AppDriver.settle();
        assertEquals(View.VISIBLE, notifications.getVisibility());
        assertEquals("Less info", text(lea, R.id.studentListLessInfoTextView));
    }

    @Test
    public void mainMenuSwitchesChildAndCountsSeenSectionsDown() {
        MainMenu menu = AppDriver.openChild(list, 0);
        TextView badge = (TextView) menu.findViewById(R.id.studentListDropMenuNotificationBadgeTextView);
        assertEquals("4", badge.getText().toString());

        // Lea's agenda has one unseen notification: opening the section counts it down.
        menu.findViewById(R.id.mainMenuAgendaRelativeLayout).performClick();
        AppDriver.settle();
        assertEquals("3", badge.getText().toString());
        // The nine-squares icon brings the dashboard frame back after a section has been opened.
        menu.findViewById(R.id.nineSquaresImageView).performClick();
        AppDriver.settle();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mainMenuFrameLayout).getVisibility());

        AppDriver.switchChild(menu, 1);
        assertEquals("Omar\tKhoury", title(menu));
        // Switching child shows that child's own count, 4, so the badge is not carried over from
        // Lea's 3.
        assertEquals("4", badge.getText().toString());
    }
}
