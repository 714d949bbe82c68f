/*
 * Content provider that plays the phone's contacts in tests. install replaces the held numbers
 * with one and registers the provider under ContactsContract's authority. After that, any query
 * returns a one-column DISPLAY_NAME cursor with the name for the URI's last segment, or no rows.
 * Writes change nothing.
 */
package com.hk.Fenmeria;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** The phone's contacts in tests: answers a phone lookup with the names of the numbers it holds. */
public class TestContacts extends ContentProvider {

    /**
     * Static, so install can fill the map before Robolectric creates the provider instance. It is
     * shared by every test and so cleared on each install.
     */
    private static final Map<String, String> NAMES = new HashMap<>();

    /** Registers the provider for ContactsContract's authority, holding one number. */
    static void install(String number, String name) {
        // Clearing leaves exactly one known number, which is how AnnouncementTest makes an earlier
        // number unknown.
        NAMES.clear();
        NAMES.put(number, name);
        Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
        // The number is the URI's last path segment; projection, selection, args and order are
        // ignored.
        String name = NAMES.get(uri.getLastPathSegment());
        if (name != null) {
            cursor.addRow(new Object[] {name});
        }
        // An unknown number gets an empty cursor, not null.
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
