/*
 * Gson data classes for search results: RootObject wraps Search, which holds a list of Programme
 * hits. Each hit may carry a Videourls object with its own list of Videourl entries. Most keys
 * here are capitalised, such as "ChannelID" and "Programme", while a few such as "lcn" and
 * "timestring" are lower case. Gson matches each key by exact case.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchRootObject {
    public class RootObject{
        @SerializedName("Search")
        public Search Search;
    }
    public class Search{
        /**
         * The field shares its name with the Programme type. Java reads the name as a type inside
         * List<Programme> and as this field in expressions, so both can coexist.
         */
        @SerializedName("Programme")
        public List<Programme> Programme;
    }
    public class Programme{
        @SerializedName("ChannelID")
        public String ChannelID;
        @SerializedName("ChannelName")
        public String ChannelName;
        @SerializedName("ChannelLogo")
        public String ChannelLogo;
        @SerializedName("M2eCategoryName")
        public String M2eCategoryName;
        @SerializedName("M2eSubCategoryName")
        public String M2eSubCategoryName;
        @SerializedName("ProgrammeID")
        public String ProgrammeID;
        @SerializedName("Synopsis")
        public String Synopsis;
        @SerializedName("Cast")
        public String Cast;
        @SerializedName("Directors")
        public String Directors;
        @SerializedName("StartTime")
        public String StartTime;
        @SerializedName("EndTime")
        public String EndTime;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("LanguageName")
        public String LanguageName;
        @SerializedName("ViewCount")
        public String ViewCount;
        /**
         * Holds a single object that wraps the list, not the list itself. Reaching the videos
         * takes videourls.videourl, and either level can be null.
         */
        @SerializedName("videourls")
        public Videourls videourls;
        @SerializedName("programmename")
        public String programmename;
        @SerializedName("timestring")
        public String timestring;
        @SerializedName("LogoFileURL")
        public String LogoFileURL;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("imagetype")
        public String imagetype;
        @SerializedName("imagename")
        public String imagename;
        @SerializedName("imagefilepath")
        public String imagefilepath;
        /**
         * The snake_case key "final_score" is kept as the field name. Like the other numbers it is
         * text and must be parsed before any numeric comparison.
         */
        @SerializedName("final_score")
        public String final_score;
        /**
         * Typed as Object, so Gson chooses the runtime type from the JSON token: String, Double,
         * Boolean, map, list or null.
         */
        @SerializedName("ChannelWebURL")
        public Object ChannelWebURL;
        @SerializedName("isreminder")
        public String isreminder;
        @SerializedName("reminderid")
        public String reminderid;
        @SerializedName("isChannelFav")
        public String isChannelFav;
        @SerializedName("isrecommended")
        public String isrecommended;
        @SerializedName("isfavorite")
        public String isfavorite;
        @SerializedName("iswatchlist")
        public String iswatchlist;
        @SerializedName("favourite")
        public String favourite;
        @SerializedName("searchfallback")
        public String searchfallback;

    }
    public class Videourls{
        @SerializedName("videourl")
        public List<Videourl> videourl;
    }
    public class Videourl{
        @SerializedName("videoid")
        public String videoid;
        @SerializedName("videotitle")
        public String videotitle;
        @SerializedName("url")
        public String url;
        @SerializedName("videothumbnail")
        public String videothumbnail;
        @SerializedName("duration")
        public String duration;

    }
}
