/*
 * Gson-mapped social media entry pairing a numeric ID with a title and a link.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialMedia implements Serializable {
    /**
     * An int, so a missing key leaves it at 0.
     */
    @SerializedName("SocialMediaID")
    public int SocialMediaID;

    @SerializedName("SocialMediaTitle")
    public String SocialMediaTitle;

    @SerializedName("SocialMediaLink")
    public String SocialMediaLink;
}
