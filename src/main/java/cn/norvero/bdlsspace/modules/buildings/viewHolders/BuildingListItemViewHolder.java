/*
 * Renders one building card with cover, avatar, name, location, distance, star rating, comment
 * count and a horizontal strip of tag chips. findViews looks up the widgets and also builds the
 * nested tag list, so the tags list and its BuildingTagsAdapter exist before any updateView call.
 * updateView pulls every field from the BuildingModel, or sends empty values when there is none,
 * and each update method formats one field. A tap on the card opens the building detail screen for
 * the current model.
 */
package cn.norvero.bdlsspace.modules.buildings.viewHolders;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.BuildingItem;
import cn.norvero.bdlsspace.modules.buildings.adapters.BuildingTagsAdapter;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.buildings.viewModels.BuildingListItemTagViewModel;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.models.BuildingModel;
import com.caltevan.models.BuildingTag;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

@AnalystInstrumented
public class BuildingListItemViewHolder extends BaseFlexibleViewHolder<BuildingModel>
  implements View.OnClickListener, BuildingItem {
  private ImageView iv_cover, iv_avatar;
  private TextView tv_name, tv_location, tv_distance, tv_comment_count;
  private RatingBar ratingBar;
  private RecyclerView rv_tags;

  /**
   * Backing list shared with the nested adapter; updateTags refills this same instance rather than
   * replacing it.
   */
  private List<AbstractFlexibleItem> tags;
  private BuildingTagsAdapter adapter;

  public BuildingListItemViewHolder(View rootView, Activity activity,
      FlexibleAdapter flexibleAdapter) {
    super(rootView, activity, flexibleAdapter, false);
  }

  @Override protected void findViews(View rootView) {
    super.findViews(rootView);
    iv_cover = (ImageView) rootView.findViewById(R.id.iv_cover);
    iv_avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
    tv_name = (TextView) rootView.findViewById(R.id.tv_name);
    tv_location = (TextView) rootView.findViewById(R.id.tv_location);
    tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
    tv_comment_count = (TextView) rootView.findViewById(R.id.tv_total_evaluation_number);
    ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
    rv_tags = (RecyclerView) rootView.findViewById(R.id.rv_tags);

    tags = new ArrayList<>();
    adapter = new BuildingTagsAdapter(activity, tags);
    // Tags scroll horizontally in one row inside the card.
    rv_tags.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    rv_tags.setAdapter(adapter);
  }

  @Override protected void setListeners() {
    rootView.setOnClickListener(this);
  }

  @Override public void updateView() {
    BuildingModel item = getModel();
    // With no model every field is reset, with a zero rating, count and distance, so the
    // formatting methods below blank those views.
    if (item == null) {
      updateName(null);
      updateCover(null);
      updateAvatar(null);
      updateTags(null);
      updateRating(0.0f);
      updateCommentsCount(0);
      updateLocation(null);
      updateDistance(0.0d);
    } else {
      updateName(item.getName());
      updateCover(item.getCover());
      updateAvatar(item.getAvatar());
      updateTags(item.getTagList());
      updateRating(item.getEvaluationStar());
      updateCommentsCount(item.getTotalEvaluationNumber());
      updateLocation(item.getLocation());
      updateDistance(item.getDistance());
    }
  }

  @Override public void onClick(View v) {
    EventTraceAnalyst.onClickEventEnter(v, this);
    super.onClick(v);
    v.getId();
    // Nothing happens when the row has no model, since the detail arguments are built from it.
    BuildingModel item = getModel();
    if (item != null) {
      openBuildingDetail(item);
    }
    EventTraceAnalyst.onClickEventExit();
  }

  @Override public void updateName(String name) {
    tv_name.setText(name);
  }

  @Override public void updateCover(String coverUrl) {
    ImageController.setImageThumbnail(activity, iv_cover, coverUrl, R.drawable.bg_dashboard_banner_default);
  }

  @Override public void updateAvatar(String avatarUrl) {
    ImageController.setImageThumbnail(activity, iv_avatar, avatarUrl, R.drawable.ic_default_company_avatar);
  }

  @Override public void updateTags(List<BuildingTag> tagList) {
    // Clearing first means a null or empty list leaves the strip empty; otherwise each BuildingTag
    // is wrapped in a BuildingListItemTagViewModel, and in both branches the adapter is given the
    // refilled list.
    tags.clear();

    if (CollectionUtils.isEmpty(tagList)) {
      adapter.updateDataSet(tags);
    } else {
      for (BuildingTag tag : tagList) {
        tags.add(new BuildingListItemTagViewModel(activity, tag));
      }
      adapter.updateDataSet(tags);
    }
  }

  @Override public void updateRating(float rating) {
    // Negative ratings are clamped to zero: -1.5 shows no stars, while 3.5 passes through
    // unchanged.
    ratingBar.setRating(Math.max(rating, 0));
  }

  @Override public void updateCommentsCount(int totalEvaluationNumber) {
    // Zero or negative counts clear the text; a count of 3 picks the plural form for quantity 3
    // and formats 3 into it.
    if (totalEvaluationNumber <= 0) {
      tv_comment_count.setText(null);
    } else {
      tv_comment_count.setText(
          resources.getQuantityString(R.plurals.sb_buildings_list_comment_count, totalEvaluationNumber,
              totalEvaluationNumber));
    }
  }

  @Override public void updateLocation(String location) {
    tv_location.setText(location);
  }

  @Override public void updateDistance(double distance) {
    // Only a positive distance is shown; 1.2 is formatted into sb_buildings_list_distance, while
    // 0.0, the value sent for a missing model, clears the view.
    if (distance > 0.0d) {
      tv_distance.setText(activity.getString(R.string.sb_buildings_list_distance, distance));
    } else {
      tv_distance.setText(null);
    }
  }

  @Override public void openBuildingDetail(BuildingModel model) {
    // Starts DetailActivityNoCollapsing hosting FragmentBuildingDetail, naming the fragment by
    // class name and passing the arguments built from the model.
    activity.startActivity(
        DetailActivityNoCollapsing.makeIntent(activity, FragmentBuildingDetail.class.getName(), FragmentBuildingDetail
            .makeArguments(model), true));
  }
}
