package com.obreza.apphelpers;

/**
 * Otto event posted when a channel was made a favourite or taken off the favourites.
 */
public class FavoriteChangedEvent {
    public final boolean isFavorite;
    public final String channelId;

    public FavoriteChangedEvent(boolean isFavorite, String channelId) {
        this.isFavorite = isFavorite;
        this.channelId = channelId;
    }
}
