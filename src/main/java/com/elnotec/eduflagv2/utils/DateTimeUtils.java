package com.elnotec.eduflagv2.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the dates the server and the screens build into the text the screens show.
 * Server dates are "yyyy-MM-dd" (installments, news) or "yyyy-MM-dd HH:mm:ss" (notifications,
 * emails). Shown dates are "dd/MM/yyyy", in Latin digits whatever the language.
 * Text that does not parse is returned as it came (null as ""), so a screen shows the raw value
 * rather than failing.
 */
public class DateTimeUtils {

    private static final String SERVER_DATE = "yyyy-MM-dd";
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SHOWN_DATE = "dd/MM/yyyy";

    /** "2024-03-5" (built by the calendar adapters, day unpadded) → "05/03/2024". */
    public String convertCalendarDates(String date) {
        return convert(date, SERVER_DATE, SHOWN_DATE);
    }

    /** "5/03/2024" (built by MainMenu from the device clock) → "05/03/2024". */
    public String convertDeviceDate(String date) {
        // When parsing, "d" reads a day of one or two digits, so "15/03/2024" also works.
        return convert(date, "d/MM/yyyy", SHOWN_DATE);
    }

    /** "2024-03-05 10:00:00" → "05/03/2024 10:00". */
    public String convertEmailDateAndTime(String date) {
        return convert(date, SERVER_DATE_TIME, SHOWN_DATE + " HH:mm");
    }

    /** Day of month of a notification date: "2024-03-05 10:00:00" → "5". */
    public String convertStudentListDateGetDay(String date) {
        // A date-only pattern, so it also reads the date part of a date-time.
        return convert(date, SERVER_DATE, "d");
    }

    /** Year of a notification date: "2024-03-05 10:00:00" → "2024". */
    public String convertStudentLisyDateGetYear(String date) {
        return convert(date, SERVER_DATE, "yyyy");
    }

    /** Time of a notification: "2024-03-05 10:00:00" → "10:00". */
    public String convertStudnetListNotificationDate(String date) {
        // Needs the full date-time: "2024-03-05" fails here and comes back unchanged.
        return convert(date, SERVER_DATE_TIME, "HH:mm");
    }

    /** Installment due dates and news dates: "2024-04-01" → "01/04/2024". */
    public String formatInstallmentsDate(String date) {
        return convert(date, SERVER_DATE, SHOWN_DATE);
    }

    // Parsing reads the pattern from the start of the text and ignores what follows, so a
    // date-only pattern also reads the date part of a date-time.
    private static String convert(String date, String from, String to) {
        // Null gives "" as documented.
        if (date == null) return "";
        SimpleDateFormat in = new SimpleDateFormat(from, Locale.ENGLISH);
        // Non-lenient, so "2024-13-01" fails and is returned unchanged rather than read as January
        // 2025.
        in.setLenient(false);
        try {
            // New formatters on each call, since SimpleDateFormat holds state between calls.
            // Locale.ENGLISH keeps the digits Latin; both sides use the device's time zone, so
            // hours pass through as written.
            return new SimpleDateFormat(to, Locale.ENGLISH).format(in.parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }
}
