/*
 * Stands in for the device's calendar content provider, which EpgTest registers under the calendar
 * authority before each test. A query whose path ends in "calendars" gets one row, id 1 and name
 * "Personal"; any other query gets an empty cursor with the columns asked for. Inserts are kept in
 * static lists that the tests read, events and reminders apart, and delete and update change
 * nothing.
 */
package com.obreza.epg;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's calendar for the tests: one calendar, "Personal", and the events and reminders added to it. */
public class TestCalendar extends ContentProvider {
    /**
     * Static, so the tests can read what the app inserted without holding the provider.
     */
    static final List<ContentValues> EVENTS = new ArrayList<>(), REMINDERS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // onCreate runs each time EpgTest builds the provider, so every test starts with both
        // lists empty.
        EVENTS.clear();
        REMINDERS.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.getPath().endsWith("calendars")) cursor.addRow(new Object[]{1, "Personal"});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any insert whose path does not end in "events" goes to REMINDERS.
        List<ContentValues> table = uri.getPath().endsWith("events") ? EVENTS : REMINDERS;
        table.add(values);
        // The new row's id is the list's size after the add, so the first event gets id 1.
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is removed, so a deleted reminder's event stays in EVENTS.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
