/*
 * Fetches the full phone-code list with a GET to the phonecode/lists path under the root API and
 * delivers the resulting array to the given callback.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.requests;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;

public class PhoneCodeListRequest extends PhoneCodeBaseRequest
{
    private static final String TAG_PHONE_CODE_LISTS  = "TAG_PHONE_CODE_LISTS";

    public static void makeRequest(@NonNull final Context context, NetworkResponseInterface networkResponseInterface)
    {
        final Uri.Builder uriBuilder = getPhoneCodeUriBuilder();
        uriBuilder.appendPath("lists");

        // The tag constant is what the callback later receives as requestTAG, which lets a shared
        // handler tell this list response apart.
        RequestFactory.makeArrayRequest(context, Request.Method.GET, uriBuilder.toString(), null, networkResponseInterface, TAG_PHONE_CODE_LISTS, null);
    }
}
