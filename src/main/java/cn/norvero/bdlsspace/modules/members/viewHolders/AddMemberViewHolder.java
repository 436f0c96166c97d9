/*
 * Binds one row of a selectable member list, made of a contact view, a divider with a letter
 * header, and a check box. The caller passes the previous row's model to updateView, so the header
 * appears only when this row's first pinyin letter differs from the row above. A tap on the
 * contact view or on the box flips the model's checked flag and mirrors it on the box. Members
 * already tied to a company are shown checked and locked.
 */
package cn.norvero.bdlsspace.modules.members.viewHolders;

import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.members.views.ContactView;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.PingYinUtil;

@AnalystInstrumented
public class AddMemberViewHolder extends BaseViewHolder<MemberModel> implements View.OnClickListener {
    private ContactView bmv_item;
    private View v_divider;
    private AppCompatCheckBox cb_check;
    /**
     * Section key used when a name is empty or its pinyin does not start with an ASCII letter.
     */
    private static final String otherLetter = "#";
    public AddMemberViewHolder(View itemView, BaseActivity activity) {
        super(itemView, activity);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        bmv_item = (ContactView) rootView.findViewById(R.id.bmv_item);
        v_divider = rootView.findViewById(R.id.v_divider);
        cb_check = (AppCompatCheckBox) rootView.findViewById(R.id.cb_check);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        bmv_item.setOnClickListener(this);
        cb_check.setOnClickListener(this);
    }

    /**
     * Converts the name to pinyin and returns its first character when that is a Latin letter,
     * keeping its case. For example, pinyin starting with "z" gives "z", and pinyin starting with
     * a digit gives "#".
     */
    private String getNameFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) return otherLetter;
        String pinyin = PingYinUtil.getPingYin(name);
        if (TextUtils.isEmpty(pinyin)) return otherLetter;
        char first = pinyin.charAt(0);
        if (first >= 'a' && first <= 'z') return String.valueOf(first);
        else if (first >= 'A' && first <= 'Z') return String.valueOf(first);
        return otherLetter;
    }

    public void updateView(MemberModel lastModel) {
        super.updateView();
        MemberModel model = getModel();
        UserProfileModel profile = null;
        BuildingModel building = null;
        if (model != null) {
            profile = model.getProfile();
        }
        if (model != null) {
            building = model.getBuilding();
        }
        String name = null;
        if (profile != null) {
            name = profile.getName();
        }
        String firstLetter = getNameFirstLetter(name);
        // A null previous model marks the first row, which always shows its header and divider.
        if (lastModel == null) {
            ViewController.setVisibility(v_divider, View.VISIBLE);
            bmv_item.setIndicatorVisibility(View.VISIBLE);
            bmv_item.setIndicator(firstLetter);
        } else {
            String lastName = lastModel.getName();
            String lastLetter = getNameFirstLetter(lastName);
            // The comparison ignores case, so "a" and "A" fall in one section. When the letters
            // match, both the header and the divider are hidden and the row joins the group above.
            if (firstLetter.equalsIgnoreCase(lastLetter)) {
                ViewController.setVisibility(v_divider, View.GONE);
                bmv_item.setIndicatorVisibility(View.GONE);
            } else {
                ViewController.setVisibility(v_divider, View.VISIBLE);
                bmv_item.setIndicatorVisibility(View.VISIBLE);
                bmv_item.setIndicator(String.valueOf(firstLetter));
            }
        }
        bmv_item.updateView(profile, building);
        //select or not
        if (model != null && model.isChecked()) {
            cb_check.setChecked(true);
        } else {
            cb_check.setChecked(false);
        }
        // This runs after the checked state is applied, so a member already in a company ends up
        // checked and disabled whatever its isChecked flag says.
        if (model != null && model.isAlreadyHaveCompany()) {
            cb_check.setChecked(true);
            cb_check.setEnabled(false);
        } else {
            cb_check.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bmv_item:
            // Both the row and the box toggle the member. setChecked sets the box to the model's
            // new flag, so the box and the model stay in step even when the tap landed on the box
            // itself.
            case R.id.cb_check: {
                MemberModel model = getModel();
                // Without a bound model the tap changes nothing, but the trace enter and exit
                // calls still pair up.
                if (model != null) {
                    if (!model.isChecked()) {
                        model.setIsChecked(true);
                        cb_check.setChecked(true);
                    } else {
                        model.setIsChecked(false);
                        cb_check.setChecked(false);
                    }
                }
                break;
            }
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
