/*
 * Builds order requests: the user's paged order list, an order's detail, and an evaluation prompt
 * query. It also builds a mobile web URL for an order's detail page instead of sending a request.
 * URLs come from ServerRequest's order, orders and mobile web builders.
 */
package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.models.NotificationModel;

public class OrdersRequests extends ServerRequest {

    public static final String STATUS = "status";
    public static final String ORDERID = "orderid";
    public static final String PTYPE = "ptype";
    public static final String BTYPE = "btype";
    public static final String TAG_GET_MY_ORDERS = "get_my_orders";
    public static final String TAG_GET_PRODUCT_ORDER_DETAIL = "TAG_GET_PRODUCT_ORDER_DETAIL";


    public static final String TAG_GET_ORDER_EVALUATE = "TAG_GET_ORDER_EVALUATE";

    /**
     * GETs orders/my with two optional filters. The offset is added only when positive and must be
     * non-null; the status is added only when non-empty. For example, offset 10 with status s
     * gives my?offset=10&status=s.
     */
    public static void getMyOrders(Context context, NetworkResponseInterface netResponseInterface,
                                   String status, final Integer offset) {
        Uri.Builder builder = getClientOrdersUriBuilder();
        builder.appendPath("my");
        if (offset > 0) {
            builder.appendQueryParameter("offset", offset.toString());
        }
        if (!TextUtils.isEmpty(status)) {
            builder.appendQueryParameter(STATUS, status);
        }
        RequestFactory.makeArrayRequest(context, Request.Method.GET, builder.toString(), null, netResponseInterface, TAG_GET_MY_ORDERS, offset, null);
    }


    /**
     * Uses the NotificationModel's id as the order id for the detail URL, and passes the model
     * along with the request.
     */
    public static void getProductOrderDetail(Context context,
                                             NetworkResponseInterface netResponseInterface, NotificationModel queueModel) {

        String url = getClientOrderUriBuilder(queueModel.getId()).toString();

        RequestFactory.makeObjectRequest(context, Request.Method.GET, url, null, netResponseInterface, TAG_GET_PRODUCT_ORDER_DETAIL, queueModel, null);
    }

    /**
     * Returns a URL string and sends nothing. Order id 42 gives the mobile web path plus
     * order?ptype=order&orderid=42. A null id throws, because toString is called on it.
     */
    public static String getOrderDetailUrl(final Integer orderID) {
        Uri.Builder builder = getMobileWebUriBuilder();
        builder.appendPath("order");
        builder.appendQueryParameter(PTYPE, "order");
        builder.appendQueryParameter(ORDERID, orderID.toString());
        return builder.toString();
    }


    /**
     * GETs orders/tip/message as a single object under TAG_GET_ORDER_EVALUATE, with no parameters.
     */
    public static void requestOrderEvaluate(Context context, NetworkResponseInterface netResponseInterface) {
        Uri.Builder builder = getClientOrdersUriBuilder();
        builder.appendPath("tip");
        builder.appendPath("message");
        RequestFactory.makeObjectRequest(context, Request.Method.GET, builder.toString(), null, netResponseInterface, TAG_GET_ORDER_EVALUATE, null, null);
    }


}
