/*
 * Gson data classes for a channel schedule response, nested as RootObject, then Schedule, then a
 * list of Channel. Each Channel holds both a price list and a programme list. Each Programme
 * repeats its channelid, so a programme taken out of its Channel still names its channel. All
 * values are text, and a missing key leaves its field null.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleRootObj {

    public class RootObject {
        /**
         * The JSON key is a capitalised "Schedule", unlike the lower-case keys elsewhere in this
         * file. Gson matches keys by exact case, so a "schedule" key would leave this null.
         */
        @SerializedName("Schedule")
        public Schedule Schedule;
    }

    public class Schedule {
        @SerializedName("channel")
        public List<Channel> channel;
    }

    public class Channel {
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("-id")
        public String id;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("display-name")
        public String displayname;
        @SerializedName("channellogourl")
        public String channellogourl;
        @SerializedName("channelgenre")
        public String channelgenre;
        @SerializedName("channellanguage")
        public String channellanguage;
        /**
         * Lists the price options for this channel. Each Channelprice repeats channelid and adds a
         * period in months, a price and a selection flag, all as text.
         */
        @SerializedName("channelprice")
        public List<Channelprice> channelprice;
        @SerializedName("channelweburl")
        public String channelweburl;
        @SerializedName("isfav")
        public String isfav;
        @SerializedName("programme")
        public List<Programme> programme;
    }

    public class Programme {
        @SerializedName("title")
        public String title;
        @SerializedName("programmeurl")
        public String programmeurl;
        @SerializedName("scheduleid")
        public String scheduleid;
        @SerializedName("programmeid")
        public String programmeid;
        @SerializedName("date")
        public String date;
        @SerializedName("start")
        public String start;
        @SerializedName("stop")
        public String stop;
        @SerializedName("duration")
        public String duration;
        @SerializedName("genre")
        public String genre;
        @SerializedName("subgenre")
        public String subgenre;
        @SerializedName("timestring")
        public String timestring;
        @SerializedName("languagename")
        public String languagename;
        @SerializedName("dubbedlanguageid")
        public String dubbedlanguageid;
        @SerializedName("channelid")
        public String channelid;
    }

    public class Channelprice {
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("periodinmonths")
        public String periodinmonths;
        @SerializedName("price")
        public String price;
        @SerializedName("isselected")
        public String isselected;
    }
}
