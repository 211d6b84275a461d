/*
 * Gson data classes for free add-on pack details. RootObject wraps Freeaddondetails, which carries
 * a maximum, two counts and a Packlist, and Packlist holds three lists of Pack. Each Pack can
 * describe its channels through Channeldetails, either as a flat channel list or grouped under
 * Genre entries that each wrap a Channellist. All scalar values are text, so the counts must be
 * parsed before any arithmetic.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SunPlusFreeAddonsRoot {
    public class RootObject{
        @SerializedName("freeaddondetails")
        public Freeaddondetails freeaddondetails;
    }
    public class Freeaddondetails{
        /**
         * maxfreeaddon, foc1count and foc2count are strings. A value such as "3" needs
         * Integer.parseInt before it can be compared, and a null from a missing key must be
         * handled first.
         */
        @SerializedName("maxfreeaddon")
        public String maxfreeaddon;
        @SerializedName("foc1count")
        public String foc1count;
        @SerializedName("foc2count")
        public String foc2count;
        @SerializedName("packlist")
        public Packlist packlist;
    }
    /**
     * All three keys are read into List<Pack>, so every entry in any of the lists is a Pack with
     * the same fields, including familyid.
     */
    public class Packlist{
        @SerializedName("foc1packs")
        public List<Pack> foc1packs;
        @SerializedName("foc2packs")
        public List<Pack> foc2packs;
        @SerializedName("packs")
        public List<Pack> packs;
    }

    public class Pack{
        @SerializedName("packtypename")
        public String packtypename;
        @SerializedName("packtypeshortname")
        public String packtypeshortname;
        @SerializedName("packname")
        public String packname;
        @SerializedName("dealcode")
        public String dealcode;
        @SerializedName("packversionid")
        public String packversionid;
        @SerializedName("fdp")
        public String fdp;
        @SerializedName("familyid")
        public String familyid;
        @SerializedName("packchannelcount")
        public String packchannelcount;
        @SerializedName("channeldetails")
        public Channeldetails channeldetails;
        @SerializedName("mappeddealcode")
        public String mappeddealcode;
        @SerializedName("mappedpackversionid")
        public String mappedpackversionid;
        /**
         * Kept as the server's text, so a JSON true arrives as "true".
         */
        @SerializedName("issubscribed")
        public String issubscribed;
    }

    /**
     * Holds the same fields as Pack except familyid, each read from the same key.
     */
    public class Foc2packs{
        @SerializedName("packtypename")
        public String packtypename;
        @SerializedName("packtypeshortname")
        public String packtypeshortname;
        @SerializedName("packname")
        public String packname;
        @SerializedName("dealcode")
        public String dealcode;
        @SerializedName("packversionid")
        public String packversionid;
        @SerializedName("fdp")
        public String fdp;
        @SerializedName("packchannelcount")
        public String packchannelcount;
        @SerializedName("channeldetails")
        public Channeldetails channeldetails;
        @SerializedName("mappeddealcode")
        public String mappeddealcode;
        @SerializedName("mappedpackversionid")
        public String mappedpackversionid;
        @SerializedName("issubscribed")
        public String issubscribed;

    }

    /**
     * Identical to Foc2packs field for field, which likewise makes it Pack without familyid.
     */
    public class Foc1packs{
        @SerializedName("packtypename")
        public String packtypename;
        @SerializedName("packtypeshortname")
        public String packtypeshortname;
        @SerializedName("packname")
        public String packname;
        @SerializedName("dealcode")
        public String dealcode;
        @SerializedName("packversionid")
        public String packversionid;
        @SerializedName("fdp")
        public String fdp;
        @SerializedName("packchannelcount")
        public String packchannelcount;
        @SerializedName("channeldetails")
        public Channeldetails channeldetails;
        @SerializedName("mappeddealcode")
        public String mappeddealcode;
        @SerializedName("mappedpackversionid")
        public String mappedpackversionid;
        @SerializedName("issubscribed")
        public String issubscribed;

    }
    /**
     * Offers two routes to Channel objects: the flat channel list, and a Channellist under each
     * Genre. Gson parses the two independently, so code that reads one gets nothing from the
     * other.
     */
    public class Channeldetails{
        @SerializedName("channel")
        public List<Channel> channel;
        @SerializedName("genre")
        public List<Genre> genre;
    }
    public class Genre{
        @SerializedName("genrename")
        public String genrename;
        @SerializedName("genrelogourl")
        public String genrelogourl;
        /**
         * Holds a wrapper object rather than a list, so reaching the channels takes
         * genre.channellist.channel.
         */
        @SerializedName("channellist")
        public Channellist channellist;
    }
    public class Channellist{
        @SerializedName("channel")
        public List<Channel> channel;
    }
    public class Channel{
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("channelname")
        public String channelname;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("logofileurl")
        public String logofileurl;
        @SerializedName("ischannelfavorite")
        public String ischannelfavorite;
        @SerializedName("languagename")
        public String languagename;
    }


}
