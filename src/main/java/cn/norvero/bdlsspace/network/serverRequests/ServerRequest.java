/*
 * Builds every endpoint URL from three base strings read from InstanceModel: the REST API, the CRM
 * and the mobile web. The builders chain, each calling the one above it and appending a segment,
 * so changing a base or a shared segment moves every URL under it. Each call parses its base
 * again, so the returned builder is new, and what one caller appends never leaks into another
 * request. The String-returning methods turn a builder into a finished page URL.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.net.Uri;

import com.caltevan.akario.model.InstanceModel;

/**
 * Base of the request classes: each builder returns a new Uri.Builder, so callers may append their
 * own path segments and query parameters to it.
 */
public class ServerRequest {

    /**
     * Path segments shared by the builders below, so a change here renames that segment in every
     * URL that uses it.
     */
    private static final String CLIENT = "client";
    private static final String USER = "user";
    private static final String PROFILE = "profile";
    private static final String COMPANIES = "companies";
    private static final String ORDERS = "orders";
    private static final String INVOICES = "invoices";
    private static final String PARAMETERS = "parameters";
    private static final String PAYCODE = "paycode";

    /**
     * Query parameter names used by the page URLs.
     */
    private static final String VERSION = "version";
    private static final String PTYPE = "ptype";
    private static final String ORDERID = "orderid";

    /**
     * The REST API root, e.g. http://host/api.
     */
    public static Uri.Builder getRootAPIUriBuilder() {
        return Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
    }

    /**
     * The CRM root, e.g. http://host/crm.
     */
    public static Uri.Builder getRootCRMAPI() {
        return Uri.parse(InstanceModel.getCrm()).buildUpon();
    }

    /**
     * The mobile web root, the base of the pages the web view opens.
     */
    public static Uri.Builder getMobileWebUriBuilder() {
        return Uri.parse(InstanceModel.getMobileWeb()).buildUpon();
    }

    // root/client
    public static Uri.Builder getClientAPIUriBuilder() {
        Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath(CLIENT);
        return builder;
    }

    // root/client/user
    public static Uri.Builder getClientUserUriBuilder() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath(USER);
        return builder;
    }

    // root/client/user/profile
    public static Uri.Builder getClientUserProfileUriBuilder() {
        Uri.Builder builder = getClientUserUriBuilder();
        builder.appendPath(PROFILE);
        return builder;
    }

    // root/user
    public static Uri.Builder getUserUriBuilder() {
        Uri.Builder builder = getRootAPIUriBuilder();
        // Unlike getClientUserUriBuilder, this has no client segment: it gives root/user.
        builder.appendPath(USER);
        return builder;
    }

    // root/client/companies
    public static Uri.Builder getClientCompaniesUriBuilder() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath(COMPANIES);
        return builder;
    }

    // root/client/companies/{company_id}
    public static Uri.Builder getClientCompanyUriBuilder(int company_id) {
        Uri.Builder builder = getClientCompaniesUriBuilder();
        // The id becomes a decimal path segment, e.g. 12 gives root/client/companies/12.
        builder.appendPath(String.valueOf(company_id));
        return builder;
    }

    // root/client/orders
    public static Uri.Builder getClientOrdersUriBuilder() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath(ORDERS);
        return builder;
    }

    // root/client/orders/{order_id}
    public static Uri.Builder getClientOrderUriBuilder(int order_id) {
        Uri.Builder builder = getClientOrdersUriBuilder();
        builder.appendPath(String.valueOf(order_id));
        return builder;
    }

    // crm/client/user/invoices
    public static Uri.Builder getClientUserInvoiceCRMUriBuilder() {
        // Starts from the CRM root and appends all three segments itself, because
        // getClientUserUriBuilder is bound to the REST root.
        Uri.Builder builder = getRootCRMAPI();
        builder.appendPath(CLIENT);
        builder.appendPath(USER);
        builder.appendPath(INVOICES);
        return builder;
    }

    // root/parameters
    public static Uri.Builder getParameterAPIUriBuilder() {
        Uri.Builder builder = getRootAPIUriBuilder();
        builder.appendPath(PARAMETERS);
        return builder;
    }

    // root/client/paycode
    public static Uri.Builder getClientPayCode() {
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath(PAYCODE);
        return builder;
    }

    /**
     * mobile web/about?version={version}
     */
    public static String getAboutUrl(String version) {
        Uri.Builder builder = getMobileWebUriBuilder();
        builder.appendPath("about");
        // appendQueryParameter encodes the value, so version "1.2 beta" becomes
        // version=1.2%20beta.
        builder.appendQueryParameter(VERSION, version);
        return builder.toString();
    }

    /**
     * mobile web/license
     */
    public static String getLicenseUrl() {
        Uri.Builder builder = getMobileWebUriBuilder();
        builder.appendPath("license");
        return builder.toString();
    }

    /**
     * The food shop's order page in its success state: {food url}/order?ptype=success.
     */
    public static String getFoodPaymentSuccessUrl(String foodUrl) {
        // Parses the caller's URL rather than a configured base, so its path is kept and order is
        // appended after it; any query it already has stays and ptype follows it.
        Uri.Builder builder = Uri.parse(foodUrl).buildUpon();
        builder.appendPath("order");
        builder.appendQueryParameter(PTYPE, "success");
        return builder.toString();
    }

    /**
     * As getFoodPaymentSuccessUrl, for one order: {food url}/order?orderid={id}&ptype=success.
     */
    public static String getNewFoodPaymentSuccessUrl(String foodUrl, int orderId) {
        Uri.Builder builder = Uri.parse(foodUrl).buildUpon();
        builder.appendPath("order");
        // orderid is appended before ptype, so order 15 gives {food
        // url}/order?orderid=15&ptype=success.
        builder.appendQueryParameter(ORDERID, String.valueOf(orderId));
        builder.appendQueryParameter(PTYPE, "success");
        return builder.toString();
    }
}
