/*
 * Stands in for the phone's contacts provider (authority com.android.contacts), a part of the
 * device that Robolectric does not bring. It answers the two tables the app reads:
 * ContactsContract.Contacts (_id, display_name, in name order) and
 * ContactsContract.CommonDataKinds.Phone (contact_id, data1 = the number; a selection's argument
 * is the contact id). A run or a test registers it with
 * Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts") and adds
 * contacts as a user would save them.
 */
package stubcontacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ContactsProvider extends ContentProvider {

    /** name -> its numbers, in name order; the id of a contact is its place in that order, from 1. */
    private final TreeMap<String, List<String>> contacts = new TreeMap<>();

    public void add(String name, String... numbers) {
        List<String> list = new ArrayList<>();
        for (String number : numbers) {
            list.add(number);
        }
        contacts.put(name, list);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
        MatrixCursor cursor = new MatrixCursor(projection);
        int id = 0;
        for (String name : contacts.keySet()) {
            id++;
            if (!phones) {
                cursor.addRow(row(projection, String.valueOf(id), name, null));
            } else if (selectionArgs == null || selectionArgs[0].equals(String.valueOf(id))) {
                for (String number : contacts.get(name)) {
                    cursor.addRow(row(projection, String.valueOf(id), name, number));
                }
            }
        }
        return cursor;
    }

    private static Object[] row(String[] projection, String id, String name, String number) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            String column = projection[i];
            row[i] = column.equals(ContactsContract.Contacts.DISPLAY_NAME) ? name
                    : column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? number : id;
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("contacts are added with add(name, numbers)");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
