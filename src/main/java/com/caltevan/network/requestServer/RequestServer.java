package com.caltevan.network.requestServer;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.network.volley.BstXMPPApp;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The library's Volley request queue, made on first use from the application (or the running
 * service when there is no application instance).
 */
public class RequestServer {

    private static RequestQueue requestQueue = null;

    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Context context = BstXMPPApp.getInstance();
            if (context == null) {
                context = XMPPServiceController.getService();
            }
            if (context == null) {
                return null;
            }
            // OkHttp's connections, as Android's own are, so that PATCH requests can be sent.
            final OkUrlFactory urlFactory = new OkUrlFactory(new OkHttpClient());
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    return urlFactory.open(url);
                }
            });
        }
        return requestQueue;
    }

    /**
     * Queues the request under the tag; dropped when there is no context to make the queue.
     */
    public static <T> void addToRequestQueue(Request<T> request, String tag) {
        RequestQueue queue = getRequestQueue();
        if (queue != null && request != null) {
            request.setTag(tag);
            queue.add(request);
        }
    }
}
