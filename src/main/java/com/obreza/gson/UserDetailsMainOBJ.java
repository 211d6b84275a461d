/*
 * Binds the JSON of three kinds of server response to Gson model classes nested in one container:
 * user details, OTP checks and a service-status message. Data flows top-down.
 * UserDetailsRootObject holds Userdetails, whose Services list holds each Service, and a Service
 * links Planinfo plan groups, promo plan details with refund details, its devices and its plan
 * expiry details. Almost every value, including amounts, counts and flags, is kept as a String,
 * and the only parsing here is done by amountOrZero. The two convertFirstTimeToPlanExpDetail
 * methods turn a Promoplandetail or a Planexpirydetail into a new Planexpirydetail with nulls
 * replaced by defaults, computing payableamount from the source when it is absent.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container for the Gson models of the user-details, OTP and service-check responses. Every nested
 * class is an inner (non-static) class, so code that builds one directly needs an enclosing
 * instance, as in new UserDetailsMainOBJ().new Planexpirydetail().
 */
public class UserDetailsMainOBJ {

    /** A plan detail's amount as a number: null or empty counts as 0, other text must parse. */
    static double amountOrZero(String amount) {
        // The null test comes first, and the conditional short-circuits, so isEmpty is never
        // called on null. Double.parseDouble ignores leading and trailing whitespace, so " 12.5 "
        // gives 12.5. A blank string such as "  " is not empty, though, and throws
        // NumberFormatException, as does text like "N/A". The exception is not caught here, so it
        // reaches whoever called either convert method.
        return amount == null || amount.isEmpty() ? 0 : Double.parseDouble(amount);
    }

    public class Devicedetail{

        /**
         * Each SerializedName gives the exact JSON key, and Gson matches it case-sensitively.
         * Renaming the Java field leaves parsing unchanged, but changing the annotation string
         * changes which key is read.
         */
        @SerializedName("deviceid")
        public String  deviceid;

        @SerializedName("hardwaretype")
        public String  hardwaretype;

        @SerializedName("connectiontype")
        public String  connectiontype;

        @SerializedName("servicetype")
        public String  servicetype;

        @SerializedName("servicesid")
        public String  servicesid;

        @SerializedName("servicesaccountobj")
        public String  servicesaccountobj;

        @SerializedName("stateid")
        public String  stateid;

        @SerializedName("smartcardno")
        public String  smartcardno;

        /**
         * This discountamount belongs to the device entry and is separate from the fields of the
         * same name on Planinfo, Promoplandetail and Planexpirydetail; nothing in this class
         * combines them.
         */
        @SerializedName("discountamount")
        public String  discountamount;

        @SerializedName("servicespoid")
        public String  servicespoid;

        @SerializedName("devicetype")
        public String  devicetype;

    }

    /**
     * Top level of the OTP response, which nests its details under the key "OTPDetails". The field
     * shares its name with its type, which Java allows because variables and types are looked up
     * in separate namespaces.
     */
    public class OTPRootObject{

        @SerializedName("OTPDetails")
        public OTPDetails OTPDetails ;
    }
    /**
     * The only model here with private fields and accessors. Gson binds through the fields
     * themselves by reflection, so the getters and setters serve other code and play no part in
     * parsing.
     */
    public class OTPDetails{

        /**
         * The keys of this object are capitalised ("Message", "ResponseCode", "Status"), unlike
         * the lower-case keys elsewhere, and must match exactly for Gson to fill the fields.
         */
        @SerializedName("Message")
        private String Message ;

        @SerializedName("ResponseCode")
        private String ResponseCode ;

        @SerializedName("Status")
        private String Status ;

        /**
         * Returns the raw stored value, which is null if the key was missing from the JSON and no
         * setter has assigned it since.
         */
        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public String getResponseCode() {
            return ResponseCode;
        }

        public void setResponseCode(String responseCode) {
            ResponseCode = responseCode;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }
    }

    /**
     * Result of an OTP check. isValidOTP is a String, not a boolean, and Gson's String handling
     * reads a JSON true or false as the text "true" or "false", so code testing it has to compare
     * text.
     */
    public class OTPResponseObject{

        @SerializedName("isValidOTP")
        public String isValidOTP;

    }


