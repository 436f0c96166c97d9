/*
 * Image chat payload whose constructor sets the kind to `image`, so only `url` needs filling in.
 */
package cn.norvero.bdlsspace.modules.chat.bean;

public class TypeCustomImage extends TypeBeanJson {
    public static final String URL = "url";
    private String url;

    public TypeCustomImage() {
        this.service = CUSTOM_TYPE_IMAGE;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
