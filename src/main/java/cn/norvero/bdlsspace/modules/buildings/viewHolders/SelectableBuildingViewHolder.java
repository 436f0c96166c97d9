/*
 * Shows a building's name in a list row and, when the row container is tapped, hands the bound
 * building back to the calling activity and closes it. The click path runs from setListeners,
 * which registers this holder on ll_container, into onClick. onClick reads the bound model, stores
 * it in an Intent extra under "buildings", sets result code 4 and finishes the activity.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BuildingModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class SelectableBuildingViewHolder extends BaseFlexibleViewHolder<BuildingModel> {

    private View ll_container;
    private AppCompatCheckBox cb_check;
    private AppCompatTextView tv_name;


    public SelectableBuildingViewHolder(View view, Activity activity, FlexibleAdapter adapter) {
        super(view, activity, adapter, false);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        this.ll_container = view.findViewById(R.id.ll_container);
        this.cb_check = (AppCompatCheckBox) view.findViewById(R.id.cb_check);
        this.tv_name = (AppCompatTextView) view.findViewById(R.id.tv_name);
        ViewController.hideView(cb_check);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Only the container gets this holder as its listener, so taps on the row body reach
        // onClick below.
        ViewController.setListener(ll_container, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        tv_name.setText(getModel().getName());
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        super.onClick(view);

        BuildingModel buildingModel = getModel();

        Intent intent = new Intent();
        // The receiving screen must read the building back under this exact key, "buildings".
        intent.putExtra("buildings", buildingModel);
        // The result is set before finish() so that it is delivered to the caller, which has to
        // match result code 4.
        activity.setResult(4, intent);
        activity.finish();
        EventTraceAnalyst.onClickEventExit();
    }

}
