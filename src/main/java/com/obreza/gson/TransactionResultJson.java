/*
 * Gson-mapped data classes for two JSON responses, a bill listing and a transaction history, each
 * field bound to a JSON key through @SerializedName. Deserialization starts at ViewBillsRootObject
 * (down through Billdetails to a list of Billlist) or at TransactionRootObject (down through
 * Transactionhistory to user records and to Transactiondetails, whose entries each pair one
 * Paymentdetails with a Productdetails list of Product). No class holds logic or shared state, and
 * every leaf value is a String, so callers parse any amounts, dates and flags themselves.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionResultJson {

    /**
     * Root of the bill-listing response; each class here is a non-static inner class, so building
     * one by hand needs an enclosing TransactionResultJson instance.
     */
    public class ViewBillsRootObject {

        @SerializedName("billdetails")
        public Billdetails billdetails;
    }


    public class Billdetails
    {

        /**
         * Kept as the raw string from the response; nothing here turns it into a boolean, and like
         * billlist it stays null when its key is absent.
         */
        @SerializedName("hasbill")
        public String hasbill;

        @SerializedName("billlist")
        public List<Billlist> billlist;
    }

    public class Billlist
    {
        @SerializedName("billurl")
        public String billurl;

        @SerializedName("billdate")
        public String billdate;


    }

    /**
     * Root of the transaction-history response, a separate entry point from ViewBillsRootObject.
     */
    public class TransactionRootObject
    {
        @SerializedName("transactionhistory")
        public Transactionhistory transactionhistory;
    }

    public class Transactionhistory {
        /**
         * A list even for one account, so callers iterate or index it rather than reading a single
         * object.
         */
        @SerializedName("userdetails")
        public List<Userdetail> userdetails;
        @SerializedName("transactiondetails")
        public Transactiondetails transactiondetails;
    }


    public class Transactiondetails {
        /**
         * The array sits one level down inside a wrapper object, mirroring a JSON shape like
         * {"transactiondetails":{"transactiondetail":[...]}}.
         */
        @SerializedName("transactiondetail")
        public List<Transactiondetail> transactiondetail;
        public Transactiondetails() {
        }
    }

    /**
     * One transaction: its payment record plus the products it covered; either part is null if its
     * key is missing.
     */
    public class Transactiondetail {
        @SerializedName("paymentdetails")
        public Paymentdetails paymentdetails;
        @SerializedName("productdetails")
        public Productdetails productdetails;
    }

    public class Paymentdetails {
        /**
         * Amounts, dates and statuses below all map to String, so a value such as 499.00 reaches
         * callers as text with no numeric checks.
         */
        @SerializedName("pgtransactionid")
        public String pgtransactionid;
        @SerializedName("transactionamount")
        public String transactionamount;
        /**
         * Key names must match the JSON exactly, so this spelling is the one the response uses.
         */
        @SerializedName("recieptno")
        public String recieptno;
        @SerializedName("paymentmode")
        public String paymentmode;


        @SerializedName("receipturl")
        public String receipturl;
        @SerializedName("transactionstatus")
        public String transactionstatus;
        @SerializedName("pgresponsestatus")
        public String pgresponsestatus;
        @SerializedName("bankname")
        public String bankname;
        /**
         * Gson matches keys case-sensitively, and this key is camel-case unlike the lowercase keys
         * around it.
         */
        @SerializedName("opResponseStatus")
        public String opResponseStatus;
        @SerializedName("woitransactionid")
        public String woitransactionid;
        @SerializedName("transactiondate")
        public String transactiondate;

    }

    public class Productdetails {
        /**
         * Same wrapper-then-array nesting as Transactiondetails.
         */
        @SerializedName("product")
        public List<Product> product;
    }

    public class Product {

        /**
         * Plan, pricing, device and service identifiers for one purchased item, all left as
         * strings.
         */
        @SerializedName("renewplanamount")
        public String renewplanamount;
        @SerializedName("payableamount")
        public String payableamount;
        @SerializedName("renewplandescription")
        public String renewplandescription;
        @SerializedName("renewplanstatus")
        public String renewplanstatus;
        @SerializedName("planduration")
        public String planduration;
        @SerializedName("isfreeplan")
        public String isfreeplan;
        @SerializedName("entity_type")
        public String entity_type;
        @SerializedName("renewplanpoid")
        public String renewplanpoid;
        @SerializedName("servicetype")
        public String servicetype;
        @SerializedName("entity_id")
        public String entity_id;
        @SerializedName("groupname")
        public String groupname;
        @SerializedName("discountamount")
        public String discountamount;
        @SerializedName("packagename")
        public String packagename;
        @SerializedName("refundamount")
        public String refundamount;
        @SerializedName("serviceaccountobject")
        public String serviceaccountobject;
        @SerializedName("servicepoid")
        public String servicepoid;
        @SerializedName("planobject")
        public String planobject;
        @SerializedName("servicesid")
        public String servicesid;
        @SerializedName("deviceid")
        public String deviceid;
        @SerializedName("planpoid")
        public String planpoid;
        @SerializedName("productpoid")
        public String productpoid;
        @SerializedName("packtype")
        public String packtype;
        @SerializedName("planexpirydate")
        public String planexpirydate;
        @SerializedName("packname")
        public String packname;
        @SerializedName("connectiontype")
        public String connectiontype;
        @SerializedName("dealcode")
        public String dealcode;
    }


    /**
     * Account holder's contact and address fields from the userdetails array.
     */
    public class Userdetail {
        @SerializedName("firstname")
        public String firstname;
        @SerializedName("lastname")
        public String lastname;
        @SerializedName("accountno")
        public String accountno;
        @SerializedName("mobilenumber")
        public String mobilenumber;
        @SerializedName("emailid")
        public String emailid;
        @SerializedName("address")
        public String address;
        @SerializedName("city")
        public String city;
        @SerializedName("state")
        public String state;
        @SerializedName("country")
        public String country;
        @SerializedName("zip")
        public String zip;
        @SerializedName("rmn")
        public String rmn;
        @SerializedName("userid")
        public String userid;
    }


}
