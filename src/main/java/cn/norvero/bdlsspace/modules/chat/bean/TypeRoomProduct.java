package cn.norvero.bdlsspace.modules.chat.bean;

/**
 * A room product handed over by the web page when the user asks customer service about it: the
 * building whose service group answers, the service tag, and what the product card shows (name,
 * price, picture and the page it opens).
 */
public class TypeRoomProduct extends TypeBeanJson {
    /**
     * These keys equal field names, so they index getHashMapValue's map.
     */
    public static final String NAME = "name";
    public static final String PRICE = "price";
    public static final String IMAGE = "image";
    public static final String URL = "url";
    private String buildingId;
    private String tag;
    private String name;
    private String price;
    private String image;
    private String url;

    public TypeRoomProduct() {
        this.service = CUSTOM_TYPE_PRODUCT;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getTag() {
        return tag;
    }
}
