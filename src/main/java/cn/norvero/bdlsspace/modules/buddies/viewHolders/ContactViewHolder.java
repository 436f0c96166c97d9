/*
 * A RecyclerView row for one member. A BasicMemberView shows the member's profile and building,
 * and an alphabetical section header appears above it. updateView gets the row's position and the
 * previous row's model. It turns both names into pinyin and reduces each to a letter key with
 * getNameFirstLetter. A header starts only when the two keys differ. Subclasses must call super in
 * findViews and setListeners, and may override setIndicator and hideIndicator to draw the header
 * differently. A click on the row opens the member detail screen.
 */
package cn.norvero.bdlsspace.modules.buddies.viewHolders;

import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buddies.adapters.ContactsAdapter;
import cn.norvero.bdlsspace.modules.members.fragments.FragmentMember;
import cn.norvero.bdlsspace.modules.members.views.BasicMemberView;
import cn.norvero.bdlsspace.modules.members.views.ContactView;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.PingYinUtil;

@AnalystInstrumented
public class ContactViewHolder extends BaseViewHolder<MemberModel> implements View.OnClickListener {

    /**
     * These are header keys: "#" groups names that start with a digit, and "*" groups empty names
     * and those starting with any other character.
     */
    private static final String number = "#";
    private static final String otherLetter = "*";

    protected BasicMemberView bmv_item;
    protected View v_divider;

    protected ContactsAdapter contactsAdapter;

    /**
     * Constructor for ViewHolder.
     *
     * @param itemView Item's view.
     */
    public ContactViewHolder(View itemView, BaseActivity baseActivity, ContactsAdapter adapter) {
        super(itemView, baseActivity);
        contactsAdapter = adapter;
    }

    public BasicMemberView getBasicMemberView() {
        return bmv_item;
    }

    /**
     * This only swaps the view reference used by later updates and clicks; no listener is attached
     * to the new view here.
     */
    public void setContactView(ContactView item) {
        bmv_item = item;
    }

    @Override
    @CallSuper
    protected void findViews(View itemView) {
        super.findViews(itemView);
        bmv_item = (BasicMemberView) itemView.findViewById(R.id.bmv_item);
        v_divider = itemView.findViewById(R.id.v_divider);
    }

    @Override
    @CallSuper
    protected void setListeners() {
        super.setListeners();
        bmv_item.setOnClickListener(this);
    }

    /**
     * For example, "Li" gives "L", "wang" gives "w", "7even" gives "#", and null, "" or "_x" give
     * "*". Letters keep their case, so callers compare keys without regard to case.
     */
    private String getNameFirstLetter(String name) {
        String firstLetter = otherLetter;
        if (!TextUtils.isEmpty(name)) {
            char c = name.charAt(0);
            if (c >= 'a' && c <= 'z') {
                firstLetter = String.valueOf(c);
            } else if (c >= 'A' && c <= 'Z') {
                firstLetter = String.valueOf(c);
            } else if (c >= '0' && c <= '9') {
                firstLetter = number;
            }
        }
        return firstLetter;
    }

    public void updateView(int position, MemberModel previousModel) {
        super.updateView();

        MemberModel currentModel = getModel();
        UserProfileModel user = null;
        BuildingModel building = null;
        if (null != currentModel) {
            user = currentModel.getProfile();
            building = currentModel.getBuilding();
        }

        updateIndicator(PingYinUtil.getPingYin(user == null ? null : user.getName()), previousModel);

        // When there is no model, both user and building reach the member view as null.
        bmv_item.updateView(user, building);
    }

    private void updateIndicator(String currentName, MemberModel previousModel) {
        String currentFirstLetter = getNameFirstLetter(currentName);

        // With no previous row this is the first row, so the header shows and the divider is
        // hidden. Otherwise previous "a" and current "A" share a section, while "a" then "b"
        // starts a new one with the divider shown.
        if (previousModel == null) {
            setIndicator(true, currentFirstLetter);
        } else {
            String preName = PingYinUtil.getPingYin(previousModel.getName());
            String previousFirstLetter = getNameFirstLetter(preName);
            if (currentFirstLetter.equalsIgnoreCase(previousFirstLetter)) {
                hideIndicator();
            } else {
                setIndicator(false, currentFirstLetter);
            }
        }
    }

    protected void setIndicator(boolean isFirst, String currentFirstLetter) {
        // Only a ContactView can show the header; for other member views this method and
        // hideIndicator do nothing.
        if (bmv_item instanceof ContactView) {
            ViewController.setVisibility(v_divider, isFirst ? View.GONE : View.VISIBLE);
            ContactView billView = (ContactView) bmv_item;
            billView.setIndicatorVisibility(View.VISIBLE);
            billView.setIndicator(currentFirstLetter);
        }
    }

    protected void hideIndicator() {
        if (bmv_item instanceof ContactView) {
            ViewController.setVisibility(v_divider, View.GONE);
            ((ContactView) bmv_item).setIndicatorVisibility(View.GONE);
        }
    }

    private void openModelDetailView() {
        MemberModel model = getModel();
        if (null != model) {
            // A row without a model opens nothing.
            DetailActivityNoCollapsing.openWithFragment(activity, FragmentMember.class.getName(), FragmentMember.makeArguments(model), true);
        }
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        // The ids are compared so that subclasses can route other views through this method; only
        // the row itself opens the detail.
        if (v.getId() == bmv_item.getId()) {
            openModelDetailView();
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
