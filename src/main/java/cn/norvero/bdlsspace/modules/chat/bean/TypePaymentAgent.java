/*
 * Payment chat payload whose constructor sets the kind to `PaymentAgent` and which carries status,
 * owner, price and url, all as strings.
 */
package cn.norvero.bdlsspace.modules.chat.bean;

public class TypePaymentAgent extends TypeBeanJson {
    /**
     * These constants match the field names, so they are the keys these values get in
     * `getHashMapValue`. `owner_id` has no constant, but it still appears under the key
     * `owner_id`.
     */
    public static final String PAY_STATUS = "pay_status";
    public static final String PRICE = "price";
    public static final String URL = "url";
    private String pay_status;
    private String owner_id;
    private String price;
    private String url;

    public TypePaymentAgent(){
        this.service = CUSTOM_TYPE_PAYMENTAGENT;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
