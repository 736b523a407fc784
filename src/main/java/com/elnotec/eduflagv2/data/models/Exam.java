/*
 * Holds one exam result: title, date, average maximum and acquired grades, pass text, class and
 * section ranks, and a per-subject breakdown as a list of Subject.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Exam implements Serializable {

    /**
     * Title, both grades and the pass text start as empty strings, so they are non-null when the
     * JSON omits them.
     */
    @SerializedName("ExamTitle")
    public String ExamTitle = "";

    @SerializedName("ExamDate")
    public String ExamDate;

    @SerializedName("ExamAvgMaxGrade")
    public String ExamAvgMaxGrade = "";

    @SerializedName("ExamAcquiredAvgGrade")
    public String ExamAcquiredAvgGrade = "";

    @SerializedName("ExamPass")
    public String ExamPass = "";

    @SerializedName("ExamID")
    public String ExamID;

    @SerializedName("ExamClassRank")
    public String ExamClassRank;

    @SerializedName("ExamSectionRank")
    public String ExamSectionRank;

    @SerializedName("ExamSubjects")
    public List<Subject> ExamSubjects;

    @SerializedName("IsExamItemExpanded")
    public boolean IsExamItemExpanded;

    @SerializedName("ExamPassStatus")
    public boolean ExamPassStatus;
}
