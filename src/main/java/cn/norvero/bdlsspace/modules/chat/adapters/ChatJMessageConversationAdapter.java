package cn.norvero.bdlsspace.modules.chat.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.modules.chat.utils.GroupChatAvatarForJMessage;
import cn.norvero.bdlsspace.modules.chat.utils.TimeFormat;
import cn.norvero.bdlsspace.modules.chat.viewHolders.ViewHolder;
import cn.norvero.bdlsspace.modules.chat.views.BasicChatView;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.utils.GroupChatAvatarGenerator;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists JMessage conversations. Single chats show the target user's nickname and avatar, group
 * chats show the group name and icon, and every row with a latest message also shows a summary of
 * it, its time and the unread count.
 */
@AnalystInstrumented
public class ChatJMessageConversationAdapter extends BaseAdapter implements GroupChatAvatarGenerator.GroupChatAvatarInterface {
    private List<Conversation> mDatas;
    private Activity mContext;
    private GroupInfo mGroupInfo;
    private UserInfo mUserInfo;

    public ChatJMessageConversationAdapter(Activity c, List<Conversation> datas) {
        this.mContext = c;
        this.mDatas = datas;
    }

    public void setmDatas(List<Conversation> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Conversation getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads mDatas directly, unlike getItem. This relies on getView only being called while
        // getCount is above zero, which needs a non-null list.
        Conversation convItem = mDatas.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_conv_list, null);
        }

        final BasicChatView basicChatView = ViewHolder.get(convertView, R.id.bcv_item);

        if (convItem.getType().equals(ConversationType.single)) {
            mUserInfo = (UserInfo) convItem.getTargetInfo();

            if (mUserInfo != null) {
                basicChatView.setName(mUserInfo.getNickname());

                // The avatar arrives through a callback, which writes into the captured row view.
                // Result code 0 shows the bitmap, and any other code falls back to the default
                // avatar.
                mUserInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int i, String s, Bitmap bitmap) {
                        if (i == 0) {
                            basicChatView.getIv_profile().setImageBitmap(bitmap);
                        } else {
                            basicChatView.getIv_profile().setImageResource(R.drawable.ic_default_avatar);
                        }
                    }
                });
            } else {
                basicChatView.getIv_profile().setImageResource(R.drawable.ic_default_avatar);
            }
        } else {
            mGroupInfo = (GroupInfo) convItem.getTargetInfo();
            // The default group icon is set first, so it stays when group info is null, the
            // description has no avatar, or no members are cached.
            basicChatView.getIv_profile().setImageResource(R.drawable.ic_default_groupchat);
            if (mGroupInfo != null) {
                // Customer-service groups keep their avatar URL in the group description as JSON
                // under "avatar". A parse failure is only logged, and the default icon stays.
                if (StringUtil.isContainCustomer(mGroupInfo.getGroupName())) {
                    basicChatView.setName(StringUtil.replaceServiceCustomer(mGroupInfo.getGroupName()));

                    try {
                        JSONObject jsonObject = JSONObjectInstrumentation.init(mGroupInfo.getGroupDescription());
                        if (jsonObject.has("avatar")) {
                            basicChatView.setUserAvatarUrl(jsonObject.getString("avatar"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    basicChatView.setName(StringUtil.replaceServiceGroup(mGroupInfo.getGroupName()));
                    // Members are looked up by the group ID as a string. The avatar generator runs
                    // only when at least one member is cached.
                    List<MemberModel> list = CurrentSession.getGroupChatMembers(String.valueOf(mGroupInfo.getGroupID()));
                    if (list != null && list.size() > 0)
                        new GroupChatAvatarGenerator(mContext, this, basicChatView.getIv_profile(), list, (int) mGroupInfo.getGroupID()).execute();
                }
            }
        }

        Message lastMsg = convItem.getLatestMessage();
        if (lastMsg != null) {
            // Stays empty when the latest message is an event notification other than the three
            // handled types.
            String lastMsgContent = "";
            switch (lastMsg.getContentType()) {
                case image:
                    lastMsgContent = mContext.getString(R.string.str_photo_message);
                    break;
                case voice:
                    lastMsgContent = mContext.getString(R.string.str_voice_message);
                    break;
                case location:
                    lastMsgContent = mContext.getString(R.string.str_location_message);
                    break;
                case file:
                    // File messages that carry a non-empty "video" string extra are labelled as
                    // video.
                    if (!TextUtils.isEmpty(lastMsg.getContent().getStringExtra("video"))) {
                        lastMsgContent = mContext.getString(R.string.str_video_message);
                    } else {
                        lastMsgContent = mContext.getString(R.string.str_file_message);
                    }
                    break;
                case custom:
                    // Custom types are checked in this order. Any custom message that matches none
                    // of them also gets the payment-agent label.
                    if (ChattingJMessageListAdapter.isHaveType(lastMsg, "room_product")) {
                        lastMsgContent = mContext.getString(R.string.str_product_message);
                    } else if (ChattingJMessageListAdapter.isHaveType(lastMsg, "PaymentAgent")) {
                        lastMsgContent = mContext.getString(R.string.str_payment_agent_message);
                    } else if (ChattingJMessageListAdapter.isHaveType(lastMsg, "sandbox_serivce_content")) {
                        lastMsgContent = mContext.getString(R.string.str_service_content_message);
                    } else {
                        lastMsgContent = mContext.getString(R.string.str_payment_agent_message);
                    }
                    break;
                case eventNotification:
                    switch (((EventNotificationContent) lastMsg.getContent()).getEventNotificationType()) {
                        case group_member_added:
                            break;
                        case group_member_removed:

                            break;
                        case group_member_exit:

                            break;
                    }
                    // falls through to the prompt text
                case prompt:
                    lastMsgContent = ((PromptContent) lastMsg.getContent()).getPromptText();
                    break;
                // Every content type not listed above is read as TextContent.
                default:
                    lastMsgContent = ((TextContent) lastMsg.getContent()).getText();
                    break;
            }

            MessageContent content = lastMsg.getContent();

            basicChatView.setLastMessageText(lastMsgContent);

            basicChatView.setLastMessageTime(new TimeFormat(mContext, lastMsg.getCreateTime()).getTime());

            basicChatView.setUnreadCounter(convItem.getUnReadMsgCnt());
        }

        return convertView;
    }

    private void setGroupIcon(int groupId, ImageView iv_profile, List<UserInfo> list) {
        // A bitmap cached under the group ID string is used first; the avatar is generated only
        // when none is cached.
        Bitmap bitmap = ImageController.getFromMemory(String.valueOf(groupId));
        if (bitmap != null) {
            iv_profile.setImageBitmap(bitmap);
        } else {
            new GroupChatAvatarForJMessage(mContext, iv_profile, list, groupId).execute();
        }
    }

    @Override
    public void onAvatarGenerationStarted() {

    }

    @Override
    public void onAvatarGenerationFinished() {

    }
}
