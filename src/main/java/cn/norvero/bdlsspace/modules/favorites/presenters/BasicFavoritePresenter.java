/*
 * Adds, removes and checks one favorite on behalf of a view. Callers first set the object type and
 * id, then call addFavorite, removeFavorite or checkFavorite. Each of these fires a request tagged
 * with a FavoritePresenter constant and passes this presenter as the response callback. The
 * responses are dispatched by tag to onFavoriteAdded, onFavoriteDeleted or onFavoriteChecked,
 * which forward to the view when one is set.
 */
package cn.norvero.bdlsspace.modules.favorites.presenters;

import android.content.Context;

import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.favorites.FavoriteView;
import cn.norvero.bdlsspace.modules.favorites.requests.AddUserFavorites;
import cn.norvero.bdlsspace.modules.favorites.requests.DeleteUserFavorites;
import cn.norvero.bdlsspace.modules.favorites.requests.GetListOfUserFavorites;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicFavoritePresenter implements FavoritePresenter, NetworkResponseInterface {

    protected Context context;

    /**
     * The type and id are shared by all three request methods, so they must be set before any of
     * them is called.
     */
    private String object;
    private int objectId;
    private FavoriteView favoriteView;

    public BasicFavoritePresenter(Context context, FavoriteView favoriteView) {
        this.context = context;
        this.favoriteView = favoriteView;
    }

    @Override
    public String getObject() {
        return object;
    }

    @Override
    public void setObject(String object) {
        this.object = object;
    }

    @Override
    public int getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    @Override
    public void addFavorite() {
        AddUserFavorites.makeRequest(context, this, ADD_FAVORITE, getObject(), getObjectId());
    }

    @Override
    public void removeFavorite() {
        DeleteUserFavorites.makeRequest(context, this, DELETE_FAVORITE, getObject(), getObjectId());
    }

    @Override
    public void checkFavorite() {
        // Lists favorites filtered by this type and a single id. A limit and offset of 0 leave
        // those parameters out, so the length of the reply tells whether the item is a favorite.
        GetListOfUserFavorites.makeRequest(context, this, CHECK_FAVORITE,
                getObject(), new int[] {getObjectId()}, 0, 0);
    }

    @Override
    public void onFavoriteDeleted() {
        if (favoriteView != null) favoriteView.onFavoriteDeleted();
    }

    @Override
    public void onFavoriteAdded() {
        if (favoriteView != null) favoriteView.onFavoriteAdded();
    }

    @Override
    public void onFavoriteChecked(boolean isFavorite) {
        if (favoriteView != null) favoriteView.onFavoriteChecked(isFavorite);
    }

    @Override public void onSuccess(String requestTag, Object nameValuePairs, String response) {}

    @Override
    public void onSuccess(String requestTag, Object nameValuePairs, JSONArray response) {
        if (CHECK_FAVORITE.equals(requestTag)) {
            // A null or empty array means the item is not a favorite, and any element means it is.
            onFavoriteChecked(response !=null && response.length() > 0);
        }
    }

    @Override
    public void onSuccess(String requestTag, Object nameValuePairs, JSONObject response) {
        // Add and delete replies are told apart only by their tag; the body is not read.
        if (DELETE_FAVORITE.equals(requestTag)) {
            onFavoriteDeleted();
        } else if (ADD_FAVORITE.equals(requestTag)) {
            onFavoriteAdded();
        }
    }

    @Override
    public void onError(String requestTag, Object nameValuePairs, int errorCode, VolleyError error) {
        // -1 signals that no network connection was available
        if (errorCode == -1) {
            onNetworkUnAvailable(requestTag, nameValuePairs, false);
        } else if (CHECK_FAVORITE.equals(requestTag)) {
            onFavoriteChecked(false);
        }
    }

    @Override
    public void onNetworkUnAvailable(String requestTag, Object nameValuePairs, boolean isConnectedToInternet) {
        if (CHECK_FAVORITE.equals(requestTag)) {
            onFavoriteChecked(false);
        }
    }
}
