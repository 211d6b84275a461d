/*
 * Holds one Otto Bus for the whole process, so every poster and subscriber shares the same
 * instance.
 */
package com.obreza.apphelpers;

import com.squareup.otto.Bus;

public final class BusProvider {

    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }

}
