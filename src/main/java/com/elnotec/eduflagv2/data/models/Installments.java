/*
 * Holds one installment's ID, due date, due amount, currency and attachment URL, all as strings.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Installments implements Serializable {

    @SerializedName("InstallmentID")
    public String InstallmentID;
    /**
     * Filled from the JSON key InstallmentsDueDate.
     */
    @SerializedName("InstallmentsDueDate")
    public String InstalmentsDueDate;
    @SerializedName("InstallmentsDueAmount")
    public String InstallmentsDueAmount;
    @SerializedName("InstallmentsCurrency")
    public String InstallmentsCurrency;
    @SerializedName("InstallmentsAttachmentURL")
    public String InstallmentsAttachmentURL;

}
