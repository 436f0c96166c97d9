/*
 * Builds avatar image URLs of the form <image domain>/<targetType>/<id>/avatar_<size>.jpg, using
 * the domain InstanceModel reports. For example, targetType "user" and id 42 give
 * .../user/42/avatar_large.jpg.
 */
package com.caltevan.akario.controller;

import android.net.Uri;

import com.caltevan.akario.model.InstanceModel;

import java.util.Locale;

public class AvatarURLController {

    public static String smallUrl(String targetType, int id) {
        return getPath("large", targetType, id);
    }

    public static String mediumUrl(String targetType, int id) {
        return getPath("large", targetType, id);
    }

    public static String largeUrl(String targetType, int id) {
        return getPath("large", targetType, id);
    }

    private static String getPath(String size, String targetType, int id) {

        Uri.Builder uriBuilder = Uri.parse(InstanceModel.getImageDomain()).buildUpon();
        // appendPath encodes each segment, so a slash inside targetType stays in one segment as
        // %2F.
        uriBuilder.appendPath(targetType);
        uriBuilder.appendPath(String.valueOf(id));
        uriBuilder.appendPath(String.format(Locale.ENGLISH, "avatar_%s.jpg", size));

        return uriBuilder.toString();
    }
}
