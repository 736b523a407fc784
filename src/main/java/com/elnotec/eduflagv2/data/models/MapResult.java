/*
 * Pairs a response string with an int PolyColor, both mapped by Gson.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapResult implements Serializable {
    @SerializedName("ResponseString")
    public String ResponseString;
    @SerializedName("PolyColor")
    public int PolyColor;

}
