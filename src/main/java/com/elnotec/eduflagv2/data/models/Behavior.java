/*
 * Holds a behavior description with its maximum and acquired grades; the Double fields stay null
 * when absent.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Behavior implements Serializable {

    @SerializedName("BehaviorDescription")
    public String BehaviorDescription;

    /**
     * Filled from the JSON key BehaviorTotalMaxGrade.
     */
    @SerializedName("BehaviorTotalMaxGrade")
    public Double BehaviorMaxGrade;

    @SerializedName("BehaviorAcquiredGrade")
    public Double BehaviorAcquiredGrade;
}
