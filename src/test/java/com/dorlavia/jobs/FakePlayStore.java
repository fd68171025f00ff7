/*
 * Serves in-app billing calls in tests. install registers a bind intent on Robolectric's package
 * manager and binds it to a new instance, so the app's binding reaches that instance. A purchase
 * runs through getBuyIntent, which remembers the SKU. Then pay or cancel delivers the activity
 * result the app waits for, and pay builds its purchase data from that SKU. consumePurchase
 * records tokens in consumed, so a test can check what the app consumed.
 */
package com.dorlavia.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Test only: a Play billing service the app's IabHelper can bind to, which sells anything and
 * answers a purchase as the test says. The signature it returns is not made with any key.
 */
class FakePlayStore extends IInAppBillingService.Stub {
    /**
     * Tokens passed to consumePurchase, in call order; a token consumed twice appears twice.
     */
    final List<String> consumed = new ArrayList<>();
    /**
     * The SKU from the latest getBuyIntent call; pay builds its purchase data from it, so pay must
     * follow a buy intent for that data to name the product.
     */
    private String sku;

    static FakePlayStore install() {
        Application app = RuntimeEnvironment.getApplication();
        // The resolve info is registered for exactly this action and package; a bind intent that
        // differs in either would not match it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        FakePlayStore store = new FakePlayStore();
        // Robolectric hands this instance back as the binder for a matching bindService call,
        // under the component named here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), store);
        return store;
    }

    /** The user pays on Play's screen, which the activity opened last. */
    void pay(Activity activity) {
        // Response code 0 with purchase data whose product ID and token come from the remembered
        // SKU: for SKU "x" the token is "token-x"; the signature is a fixed string.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        answer(activity, Activity.RESULT_OK, data);
    }

    /** The user leaves Play's screen without paying. */
    void cancel(Activity activity) {
        answer(activity, Activity.RESULT_CANCELED, new Intent());
    }

    private void answer(Activity activity, int resultCode, Intent data) {
        // Answers the latest intent-sender request the activity started, reusing its request code
        // so the activity's onActivityResult matches it to its own purchase request.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, data);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Returns 0 for every version and type, the same code pay sends as its response code.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        // The price comes from the digits in each SKU: "tickets_50" is priced "HK$50.00", and a
        // SKU without digits gets "HK$.00".
        for (String s : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            details.add("{\"productId\":\"" + s + "\",\"price\":\"HK$" + s.replaceAll("\\D", "") + ".00\"}");
        }
        Bundle b = new Bundle();
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        this.sku = sku;
        Bundle b = new Bundle();
        // An immutable broadcast PendingIntent that nothing needs to receive; the test finishes
        // the purchase itself through pay or cancel.
        b.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0,
                new Intent("play.buy"), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // An empty bundle, so no owned purchases are listed.
        return new Bundle();
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        consumed.add(purchaseToken);
        return 0;
    }
}
