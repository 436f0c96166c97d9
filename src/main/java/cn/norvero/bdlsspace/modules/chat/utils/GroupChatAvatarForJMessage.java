package cn.norvero.bdlsspace.modules.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.ImageController;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a JMessage group's avatar from its members' avatars (one avatar as it is, several merged),
 * caches it in memory under the group id and shows it in the image view. Members without an
 * avatar are left out.
 */
public class GroupChatAvatarForJMessage {

    private final ImageView imageView;
    private final List<UserInfo> members;
    private final int groupId;

    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private int pending;

    public GroupChatAvatarForJMessage(Context context, ImageView imageView, List<UserInfo> members, int groupId) {
        this.imageView = imageView;
        this.members = members;
        this.groupId = groupId;
    }

    /**
     * Asks every member's avatar; the group avatar is made once all have answered.
     */
    public void execute() {
        if (members == null || members.isEmpty()) {
            return;
        }
        pending = members.size();
        for (UserInfo member : members) {
            member.getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int status, String desc, Bitmap bitmap) {
                    onAvatar(status == 0 ? bitmap : null);
                }
            });
        }
    }

    private synchronized void onAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            bitmaps.add(bitmap);
        }
        pending--;
        if (pending == 0) {
            generateGroupAvatar();
        }
    }

    private void generateGroupAvatar() {
        if (bitmaps.isEmpty()) {
            return;
        }
        Bitmap bitmap = bitmaps.size() == 1 ? bitmaps.get(0) : BitmapUtils.generateOverlapingGroupChatAvatar(bitmaps);
        ImageController.removeFromMemory(String.valueOf(groupId));
        ImageController.addToMemory(String.valueOf(groupId), bitmap);
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
