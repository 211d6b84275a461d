/*
 * Gson data classes for a short status response: RootObject holds one Response with a message, a
 * status and a reminder id, all stored as text.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

public class ResponseRootObj {
    public class RootObject{
        @SerializedName("response")
        public Response response;
    }
    public class Response{
        @SerializedName("message")
        public String message;
        @SerializedName("responsestatus")
        public String responsestatus;
        @SerializedName("reminderid")
        public String reminderid;
    }
}
