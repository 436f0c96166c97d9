/*
 * Wraps the inherited removeFavorite in a confirmation dialog. The removal in
 * BasicFavoritePresenter runs only from the positive button; the negative button or dismissing the
 * dialog does nothing.
 */
package cn.norvero.bdlsspace.modules.favorites.presenters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.favorites.FavoriteView;

/**
 * A favorite presenter that asks before removing: removeFavorite shows a confirmation and sends
 * the request only when the user agrees.
 */
public class FavoritePresenterWithRemoveConfirmation extends BasicFavoritePresenter {

    public FavoritePresenterWithRemoveConfirmation(Context context, FavoriteView favoriteView) {
        super(context, favoriteView);
    }

    @Override
    public void removeFavorite() {
        // The context must be able to show a dialog, such as an Activity, and the call returns at
        // once, before the user answers.
        new AlertDialog.Builder(context)
                .setMessage(R.string.favorite_remove_confirmation)
                .setPositiveButton(R.string.favorite_remove_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A qualified super call from the anonymous listener runs the parent's
                        // removal. Calling this override instead would show the dialog again.
                        FavoritePresenterWithRemoveConfirmation.super.removeFavorite();
                    }
                })
                .setNegativeButton(R.string.favorite_remove_cancel, null)
                .show();
    }
}
