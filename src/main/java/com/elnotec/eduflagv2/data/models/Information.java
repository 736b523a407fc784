/*
 * Holds a title and description pair, mapped by Gson under the same names.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Information implements Serializable {

    @SerializedName("InformationTitle")
    public String InformationTitle;

    @SerializedName("InformationDescription")
    public String InformationDescription;

}
