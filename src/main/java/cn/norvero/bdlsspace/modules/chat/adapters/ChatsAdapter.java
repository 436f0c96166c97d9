package cn.norvero.bdlsspace.modules.chat.adapters;

import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.modules.chat.viewModels.ChatViewModel;

import com.caltevan.akario.model.ChatModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * FlexibleAdapter over chat view models. It only declares the ChatInterface callback type and adds
 * no behaviour of its own.
 */
public class ChatsAdapter extends FlexibleAdapter<ChatViewModel> {

    /**
     * Callback to the host component when a chat is to be deleted.
     */
    public interface ChatInterface {
        void onDeleteChat(ChatModel chatModel);
    }

    public ChatsAdapter(@NonNull List<ChatViewModel> items) {
        super(items);
    }
}
