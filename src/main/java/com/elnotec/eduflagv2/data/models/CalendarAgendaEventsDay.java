/*
 * Groups the agenda events of one calendar day: a CalendarDay, several per-event lists of details,
 * IDs, courses, attachments and integer types, a holder ID, and flags for which kinds of event the
 * day contains. Lists are null until set or deserialized.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;

import java.io.Serializable;
import java.util.List;

public class CalendarAgendaEventsDay implements Serializable {

    @SerializedName("CalendarAgendaEventCalendarDay")
    public CalendarDay CalendarAgendaEventCalendarDay;
    @SerializedName("CalendarAgendaEventDetails")
    public List<String> CalendarAgendaEventDetails;
    @SerializedName("CalendarAgendaEventsID")
    public List<String> CalendarAgendaEventsID;
    @SerializedName("CalendarAgendaEventCourse")
    public List<String> CalendarAgendaEventCourse;
    @SerializedName("CalendarAgendaDayEventsHolderID")
    public String CalendarAgendaDayEventsHolderID;
    @SerializedName("CalendarAgendaEventAttachment")
    public List<String> CalendarAgendaEventAttachment;
    @SerializedName("CalendarAgendaEventType")
    public List<Integer> CalendarAgendaEventType;
    /**
     * Every has-flag starts false, so a newly built day reports no event kinds until one is set or
     * read from JSON.
     */
    @SerializedName("hasExams")
    public boolean hasExams = false;
    @SerializedName("hasHomework")
    public boolean hasHomework = false;
    @SerializedName("hasCommunications")
    public boolean hasCommunications = false;
    @SerializedName("hasProject")
    public boolean hasProject = false;
    @SerializedName("hasPresentation")
    public boolean hasPresentation = false;
    @SerializedName("hasQuiz")
    public boolean hasQuiz = false;

}
