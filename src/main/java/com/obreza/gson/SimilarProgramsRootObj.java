/*
 * Gson data classes for similar-programme results: RootObject wraps Programnextschedule, whose one
 * field is a list of Simillarprogram entries. Each entry is a flat record of channel, programme,
 * schedule, image and ranking values, all as text. The key "simillarprogram" must stay exactly as
 * written, because Gson matches @SerializedName keys exactly.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SimilarProgramsRootObj {
    public class RootObject{

        @SerializedName("programnextschedule")
        public Programnextschedule programnextschedule;
    }
    public class Programnextschedule{
        @SerializedName("simillarprogram")
        public List<Simillarprogram> simillarprogram;
    }
    public class Simillarprogram{
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("channelname")
        public String channelname;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("logofileurl")
        public String logofileurl;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("programid")
        public String programid;
        @SerializedName("programmename")
        public String programmename;
        @SerializedName("endtime")
        public String endtime;
        @SerializedName("timestring")
        public String timestring;
        @SerializedName("genre")
        public String genre;
        @SerializedName("languageid")
        public String languageid;
        @SerializedName("languagename")
        public String languagename;
        @SerializedName("scheduleid")
        public String scheduleid;
        @SerializedName("synopsis")
        public String synopsis;
        @SerializedName("channellogo")
        public String channellogo;
        @SerializedName("rank")
        public String rank;
        /**
         * "Priority" and "StartTime" are the only capitalised keys in this record. Because Gson
         * matches case exactly, lower-case versions in the JSON would leave these fields null.
         */
        @SerializedName("Priority")
        public String Priority;
        /**
         * rank, Priority and score are all text, so compare them as numbers only after parsing. As
         * strings, "10" sorts before "9".
         */
        @SerializedName("score")
        public String score;
        @SerializedName("StartTime")
        public String StartTime;
        @SerializedName("subgenre")
        public String subgenre;
        @SerializedName("imagetype")
        public String imagetype;
        @SerializedName("imagename")
        public String imagename;
        @SerializedName("imagefilepath")
        public String imagefilepath;
        @SerializedName("isfallback")
        public String isfallback;
        @SerializedName("isprogrammefavorite")
        public String isprogrammefavorite;

    }

}
