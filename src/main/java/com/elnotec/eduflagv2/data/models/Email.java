/*
 * Holds one email message and its reply, each with its own ID, title, date and body, plus an
 * integer status. The reply ID and the status are primitive ints, so they read 0 when absent.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Email implements Serializable {

    @SerializedName("EmailID")
    public String EmailID;

    @SerializedName("EmailTitle")
    public String EmailTitle;

    @SerializedName("EmailDate")
    public String EmailDate;

    @SerializedName("EmailBody")
    public String EmailBody;

    @SerializedName("EmailReplyID")
    public int EmailReplyID;

    @SerializedName("EmailReplyTitle")
    public String EmailReplyTitle;

    /**
     * Filled from the JSON key EmaileplyDate.
     */
    @SerializedName("EmaileplyDate")
    public String EmailReplyDate;

    @SerializedName("EmailReplyBody")
    public String EmailReplyBody;

    @SerializedName("EmailStatus")
    public int EmailStatus;

}
