/*
 * Keeps an in-memory list of Message objects from a JMessage Conversation and binds each one to
 * one of four row layouts, chosen by getItemViewType. Paging counts from the newest message:
 * mStart is how many are loaded, dropDownToRefresh fetches the next older page from there, and
 * refreshStartPosition must then count that page. addMsgToList and setSendMsgs grow both the list
 * and mStart. Sending goes through JMessageClient with a callback that redraws, so the status
 * icons follow it. Other shared state is an avatar cache keyed by user name and one MediaPlayer
 * for voice, with the playing message marked by its id.
 */
package cn.norvero.bdlsspace.modules.chat.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.chat.activity.MyMapPickerActivity;
import cn.norvero.bdlsspace.modules.chat.bean.TypeBeanJson;
import cn.norvero.bdlsspace.modules.chat.bean.TypeCustomImage;
import cn.norvero.bdlsspace.modules.chat.bean.TypePaymentAgent;
import cn.norvero.bdlsspace.modules.chat.bean.TypeRoomProduct;
import cn.norvero.bdlsspace.modules.chat.bean.TypeSandboxServiceContent;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentJMessageChat;
import cn.norvero.bdlsspace.modules.chat.utils.TimeFormat;
import cn.norvero.bdlsspace.modules.chat.views.ChatImageView;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentShowMedia;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.utils.ImageController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * The rows of a JMessage chat: the conversation's latest page of messages, oldest first, with
 * earlier pages added on top by dropDownToRefresh. Text, voice, picture, location and the custom
 * cards (room product, product tip, payment agent, service news, picture link) each get their own
 * look; prompts and group events are a centred line.
 */
public class ChattingJMessageListAdapter extends BaseAdapter {

    /**
     * Called with the row position and the pressed content view. The long press is consumed even
     * when no listener is set.
     */
    public interface ContentLongClickListener {
        void onContentLongClick(int position, View view);
    }

    /**
     * Messages loaded per page.
     */
    private static final int PAGE_MESSAGE_COUNT = 18;
    /**
     * A time line is shown above a message sent this long after the one before it.
     */
    private static final long TIME_LINE_GAP = 5 * 60 * 1000L;

    /**
     * The four row kinds. getViewTypeCount must match their number, and each value must stay
     * within 0..3, so that recycled rows get a matching layout.
     */
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;
    private static final int TYPE_NOTICE = 2;
    private static final int TYPE_PRODUCT_TIP = 3;

    private final Activity mActivity;
    private final Conversation mConv;
    private final ContentLongClickListener mLongClickListener;
    private final FragmentJMessageChat mFragment;
    private final LayoutInflater mInflater;
    /**
     * Oldest message first, so a row's position equals its index in this list.
     */
    private final List<Message> mMsgList = new ArrayList<>();
    /**
     * Avatar per user name. A null value records a failed load, so that user is not fetched again.
     */
    private final Map<String, Bitmap> mAvatars = new HashMap<>();

    /**
     * How many messages, counted from the newest, are loaded.
     */
    private int mStart;
    /**
     * How many messages the last dropDownToRefresh added.
     */
    private int mOffset;
    /**
     * False until the first dropDownToRefresh, and after that, whether the last such call found
     * any older messages.
     */
    private boolean mHasLastPage;

    private MediaPlayer mPlayer;
    /**
     * -1 means nothing is playing. Any other value is the id of the message whose voice is
     * playing.
     */
    private int mPlayingMsgId = -1;

    public ChattingJMessageListAdapter(Activity activity, Conversation conv, ContentLongClickListener longClickListener,
                                       FragmentJMessageChat fragment) {
        this.mActivity = activity;
        this.mConv = conv;
        this.mLongClickListener = longClickListener;
        this.mFragment = fragment;
        this.mInflater = LayoutInflater.from(activity);
        if (conv != null) {
            // The conversation returns newest first, so the page is reversed to put the oldest on
            // top. Example: with 30 stored messages, the 18 newest (numbers 13..30) load and show
            // in that order.
            List<Message> page = conv.getMessagesFromNewest(0, PAGE_MESSAGE_COUNT);
            Collections.reverse(page);
            mMsgList.addAll(page);
        }
        // With no conversation, mStart is 0.
        mStart = mMsgList.size();
    }

