/*
 * Wraps the Play billing service for one-time "inapp" products, with shared state on the helper:
 * startSetup binds the service and sets mService and mSetupDone, and every later call checks
 * mSetupDone first. So startSetup must report success before anything else is called, and dispose
 * comes last. A purchase runs in two halves: launchPurchaseFlow stores the request code and
 * listener, and handleActivityResult matches and clears them when the activity passes its result
 * on. queryInventoryAsync and consumeAsync each run on a new thread with a snapshot of that state.
 * They post their results back through postToMain, which drops them once the helper is disposed.
 */
package com.dorlavia.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (API v3) for "inapp" products. Setup binds to the Play billing
 * service; on a device without it, setup reports BILLING_UNAVAILABLE and nothing can be bought.
 * A purchase counts only when its signature verifies against the base64 public key given to the
 * constructor; an empty key verifies nothing.
 */
public class IabHelper {

    /**
     * Package-visible because IabResult.isSuccess compares against it; it is the one code that
     * counts as success everywhere in this helper.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Codes for failures this helper detects itself (a thrown RemoteException, an unreadable
     * bundle, a failed signature check and so on), as opposed to codes passed through from the
     * billing service.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Passed to every service call, and checked once by isBillingSupported during setup.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Keys of the billing v3 bundles: the first five are read from the service's answers, and the
     * last is the key under which a sku query sends its list.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private Context mContext;
    private String mSignatureBase64;
    /**
     * Null until onServiceConnected runs, and set back to null on disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Gates launch, query and consume: it is true only after isBillingSupported answered 0 and
     * before dispose.
     */
    private boolean mSetupDone;
    /**
     * Once set, a late service connection and any result still waiting to be posted are ignored.
     */
    private boolean mDisposed;
    /**
     * Bound to the main looper, so the listeners of the async calls always run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * State of the one pending purchase flow: a non-null mPurchaseListener means a flow is waiting
     * for its activity result.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is used, so the binding made in startSetup and the unbinding in
        // dispose go through the same context.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds to the billing service and reports whether v3 "inapp" billing works. Reports at once
     * (BILLING_UNAVAILABLE) when the device has no billing service.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Kept in a field so that dispose can unbind the same connection object.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose does not set mService and does not call
                // the listener.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    // Any nonzero answer is passed on unchanged as the result code, and setup then
                    // counts as failed.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // After a failed setup, later launch, query and consume calls all report
                // BILLING_UNAVAILABLE without touching the service.
                mSetupDone = result.isSuccess();
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package restriction means only the Play Store app's billing service can match the
        // intent.
        intent.setPackage("com.android.vending");
        List<?> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        // bindService is tried only when a matching service exists, because of the short-circuit.
        // In either failure case the listener is called at once, on the calling thread, and
        // onServiceConnected never runs.
        if (services == null || services.isEmpty()
                || !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not try to unbind a connection that was never bound.
            mServiceConn = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Unbinds from the billing service. No listener is called after this.
     */
    public void dispose() {
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        // Set after unbinding; postToMain reads this flag on the main thread, so async results
        // that finish later are dropped.
        mDisposed = true;
        mSetupDone = false;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Opens Play's purchase screen for sku. The result comes to listener through
     * handleActivityResult, which the activity's onActivityResult must call; a failure to start
     * is reported to listener at once, with no purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        // Calling before setup has succeeded fails here, without any service call.
        if (!mSetupDone) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up.");
        } else {
            try {
                // extraData is passed through to the service unchanged with the request.
                Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                        ITEM_TYPE_INAPP, extraData);
                int response = getResponseCode(buyIntentBundle);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                    // Stored before the purchase screen starts, so that handleActivityResult can
                    // recognise the result when it comes back.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    // Play's purchase screen reports to the activity's onActivityResult under
                    // requestCode; the return skips the immediate failure report below.
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
                result = new IabResult(response, "Unable to buy item.");
            } catch (IntentSender.SendIntentException e) {
                // Clears the listener stored just above, so a later activity result with the same
                // request code is not taken for this failed flow.
                mPurchaseListener = null;
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
            }
        }
        // Every failure path reaches this call, and none of them passes a Purchase.
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Finishes a purchase flow this helper started. Returns false when requestCode is not that
     * flow's; otherwise reports to its listener (a purchase only when paid and verified) and
     * returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under other request codes, or when no flow is pending (none started, already
        // handled, or disposed), are left for the caller to handle.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so each flow reaches its listener exactly once.
        mPurchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result.");
        } else {
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // A purchase needs both RESULT_OK from the activity and response 0 from the extras.
            // For example, RESULT_OK with a response of 5 is reported as code 5, "Problem
            // purchasing item.", with no Purchase.
            if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
                // Even when Play reports success, a signature that does not verify gives no
                // Purchase.
                if (!verifyPurchase(purchaseData, signature)) {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                } else {
                    try {
                        // Purchase data that is not valid JSON makes this throw, and the result
                        // becomes BAD_RESPONSE.
                        purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Looks up the store details of skus off the main thread and reports them to listener on the
     * main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus,
                                    final QueryInventoryFinishedListener listener) {
        // The service and the setup flag are read here on the calling thread, so the worker uses
        // the values from the time of the call, not later changes made by dispose.
        final IInAppBillingService service = mService;
        final boolean setupDone = mSetupDone;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = new Inventory();
                if (!setupDone) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up.");
                    inv = null;
                } else if (querySkuDetails && skus != null && !skus.isEmpty()) {
                    try {
                        Bundle query = new Bundle();
                        // The list is copied into a new ArrayList, because putStringArrayList only
                        // accepts an ArrayList.
                        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skus));
                        Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                        ArrayList<String> list = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
                        // A missing DETAILS_LIST is always a failure. If the bundle's code still
                        // says OK (for example, no list and no code), it is reported as -1002, so
                        // this case never looks like success.
                        if (list == null) {
                            int response = getResponseCode(details);
                            result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
                                    "Error querying prices of items.");
                            inv = null;
                        } else {
                            // Entries are keyed by productId, so a repeated productId keeps the
                            // last entry. Skus missing from the answer give null from
                            // getSkuDetails.
                            for (String json : list) {
                                SkuDetails skuDetails = new SkuDetails(json);
                                inv.mSkuMap.put(skuDetails.mSku, skuDetails);
                            }
                        }
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                        inv = null;
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                        inv = null;
                    }
                }
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                // The listener runs on the main thread, or not at all if the helper has been
                // disposed in the meantime.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInv);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes purchase (so the product can be bought again) off the main thread and reports to
     * listener on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = mService;
        final boolean setupDone = mSetupDone;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                if (!setupDone) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up.");
                } else if (TextUtils.isEmpty(purchase.mToken)) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "Purchase is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        // The service's consume answer becomes the result code unchanged; only 0
                        // counts as a successful consume.
                        int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
                        result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
                    }
                }
                final IabResult finalResult = result;
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * The mDisposed check runs when the Runnable executes on the main thread, not when it is
     * posted, so a dispose that happens in between still suppresses the listener.
     */
    private void postToMain(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) {
                    r.run();
                }
            }
        });
    }

    /**
     * RESPONSE_CODE of a billing bundle. Play leaves it out on success, so a missing code is OK.
     */
    private static int getResponseCode(Bundle b) {
        // A null bundle is handled like a missing code and counts as OK.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            // A Long code is narrowed to int.
            return (int) ((Long) o).longValue();
        }
        // A code of any other type is treated as a malformed answer.
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * True only when signature is a valid SHA1withRSA signature of data under the public key.
     * An empty key, data or signature never verifies.
     */
    private boolean verifyPurchase(String data, String signature) {
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The public key is decoded from base64 as an X.509 key spec on every call; it is not
            // cached.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The bytes signed are the UTF-8 bytes of the purchase JSON exactly as received, so
            // that string must not be changed before verification.
            sig.update(data.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
