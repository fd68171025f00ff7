// Stand-in for the Alipay SDK's PayTask: no store runs here, so every payment answers as cancelled by the user, unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={Payment cancelled};result={}";
    }
}
