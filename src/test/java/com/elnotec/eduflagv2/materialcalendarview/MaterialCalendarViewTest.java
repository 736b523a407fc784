/*
 * Drives a MaterialCalendarView built without attributes through its tagged child views: day cells
 * tagged with their CalendarDay, and the title, next and previous views tagged by name. Taps are
 * checked against the date and month listeners, and a DotSpan is drawn onto a canvas that records
 * where its circle goes.
 */
package com.elnotec.eduflagv2.materialcalendarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.elnotec.eduflagv2.materialcalendarview.format.DateFormatTitleFormatter;
import com.elnotec.eduflagv2.materialcalendarview.spans.DotSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialCalendarViewTest {

    private MaterialCalendarView view;
    private CalendarDay today;

    @Before
    public void setUp() {
        view = new MaterialCalendarView(RuntimeEnvironment.getApplication(), null);
        // Both tests rely on this default being the current day, so the month shown at start is
        // today's month.
        today = new CalendarDay();
    }

    private CalendarDay day(int number) {
        return new CalendarDay(today.getYear(), today.getMonth(), number);
    }

    private TextView dayView(CalendarDay day) {
        // findViewWithTag matches by equals, so a freshly built CalendarDay finds the cell shown
        // for that date.
        return (TextView) view.findViewWithTag(day);
    }

    @Test
    public void tappingADaySelectsItAndReportsIt() {
        final CalendarDay[] reported = new CalendarDay[1];
        view.setDateSelected(today, true);
        view.setOnDateChangedListener((widget, date, selected) -> {
            assertTrue(selected);
            reported[0] = date;
        });

        assertTrue(dayView(day(12)).performClick());

        assertEquals(day(12), reported[0]);
        assertTrue(dayView(day(12)).isSelected());
        // Only one day stays selected: today keeps its selection only when today is itself the
        // 12th.
        assertEquals(day(12).equals(today), dayView(today).isSelected());
    }

    @Test
    public void movingAMonthReportsTheNewMonth() {
        final List<CalendarDay> reported = new ArrayList<>();
        view.setOnMonthChangedListener((widget, date) -> reported.add(date));
        TextView title = (TextView) view.findViewWithTag("title");
        DateFormatTitleFormatter formatter = new DateFormatTitleFormatter(RuntimeEnvironment.getApplication());
        assertEquals(formatter.format(today).toString(), title.getText().toString());

        view.findViewWithTag("next").performClick();
        // Months run 0 to 11: from month 11 the next is 0 and the year goes up by one, e.g. month
        // 11 of year Y gives month 0 of year Y+1.
        int month = (today.getMonth() + 1) % 12;
        int year = today.getYear() + (today.getMonth() == 11 ? 1 : 0);
        assertEquals(Arrays.asList(new CalendarDay(year, month, 1)), reported);
        assertEquals(formatter.format(reported.get(0)).toString(), title.getText().toString());
        assertEquals("1", ((TextView) view.findViewWithTag(new CalendarDay(year, month, 1))).getText().toString());
        // After the move, no cell for the first of today's month is found any more.
        assertNull(view.findViewWithTag(day(1)));

        view.findViewWithTag("previous").performClick();
        assertEquals(new CalendarDay(today.getYear(), today.getMonth(), 1), reported.get(1));
    }

    /** A DotSpan made without an offset draws its dot under the line's center. */
    @Test
    public void aDotSpanWithoutAnOffsetIsCentered() {
        final float[] x = new float[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                x[0] = cx;
            }
        };
        // Left 0 and right 40 give a center of (0 + 40) / 2 = 20.
        new DotSpan().drawBackground(canvas, new Paint(), 0, 40, 0, 10, 20, "1", 0, 1, 0);
        assertEquals(20f, x[0], 0f);
    }
}