    /**
     * Top of the service-check response. Each level of the chain from here to
     * Operatorservicemsgdetail holds a single object, not a list, so Gson fails to parse a JSON
     * array at either key.
     */
    public class OBRMServicesCheckRootObject{

        @SerializedName("operatorservicemsgdetails")
        public Operatorservicemsgdetails operatorservicemsgdetails;

    }

    public class Operatorservicemsgdetails{

        @SerializedName("operatorservicemsgdetail")
        public Operatorservicemsgdetail operatorservicemsgdetail;

    }

    /**
     * The service status message and its time window. isservicedown is text, and startdate and
     * enddate are kept as unparsed strings; nothing here compares them with the current time.
     */
    public class Operatorservicemsgdetail{

        @SerializedName("enddate")
        public String enddate;

        @SerializedName("isservicedown")
        public String isservicedown;

        @SerializedName("servicemsg")
        public String servicemsg;

        @SerializedName("startdate")
        public String startdate;

    }


    /**
     * À la carte group of a Service's plan details. alacarttotal is the server's text and is not
     * recomputed from the planinfo list, and nothing here checks the two against each other.
     */
    public class Alacart{

        @SerializedName("planinfo")
        public List<Planinfo> planinfo;

        @SerializedName("alacarttotal")
        public String alacarttotal;

    }

    /**
     * Free add-on group. freeaddontotal and freeaddoncount are server-supplied text, not derived
     * from the size or the sum of planinfo.
     */
    public class Freeaddon{

        @SerializedName("planinfo")
        public List<Planinfo> planinfo;

        @SerializedName("freeaddontotal")
        public String freeaddontotal;

        @SerializedName("freeaddoncount")
        public String freeaddoncount;

    }

    /**
     * Add-on group with three totals as received. No arithmetic links them here, so nothing checks
     * that addonfinaltotal equals addontotal minus addondiscounttotal.
     */
    public class Addon{

        @SerializedName("addondiscounttotal")
        public String addondiscounttotal;

        @SerializedName("addonfinaltotal")
        public String addonfinaltotal;

        @SerializedName("addontotal")
        public String addontotal;

        @SerializedName("planinfo")
        public List<Planinfo> planinfo;

        @SerializedName("addoncount")
        public String addoncount;

    }

    /**
     * Base pack group. Like the other three groups it pairs a server total with a list of the
     * shared Planinfo type.
     */
    public class Basepack{

        @SerializedName("basepacktotal")
        public String basepacktotal;

        @SerializedName("planinfo")
        public List<Planinfo> planinfo;

    }

    /**
     * One plan line, used by the Basepack, Addon, Alacart and Freeaddon lists alike. All values,
     * including amount, price, periodindays and monthcount, are strings, and parsing any of them
     * as a number meets the same null, empty and non-numeric cases that amountOrZero deals with.
     */
    public class Planinfo{

        @SerializedName("packageid")
        public String packageid;

        @SerializedName("discountamount")
        public String discountamount;

        @SerializedName("groupname")
        public String groupname;

        @SerializedName("planpoid")
        public String planpoid;

        @SerializedName("productname")
        public String productname;

        @SerializedName("planexpirytext")
        public String planexpirytext;

        @SerializedName("fromdate")
        public String fromdate;

        /**
         * isrenew and later isfree are flags held as text, so their meaning rests on the exact
         * strings the server sends.
         */
        @SerializedName("isrenew")
        public String isrenew;

        @SerializedName("servicesid")
        public String servicesid;

        @SerializedName("etamount")
        public String etamount;

        @SerializedName("amount")
        public String amount;

        @SerializedName("todate")
        public String todate;

        @SerializedName("eventdescription")
        public String eventdescription;

        @SerializedName("productid")
        public String productid;

        @SerializedName("packname")
        public String packname;

        @SerializedName("familyid")
        public String familyid;

        @SerializedName("packtype")
        public String packtype;

        @SerializedName("packversionid")
        public String packversionid;

        @SerializedName("isfree")
        public String isfree;

        @SerializedName("price")
        public String price;

        @SerializedName("planobj")
        public String planobj;

        @SerializedName("fdp")
        public String fdp;

        @SerializedName("periodindays")
        public String periodindays;

        @SerializedName("fixamount")
        public String fixamount;

        @SerializedName("monthcount")
        public String monthcount;

        @SerializedName("mappeddealcode")
        public String mappeddealcode;

