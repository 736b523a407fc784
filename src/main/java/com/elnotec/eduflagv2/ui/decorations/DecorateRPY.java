/*
 * Marks every day in a fixed list with three dots in the exam, communication and homework colors.
 * The constructor resolves the colors once and copies the list, so which days match is fixed at
 * construction. shouldDecorate tests membership with contains, which relies on CalendarDay
 * equality.
 */
package com.elnotec.eduflagv2.ui.decorations;

import android.content.Context;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;
import com.elnotec.eduflagv2.materialcalendarview.DayViewDecorator;
import com.elnotec.eduflagv2.materialcalendarview.DayViewFacade;
import com.elnotec.eduflagv2.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;

public class DecorateRPY implements DayViewDecorator {
    private Context context;
    private ArrayList<CalendarDay> dates;
    private int colorR;
    private int colorG;
    private int colorY;

    public DecorateRPY(Context context, ArrayList<CalendarDay> dates) {
        this.context = context;
        colorR = this.context.getResources().getColor(R.color.colorAgendaExam);
        colorG = this.context.getResources().getColor(R.color.colorAgendaCommunication);
        colorY = this.context.getResources().getColor(R.color.colorAgendaHomework);
        this.dates = new ArrayList<CalendarDay>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The offsets step down unevenly: 3.0, then 2.0 after subtracting 1.0, then 1.5 after
        // subtracting 0.5.
        float offset = 3.0f;
        view.addSpan(new DotSpan(8, colorR, offset));
        offset -= 1.0f;
        view.addSpan(new DotSpan(8, colorG, offset));
        offset -= 0.5f;
        view.addSpan(new DotSpan(8, colorY, offset));
    }
}
