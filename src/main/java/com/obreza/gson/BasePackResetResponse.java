/*
 * Maps the reply to a base-pack reset. For each service it gives which channel deal codes already
 * exist and the deal-code details for the base pack and the free add-ons. It adds one allowed
 * status and message for the change as a whole. The base-pack and free add-on parts share the
 * Dealcodedetails shape, which pairs refund figures with entries typed as
 * AddCartMainOBJ.Dealcodedetail.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BasePackResetResponse {

    public class RootObject {
        @SerializedName("resetbasepack")
        public Resetbasepack resetbasepack;
    }

    /**
     * Pairs the per-service list with the single allowed status for the whole change.
     */
    public class Resetbasepack {
        @SerializedName("services")
        public Services services;
        @SerializedName("changebasepackdetails")
        public Changebasepackdetails changebasepackdetails;
    }

    public class Services {
        @SerializedName("service")
        public List<Service> service = null;
    }

    public class Service {
        @SerializedName("channeldealcodecomparisiondetails")
        public Channeldealcodecomparisiondetails channeldealcodecomparisiondetails;
        @SerializedName("basepackdealcodedetails")
        public Basepackdealcodedetails basepackdealcodedetails;
        @SerializedName("freeaddonsdealcodedetails")
        public Freeaddonsdealcodedetails freeaddonsdealcodedetails;
    }

    /**
     * Has the same content as Basepackdealcodedetails; only the JSON key that leads here differs.
     */
    public class Freeaddonsdealcodedetails {
        @SerializedName("dealcodedetails")
        public Dealcodedetails dealcodedetails;
    }

    public class Basepackdealcodedetails {
        @SerializedName("dealcodedetails")
        public Dealcodedetails dealcodedetails;
    }

    public class Channeldealcodecomparisiondetails {
        @SerializedName("channeldealcodecomparision")
        public List<Channeldealcodecomparision> channeldealcodecomparision = null;
    }

    /**
     * Has the same keys as BasePackJson.Channeldealcodecomparision, but the two are separate types
     * and cannot be assigned to each other.
     */
    public class Channeldealcodecomparision {
        @SerializedName("isexists")
        public String isexists;
        @SerializedName("dealcode")
        public String dealcode;
    }

    /**
     * Both the status and its message are Strings, so callers compare the status text.
     */
    public class Changebasepackdetails {
        @SerializedName("isallowedstatus")
        public String isallowedstatus;
        @SerializedName("isallowedstatusmsg")
        public String isallowedstatusmsg;
    }

    public class Dealcodedetails {
        @SerializedName("refunddetails")
        public List<Refunddetail> refunddetails = null;
        @SerializedName("dealcodedetail")
        public List<AddCartMainOBJ.Dealcodedetail> dealcodedetail = null;
    }

    /**
     * Every figure, day counts and amounts alike, arrives as a String and must be parsed before
     * any refund arithmetic.
     */
    public class Refunddetail {
        @SerializedName("daysinpack")
        public String daysinpack;
        @SerializedName("dayspendinginpack")
        public String dayspendinginpack;
        @SerializedName("daysusedinpack")
        public String daysusedinpack;
        @SerializedName("usedamount")
        public String usedamount;
        @SerializedName("refundconclusion")
        public String refundconclusion;
        @SerializedName("payableamount")
        public String payableamount;
        @SerializedName("refundconclusioncode")
        public String refundconclusioncode;
        @SerializedName("perdayamount")
        public String perdayamount;
        @SerializedName("refundamount")
        public String refundamount;
    }

}
