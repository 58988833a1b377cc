/*
 * Builds one MemberData per contact by querying the contacts provider for id and display name,
 * then running a second query per contact on the phone data table, filtered by that id. Each
 * method owns its own cursor and closes it in a finally block. Failures are caught only in
 * getAllContacts, so an exception partway through leaves the list with the contacts already read.
 */
package com.bralania.xh.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.bralania.xh.bean.MemberData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts. Needs READ_CONTACTS; without it (or without a contacts provider)
 * the list is empty.
 */
public class ContactUtils {

    /**
     * Every contact in display-name order, each with its numbers (spaces, dashes and a +86
     * prefix removed).
     */
    public static List<MemberData> getAllContacts(Context context) {
        List<MemberData> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is _ID and 1 is DISPLAY_NAME.
                String id = cursor.getString(0);
                MemberData memberData = new MemberData();
                memberData.setName(cursor.getString(1));
                // Each contact costs one more provider query, and an exception thrown there ends
                // the whole loop through the catch below.
                memberData.setPhones(getPhones(resolver, id));
                list.add(memberData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static List<String> getPhones(ContentResolver resolver, String contactId) {
        List<String> phones = new ArrayList<>();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactId}, null);
        if (cursor == null) {
            return phones;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null) {
                    continue;
                }
                // Separators go first so the prefix check sees the bare digits; for example "+86
                // 10-1234 5678" becomes "+861012345678" and then "1012345678".
                number = number.replace(" ", "").replace("-", "");
                if (number.startsWith("+86")) {
                    number = number.substring(3);
                }
                // 同一号码只留一个
                if (!number.isEmpty() && !phones.contains(number)) {
                    phones.add(number);
                }
            }
        } finally {
            cursor.close();
        }
        return phones;
    }
}
