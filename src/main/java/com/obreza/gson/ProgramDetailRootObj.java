/*
 * Gson data classes that mirror the JSON returned for one programme's full details: the root
 * object holds a wrapper, the wrapper holds a single Programme, and Programme carries channel,
 * schedule, genre, language, counter and per-user flag values as flat fields. Nothing here parses
 * or validates anything. Gson fills the fields by reflection using the @SerializedName keys, and a
 * key missing from the JSON leaves its field null. Numbers and yes/no values are all declared as
 * String, so callers must convert them themselves.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

/**
 * Serves only as a namespace with no fields of its own. Its nested classes are not static, so
 * building one with new requires an instance of this outer class.
 */
public class ProgramDetailRootObj {
    /**
     * Entry type to pass to Gson for this response; its one field is the top-level JSON key.
     */
    public class ProgramRootObject{
        @SerializedName("programmefulldetailsForapp")
        public ProgrammefulldetailsForapp programmefulldetailsForapp;
    }
    /**
     * Wraps exactly one Programme object, not a list, so a JSON array under "programme" would fail
     * to parse.
     */
    public class ProgrammefulldetailsForapp{
        @SerializedName("programme")
        public Programme programme;
    }
    public class Programme{
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("channelname")
        public String channelname;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("channellogo")
        public String channellogo;
        @SerializedName("logofileurl")
        public String logofileurl;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("programid")
        public String programid;
        @SerializedName("programmename")
        public String programmename;
        @SerializedName("starttime")
        public String starttime;
        @SerializedName("endtime")
        public String endtime;
        /**
         * Duration arrives twice, as a minutes value and as display text, and neither is derived
         * here from the other or from starttime and endtime.
         */
        @SerializedName("durationinminutes")
        public String durationinminutes;
        @SerializedName("durationinstring")
        public String durationinstring;
        @SerializedName("genre")
        public String genre;
        @SerializedName("subgenre")
        public String subgenre;
        @SerializedName("genreid")
        public String genreid;
        @SerializedName("rating")
        public String rating;
        @SerializedName("productionyear")
        public String productionyear;
        @SerializedName("synopsis")
        public String synopsis;
        /**
         * Declared as Object, so Gson picks the runtime type from the JSON token: a String,
         * Double, Boolean, map, list or null. Check the type before casting.
         */
        @SerializedName("episodetext")
        public Object episodetext;
        @SerializedName("tempdirectors")
        public String tempdirectors;
        @SerializedName("tempcast")
        public String tempcast;
        @SerializedName("channellanguagename")
        public String channellanguagename;
        @SerializedName("channellanguageid")
        public String channellanguageid;
        @SerializedName("programmelanguagename")
        public String programmelanguagename;
        @SerializedName("programmelanguageid")
        public String programmelanguageid;
        @SerializedName("programmedubbedlanguagename")
        public String programmedubbedlanguagename;
        @SerializedName("programmedubbedlanguageid")
        public String programmedubbedlanguageid;
        @SerializedName("totalcheckincount")
        public String totalcheckincount;
        /**
         * The is* flags hold the text the server sends: a JSON true becomes the String "true" and
         * a JSON 1 becomes "1", so comparisons must match that exact text.
         */
        @SerializedName("isfavorite")
        public String isfavorite;
        @SerializedName("totalremindercount")
        public String totalremindercount;
        @SerializedName("isreminder")
        public String isreminder;
        @SerializedName("ischeckin")
        public String ischeckin;
        @SerializedName("reminderid")
        public String reminderid;
        @SerializedName("iswatchlist")
        public String iswatchlist;
        @SerializedName("totalprogramfavcount")
        public String totalprogramfavcount;
        @SerializedName("ischanelfavorite")
        public String ischanelfavorite;
        @SerializedName("totalprogramsharecount")
        public String totalprogramsharecount;
        @SerializedName("scheduleid")
        public String scheduleid;
        @SerializedName("timestring")
        public String timestring;
        @SerializedName("isrecommended")
        public String isrecommended;
        @SerializedName("repeatinfo")
        public String repeatinfo;
        @SerializedName("isexclusive")
        public String isexclusive;
        @SerializedName("price")
        public String price;
        @SerializedName("isepisodic")
        public String isepisodic;
        @SerializedName("isyoutube")
        public String isyoutube;
        @SerializedName("languagename")
        public String languagename;
        @SerializedName("popularityindex")
        public String popularityindex;
        @SerializedName("affinityindex")
        public String affinityindex;
        @SerializedName("imagefilepath")
        public String imagefilepath;
        @SerializedName("nouserrated")
        public String nouserrated;
        @SerializedName("userrating")
        public String userrating;
        @SerializedName("nooffans")
        public String nooffans;
        @SerializedName("facebookhandle")
        public String facebookhandle;
        @SerializedName("twitterhandle")
        public String twitterhandle;

    }

}
