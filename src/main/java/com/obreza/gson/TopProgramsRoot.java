/*
 * Gson data classes for a top-rated programme list: RootObject wraps Topratedprogrammes, whose one
 * field is a list of Programme records. Each record holds channel, timing, image and genre text
 * plus channel and programme favourite flags. Gson matches each key exactly and leaves a field
 * null when its key is absent.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopProgramsRoot {
    public class RootObject{

        @SerializedName("topratedprogrammes")
        public Topratedprogrammes topratedprogrammes;
    }
    public class Topratedprogrammes{
        @SerializedName("programme")
        public List<Programme> programme;
    }
    public class Programme
    {
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("channelname")
        public String channelname;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("logofileurl")
        public String logofileurl;
        @SerializedName("programid")
        public String programid;
        @SerializedName("programmename")
        public String programmename;
        @SerializedName("starttime")
        public String starttime;
        @SerializedName("timestring")
        public String timestring;
        @SerializedName("ischannelfavorite")
        public String ischannelfavorite;
        @SerializedName("isprogrammefavorite")
        public String isprogrammefavorite;
        @SerializedName("imagefilepath")
        public String imagefilepath;
        @SerializedName("m2esubcategoryname")
        public String m2esubcategoryname;
        @SerializedName("genre")
        public String genre;
        /**
         * genre and channelgenre come from separate keys and are stored independently, and nothing
         * here relates one to the other.
         */
        @SerializedName("channelgenre")
        public String channelgenre;

    }
}
