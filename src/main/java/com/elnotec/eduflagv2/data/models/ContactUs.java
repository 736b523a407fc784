/*
 * Describes one contact with name, occupation, email address and ID, plus the list of Email
 * messages attached to it.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContactUs implements Serializable {

    @SerializedName("ContactName")
    public String ContactName;

    @SerializedName("ContactOccupation")
    public String ContactOccupation;

    @SerializedName("ContactEmailAddress")
    public String ContactEmailAddress;

    @SerializedName("ContactID")
    public String ContactID;

    /**
     * Defaults to false and is serialized along with the data fields.
     */
    @SerializedName("IsEmailRecyclerViewExpanded")
    public boolean IsEmailRecyclerViewExpanded;

    @SerializedName("ContactEmails")
    public List<Email> ContactEmails;

}
