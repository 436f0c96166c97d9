package cn.norvero.bdlsspace.modules.main.newview;

import java.io.Serializable;
import java.util.List;

/**
 * One discovery card (or one entry of a card): its title, introduction, picture and the page it
 * opens. The type picks the card's look: 0 a normal card, 7 a banner; the entries of a card are its
 * items.
 */
public class ActItem implements Serializable {

    private int type;
    private String title;
    private String introduction;
    private String imgUrl;
    private String url;
    private List<ActItem> items;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ActItem> getItems() {
        return items;
    }

    public void setItems(List<ActItem> items) {
        this.items = items;
    }
}
