/*
 * Builds background image URLs under the image domain from InstanceModel; the three public methods
 * differ only in the size segment they pass to the shared path builder.
 */
package cn.norvero.bdlsspace.controllers;

import android.net.Uri;

import com.caltevan.akario.model.InstanceModel;

import java.util.Locale;

public class BackgroundController {
    public static String smallUrl(String type, int id) {
        return getPath("small", type, id);
    }
    public static String mediumUrl(String type, int id) {
        return getPath("medium", type, id);
    }
    public static String largeUrl(String type, int id) {
        return getPath("large", type, id);
    }
    /**
     * Example: size "medium", type "company" and id 42 give
     * <domain>/company/42/background_medium.jpg, with each appendPath adding one encoded segment.
     */
    private static String getPath(String size, String type, int id) {
        Uri.Builder uriBuilder = Uri.parse(InstanceModel.getImageDomain()).buildUpon();
        uriBuilder.appendPath(type);
        uriBuilder.appendPath(String.valueOf(id));
        uriBuilder.appendPath(String.format(Locale.ENGLISH,"background_%s.jpg",size));
        return uriBuilder.toString();
    }
}
