package com.elnotec.eduflagv2.materialcalendarview.format;

import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;

/**
 * Interface for translating the content of a day. One place this could be useful is to assign
 * digits in a different language.
 */
public interface DayFormatter {

    /**
     * Shared instance built once when the interface loads, using the default locale of that
     * moment.
     */
    DayFormatter DEFAULT = new DateFormatDayFormatter();

    String format(CalendarDay day);
}
