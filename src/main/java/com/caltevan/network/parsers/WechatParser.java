/*
 * Reads a WeChat user profile from JSON into a new WechatUserModel: the open id, the nickname, an
 * integer sex code and the head image URL, kept as the avatar URL.
 */
package com.caltevan.network.parsers;

import com.caltevan.models.WechatUserModel;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class WechatParser extends BaseParser {

    private static final String PARAM_OPEN_ID = "open_id";
    private static final String PARAM_NICKNAME = "nickname";
    private static final String PARAM_SEX = "sex";
    private static final String PARAM_HEAD_IMG_URL = "headimgurl";

    /**
     * Returns null for a null object. An account with no WeChat linked has an empty open_id.
     */
    public static WechatUserModel parseProfile(JSONObject json) {
        WechatUserModel model = null;
        if (json != null) {
            model = new WechatUserModel();
            model.setOpen_id(JsonUtils.getString(json, PARAM_OPEN_ID));
            model.setNicknae(JsonUtils.getString(json, PARAM_NICKNAME));
            // The sex field stays the raw integer the payload carries; no mapping to a label is
            // done here.
            model.setSex(JsonUtils.getInt(json, PARAM_SEX));
            model.setAvatarUrl(JsonUtils.getString(json, PARAM_HEAD_IMG_URL));
        }
        return model;
    }
}
