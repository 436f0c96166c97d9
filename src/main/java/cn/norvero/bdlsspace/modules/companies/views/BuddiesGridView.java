/*
 * Shows member avatars in a profile-style grid without names. The adapter is built over this
 * view's own buddiesList. setBuddies refills that same list in place and then notifies the
 * adapter, so the grid always reads the current contents.
 */
package cn.norvero.bdlsspace.modules.companies.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.modules.companies.adapters.BuddiesGridAdapter;
import cn.norvero.bdlsspace.modules.profile.views.ImageGridProfilePropertyView;

import com.caltevan.models.MemberModel;

import java.util.ArrayList;
import java.util.List;

public class BuddiesGridView extends ImageGridProfilePropertyView {

    /**
     * The adapter holds this exact list instance. It must only be cleared and refilled, never
     * reassigned, or the grid would keep showing the old list.
     */
    private List<MemberModel> buddiesList = new ArrayList<>();
    private BuddiesGridAdapter adapter;

    public BuddiesGridView(Context context) {
        this(context, null);
    }

    public BuddiesGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuddiesGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The adapter must exist before setMaxLines or notifyAdapter do anything, because both
        // skip their work when it is null.
        adapter = new BuddiesGridAdapter(context, buddiesList);
        adapter.setShowName(false);
        if (adapter != null) {
            gv_item.setAdapter(adapter);
        }
    }

    public void setBuddies(List<MemberModel> list) {
        // A null list is ignored and the current avatars stay. An empty list clears the grid.
        if (list != null) {
            buddiesList.clear();
            buddiesList.addAll(list);
            notifyAdapter();
        }
    }

    public void setMaxLines(int maxLines) {
        if (adapter != null) {
            adapter.setMaxLines(maxLines);
        }
    }

    public void notifyAdapter() {
        if (adapter != null) {
            // Names are hidden again on every refresh, so the grid always shows avatars only.
            adapter.setShowName(false);
            adapter.notifyDataSetChanged();
        }
    }

}
