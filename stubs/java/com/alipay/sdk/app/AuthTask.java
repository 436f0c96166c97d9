// Stand-in for the Alipay SDK's authorisation task. Sign-in through Alipay is not available here:
// every request answers resultStatus "6001" (the user cancelled), with no auth code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return PayTask.cancelled();
    }

    public String auth(String authInfo, boolean showLoading) {
        return "resultStatus={" + PayTask.STATUS_CANCELLED + "};memo={" + PayTask.MEMO_CANCELLED + "};result={}";
    }
}