        @SerializedName("scaledamount")
        public String scaledamount;

        @SerializedName("planstatus")
        public String planstatus;

        @SerializedName("freeaddoncount")
        public String freeaddoncount;

        @SerializedName("dealid")
        public String dealid;

        @SerializedName("productspoid")
        public String productspoid;

        @SerializedName("periodinmonths")
        public String periodinmonths;

        @SerializedName("packagename")
        public String packagename;

    }

    /**
     * Wrapper needed because the JSON nests the device array under its own "devicedetail" key
     * rather than placing it directly in the service.
     */
    public class Devicedetails{

        @SerializedName("devicedetail")
        public List<Devicedetail> devicedetail;

    }

    /**
     * One entry of the Services list and the hub of the user-details data, linking the plan
     * groups, promo plan details, devices and expiry details of one service. renewamount and
     * subtotal are server text; nothing here derives them from the nested groups.
     */
    public class Service{

        @SerializedName("plandetails")
        public Plandetails plandetails;


        @SerializedName("promoplandetails")
        public Promoplandetails promoplandetails;

        @SerializedName("renewamount")
        public String renewamount;

        @SerializedName("devicedetails")
        public Devicedetails devicedetails;

        @SerializedName("subtotal")
        public String subtotal;

        /**
         * The received expiry details are already Planexpirydetail objects, the same type both
         * convert methods produce, so received and converted details can be held in one list.
         */
        @SerializedName("planexpirydetails")
        public Planexpirydetails planexpirydetails;

    }

    /**
     * Holds two separate lists. No field here ties a refund detail to a particular promo plan
     * detail, so any pairing between them is made elsewhere.
     */
    public class Promoplandetails{

        @SerializedName("promoplandetail")
        public List<Promoplandetail> promoplandetail;

        @SerializedName("refunddetails")
        public List<Refunddetail> refunddetails;

    }

    /**
     * Wrapper needed because the JSON nests the service array under the "service" key.
     */
    public class Services{

        @SerializedName("service")
        public List<Service> service;

    }


    /**
     * Promo plan entry with exactly the same fields as Planexpirydetail, isNew included. Its
     * convert method maps every String field across by name.
     */
    public class Promoplandetail{


        @SerializedName("basepackonlinediscount")
        public String basepackonlinediscount;

        @SerializedName("discountamount")
        public String discountamount;

        @SerializedName("groupname")
        public String groupname;

        @SerializedName("payableamount")
        public String payableamount;

        @SerializedName("connectiontype")
        public String connectiontype;

        @SerializedName("issubscribed")
        public String issubscribed;

        @SerializedName("plancalltype")
        public String plancalltype;

        @SerializedName("servicesid")
        public String servicesid;

        @SerializedName("etamount")
        public String etamount;

        @SerializedName("amount")
        public String amount;

        @SerializedName("dealobj")
        public String dealobj;

        @SerializedName("packname")
        public String packname;

        @SerializedName("familyid")
        public String familyid;

        @SerializedName("planexpirydate")
        public String planexpirydate;

        @SerializedName("packversionid")
        public String packversionid;

        @SerializedName("isfree")
        public String isfree;

        @SerializedName("devicecount")
        public String devicecount;

        @SerializedName("planobj")
        public String planobj;

        @SerializedName("subscriptiontype")
        public String subscriptiontype;

        @SerializedName("planpoid")
        public String planpoid;

        @SerializedName("freeaddoncount")
        public String freeaddoncount;

        @SerializedName("deviceid")
        public String deviceid;

        @SerializedName("focsunflag")
        public String focsunflag;

        @SerializedName("dealcode")
        public String dealcode;

        @SerializedName("productspoid")
        public String productspoid;

        @SerializedName("planduration")
        public String planduration;

        @SerializedName("packageid")
        public String packageid;

        @SerializedName("ischangeplan")
        public String ischangeplan;

        @SerializedName("oldplantodate")
        public String oldplantodate;

        @SerializedName("packagename")
        public String packagename;

        @SerializedName("foc1count")
        public String foc1count;

        @SerializedName("servicesaccountobj")
        public String servicesaccountobj;

        @SerializedName("servicespoid")
        public String servicespoid;

        @SerializedName("refundamount")
        public String refundamount;

