/*
 * Gson-mapped timetable slot with start and end times, a description, a colour and a break flag,
 * all kept as received.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Schedule implements Serializable {

    /**
     * Times and colour are plain strings, and nothing in this class parses or validates them.
     */
    @SerializedName("ScheduleStartTime")
    public String ScheduleStartTime;

    @SerializedName("ScheduleEndTime")
    public String ScheduleEndTime;

    @SerializedName("ScheduleDescription")
    public String ScheduleDescription;

    @SerializedName("ScheduleColor")
    public String ScheduleColor;

    /**
     * Stays false when the key is absent.
     */
    @SerializedName("IsBreak")
    public boolean IsBreak;

}
