package com.elnotec.eduflagv2.materialcalendarview;

/**
 * Called when the user taps a day of the shown month.
 */
public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
