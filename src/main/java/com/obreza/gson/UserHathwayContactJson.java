/*
 * Gson-mapped classes for a contact-directory response: RootObject holds Citieslist, which lists
 * City entries, and each City nests a Locationdetails wrapper around a list of Locationdetail
 * contact records. All leaf values are Strings, and absent keys leave fields null.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserHathwayContactJson {


    public class RootObject {

        @SerializedName("citieslist")
        public Citieslist citieslist;
    }
    public class Citieslist
    {

        @SerializedName("city")
        public List<City> city;
    }

    public class City
    {

        /**
         * Wrapper object whose own array holds the contact records, so reaching one takes
         * city.locationdetails.locationdetail.get(i).
         */
        @SerializedName("locationdetails")
        public Locationdetails locationdetails;
        @SerializedName("locationname")
        public String locationname;
        @SerializedName("locid")
        public String locid;
    }

    public class Locationdetails
    {

        @SerializedName("locationdetail")
        public List<Locationdetail> locationdetail;
    }

    public class Locationdetail
    {

        @SerializedName("faxno")
        public String faxno;
        @SerializedName("customercareno")
        public String customercareno;
        @SerializedName("address")
        public String address;
        @SerializedName("phoneno")
        public String phoneno;
        @SerializedName("emailid")
        public String emailid;
        @SerializedName("tollfreeno")
        public String tollfreeno;
    }

}
