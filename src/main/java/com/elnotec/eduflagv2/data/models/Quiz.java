/*
 * Gson-mapped quiz record: an ID, a title and a nested list of QuizSubject entries, Serializable
 * so it can be passed as one object.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Quiz implements Serializable {

    @SerializedName("QuizID")
    public String QuizID;

    @SerializedName("QuizTitle")
    public String QuizTitle;

    @SerializedName("QuizSubjectList")
    public List<QuizSubject> QuizSubjectList;

    /**
     * Gson fills this from the JSON key IsQuizItemExpanded, not from the field's own name.
     */
    @SerializedName("IsQuizItemExpanded")
    public boolean IsQuizSubjectExpanded;

}
