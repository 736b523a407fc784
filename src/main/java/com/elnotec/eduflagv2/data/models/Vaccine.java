/*
 * Gson-mapped vaccine record holding an ID, a name and a due date.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vaccine implements Serializable {

    @SerializedName("VaccineID")
    public String VaccineID;

    @SerializedName("VaccineName")
    public String VaccineName;

    /**
     * The due date stays a raw string and is not parsed here.
     */
    @SerializedName("VaccineDueDate")
    public String VaccineDueDate;

}
