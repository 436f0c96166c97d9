/*
 * Maps one JSON object from the server onto a Favorite by copying each field under its JSON key.
 * parseObject can either fill an instance the caller passes in or create a new one.
 */
package cn.norvero.bdlsspace.modules.favorites.parsers;

import android.support.annotation.Nullable;

import cn.norvero.bdlsspace.modules.favorites.models.Favorite;

import com.caltevan.network.parsers.BaseAbstractParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class FavoriteParser extends BaseAbstractParser<Favorite> {

    @Override
    public Favorite parseObject(JSONObject jsonObject, @Nullable Favorite favorite) {
        // A null object yields null rather than an empty Favorite, so callers must check the
        // result.
        if (jsonObject == null) return null;
        // When a Favorite is passed in, its fields are overwritten in place and that same instance
        // is returned.
        if (favorite == null) favorite = new Favorite();

        favorite.setId(JsonUtils.getInt(jsonObject, "id"));
        favorite.setName(JsonUtils.getString(jsonObject, "name"));
        favorite.setDistance(JsonUtils.getDouble(jsonObject, "distance"));
        favorite.setEvaluation(JsonUtils.getDouble(jsonObject, "evaluation"));
        favorite.setAvatar(JsonUtils.getString(jsonObject, "avatar"));
        favorite.setCover(JsonUtils.getString(jsonObject, "cover"));
        favorite.setLat(JsonUtils.getDouble(jsonObject, "lat"));
        favorite.setLng(JsonUtils.getDouble(jsonObject, "lng"));
        favorite.setTotalCommentCount(JsonUtils.getInt(jsonObject, "total_coment_count"));
        favorite.setLocation(JsonUtils.getString(jsonObject, "location"));

        return favorite;
    }
}
