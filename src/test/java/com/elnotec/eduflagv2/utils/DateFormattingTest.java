/*
 * Pins the string conversions of DateTimeUtils and CalendarDateFormater to fixed inputs and
 * outputs. The first test covers each converter's input form, including a null email date and text
 * that isn't a date. The second builds dates relative to today with daysFromNow, so the near-day
 * names hold on any run day. The third checks that free text makes convertDateToDays throw.
 */
package com.elnotec.eduflagv2.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** DateTimeUtils and CalendarDateFormater on the dates the server stand-in and the screens give. */
@RunWith(RobolectricTestRunner.class)
public class DateFormattingTest {

    private final DateTimeUtils utils = new DateTimeUtils();

    @Test
    public void dateTimeUtilsConvertsEachCallersFormat() {
        // A day given without a leading zero is accepted and padded in the output.
        assertEquals("05/03/2024", utils.convertCalendarDates("2024-03-5"));
        assertEquals("15/11/2024", utils.convertCalendarDates("2024-11-15"));
        assertEquals("05/03/2024", utils.convertDeviceDate("5/03/2024"));
        assertEquals("05/03/2024 10:07", utils.convertEmailDateAndTime("2024-03-05 10:07:00"));
        assertEquals("5", utils.convertStudentListDateGetDay("2024-03-05 10:07:00"));
        assertEquals("2024", utils.convertStudentLisyDateGetYear("2024-03-05 10:07:00"));
        assertEquals("10:07", utils.convertStudnetListNotificationDate("2024-03-05 10:07:00"));
        assertEquals("01/04/2024", utils.formatInstallmentsDate("2024-04-01"));
        // An email without a reply has no date; unreadable text is shown as it came.
        assertEquals("", utils.convertEmailDateAndTime(null));
        assertEquals("soon", utils.formatInstallmentsDate("soon"));
    }

    @Test
    public void calendarDateFormaterNamesNearDaysInEachLanguage() {
        // The time part is optional and does not change the near-day name; only the calendar day
        // counts.
        assertEquals("Today", new CalendarDateFormater(1).convertDateToDays(daysFromNow(0) + " 08:30:00"));
        assertEquals("Yesterday", new CalendarDateFormater(1).convertDateToDays(daysFromNow(-1) + " 23:59:59"));
        assertEquals("Tomorrow", new CalendarDateFormater(1).convertDateToDays(daysFromNow(1)));
        // Each constructor argument picks a language, and the same day yields that language's
        // word.
        assertEquals("اليوم", new CalendarDateFormater(0).convertDateToDays(daysFromNow(0)));
        assertEquals("Hier", new CalendarDateFormater(2).convertDateToDays(daysFromNow(-1)));
        // A date away from today falls back to dd/MM/yyyy.
        assertEquals("05/03/2024", new CalendarDateFormater(1).convertDateToDays("2024-03-05 10:00:00"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void calendarDateFormaterRejectsTextThatIsNoDate() {
        new CalendarDateFormater(1).convertDateToDays("yesterday");
    }

    private static String daysFromNow(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Locale.ENGLISH keeps the digits in ASCII whatever the default locale is, so the
        // formatter receives the same text on any machine.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }
}
