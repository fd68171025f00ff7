package com.dorlavia.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;

/**
 * Pays an order with the Alipay SDK. The SDK call blocks, so it runs on its own thread; its raw
 * result string (see PayResult) goes to the handler as Message what 1.
 */
public class Alipay {
    private static final int SDK_PAY_FLAG = 1;

    private Handler mHandler;
    private Activity mActivity;

    /**
     * @param handler receives the result; may be null when nobody waits for it
     */
    public Alipay(Handler handler, Activity activity) {
        mHandler = handler;
        mActivity = activity;
    }

    public void pay(PayInfo info) {
        final String orderInfo = getOrderInfo(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(mActivity).pay(orderInfo, true);
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The order in Alipay's mobile payment format: key="value" pairs joined with "&".
     */
    private String getOrderInfo(PayInfo info) {
        return "out_trade_no=\"" + info.orderId + "\""
                + "&subject=\"" + info.name + "\""
                + "&body=\"" + info.desc + "\""
                + "&total_fee=\"" + String.format(Locale.US, "%.2f", info.price) + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
    }
}
