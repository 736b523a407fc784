package com.elnotec.eduflagv2.materialcalendarview;

/**
 * A decorator that is also told which day it decorates: after decorate, decorateCurrent gets the
 * same facade and the day, so each day can get its own spans (for example one dot per event).
 */
public interface DayViewMultiDecorator extends DayViewDecorator {

    /**
     * Gets the facade decorate has just filled, so it adds to what decorate set.
     */
    void decorateCurrent(DayViewFacade view, CalendarDay day);
}
