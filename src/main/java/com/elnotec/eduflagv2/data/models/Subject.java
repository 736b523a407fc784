/*
 * Gson-mapped subject result with a pass flag and maximum, acquired and class-average grades
 * stored as strings.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subject implements Serializable {

    @SerializedName("SubjectID")
    public String SubjectID;

    @SerializedName("SubjectTitle")
    public String SubjectTitle;

    @SerializedName("SubjectPassStatus")
    public boolean SubjectPassStatus;

    /**
     * The grade fields start as "" so an omitted key yields an empty string rather than null.
     */
    @SerializedName("SubjectMaxGrade")
    public String SubjectMaxGrade = "";

    /**
     * Read from the JSON key SubjectAcquireGrade, which differs from the field name.
     */
    @SerializedName("SubjectAcquireGrade")
    public String SubjectAcquiredGrade = "";

    @SerializedName("SubjectClassAvgGrade")
    public String SubjectClassAvgGrade = "";

}
