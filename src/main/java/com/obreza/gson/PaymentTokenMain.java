/*
 * Gson binding types for two payment-start responses. RootObject wraps transactiondetails, a flat
 * record with status, token, transaction id and callback URL alongside gateway fields.
 * DuplicateRootObject wraps checkduplicatetransaction, whose paymentgateway object lists gateway
 * names as a string array. The two trees share no types.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentTokenMain {


    public class RootObject {
        @SerializedName("transactiondetails")
        public Transactiondetails transactiondetails;
    }

    public class DuplicateRootObject {
        @SerializedName("checkduplicatetransaction")
        public Checkduplicatetransaction checkduplicatetransaction;
    }

    /**
     * Has no ispgbypass field, unlike PaymentsJsonObjects.Checkduplicatetransaction; Gson skips
     * unknown keys, so a response carrying it is read here with that value dropped.
     */
    public class Checkduplicatetransaction {
        @SerializedName("initiatestatusid")
        public String initiatestatusid;
        @SerializedName("initiatestatusmsg")
        public String initiatestatusmsg;
        @SerializedName("paymentgateway")
        public Paymentgateway paymentgateway;
        @SerializedName("duplicatetransactionid")
        public String duplicatetransactionid;
    }

    public class Paymentgateway {
        @SerializedName("paymentgatewayname")
        public List<String> paymentgatewayname;
    }


    /**
     * Every field is a String, and any key the response omits stays null, so gateway fields a
     * given response does not send read as null.
     */
    public class Transactiondetails {
        @SerializedName("initiatestatusid")
        public String initiatestatusid;
        @SerializedName("initiatestatusmsg")
        public String initiatestatusmsg;
        @SerializedName("token")
        public String token;
        @SerializedName("transactionid")
        public String transactionid;

        @SerializedName("callbackurl")
        public String callbackurl;

        @SerializedName("status")
        public String status;

        /******************BillDesk********************/
        @SerializedName("sdktoken")
        public String sdktoken;
        @SerializedName("sdkmsg")
        public String sdkmsg;

        @SerializedName("channelid")
        public String channelid;
        @SerializedName("website")
        public String website;
        @SerializedName("merchantid")
        public String merchantid;
        @SerializedName("industrytypeid")
        public String industrytypeid;
        @SerializedName("hmac")
        public String hmac;

    }
}
