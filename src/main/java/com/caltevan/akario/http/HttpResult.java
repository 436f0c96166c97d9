package com.caltevan.akario.http;

/**
 * Status code and body text of one HTTP response.
 */
public class HttpResult {

    private final int resultCode;
    private final String result;

    public HttpResult(int resultCode, String result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
