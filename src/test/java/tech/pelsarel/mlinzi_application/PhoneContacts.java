/*
 * Answers every query on the contacts authority, which the harness registers it for before each
 * test. Whatever the uri, projection, selection or sort order asked for, it returns the same ten
 * rows of display name and phone number. Its insert, delete and update calls change nothing.
 */
package tech.pelsarel.mlinzi_application;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** The phone's contacts, for the tests: ten people with a number each, sorted by name. */
public class PhoneContacts extends ContentProvider {
    /**
     * The order matters because tests tap picker rows by index and expect the names in this order.
     */
    static final String[] NAMES = {"Amina", "Baraka", "Chege", "Dalia", "Esther", "Faraji", "Gathoni", "Hamisi",
            "Imani", "Jabali"};

    static String number(int i) {
        // Index 0 gives +254 700 000 010 and index 9 gives +254 700 000 019; an index above 89
        // would make the number one digit longer.
        return "+254 700 000 0" + (10 + i);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only these two phone columns exist, whatever projection the caller asks for.
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        for (int i = 0; i < NAMES.length; i++) {
            cursor.addRow(new Object[]{NAMES[i], number(i)});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the platform that the provider loaded.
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
