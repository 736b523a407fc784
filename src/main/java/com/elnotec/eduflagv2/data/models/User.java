/*
 * Gson-mapped account record with identifiers, token, password, email, phone and full name.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    @SerializedName("ID")
    public String ID;

    @SerializedName("UserID")
    public String UserID;

    /**
     * Token and password are plain strings, stored exactly as received.
     */
    @SerializedName("UserToken")
    public String UserToken;

    @SerializedName("UserPassword")
    public String UserPassword;

    /**
     * Read from the JSON key UserEmail into a field named UserEmailAddress.
     */
    @SerializedName("UserEmail")
    public String UserEmailAddress;

    @SerializedName("UserPhoneNumber")
    public String UserPhoneNumber;

    @SerializedName("UserFullName")
    public String UserFullName;

}
