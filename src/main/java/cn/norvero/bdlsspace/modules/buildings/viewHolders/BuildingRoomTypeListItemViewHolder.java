/*
 * Shows one room type as an icon with its description as the label, and on tap opens its quick
 * booking page. updateView sends the description and icon URL to updateName and updateIcon, or
 * null to both when there is no model. onClick hands getQuickBookingUrl to
 * FragmentWebView.makeArguments and opens that fragment in DetailActivityNoCollapsing, between the
 * EventTraceAnalyst enter and exit calls.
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
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.models.BuildingRoomTypeModel;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class BuildingRoomTypeListItemViewHolder extends BaseFlexibleViewHolder<BuildingRoomTypeModel>
  implements View.OnClickListener, BuildingServiceItem {
  private ImageView iv_icon;
  private TextView tv_name;

  public BuildingRoomTypeListItemViewHolder(View rootView, Activity activity,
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
    BuildingRoomTypeModel item = getModel();
    if (item == null) {
      updateName(null);
      updateIcon(null);
    } else {
      updateName(item.getDescription());
      updateIcon(item.getIcon());
    }
  }

  @Override public void onClick(View v) {
    EventTraceAnalyst.onClickEventEnter(v, this);
    super.onClick(v);
    v.getId();
    // getModel() is dereferenced without a check, so a click needs the holder to be bound to a
    // model; the other makeArguments values are fixed at null and false.
    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView
        .makeArguments(getModel().getQuickBookingUrl(), null, false, null), true);
    EventTraceAnalyst.onClickEventExit();
  }

  @Override public void updateName(String name) {
    tv_name.setText(name);
  }

  @Override public void updateIcon(String iconUrl) {
    // A null iconUrl from an unbound row still goes through, with the platform white colour
    // resource handed to ImageController.
    ImageController.setImageThumbnail(activity, iv_icon, iconUrl, android.R.color.white);
  }
}
