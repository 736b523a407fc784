/*
 * Gson-mapped notification entry carried in Student.NotificationsList, holding its ID, date,
 * header, body, name and a numeric type.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentListNotification implements Serializable {

    @SerializedName("NotificationID")
    public String NotificationID;

    @SerializedName("NotificationDate")
    public String NotificationDate;

    @SerializedName("NotificationHeader")
    public String NotificationHeader;

    @SerializedName("NotificationBody")
    public String NotificationBody;

    @SerializedName("NotificationName")
    public String NotificationName;

    /**
     * The numeric type is kept as received and reads as 0 when missing; this class gives the
     * values no meaning.
     */
    @SerializedName("NotificationType")
    public int NotificationType;

}
