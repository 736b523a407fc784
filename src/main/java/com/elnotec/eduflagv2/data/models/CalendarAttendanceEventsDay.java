package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;

import java.io.Serializable;

public class CalendarAttendanceEventsDay implements Serializable {

    @SerializedName("AgendaEventCalendarDay")
    public CalendarDay AgendaEventCalendarDay;
    @SerializedName("AgendaEventDescription")
    public String AgendaEventDescription;
    @SerializedName("AgendaEventsID")
    public String AgendaEventsID;
    @SerializedName("AgendaAttendanceEventStatus")
    public boolean AgendaAttendanceEventStatus;
}
