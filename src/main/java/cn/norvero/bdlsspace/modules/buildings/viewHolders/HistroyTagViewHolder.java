/*
 * Shows one search history tag and reports taps to a listener given at construction. findViews
 * keeps the root view and the tv_tag text view, and setListeners registers this holder on the root
 * through ViewController. updateView writes the tag name after the superclass update. onClick
 * passes the bound SearchTagModel to the OnSearchTagClickListerner, if one was supplied.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.fragments.OnSearchTagClickListerner;
import cn.norvero.bdlsspace.modules.buildings.models.SearchTagModel;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 标签
 */
@AnalystInstrumented
public class HistroyTagViewHolder extends BaseFlexibleViewHolder<SearchTagModel> {

  private TextView textView;
  private View root_view;

  private OnSearchTagClickListerner onSearchTagClickListerner;

  public HistroyTagViewHolder(View rootView, Activity activity,
      FlexibleAdapter flexibleAdapter, OnSearchTagClickListerner onSearchTagClickListerner) {
    super(rootView, activity, flexibleAdapter, false);
    this.onSearchTagClickListerner = onSearchTagClickListerner;
  }

  @Override protected void findViews(View rootView) {
    super.findViews(rootView);
    root_view = rootView;
    textView = (TextView) rootView.findViewById(R.id.tv_tag);
  }

  @Override protected void setListeners() {
    super.setListeners();
    ViewController.setListener(root_view, this);
  }

  @Override public void updateView() {
    super.updateView();
    // getModel() must be non-null here; String.valueOf shows a null tag name as the text null
    // rather than failing.
    textView.setText(String.valueOf(getModel().getTagName()));
  }

  @Override public void onClick(View v) {
    EventTraceAnalyst.onClickEventEnter(v, this);
    super.onClick(v);
    // A null listener makes the tap a no-op apart from tracing and the superclass handler.
    if (onSearchTagClickListerner != null) onSearchTagClickListerner.onSearchTagClick(getModel());
    EventTraceAnalyst.onClickEventExit();
  }
}
