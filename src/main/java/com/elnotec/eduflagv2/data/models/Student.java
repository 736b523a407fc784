/*
 * Gson-mapped student profile that bundles identity, school details, per-section seen flags,
 * notifications, a nested User, coordinates and address. Nested objects and lists are filled by
 * Gson from the same payload, and the class is Serializable so the whole tree can be passed at
 * once.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Student implements Serializable {

    @SerializedName("StudentID")
    public String StudentID;

    /**
     * The JSON key is spelled StudentImgURl, with a lowercase final letter, and must match the
     * payload exactly even though the field name differs.
     */
    @SerializedName("StudentImgURl")
    public String StudentImgURL;

    @SerializedName("StudentName")
    public String StudentName;

    @SerializedName("StudentGrade")
    public String StudentGrade;

    @SerializedName("StudentSchoolID")
    public int StudentSchoolID;

    /**
     * This flag and the Seen flags below are primitive booleans, so any key missing from the
     * payload reads as false.
     */
    @SerializedName("StudentLessInfo")
    public boolean StudentLessInfo;

    @SerializedName("SeenAgenda")
    public boolean SeenAgenda;

    @SerializedName("SeenCalendar")
    public boolean SeenCalendar;

    @SerializedName("SeenGrades")
    public boolean SeenGrades;

    @SerializedName("SeenBehavior")
    public boolean SeenBehavior;

    @SerializedName("SeenMedical")
    public boolean SeenMedical;

    @SerializedName("SeenAttendance")
    public boolean SeenAttendance;

    @SerializedName("SeenNews")
    public boolean SeenNews;

    @SerializedName("SeenPayment")
    public boolean SeenPayment;

    @SerializedName("StudentSchoolName")
    public String StudentSchoolName;

    /**
     * The count and the list below are read from separate keys, and nothing here keeps them
     * consistent with each other.
     */
    @SerializedName("StudentNotificationCount")
    public int StudentNotificationCount;

    @SerializedName("NotificationsList")
    public List<StudentListNotification> NotificationsList;

    /**
     * Deserialized as a nested object using the User mapping.
     */
    @SerializedName("StudentUser")
    public User StudentUser;

    @SerializedName("StudentSchoolPhoto")
    public String StudentSchoolPhoto;

    @SerializedName("StudentSchoolCover")
    public String StudentSchoolCover;

    /**
     * Coordinates default to 0.0 when absent, which cannot be told apart from a real zero.
     */
    @SerializedName("StudentLat")
    public double StudentLat;

    @SerializedName("StudentLng")
    public double StudentLng;

    /**
     * The explicit null matches the default for an omitted key.
     */
    @SerializedName("ReportCardUrl")
    public String ReportCardUrl = null;

    @SerializedName("StudentCity")
    public String StudentCity;

    @SerializedName("StudentStreet")
    public String StudentStreet;

    @SerializedName("StudentBuilding")
    public String StudentBuilding;

    @SerializedName("StudentAddressDetails")
    public String StudentAddressDetails;

}