        @SerializedName("oldplanpoid")
        public String oldplanpoid;

        @SerializedName("oldamount")
        public String oldamount;

        @SerializedName("oldplanfromdate")
        public String oldplanfromdate;

        /**
         * A primitive boolean, so a missing key leaves it false. The convert method below never
         * assigns it, so the Planexpirydetail it returns always has isNew false, whatever this
         * object holds.
         */
        @SerializedName("isNew")
        public boolean isNew;

        @SerializedName("oldplanamount")
        public String oldplanamount;

        @SerializedName("oldplanduration")
        public String oldplanduration;

        @SerializedName("servicetype")
        public String servicetype;

        @SerializedName("foc2count")
        public String foc2count;

        @SerializedName("ispromoplan")
        public String ispromoplan;

        @SerializedName("oldfromdate")
        public String oldfromdate;

        @SerializedName("oldtodate")
        public String oldtodate;

        // Copies this detail into a new Planexpirydetail, filling missing values with defaults
        public Planexpirydetail convertFirstTimeToPlanExpDetail() {
            // An inner class needs an enclosing instance, so a fresh UserDetailsMainOBJ is created
            // just for this, and the copy's enclosing instance is not this object's. Each call
            // builds a new object and only reads this one, leaving the source unchanged.
            Planexpirydetail planexpirydetail = new UserDetailsMainOBJ().new Planexpirydetail();
            // Every String field of the copy ends up non-null, but the defaults do not follow one
            // pattern. For example, a null packname becomes "" and a null devicecount becomes "0".
            // Also amount and oldplanamount fall back to "", while oldamount and refundamount fall
            // back to "0".
            planexpirydetail.packname = (packname != null) ? packname : "";
            planexpirydetail.planobj = (planobj != null) ? planobj : "";
            planexpirydetail.planpoid = (planpoid != null) ? planpoid : "";
            planexpirydetail.dealcode = (dealcode != null) ? dealcode : "";
            planexpirydetail.dealobj = (dealobj != null) ? dealobj : "";
            // An absent amount becomes "" on the copy. The payableamount fallback below still
            // reads the source field and counts it as 0 in that case.
            planexpirydetail.amount = (amount != null) ? amount : "";
            planexpirydetail.packagename = (packagename != null) ? packagename : "";
            planexpirydetail.planduration = (planduration != null) ? planduration : "";
            planexpirydetail.connectiontype = (connectiontype != null) ? connectiontype : "";
            planexpirydetail.servicesid = (servicesid != null) ? servicesid : "";
            planexpirydetail.servicesaccountobj = (servicesaccountobj != null) ? servicesaccountobj : "";
            planexpirydetail.servicespoid = (servicespoid != null) ? servicespoid : "";
            planexpirydetail.productspoid = (productspoid != null) ? productspoid : "";
            planexpirydetail.deviceid = (deviceid != null) ? deviceid : "";
            planexpirydetail.servicetype = (servicetype != null) ? servicetype : "";
            planexpirydetail.planexpirydate = (planexpirydate != null) ? planexpirydate : "";
            planexpirydetail.packageid = (packageid != null) ? packageid : "";
            planexpirydetail.plancalltype = (plancalltype != null) ? plancalltype : "";
            // Only when payableamount is absent is it derived as amount plus discountamount, read
            // from this object's raw fields. The defaults set above on the target do not apply
            // here. If amount or discountamount is null or empty, it counts as 0. If either is
            // non-numeric, Double.parseDouble throws NumberFormatException. For example, amount
            // "100" and discountamount "15.5" give "115.50". String.format uses the default
            // locale, so the decimal separator follows the device setting.
            planexpirydetail.payableamount = (payableamount != null) ? payableamount : String.format("%.2f", amountOrZero(amount) + amountOrZero(discountamount));
            planexpirydetail.basepackonlinediscount = (basepackonlinediscount != null) ? basepackonlinediscount : "0";
            planexpirydetail.refundamount = (refundamount != null) ? refundamount : "0";
            // oldplanpoid falls back to "0" while oldplanfromdate, oldplantodate, oldplanamount
            // and oldplanduration fall back to "". Code testing a converted detail for the absence
            // of an old plan therefore meets different empty values across these fields.
            planexpirydetail.oldplanpoid = (oldplanpoid != null) ? oldplanpoid : "0";
            planexpirydetail.oldplanfromdate = (oldplanfromdate != null) ? oldplanfromdate : "";
            planexpirydetail.oldplantodate = (oldplantodate != null) ? oldplantodate : "";
            planexpirydetail.oldplanamount = (oldplanamount != null) ? oldplanamount : "";
            planexpirydetail.oldplanduration = (oldplanduration != null) ? oldplanduration : "";
            planexpirydetail.ischangeplan = (ischangeplan != null) ? ischangeplan : "0";
            planexpirydetail.isfree = (isfree != null) ? isfree : "0";
            planexpirydetail.groupname = (groupname != null) ? groupname : "";
            planexpirydetail.issubscribed = (issubscribed != null) ? issubscribed : "0";
            planexpirydetail.packversionid = (packversionid != null) ? packversionid : "";
            planexpirydetail.devicecount = (devicecount != null) ? devicecount : "0";
            planexpirydetail.subscriptiontype = (subscriptiontype != null) ? subscriptiontype : "";
            planexpirydetail.oldfromdate = (oldfromdate != null) ? oldfromdate : "";
            planexpirydetail.oldtodate = (oldtodate != null) ? oldtodate : "";
            planexpirydetail.oldamount = (oldamount != null) ? oldamount : "0";
            // A present discountamount is copied as it is, even when it is "" or non-numeric. It
            // is parsed only for the payableamount derivation when payableamount is null. For
            // example, payableamount "90" with discountamount "abc" copies both without error.
            planexpirydetail.discountamount = (discountamount != null) ? discountamount : "0";
            planexpirydetail.etamount = (etamount != null) ? etamount : "0";
            planexpirydetail.freeaddoncount = (freeaddoncount != null) ? freeaddoncount : "0";
            planexpirydetail.foc1count = (foc1count != null) ? foc1count : "0";
            planexpirydetail.foc2count = (foc2count != null) ? foc2count : "0";
            planexpirydetail.focsunflag = (focsunflag != null) ? focsunflag : "0";
            planexpirydetail.ispromoplan = (ispromoplan != null) ? ispromoplan : "0";
            planexpirydetail.familyid = (familyid != null) ? familyid : "";
            return planexpirydetail;
        }

    }

