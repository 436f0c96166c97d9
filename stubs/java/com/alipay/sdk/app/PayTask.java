// Stand-in for the Alipay SDK's payment task. Billing is not available here: every payment answers
// unpaid, resultStatus "6001" (the user cancelled), and nothing is charged.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static final String STATUS_CANCELLED = "6001";
    static final String MEMO_CANCELLED = "用户取消";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        return cancelled();
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={" + MEMO_CANCELLED + "};result={}";
    }

    static Map<String, String> cancelled() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("memo", MEMO_CANCELLED);
        result.put("result", "");
        return result;
    }
}
