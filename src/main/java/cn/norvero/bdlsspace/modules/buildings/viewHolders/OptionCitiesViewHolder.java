/*
 * Lists one city and, on tap, returns it to the activity that opened this screen. updateView
 * writes the city's name, and onClick places the CityModel in a result Intent and closes the
 * activity.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.CityModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 城市
 */
@AnalystInstrumented
public class OptionCitiesViewHolder extends BaseFlexibleViewHolder<CityModel> {
  private TextView tv_city_name;
  private View root_view;

  public OptionCitiesViewHolder(View rootView, Activity activity,
    FlexibleAdapter flexibleAdapter, boolean stickyHeader) {
    // stickyHeader is passed straight through to the base holder instead of the fixed false the
    // other holders use.
    super(rootView, activity, flexibleAdapter, stickyHeader);
  }

  @Override protected void findViews(View rootView) {
    super.findViews(rootView);
    root_view = rootView;
    tv_city_name = (TextView) rootView.findViewById(R.id.tv_city_name);
  }

  @Override protected void setListeners() {
    super.setListeners();
    ViewController.setListener(root_view, this);
  }

  @Override public void updateView() {
    super.updateView();
    tv_city_name.setText(String.valueOf(getModel().getName()));
  }

  @Override public void onClick(View v) {
    EventTraceAnalyst.onClickEventEnter(v, this);
    super.onClick(v);
    CityModel model = getModel();
    Intent intent=new Intent();
    intent.putExtra("city",model);
    // The receiving side must read the city under the key city and match result code 5; finish
    // follows setResult so the result is set before the activity closes.
    activity.setResult(5,intent);
    activity.finish();
    EventTraceAnalyst.onClickEventExit();
  }
}
