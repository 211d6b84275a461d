/*
 * Gson binding types for payment history, transaction start, duplicate check, transaction finish
 * and plan cancel responses, each under its own root marked by a divider comment. The roots share
 * no nested types. Several simple names, including Paymentdetails, Transactiondetails,
 * Checkduplicatetransaction, Paymentgateway, Paymentdetail and Plan, repeat types elsewhere in the
 * package with different fields, so references must go through the outer class to pick the right
 * one. Values are Strings or nested objects, and a missing key leaves its field null.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentsJsonObjects {

    //----------------------PAYMENT-HISTORY-MAIN-OBJECT---------------------------------
    public class PaymentHistoryRoot {
        /**
         * History tree: one userdetails block for the account and a transaction list, where each
         * entry pairs its payment record with per-device subscription lines.
         */
        @SerializedName("transactionhistory")
        public Transactionhistory transactionhistory;
    }

    public class Transactionhistory {
        @SerializedName("userdetails")
        public Userdetails userdetails;
        @SerializedName("transaction")
        public List<Transaction> transaction;
    }


    public class Userdetails {
        @SerializedName("accountno")
        public String accountno;
        @SerializedName("lconame")
        public String lconame;
        @SerializedName("firstname")
        public String firstname;
        @SerializedName("lastname")
        public String lastname;
        @SerializedName("company")
        public String company;
        @SerializedName("panno")
        public String panno;
        @SerializedName("gstn")
        public String gstn;
        @SerializedName("cin")
        public String cin;
        @SerializedName("email")
        public String email;
        @SerializedName("address")
        public String address;
        @SerializedName("cityid")
        public String cityid;
        @SerializedName("mobileno")
        public String mobileno;
    }

    public class Transaction {
        /**
         * A single payment object per transaction, while subscriptiondetails is a list with one
         * entry per device.
         */
        @SerializedName("paymentdetails")
        public Paymentdetails paymentdetails;
        @SerializedName("subscriptiondetails")
        public List<Subscriptiondetail> subscriptiondetails;
    }


    /**
     * Amount, GST and balance values are text kept as sent, so they have to be parsed before any
     * totals are computed.
     */
    public class Paymentdetails {
        @SerializedName("woitransactionid")
        public String woitransactionid;
        @SerializedName("bankname")
        public String bankname;
        @SerializedName("amount")
        public String amount;
        @SerializedName("paymentmode")
        public String paymentmode;
        @SerializedName("pgtransactionid")
        public String pgtransactionid;
        @SerializedName("transactiondate")
        public String transactiondate;
        @SerializedName("transactionstatus")
        public String transactionstatus;
        @SerializedName("receiptno")
        public String receiptno;
        @SerializedName("chequeno")
        public String chequeno;
        @SerializedName("gstpercentage")
        public String gstpercentage;
        @SerializedName("gstamount")
        public String gstamount;
        @SerializedName("totaletamount")
        public String totaletamount;
        @SerializedName("currentbalance")
        public String currentbalance;
        @SerializedName("branchno")
        public String branchno;
        @SerializedName("receipturl")
        public String receipturl;
    }

    public class Subscriptiondetail {
        @SerializedName("deviceid")
        public String deviceid;
        /**
         * Not LoginJsonObjects.Plan: this Plan adds payableamount, plantype and bouquettype and
         * carries no dates or ids.
         */
        @SerializedName("plan")
        public List<Plan> plan;
    }

    public class Plan {
        @SerializedName("planname")
        public String planname;
        @SerializedName("etamount")
        public String etamount;
        @SerializedName("discount")
        public String discount;
        @SerializedName("payableamount")
        public String payableamount;
        @SerializedName("plantype")
        public String plantype;
        @SerializedName("bouquettype")
        public String bouquettype;
    }

    //----------------------------------------INITIATE-TRANSACTION--------------------------------------
    public class InitiateTrnRoot {
        /**
         * Start-transaction tree: transactiondetails holds the status and transaction id plus one
         * nested block per gateway. A block the response omits is null, so code must null-check
         * the block it reads.
         */
        @SerializedName("transactiondetails")
        public Transactiondetails transactiondetails;
    }
    public class Transactiondetails{
        @SerializedName("initiatestatusid")
        public String initiatestatusid;
        @SerializedName("initiatestatusmsg")
        public String initiatestatusmsg;
        @SerializedName("transactionid")
        public String transactionid;
        /**
         * The three gateway blocks differ in shape, and each is filled only from the keys it
         * declares.
         */
        @SerializedName("paytm")
        public Paytm paytm;
        @SerializedName("tpsl")
        public Tpsl tpsl;
        @SerializedName("billdesk")
        public Billdesk billdesk;
        @SerializedName("callbackurl")
        public String callbackurl;
    }
    public class Paytm{
        @SerializedName("merchantid")
        public String merchantid;
        @SerializedName("paytmwebsite")
        public String paytmwebsite;
        @SerializedName("paytmchannelid")
        public String paytmchannelid;
        @SerializedName("industrytypeid")
        public String industrytypeid;
        @SerializedName("paytmchecksumhash")
        public String paytmchecksumhash;

    }

    public class Tpsl{
        @SerializedName("tpsldata")
        public String tpslData;
        @SerializedName("tpslkey")
        public String tpslKey;
        @SerializedName("tpsliv")
        public String tpsliv;
        @SerializedName("tpslmerchantid")
        public String tpslmerchantid;
        @SerializedName("tpslschemecode")
        public String tpslschemecode;

    }

    /**
     * Same sdktoken and sdkmsg keys that PaymentTokenMain.Transactiondetails carries at top level,
     * here nested one level down.
     */
    public class Billdesk{
        @SerializedName("sdktoken")
        public String sdktoken;
        @SerializedName("sdkmsg")
        public String sdkmsg;
    }

    //----------------------------------------CHECK-DUPLICATE-TRANSACTION--------------------------------------
    public class ChkDupTrnRoot {
        /**
         * Duplicate-check tree; ispgbypass is a String, so any test on it compares text.
         */
        @SerializedName("checkduplicatetransaction")
        public Checkduplicatetransaction checkduplicatetransaction;
    }

    public class Checkduplicatetransaction {
        @SerializedName("initiatestatusid")
        public String initiatestatusid;
        @SerializedName("initiatestatusmsg")
        public String initiatestatusmsg;
        @SerializedName("ispgbypass")
        public String ispgbypass;
        @SerializedName("paymentgateway")
        public Paymentgateway paymentgateway;
        @SerializedName("duplicatetransactionid")
        public String duplicatetransactionid;
    }

    public class Paymentgateway {
        /**
         * Gateway names come as a JSON array of strings; the list is null rather than empty if the
         * key is absent.
         */
        @SerializedName("paymentgatewayname")
        public List<String> paymentgatewayname;
    }

