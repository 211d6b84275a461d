/*
 * Gson binding types for an account response and an add-to-cart response. LoginRoot wraps
 * accountdetail, which carries status text, a basicdetail profile, a services list, totals and an
 * account-level ncfslabs list. Each Service groups one device with its current plan groups, its
 * expiry entries and its expired groups. AddPurchaseRoot wraps addtocart, which reuses
 * Planexpirydetail, so that one type serves both responses. The outer LoginJsonObjects instance
 * holds no state, and any key missing from the JSON leaves its field null, or false for the one
 * boolean.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginJsonObjects {

    /**
     * Top of the account response tree; no other type here refers to it.
     */
    public class LoginRoot {
        @SerializedName("accountdetail")
        public Accountdetail accountdetail;
    }


    public class Accountdetail {
        /**
         * issuccess and msg arrive as text, so a success check has to compare strings, not
         * booleans.
         */
        @SerializedName("issuccess")
        public String issuccess;
        @SerializedName("msg")
        public String msg;
        /**
         * A single object here, while GetMultipleAcByRMN maps the same basicdetail key to an
         * array; the key holds a different shape in each response.
         */
        @SerializedName("basicdetail")
        public Basicdetail basicdetail;
        /**
         * One Service per element of the services array; null, not empty, when the key is missing.
         */
        @SerializedName("services")
        public List<Service> services;
        /**
         * Totals are Strings; Gson keeps a JSON number as its text, so callers must parse these
         * before doing arithmetic.
         */
        @SerializedName("total")
        public String total;
        @SerializedName("totalrenewamount")
        public String totalrenewamount;
        /**
         * Account-level slab table, kept apart from the per-service Ncfdetails group.
         */
        @SerializedName("ncfslabs")
        public List<Ncfslab> ncfslabs;
        /**
         * The expiry date and its display text are separate Strings; no date parsing happens
         * during deserialization.
         */
        @SerializedName("nearestplanexpirydate")
        public String nearestplanexpirydate;
        @SerializedName("nearestplanexpirydatetext")
        public String nearestplanexpirydatetext;
    }

    /**
     * Per-service grouping. The three bouquet-style detail types and Ncfdetails each pair a total
     * String with a List<Plan>, so code that walks one group can walk all four the same way.
     */
    public class Service {
        @SerializedName("subtotal")
        public String subtotal;
        @SerializedName("hathwaybouquetdetails")
        public Hathwaybouquetdetails hathwaybouquetdetails;
        @SerializedName("devicedetail")
        public Devicedetail devicedetail;
        /**
         * A flat list of Planexpirydetail rather than grouped Plan lists; Addtocart returns the
         * same type.
         */
        @SerializedName("planexpirydetails")
        public List<Planexpirydetail> planexpirydetails;

        @SerializedName("broadcasterbouquetdetails")
        public Broadcasterbouquetdetails broadcasterbouquetdetails;
        @SerializedName("alacartedetails")
        public Alacartedetails alacartedetails;
        @SerializedName("ncfdetails")
        public Ncfdetails ncfdetails;

        /**
         * Reuses the three bouquet-style detail types but has no NCF group, so expired plans can
         * be read with the same code as current ones.
         */
        @SerializedName("expiredplans")
        public Expiredplans expiredplans;
    }

    public class Expiredplans {
        @SerializedName("hathwaybouquetdetails")
        public Hathwaybouquetdetails hathwaybouquetdetails;
        @SerializedName("broadcasterbouquetdetails")
        public Broadcasterbouquetdetails broadcasterbouquetdetails;
        @SerializedName("alacartedetails")
        public Alacartedetails alacartedetails;
    }

    /**
     * Wide flat record in which every field is a String except isNew; it is shared with Addtocart,
     * so any field added here appears in both responses.
     */
    public class Planexpirydetail {
        @SerializedName("bouquettype")
        public String bouquettype;
        @SerializedName("plantype")
        public String plantype;
        @SerializedName("planname")
        public String planname;
        @SerializedName("oldplanpoid")
        public String oldplanpoid;
        @SerializedName("productpoid")
        public String productpoid;
        @SerializedName("planpoid")
        public String planpoid;
        @SerializedName("packageid")
        public String packageid;
        @SerializedName("plantodate")
        public String plantodate;
        @SerializedName("price")
        public String price;
        @SerializedName("ncfchannelcount")
        public String ncfchannelcount;
        @SerializedName("productobj")
        public String productobj;
        @SerializedName("discount")
        public String discount;
        @SerializedName("periodinmonths")
        public String periodinmonths;
        @SerializedName("relatedplanpoid")
        public String relatedplanpoid;
        @SerializedName("dealobj")
        public String dealobj;
        @SerializedName("channelidncfcount")
        public String channelidncfcount;
        @SerializedName("plancalltype")
        public String plancalltype;
        @SerializedName("excludebouquetplanpoids")
        public String excludebouquetplanpoids;
        @SerializedName("ftachannelcount")
        public String ftachannelcount;
        @SerializedName("paychannelcount")
        public String paychannelcount;
        @SerializedName("refundamount")
        public String refundamount;
        @SerializedName("etamount")
        public String etamount;
        @SerializedName("deviceid")
        public String deviceid;
        @SerializedName("serviceaccountobj")
        public String serviceaccountobj;
        @SerializedName("servicepoid")
        public String servicepoid;

        /**
         * Text like Ncfslab.slabno; comparing the two is a string comparison unless both are
         * parsed.
         */
        @SerializedName("ncfincludedslabno")
        public String ncfincludedslabno;

        @SerializedName("planfromdate")
        public String planfromdate;

        @SerializedName("dealid")
        public String dealid;
        @SerializedName("planobj")
        public String planobj;
        @SerializedName("ismainconnection")
        public String ismainconnection;
        @SerializedName("isfta")
        public String isfta;
        /**
         * Primitive boolean: a missing key or JSON null leaves it false, so absence and an
         * explicit false look the same.
         */
        @SerializedName("isNew")
        public boolean isNew;
    }

    /**
     * Total as text plus a plan list. Broadcasterbouquetdetails, Alacartedetails and Ncfdetails
     * share this layout under their own total key.
     */
    public class Hathwaybouquetdetails {
        @SerializedName("hathwaybouquettotal")
        public String hathwaybouquettotal;
        @SerializedName("plan")
        public List<Plan> plan;
    }

    /**
     * Shared by all four plan groups in Service and by the three in Expiredplans, so a field added
     * here appears in every group. Flags such as isplanexpiry, isplanexpired and isbst are
     * Strings, not booleans.
     */
    public class Plan {
        @SerializedName("planpoid")
        public String planpoid;
        @SerializedName("etamount")
        public String etamount;
        @SerializedName("price")
        public String price;
        @SerializedName("packageid")
        public String packageid;
        @SerializedName("discount")
        public String discount;
        @SerializedName("planname")
        public String planname;
        @SerializedName("plantodate")
        public String plantodate;
        @SerializedName("ncfincludedslabno")
        public String ncfincludedslabno;
        @SerializedName("periodinmonths")
        public String periodinmonths;
        @SerializedName("isfta")
        public String isfta;
        @SerializedName("channelidncfcount")
        public String channelidncfcount;
        @SerializedName("excludebouquetplanpoids")
        public String excludebouquetplanpoids;
        @SerializedName("isplanexpiry")
        public String isplanexpiry;
        @SerializedName("isplanexpired")
        public String isplanexpired;
        @SerializedName("isbst")
        public String isbst;
        @SerializedName("ncfchannelcount")
        public String ncfchannelcount;
        @SerializedName("planexpirytext")
        public String planexpirytext;
        @SerializedName("faultvc")
        public String faultvc;
        @SerializedName("planfromdate")
        public String planfromdate;
        @SerializedName("childconnectiontext")
        public String childconnectiontext;
        @SerializedName("channelcount")
        public String channelcount;
    }

    /**
     * One device per Service; it uses the same servicepoid, serviceaccountobj, deviceid and
     * ismainconnection keys that Planexpirydetail also carries.
     */
    public class Devicedetail {
        @SerializedName("serviceaccountobj")
        public String serviceaccountobj;
        @SerializedName("servicepoid")
        public String servicepoid;
        @SerializedName("serviceid")
        public String serviceid;
        @SerializedName("devicetype")
        public String devicetype;
        @SerializedName("deviceid")
        public String deviceid;
        @SerializedName("devicemanufacturer")
        public String devicemanufacturer;
        @SerializedName("ismainconnection")
        public String ismainconnection;
    }

    public class Broadcasterbouquetdetails {
        @SerializedName("broadcasterbouquettotal")
        public String broadcasterbouquettotal;
        @SerializedName("plan")
        public List<Plan> plan;
    }

    public class Alacartedetails {
        @SerializedName("alacartetotal")
        public String alacartetotal;
        @SerializedName("plan")
        public List<Plan> plan;
    }

    public class Ncfdetails {
        @SerializedName("ncftotal")
        public String ncftotal;
        @SerializedName("plan")
        public List<Plan> plan;
    }

    /**
     * Row of the account-level slab table; slab bounds and price are kept as text, so range checks
     * need parsing first.
     */
    public class Ncfslab {
        @SerializedName("planpoid")
        public String planpoid;
        @SerializedName("slabstartcount")
        public String slabstartcount;
        @SerializedName("slabno")
        public String slabno;

        @SerializedName("price")
        public String price;
        @SerializedName("planname")
        public String planname;
        @SerializedName("slabendcount")
        public String slabendcount;
        @SerializedName("discount")
        public String discount;
        @SerializedName("periodinmonths")
        public String periodinmonths;
        @SerializedName("etamount")
        public String etamount;
    }

    /**
     * Account profile with app and billing flags; all fields are Strings except walletdetails, so
     * flags such as iswalletenable or isforceupdate must be compared as text. It is distinct from
     * GetMultipleAcByRMN.Basicdetail, which has the same simple name.
     */
    public class Basicdetail {
        @SerializedName("accountobj")
        public String accountobj;
        @SerializedName("iswalletenable")
        public String iswalletenable;
        /**
         * Nested object that is null if its key is missing; nothing here ties it to the value of
         * iswalletenable.
         */
        @SerializedName("walletdetails")
        public Walletdetails walletdetails;
        @SerializedName("accountno")
        public String accountno;
        @SerializedName("rmn")
        public String rmn;
        @SerializedName("mobilenumber")
        public String mobilenumber;
        @SerializedName("useroperatorid")
        public String useroperatorid;
        @SerializedName("lconame")
        public String lconame;
        @SerializedName("displayname")
        public String displayname;
        @SerializedName("currentbalance")
        public String currentbalance;
        @SerializedName("emailid")
        public String emailid;
        @SerializedName("firstname")
        public String firstname;
        @SerializedName("city")
        public String city;
        @SerializedName("country")
        public String country;
        @SerializedName("status")
        public String status;
        @SerializedName("statusmsg")
        public String statusmsg;
        @SerializedName("lastname")
        public String lastname;
        @SerializedName("lcocity")
        public String lcocity;
        @SerializedName("isoutstandingenabled")
        public String isoutstandingenabled;
        @SerializedName("enablebill")
        public String enablebill;
        @SerializedName("address")
        public String address;
        @SerializedName("userid")
        public String userid;
        @SerializedName("lcotype")
        public String lcotype;
        @SerializedName("authenticationstatusid")
        public String authenticationstatusid;
        @SerializedName("enablepayment")
        public String enablepayment;
        @SerializedName("gstpercentage")
        public String gstpercentage;
        @SerializedName("dastype")
        public String dastype;
        @SerializedName("isforceupdate")
        public String isforceupdate;
        @SerializedName("appversion")
        public String appversion;
        @SerializedName("appdescription")
        public String appdescription;
        @SerializedName("state")
        public String state;
        @SerializedName("gstnurl")
        public String gstnurl;
        @SerializedName("middlename")
        public String middlename;
        @SerializedName("lcocode")
        public String lcocode;
        @SerializedName("zip")
        public String zip;
        @SerializedName("isMPIN")
        public String isMPIN;
        @SerializedName("lcobrmpoid")
        public String lcobrmpoid;
        @SerializedName("cityid")
        public String cityid;
    }

    public class Walletdetails {
        /**
         * A JSON array of strings maps to this List; the key string differs from the
         * paymentgatewayname key used by the payment types.
         */
        @SerializedName("paymentgatwayname")
        public List<String> paymentgatwayname;
    }


    /**
     * Root for the add-to-cart response. Its only content is a Planexpirydetail list, so a change
     * to that type also changes Service.planexpirydetails.
     */
    public class AddPurchaseRoot {
        @SerializedName("addtocart")
        public Addtocart addtocart;
    }

    public class Addtocart {
        @SerializedName("planexpirydetails")
        public List<Planexpirydetail> planexpirydetails;
    }


}
