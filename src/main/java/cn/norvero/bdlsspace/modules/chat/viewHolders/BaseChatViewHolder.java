/*
 * Base RecyclerView holder for chat rows; updateView does nothing here and exists for subclasses
 * to override with message binding.
 */
package cn.norvero.bdlsspace.modules.chat.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltevan.akario.model.ChatMessage;

public class BaseChatViewHolder extends RecyclerView.ViewHolder {


    public BaseChatViewHolder(View itemView) {
        super(itemView);
    }

    public void updateView(ChatMessage chatMessage, int position) {

    }
}
