/*
 * Row for one BasicInfoModel, showing its name and a checkbox that mirrors the model's checked
 * flag. A click on the row container or on the checkbox flips the flag on the model itself, so the
 * list's models keep the selection.
 */
package cn.norvero.bdlsspace.modules.profile.viewHolders;

import android.app.Activity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BasicInfoModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class BasicInfoViewHolder extends BaseFlexibleViewHolder<BasicInfoModel> {

    private View ll_container;
    private AppCompatCheckBox cb_check;
    private AppCompatTextView tv_name;

    public BasicInfoViewHolder(View view, Activity activity, FlexibleAdapter adapter) {
        super(view, activity, adapter, false);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        ll_container = rootView.findViewById(R.id.ll_container);
        cb_check = (AppCompatCheckBox) rootView.findViewById(R.id.cb_check);
        tv_name = (AppCompatTextView) rootView.findViewById(R.id.tv_name);

        // The checkbox has its own listener because its click would not reach the container; both
        // go to onClick.
        cb_check.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        super.updateView();
        BasicInfoModel item = getModel();
        tv_name.setText(item.getName());
        // The checkbox is set from the model every time, so a reused holder never keeps the
        // previous item's check state.
        if(item.isChecked()) {
            cb_check.setChecked(true);
        } else {
            cb_check.setChecked(false);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(ll_container, this);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v,this);
        super.onClick(v);
        BasicInfoModel item = getModel();
        // The new state comes from the model's old flag rather than from the checkbox. This way
        // the checkbox and the model end up equal even after the checkbox has toggled itself on a
        // direct click.
        if(item.isChecked()) {
            cb_check.setChecked(false);
            item.setIsChecked(false);
        } else {
            cb_check.setChecked(true);
            item.setIsChecked(true);
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
