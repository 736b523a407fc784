/*
 * Holds one emergency contact ID with a list of titles and a list of descriptions, both mapped by
 * Gson.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmergencyContact implements Serializable {

    @SerializedName("EmergencyContactID")
    public String EmergencyContactID;

    @SerializedName("EmergencyContactTitle")
    public List<String> EmergencyContactTitle;

    @SerializedName("EmergencyContactDescription")
    public List<String> EmergencyContactDescription;
}
