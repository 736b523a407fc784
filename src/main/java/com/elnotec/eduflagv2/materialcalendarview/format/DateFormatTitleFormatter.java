/*
 * Builds the calendar's month title by formatting a CalendarDay's date. The context constructor
 * reads the app language setting only once, so an existing formatter keeps its locale after the
 * setting changes.
 */
package com.elnotec.eduflagv2.materialcalendarview.format;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatTitleFormatter implements TitleFormatter {

    Locale locale;
    Context context;
    int Language = 1;
    private final DateFormat dateFormat;

    public DateFormatTitleFormatter(Context context) {

        // Any failure while reading preferences, such as a null context, is swallowed; Language
        // then stays 1, which gives the default locale.
        try {
            SharedPreferences sharedPrefsSettings = context.getSharedPreferences("EDUWARE_USER_SHARED_PREFS", Context.MODE_PRIVATE);
            Language = sharedPrefsSettings.getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 1);
        } catch (Exception Ex) {

        }

        // Language 0 selects Arabic month names
        if (Language == 0) {
            locale = new Locale("ar", "KW");
        } else {
            locale = Locale.getDefault();
        }

        // Full standalone month name followed by a four-digit year.
        this.dateFormat = new SimpleDateFormat("LLLL yyyy", locale);
    }

    public DateFormatTitleFormatter(DateFormat format) {
        this.dateFormat = format;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }
}
