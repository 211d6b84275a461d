package com.obreza.apphelpers;

/**
 * Otto event posted when a page of the TV guide has been shown, with the page's position.
 */
public class PageChangedEvent {
    public final int position;

    public PageChangedEvent(int position) {
        this.position = position;
    }
}
