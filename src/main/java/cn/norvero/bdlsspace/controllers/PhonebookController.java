/*
 * Turns the contacts provider's data rows into one model per contact. A single query fetches phone
 * and e-mail rows sorted by contact id, and a LinkedHashMap merges each contact's rows. The cursor
 * is closed in a finally block even if reading throws.
 */
package cn.norvero.bdlsspace.controllers;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.caltevan.models.PhoneBookModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's phone book: one contact per entry, with its first phone number and its
 * first e-mail address.
 */
public class PhonebookController {

    /**
     * The contacts that have a phone number or an e-mail address, in phone book order. The caller
     * holds READ_CONTACTS.
     */
    public List<PhoneBookModel> getPhoneContacts(Context context) {
        // Keyed by contact id so several rows of one contact fill a single model; insertion order
        // keeps the query's contact-id order.
        Map<Long, PhoneBookModel> contacts = new LinkedHashMap<>();
        // A null context yields an empty list instead of a crash.
        if (context == null) {
            return new ArrayList<>();
        }
        Cursor cursor = null;
        try {
            // The two MIME types are bound to the placeholders, so only phone and e-mail rows come
            // back; columns are then read by position 0 to 2.
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1},
                    ContactsContract.Data.MIMETYPE + "=? OR " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE},
                    ContactsContract.Data.CONTACT_ID);
            // The resolver may return null, in which case the loop never runs and the result is
            // empty.
            while (cursor != null && cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                String mimeType = cursor.getString(1);
                String value = cursor.getString(2);
                // Empty values are skipped before any model is made, so a contact whose rows are
                // all empty is left out.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                PhoneBookModel model = contacts.get(contactId);
                if (model == null) {
                    model = new PhoneBookModel();
                    contacts.put(contactId, model);
                }
                // The first non-empty row of each kind wins: rows A then B give A. Any row that is
                // not a phone must be an e-mail, as the selection admits only those two.
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    if (TextUtils.isEmpty(model.getNumber())) {
                        model.setNumber(value);
                    }
                } else if (TextUtils.isEmpty(model.getEmail())) {
                    model.setEmail(value);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
