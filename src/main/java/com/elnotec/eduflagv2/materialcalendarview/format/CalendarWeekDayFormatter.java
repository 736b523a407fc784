/*
 * Turns a day-of-week number into its short localized name for the calendar's header. It reads the
 * app language setting from shared preferences on every call, so a changed setting shows the next
 * time the names are drawn.
 */
package com.elnotec.eduflagv2.materialcalendarview.format;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;

public class CalendarWeekDayFormatter implements WeekDayFormatter {

    public void setLanguage(int language) {
        Language = language;
    }

    int Language = 1;
    Context context;

    private final Calendar calendar;

    public CalendarWeekDayFormatter(Calendar calendar) {
        calendar.get(Calendar.DAY_OF_WEEK);
        this.calendar = calendar;
    }

    @Override
    public CharSequence format(int dayOfWeek, Context context) {
        // Moves the shared calendar to that weekday, using Calendar's constants from 1 for Sunday
        // through 7 for Saturday.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);

        SharedPreferences sharedPrefsSettings = context.getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
        // A missing setting reads as 1, which takes the default-locale branch.
        int language = sharedPrefsSettings.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 1);
        // Language 0 selects Arabic day names
        if (language != 0) {
            return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        } else {
            return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, new Locale("ar", "KW"));
        }
    }
}
