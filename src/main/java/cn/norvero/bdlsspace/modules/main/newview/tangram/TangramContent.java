package cn.norvero.bdlsspace.modules.main.newview.tangram;

import java.io.Serializable;

/**
 * What a discovery card shows: title, introduction, picture or video, and the page it opens.
 */
public class TangramContent implements Serializable {

    private int id;
    private String title;
    private String introduction;
    private String url;
    private String mediaUrl;
    private String mediaType;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
