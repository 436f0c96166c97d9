/*
 * Holder for the load-more row that adds no views, binding or listeners of its own; findViews only
 * defers to the superclass, and click handling is whatever BaseFlexibleViewHolder provides.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.view.View;

import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * 加载更多
 */
public class LoadMoreViewHolder extends BaseFlexibleViewHolder
  implements View.OnClickListener{

  public LoadMoreViewHolder(View rootView, Activity activity, FlexibleAdapter flexibleAdapter) {
    super(rootView, activity, flexibleAdapter, false);
  }

  @Override protected void findViews(View rootView) {
    super.findViews(rootView);
  }
}
