/*
 * Formats a CalendarDay's date into the label shown inside its cell, using either a DateFormat
 * given by the caller or one built here.
 */
package com.elnotec.eduflagv2.materialcalendarview.format;

import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatDayFormatter implements DayFormatter {

    private final DateFormat dateFormat;

    public DateFormatDayFormatter() {
        // Pattern "d" gives the day of month without padding, so 5 rather than 05.
        this(new SimpleDateFormat("d", Locale.getDefault()));
    }

    public DateFormatDayFormatter(DateFormat format) {
        this.dateFormat = format;
    }

    @Override
    public String format(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }
}
