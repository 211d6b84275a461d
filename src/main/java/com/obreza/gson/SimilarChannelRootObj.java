/*
 * Gson data classes for a list of similar channels with their programmes, nested as RootObject,
 * then SimilarChannelsWithNowNext, then a list of Channel, with a list of Programme under each
 * channel. Channel resembles the schedule response's Channel but has no language or price fields
 * and adds a fallback flag. Programme adds desc, episode-num and programmescore. The types are
 * separate from the schedule ones, so an object from one response cannot be passed where the
 * other's type is expected.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SimilarChannelRootObj {

    public class RootObject {
        @SerializedName("SimilarChannelsWithNowNext")
        public SimilarChannelsWithNowNext SimilarChannelsWithNowNext;
    }

    public class SimilarChannelsWithNowNext {
        @SerializedName("channel")
        public List<Channel> channel;
    }

    public class Channel {
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("lcn")
        public String lcn;
        /**
         * "-id" and "display-name" are not legal Java identifiers, so they are mapped onto id and
         * displayname.
         */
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
        @SerializedName("channelweburl")
        public String channelweburl;
        @SerializedName("similarchannelfallback")
        public String similarchannelfallback;
        @SerializedName("isfav")
        public String isfav;
        @SerializedName("programme")
        public List<Programme> programme;
    }

    public class Programme {
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        /**
         * The hyphenated key "episode-num" is mapped onto episodenum, and the value is kept as
         * text.
         */
        @SerializedName("episode-num")
        public String episodenum;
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
        /**
         * The score is text, so parse it before ordering programmes numerically. As strings, "10"
         * sorts before "9".
         */
        @SerializedName("programmescore")
        public String programmescore;
    }
}
