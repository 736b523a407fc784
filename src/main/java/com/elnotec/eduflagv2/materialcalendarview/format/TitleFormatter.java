/*
 * Contract for turning a CalendarDay into the calendar's title text.
 */
package com.elnotec.eduflagv2.materialcalendarview.format;

import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;

public interface TitleFormatter {

    CharSequence format(CalendarDay day);

}