    /**
     * Whether the message is a custom message whose "service" value is the given type.
     */
    public static boolean isHaveType(Message message, String type) {
        // Null messages and non-custom messages never match.
        if (message == null || !(message.getContent() instanceof CustomContent)) {
            return false;
        }
        String service = ((CustomContent) message.getContent()).getStringValue(TypeBeanJson.PARAM_CUSTOM_TYPE_SERVICE);
        // A missing "service" value matches nothing, not even a null type.
        return service != null && service.equals(type);
    }

    /**
     * Loads the page of messages before the loaded ones and puts it on top.
     */
    public void dropDownToRefresh() {
        // Example: with 30 stored messages and mStart 18, this asks for 18 starting at offset 18
        // and gets the 12 oldest, numbers 1..12, so mOffset becomes 12.
        List<Message> page = mConv == null ? new ArrayList<Message>() : mConv.getMessagesFromNewest(mStart, PAGE_MESSAGE_COUNT);
        Collections.reverse(page);
        // mStart is not advanced here. Until refreshStartPosition runs, another call would fetch
        // the same page again.
        mOffset = page.size();
        // A page of size 0 means the top has been reached, and the list stays unchanged.
        mHasLastPage = mOffset > 0;
        mMsgList.addAll(0, page);
        notifyDataSetChanged();
    }

    public boolean isHasLastPage() {
        return mHasLastPage;
    }

    /**
     * The number of messages the last dropDownToRefresh added, which is also the row where the
     * earlier list now starts.
     */
    public int getOffset() {
        return mOffset;
    }

    /**
     * Counts the page added by the last dropDownToRefresh as loaded, so the next one starts before
     * it.
     */
    public void refreshStartPosition() {
        // Call this once after each dropDownToRefresh. Calling it twice would skip a page.
        mStart += mOffset;
    }

    /**
     * Shows a message at the bottom; it is already in the conversation.
     */
    public void addMsgToList(Message message) {
        if (message == null) {
            return;
        }
        mMsgList.add(message);
        // The new message is counted in mStart, so the next older page still starts right after
        // the loaded ones.
        mStart++;
        notifyDataSetChanged();
    }

    /**
     * Sends the message and shows it at the bottom; its row follows the sending.
     */
    public void setSendMsgs(Message message) {
        // A null message is neither sent nor shown.
        if (message == null) {
            return;
        }
        sendMessage(message);
        addMsgToList(message);
    }

    public Message getLastMsg() {
        // Returns null when nothing is loaded.
        return mMsgList.isEmpty() ? null : mMsgList.get(mMsgList.size() - 1);
    }

