/*
 * Maps a cast-and-crew reply into actors and directors, each wrapped in its own list holder. Actor
 * and Director carry the same three keys but are separate types, so a list of one cannot be
 * assigned to a field of the other.
 */
package com.obreza.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CastDirectorRootObj {

    public class RootObject {
        @SerializedName("castandcrew")
        public Castandcrew castandcrew;
    }
    
    /**
     * Holds actors and directors as two independent lists.
     */
    public class Castandcrew {
        @SerializedName("actors")
        public Actors actors;
        @SerializedName("directors")
        public Directors directors;
    }

    public class Directors {
        @SerializedName("director")
        public List<Director> director = null;
    }

    public class Director {
        @SerializedName("castname")
        public String castname;
        @SerializedName("castid")
        public String castid;
        @SerializedName("castimagefilepath")
        public String castimagefilepath;
    }

    public class Actors {
        @SerializedName("actor")
        public List<Actor> actor = null;
    }

    public class Actor {
        @SerializedName("castname")
        public String castname;
        @SerializedName("castid")
        public String castid;
        @SerializedName("castimagefilepath")
        public String castimagefilepath;
    }
}
