package com.elnotec.eduflagv2.materialcalendarview;

import java.util.Calendar;

/**
 * Calendar helpers shared by the calendar view and its formatters.
 */
public class CalendarUtils {

    /**
     * A new Calendar set to now, in the default time zone and locale. Its first day of week
     * decides which weekday starts each row of the month grid.
     */
    public static Calendar getInstance() {
        // Each call returns a new instance, so callers may clear and set it without affecting one
        // another.
        return Calendar.getInstance();
    }
}
