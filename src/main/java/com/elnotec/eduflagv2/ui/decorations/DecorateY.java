/*
 * Marks every day in a fixed list with one dot in the homework color at offset 2.0. The
 * constructor resolves the color once and copies the list, so the matching days are fixed at
 * construction.
 */
package com.elnotec.eduflagv2.ui.decorations;

import android.content.Context;
import android.util.Log;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;
import com.elnotec.eduflagv2.materialcalendarview.DayViewDecorator;
import com.elnotec.eduflagv2.materialcalendarview.DayViewFacade;
import com.elnotec.eduflagv2.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;

public class DecorateY implements DayViewDecorator {
    private Context context;
    private ArrayList<CalendarDay> dates;
    private int colorY;

    public DecorateY(Context context, ArrayList<CalendarDay> dates) {
        this.context = context;
        colorY = this.context.getResources().getColor(R.color.colorAgendaHomework);
        this.dates = new ArrayList<CalendarDay>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        boolean shouldDecorate = dates.contains(day);
        // Each membership test is logged at error level under the tag Eduware, so every call
        // writes one log line.
        Log.e("Eduware", "DecorateY shouldDecorate value: " + String.valueOf(shouldDecorate));
        return shouldDecorate;
    }

    @Override
    public void decorate(DayViewFacade view) {
        float offset = 2.0f;
        view.addSpan(new DotSpan(8, colorY, offset));
    }
}
