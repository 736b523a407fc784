/*
 * Pairs a student ID with that student's LatLng; the JSON keys studentId and studentLatLng differ
 * from the field names.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DriverRoutes implements Serializable {

    @SerializedName("studentId")
    public String strudentId;

    @SerializedName("studentLatLng")
    public LatLng studentLocation;

}
