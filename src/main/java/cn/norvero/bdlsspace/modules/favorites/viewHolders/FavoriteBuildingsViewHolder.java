/*
 * A building list row that removes the building from favorites on a long press and offers undo.
 * The long press sets the presenter's type and id and calls removeFavorite. When the deletion is
 * reported, the row's view model is removed from the adapter and kept along with its position. The
 * Snackbar's undo calls addFavorite with the same type and id, and when that add succeeds the item
 * is reinserted at the saved position.
 */
package cn.norvero.bdlsspace.modules.favorites.viewHolders;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.BuildingListItemViewHolder;
import cn.norvero.bdlsspace.modules.favorites.FavoriteView;
import cn.norvero.bdlsspace.modules.favorites.presenters.FavoritePresenter;
import cn.norvero.bdlsspace.modules.favorites.presenters.FavoritePresenterWithRemoveConfirmation;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class FavoriteBuildingsViewHolder extends BuildingListItemViewHolder
        implements FavoriteView {

    private int position = 0;
    private BaseViewModel viewModel;
    private BaseViewModel removedViewModel;
    private FavoritePresenter favoritePresenter;

    public FavoriteBuildingsViewHolder(View view, Activity activity, FlexibleAdapter adapter) {
        super(view, activity, adapter);

        // Each holder owns its presenter, created with this holder as the FavoriteView that
        // receives the results.
        favoritePresenter = new FavoritePresenterWithRemoveConfirmation(activity, this);
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
    }

    @Override
    public void setListeners() {
        // Base listeners are set first. Returning true from onLongClick consumes the press.
        super.setListeners();        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                favoritePresenter.setObject("building");
                // The id comes from the bound model and stays in the presenter, so a later undo
                // re-adds this same building.
                favoritePresenter.setObjectId(getModel().getId());
                favoritePresenter.removeFavorite();
                return true;
            }
        });
    }

    /**
     * Must be called with the item bound to this row before a deletion is reported, because
     * onFavoriteDeleted looks that item up in the adapter.
     */
    public void setViewModel(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onFavoriteDeleted() {
        // The position is saved before removal so that onFavoriteAdded can put the item back in
        // the same place.
        position = mAdapter.getGlobalPositionOf(viewModel);
        removedViewModel = viewModel;
        mAdapter.removeItem(position);

        // activity must be a BaseActivity, or this cast throws ClassCastException.
        Snackbar snackBar = Snackbar.make(((BaseActivity)activity).getMain_layout(),
                R.string.sb_user_favorites_removed_success, Snackbar.LENGTH_SHORT);
        snackBar.setAction(R.string.sb_user_favorites_removed_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTraceAnalyst.onClickEventEnter(v, this);

                // No type or id is set here; the values from the long press are reused.
                favoritePresenter.addFavorite();

                EventTraceAnalyst.onClickEventExit();
            }
        });
        snackBar.show();
    }

    @Override
    public void onFavoriteAdded() {
        // Reinserts the view model removed in onFavoriteDeleted at the position recorded there.
        mAdapter.addItem(position, removedViewModel);
    }

    /**
     * This holder never calls checkFavorite, so check results are ignored.
     */
    @Override
    public void onFavoriteChecked(boolean isFavorite) {}


}
