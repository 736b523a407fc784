package com.elnotec.eduflagv2.materialcalendarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.widget.TextView;

import com.elnotec.eduflagv2.materialcalendarview.format.DateFormatTitleFormatter;
import com.elnotec.eduflagv2.materialcalendarview.spans.CalendarDotSpan;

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
        today = new CalendarDay();
    }

    private CalendarDay day(int number) {
        return new CalendarDay(today.getYear(), today.getMonth(), number);
    }

    private TextView dayView(CalendarDay day) {
        return (TextView) view.findViewWithTag(day);
    }

    private int dots(CalendarDay day) {
        Spanned text = (Spanned) dayView(day).getText();
        return text.getSpans(0, text.length(), CalendarDotSpan.class).length;
    }

    /**
     * Built the way the Calendar and Attendance tabs build theirs: one list entry per event, one
     * numbered dot per entry on the day.
     */
    private static class EventsDecorator implements DayViewMultiDecorator {
        final List<CalendarDay> daysWithEvents = new ArrayList<>();

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return daysWithEvents.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDecorated(true);
        }

        @Override
        public void decorateCurrent(DayViewFacade view, CalendarDay day) {
            int numberOfEvents = 0;
            for (CalendarDay dayWithEvents : daysWithEvents) {
                if (day.equals(dayWithEvents)) {
                    numberOfEvents += 1;
                }
            }
            for (int i = 1; i <= numberOfEvents; i++) {
                view.addSpan(new CalendarDotSpan(8.0F, 0xFF0000FF, i, numberOfEvents));
            }
        }
    }

    @Test
    public void eachDayGetsOneDotPerEventUnderItsNumber() {
        EventsDecorator decorator = new EventsDecorator();
        decorator.daysWithEvents.addAll(Arrays.asList(
                new CalendarDay(today.getYear(), today.getMonth(), 5), day(5), day(9)));
        view.addDecorator(decorator);

        assertEquals("5", dayView(day(5)).getText().toString());
        assertEquals(2, dots(day(5)));
        assertEquals(1, dots(day(9)));
        assertEquals(0, dots(day(6)));
        assertTrue(dayView(day(5)).isActivated());
        assertFalse(dayView(day(6)).isActivated());

        // The Attendance tab re-adds its decorator after an excuse to redraw: no extra dots.
        decorator.daysWithEvents.add(day(6));
        view.addDecorator(decorator);
        assertEquals(2, dots(day(5)));
        assertEquals(1, dots(day(6)));

        view.removeDecorators();
        assertEquals(0, dots(day(5)));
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
        int month = (today.getMonth() + 1) % 12;
        int year = today.getYear() + (today.getMonth() == 11 ? 1 : 0);
        assertEquals(Arrays.asList(new CalendarDay(year, month, 1)), reported);
        assertEquals(formatter.format(reported.get(0)).toString(), title.getText().toString());
        assertEquals("1", ((TextView) view.findViewWithTag(new CalendarDay(year, month, 1))).getText().toString());
        assertNull(view.findViewWithTag(day(1)));

        view.findViewWithTag("previous").performClick();
        assertEquals(new CalendarDay(today.getYear(), today.getMonth(), 1), reported.get(1));
    }
}
