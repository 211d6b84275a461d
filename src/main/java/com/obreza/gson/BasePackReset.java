/*
 * Describes the JSON for resetting a base pack. A root wraps reset details, which hold a list of
 * services plus one pack-family record. Each service bundles three separate parts: a deal-code
 * channel comparison, old-plan and new base-pack change details, and free add-on change details.
 * Each part is a flat set of String fields that Gson maps by @SerializedName. Dates, amounts,
 * months and ids all travel as Strings, so any formatting or parsing falls to the code that fills
 * or reads them.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BasePackReset {

    public class RootObject {
        @SerializedName("resetpackdetails")
        public Resetpackdetails resetpackdetails;
    }

    /**
     * Holds a list of services but only one family detail, which therefore applies across all
     * listed services.
     */
    public class Resetpackdetails {
        @SerializedName("service")
        public List<Service> service = null;
        @SerializedName("packfamilydetail")
        public Packfamilydetail packfamilydetail;
    }

    /**
     * Groups the three detail objects for one service; each can be read or filled on its own.
     */
    public class Service {
        @SerializedName("channelcomparisiondealcode")
        public Channelcomparisiondealcode channelcomparisiondealcode;
        @SerializedName("changebasepackdealcodedetail")
        public Changebasepackdealcodedetail changebasepackdealcodedetail;
        @SerializedName("freeaddondealcodedetail")
        public Freeaddondealcodedetail freeaddondealcodedetail;
    }

    /**
     * Family ids for the base pack and the free add-on, plus the family pack type's short name.
     */
    public class Packfamilydetail {
        @SerializedName("basepackfamilyid")
        public String basepackfamilyid;
        @SerializedName("freeaddonfamilyid")
        public String freeaddonfamilyid;
        @SerializedName("familypacktypeshortname")
        public String familypacktypeshortname;
    }

    /**
     * Both the deal code to search in and the codes to search for are single Strings.
     */
    public class Channelcomparisiondealcode {
        @SerializedName("searchindealcode")
        public String searchindealcode;
        @SerializedName("searchdealcodelist")
        public String searchdealcodelist;
    }

    /**
     * Fields prefixed with old hold the current plan's values beside the new packageid and
     * dealcodelist; dates, amounts and periods are all Strings.
     */
    public class Changebasepackdealcodedetail {
        @SerializedName("accountno")
        public String accountno;
        @SerializedName("dealcodelist")
        public String dealcodelist;
        @SerializedName("serviceaccountobj")
        public String serviceaccountobj;
        @SerializedName("servicetype")
        public String servicetype;
        @SerializedName("oldplantodate")
        public String oldplantodate;
        @SerializedName("serviceid")
        public String serviceid;
        @SerializedName("servicepoid")
        public String servicepoid;
        @SerializedName("oldplanpackageId")
        public String oldplanpackageId;
        @SerializedName("oldplanproductPOID")
        public String oldplanproductPOID;
        @SerializedName("oldplanfromdate")
        public String oldplanfromdate;
        @SerializedName("olddealcode")
        public String olddealcode;
        @SerializedName("packageid")
        public String packageid;
        @SerializedName("deviceid")
        public String deviceid;
        @SerializedName("oldplanperiodinmonth")
        public String oldplanperiodinmonth;
        @SerializedName("oldplanamount")
        public String oldplanamount;
        @SerializedName("connectiontype")
        public String connectiontype;
        @SerializedName("hardwaretype")
        public String hardwaretype;
        @SerializedName("oldplandealobj")
        public String oldplandealobj;
    }

    /**
     * Shares the account, service, device and connection fields with Changebasepackdealcodedetail
     * but has none of the old-plan fields.
     */
    public class Freeaddondealcodedetail {
        @SerializedName("accountno")
        public String accountno;
        @SerializedName("dealcodelist")
        public String dealcodelist;
        @SerializedName("serviceaccountobj")
        public String serviceaccountobj;
        @SerializedName("servicetype")
        public String servicetype;
        @SerializedName("serviceid")
        public String serviceid;
        @SerializedName("servicepoid")
        public String servicepoid;
        @SerializedName("deviceid")
        public String deviceid;
        @SerializedName("connectiontype")
        public String connectiontype;
    }

}