    /**
     * Refund breakdown, all text as received. perdayamount, daysusedinpack, usedamount and
     * refundamount are not checked against each other here, so nothing ties refundamount to
     * payableamount minus usedamount.
     */
    public class Refunddetail{

        @SerializedName("daysinpack")
        public String daysinpack;

        @SerializedName("refundconclusioncode")
        public String refundconclusioncode;

        @SerializedName("refundamount")
        public String refundamount;

        @SerializedName("perdayamount")
        public String perdayamount;

        @SerializedName("payableamount")
        public String payableamount;

        @SerializedName("daysusedinpack")
        public String daysusedinpack;

        @SerializedName("usedamount")
        public String usedamount;

        @SerializedName("dayspendinginpack")
        public String dayspendinginpack;

        @SerializedName("refundconclusion")
        public String refundconclusion;

    }

    /**
     * The four plan groups of a Service. Any group is null when its key is absent from the JSON,
     * so code walking all four has to check each one.
     */
    public class Plandetails{

        @SerializedName("freeaddon")
        public Freeaddon freeaddon;

        @SerializedName("alacart")
        public Alacart alacart;

        @SerializedName("addon")
        public Addon addon;

        @SerializedName("basepack")
        public Basepack basepack;
    }

    /**
     * One bill entry. billno, date, amount and rechargeamount are text, and date is not parsed
     * here.
     */
    public class Billinfo{

        @SerializedName("billno")
        public String billno;

        @SerializedName("date")
        public String date;

        @SerializedName("amount")
        public String amount;

        @SerializedName("rechargeamount")
        public String rechargeamount;

    }

    /**
     * Wrapper for the "planexpirydetail" array inside a Service.
     */
    public class Planexpirydetails{

        @SerializedName("planexpirydetail")
        public List<Planexpirydetail> planexpirydetail;

    }

    /**
     * Expiry details of one plan as received under planexpirydetails, and also the result type of
     * both convert methods.
     */
    public class Planexpirydetail{

        @SerializedName("basepackonlinediscount")
        public String basepackonlinediscount;

