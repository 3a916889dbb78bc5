/*
 * Answers the contact picker's two queries: with no selection, a row with the id taken from the
 * URI's last segment and that person's name; with a selection, that person's phone number. Writes
 * change nothing.
 */
package com.dradaria.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The phone's address book for the tests: three people, contact n is PEOPLE[n]. */
public class FakeContacts extends ContentProvider {
    /**
     * The three numbers use spaces, no separators and dashes, so the form must cope with each
     * format.
     */
    private static final String[][] PEOPLE = {{"张三", "138 0013 8001"}, {"李四", "13800138002"}, {"王五", "138-0013-8003"}};

    @Override
    public Cursor query(Uri uri, String[] p, String selection, String[] a, String s) {
        if (selection == null) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name"});
            String id = uri.getLastPathSegment();
            // An id that is not a number, or is not 0, 1 or 2, throws.
            c.addRow(new Object[]{id, PEOPLE[Integer.parseInt(id)][0]});
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
        // Every digit in the selection forms the index, so a selection such as "x = 1" reads the
        // second person's number.
        c.addRow(new Object[]{PEOPLE[Integer.parseInt(selection.replaceAll("\\D", ""))][1]});
        return c;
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
    public Uri insert(Uri uri, ContentValues v) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues v, String s, String[] a) {
        return 0;
    }
}
