/*
 * Maps two channel replies: channels grouped by genre for apps, and scheduled channels for a
 * genre, which carries both a channel list and a flat channels list. Both paths end in the same
 * Channel type. Unlike BasePackJson.Channel, it holds no prices or deal codes and has no clone.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelByGenreRootObj {

    public class ChannelsbygenreforappsRootObject {
        @SerializedName("channelsbygenreforapps")
        public Channelsbygenreforapps channelsbygenreforapps;
    }

    public class Channelsbygenreforapps {
        @SerializedName("genre")
        public List<Genre> genre = null;
    }

    public class Genre {
        @SerializedName("genrename")
        public String genrename;
        @SerializedName("genrelogourl")
        public String genrelogourl;
        @SerializedName("channellist")
        public Channellist channellist;
    }



    /**
     * Besides the channel list it has channelcsv, a separate String that Gson fills from its own
     * key, independent of the list.
     */
    public class Channellist {
        @SerializedName("channel")
        public List<Channel> channel = null;
        @SerializedName("channelcsv")
        public String channelcsv;
    }

    /**
     * Channel number, language and favourite flag are all Strings as received.
     */
    public class Channel {
        @SerializedName("channelid")
        public String channelid;

        @SerializedName("logofileurl")
        public String logofileurl;

        @SerializedName("ischannelfavorite")
        public String ischannelfavorite;

        @SerializedName("languagename")
        public String languagename;

        @SerializedName("lcn")
        public String lcn;

        @SerializedName("channelname")
        public String channelname;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
    }

    /**
     * Holds two routes to channels, channellist and channeldetails.channels, both typed as the
     * same Channel.
     */
    public class Scheduledchannelsbychannelgenreforheadend {
        @SerializedName("channellist")
        public Channellist channellist;
        @SerializedName("channeldetails")
        public Channeldetails channeldetails;
    }


    public class Channeldetails {
        @SerializedName("channels")
        public List<Channel> channels = null;
    }

    /**
     * Root of the scheduled-channels reply.
     */
    public class ScheduledChannelsRootObject {
        @SerializedName("scheduledchannelsbychannelgenreforheadend")
        public Scheduledchannelsbychannelgenreforheadend scheduledchannelsbychannelgenreforheadend;
    }


}
