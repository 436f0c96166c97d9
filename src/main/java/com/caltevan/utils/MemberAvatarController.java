/*
 * Builds a member's avatar URLs at three sizes by passing the fixed type 'person' and the user id
 * to AvatarURLController's static helpers.
 */
package com.caltevan.utils;

import com.caltevan.akario.controller.AvatarURLController;

public class MemberAvatarController extends AvatarURLController {

    public static String smallUrl(int user_id) {
        return AvatarURLController.smallUrl("person", user_id);
    }

    public static String mediumUrl(int user_id) {
        return AvatarURLController.mediumUrl("person", user_id);
    }

    public static String largeUrl(int user_id) {
        return AvatarURLController.largeUrl("person", user_id);
    }


}
