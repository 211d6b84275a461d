package com.obreza.apphelpers;

/**
 * Otto event posted when the contents of the cart have changed.
 */
public class CartChangedEvent {
    public final boolean changed;

    public CartChangedEvent(boolean changed) {
        this.changed = changed;
    }
}
