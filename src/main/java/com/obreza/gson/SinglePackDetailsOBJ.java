/*
 * Gson data classes for the channels of one pack or add-on pack, grouped by genre. The root wraps
 * Getpackoraddonpackchannels, which holds a list of Genrelist, and each Genrelist holds its own
 * list of channels. Every value is text, and a missing key leaves its field null.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SinglePackDetailsOBJ {
    public class SinglePackDetailsRootObject{
        @SerializedName("getpackoraddonpackchannels")
        public Getpackoraddonpackchannels getpackoraddonpackchannels;
    }
    public class Getpackoraddonpackchannels{
        @SerializedName("genrelist")
        public List<Genrelist> genrelist;
    }

    public class Genrelist{
        @SerializedName("hybridgenre")
        public String hybridgenre;
        @SerializedName("genre")
        public String genre;
        @SerializedName("packoraddonpackchannelslist")
        public List<Packoraddonpackchannelslist> packoraddonpackchannelslist;
    }
    public class Packoraddonpackchannelslist{
        @SerializedName("operatorpackcode")
        public String operatorpackcode;
        @SerializedName("woichannelid")
        public String woichannelid;
        @SerializedName("woichannelname")
        public String woichannelname;
        @SerializedName("channeldisplayname")
        public String channeldisplayname;
        @SerializedName("price")
        public String price;
        @SerializedName("logofileurl")
        public String logofileurl;
        @SerializedName("lcn")
        public String lcn;
        @SerializedName("ischannelfavorite")
        public String ischannelfavorite;
        /**
         * sortorder is text, so ordering channels by it needs numeric parsing. As strings, "10"
         * would come before "2".
         */
        @SerializedName("sortorder")
        public String sortorder;
    }

}