    private void sendMessage(Message message) {
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // Any result, success or failure, triggers a redraw so the row's sending or resend
                // icon updates.
                notifyDataSetChanged();
            }
        });
        JMessageClient.sendMessage(message);
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Message getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the message's own id, not its row position, so it stays the same when older
        // pages are inserted above.
        return mMsgList.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of TYPE_ constants, because ListView recycles views by type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = mMsgList.get(position);
        // Prompts are tested first. The product tip is tested before direction, so it gets its own
        // layout whether it was sent or received.
        if (message.getContent() instanceof PromptContent) {
            return TYPE_NOTICE;
        }
        if (isHaveType(message, TypeBeanJson.CUSTOM_TYPE_PRODUCT_LOCAL_TIP)) {
            return TYPE_PRODUCT_TIP;
        }
        return message.getDirect() == MessageDirect.send ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            // Only a new view is inflated for its type. A recycled view already comes from the
            // same type, so its holder matches.
            convertView = mInflater.inflate(layoutOf(type), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message message = mMsgList.get(position);
        // Not every layout has a time view, and bindTime checks for that.
        bindTime(holder, position, message);
        switch (type) {
            case TYPE_NOTICE:
                holder.tv_notice.setText(((PromptContent) message.getContent()).getPromptText());
                break;
            case TYPE_PRODUCT_TIP:
                bindProductTip(holder, (CustomContent) message.getContent());
                break;
            default:
                bindMessage(holder, position, message, type == TYPE_SEND);
                break;
        }
        return convertView;
    }

    /**
     * The notice layout serves TYPE_NOTICE and any value not listed above.
     */
    private static int layoutOf(int type) {
        switch (type) {
            case TYPE_SEND:
                return R.layout.item_jmessage_send;
            case TYPE_RECEIVE:
                return R.layout.item_jmessage_receive;
            case TYPE_PRODUCT_TIP:
                return R.layout.item_jmessage_product_tip;
            default:
                return R.layout.item_jmessage_notice;
        }
    }

    private void bindTime(ViewHolder holder, int position, Message message) {
        if (holder.tv_time == null) {
            return;
        }
        long time = message.getCreateTime();
        // Example: messages at 10:00, 10:03 and 10:09 show a time above the first and the third
        // only, because 10:00→10:03 is under 5 minutes and 10:03→10:09 is over.
        boolean show = position == 0 || time - mMsgList.get(position - 1).getCreateTime() > TIME_LINE_GAP;
        holder.tv_time.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            holder.tv_time.setText(new TimeFormat(mActivity, time).getDetailTime());
        }
    }

    /**
     * Send and receive rows share the same set of views. Only the sent side shows the sending
     * status.
     */
    private void bindMessage(final ViewHolder holder, final int position, final Message message, boolean isSend) {
        bindAvatar(holder, message.getFromUser());
        if (holder.tv_name != null) {
            // The sender's name is shown in group chats only and hidden in single chats.
            boolean group = message.getTargetType() == ConversationType.group;
            holder.tv_name.setVisibility(group ? View.VISIBLE : View.GONE);
            if (group) {
                holder.tv_name.setText(displayName(message.getFromUser()));
            }
        }

        // All content views start hidden, because a recycled row may have shown a different kind
        // of message. The one chosen below is then shown.
        holder.tv_text.setVisibility(View.GONE);
        holder.iv_image.setVisibility(View.GONE);
        holder.ll_voice.setVisibility(View.GONE);
        holder.ll_location.setVisibility(View.GONE);
        holder.ll_card.setVisibility(View.GONE);

        MessageContent content = message.getContent();
        View contentView;
        if (content instanceof TextContent) {
            contentView = holder.tv_text;
            holder.tv_text.setText(((TextContent) content).getText());
            holder.tv_text.setOnClickListener(null);
        } else if (content instanceof ImageContent) {
            contentView = holder.iv_image;
            // Uses the local thumbnail, or a placeholder when there is none.
            bindImage(holder, ((ImageContent) content).getLocalThumbnailPath());
        } else if (content instanceof VoiceContent) {
            contentView = holder.ll_voice;
            bindVoice(holder, message, (VoiceContent) content);
        } else if (content instanceof LocationContent) {
            contentView = holder.ll_location;
            bindLocation(holder, (LocationContent) content);
        } else if (content instanceof CustomContent) {
            contentView = bindCustom(holder, (CustomContent) content);
        } else {
            contentView = holder.tv_text;
            holder.tv_text.setText(R.string.jmessage_unsupported_message);
            holder.tv_text.setOnClickListener(null);
        }
        // Every branch sets contentView, so exactly one content view ends up visible.
        contentView.setVisibility(View.VISIBLE);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null) {
                    mLongClickListener.onContentLongClick(position, v);
                }
                // Returning true consumes the press, so no click follows it.
                return true;
            }
        });

        if (isSend) {
            MessageStatus status = message.getStatus();
            // A spinner shows while sending, the resend icon shows on failure, and neither shows
            // once the message is sent.
            holder.pb_sending.setVisibility(status == MessageStatus.send_going ? View.VISIBLE : View.GONE);
            holder.iv_resend.setVisibility(status == MessageStatus.send_fail ? View.VISIBLE : View.GONE);
            holder.iv_resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resend reuses the same message object, and the redraw shows its new status.
                    sendMessage(message);
                    notifyDataSetChanged();
                }
            });
        }
    }

    private void bindAvatar(final ViewHolder holder, final UserInfo user) {
        // The picture is reset first, so a recycled row never shows the previous sender's avatar
        // while loading.
        holder.iv_avatar.setImageResource(R.drawable.ic_default_avatar);
        if (user == null) {
            return;
        }
        final String userName = user.getUserName();
        // Tags the view with the user it is for, which is checked when the async result arrives.
        holder.iv_avatar.setTag(userName);
        // containsKey is used instead of a null check because a stored null means an earlier
        // failure: the default stays and no new request is made.
        if (mAvatars.containsKey(userName)) {
            Bitmap cached = mAvatars.get(userName);
            if (cached != null) {
                holder.iv_avatar.setImageBitmap(cached);
            }
            return;
        }
        user.getAvatarBitmap(new GetAvatarBitmapCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap) {
                // Any non-zero code counts as a failure and is cached as null.
                Bitmap bitmap = responseCode == 0 ? avatarBitmap : null;
                mAvatars.put(userName, bitmap);
                // The row may show another message by now.
                if (bitmap != null && userName.equals(holder.iv_avatar.getTag())) {
                    holder.iv_avatar.setImageBitmap(bitmap);
                }
            }
        });
    }

    private static String displayName(UserInfo user) {
        if (user == null) {
            return "";
        }
        // Falls back to the user name when the nickname is empty.
        return TextUtils.isEmpty(user.getNickname()) ? user.getUserName() : user.getNickname();
    }

    private void bindImage(ViewHolder holder, final String path) {
        if (TextUtils.isEmpty(path)) {
            holder.iv_image.setImageResource(R.drawable.ic_jmessage_picture);
            holder.iv_image.setOnClickListener(null);
            return;
        }
        ImageController.setImageThumbnailByCacheCenterInside(mActivity, holder.iv_image, path, R.drawable.ic_jmessage_picture);
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivityNoCollapsing.openWithFragment(mActivity, FragmentShowMedia.class.getName(),
                        FragmentShowMedia.createShowMediaFragmentBundle(null, path, 1, null), true);
            }
        });
    }

    private void bindVoice(ViewHolder holder, final Message message, final VoiceContent content) {
        holder.tv_voice_length.setText(mActivity.getString(R.string.jmessage_voice_seconds, content.getDuration()));
        // The icon follows mPlayingMsgId, which playVoice and stopVoice refresh through
        // notifyDataSetChanged.
        holder.iv_voice.setImageResource(mPlayingMsgId == message.getId() ? R.drawable.ic_jmessage_voice_playing : R.drawable.ic_jmessage_voice);
        holder.ll_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the playing message stops it, and a tap on any other message switches
                // playback to that one.
                if (mPlayingMsgId == message.getId()) {
                    stopVoice();
                } else {
                    playVoice(message.getId(), content.getLocalPath());
                }
            }
        });
    }

    private void playVoice(int messageId, String path) {
        // Only one voice plays at a time, so the old player is released first.
        stopVoice();
        // A voice whose file is missing from the device does nothing.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare loads the file synchronously. If it fails, the player is released and
            // nothing plays.
            player.prepare();
        } catch (IOException e) {
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the clip, the player is released and the icon is reset.
                stopVoice();
            }
        });
        mPlayer = player;
        mPlayingMsgId = messageId;
        player.start();
        notifyDataSetChanged();
    }

    /**
     * Does nothing when nothing is loaded or playing.
     */
    public void stopVoice() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Redraws only when a message was marked as playing.
        if (mPlayingMsgId != -1) {
            mPlayingMsgId = -1;
            notifyDataSetChanged();
        }
    }

    private void bindLocation(ViewHolder holder, final LocationContent content) {
        // With no address, coordinates are shown, as in the map picker.
        holder.tv_location_address.setText(TextUtils.isEmpty(content.getAddress())
                ? mActivity.getString(R.string.jmessage_location_coordinates, content.getLatitude(), content.getLongitude())
                : content.getAddress());
        // The map picture comes from the message's "path" extra. If that file is not on this
        // device, a placeholder is shown.
        String path = content.getStringExtra("path");
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            ImageController.setImageThumbnailByCacheCenterInside(mActivity, holder.iv_location_map, path, R.drawable.ic_jmessage_location_map);
        } else {
            holder.iv_location_map.setImageResource(R.drawable.ic_jmessage_location_map);
        }
        holder.ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyMapPickerActivity.class);
                // Opens the picker in show mode on the message's place. The picker reads the zoom
                // as an int, and a value of 0 or less falls back to its default.
                intent.putExtra("sendLocation", false);
                intent.putExtra("latitude", content.getLatitude());
                intent.putExtra("longitude", content.getLongitude());
                intent.putExtra("mapview", content.getScale());
                intent.putExtra("street", content.getAddress());
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Fills the card (or the picture for a picture link) of a custom message and returns the view
     * that shows it.
     */
    private View bindCustom(ViewHolder holder, CustomContent content) {
        // The "service" value decides both how the message is drawn and which view is returned.
        String service = content.getStringValue(TypeBeanJson.PARAM_CUSTOM_TYPE_SERVICE);
        // Unlike a local picture, this one loads from the URL and opens the viewer with that URL.
        if (TypeBeanJson.CUSTOM_TYPE_IMAGE.equals(service)) {
            final String url = content.getStringValue(TypeCustomImage.URL);
            ImageController.setImageThumbnail(mActivity, holder.iv_image, url, R.drawable.ic_jmessage_picture);
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailActivityNoCollapsing.openWithFragment(mActivity, FragmentShowMedia.class.getName(),
                            FragmentShowMedia.createShowMediaFragmentBundle(url, null, 1, null), true);
                }
            });
            return holder.iv_image;
        }

        String image = null;
        String title;
        String desc = null;
        String url;
        // Each card type fills the same title, description, image and link from its own keys.
        // image and desc stay null when a type has none.
        if (TypeBeanJson.CUSTOM_TYPE_PRODUCT.equals(service)) {
            image = content.getStringValue(TypeRoomProduct.IMAGE);
            title = content.getStringValue(TypeRoomProduct.NAME);
            desc = content.getStringValue(TypeRoomProduct.PRICE);
            url = content.getStringValue(TypeRoomProduct.URL);
        } else if (TypeBeanJson.CUSTOM_TYPE_PAYMENTAGENT.equals(service)) {
            title = mActivity.getString(R.string.jmessage_payment_agent_title);
            String price = content.getStringValue(TypePaymentAgent.PRICE);
            // A missing price leaves desc null, so the description line is hidden.
            desc = price == null ? null : mActivity.getString(R.string.jmessage_payment_agent_price, price);
            url = content.getStringValue(TypePaymentAgent.URL);
        } else if (TypeBeanJson.CUSTOM_TYPE_SANDBOX_SERVICE_CONTENT.equals(service)) {
            image = content.getStringValue(TypeSandboxServiceContent.COVER);
            title = content.getStringValue(TypeSandboxServiceContent.TITLE);
            url = content.getStringValue(TypeSandboxServiceContent.URL);
        } else {
            // Any other service value falls back to the unsupported-message text.
            holder.tv_text.setText(R.string.jmessage_unsupported_message);
            holder.tv_text.setOnClickListener(null);
            return holder.tv_text;
        }

        // The image view is hidden when there is no image, so a recycled row shows no stale
        // picture.
        holder.iv_card_image.setVisibility(TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(image)) {
            ImageController.setImageThumbnail(mActivity, holder.iv_card_image, image, R.drawable.ic_jmessage_picture);
        }
        holder.tv_card_title.setText(title);
        holder.tv_card_desc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        holder.tv_card_desc.setText(desc);
        final String pageUrl = url;
        final String pageTitle = title;
        // With no link, the listener is cleared, so a recycled row never opens an old page.
        holder.ll_card.setOnClickListener(TextUtils.isEmpty(pageUrl) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivityNoCollapsing.openWithFragment(mActivity, FragmentWebView.class.getName(),
                        FragmentWebView.makeArguments(pageUrl, pageTitle, null, null), true);
            }
        });
        return holder.ll_card;
    }

    /**
     * The product the chat was opened about, offered for sending; "send" posts it to the
     * conversation as a room product card.
     */
    private void bindProductTip(ViewHolder holder, final CustomContent content) {
        holder.tv_product_name.setText(content.getStringValue(TypeRoomProduct.NAME));
        holder.tv_product_price.setText(content.getStringValue(TypeRoomProduct.PRICE));
        ImageController.setImageThumbnail(mActivity, holder.iv_product, content.getStringValue(TypeRoomProduct.IMAGE),
                R.drawable.ic_jmessage_picture);
        holder.tv_send_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConv == null) {
                    return;
                }
                // The tip's values are reused with the service changed from tip to product, so the
                // card that is sent has the same name, price, image and link.
                Map<String, String> values = content.getAllStringValues();
                values.put(TypeBeanJson.PARAM_CUSTOM_TYPE_SERVICE, TypeBeanJson.CUSTOM_TYPE_PRODUCT);
                // setSendMsgs both sends the card and appends it, so it appears as a normal
                // product card below the tip.
                setSendMsgs(mConv.createSendCustomMessage(values));
                if (mFragment != null) {
                    // Scrolls so the new message is in view.
                    mFragment.scrollToBottom();
                }
            }
        });
    }

    private static class ViewHolder {
        TextView tv_time;
        TextView tv_notice;

        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_text;
        ChatImageView iv_image;
        View ll_voice;
        ImageView iv_voice;
        TextView tv_voice_length;
        View ll_location;
        ImageView iv_location_map;
        TextView tv_location_address;
        View ll_card;
        ImageView iv_card_image;
        TextView tv_card_title;
        TextView tv_card_desc;
        ProgressBar pb_sending;
        ImageView iv_resend;

        ImageView iv_product;
        TextView tv_product_name;
        TextView tv_product_price;
        TextView tv_send_link;

        ViewHolder(View view) {
            // findViewById gives null for ids a layout lacks, so each binder uses only the views
            // of its own row type. tv_time and tv_name are checked for null.
            tv_time = (TextView) view.findViewById(R.id.tv_jm_time);
            tv_notice = (TextView) view.findViewById(R.id.tv_jm_notice);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_jm_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_jm_name);
            tv_text = (TextView) view.findViewById(R.id.tv_jm_text);
            iv_image = (ChatImageView) view.findViewById(R.id.iv_jm_image);
            ll_voice = view.findViewById(R.id.ll_jm_voice);
            iv_voice = (ImageView) view.findViewById(R.id.iv_jm_voice);
            tv_voice_length = (TextView) view.findViewById(R.id.tv_jm_voice_length);
            ll_location = view.findViewById(R.id.ll_jm_location);
            iv_location_map = (ImageView) view.findViewById(R.id.iv_jm_location_map);
            tv_location_address = (TextView) view.findViewById(R.id.tv_jm_location_address);
            ll_card = view.findViewById(R.id.ll_jm_card);
            iv_card_image = (ImageView) view.findViewById(R.id.iv_jm_card_image);
            tv_card_title = (TextView) view.findViewById(R.id.tv_jm_card_title);
            tv_card_desc = (TextView) view.findViewById(R.id.tv_jm_card_desc);
            pb_sending = (ProgressBar) view.findViewById(R.id.pb_jm_sending);
            iv_resend = (ImageView) view.findViewById(R.id.iv_jm_resend);
            iv_product = (ImageView) view.findViewById(R.id.iv_jm_product);
            tv_product_name = (TextView) view.findViewById(R.id.tv_jm_product_name);
            tv_product_price = (TextView) view.findViewById(R.id.tv_jm_product_price);
            tv_send_link = (TextView) view.findViewById(R.id.tv_jm_send_link);
        }
    }
}
