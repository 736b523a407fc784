/*
 * Describes a driver and the current trip: name, phone and bus number, the present location as a
 * LatLng, upcoming stops as DriverRoutes, and the route already covered as a list of LatLng
 * points.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Driver implements Serializable {

    @SerializedName("DriverName")
    public String DriverName;
    /**
     * Filled from the JSON key DriverPhonNumber.
     */
    @SerializedName("DriverPhonNumber")
    public String DriverPhoneNUmber;
    @SerializedName("DriverBusNumber")
    public String DriverBusNumber;
    @SerializedName("DriverID")
    public String DriverID;
    @SerializedName("DriverLocation")
    public LatLng DriverLocation;
    @SerializedName("DriverUpcomingRoute")
    public List<DriverRoutes> DriverUpcomingRoute;
    /**
     * Filled from the JSON key DriverDriverRoute.
     */
    @SerializedName("DriverDriverRoute")
    public List<LatLng> DriverDrivenRoute;
    /**
     * Starts as an empty string rather than null, while tripProgress starts null.
     */
    @SerializedName("tripType")
    public String tripType = "";
    @SerializedName("tripProgress")
    public TripProgress tripProgress = null;

}
