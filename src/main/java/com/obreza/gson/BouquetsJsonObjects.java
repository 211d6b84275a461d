/*
 * Maps two bouquet replies: a bouquet listing with durations and broadcaster filters, and the
 * channels of one bouquet grouped by genre. Bouquet is the only static nested class here, so new
 * Bouquet() works without an enclosing BouquetsJsonObjects instance; the other classes are inner
 * classes tied to one. Only Bouquet and Tenure have getters and setters. Each Bouquet holds a list
 * of tenures, each pairing a plan id with a period and a price.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BouquetsJsonObjects {

    public class BouquetsRoot {
        @SerializedName("bouquetdetails")
        public Bouquetdetails bouquetdetails;
    }

    /**
     * Here durationdetails is a single object holding the month list, unlike the list of objects
     * in BasePackJson.
     */
    public class Bouquetdetails {
        @SerializedName("bouquets")
        public List<Bouquet> bouquets = null;
        @SerializedName("durationdetails")
        public Durationdetails durationdetails;
        @SerializedName("filters")
        public Filters filters;
    }

    /**
     * Static, so code outside BouquetsJsonObjects can create and fill bouquets directly through
     * the setters below.
     */
    public static class  Bouquet {
        @SerializedName("bouquetname")
        public String bouquetname;
        @SerializedName("planmasterid")
        public String planmasterid;
        @SerializedName("packtype")
        public String packtype;
        /**
         * Holds the excluded plan ids as a single String, not as a list.
         */
        @SerializedName("excludebouquetplanpoids")
        public String excludebouquetplanpoids;
        @SerializedName("channelcount")
        public String channelcount;
        @SerializedName("isfta")
        public String isfta;
        @SerializedName("broadcastername")
        public String broadcastername;
        @SerializedName("isenable")
        public String isenable;
        /**
         * The NCF counts and slab number are Strings and need parsing before use.
         */
        @SerializedName("ncfchannelcount")
        public String ncfchannelcount;
        @SerializedName("ncfincludedslabno")
        public String ncfincludedslabno;
        @SerializedName("channelidncfcount")
        public String channelidncfcount;
        @SerializedName("isbst")
        public String isbst;
        /**
         * Each tenure is one period and price option for this bouquet.
         */
        @SerializedName("tenures")
        public List<Tenure> tenures = null;
        @SerializedName("strshowheader")
        public String strshowheader;

        /**
         * Each getter returns the field itself, without copying or checks.
         */
        public String getBouquetname() {
            return bouquetname;
        }

        public String getPlanmasterid() {
            return planmasterid;
        }

        public String getPacktype() {
            return packtype;
        }

        public String getExcludebouquetplanpoids() {
            return excludebouquetplanpoids;
        }

        public String getChannelcount() {
            return channelcount;
        }

        public String getIsfta() {
            return isfta;
        }

        public String getBroadcastername() {
            return broadcastername;
        }

        public String getIsenable() {
            return isenable;
        }

        public String getNcfchannelcount() {
            return ncfchannelcount;
        }

        public String getNcfincludedslabno() {
            return ncfincludedslabno;
        }

        public String getChannelidncfcount() {
            return channelidncfcount;
        }

        public String getIsbst() {
            return isbst;
        }

        /**
         * Returns the live list, so changes made through it change this bouquet.
         */
        public List<Tenure> getTenures() {
            return tenures;
        }

        public String getStrshowheader() {
            return strshowheader;
        }

        public void setBouquetname(String bouquetname) {
            this.bouquetname = bouquetname;
        }

        public void setPlanmasterid(String planmasterid) {
            this.planmasterid = planmasterid;
        }

        public void setPacktype(String packtype) {
            this.packtype = packtype;
        }

        public void setExcludebouquetplanpoids(String excludebouquetplanpoids) {
            this.excludebouquetplanpoids = excludebouquetplanpoids;
        }

        public void setChannelcount(String channelcount) {
            this.channelcount = channelcount;
        }

        public void setIsfta(String isfta) {
            this.isfta = isfta;
        }

        public void setBroadcastername(String broadcastername) {
            this.broadcastername = broadcastername;
        }

        public void setIsenable(String isenable) {
            this.isenable = isenable;
        }

        public void setNcfchannelcount(String ncfchannelcount) {
            this.ncfchannelcount = ncfchannelcount;
        }

        public void setNcfincludedslabno(String ncfincludedslabno) {
            this.ncfincludedslabno = ncfincludedslabno;
        }

        public void setChannelidncfcount(String channelidncfcount) {
            this.channelidncfcount = channelidncfcount;
        }

        public void setIsbst(String isbst) {
            this.isbst = isbst;
        }

        /**
         * Stores the given list itself, so later changes by the caller show up here.
         */
        public void setTenures(List<Tenure> tenures) {
            this.tenures = tenures;
        }

        public void setStrshowheader(String strshowheader) {
            this.strshowheader = strshowheader;
        }
    }

    /**
     * An inner class, so new Tenure() needs an enclosing BouquetsJsonObjects instance, unlike
     * Bouquet.
     */
    public class Tenure {
        @SerializedName("planpoid")
        public String planpoid;
        @SerializedName("periodinmonths")
        public String periodinmonths;
        @SerializedName("price")
        public String price;
        @SerializedName("isenable")
        public String isenable;
        @SerializedName("issubscribed")
        public String issubscribed;
        /**
         * A Boolean object, so it can be null as well as true or false.
         */
        @SerializedName("isselected")
        public Boolean isselected;

        public String getIsenable() {
            return isenable;
        }

        public Boolean getIsselected() {
            return isselected;
        }

        public String getIssubscribed() {
            return issubscribed;
        }

        public String getPeriodinmonths() {
            return periodinmonths;
        }

        public String getPlanpoid() {
            return planpoid;
        }

        public String getPrice() {
            return price;
        }

        public void setIsenable(String isenable) {
            this.isenable = isenable;
        }

        public void setIsselected(Boolean isselected) {
            this.isselected = isselected;
        }

        public void setIssubscribed(String issubscribed) {
            this.issubscribed = issubscribed;
        }

        public void setPeriodinmonths(String periodinmonths) {
            this.periodinmonths = periodinmonths;
        }

        public void setPlanpoid(String planpoid) {
            this.planpoid = planpoid;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * The months offered across the bouquet listing, kept as strings.
     */
    public class Durationdetails {
        @SerializedName("month")
        public List<String> month = null;
    }

    /**
     * Broadcaster names offered as filter values for the listing.
     */
    public class Filters {
        @SerializedName("broadcaster")
        public List<String> broadcaster = null;
    }

    /**
     * Root of the reply listing one bouquet's channels by genre.
     */
    public class BouquetchannelsRoot {
        @SerializedName("bouquetchannelslist")
        public Bouquetchannelslist bouquetchannelslist;
    }

    public class Bouquetchannelslist {
        @SerializedName("genrelist")
        public List<Genrelist> genrelist = null;
    }

    /**
     * Here genre is just a name String, not a genre object as in the other replies.
     */
    public class Genrelist {
        @SerializedName("genre")
        public String genre;
        @SerializedName("bouquetchannels")
        public List<Bouquetchannel> bouquetchannels = null;
    }

    /**
     * The channel price is a String, so it must be parsed before any totals are made.
     */
    public class Bouquetchannel {
        @SerializedName("woichannelname")
        public String woichannelname;
        @SerializedName("channelprice")
        public String channelprice;
        @SerializedName("woichannelid")
        public String woichannelid;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("logofileurl")
        public String logofileurl;
    }

}
