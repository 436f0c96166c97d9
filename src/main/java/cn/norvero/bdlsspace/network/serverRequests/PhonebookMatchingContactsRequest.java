package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.controllers.PhonebookController;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.android.volley.Request;
import com.caltevan.models.PhoneBookModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匹配并返回通讯录联系人列表
 *
 */
public class PhonebookMatchingContactsRequest extends ServerRequest {


    // request tags
    public static String TAG_MATCH_CONTACTS = "TAG_MATCH_CONTACTS";


    /**
     * 匹配，返回通讯录列表
     *
     * @return 是否发出了请求
     */
    public static boolean getMatchingContacts(final Context context, final NetworkResponseInterface responseCallback) {
        // Returns false when no request went out, either because the context is null or because no
        // contact has a phone or email.
        boolean result = true;
        if (context == null) {
            result = false;
        } else {
            JSONArray lcJA = parseLocalContactsToJSON(context);

            // An empty or null array is never posted, so the server is not asked to match zero
            // contacts.
            if (!(lcJA == null) && lcJA.length() > 0) {
                Uri.Builder builder = getClientAPIUriBuilder();
                builder.appendPath("buddies");
                builder.appendPath("contacts");

                RequestFactory.makeArrayRequest(context, Request.Method.POST, builder.toString(), lcJA, responseCallback, TAG_MATCH_CONTACTS, null);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 获取本地通讯录，并转成 jsonArray
     */
    private static JSONArray parseLocalContactsToJSON(final Context context) {
        // Stays null if the context is null or the phonebook list is empty. Otherwise each contact
        // adds up to two separate entries, {"phone"} and {"email"}, never combined in one object.
        JSONArray lcJA = null;
        if (context != null) {
            List<PhoneBookModel> list = new PhonebookController().getPhoneContacts(context);
            if (!CollectionUtils.isEmpty(list)) {
                lcJA = new JSONArray();

                for (PhoneBookModel model : list) {
                    // The try is per contact, so a JSON error drops only what is left of that
                    // contact and the loop goes on.
                    try {

                        String phone = model.getNumber();
                        if (!TextUtils.isEmpty(phone)) {
                            JSONObject jo = new JSONObject();

                            // All whitespace is removed, so "138 0013 8000" becomes "13800138000".
                            phone = phone.replaceAll("\\s+", "");

                            jo.put("phone", phone);

                            lcJA.put(jo);
                        }

                        String email = model.getEmail();
                        if (!TextUtils.isEmpty(email)) {
                            JSONObject jo = new JSONObject();
                            jo.put("email", email);
                            lcJA.put(jo);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return lcJA;
    }
}