//----------------FINISH-TRANSACTION----------------------------------
    public class FinishTrnRoot{
        /**
         * Finish tree: paymentdetail sits directly under the root, with no plural wrapper as in
         * PaymentRoot.
         */
        @SerializedName("paymentdetail")
        public Paymentdetail paymentdetail;
    }
    public class Paymentdetail {
        @SerializedName("status")
        public String status;
        @SerializedName("msg")
        public String msg;
        @SerializedName("amount")
        public String amount;
        @SerializedName("woitransactionid")
        public String woitransactionid;
        @SerializedName("msgdescription")
        public String msgdescription;
        @SerializedName("receipturl")
        public String receipturl;
        /**
         * The key is transheader, so a response sending header leaves this field null.
         */
        @SerializedName("transheader")
        public String transheader;
    }


//----------------CANCEL-PLAN----------------------------------
    public class PlanUnsubscribeRoot{
        /**
         * Cancel tree: issuccess is text, and woitransactionid uses the same key as the history
         * and finish records.
         */
        @SerializedName("cancelplandetails")
        public Cancelplandetails cancelplandetails;
    }
    public class Cancelplandetails {
        @SerializedName("issuccess")
        public String issuccess;
        @SerializedName("woitransactionid")
        public String woitransactionid;
    }
}
