/*
 * Maps a JSON object holding five image and colour fields onto a FestivalInfo.
 * SandboxMenuItemParser calls it with the object stored under a menu item's url_map key.
 */
package cn.norvero.bdlsspace.modules.menus.parsers;

import cn.norvero.bdlsspace.modules.menus.models.FestivalInfo;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class FestivalInfoParser extends BaseParser {

    public FestivalInfoParser() {
    }

    /**
     * A null json returns the argument as given, so a caller that passes null gets null back
     * rather than an empty FestivalInfo.
     */
    public static FestivalInfo parseObject(JSONObject json, FestivalInfo festivalInfo) {
        if (json != null) {
            if (festivalInfo == null) {
                festivalInfo = new FestivalInfo();
            }

            festivalInfo.setBgUrl(JsonUtils.getString(json, "bg_url"));
            festivalInfo.setAvatarFrameUrl(JsonUtils.getString(json, "avatar_frame_url"));
            festivalInfo.setQrCodeFrameUrl(JsonUtils.getString(json, "qr_code_frame_url"));
            festivalInfo.setBgColorCode(JsonUtils.getString(json, "bg_color_code"));
            festivalInfo.setBgBottomUrl(JsonUtils.getString(json, "bg_bottom_url"));

        }
        return festivalInfo;
    }
}
