/*
 * Gson data classes for a response that reports per-order results: RootObject wraps
 * Retrackservicedetails, which holds a list of Retrackservice entries, each carrying an error
 * code, order id and message as text.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RefreshChannels {
    public class RootObject {
        @SerializedName("retrackservicedetails")
        public Retrackservicedetails retrackservicedetails;
    }

    public class Retrackservicedetails {
        @SerializedName("retrackservice")
        public List<Retrackservice> retrackservice;
    }
    public class Retrackservice {
        @SerializedName("errorcode")
        public String errorcode;
        @SerializedName("orderid")
        public String orderid;
        @SerializedName("message")
        public String message;
    }
}
