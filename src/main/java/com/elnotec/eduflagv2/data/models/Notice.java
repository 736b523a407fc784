/*
 * Holds one notice's title, date, body and ID as text, an attachment that starts empty, and a
 * boxed isRead flag that stays null when absent.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notice implements Serializable {

    @SerializedName("NoticeTitle")
    public String NoticeTitle;
    @SerializedName("NoticeDate")
    public String NoticeDate;
    @SerializedName("NoticeBody")
    public String NoticeBody;
    @SerializedName("NoticeID")
    public String NoticeID;
    @SerializedName("NoticeAttachment")
    public String NoticeAttachment = "";
    @SerializedName("isRead")
    public Boolean isRead;

}
