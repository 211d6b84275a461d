/*
 * Holds the Gson model for a cart response whose dealcodedetails carry two lists: refund
 * breakdowns and deal-code entries. Every value is a String exactly as received, and a key missing
 * from the JSON leaves its field null. Dealcodedetail.convertToPlanExpDetail copies all of an
 * entry's fields into a UserDetailsMainOBJ.Planexpirydetail, replacing each null with "" or "0".
 * The one exception is payableamount, which falls back to a computed sum. The response can
 * therefore feed code that works with plan-expiry records.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddCartMainOBJ {


    /**
     * This is the top-level object: Gson fills dealcodedetails from the "dealcodedetails" key, and
     * it stays null if that key is absent.
     */
    public class AddCartMainRootOBJ {
        @SerializedName("dealcodedetails")
        public Dealcodedetails dealcodedetails;
    }

    /**
     * Either list is null when its key is missing and empty when the JSON array is empty, so
     * callers should check before indexing.
     */
    public class Dealcodedetails {
        @SerializedName("refunddetails")
        public List<Refunddetail> refunddetails;
        @SerializedName("dealcodedetail")
        public List<Dealcodedetail> dealcodedetail;

    }

    /**
     * Holds one refund breakdown. The day counts and money values stay text here, and nothing in
     * this class parses or checks them against each other.
     */
    public class Refunddetail {
        @SerializedName("daysusedinpack")
        public String daysusedinpack;
        @SerializedName("payableamount")
        public String payableamount;
        @SerializedName("dayspendinginpack")
        public String dayspendinginpack;
        @SerializedName("refundamount")
        public String refundamount;
        @SerializedName("daysinpack")
        public String daysinpack;
        /**
         * refundconclusioncode and refundconclusion are separate keys, each copied from the JSON
         * on its own.
         */
        @SerializedName("refundconclusioncode")
        public String refundconclusioncode;

        @SerializedName("usedamount")
        public String usedamount;
        @SerializedName("refundconclusion")
        public String refundconclusion;
        @SerializedName("perdayamount")
        public String perdayamount;


    }

    /**
     * Holds one deal-code entry. Its fields line up with those of Planexpirydetail, so
     * convertToPlanExpDetail can copy them one to one.
     */
    public class Dealcodedetail {
        @SerializedName("payableamount")
        public String payableamount;
        @SerializedName("plancalltype")
        public String plancalltype;
        @SerializedName("dealcode")
        public String dealcode;
        @SerializedName("deviceid")
        public String deviceid;
        @SerializedName("planobj")
        public String planobj;
        @SerializedName("productspoid")
        public String productspoid;
        @SerializedName("oldamount")
        public String oldamount;
        @SerializedName("refundamount")
        public String refundamount;
        @SerializedName("servicesaccountobj")
        public String servicesaccountobj;
        @SerializedName("packageid")
        public String packageid;
        @SerializedName("oldtodate")
        public String oldtodate;
        @SerializedName("ischangeplan")
        public String ischangeplan;
        @SerializedName("oldfromdate")
        public String oldfromdate;

        @SerializedName("oldplanfromdate")
        public String oldplanfromdate;

        @SerializedName("oldplantodate")
        public String oldplantodate;

        @SerializedName("oldplanamount")
        public String oldplanamount;

        @SerializedName("basepackonlinediscount")
        public String basepackonlinediscount;

        @SerializedName("connectiontype")
        public String connectiontype;
        @SerializedName("planduration")
        public String planduration;
        @SerializedName("groupname")
        public String groupname;
        @SerializedName("dealobj")
        public String dealobj;
        @SerializedName("servicespoid")
        public String servicespoid;
        @SerializedName("packagename")
        public String packagename;
        @SerializedName("planexpirydate")
        public String planexpirydate;
        @SerializedName("amount")
        public String amount;
        @SerializedName("packversionid")
        public String packversionid;
        @SerializedName("servicetype")
        public String servicetype;
        @SerializedName("familyid")
        public String familyid;
        @SerializedName("freeaddoncount")
        public String freeaddoncount;
        @SerializedName("servicesid")
        public String servicesid;
        @SerializedName("devicecount")
        public String devicecount;
        @SerializedName("oldplanpoid")
        public String oldplanpoid;
        @SerializedName("subscriptiontype")
        public String subscriptiontype;
        @SerializedName("planpoid")
        public String planpoid;
        @SerializedName("packname")
        public String packname;

        @SerializedName("foc1count")
        public String foc1count;
        @SerializedName("foc2count")
        public String foc2count;
        @SerializedName("focsunflag")
        public String focsunflag;
        @SerializedName("etamount")
        public String etamount;
        /**
         * discountamount feeds the payableamount fallback in convertToPlanExpDetail as well as
         * being copied directly.
         */
        @SerializedName("discountamount")
        public String discountamount;

        @SerializedName("oldplanduration")
        public String oldplanduration;
        @SerializedName("issubscribed")
        public String issubscribed;

        /**
         * Builds a new record each call and does not change this entry. Only null is replaced: an
         * empty string from the JSON is copied as empty, not defaulted.
         */
        public UserDetailsMainOBJ.Planexpirydetail convertToPlanExpDetail(){
            // Planexpirydetail is an inner class, so it needs an enclosing instance; a throwaway
            // UserDetailsMainOBJ is created just to supply one.
            UserDetailsMainOBJ.Planexpirydetail planexpirydetail=new UserDetailsMainOBJ().new Planexpirydetail();
            // Names, ids, dates and call types default to "" when null, as in this run through
            // plancalltype.
            planexpirydetail.packname=packname==null?"":packname;
            planexpirydetail.planobj=planobj==null?"":planobj;
            planexpirydetail.planpoid=planpoid==null?"":planpoid;
            planexpirydetail.dealcode=dealcode==null?"":dealcode;
            planexpirydetail.dealobj=dealobj==null?"":dealobj;
            planexpirydetail.amount=amount==null?"":amount;
            planexpirydetail.packagename=packagename==null?"":packagename;
            planexpirydetail.planduration=planduration==null?"":planduration;
            planexpirydetail.connectiontype=connectiontype==null?"":connectiontype;
            planexpirydetail.servicesid=servicesid==null?"":servicesid;
            planexpirydetail.servicesaccountobj=servicesaccountobj==null?"":servicesaccountobj;
            planexpirydetail.servicespoid=servicespoid==null?"":servicespoid;
            planexpirydetail.productspoid=productspoid==null?"":productspoid;
            planexpirydetail.deviceid=deviceid==null?"":deviceid;
            planexpirydetail.servicetype=servicetype==null?"":servicetype;
            planexpirydetail.planexpirydate=planexpirydate==null?"":planexpirydate;
            planexpirydetail.packageid=packageid==null?"":packageid;
            planexpirydetail.plancalltype=plancalltype==null?"":plancalltype;
            // The fallback adds amount and discountamount and formats the sum to two decimals:
            // "499" and "50" give "549.00". It reads the raw fields; a null or empty one counts as
            // 0, and non-numeric text throws NumberFormatException.
            planexpirydetail.payableamount=payableamount==null?String.format("%.2f",UserDetailsMainOBJ.amountOrZero(amount)+UserDetailsMainOBJ.amountOrZero(discountamount)):payableamount;
            // From here, amounts, counts and flags default to "0" instead of "": a null
            // refundamount becomes "0", but a null oldplanfromdate becomes "".
            planexpirydetail.basepackonlinediscount=basepackonlinediscount==null?"0":basepackonlinediscount;
            planexpirydetail.refundamount=refundamount==null?"0":refundamount;
            // oldplanpoid defaults to "0", unlike planpoid above, which defaults to "".
            planexpirydetail.oldplanpoid=oldplanpoid==null?"0":oldplanpoid;
            planexpirydetail.oldplanfromdate=oldplanfromdate==null?"":oldplanfromdate;
            planexpirydetail.oldplantodate=oldplantodate==null?"":oldplantodate;
            planexpirydetail.oldplanamount=oldplanamount==null?"":oldplanamount;
            planexpirydetail.oldplanduration=oldplanduration==null?"":oldplanduration;
            planexpirydetail.ischangeplan=ischangeplan==null?"0":ischangeplan;
            planexpirydetail.groupname=groupname==null?"":groupname;
            planexpirydetail.issubscribed=issubscribed==null?"0":issubscribed;
            planexpirydetail.packversionid=packversionid==null?"":packversionid;
            planexpirydetail.devicecount=devicecount==null?"0":devicecount;
            planexpirydetail.subscriptiontype=subscriptiontype==null?"":subscriptiontype;
            planexpirydetail.oldfromdate=oldfromdate==null?"":oldfromdate;
            planexpirydetail.oldtodate=oldtodate==null?"":oldtodate;
            planexpirydetail.oldamount=oldamount==null?"0":oldamount;
            planexpirydetail.discountamount=discountamount==null?"0":discountamount;
            planexpirydetail.etamount=etamount==null?"0":etamount;
            planexpirydetail.freeaddoncount=freeaddoncount==null?"0":freeaddoncount;
            planexpirydetail.foc1count=foc1count==null?"0":foc1count;
            planexpirydetail.foc2count=foc2count==null?"0":foc2count;
            planexpirydetail.focsunflag=focsunflag==null?"0":focsunflag;
            planexpirydetail.familyid=familyid==null?"":familyid;

            // None of the copied fields is left null except payableamount, and only if
            // String.format were to return null, which it does not; so callers can read every
            // field without a null check.
            return planexpirydetail;
        }
    }

}
