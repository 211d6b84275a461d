/*
 * Maps three replies from a complaint service: tracked ticket statuses, the result of registering
 * a complaint, and the list of query types with the natures that belong to each. Each root wraps a
 * details object holding a list. Every leaf value is a String, including the created timestamp and
 * all ids.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComplaintQueryRoot {


    public class TrackComplaintsRootObject {
        @SerializedName("ticketstatusdetails")
        public Ticketstatusdetails ticketstatusdetails;
    }

    public class Ticketstatusdetails {
        @SerializedName("ticketstatus")
        public List<Ticketstatus> ticketstatus = null;
    }

    public class Ticketstatus {
        @SerializedName("remarks")
        public String remarks;
        @SerializedName("work_id")
        public String work_id;
        @SerializedName("call_type")
        public String call_type;
        /**
         * The creation time stays a String; any date parsing is left to the caller.
         */
        @SerializedName("created")
        public String created;
        @SerializedName("call_area")
        public String call_area;
        @SerializedName("device_id")
        public String device_id;
        @SerializedName("ticket_status")
        public String ticket_status;
        @SerializedName("g_type_id")
        public String g_type_id;
    }


    public class RegisterComplaintRoot {
        @SerializedName("ticketdetails")
        public Ticketdetails ticketdetails;
    }

    public class Ticketdetails {
        @SerializedName("ticket")
        public List<Ticket> ticket = null;
    }

    /**
     * The registration reply arrives as a list of tickets, each with status, work order id and
     * account id.
     */
    public class Ticket {
        @SerializedName("status")
        public String status;
        @SerializedName("workorder_id")
        public String workorder_id;
        @SerializedName("account_id")
        public String account_id;
    }


    public class QueryTypeRoot {
        @SerializedName("querytypedetails")
        public Querytypedetails querytypedetails;

    }

    public class Querytypedetails {
        @SerializedName("querytype")
        public List<Querytype> querytype = null;

    }

    /**
     * Each query type nests its own natures, so a nature belongs to the query type that contains
     * it.
     */
    public class Querytype {
        @SerializedName("queryid")
        public String queryid;
        @SerializedName("queryname")
        public String queryname;
        @SerializedName("querynaturedetails")
        public Querynaturedetails querynaturedetails;
    }

    public class Querynaturedetails {
        @SerializedName("querynaturedetail")
        public List<Querynaturedetail> querynaturedetail = null;
    }

    public class Querynaturedetail {
        @SerializedName("typeid")
        public String typeid;
        @SerializedName("querynaturename")
        public String querynaturename;
    }




}
