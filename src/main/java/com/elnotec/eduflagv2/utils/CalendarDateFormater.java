package com.elnotec.eduflagv2.utils;

import com.elnotec.eduflagv2.App;
import com.elnotec.eduflagv2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Names a notification's day relative to the device's today: today, yesterday, tomorrow, or else
 * the date as "dd/MM/yyyy". Language: 0 Arabic, 1 English, 2 French.
 */
public class CalendarDateFormater {

    private final int mLanguage;

    public CalendarDateFormater(int language) {
        mLanguage = language;
    }

    /**
     * Reads "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; throws IllegalArgumentException for other text,
     * which the notifications adapter catches to leave its day label as it was.
     */
    public String convertDateToDays(String date) {
        Calendar day = Calendar.getInstance();
        // Non-lenient, so "2024-02-30" throws instead of rolling over to 1 March. Date-time text
        // parses too, since only the leading date is read.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setLenient(false);
        try {
            // String.valueOf turns null into "null", which fails to parse, so null ends as
            // IllegalArgumentException.
            day.setTime(format.parse(String.valueOf(date).trim()));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + date, e);
        }
        Calendar today = Calendar.getInstance();
        // Today at midnight; days are then compared by year and day of year.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        int[][] labels = {
                {R.string.yesterday_ar, R.string.yesterday, R.string.yesterday_fr},
                {R.string.today_ar, R.string.today, R.string.today_fr},
                {R.string.tommorow_ar, R.string.tommorow, R.string.tommorow_fr}};
        // Any other language value falls back to English, column 1.
        int language = mLanguage >= 0 && mLanguage <= 2 ? mLanguage : 1;
        // Offsets -1, 0 and 1 pick rows 0, 1 and 2. Comparing year too keeps 31 December apart
        // from 1 January across a year change.
        for (int offset = -1; offset <= 1; offset++) {
            Calendar other = (Calendar) today.clone();
            other.add(Calendar.DAY_OF_MONTH, offset);
            if (other.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && other.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return App.getInstance().getString(labels[offset + 1][language]);
            }
        }
        // Any other day, e.g. "2024-03-20" gives "20/03/2024".
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime());
    }
}
