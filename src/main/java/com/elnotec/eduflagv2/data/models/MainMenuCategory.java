/*
 * Describes one main menu category with a name, numeric ID, notification flag and notification
 * text.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MainMenuCategory implements Serializable {

    @SerializedName("CategoryName")
    public String CategoryName;

    @SerializedName("CategoryID")
    public int CategoryID;

    /**
     * Filled from the JSON key hasNotifications.
     */
    @SerializedName("hasNotifications")
    public boolean hasNotification;

    @SerializedName("NotificationBody")
    public String NotificationBody;

}
