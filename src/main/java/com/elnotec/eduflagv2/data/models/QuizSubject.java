/*
 * Gson-mapped entry within a Quiz's subject list, holding its ID, title, status flag, date and
 * grades.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizSubject implements Serializable{

    @SerializedName("QuizSubjectID")
    public String QuizSubjectID;

    @SerializedName("QuizSubjectTitle")
    public String QuizSubjectTitle;

    /**
     * A primitive boolean, so it stays false when the JSON omits the key.
     */
    @SerializedName("QuizSubjectStatus")
    public boolean QuizSubjectStatus;

    @SerializedName("QuizSubjectDate")
    public String QuizSubjectDate;

    /**
     * Both grades are kept as the raw strings received, and no numeric parsing happens here.
     */
    @SerializedName("QuizSubjectMaxGrade")
    public String QuizSubjectMaxGrade;

    @SerializedName("QuizSubjectAcquiredGrade")
    public String QuizSubjectAcquiredGrade;

}
