package cn.norvero.bdlsspace.modules.menus.models;

import java.io.Serializable;

/**
 * A banner of the main screen's drawer and the web page it opens.
 */
public class LeftBannerModel implements Serializable {

    private int id;
    private String title;
    private String content;
    private String source;
    private int source_id;
    private String cover;
    private WebInfo webInfo;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public WebInfo getWebInfo() {
        return webInfo;
    }

    public void setWebInfo(WebInfo webInfo) {
        this.webInfo = webInfo;
    }
}
