package com.elnotec.eduflagv2.materialcalendarview.format;

import android.content.Context;

import com.elnotec.eduflagv2.materialcalendarview.CalendarUtils;

/**
 * Formatter interface to allow replacement of seven day names
 */
public interface WeekDayFormatter {

    /**
     * dayOfWeek uses the java.util.Calendar constants (SUNDAY through SATURDAY).
     */
    CharSequence format(int dayOfWeek, Context context);

    /**
     * A single instance shared by every user of DEFAULT, so its calendar is shared too.
     */
    WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

}
