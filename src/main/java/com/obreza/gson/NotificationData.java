/*
 * Gson binding for a notification response. The top level carries response status fields plus
 * single-notification fields, and data holds a list of DataItem records that use the same
 * notification keys.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationData {

    @SerializedName("url")
    public String url;

    @SerializedName("notification_message")
    public String notificationMessage;

    /**
     * int fields: a missing key or JSON null leaves 0, and a value that is not an integer makes
     * Gson throw a JsonSyntaxException.
     */
    @SerializedName("responseCode")
    public int responseCode;

    @SerializedName("account_no")
    public int accountNo;

    @SerializedName("is_read")
    public int isRead;

    @SerializedName("updated_on")
    public int updatedOn;

    @SerializedName("responseMessage")
    public String responseMessage;

    /**
     * Object, so the runtime type follows whatever JSON value arrives.
     */
    @SerializedName("notification_type")
    public Object notificationType;

    @SerializedName("id")
    public int id;

    @SerializedName("data")
    public List<DataItem> data;

    @SerializedName("status")
    public String status;


    public class DataItem {

        @SerializedName("account_no")
        public int accountNo;

        @SerializedName("is_read")
        public int isRead;

        @SerializedName("updated_on")
        public int updatedOn;

        @SerializedName("notification_type")
        public Object notificationType;

        @SerializedName("notification_message")
        public String notificationMessage;

        @SerializedName("id")
        public int id;

        @SerializedName("url")
        public String url;
    }
}
