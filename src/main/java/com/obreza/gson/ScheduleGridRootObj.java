/*
 * Gson data classes for a schedule grid: the root holds a channel list, and each Channel holds its
 * own list of Programme entries with start, end and duration text. Gson fills the fields by key
 * and leaves them null when a key is absent, so code walking the channel or programme lists must
 * guard against null.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleGridRootObj {
    public class ChannelScheduleGridRootObject
    {
        @SerializedName("scheduleforchannellist")
        public Scheduleforchannellist scheduleforchannellist;
    }

    public class Scheduleforchannellist
    {
        @SerializedName("channel")
        public List<Channel> channel;
    }

    public class Channel
    {
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("channelname")
        public String channelname;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("channellogo")
        public String channellogo;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("isfavorite")
        public String isfavorite;
        @SerializedName("programme")
        public List<Programme> programme;
    }

    public class Programme
    {
        @SerializedName("programmeid")
        public String programmeid;
        @SerializedName("programmename")
        public String programmename;
        @SerializedName("starttime")
        public String starttime;
        @SerializedName("endtime")
        public String endtime;
        /**
         * Duration is kept as text next to starttime and endtime, and nothing here checks that it
         * matches their difference.
         */
        @SerializedName("duration")
        public String duration;
    }
}
