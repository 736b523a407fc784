/*
 * Holds one notification's student ID, numeric ID and category, with Gson keys equal to the field
 * names.
 */
package com.elnotec.eduflagv2.data.db;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class dbNotification implements Serializable {

    @SerializedName("dbNotificationStudentID")
    public int dbNotificationStudentID;
    @SerializedName("dbNotificationID")
    public int dbNotificationID;
    @SerializedName("dbNotificationCategory")
    public String dbNotificationCategory;
}
