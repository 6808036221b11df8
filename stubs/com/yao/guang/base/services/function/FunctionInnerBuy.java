package com.yao.guang.base.services.function;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.app.BuyErrorInfo;

/**
 * Stand-in for the YaoGuang SDK's in-app purchase function (the SDK is not served; its member names are the
 * obfuscated ones com.app.PayBridge calls). No billing service is reached: every purchase answers unpaid,
 * through the error callback on the main thread.
 */
public class FunctionInnerBuy {
    public static final int CODE_UNPAID = -1;

    /** Purchase parameters: e = commodity id, f = count, g = extra. */
    public static class b {
        String commodityId = "";
        int count;
        String extra = "";

        public void e(String commodityId) {
            this.commodityId = commodityId;
        }

        public void f(int count) {
            this.count = count;
        }

        public void g(String extra) {
            this.extra = extra;
        }
    }

    /** A paid order: b() = order id. */
    public static class c {
        private final String orderId;

        c(String orderId) {
            this.orderId = orderId;
        }

        public String b() {
            return orderId;
        }
    }

    public interface SuccessCallback {
        void onSuccess(c result);
    }

    public interface ErrorCallback {
        void onError(BuyErrorInfo error);
    }

    /** Starts a purchase; the stand-in answers unpaid. */
    public void b0(Activity activity, int payMode, b params, SuccessCallback onSuccess, ErrorCallback onError) {
        new Handler(Looper.getMainLooper()).post(() ->
                onError.onError(new BuyErrorInfo(CODE_UNPAID, "unpaid: no billing service (" + params.commodityId + ")")));
    }
}
