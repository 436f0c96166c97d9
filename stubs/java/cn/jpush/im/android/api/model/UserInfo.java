// Stands in for the JMessage SDK (cn.jpush.im): a user of this device's JMessage store.
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

/**
 * Holds a store user's name, nickname and avatar path, decoding the avatar from that file and
 * reporting the result through the store's callback helpers.
 */
public class UserInfo implements Serializable {
    final String userName;
    String nickname = "";
    String avatarPath;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAppKey() {
        return JMessageStore.appKey;
    }

    /** The stored avatar file, or null when none was set. */
    public String getAvatar() {
        return avatarPath;
    }

    public void getAvatarBitmap(final GetAvatarBitmapCallback callback) {
        final Bitmap bitmap = avatarPath == null ? null : BitmapFactory.decodeFile(avatarPath);
        if (bitmap == null) {
            JMessageStore.fail(callback, JMessageStore.ERR_INVALID, "no avatar");
            return;
        }
        JMessageStore.deliver(callback, new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, JMessageStore.SUCCESS, bitmap);
            }
        });
    }

    String displayName() {
        return nickname == null || nickname.isEmpty() ? userName : nickname;
    }
}
