/*
 * Shared base for phone-code requests: it holds the JSON key names and builds URIs under the
 * phonecode path of the root API.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.requests;

import android.net.Uri;

import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

public class PhoneCodeBaseRequest extends ServerRequest
{
    protected static final String ID = "id";
    protected static final String NAME = "name";
    protected static final String CODE = "code";

    public static Uri.Builder getPhoneCodeUriBuilder()
    {
        final Uri.Builder uriBuilder = ServerRequest.getRootAPIUriBuilder();
        uriBuilder.appendPath("phonecode");

        return uriBuilder;
    }
}
