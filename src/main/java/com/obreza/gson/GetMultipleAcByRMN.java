/*
 * Gson binding for a response whose basicdetails object holds a basicdetail array of accounts,
 * each carried as four Strings. RootObject is the top of that tree.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMultipleAcByRMN {

    public class RootObject{
        @SerializedName("basicdetails")
        public Basicdetails basicdetails;

    }
    public class Basicdetails{
        @SerializedName("basicdetail")
        public List<Basicdetail> basicdetail;

    }

    public class Basicdetail{
        @SerializedName("accountno")
        public String accountno;
        @SerializedName("address")
        public String address;
        @SerializedName("mobileno")
        public String mobileno;
        @SerializedName("email")
        public String email;


    }
}
