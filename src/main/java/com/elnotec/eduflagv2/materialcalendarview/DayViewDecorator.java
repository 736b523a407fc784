package com.elnotec.eduflagv2.materialcalendarview;

/**
 * Decides which days get decorated and how. Before each day is drawn, decorate is called for it
 * right after shouldDecorate has returned true for that day.
 */
public interface DayViewDecorator {

    /**
     * Called for every in-month day on each refresh of the view.
     */
    boolean shouldDecorate(CalendarDay day);

    /**
     * Every decorator of the same day gets the same facade.
     */
    void decorate(DayViewFacade view);
}
