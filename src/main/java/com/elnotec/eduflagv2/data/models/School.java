/*
 * Gson-mapped school location and image, Serializable for passing between components.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class School implements Serializable {

    /**
     * These defaults of 0 and "" remain whenever the JSON leaves the key out.
     */
    @SerializedName("schoolLat")
    public double schoolLat = 0d;

    @SerializedName("schoolLng")
    public double schoolLng = 0d;

    @SerializedName("schoolImage")
    public String schoolImage = "";

}
