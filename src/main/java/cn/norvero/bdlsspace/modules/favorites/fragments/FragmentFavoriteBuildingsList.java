/*
 * Lists the user's favorite buildings in pages, sending the location stored in
 * SandboxSharedPreferences with each GetUserFavorites request of type "building". requestData
 * fetches the first page, and loadMoreData continues from the number of rows already listed.
 * Response arrays become BuildingModel objects through parseArray and then rows through
 * makeViewModel. findViews replaces the empty-list contents with a message for favorite buildings.
 */
package cn.norvero.bdlsspace.modules.favorites.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.modules.favorites.adapters.FavoritesAdapter;
import cn.norvero.bdlsspace.modules.favorites.requests.GetUserFavorites;
import cn.norvero.bdlsspace.modules.favorites.viewModels.FavoriteBuildingViewModel;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.models.BuildingModel;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.GetResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentFavoriteBuildingsList  extends FragmentBaseList<FavoritesAdapter, FavoriteBuildingViewModel, BuildingModel> {

    /**
     * Returns null because the fragment takes no arguments.
     */
    public static Bundle makeArguments() {
        return null;
    }

    @Override
    protected FavoritesAdapter makeAdapter() {
        return new FavoritesAdapter(activity, new ArrayList<>());
    }

    @Override
    public void onResume() {
        // Reloads from the first page on every resume, so favorites changed elsewhere show up when
        // the user returns.
        super.onResume();
        requestData();
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.empty_list_view;
    }

    @Override
    protected void  requestData(){
        SandboxSharedPreferences sandboxSharedPreferences =  SandboxSharedPreferences.getInstance(activity) ;
        // The first page asks for 5 items from offset 0 under the tag "tag_get_items", which
        // differs from the load-more tag.
        GetUserFavorites.makeRequest(activity,
                this,
                "tag_get_items",
                "building",
                sandboxSharedPreferences.getLocationModel().getLatitude(),
                sandboxSharedPreferences.getLocationModel().getLongitude(),
                5,
                0) ;
    }

    @Override
    protected void loadMoreData() {
        SandboxSharedPreferences sandboxSharedPreferences =  SandboxSharedPreferences.getInstance(activity) ;
        // The last argument is the number of rows already listed, so after two pages of 5 the next
        // request starts at 10; the tag "tag_get_more_items" marks it as a continuation.
        GetUserFavorites.makeRequest(activity,
                this,
                "tag_get_more_items",
                "building",
                sandboxSharedPreferences.getLocationModel().getLatitude(),
                sandboxSharedPreferences.getLocationModel().getLongitude(),
                5,
                getListedItemsCount()) ;    }

    @Override
    protected List<BuildingModel> parseArray(JSONArray jsonArray) {
        return LocationsParser.parseBuilding(jsonArray);
    }

    @Override
    protected FavoriteBuildingViewModel makeViewModel(BuildingModel buildingModel) {
        return new FavoriteBuildingViewModel(activity, buildingModel);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view) ;
        // Only an empty view that is a FrameLayout is rebuilt; a view of any other type keeps its
        // layout contents.
        if(empty_list_view != null && empty_list_view instanceof FrameLayout){
            ((FrameLayout)empty_list_view).removeAllViews();
            // Inflated with no parent, so the root's XML layout params are dropped and the addView
            // below gives it FrameLayout defaults.
            RelativeLayout empty_container = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_empty_list, null) ;
            TextView tv_empty_tip = (TextView) empty_container.findViewById(R.id.tv_empty_tip);
            ImageView  iv_empty_tip = (ImageView) empty_container.findViewById(R.id.iv_empty_tip);
            // The icon's params come from its RelativeLayout parent; both sides are set to 60dp,
            // converted to pixels.
            iv_empty_tip.getLayoutParams().width = DensityUtil.dip2px(activity, 60.0F);
            iv_empty_tip.getLayoutParams().height = DensityUtil.dip2px(activity, 60.0F);
            tv_empty_tip.setText(R.string.sb_list_empty_building_favorite);
            tv_empty_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_empty_tip.setTextColor(GetResourceUtil.getColor(activity, R.color.sb_empty_list_tip));
            iv_empty_tip.setImageResource(R.drawable.ic_empty_favorites);
            ((FrameLayout)empty_list_view).addView(empty_container);
        }

    }
}
