package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the set / reset MPIN requests.
 */
public class MpinResponse {

    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }
}
