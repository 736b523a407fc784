/*
 * Carries one balance summary as Gson-mapped strings: subtotal, discount, total, paid, refund and
 * balance amounts, plus the charge type and academic year. Amounts are kept as text, so any
 * arithmetic on them needs parsing first, and every JSON key equals its field name.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BalanceSummary implements Serializable {

    @SerializedName("BalanceSummaryID")
    public String BalanceSummaryID;
    @SerializedName("BalanceSummarySubTotal")
    public String BalanceSummarySubTotal;
    @SerializedName("BalanceSummaryDiscount")
    public String BalanceSummaryDiscount;
    @SerializedName("BalanceSummaryTotal")
    public String BalanceSummaryTotal;
    @SerializedName("BalanceSummaryPaid")
    public String BalanceSummaryPaid;
    @SerializedName("BalanceSummaryRefund")
    public String BalanceSummaryRefund;
    @SerializedName("BalanceSummaryBalance")
    public String BalanceSummaryBalance;
    @SerializedName("BalanceSummaryChargeType")
    public String BalanceSummaryChargeType;
    @SerializedName("BalanceSummaryAcademicYear")
    public String BalanceSummaryAcademicYear;
}
