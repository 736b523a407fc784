/*
 * Draws colored dots under a single calendar day for the event types flagged on one agenda day.
 * shouldDecorate empties the shared span list and matches the day. decorate then counts the flags
 * to pick a starting offset and step, builds at most three DotSpans in a fixed order of exam,
 * communication, homework, quiz, project and presentation, and adds them to the view. The list is
 * only emptied in shouldDecorate, so that call must come before each decorate.
 */
package com.elnotec.eduflagv2.ui.decorations;

import android.content.Context;

import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.models.CalendarAgendaEventsDay;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;
import com.elnotec.eduflagv2.materialcalendarview.DayViewDecorator;
import com.elnotec.eduflagv2.materialcalendarview.DayViewFacade;
import com.elnotec.eduflagv2.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;

/**
 * Marks one calendar day with up to three colored dots, one per event type flagged on the given
 * agenda day. The date field is stored but not read here.
 */
public class DecorateGeneral implements DayViewDecorator {
    private Context context;
    private CalendarDay date;
    private CalendarAgendaEventsDay agendaDay;
    /**
     * Filled in decorate and emptied in shouldDecorate; its size is what caps the dots at three.
     */
    ArrayList<DotSpan> mSpans = new ArrayList<>();

    public DecorateGeneral(Context context, CalendarDay date, CalendarAgendaEventsDay agendaDay) {
        this.context = context;
        this.date = date;
        this.agendaDay = agendaDay;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        mSpans.clear();
        // Matches on day, month and year of the agenda day only; the stored date value takes no
        // part in the test.
        return (day.getDay() == agendaDay.CalendarAgendaEventCalendarDay.getDay() &&
                day.getMonth() == agendaDay.CalendarAgendaEventCalendarDay.getMonth() &&
                day.getYear() == agendaDay.CalendarAgendaEventCalendarDay.getYear());
    }

    @Override
    public void decorate(DayViewFacade view) {
        int num_dot_elements = 0;
        if (agendaDay.hasExams)
            num_dot_elements++;
        if (agendaDay.hasCommunications)
            num_dot_elements++;
        if (agendaDay.hasHomework)
            num_dot_elements++;
        if (agendaDay.hasQuiz)
            num_dot_elements++;
        if (agendaDay.hasProject)
            num_dot_elements++;
        if (agendaDay.hasPresentation)
            num_dot_elements++;

        float offset = 0;
        float increment = 0.5f;
        // Zero flags also falls to the default case, but then no dot is added. With three flags
        // the dots land at 1.7, 2.0 and 2.55, because the step of 0.3 grows to 0.55 after the
        // first dot. With two flags they land at 1.75 and 2.25.
        switch (num_dot_elements) {
            case 1:
                offset = 2.0f;
                break;
            case 2:
                offset = 1.75f;
                break;
            default:
                offset = 1.7f;
                increment = 0.3f;
                break;
        }

        // The size checks keep only the first three set flags in this order, so with exams,
        // homework, quiz and project set, project gets no dot.
        if (agendaDay.hasExams && mSpans.size() < 3) {
            mSpans.add(new DotSpan(8, context.getResources().getColor(R.color.colorAgendaExam), offset));
            offset += increment;
            increment += 0.25f;
        }
        if (agendaDay.hasCommunications && mSpans.size() < 3) {
            mSpans.add(new DotSpan(8, context.getResources().getColor(R.color.colorAgendaCommunication), offset));
            offset += increment;
            increment += 0.25f;
        }
        if (agendaDay.hasHomework && mSpans.size() < 3) {
            mSpans.add(new DotSpan(8, context.getResources().getColor(R.color.colorAgendaHomework), offset));
            offset += increment;
            increment += 0.25f;
        }

        if (agendaDay.hasQuiz && mSpans.size() < 3) {
            mSpans.add(new DotSpan(8, context.getResources().getColor(R.color.colorAgendaQuiz), offset));
            offset += increment;
            increment += 0.25f;
        }

        if (agendaDay.hasProject && mSpans.size() < 3) {
            mSpans.add(new DotSpan(8, context.getResources().getColor(R.color.colorAgendaProject), offset));
            // The step is not grown here, and the offset is not advanced after presentation, since
            // no later dot uses them.
            offset += increment;
        }

        if (agendaDay.hasPresentation && mSpans.size() < 3) {
            mSpans.add(new DotSpan(8, context.getResources().getColor(R.color.colorAgendaPresentation), offset));
        }

        for (int i = 0; i < mSpans.size(); i++)
            view.addSpan(mSpans.get(i));
    }
}
