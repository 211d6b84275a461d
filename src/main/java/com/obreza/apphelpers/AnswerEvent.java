package com.obreza.apphelpers;

/**
 * Otto event posted, after CartChangedEvent, for the pack lists to redraw their selections.
 */
public class AnswerEvent {
    public final boolean changed;

    public AnswerEvent(boolean changed) {
        this.changed = changed;
    }
}
