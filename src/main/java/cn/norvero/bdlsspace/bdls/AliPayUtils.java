package cn.norvero.bdlsspace.bdls;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays through Alipay's SDK. pay blocks until Alipay answers, so it is called off the main
 * thread; the answer is handed to the callback on the main thread.
 */
public class AliPayUtils {

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public interface PayCallBack {
        void payResult(PayResult payResult);
    }

    public interface AuthCallBack {
        void authResult(AuthResult authResult);
    }

    public static class Builder {
        private final Activity activity;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private PayCallBack payCallBack;
        private AuthCallBack authCallBack;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPayCallBack(PayCallBack payCallBack) {
            this.payCallBack = payCallBack;
            return this;
        }

        public Builder setAuthCallBack(AuthCallBack authCallBack) {
            this.authCallBack = authCallBack;
            return this;
        }

        /**
         * Pays the order the server signed (orderInfo).
         */
        public void pay(String orderInfo) {
            Map<String, String> raw = new PayTask(activity).payV2(orderInfo, true);
            final PayResult payResult = new PayResult(raw);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (payCallBack != null) {
                        payCallBack.payResult(payResult);
                    }
                }
            });
        }
    }
}
