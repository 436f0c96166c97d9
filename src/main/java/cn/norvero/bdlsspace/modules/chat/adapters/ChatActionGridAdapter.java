/*
 * Backs one page of a paged grid of chat actions: each adapter instance shows at most 8 entries of
 * the shared action list, starting at its page index times 8. Positions inside the page are turned
 * into absolute list indexes by getItem and getItemId, and getView binds each entry's icon and
 * name through a holder kept in the view tag. Cell height depends on whether the full list spans
 * more than one page.
 */
package cn.norvero.bdlsspace.modules.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.chat.views.ChatActionModel;

import com.caltevan.utils.GetResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatActionGridAdapter extends BaseAdapter {

    private List<ChatActionModel> actionModels = new ArrayList<>();
    /**
     * Zero-based page number; it scales every position by 8 to reach the absolute index in
     * actionModels.
     */
    private int currentPageIndex = -1;

    public ChatActionGridAdapter(List<ChatActionModel> list, int currentPageIndex) {
        this.actionModels = list;
        this.currentPageIndex = currentPageIndex;
    }

    /**
     * True when the whole list, not just this page, holds more than 8 actions, so more than one
     * page exists.
     */
    private boolean hasPointView() {
        return actionModels.size() > 8;
    }

    @Override
    public int getCount() {
        // Items left from this page onward, capped at one page: with 19 actions, page 2 gives 19 -
        // 16 = 3 and page 0 gives 8.
        int count = actionModels.size() - currentPageIndex * 8;
        if (count >= 8) {
            count = 8;
        }
        return count;
    }

    @Override
    public ChatActionModel getItem(int position) {
        return actionModels.get(currentPageIndex * 8 + position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the absolute list index, so the same action keeps its id whatever page it is on.
        return currentPageIndex * 8 + position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ChatActionViewHolder holder;
        if (view == null) {
            holder = new ChatActionViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action, parent, false);
            holder.action_img = (ImageView) view.findViewById(R.id.iv_action_icon);
            holder.action_name = (TextView) view.findViewById(R.id.tv_action_name);
            // Height is set only when a cell is inflated; recycled cells keep the params set at
            // that time.
            setItemViewHeight(view);
            view.setTag(holder);
        } else {
            holder = (ChatActionViewHolder) view.getTag();
        }
        holder.chatActionModel = getItem(position);
        if (holder.chatActionModel != null) {
            holder.action_img.setImageResource(holder.chatActionModel.getResId());
            holder.action_name.setText(holder.chatActionModel.getActionName());
        }
        return view;
    }

    public class ChatActionViewHolder {
        public ChatActionModel chatActionModel;
        public TextView action_name;
        public ImageView action_img;
    }

    private void setItemViewHeight(View view) {
        if (view != null) {
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Context context = view.getContext();
            if (hasPointView()) {
                // The page-count test picks one of two dimension resources for the cell height.
                param.height = GetResourceUtil.getDimenPx(context, R.dimen.menu_item_action_height);
            } else {
                param.height = GetResourceUtil.getDimenPx(context, R.dimen.menu_item_nopointaction_height);
            }
            view.setLayoutParams(param);
        }
    }
}
