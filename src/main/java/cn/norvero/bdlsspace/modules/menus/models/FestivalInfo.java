/*
 * Plain serializable holder of five string values for a menu item's festival styling: avatar
 * frame, background, background bottom and QR-code frame URLs, plus a background colour code.
 */
package cn.norvero.bdlsspace.modules.menus.models;

import java.io.Serializable;

public class FestivalInfo implements Serializable {
    private String avatarFrameUrl;
    /**
     * Stored as given; nothing here checks or parses the colour format, so callers that turn it
     * into a colour must handle bad values.
     */
    private String bgColorCode;
    private String bgUrl;
    private String qrCodeFrameUrl;
    private String bgBottomUrl;

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    public String getBgColorCode() {
        return bgColorCode;
    }

    public void setBgColorCode(String bgColorCode) {
        this.bgColorCode = bgColorCode;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getQrCodeFrameUrl() {
        return qrCodeFrameUrl;
    }

    public void setQrCodeFrameUrl(String qrCodeFrameUrl) {
        this.qrCodeFrameUrl = qrCodeFrameUrl;
    }

    public String getBgBottomUrl() {
        return bgBottomUrl;
    }

    public void setBgBottomUrl(String bgBottomUrl) {
        this.bgBottomUrl = bgBottomUrl;
    }
}
