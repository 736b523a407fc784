package com.elnotec.eduflagv2.materialcalendarview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotec.eduflagv2.materialcalendarview.format.DateFormatTitleFormatter;
import com.elnotec.eduflagv2.materialcalendarview.format.DayFormatter;
import com.elnotec.eduflagv2.materialcalendarview.format.TitleFormatter;
import com.elnotec.eduflagv2.materialcalendarview.format.WeekDayFormatter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A month calendar: a header with the month title between previous and next controls, a row of
 * weekday names and six rows of seven days. Each day is a TextView whose text is its number with
 * the spans of every decorator that decorates it, so dot spans draw under the number. Day views
 * are tagged with their CalendarDay, and the controls with "previous", "next" and "title", so
 * findViewWithTag finds them.
 */
public class MaterialCalendarView extends LinearLayout {

    private static final int SELECTION_COLOR = 0x33808080;

    private final TitleFormatter titleFormatter;
    private final TextView titleView;
    /**
     * Six rows of seven. That is enough for any month: at most 6 leading empty cells plus 31 days
     * is 37.
     */
    private final TextView[] dayViews = new TextView[42];
    private final ArrayList<DayViewDecorator> decorators = new ArrayList<>();
    /**
     * The first day of the month shown.
     */
    private CalendarDay currentMonth;
    private CalendarDay selectedDate;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleFormatter = new DateFormatTitleFormatter(context);
        Calendar today = CalendarUtils.getInstance();
        // Always the first of a month, which moveMonth keeps.
        currentMonth = new CalendarDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);

        LinearLayout header = addRow();
        TextView previous = addCell(header, "\u2039", "previous");
        titleView = addCell(header, "", "title");
        TextView next = addCell(header, "\u203A", "next");
        ((LayoutParams) titleView.getLayoutParams()).weight = 5;
        for (TextView control : new TextView[]{previous, titleView, next}) {
            control.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            control.setPadding(0, dp(8), 0, dp(8));
        }
        previous.setOnClickListener(v -> moveMonth(-1));
        next.setOnClickListener(v -> moveMonth(1));

        // The weekday names follow the first day of week of the default locale, like the grid.
        LinearLayout weekDays = addRow();
        int firstDay = today.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // Maps to Calendar's 1 to 7. Example: with Monday (2) first, i = 0 gives 2 and i = 6
            // gives (1+6)%7+1 = 1, Sunday.
            int dayOfWeek = (firstDay - 1 + i) % 7 + 1;
            addCell(weekDays, WeekDayFormatter.DEFAULT.format(dayOfWeek, context), null);
        }

        // Tiles are tall enough for the day number and a few rows of dots below it.
        for (int i = 0; i < dayViews.length; i++) {
            // Rows are only appended, so the last child is the row being filled. Every seventh
            // cell starts a new one.
            LinearLayout row = i % 7 == 0 ? addRow() : (LinearLayout) getChildAt(getChildCount() - 1);
            TextView dayView = addCell(row, "", null);
            dayView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            dayView.setMinHeight(dp(56));
            dayView.setPadding(0, dp(4), 0, 0);
            dayView.setOnClickListener(this::onDayClicked);
            dayViews[i] = dayView;
        }
        // Comes last, because refresh reads every slot of dayViews and the title view.
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /**
     * Selects the day (only one day is selected at a time) or clears it, without moving the month
     * and without calling the date listener.
     */
    public void setDateSelected(CalendarDay day, boolean selected) {
        // Selecting with a null day also clears the selection. Clearing a day that is not the
        // selected one changes nothing.
        if (selected) {
            selectedDate = day;
        } else if (day != null && day.equals(selectedDate)) {
            selectedDate = null;
        }
        refresh();
    }

    /**
     * Adding a decorator that is already there only redraws the days, so callers can re-add one
     * whose data changed.
     */
    public void addDecorator(DayViewDecorator decorator) {
        // contains uses the decorator's equals, so an equal instance counts as already added.
        if (!decorators.contains(decorator)) {
            decorators.add(decorator);
        }
        refresh();
    }

    public void removeDecorators() {
        decorators.clear();
        refresh();
    }

    private void onDayClicked(View view) {
        CalendarDay day = (CalendarDay) view.getTag();
        // Cells outside the month are tagged null, so tapping them does nothing.
        if (day == null) {
            return;
        }
        selectedDate = day;
        refresh();
        if (dateListener != null) {
            // Always reports selected = true, even when the day tapped was already selected.
            dateListener.onDateSelected(this, day, true);
        }
    }

    private void moveMonth(int by) {
        Calendar calendar = CalendarUtils.getInstance();
        calendar.clear();
        // The month may become -1 or 12. Lenient Calendar rolls it into the next or previous year:
        // January 2024 minus one gives December 2023.
        calendar.set(currentMonth.getYear(), currentMonth.getMonth() + by, 1);
        currentMonth = new CalendarDay(calendar);
        refresh();
        if (monthListener != null) {
            // Called after refresh, so the listener sees the new month already drawn.
            monthListener.onMonthChanged(this, currentMonth);
        }
    }

    /**
     * Rebuilds the title and every day of the shown month from the decorators. Cells before the
     * first and after the last day of the month stay empty.
     */
    private void refresh() {
        titleView.setText(titleFormatter.format(currentMonth));
        Calendar calendar = CalendarUtils.getInstance();
        calendar.clear();
        calendar.set(currentMonth.getYear(), currentMonth.getMonth(), 1);
        // Number of empty cells before day 1. Adding 7 keeps it non-negative. Example: with Monday
        // (2) first, a month starting Sunday (1) gives (1-2+7)%7 = 6.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        // Actual length of this month, e.g. 29 for February of a leap year.
        int length = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayViews.length; i++) {
            TextView dayView = dayViews[i];
            int number = i - offset + 1;
            CalendarDay day = number < 1 || number > length ? null
                    : new CalendarDay(currentMonth.getYear(), currentMonth.getMonth(), number);
            // A fresh facade per cell, so no spans or activated state carry over from the previous
            // refresh or cell.
            DayViewFacade facade = new DayViewFacade();
            SpannableString text = new SpannableString(day == null ? "" : DayFormatter.DEFAULT.format(day));
            if (day != null) {
                for (DayViewDecorator decorator : decorators) {
                    if (decorator.shouldDecorate(day)) {
                        decorator.decorate(facade);
                        // decorateCurrent runs right after decorate, on the same facade.
                        if (decorator instanceof DayViewMultiDecorator) {
                            ((DayViewMultiDecorator) decorator).decorateCurrent(facade, day);
                        }
                    }
                }
                for (Object span : facade.spans) {
                    text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            boolean selected = day != null && day.equals(selectedDate);
            dayView.setText(text);
            // The null tag on empty cells is what onDayClicked checks.
            dayView.setTag(day);
            dayView.setActivated(facade.decorated);
            dayView.setSelected(selected);
            // Colour 0 is fully transparent, which removes the highlight from the previously
            // selected cell.
            dayView.setBackgroundColor(selected ? SELECTION_COLOR : 0);
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, CharSequence text, Object tag) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        cell.setTag(tag);
        // Zero width with weight 1 splits the row equally among its cells.
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private int dp(int value) {
        // Example: at density 2.0, dp(8) is 16 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