        @SerializedName("discountamount")
        public String discountamount;

        @SerializedName("groupname")
        public String groupname;

        @SerializedName("payableamount")
        public String payableamount;

        @SerializedName("connectiontype")
        public String connectiontype;

        @SerializedName("issubscribed")
        public String issubscribed;

        @SerializedName("plancalltype")
        public String plancalltype;

        @SerializedName("servicesid")
        public String servicesid;

        @SerializedName("etamount")
        public String etamount;

        @SerializedName("amount")
        public String amount;

        @SerializedName("dealobj")
        public String dealobj;

        @SerializedName("packname")
        public String packname;

        @SerializedName("familyid")
        public String familyid;

        @SerializedName("planexpirydate")
        public String planexpirydate;

        @SerializedName("packversionid")
        public String packversionid;

        @SerializedName("isfree")
        public String isfree;

        @SerializedName("devicecount")
        public String devicecount;

        @SerializedName("planobj")
        public String planobj;

        @SerializedName("subscriptiontype")
        public String subscriptiontype;

        @SerializedName("planpoid")
        public String planpoid;

        @SerializedName("freeaddoncount")
        public String freeaddoncount;

        @SerializedName("deviceid")
        public String deviceid;


        @SerializedName("dealcode")
        public String dealcode;

        @SerializedName("productspoid")
        public String productspoid;

        @SerializedName("planduration")
        public String planduration;

        @SerializedName("packageid")
        public String packageid;

        @SerializedName("ischangeplan")
        public String ischangeplan;

        @SerializedName("oldplantodate")
        public String oldplantodate;

        @SerializedName("packagename")
        public String packagename;

        @SerializedName("foc1count")
        public String foc1count;

        @SerializedName("servicesaccountobj")
        public String servicesaccountobj;

        @SerializedName("servicespoid")
        public String servicespoid;

        @SerializedName("refundamount")
        public String refundamount;

        @SerializedName("oldplanpoid")
        public String oldplanpoid;

        @SerializedName("oldamount")
        public String oldamount;

        @SerializedName("oldplanfromdate")
        public String oldplanfromdate;

        /**
         * As in Promoplandetail, a missing key leaves this false and conversion does not carry it
         * over, so converting a received detail whose isNew is true gives a copy whose isNew is
         * false.
         */
        @SerializedName("isNew")
        public boolean isNew;

        @SerializedName("oldplanamount")
        public String oldplanamount;

        @SerializedName("oldplanduration")
        public String oldplanduration;

        @SerializedName("servicetype")
        public String servicetype;

        @SerializedName("foc2count")
        public String foc2count;

        @SerializedName("ispromoplan")
        public String ispromoplan;

        @SerializedName("oldfromdate")
        public String oldfromdate;

        @SerializedName("oldtodate")
        public String oldtodate;

        @SerializedName("focsunflag")
        public String focsunflag;

