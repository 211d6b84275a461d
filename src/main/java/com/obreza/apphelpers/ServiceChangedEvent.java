package com.obreza.apphelpers;

/**
 * Otto event posted when the cart of one service (by index) has changed.
 */
public class ServiceChangedEvent {
    public final int serviceIndex;

    public ServiceChangedEvent(int serviceIndex) {
        this.serviceIndex = serviceIndex;
    }
}
