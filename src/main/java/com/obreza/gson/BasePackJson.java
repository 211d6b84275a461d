/*
 * Maps JSON replies about à la carte channels, base packs, add-on packs, channel deal-code checks
 * and free add-on lists onto nested holder classes that Gson fills by matching each
 * @SerializedName key. Each root type wraps one details object, which holds lists of packs or
 * genres, and each pack carries its prices and channels. Prices, Price, Channel, Genre and
 * Channellist can be deep-copied through clone, so a caller can change a copy's fields or lists
 * without touching the parsed tree. Apart from lists, nested objects and two Boolean flags, every
 * value stays a String as read, so callers must parse numbers and flags themselves.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BasePackJson {

    /**
     * Root of the à la carte reply, where channels come grouped by genre rather than by pack.
     */
    public class AlacarteRootObj {
        @SerializedName("alacartedetails")
        public Alacartedetails alacartedetails;
    }

    /**
     * Has the same durationdetails list as Basepackdetails and Addonpackdetails; only the channel
     * part differs, using genres instead of packs.
     */
    public class Alacartedetails {
        @SerializedName("alloperatorchannels")
        public Alloperatorchannels alloperatorchannels;
        @SerializedName("durationdetails")
        public List<Durationdetail> durationdetails = null;
    }

    public class Alloperatorchannels {
        @SerializedName("genre")
        public List<Genre> genre = null;
    }

    /**
     * The base-pack and add-on roots both lead to Alloperatorpacks, so one Pack-handling path
     * serves both replies.
     */
    public class BasePackRootObj {
        @SerializedName("basepackdetails")
        public Basepackdetails basepackdetails;
    }

    public class AddonPackRootObj {
        @SerializedName("addonpackdetails")
        public Addonpackdetails addonpackdetails;
    }

    public class Basepackdetails {
        @SerializedName("alloperatorpacks")
        public Alloperatorpacks alloperatorpacks;
        @SerializedName("durationdetails")
        public List<Durationdetail> durationdetails = null;
    }

    public class Addonpackdetails {
        @SerializedName("alloperatorpacks")
        public Alloperatorpacks alloperatorpacks;
        @SerializedName("durationdetails")
        public List<Durationdetail> durationdetails = null;
    }

    /**
     * Shared by Basepackdetails and Addonpackdetails, so a change here affects both replies.
     */
    public class Alloperatorpacks {
        @SerializedName("packs")
        public List<Pack> packs = null;
    }

    /**
     * One purchasable pack, with its price tenures in prices and its channels in channeldetails;
     * it has no clone, unlike the types below it.
     */
    public class Pack {
        @SerializedName("familyid")
        public String familyid;
        @SerializedName("packname")
        public String packname;
        @SerializedName("packversionid")
        public String packversionid;
        @SerializedName("fdp")
        public String fdp;
        @SerializedName("mappedpackversionid")
        public String mappedpackversionid;
        @SerializedName("productname")
        public String productname;
        @SerializedName("groupname")
        public String groupname;
        @SerializedName("dealcode")
        public String dealcode;
        /**
         * The channel count is kept as text, so a value such as "120" must be parsed before any
         * arithmetic.
         */
        @SerializedName("packchannelcount")
        public String packchannelcount;
        @SerializedName("isenable")
        public String isenable;
        @SerializedName("packtypename")
        public String packtypename;
        @SerializedName("packtypeshortname")
        public String packtypeshortname;
        @SerializedName("issubscribed")
        public String issubscribed;
        @SerializedName("prices")
        public Prices prices;
        @SerializedName("channeldetails")
        public Channeldetails channeldetails;
        /**
         * Starts as true when a Pack is built with new; being a Boolean object rather than a
         * primitive, it can also hold null.
         */
        @SerializedName("isshow")
        public Boolean isshow =true;
    }

    /**
     * Wraps the list of price tenures shared by Pack and Channel.
     */
    public class Prices implements Cloneable {
        @SerializedName("price")
        public List<Price> price = null;

        /**
         * Builds a fresh list and clones each Price into it in order, so adding, removing or
         * editing entries on the copy leaves the original list as it was. The price list must not
         * be null, or the loop throws NullPointerException.
         */
        @Override
        public Prices clone(){
            Prices prices = new Prices();
            prices.price = new ArrayList<>();
            for (int i=0; i<price.size(); i++){
                prices.price.add(price.get(i).clone());
            }
            return prices;
        }
    }

    public class Channeldetails {
        @SerializedName("genre")
        public List<Genre> genre = null;
        @SerializedName("channel")
        public List<Channel> channel = null;
    }

    /**
     * One priced tenure of a pack or channel; every amount and count is a String.
     */
    public class Price implements Cloneable {
        @SerializedName("periodinmonths")
        public String periodinmonths;
        @SerializedName("productname")
        public String productname;
        @SerializedName("discountpercentage")
        public String discountpercentage;
        @SerializedName("channelprice")
        public String channelprice;
        @SerializedName("focsunflag")
        public String focsunflag;
        @SerializedName("discounttext")
        public String discounttext;
        @SerializedName("isenable")
        public String isenable;
        @SerializedName("fdp")
        public String fdp;
        @SerializedName("productid")
        public String productid;
        @SerializedName("dealcode")
        public String dealcode;
        @SerializedName("hasfreeaddon")
        public String hasfreeaddon;
        @SerializedName("freeaddoncount")
        public String freeaddoncount;
        @SerializedName("foc1count")
        public String foc1count;
        @SerializedName("foc2count")
        public String foc2count;
        @SerializedName("isselected")
        public Boolean isselected;
        @SerializedName("issubscribed")
        public String issubscribed;
        @SerializedName("actualprice")
        public String actualprice;

        /**
         * Builds a new Price with new, not super.clone, and assigns all seventeen fields one by
         * one. String and Boolean values are immutable, so sharing their references still means a
         * later assignment on the copy never reaches the original.
         */
        @Override
        public Price clone() {
            Price price = new Price();

            price.channelprice = channelprice;
            price.productname = productname;
            price.productid = productid;
            price.dealcode = dealcode;
            price.periodinmonths = periodinmonths;
            price.actualprice = actualprice;
            price.issubscribed = issubscribed;
            price.fdp = fdp;
            price.discountpercentage = discountpercentage;
            price.discounttext = discounttext;
            price.isselected=isselected;
            price.hasfreeaddon=hasfreeaddon;
            price.freeaddoncount=freeaddoncount;
            price.isenable=isenable;
            price.focsunflag=focsunflag;
            price.foc1count=foc1count;
            price.foc2count=foc2count;
            return price;
        }
    }

    /**
     * One channel together with its own prices; this is the leaf of the genre tree that clone
     * copies.
     */
    public class Channel implements Cloneable{
        @SerializedName("channelname")
        public String channelname;
        @SerializedName("channelid")
        public String channelid;
        @SerializedName("logofileurl")
        public String logofileurl;
        @SerializedName("languagename")
        public String languagename;
        @SerializedName("ischannelfavorite")
        public String ischannelfavorite;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("genrelogourl")
        public String genrelogourl;
        @SerializedName("genrename")
        public String genrename;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("dealcode")
        public String dealcode;
        @SerializedName("isenable")
        public String isenable;
        @SerializedName("prices")
        public Prices prices;

        /**
         * Copies the scalar fields and deep-copies prices through Prices.clone. Both prices and
         * its price list must be non-null, or this throws NullPointerException.
         */
        @Override
        public Channel clone(){
            Channel channel = new Channel();
            channel.channelid = channelid;
            channel.channelname = channelname;
            channel.channeldisplayname = channeldisplayname;
            channel.prices = prices.clone();
            channel.logofileurl = logofileurl;
            channel.languagename = languagename;
            channel.dealcode = dealcode;
            channel.lcn = lcn;
            channel.genrename = genrename;
            channel.genrelogourl = genrelogourl;
            channel.ischannelfavorite = ischannelfavorite;
            channel.isenable = isenable;
            return channel;
        }
    }

    /**
     * A genre name and logo with the channels listed under it.
     */
    public class Genre implements Cloneable{
        @SerializedName("genrename")
        public String genrename;
        @SerializedName("genrelogourl")
        public String genrelogourl;
        @SerializedName("channellist")
        public Channellist channellist;

        /**
         * Copies name and logo, then deep-copies channellist. The chain Genre, Channellist,
         * Channel, Prices, Price yields a full copy of one genre's tree; a null link anywhere
         * along it throws NullPointerException.
         */
        @Override
        public Genre clone() {
            Genre genre = new Genre();
            genre.genrename = genrename;
            genre.genrelogourl = genrelogourl;
            genre.channellist = channellist.clone();
            return genre;
        }
    }

    public class Channellist implements Cloneable{
        @SerializedName("channel")
        public List<Channel> channel = null;

        /**
         * Creates a new list and clones each Channel into it, so the copy and the original never
         * share channel objects. The channel list must not be null.
         */
        @Override
        public Channellist clone() {
            Channellist channellist = new Channellist();
            channellist.channel = new ArrayList<>();
            for (int i=0; i<channel.size(); i++){
                channellist.channel.add(channel.get(i).clone());
            }
            return channellist;
        }
    }

    /**
     * Lists the month values offered as tenures, kept as strings.
     */
    public class Durationdetail {
        @SerializedName("month")
        public List<String> month = null;
    }

    /**
     * Root of the reply stating, per channel deal code, whether it exists.
     */
    public class IsChannelsExistsInBasePackRootObject {
        @SerializedName("channeldealcodecomparisiondetails")
        public Channeldealcodecomparisiondetails channeldealcodecomparisiondetails;
    }

    public class Channeldealcodecomparisiondetails {
        @SerializedName("channeldealcodecomparision")
        public List<Channeldealcodecomparision> channeldealcodecomparision = null;
    }

    /**
     * isexists is a String, not a Boolean, so callers compare its text.
     */
    public class Channeldealcodecomparision {
        @SerializedName("dealcode")
        public String dealcode;
        @SerializedName("isexists")
        public String isexists;
    }
    /**
     * Root of the free add-on reply.
     */
    public class FreeaddonRootObject {
        @SerializedName("freeaddondetails")
        public Freeaddondetails freeaddondetails;
    }
    public class Freeaddondetails {
        @SerializedName("packlist")
        public Packlist packlist;
        /**
         * Kept as a String, so limits such as "2" must be parsed before comparing counts.
         */
        @SerializedName("maxfreeaddon")
        public String maxfreeaddon;
    }
    /**
     * Reuses Pack, so free add-ons are handled with the same fields as base and add-on packs.
     */
    public class Packlist {
        @SerializedName("pack")
        public List<Pack> pack = null;
    }


}