        /**
         * Makes a defaulted copy of this detail. Each null String field becomes "" or "0" exactly
         * as in Promoplandetail's version, and payableamount is derived when it is null. Calling
         * it again on the result gives the same values, since no String field is null any more and
         * isNew is already false.
         */
        public Planexpirydetail convertFirstTimeToPlanExpDetail() {
            // Same separate enclosing instance as in Promoplandetail. The copy shares only String
            // references with the source, and because String is immutable neither object can
            // change the other's text through them.
            Planexpirydetail planexpirydetail = new UserDetailsMainOBJ().new Planexpirydetail();
            planexpirydetail.packname = (packname != null) ? packname : "";
            planexpirydetail.planobj = (planobj != null) ? planobj : "";
            planexpirydetail.planpoid = (planpoid != null) ? planpoid : "";
            planexpirydetail.dealcode = (dealcode != null) ? dealcode : "";
            planexpirydetail.dealobj = (dealobj != null) ? dealobj : "";
            // A null amount becomes "" here while a null discountamount becomes "0". Parsing the
            // copy's amount directly with Double.parseDouble would then throw, where amountOrZero
            // turns it into 0.
            planexpirydetail.amount = (amount != null) ? amount : "";
            planexpirydetail.packagename = (packagename != null) ? packagename : "";
            planexpirydetail.planduration = (planduration != null) ? planduration : "";
            planexpirydetail.connectiontype = (connectiontype != null) ? connectiontype : "";
            planexpirydetail.servicesid = (servicesid != null) ? servicesid : "";
            planexpirydetail.servicesaccountobj = (servicesaccountobj != null) ? servicesaccountobj : "";
            planexpirydetail.servicespoid = (servicespoid != null) ? servicespoid : "";
            planexpirydetail.productspoid = (productspoid != null) ? productspoid : "";
            planexpirydetail.deviceid = (deviceid != null) ? deviceid : "";
            planexpirydetail.servicetype = (servicetype != null) ? servicetype : "";
            planexpirydetail.planexpirydate = (planexpirydate != null) ? planexpirydate : "";
            planexpirydetail.packageid = (packageid != null) ? packageid : "";
            planexpirydetail.plancalltype = (plancalltype != null) ? plancalltype : "";
            // Same derivation as in Promoplandetail. When payableamount is null, a null or empty
            // amount or discountamount counts as 0, and any other text must parse as a number or
            // the copy throws. For example, "200" and "0" give "200.00".
            planexpirydetail.payableamount = (payableamount != null) ? payableamount : String.format("%.2f", amountOrZero(amount) + amountOrZero(discountamount));
            planexpirydetail.basepackonlinediscount = (basepackonlinediscount != null) ? basepackonlinediscount : "0";
            planexpirydetail.refundamount = (refundamount != null) ? refundamount : "0";
            planexpirydetail.oldplanpoid = (oldplanpoid != null) ? oldplanpoid : "0";
            planexpirydetail.oldplanfromdate = (oldplanfromdate != null) ? oldplanfromdate : "";
            planexpirydetail.oldplantodate = (oldplantodate != null) ? oldplantodate : "";
            planexpirydetail.oldplanamount = (oldplanamount != null) ? oldplanamount : "";
            planexpirydetail.oldplanduration = (oldplanduration != null) ? oldplanduration : "";
            planexpirydetail.ischangeplan = (ischangeplan != null) ? ischangeplan : "0";
            planexpirydetail.isfree = (isfree != null) ? isfree : "0";
            planexpirydetail.groupname = (groupname != null) ? groupname : "";
            planexpirydetail.issubscribed = (issubscribed != null) ? issubscribed : "0";
            planexpirydetail.packversionid = (packversionid != null) ? packversionid : "";
            planexpirydetail.devicecount = (devicecount != null) ? devicecount : "0";
            planexpirydetail.subscriptiontype = (subscriptiontype != null) ? subscriptiontype : "";
            planexpirydetail.oldfromdate = (oldfromdate != null) ? oldfromdate : "";
            planexpirydetail.oldtodate = (oldtodate != null) ? oldtodate : "";
            planexpirydetail.oldamount = (oldamount != null) ? oldamount : "0";
            planexpirydetail.discountamount = (discountamount != null) ? discountamount : "0";
            planexpirydetail.etamount = (etamount != null) ? etamount : "0";
            planexpirydetail.freeaddoncount = (freeaddoncount != null) ? freeaddoncount : "0";
            planexpirydetail.foc1count = (foc1count != null) ? foc1count : "0";
            planexpirydetail.foc2count = (foc2count != null) ? foc2count : "0";
            planexpirydetail.focsunflag = (focsunflag != null) ? focsunflag : "0";
            planexpirydetail.ispromoplan = (ispromoplan != null) ? ispromoplan : "0";
            planexpirydetail.familyid = (familyid != null) ? familyid : "";
            return planexpirydetail;
        }
    }


    /**
     * Wrapper for the "basicdetail" array. The account fields arrive as a list, and nothing here
     * selects which element to use.
     */
    public class Basicdetails{

        @SerializedName("basicdetail")
        public List<Basicdetail> basicdetail;

    }

    /**
     * Entry point for the user-details response, whose single top-level key is "userdetails".
     */
    public class UserDetailsRootObject{

        @SerializedName("userdetails")
        public Userdetails userdetails;

    }

    /**
     * Account summary. gstamount, gstpercentage, etvalue and renewamount appear both here and on
     * Basicdetail, and renewamount also appears on each Service. These are separate fields read
     * from different places in the JSON, and nothing here keeps them equal.
     */
    public class Userdetails{

