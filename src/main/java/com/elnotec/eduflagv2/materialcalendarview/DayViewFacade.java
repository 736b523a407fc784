package com.elnotec.eduflagv2.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * What the decorators of one day add to it. The spans are set over the day number, so
 * LineBackgroundSpans such as the dot spans draw under it.
 */
public class DayViewFacade {

    /**
     * A new facade is made per day on each refresh. Its spans are applied in this order over the
     * whole day number.
     */
    final List<Object> spans = new ArrayList<>();
    /**
     * Shown as the day view's activated state.
     */
    boolean decorated;

    public void addSpan(Object span) {
        spans.add(span);
    }

    public void setDecorated(boolean decorated) {
        this.decorated = decorated;
    }
}
