package cn.norvero.bdlsspace.network.serverRequests;

import android.content.Context;
import android.text.TextUtils;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;

import com.android.volley.Request;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.utils.MLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the payment POST requests. Each method sends nothing when a required string is empty. A
 * JSON error is only logged, so in either case the callback is never called.
 */
public class PaymentRequest extends ServerRequest {

    private static String TAG = "PaymentRequest";
    // parameters
    private static String PARAM_CHANNEL = "channel";
    private static String PARAM_PRICE = "price";
    private static String PARAM_PRODUCT_ID = "product_id";

    private static String PARAM_SUBJECT = "subject";
    private static String PARAM_ORDER_NO = "order_no";
    private static String PARAM_AMOUNT = "amount";

    private static String PARAM_PAY_CHANNEL = "pay_channel";

    //public tags
    public static String TAG_VIP_PAYMENT = "TAG_VIP_PAYMENT";
    public static String TAG_ORDER_PAYMENT = "TAG_ORDER_PAYMENT";
    public static String TAG_RECHARGE_PAYMENT = "TAG_RECHARGE_PAYMENT";
    public static String TAG_FOOD_PAYMENT = "TAG_FOOD_PAYMENT";
    public static String TAG_SHOP_ORDER_PAYMENT = "TAG_SHOP_ORDER_PAYMENT";
    public static String TAG_GLOBAL_PAYMENT = "TAG_GLOBAL_PAYMENT";
    public static String TAG_BALANCE_PAYMENT = "TAG_BALANCE_PAYMENT";

    /**
     * Computed once, when the class is initialised, so every URL below keeps the REST base URL in
     * effect at that moment.
     */
    private static String URL_CLIENT = InstanceModel.getRESTApiUrl() + "/client";

    // urls
    private static String URL_VIP = URL_CLIENT + "/membership/orders";
    /**
     * %d is filled with Locale.ENGLISH so the digits stay ASCII on any device locale; id 42 gives
     * ".../client/orders/42/pay".
     */
    private static String URL_ORDER = URL_CLIENT + "/orders/%d/pay";
    private static String URL_RECHARGE = URL_CLIENT + "/topup/orders";
    private static String URL_FOOD_PAYMENT = URL_CLIENT + "/payment/create";
    /**
     * %s takes the order number exactly as given; it is not URL-encoded.
     */
    private static String URL_SHOP_ORDER_PAYMENT = URL_CLIENT + "/shops/orders/%s";

    /**
     * @param price            vip 价格
     * @param productId        套餐id
     */
    public static void vip(final Context c, final NetworkResponseInterface responseCallback, String channelName, int price, int productId) {
        // A null or empty channel skips the request entirely, and the caller gets no callback.
        if (!TextUtils.isEmpty(channelName)) {

            JSONObject object = new JSONObject();

            try {
                object.put(PARAM_CHANNEL, channelName);
                object.put(PARAM_PRICE, price);
                object.put(PARAM_PRODUCT_ID, productId);

                RequestFactory.makeObjectRequest(c, Request.Method.POST, URL_VIP, object, responseCallback, TAG_VIP_PAYMENT, null);
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
            }
        }
    }

    public static void order(final Context c, final NetworkResponseInterface responseCallback, String channelName, int id) {
        if (!TextUtils.isEmpty(channelName)) {
            JSONObject object = new JSONObject();

            try {
                object.put(PARAM_CHANNEL, channelName);

                // The order id goes in the path; the body carries only the channel.
                RequestFactory.makeObjectRequest(c, Request.Method.POST, String.format(Locale.ENGLISH, URL_ORDER, id), object, responseCallback, TAG_ORDER_PAYMENT, null);
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * @param price            充值金额
     */
    public static void recharge(final Context c, final NetworkResponseInterface responseCallback, String channelName, int price) {
        if (!TextUtils.isEmpty(channelName)) {
            JSONObject object = new JSONObject();

            try {
                object.put(PARAM_CHANNEL, channelName);
                object.put(PARAM_PRICE, price);

                RequestFactory.makeObjectRequest(c, Request.Method.POST, URL_RECHARGE, object, responseCallback, TAG_RECHARGE_PAYMENT, null);
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * @param subject          订单标题
     * @param order_no         订单号
     * @param amount           金额
     */
    public static void food(final Context c, final NetworkResponseInterface responseCallback, String subject, String order_no, String channelName, String amount) {
        // All four fields must be non-empty or nothing is sent. The amount is sent as a JSON
        // string, not a number.
        if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(order_no) && !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(amount)) {
            JSONObject object = new JSONObject();

            try {
                object.put(PARAM_SUBJECT, subject);
                object.put(PARAM_ORDER_NO, order_no);
                object.put(PARAM_AMOUNT, amount);
                object.put(PARAM_CHANNEL, channelName);

                RequestFactory.makeObjectRequest(c, Request.Method.POST, URL_FOOD_PAYMENT, object, responseCallback, TAG_FOOD_PAYMENT, null);
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * 订单支付
     *
     * @param orderNo          订单号
     */
    public static void shopOrder(final Context c, final NetworkResponseInterface responseCallback, String orderNo, String pay_channel) {
        if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(pay_channel)) {
            JSONObject object = new JSONObject();

            try {
                // This endpoint expects the key "pay_channel", not "channel" like the other
                // methods.
                object.put(PARAM_PAY_CHANNEL, pay_channel);

                RequestFactory.makeObjectRequest(c, Request.Method.POST, String.format(Locale.ENGLISH, URL_SHOP_ORDER_PAYMENT, orderNo), object, responseCallback, TAG_SHOP_ORDER_PAYMENT, null);
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * 全局支付
     *
     * @param tag              随请求传递的标记对象，用于区分回调
     */
    public static void globalPayment(final Context c, final NetworkResponseInterface responseCallback, String url, String channelName, Object tag) {
        if (!TextUtils.isEmpty(channelName)) {
            JSONObject object = new JSONObject();

            try {
                object.put(PARAM_CHANNEL, channelName);

                // The caller supplies the full URL and a tag object, and the tag object is
                // forwarded so callbacks can tell these requests apart.
                RequestFactory.makeObjectRequest(c, Request.Method.POST, url, object, responseCallback, TAG_GLOBAL_PAYMENT, tag, null);
            } catch (JSONException e) {
                MLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * 余额支付
     */
    public static void balancePayment(final Context c, final NetworkResponseInterface responseCallback, String url, JSONObject chnnelJO, Object tag) {
        // The caller's JSON object is posted as the body as-is; a null object means nothing is
        // sent.
        if (chnnelJO != null) {
            RequestFactory.makeObjectRequest(c, Request.Method.POST, url, chnnelJO, responseCallback, TAG_BALANCE_PAYMENT, tag, null);
        }
    }

}
