/*
 * Marks every day in a fixed list with two dots: the exam color at offset 2.25 and the
 * communication color at 1.75. The constructor resolves both colors once and copies the given
 * list, so the set of matching days is fixed at construction.
 */
package com.elnotec.eduflagv2.ui.decorations;

import android.content.Context;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;
import com.elnotec.eduflagv2.materialcalendarview.DayViewDecorator;
import com.elnotec.eduflagv2.materialcalendarview.DayViewFacade;
import com.elnotec.eduflagv2.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;

public class DecorateRP implements DayViewDecorator {
    private Context context;
    private ArrayList<CalendarDay> dates;
    private int colorR;
    private int colorG;

    public DecorateRP(Context context, ArrayList<CalendarDay> dates) {
        this.context = context;
        colorR = this.context.getResources().getColor(R.color.colorAgendaExam);
        colorG = this.context.getResources().getColor(R.color.colorAgendaCommunication);
        this.dates = new ArrayList<CalendarDay>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Each day is matched by CalendarDay equality through contains.
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        float offset = 2.25f;
        view.addSpan(new DotSpan(8, colorR, offset));
        offset -= 0.5f;
        view.addSpan(new DotSpan(8, colorG, offset));
    }
}
