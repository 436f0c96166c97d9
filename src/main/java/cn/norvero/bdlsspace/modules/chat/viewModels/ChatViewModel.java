/*
 * Wraps one ChatModel as a FlexibleAdapter list item. It inflates the chat row layout and builds a
 * ChatViewHolder that gets the adapter and the chat callback. Identity comes from the model's rest
 * user id, so two view models for the same user compare equal.
 */
package cn.norvero.bdlsspace.modules.chat.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatsAdapter;
import cn.norvero.bdlsspace.modules.chat.viewHolders.ChatViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.akario.model.ChatModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ChatViewModel extends BaseViewModel<ChatViewHolder, ChatModel> {
    private ChatsAdapter.ChatInterface chatInterface;

    public ChatViewModel(Activity activity, ChatModel item, ChatsAdapter.ChatInterface chatInterface){
        super(activity, item);
        this.chatInterface = chatInterface;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on getItemId alone, so two wrappers that both have a null item both give
        // -1 and compare equal.
        return o instanceof ChatViewModel && getItemId() == ((ChatViewModel) o).getItemId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_chat_list;
    }

    @Override
    protected ChatViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The cast expects the adapter to be a ChatsAdapter; any other FlexibleAdapter here throws
        // ClassCastException.
        return new ChatViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, (ChatsAdapter)adapter, chatInterface);
    }

    public int getItemId() {
        // Gives -1 when no model is set, and otherwise the model's rest user id.
        return item == null ? -1 : item.getRestUserId();
    }
}
