package cn.norvero.bdlsspace.modules.chat.bean;

/**
 * A news item pushed by the service account: title, cover picture and the page it opens. The keys
 * of getHashMapValue are the field names.
 */
public class TypeSandboxServiceContent extends TypeBeanJson {
    public static final String TITLE = "title";
    public static final String COVER = "cover";
    public static final String URL = "url";
    private String title;
    private String cover;
    private String url;

    public TypeSandboxServiceContent() {
        this.service = CUSTOM_TYPE_SANDBOX_SERVICE_CONTENT;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
