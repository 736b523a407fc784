/*
 * Holds one calendar event for a day: the date as a CalendarDay, a title, a description and an ID,
 * all under Gson keys equal to the field names.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;

import java.io.Serializable;

public class CalendarCalendarEventsDay implements Serializable {

    @SerializedName("CalendarEventCalendarDay")
    public CalendarDay CalendarEventCalendarDay;

    @SerializedName("CalendarEventTitle")
    public String CalendarEventTitle;

    @SerializedName("CalendarEventDescription")
    public String CalendarEventDescription;

    @SerializedName("CalendarEventsID")
    public String CalendarEventsID;
}
