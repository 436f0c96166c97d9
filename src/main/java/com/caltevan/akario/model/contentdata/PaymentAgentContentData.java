/*
 * Holds a pay-for-me request: the payment page URL, the price text and a paid flag. These are read
 * from the JSON during construction and written back over the base map's copies of the source
 * keys.
 */
package com.caltevan.akario.model.contentdata;

import java.util.Map;

import org.json.JSONObject;

/**
 * A request to a friend to pay an order: the payment page, the amount and whether it is paid.
 */
public class PaymentAgentContentData extends JsonContentData {

    private static final long serialVersionUID = -4937128096214713205L;

    private static final String URL = "url";
    private static final String PRICE = "price";
    private static final String PAY_STATUS = "pay_status";

    private String url;
    private String price;
    private boolean payStatus;

    public PaymentAgentContentData(JSONObject jsonData) {
        super(jsonData);
        setContentType(ContentType.TYPE_PAYMENT_AGENT);
    }

    @Override
    protected void parseJsonData(JSONObject jsonData) {
        super.parseJsonData(jsonData);
        if (jsonData == null) {
            return;
        }
        url = getString(jsonData, URL);
        price = getString(jsonData, PRICE);
        // A missing pay_status reads as false, so an incomplete payload shows as unpaid.
        payStatus = jsonData.optBoolean(PAY_STATUS, false);
    }

    @Override
    protected Map<String, Object> getContentDataMap() {
        Map<String, Object> data = super.getContentDataMap();
        // The URL and price are written only when set, while pay_status is always written. A null
        // field therefore keeps whatever value the base map copied from the source.
        ProductTipData.putIfSet(data, URL, url);
        ProductTipData.putIfSet(data, PRICE, price);
        data.put(PAY_STATUS, payStatus);
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPayStatus() {
        return payStatus;
    }
}
