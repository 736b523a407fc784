/*
 * Holds one day's attendance entry: its date, description, ID and a boolean status.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;

import java.io.Serializable;

public class CalendarAttendanceEventsDay implements Serializable {

    /**
     * JSON keys carry the Agenda prefix while the fields use Attendance, so Gson reads and writes
     * the Agenda names.
     */
    @SerializedName("AgendaEventCalendarDay")
    public CalendarDay AttendanceEventCalendarDay;
    @SerializedName("AgendaEventDescription")
    public String AttendanceEventDescription;
    @SerializedName("AgendaEventsID")
    public String AttendanceEventsID;
    @SerializedName("AgendaAttendanceEventStatus")
    public boolean AttendanceEventStatus;
}
