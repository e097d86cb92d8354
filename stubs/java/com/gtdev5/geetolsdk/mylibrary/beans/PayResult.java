// Stand-in for the geetolsdk client SDK: reads resultStatus from the PayTask.payV2 result map.
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.Map;

public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        String status = rawResult == null ? null : rawResult.get("resultStatus");
        // "" (not null): callers switch on it
        resultStatus = status == null ? "" : status;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
