/*
 * Contract for favorite presenters: the request tags shared by requests and responses, the target
 * type and id, three actions, and their result callbacks.
 */
package cn.norvero.bdlsspace.modules.favorites.presenters;

public interface FavoritePresenter {
    String ADD_FAVORITE = "add_favorite";
    String DELETE_FAVORITE = "delete_favorite";
    String CHECK_FAVORITE = "check_favorite";

    String getObject();

    void setObject(String type);

    int getObjectId();

    void setObjectId(int id);

    void addFavorite();

    void removeFavorite();

    void checkFavorite();

    void onFavoriteDeleted();

    void onFavoriteAdded();

    void onFavoriteChecked(boolean isFavorite);
}
