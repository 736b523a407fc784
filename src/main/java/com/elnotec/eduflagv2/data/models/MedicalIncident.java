/*
 * Holds one medical incident's title, date, description and ID as strings, each mapped by Gson
 * under the field's own name.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MedicalIncident implements Serializable {

    @SerializedName("MedicalIncidentTitle")
    public String MedicalIncidentTitle;
    @SerializedName("MedicalIncidentDate")
    public String MedicalIncidentDate;
    @SerializedName("MedicalIncidentDescription")
    public String MedicalIncidentDescription;
    @SerializedName("MedicalID")
    public String MedicalID;

}