        /**
         * nearestplanexpirydate and nearestplanexpirydatetext are read independently; nothing here
         * parses the date or checks it against the Planexpirydetail entries.
         */
        @SerializedName("nearestplanexpirydate")
        public String nearestplanexpirydate;

        @SerializedName("promostatusid")
        public String promostatusid;

        @SerializedName("promomessage")
        public String promomessage;

        @SerializedName("services")
        public Services services;

        @SerializedName("etvalue")
        public String etvalue;

        @SerializedName("gstpercentage")
        public String gstpercentage;

        @SerializedName("servicedetails")
        public Servicedetails servicedetails;

        @SerializedName("gstamount")
        public String gstamount;

        @SerializedName("renewamount")
        public String renewamount;

        @SerializedName("billdetails")
        public Billdetails billdetails;

        @SerializedName("basicdetails")
        public Basicdetails basicdetails;

        @SerializedName("nearestplanexpirydatetext")
        public String nearestplanexpirydatetext;

    }

    /**
     * Wrapper for the "billinfo" array of bill entries.
     */
    public class Billdetails{

        @SerializedName("billinfo")
        public List<Billinfo> billinfo;

    }
    /**
     * Holds a single service message string, which is null when the key is absent.
     */
    public class Servicedetails{

        @SerializedName("servicemessage")
        public String servicemessage;

    }

    /**
     * Profile, dealer and feature-switch values for an account, all as text. Switches such as
     * enablebill, enablepayment, enablegstn, issplitenabled and appforceupdate are strings, so
     * which value means on or off rests on the exact text the server sends.
     */
    public class Basicdetail{

        @SerializedName("pgsuccesscode")
        public String pgsuccesscode;

        @SerializedName("mobilenumber")
        public String mobilenumber;

        @SerializedName("lcocompany")
        public String lcocompany;

        @SerializedName("lastname")
        public String lastname;

        @SerializedName("state")
        public String state;

        @SerializedName("useroperatorid")
        public String useroperatorid;

        @SerializedName("middlename")
        public String middlename;

        @SerializedName("paytmsuccesscode")
        public String paytmsuccesscode;

        @SerializedName("lconumber")
        public String lconumber;

        @SerializedName("lcotype")
        public String lcotype;

        @SerializedName("lcocity")
        public String lcocity;

        @SerializedName("enablebill")
        public String enablebill;

        @SerializedName("firstname")
        public String firstname;

        @SerializedName("accountobj")
        public String accountobj;

        @SerializedName("appforceupdate")
        public String appforceupdate;

        @SerializedName("zip")
        public String zip;

        @SerializedName("rmn")
        public String rmn;

        @SerializedName("issamefamily")
        public String issamefamily;

        @SerializedName("gstpercentage")
        public String gstpercentage;

        @SerializedName("status")
        public String status;

        @SerializedName("authenticationstatusid")
        public String authenticationstatusid;

        /**
         * appversiontext and the later appversion are separate text fields, and no version
         * comparison happens here.
         */
        @SerializedName("appversiontext")
        public String appversiontext;

        @SerializedName("etvalue")
        public String etvalue;


        @SerializedName("enablepayment")
        public String enablepayment;

        @SerializedName("gstamount")
        public String gstamount;

        @SerializedName("accountno")
        public String accountno;

        @SerializedName("address")
        public String address;

        @SerializedName("enablegstn")
        public String enablegstn;

        @SerializedName("issplitenabled")
        public String issplitenabled;

        @SerializedName("gstnurl")
        public String gstnurl;

        @SerializedName("country")
        public String country;

        @SerializedName("city")
        public String city;

        /**
         * LCOBRMPOID is the one upper-case key in this class, and its field keeps the same
         * spelling. The annotation has to keep that case for Gson to match the key.
         */
        @SerializedName("LCOBRMPOID")
        public String LCOBRMPOID;

        @SerializedName("hasgroupaddon")
        public String hasgroupaddon;


        @SerializedName("userid")
        public String userid;

        @SerializedName("userstatus")
        public String userstatus;

        @SerializedName("emailid")
        public String emailid;


        @SerializedName("basepackonlinediscount")
        public String basepackonlinediscount;

        @SerializedName("appversion")
        public String appversion;

        @SerializedName("renewamount")
        public String renewamount;


        @SerializedName("lconame")
        public String lconame;

        @SerializedName("lcopgname")
        public String lcopgname;

    }


}
