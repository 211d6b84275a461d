/*
 * Gson binding for a schedule listing: RootObject wraps programnextschedule, which holds the
 * programme array. Each Programme is a flat record of channel and programme data, and every field
 * is a String except episodetext.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NextScheduleRootObj {

    public class RootObject {
        @SerializedName("programnextschedule")
        public Programnextschedule programnextschedule;
    }

    public class Programnextschedule {
        @SerializedName("programme")
        public List<Programme> programme;
    }

    /**
     * Time and date values such as starttime, endtime, progstartdate and timestring are plain
     * text, so ordering or comparing them means parsing first. isreminder, isepisodic and
     * ischannelfavorite are string flags.
     */
    public class Programme {
        @SerializedName("starttime")
        public String starttime;
        @SerializedName("episodetitle")
        public String episodetitle;
        @SerializedName("isreminder")
        public String isreminder;
        @SerializedName("channelname")
        public String channelname;
        @SerializedName("genre")
        public String genre;
        @SerializedName("episodenumber")
        public String episodenumber;
        @SerializedName("channellogo")
        public String channellogo;
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("isepisodic")
        public String isepisodic;
        @SerializedName("reminderid")
        public String reminderid;
        @SerializedName("logofileurl")
        public String logofileurl;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("timestring")
        public String timestring;
        /**
         * Declared as Object, so Gson picks the Java type from the JSON: a string becomes a
         * String, a number a Double, an object a Map and an array a List. Callers must check the
         * type before use.
         */
        @SerializedName("episodetext")
        public Object episodetext;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("programid")
        public String programid;
        @SerializedName("progstartdate")
        public String progstartdate;
        @SerializedName("seriesno")
        public String seriesno;
        @SerializedName("ischannelfavorite")
        public String ischannelfavorite;
        @SerializedName("prgseriesid")
        public String prgseriesid;
        @SerializedName("progstarttime")
        public String progstarttime;
        @SerializedName("scheduleid")
        public String scheduleid;
        @SerializedName("endtime")
        public String endtime;
        @SerializedName("programmename")
        public String programmename;
    }
}
