package com.elnotec.eduflagv2.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.LineBackgroundSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotec.eduflagv2.AppDriver;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.SchoolServerHarness;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;
import com.elnotec.eduflagv2.materialcalendarview.spans.CalendarDotSpan;
import com.elnotec.eduflagv2.ui.activities.MainMenu;
import com.elnotec.eduflagv2.ui.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The Calendar, Attendance and Agenda tabs, reached from MainMenu's dashboard tiles
 * as parent A (Lea first, Omar second); the stand-in's data is for the current month.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    @Before
    public void setUp() {
        SchoolServerHarness.setUp();
    }

    @Test
    public void calendarShowsADotPerEventAndListsATappedDaysEvents() {
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 0);
        View page = open(menu, R.id.mainMenuCalendarRelativeLayout, CalendarCalendarFragmentPage.class);

        // Day 18 has two events, day 4 one, day 12 none.
        assertEquals(2, dots(page, 18));
        assertEquals(1, dots(page, 4));
        assertEquals(0, dots(page, 12));

        tap(page, 18);
        assertEquals("Winter concert|Parents are welcome at 6 pm|Bake sale|In the hall before the concert|",
                listed(page, R.id.calendarACalendarRecyclerView));
        tap(page, 12);
        // A day with no events lists nothing, so listed returns "".
        assertEquals("", listed(page, R.id.calendarACalendarRecyclerView));

        // After a switch to Omar, his school's event day carries one dot.
        AppDriver.switchChild(menu, 1);
        // The same page view is kept after the switch, so it must redraw with Omar's events.
        assertEquals(1, dots(page, 10));
    }

    /**
     * Also: Omar, shown by a switch in MainMenu, has his own absences excused; both of his
     * absences on the 7th turn gold at once; a reopening still
     * shows two dots there.
     */
    @Test
    public void anUnexcusedAbsenceTakesAnExcuseThatTheNextLoadShows() throws ReflectiveOperationException {
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 0);
        AppDriver.switchChild(menu, 1);
        View page = open(menu, R.id.mainMenuAttendanceRelativeLayout, CalendarAttendanceFragmentPage.class);
        View form = page.findViewById(R.id.submitExcuseDialogContainerLinearLayout);
        assertEquals(2, dots(page, 7));
        assertEquals(1, dots(page, 8));
        assertEquals(0, dots(page, 2));

        tap(page, 7);
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) page.findViewById(R.id.absenceExcuseEditText)).setText("Fever");
        page.findViewById(R.id.absenceExcuseSubmitButton).performClick();
        AppDriver.settle();
        assertEquals(View.GONE, form.getVisibility());
        // One excuse turns both of day 7's absences gold.
        assertEquals(2, dots(page, 7, R.color.colorAttendanceGold));
        assertEquals("Fever|Fever|", listed(page, R.id.calendarAttendanceRecyclerView));

        // Back to the dashboard and in again, so the dots come from a fresh load.
        menu.findViewById(R.id.nineSquaresImageView).performClick();
        page = open(menu, R.id.mainMenuAttendanceRelativeLayout, CalendarAttendanceFragmentPage.class);
        assertEquals(2, dots(page, 7));
        tap(page, 7);
        assertEquals("Fever|Fever|", listed(page, R.id.calendarAttendanceRecyclerView));
        // Day 7 is excused now, so it shows no form; day 8 is still unexcused and shows it.
        assertEquals(View.GONE, page.findViewById(R.id.submitExcuseDialogContainerLinearLayout).getVisibility());
        tap(page, 8);
        assertEquals(View.VISIBLE, page.findViewById(R.id.submitExcuseDialogContainerLinearLayout).getVisibility());
    }

    /**
     * Also: a switch to Omar on the open Agenda leaves none of Lea's dots; and, reopened on Omar, a month change reloads Omar's agenda, not Lea's.
     */
    @Test
    public void agendaListsADaysItemsWithTheirTypeAndOpensAnAttachment() {
        MainMenu menu = AppDriver.openChild(AppDriver.signInAs("parent.a", "alpha123"), 0);
        View page = open(menu, R.id.mainMenuAgendaRelativeLayout, CalendarAgendaFragmentPage.class);
        assertEquals(1, dots(page, 9));
        AppDriver.switchChild(menu, 1);
        // None of Lea's dots may remain after the switch.
        assertEquals(0, dots(page, 9));
        assertEquals(1, dots(page, 15));
        menu.findViewById(R.id.nineSquaresImageView).performClick();
        page = open(menu, R.id.mainMenuAgendaRelativeLayout, CalendarAgendaFragmentPage.class);
        // A month away and back: each change reloads the agenda.
        page.findViewWithTag("next").performClick();
        AppDriver.settle();
        page.findViewWithTag("previous").performClick();
        AppDriver.settle();

        tap(page, 15);
        // After the month change, day 15 must list Omar's items, not Lea's.
        assertEquals("Quiz|Course:|History|Details:|Quiz on chapter 6|", listed(page, R.id.calendarAgendaRecyclerview));
        tap(page, 9);
        assertEquals("", listed(page, R.id.calendarAgendaRecyclerview));

        tap(page, 17);
        assertEquals("Communication|Course:|Grade 8|Details:|Trip permission slip|Attachment|", listed(page, R.id.calendarAgendaRecyclerview));
        RecyclerView rows = page.findViewById(R.id.calendarAgendaRecyclerview);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.agendaAttachmentContainerRelativeLayout).performClick();
        Intent web = AppDriver.nextStarted(menu);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The attachment link is the server base followed by the file's path.
        assertEquals(SchoolServerHarness.server().base() + "/images/slip-76.png", web.getStringExtra("link"));
    }

    /** Taps the dashboard tile and returns the view of the section's page of this class. */
    private static View open(MainMenu menu, int tile, Class<? extends Fragment> type) {
        menu.findViewById(tile).performClick();
        AppDriver.settle();
        View page = null;
        // Only fragments that are added and have a view count, so a page left from an earlier
        // opening is skipped. The last match wins.
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) page = f.getView();
        }
        assertNotNull("no " + type.getSimpleName() + " shown", page);
        return page;
    }

    /** The tile of this day of the current month (the stand-in's December) in the page's month view. */
    private static TextView day(View page, int day) {
        CalendarDay today = new CalendarDay();
        // Tiles are tagged by CalendarDay. A day outside the shown month finds no tile, and the
        // check below fails.
        TextView tile = page.findViewWithTag(new CalendarDay(today.getYear(), today.getMonth(), day));
        assertNotNull("the current month is not shown", tile);
        return tile;
    }

    /** The dots on the day's tile (the agenda's or the other tabs' kind). */
    private static int dots(View page, int day) {
        // Counts every LineBackgroundSpan whatever its colour; the overload below filters by
        // colour.
        return spans(page, day, LineBackgroundSpan.class).length;
    }

    /** The dots of this colour on the day's tile. */
    private static int dots(View page, int day, int colour) throws ReflectiveOperationException {
        // The colour field is private and read by reflection; renaming it throws
        // NoSuchFieldException.
        Field color = CalendarDotSpan.class.getDeclaredField("color");
        color.setAccessible(true);
        int count = 0;
        for (CalendarDotSpan dot : spans(page, day, CalendarDotSpan.class)) {
            // The span's stored int is compared with the resource's resolved colour value.
            if (color.getInt(dot) == page.getResources().getColor(colour)) count++;
        }
        return count;
    }

    private static <T> T[] spans(View page, int day, Class<T> kind) {
        // The dots are spans on the tile's text, so that text must be Spanned or the cast fails.
        Spanned text = (Spanned) day(page, day).getText();
        return text.getSpans(0, text.length(), kind);
    }

    private static void tap(View page, int day) {
        day(page, day).performClick();
        AppDriver.settle();
    }

    /** What the page's day list shows but the dates, each text ended by "|"; empty when the list is hidden. */
    private static String listed(View page, int list) {
        // Lines like "1/2/3\n" are removed before each line end becomes "|": "Fever\n1/2/3\n"
        // gives "Fever|".
        return AppDriver.texts(page.findViewById(list)).replaceAll("\\d+/\\d+/\\d+\n", "").replace('\n', '|');
    }
}
