package com.elnotec.eduflagv2.materialcalendarview;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar. The month is zero-based, the same as Calendar.MONTH. Two days are
 * equal when year, month and day are, so lists of days can be searched with contains().
 */
public class CalendarDay implements Serializable {

    private final int year;
    private final int month;
    private final int day;

    /**
     * Today.
     */
    public CalendarDay() {
        // Takes year, month and day from a new Calendar in the default time zone, so "today"
        // follows the device's zone and date.
        this(CalendarUtils.getInstance());
    }

    CalendarDay(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * No range check: the values are stored as given, and getDate leaves out-of-range ones to
     * Calendar's leniency.
     */
    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Midnight at the start of this day, in the default time zone.
     */
    public Date getDate() {
        Calendar calendar = CalendarUtils.getInstance();
        // Clearing first drops the current time of day, so the Date is midnight and not now.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Matches equals and does not collide for months 0 to 11 and days 1 to 31. Example:
        // 2024-0-31 gives (2024*12+0)*32+31 = 777247.
        return (year * 12 + month) * 32 + day;
    }

    @Override
    public String toString() {
        // Printed one-based, so month 0 shows as 1.
        return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
    }
}
