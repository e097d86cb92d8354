// Stand-in for com.alipay.sdk.app.PayTask (Alipay payment SDK). There is no Alipay app or service here, so
// every payment ends unpaid: resultStatus "6001" (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocking call (run it off the main thread); the answer is always "not paid". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return Collections.singletonMap("resultStatus", "6001");
    }
}
