/*
 * Builds the invoice request body and the invoice category lookup, both under the client user
 * invoice CRM path. postInvoice adds each field only when it passes its own check, so the body
 * holds only values the caller supplied in a usable form.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceRequests extends ServerRequest{

    public static final String ADDRESSEE = "addressee";
    public static final String TAG_GET_INVOICE_CATEGORIES = "GET_INVOICE_CATEGORIES";
    public static final String TAG_POST_INVOICE = "POST_INVOICE";
    public static final String AMOUNT = "amount";
    public static final String TITLE = "title";
    public static final String CATEGORY_ID = "category_id";
    public static final String DELIVERY_ADDRESS = "delivery_address";

    /**
     * 开发票
     */
    public static void postInvoice(Context context, NetworkResponseInterface networkResponseInterface, float amount,
                                   String title, int category_id, String delivery_address, String addressee, String phone) {

        // Every field is optional: amount must be above zero, category_id zero or more, and the
        // strings non-empty, so amount 0 and category_id -1 leave both keys out. Each put has its
        // own try block, so a failure skips only that field.
        JSONObject jsonObject = new JSONObject();
        if (amount > 0) {
            try {
                // The float widens to double in put, so 0.1f is stored as 0.10000000149011612.
                jsonObject.put(AMOUNT, amount);
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(title)) {
            try {
                jsonObject.put(TITLE, String.valueOf(title));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (category_id >= 0) {
            try {
                jsonObject.put(CATEGORY_ID, category_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(delivery_address)) {
            try {
                jsonObject.put(DELIVERY_ADDRESS, delivery_address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(addressee)) {
            try {
                jsonObject.put(ADDRESSEE, addressee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(phone)) {
            try {
                jsonObject.put("phone", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The body may be empty if no field passes its check, and it is posted anyway.
        RequestFactory.makeObjectRequest(context, Request.Method.POST,
                getClientUserInvoiceCRMUriBuilder().toString(), jsonObject,
                networkResponseInterface, TAG_POST_INVOICE, null);
    }

    /**
     * 获取开发票类别
     */
    public static void getInvoiceCategories(Context context, NetworkResponseInterface networkResponseInterface) {
        Uri.Builder builder = getClientUserInvoiceCRMUriBuilder();
        // Categories sit one segment below the invoice path and are fetched as a JSON array.
        builder.appendPath("categories");
        RequestFactory.makeArrayRequest(context, Request.Method.GET,
                builder.toString(), null,
                networkResponseInterface, TAG_GET_INVOICE_CATEGORIES, null, null);
    }
}
