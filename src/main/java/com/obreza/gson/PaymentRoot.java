/*
 * Gson binding for a payment result: RootObject wraps paymentdetails, which holds a single
 * paymentdetail object rather than a list. Every field is a String, amount included, so amounts
 * must be parsed before arithmetic.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

public class PaymentRoot {

    public class RootObject {
        @SerializedName("paymentdetails")
        public Paymentdetails paymentdetails;
    }


    public class Paymentdetails {
        @SerializedName("paymentdetail")
        public Paymentdetail paymentdetail;
    }

    /**
     * Uses the header key, where PaymentsJsonObjects.Paymentdetail reads transheader.
     */
    public class Paymentdetail {
        @SerializedName("status")
        public String status;
        @SerializedName("amount")
        public String amount;
        @SerializedName("receipturl")
        public String receipturl;
        @SerializedName("header")
        public String header;
        @SerializedName("receipt")
        public String receipt;
        @SerializedName("msg")
        public String msg;
        @SerializedName("msgdescription")
        public String msgdescription;
    }
}
