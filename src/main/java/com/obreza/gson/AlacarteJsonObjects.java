/*
 * Holds the Gson model for an à la carte channel listing. A root object holds the details, which
 * bundle the month options, the filter option lists and the genres. Each genre holds channels, and
 * each channel holds its tenures with a price and a plan id. Genre is a static nested class with a
 * constructor, so other code can build genres directly. The other classes are inner classes that
 * Gson fills from JSON. The getters and setters only read and write the public fields, so the two
 * kinds of access see the same values.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlacarteJsonObjects {

    /**
     * The root object. alacartedetails stays null if the response lacks that key.
     */
    public class AlacarteRoot {
        @SerializedName("alacartedetails")
        public Alacartedetails alacartedetails;

    }

    /**
     * Holds what a listing screen needs: the duration choices, the filter options and the genres.
     */
    public class Alacartedetails {
        @SerializedName("durationdetails")
        public Durationdetails durationdetails;
        @SerializedName("filters")
        public Filters filters;
        @SerializedName("genres")
        public List<Genre> genres;

    }

    /**
     * Describes one channel. isenable is kept as text, not a boolean, so comparisons must use the
     * exact string the server sends.
     */
    public class Channel {
        @SerializedName("isenable")
        public String isenable;
        @SerializedName("logofileurl")
        public String logofileurl;
        @SerializedName("channelname")
        public String channelname;
        @SerializedName("broadcaster")
        public String broadcaster;
        @SerializedName("language")
        public String language;
        /**
         * Holds one entry per available subscription period, each with its own price, plan id and
         * flags.
         */
        @SerializedName("tenures")
        public List<Tenure> tenures;
        @SerializedName("packtype")
        public String packtype;

        public String getBroadcaster() {
            return broadcaster;
        }

        public String getChannelname() {
            return channelname;
        }

        public String getIsenable() {
            return isenable;
        }

        public String getLanguage() {
            return language;
        }

        public String getLogofileurl() {
            return logofileurl;
        }

        public String getPacktype() {
            return packtype;
        }

        public List<Tenure> getTenures() {
            return tenures;
        }

        public void setBroadcaster(String broadcaster) {
            this.broadcaster = broadcaster;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public void setIsenable(String isenable) {
            this.isenable = isenable;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setLogofileurl(String logofileurl) {
            this.logofileurl = logofileurl;
        }

        public void setPacktype(String packtype) {
            this.packtype = packtype;
        }

        public void setTenures(List<Tenure> tenures) {
            this.tenures = tenures;
        }
    }


    /**
     * Static, unlike its sibling classes, so a Genre can be created without an outer
     * AlacarteJsonObjects instance.
     */
    public  static class Genre {
        @SerializedName("genrename")
        public String genrename;
        @SerializedName("channels")
        public List<Channel> channels;

        /**
         * Stores the given list itself rather than a copy, so later changes to that list show
         * through getChannels.
         */
        public Genre(String genrename, List<Channel> channels) {
            this.genrename = genrename;
            this.channels = channels;
        }

        public List<Channel> getChannels() {
            return channels;
        }

        public String getGenrename() {
            return genrename;
        }

        public void setChannels(List<Channel> channels) {
            this.channels = channels;
        }

        public void setGenrename(String genrename) {
            this.genrename = genrename;
        }


    }

    /**
     * Describes one purchasable period for a channel. periodinmonths and price are strings, and
     * nothing here parses or checks them.
     */
    public class Tenure {
        @SerializedName("periodinmonths")
        public String periodinmonths;
        @SerializedName("isenable")
        public String isenable;
        /**
         * isselected is a boxed Boolean, unlike the string flags: it is null when the key is
         * absent, and unboxing it straight into a boolean then throws NullPointerException.
         */
        @SerializedName("isselected")
        public Boolean isselected;
        @SerializedName("issubscribed")
        public String issubscribed;
        @SerializedName("price")
        public String price;
        @SerializedName("planpoid")
        public String planpoid;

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
     * Each list holds the distinct filter values offered to the user, as plain strings; a key
     * missing from the JSON leaves its list null.
     */
    public class Filters {
        @SerializedName("broadcaster")
        public List<String> broadcaster;
        @SerializedName("packtype")
        public List<String> packtype;
        @SerializedName("language")
        public List<String> language;

    }

    /**
     * Holds the month choices as strings, for example "1" or "3", not as numbers.
     */
    public class Durationdetails {
        @SerializedName("month")
        public List<String> month;

    }

}
