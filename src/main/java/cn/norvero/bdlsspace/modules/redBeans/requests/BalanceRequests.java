/*
 * Sends the bean-related network calls: the balance, the flow history, the task list, a bean award
 * for login, register or share, the invitation parameter and the duiba login address. Each method
 * builds its URL from a ServerRequest base builder, appends path segments and query parameters,
 * and hands it to RequestFactory together with the caller's NetworkResponseInterface and a tag.
 */
package cn.norvero.bdlsspace.modules.redBeans.requests;

import android.content.Context;
import android.net.Uri;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.network.RequestFactory;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRequests extends ServerRequest {

    /**
     * Fixed tags that some methods hand to RequestFactory; the flow history and task list requests
     * take the caller's tag instead.
     */
    public static final String TAG_GET_MY_BEANS_BALANCE = "TAG_GET_MY_BEANS_BALANCE";
    public static final String TAG_POST_BEANS_BALANCE = "TAG_POST_BEANS_BALANCE";
    public static final String TAG_GET_MY_BEANS_LIST_RECORD = "TAG_GET_MY_BEANS_LIST_RECORD";
    public static final String TAG_GET_BEAN_TASK = "TAG_GET_BEAN_TASK";
    public static final String TAG_BEAN_SUCCESS_INVITATION = "TAG_BEAN_SUCCESS_INVITATION";
    public static final String TAG_GET_DUIBA_URL = "TAG_GET_DUIBA_URL";

    /****
     * Beans Host Url
     *****/
    private static Uri.Builder getClientBeansUrlBuilder() {
        // Callers append their own segments to the returned builder, so requestGetMyBeansBalance
        // ends at beans/balance and requestGetBeansTask at beans/task under the client API base.
        Uri.Builder builder = ServerRequest.getClientAPIUriBuilder();
        builder.appendPath("beans");
        return builder;
    }


    /***
     * 获取幸运红豆
     */
    public static void requestFetchBeansBalanceByType(Context context, NetworkResponseInterface responseInterface, Object tag, EnumGetBeansType enumGetBeansType) {
        Uri.Builder builder = getClientBeansUrlBuilder();

        // The body carries only the source, the enum's wire value; for LOGIN it is
        // {"source":"login"}. A JSONException is only printed, and the request is still sent with
        // whatever the body holds.
        JSONObject object = new JSONObject();
        try {
            object.put("source", enumGetBeansType.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POSTs to the beans root itself, with TAG_POST_BEANS_BALANCE as the request tag and the
        // caller's tag passed alongside it.
        RequestFactory.makeObjectRequest(
                context,
                Request.Method.POST,
                builder.toString(),
                object,
                responseInterface,
                TAG_POST_BEANS_BALANCE,
                tag,
                null);
    }

    /***
     * 获取我的红豆余额
     */
    public static void requestGetMyBeansBalance(Context context, NetworkResponseInterface responseInterface) {
        Uri.Builder builder = getClientBeansUrlBuilder();
        builder.appendPath("balance");

        RequestFactory.makeObjectRequest(
                context,
                Request.Method.GET,
                builder.toString(),
                null,
                responseInterface,
                TAG_GET_MY_BEANS_BALANCE,
                null,
                null);
    }


    /***
     * 获取我的红豆历史列表
     */
    public static void requestGetMyBeansBalanceRecord(Context context, NetworkResponseInterface responseInterface, String tag, int limit, int offset) {
        Uri.Builder builder = getClientBeansUrlBuilder();
        builder.appendPath("flows");
        // Paging values are added only when positive, so zero or a negative number leaves the
        // parameter out: limit 20 and offset 40 give beans/flows?limit=20&offset=40, while offset
        // 0 for the first page sends only limit=20.
        if (limit > 0)
            builder.appendQueryParameter("limit", String.valueOf(limit));
        if (offset > 0)
            builder.appendQueryParameter("offset", String.valueOf(offset));

        // The response is requested as a JSON array and carries the caller's tag.
        RequestFactory.makeArrayRequest(
                context,
                Request.Method.GET,
                builder.toString(),
                null,
                responseInterface,
                tag,
                null);
    }


    /***
     * 获取兑吧登录地址
     */
    public static void requestGetDuiBaUrl(Context context, NetworkResponseInterface responseInterface) {
        // Starts from the client API base without the beans segment, so the path is duiba/login
        // rather than beans/duiba/login.
        Uri.Builder builder = getClientAPIUriBuilder();
        builder.appendPath("duiba");
        builder.appendPath("login");

        RequestFactory.makeObjectRequest(
                context,
                Request.Method.GET,
                builder.toString(),
                null,
                responseInterface,
                TAG_GET_DUIBA_URL,
                null,
                null);
    }


    /***
     * 获取幸运红豆任务列表
     */
    public static void requestGetBeansTask(Context context,String tag, NetworkResponseInterface responseInterface) {
        Uri.Builder builder = getClientBeansUrlBuilder();
        builder.appendPath("task");

        RequestFactory.makeArrayRequest(
                context,
                Request.Method.GET,
                builder.toString(),
                null,
                responseInterface,
                tag,
                null,
                null);
    }


    /***
     * 获取 邀请一个朋友
     */
    public static void requestGetBeanSuccessInvitation(Context context, NetworkResponseInterface responseInterface) {
        // Uses the parameter API base instead of the client one and appends
        // by/key?key=bean_success_invitation to ask for the value stored under that key.
        Uri.Builder builder = ServerRequest.getParameterAPIUriBuilder();
        builder.appendPath("by");
        builder.appendPath("key");
        builder.appendQueryParameter("key", "bean_success_invitation");

        RequestFactory.makeObjectRequest(
                context,
                Request.Method.GET,
                builder.toString(),
                null,
                responseInterface,
                TAG_BEAN_SUCCESS_INVITATION,
                null,
                null);
    }

    /**
     * Sources for requestFetchBeansBalanceByType; getValue is the lowercase string sent as source.
     */
    public enum EnumGetBeansType {
        LOGIN("login"),
        REGISTER("register"),
        SHARE("share");

        public String getValue() {
            return value;
        }

        private String value;


        EnumGetBeansType(String value) {
            this.value = value;
        }
    }


}
