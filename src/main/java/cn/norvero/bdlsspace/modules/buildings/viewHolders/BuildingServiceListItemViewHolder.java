/*
 * Shows one building service as an icon and a name. updateView copies the model's name and icon
 * URL through updateName and updateIcon, sending null to both when no model is set, so a reused
 * row is cleared. A tap on the root view runs only the superclass click handling inside
 * EventTraceAnalyst enter and exit calls; the switch on the view id takes no action in either
 * branch.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.BuildingServiceItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.models.BuildingServiceModel;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class BuildingServiceListItemViewHolder extends BaseFlexibleViewHolder<BuildingServiceModel>
  implements View.OnClickListener, BuildingServiceItem {
  private ImageView iv_icon;
  private TextView tv_name;

  public BuildingServiceListItemViewHolder(View rootView, Activity activity,
      FlexibleAdapter flexibleAdapter) {
    super(rootView, activity, flexibleAdapter, false);
  }

  @Override protected void findViews(View rootView) {
    super.findViews(rootView);
    iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
    tv_name = (TextView) rootView.findViewById(R.id.tv_name);
  }

  @Override protected void setListeners() {
    rootView.setOnClickListener(this);
  }

  @Override public void updateView() {
    BuildingServiceModel item = getModel();
    if (item == null) {
      updateName(null);
      updateIcon(null);
    } else {
      updateName(item.getName());
      updateIcon(item.getIcon());
    }
  }

  @Override public void onClick(View v) {
    EventTraceAnalyst.onClickEventEnter(v, this);
    super.onClick(v);
    switch (v.getId()) {
      case R.id.root_view:
        break;
      default:
        break;
    }
    EventTraceAnalyst.onClickEventExit();
  }

  @Override public void updateName(String name) {
    // Unlike the tag holders there is no null check, so the layout must contain tv_name.
    tv_name.setText(name);
  }

  @Override public void updateIcon(String iconUrl) {
    // The platform white colour resource goes to ImageController together with the possibly null
    // URL.
    ImageController.setImageThumbnail(activity, iv_icon, iconUrl, android.R.color.white);
  }
}
