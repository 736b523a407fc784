/*
 * Mutable holder for a trip's student status, trip type and progress percentage, built through the
 * constructor and changed through setters. Unlike the other models it has no Gson annotations and
 * is not Serializable.
 */
package com.elnotec.eduflagv2.data.models;

public class TripProgress {
    /**
     * Package-private fields, so classes in this package can bypass the accessors.
     */
    String studentStatus;
    int tripType;
    /**
     * No range is enforced, so any double is accepted.
     */
    double percentage;

    /**
     * Stores the arguments as given, with no checks.
     */
    public TripProgress(String _studentStatus, int _tripType, double _percentage) {
        this.studentStatus = _studentStatus;
        this.tripType = _tripType;
        this.percentage = _percentage;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public int getTripType() {
        return tripType;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
