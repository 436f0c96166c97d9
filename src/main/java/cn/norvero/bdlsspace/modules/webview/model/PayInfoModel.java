/*
 * Holds four strings about one payment: a payload, a server path prefix, a success page address
 * and a message. It has plain getters and setters with no checks, and every field starts as null.
 * Being Serializable, it can travel whole as one Intent or Bundle extra.
 */
package cn.norvero.bdlsspace.modules.webview.model;

import java.io.Serializable;

public class PayInfoModel implements Serializable {
    private String payloadJsonContent;//支付内容
    private String apiPath;//支付服务器端获取前缀
    private String successUrl;//支付成功的网址
    private String message;//支付信息

    public String getPayloadJsonContent() {
        return payloadJsonContent;
    }

    public void setPayloadJsonContent(String payloadJsonContent) {
        this.payloadJsonContent = payloadJsonContent;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
