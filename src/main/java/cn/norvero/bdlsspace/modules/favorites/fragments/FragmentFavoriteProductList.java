/*
 * Lists the user's favorite products in pages, working like the buildings list but with the type
 * "product", ProductParser and FavoriteProductViewModel rows. Each request carries the latitude
 * and longitude stored in SandboxSharedPreferences. requestData starts at offset 0, and
 * loadMoreData continues from the listed count. findViews turns on long-press dragging and
 * replaces the empty-list contents with a message for favorite products.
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
import cn.norvero.bdlsspace.modules.favorites.viewModels.FavoriteProductViewModel;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.models.ProductModel;
import com.caltevan.network.parsers.ProductParser;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.GetResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentFavoriteProductList
        extends FragmentBaseList<FavoritesAdapter, FavoriteProductViewModel, ProductModel> {

    /**
     * Returns null because the fragment takes no arguments.
     */
    public static Bundle makeArguments() {
        return null;
    }

    @Override
    public void onResume() {
        // Requests the first page again on each resume.
        super.onResume();
        requestData();
    }

    @Override
    protected FavoritesAdapter makeAdapter() {
        return new FavoritesAdapter(activity, new ArrayList<>());
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.empty_list_view;
    }

    @Override
    public void findViews(View rootView){
        super.findViews(rootView) ;
        // The adapter is used only after super.findViews has run; with dragging on, rows can be
        // moved by a long press.
        adapter.setLongPressDragEnabled(true);
        // When the empty view is a FrameLayout, its children are cleared and replaced with
        // view_empty_list, so the message is specific to products.
        if(empty_list_view != null && empty_list_view instanceof FrameLayout){
            ((FrameLayout)empty_list_view).removeAllViews();
            // With a null parent the inflated root loses its XML layout params, and addView then
            // applies FrameLayout defaults.
            RelativeLayout empty_container = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_empty_list, null) ;
            TextView tv_empty_tip = (TextView) empty_container.findViewById(R.id.tv_empty_tip);
            ImageView  iv_empty_tip = (ImageView) empty_container.findViewById(R.id.iv_empty_tip);
            // Sets the icon to a 60dp square converted to pixels; the text is sized to 16sp below.
            iv_empty_tip.getLayoutParams().width = DensityUtil.dip2px(activity, 60.0F);
            iv_empty_tip.getLayoutParams().height = DensityUtil.dip2px(activity, 60.0F);
            tv_empty_tip.setText(R.string.sb_list_empty_room_favorite);
            tv_empty_tip.setTextColor(GetResourceUtil.getColor(activity, R.color.sb_empty_list_tip));
            tv_empty_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            iv_empty_tip.setImageResource(R.drawable.ic_empty_favorites);
            ((FrameLayout)empty_list_view).addView(empty_container);
        }
    }

    @Override
    protected void  requestData(){
        SandboxSharedPreferences sandboxSharedPreferences =  SandboxSharedPreferences.getInstance(activity) ;
        // The first page asks for 5 items from offset 0 under "tag_get_items".
        GetUserFavorites.makeRequest(activity,
                this,
                "tag_get_items",
                "product",
                sandboxSharedPreferences.getLocationModel().getLatitude(),
                sandboxSharedPreferences.getLocationModel().getLongitude(),
                5,
                0) ;
    }

    @Override
    protected void loadMoreData() {
        SandboxSharedPreferences sandboxSharedPreferences =  SandboxSharedPreferences.getInstance(activity) ;
        // The offset is getListedItemsCount, so with 5 rows shown the next request starts at 5;
        // the distinct tag marks it as load-more.
        GetUserFavorites.makeRequest(activity,
                this,
                "tag_get_more_items",
                "product",
                sandboxSharedPreferences.getLocationModel().getLatitude(),
                sandboxSharedPreferences.getLocationModel().getLongitude(),
                5,
                getListedItemsCount()) ;
    }

    @Override
    protected List<ProductModel> parseArray(JSONArray jsonArray) {
        // A new ProductParser is built on each call, and it turns the array into ProductModel
        // objects.
        return new ProductParser().parseArray(jsonArray);
    }

    @Override
    protected FavoriteProductViewModel makeViewModel(ProductModel productModel) {
        return new FavoriteProductViewModel(activity, productModel);
    }
}
