/*
 * Gson binding for a genre list: GenreRootObject wraps getchannelgenre, which wraps the
 * channelgenre array of three-String entries.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HybridGenreRoot {

    public class GenreRootObject {
        @SerializedName("getchannelgenre")
        public Getchannelgenre getchannelgenre;
    }

    public class Getchannelgenre {
        @SerializedName("channelgenre")
        public List<Channelgenre> channelgenre;
    }

    public class Channelgenre {
        @SerializedName("genreimagepath")
        public String genreimagepath;
        /**
         * Gson matches JSON keys case-sensitively, so these keys must keep the exact capitals the
         * response uses.
         */
        @SerializedName("HybridCategoryName")
        public String HybridCategoryName;
        @SerializedName("Hybridcategoryid")
        public String Hybridcategoryid;
    }
}
