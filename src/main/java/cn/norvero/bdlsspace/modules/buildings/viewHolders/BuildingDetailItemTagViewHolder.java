/*
 * Binds a BuildingTag to a row made of an icon and a name. updateView reads the current model and
 * passes its name and getIcon URL to updateName and updateIcon, which are also the BuildingTagItem
 * methods. With no model set, both receive null, so a reused row is blanked instead of keeping the
 * last tag. Taps on the root view run between EventTraceAnalyst enter and exit calls around the
 * superclass click handling, and the switch adds no action of its own.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.BuildingTagItem;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.models.BuildingTag;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class BuildingDetailItemTagViewHolder extends BaseFlexibleViewHolder<BuildingTag>
  implements View.OnClickListener, BuildingTagItem {

  private ImageView iv_icon;
  private TextView tv_name;

  public BuildingDetailItemTagViewHolder(View rootView, Activity activity,
      FlexibleAdapter flexibleAdapter) {
    // The last argument is fixed at false; OptionCitiesViewHolder fills the same slot from a
    // stickyHeader parameter.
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
    BuildingTag tag = getModel();
    if (tag == null) {
      updateName(null);
      updateIcon(null);
    } else {
      updateName(tag.getName());
      updateIcon(tag.getIcon());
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
    if (tv_name != null) {
      tv_name.setText(name);
    }
  }

  @Override public void updateIcon(String iconUrl) {
    ImageController.setImageThumbnail(activity, iv_icon, iconUrl, R.color.sandbox_theme_red);
  }
}
