/*
 * Callbacks for favorite add, delete and check results; the check reports a boolean.
 */
package cn.norvero.bdlsspace.modules.favorites;

public interface FavoriteView{
    void onFavoriteAdded();
    void onFavoriteDeleted();
    void onFavoriteChecked(boolean res);
}
