/*
 * Shows a list of members in a four-column grid under the edit-hobbies header, with a member count
 * on the right. The adapter holds the same list object this view mutates, so every change is
 * followed by notifyDataSetChanged. setMembers appends a placeholder member with id -1 after the
 * real ones. Counts shown after setMembers or deleteMember leave the placeholder out.
 */
package cn.norvero.bdlsspace.modules.members.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.MembersInterface;
import cn.norvero.bdlsspace.modules.members.adapters.MembersEditableGridAdapter;
import cn.norvero.bdlsspace.modules.user.views.EditHobbiesGridView;
import cn.norvero.bdlsspace.ui.views.ExpandableHeightGridView;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.MemberModel;

import java.util.ArrayList;
import java.util.List;

public class EditMembersGridView extends EditHobbiesGridView {
    protected ExpandableHeightGridView gv_item;
    private List<MemberModel> list = new ArrayList<>();
    private Resources res;
    private MembersEditableGridAdapter adapter;
    /**
     * In the constructor this still holds its initial true, so the edit icon is always set there.
     * setShowIcon only shows or hides it afterwards.
     */
    private boolean showIcon = true;
    private boolean isEditable = true;

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        if (showIcon) {
            ViewController.showView(iv_icon);
        } else {
            ViewController.hideView(iv_icon);
        }
    }

    public EditMembersGridView(Context context) {
        this(context, null);
    }

    public EditMembersGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditMembersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        res = context.getResources();
        gv_item = (ExpandableHeightGridView) mInflater.inflate(R.layout.expandablegridview_default, vg_bottom_frame, false);
        setBottomFrameRootView(gv_item);
        hideAddButton(true);
        showRightSideTextView(true);
        if (showIcon) {
            setIcon(R.drawable.ic_edit_company_member);
        }
        // Assumes the bottom container's layout params are RelativeLayout params. The cast fails
        // otherwise.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) botton_container.getLayoutParams();
        p.setMargins((int) res.getDimension(R.dimen.edit_portfolio_left_margin), 0, 0, 0);
        botton_container.setLayoutParams(p);
        gv_item.setExpanded(true);
        // With four columns, five members plus the placeholder fill two rows.
        gv_item.setNumColumns(4);
        // The adapter is given the live list, not a copy, which is why notifyAdapter follows every
        // mutation of list.
        adapter = new MembersEditableGridAdapter(context, list, null);
        adapter.setIsEditable(isEditable);
        notifyAdapter();
        gv_item.setAdapter(adapter);
    }

    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setMembers(List<MemberModel> members) {
        list.clear();
        if (members == null) {
            // A null list shows a count of zero, and the placeholder is still added below.
            setRightSideText(res.getQuantityString(R.plurals.str_members_number, 0, 0));
        } else {
            list.addAll(members);
            setRightSideText(res.getQuantityString(R.plurals.str_members_number, list.size(), list.size()));
        }
        // trailing placeholder entry, not counted as a member
        MemberModel model = new MemberModel();
        model.setId(-1);
        list.add(model);
        notifyAdapter();
    }

    public void deleteMember(MemberModel model) {
        if (model != null) {
            // Removal uses MemberModel equality. The count subtracts the placeholder, so with
            // three members plus the placeholder, one removal leaves three entries and shows 2.
            list.remove(model);
            notifyAdapter();
            int quantity = list.size() - 1;
            setRightSideText(res.getQuantityString(R.plurals.str_members_number, quantity, quantity));
        }
    }
    
    /**
     * Returns the live list, including the trailing placeholder, so changes made by the caller
     * reach the adapter.
     */
    public List<MemberModel> getMembers() {
        return list;
    }

    /**
     * The adapter is created in the constructor, so this is safe to call on any constructed view.
     */
    public void setMembersInterface(MembersInterface membersInterface) {
        adapter.setDeleteMembersInterface(membersInterface);
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
        if (adapter != null) {
            adapter.setIsEditable(isEditable);
        }
    }

    public void setMaxLinesToTitle(int maxlines) {
        if (adapter != null) {
            adapter.setMaxLines(maxlines);
        }
    }

}
