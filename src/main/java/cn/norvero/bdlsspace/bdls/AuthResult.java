/*
 * Turns the map Alipay's SDK returns for an authorisation into fields. The constructor copies
 * resultStatus, result and memo, then splits result on "&" and keeps the values of result_code and
 * auth_code, each with one pair of surrounding quotes removed.
 */
package cn.norvero.bdlsspace.bdls;

import android.text.TextUtils;

import java.util.Map;

/**
 * What Alipay answered to an authorisation: resultStatus ("9000" is done), and in result the
 * "&"-joined fields, of which result_code ("200" is granted) and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (!TextUtils.isEmpty(result)) {
            for (String field : result.split("&")) {
                int equals = field.indexOf('=');
                // Skips pieces that have no "=" or start with it, since they have no key. The
                // value keeps any later "=", so "a=b=c" gives key a and value "b=c".
                if (equals <= 0) {
                    continue;
                }
                String key = field.substring(0, equals);
                String value = trimQuotes(field.substring(equals + 1));
                if ("result_code".equals(key)) {
                    resultCode = value;
                } else if ("auth_code".equals(key)) {
                    authCode = value;
                }
            }
        }
    }

    private static String trimQuotes(String value) {
        // Strips one quote at each end only when both are there: "\"200\"" gives 200, while a lone
        // "\"" stays as it is.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
