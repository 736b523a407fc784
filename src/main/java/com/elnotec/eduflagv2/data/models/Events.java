/*
 * Pairs a CalendarDay date with an event ID, both mapped by Gson under the same names.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;
import com.elnotec.eduflagv2.materialcalendarview.CalendarDay;

import java.io.Serializable;

public class Events implements Serializable {

    @SerializedName("EventDate")
    public CalendarDay EventDate;

    @SerializedName("EventID")
    public String EventID;

}
