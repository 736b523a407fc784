package com.elnotec.eduflagv2.materialcalendarview;

/**
 * Called when the user moves to another month; date is the first day of the month now shown.
 */
public interface OnMonthChangedListener {

    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
