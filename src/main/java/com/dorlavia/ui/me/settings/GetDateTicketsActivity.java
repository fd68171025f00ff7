/*
 * Lets the user get more date tickets by one of two paths, chosen at startup by
 * DorlaViaApplication.IS_CHINA. With the flag set, goods are fetched from the server and shown one
 * row per item, and tapping a price creates a deal and pays it with Alipay, whose result comes
 * back on mHandler. Otherwise the screen offers a Facebook like, rewarded by a server call that
 * adds tickets, and five fixed in-app billing packs whose prices are filled in from the store
 * inventory. A finished in-app purchase is consumed and reported to the server, and the ticket
 * count the server returns is written into the cached user in DorlaViaApplication.
 */
package com.dorlavia.ui.me.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.inappbilling.IabHelper;
import com.dorlavia.inappbilling.IabResult;
import com.dorlavia.inappbilling.Inventory;
import com.dorlavia.inappbilling.Purchase;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.retrofit.UserOrderResultRetModel;
import com.dorlavia.model.retrofit.UserResultRetModel;
import com.dorlavia.model_v2.Deal;
import com.dorlavia.model_v2.Goods;
import com.dorlavia.pay.Alipay;
import com.dorlavia.pay.PayInfo;
import com.dorlavia.pay.PayResult;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Serves as its own purchase-finished and consume-finished listener, because it passes itself to
 * launchPurchaseFlow and consumeAsync, so billing results come back into onIabPurchaseFinished and
 * onConsumeFinished.
 */
public class GetDateTicketsActivity extends DorlaViaBaseActivity implements IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {
    /**
     * Store SKUs for the five ticket packs, each used in three places: the price query,
     * launchPurchaseFlow and the switch in onIabPurchaseFinished. They must stay final constants
     * initialised with literals, because the switch uses them as case labels.
     */
    private final String PRODUCT_ID_DATE_TICKETS_50 = "dorlavia50";
    private final String PRODUCT_ID_DATE_TICKETS_120 = "dorlavia120";
    private final String PRODUCT_ID_DATE_TICKETS_250 = "dorlavia250";
    private final String PRODUCT_ID_DATE_TICKETS_650 = "dorlavia650";
    private final String PRODUCT_ID_DATE_TICKETS_1400 = "dorlavia1400";

    /**
     * Request code given to launchPurchaseFlow; onActivityResult reads the billing extras only
     * when the returned request code equals this value.
     */
    private final int REQUEST_CODE_PREMIUM_PURCHASE = 100001;
    private final int RESPONSE_CODE_ALREADY_PAID = 7;

    private LinearLayout linearLayoutInAppItems;

    /**
     * Created only by initGoogleBuy on the non-China path, so it stays null on the China path;
     * onDestroy disposes it and sets it back to null.
     */
    private IabHelper mHelper;
    /**
     * Starts false and is set only by the setup callback, so taps made before setup finishes, or
     * after it fails, get an error dialog from startInAppPurchase instead of a purchase flow.
     */
    private boolean mInAppBillingSetupOK;

    /**
     * Deal the server created for the last tapped goods; it is stored just before the Alipay
     * payment starts.
     */
    private Deal currentDeal;
    /**
     * Goods whose price button was tapped last; makeDeal reads its id from this field, so it must
     * be set before makeDeal runs.
     */
    private Goods currentGoods;


    /**
     * Builds the screen and picks the purchase path. The China path hides the like row, empties
     * the item container and refills it from the server. The other path shows the like row only
     * when a Facebook access token exists and starts in-app billing. The invite button is wired on
     * both paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_date_tickets);

        ImageButton btnBack = (ImageButton) findViewById(R.id.get_date_tickets_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout linearLayoutFacebookLike = (LinearLayout) findViewById(R.id.get_date_tickets_linear_layout_facebook_like);
        linearLayoutInAppItems = (LinearLayout) findViewById(R.id.get_date_tickets_linear_layout_in_app_items);

        if (DorlaViaApplication.IS_CHINA) {
            linearLayoutFacebookLike.setVisibility(View.GONE);

            // Existing children of the container are removed so that it holds only the rows built
            // from the server's goods.
            linearLayoutInAppItems.removeAllViews();

            // Each goods in the returned list gets one row from getItemView, appended in list
            // order; an empty list leaves the container empty.
            JumpUtil.getGoods(this, 2, new DefaultCallback.Listener<List<Goods>>() {
                @Override
                public void onSuccess(List<Goods> goodsList) {
                    super.onSuccess(goodsList);

                    for (final Goods goods : goodsList) {
                        linearLayoutInAppItems.addView(getItemView(goods));
                    }
                }
            });
        } else {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            // Without a token the like row is hidden, since performLike posts its request with the
            // current access token.
            if (accessToken == null) {
                linearLayoutFacebookLike.setVisibility(View.GONE);
            } else {
                linearLayoutFacebookLike.setVisibility(View.VISIBLE);
            }

            Button btnLike = (Button) findViewById(R.id.get_date_tickets_btn_like);
            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performLike();
                }
            });

            initGoogleBuy();
        }

        Button btnInviteFriends = (Button) findViewById(R.id.get_date_tickets_btn_invite_friends);
        btnInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetDateTicketsActivity.this, InviteFriendsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the five pack buttons, then sets billing up asynchronously behind a loading dialog. A
     * successful setup starts an inventory query for the five SKUs, and the query callback closes
     * the dialog and writes each store price onto its button. A failed setup closes the dialog and
     * shows an error, leaving mInAppBillingSetupOK false so that later taps are refused.
     */
    private void initGoogleBuy() {
        linearLayoutInAppItems.setVisibility(View.VISIBLE);

        final Button btnDateTickets50 = (Button) findViewById(R.id.get_date_tickets_btn_date_tickets_50);
        btnDateTickets50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInAppPurchase(PRODUCT_ID_DATE_TICKETS_50);
            }
        });

        final Button btnDateTickets120 = (Button) findViewById(R.id.get_date_tickets_btn_date_tickets_120);
        btnDateTickets120.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInAppPurchase(PRODUCT_ID_DATE_TICKETS_120);
            }
        });

        final Button btnDateTickets250 = (Button) findViewById(R.id.get_date_tickets_btn_date_tickets_250);
        btnDateTickets250.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInAppPurchase(PRODUCT_ID_DATE_TICKETS_250);
            }
        });

        final Button btnDateTickets650 = (Button) findViewById(R.id.get_date_tickets_btn_date_tickets_650);
        btnDateTickets650.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInAppPurchase(PRODUCT_ID_DATE_TICKETS_650);
            }
        });

        final Button btnDateTickets1400 = (Button) findViewById(R.id.get_date_tickets_btn_date_tickets_1400);
        btnDateTickets1400.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInAppPurchase(PRODUCT_ID_DATE_TICKETS_1400);
            }
        });

        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(GetDateTicketsActivity.this, getString(R.string.loading));
        loadingDialog.show();

        final IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // The dialog is dismissed only while the activity is not finishing and the dialog
                // is still showing, because the callback can arrive after the user has left; any
                // exception from dismiss is caught and logged.
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                linearLayoutInAppItems.setVisibility(View.VISIBLE);

                // After a failed query the buttons keep the text from the layout. Each price is
                // set only when the inventory holds details for that SKU, so an SKU the store does
                // not know leaves its button unchanged.
                if (!result.isFailure()) {
                    if (inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_50) != null) {
                        btnDateTickets50.setText(inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_50).getPrice());
                    }

                    if (inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_120) != null) {
                        btnDateTickets120.setText(inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_120).getPrice());
                    }

                    if (inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_250) != null) {
                        btnDateTickets250.setText(inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_250).getPrice());
                    }

                    if (inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_650) != null) {
                        btnDateTickets650.setText(inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_650).getPrice());
                    }

                    if (inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_1400) != null) {
                        btnDateTickets1400.setText(inv.getSkuDetails(PRODUCT_ID_DATE_TICKETS_1400).getPrice());
                    }
                }
            }
        };

        // The helper is built with the license key from the string resources; setup runs
        // asynchronously and reports through the listener below.
        mHelper = new IabHelper(this, getString(R.string.iab_license_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                mInAppBillingSetupOK = result.isSuccess();

                if (mInAppBillingSetupOK) {
                    ArrayList<String> skuList = new ArrayList<>();
                    skuList.add(PRODUCT_ID_DATE_TICKETS_50);
                    skuList.add(PRODUCT_ID_DATE_TICKETS_120);
                    skuList.add(PRODUCT_ID_DATE_TICKETS_250);
                    skuList.add(PRODUCT_ID_DATE_TICKETS_650);
                    skuList.add(PRODUCT_ID_DATE_TICKETS_1400);
                    // The true argument asks for SKU details along with the inventory, and the
                    // listener above reads its prices from those details.
                    mHelper.queryInventoryAsync(true, skuList, queryInventoryFinishedListener);
                } else {
                    if (!isFinishing() && loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    new DorlaViaDialog(GetDateTicketsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.error), getString(R.string.failed_to_setup_in_app_billing));
                }
            }
        });
    }

    /**
     * Posts a like to a fixed Graph API path with the current access token. If Facebook returns no
     * error, the server is asked to add 30 date tickets, and a reply without errors has its ticket
     * count copied into the cached user. The loading dialog closes as soon as the Graph response
     * arrives, before the server call, and a failed server call changes nothing.
     */
    private void performLike() {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(GetDateTicketsActivity.this, getString(R.string.processing));
        loadingDialog.show();

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/332162926881078/likes",
                null,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        if (response.getError() == null) {
                            DorlaViaAPIService.getService().addDateTickets(30).enqueue(new retrofit.Callback<UserResultRetModel>() {
                                @Override
                                public void onResponse(Response<UserResultRetModel> response, Retrofit retrofitInstance) {
                                    if (response.body() != null) {
                                        // An empty errors list marks success; only then is the
                                        // server's ticket count copied into the cached user and
                                        // saved back with setMe.
                                        if (response.body().errors.size() <= 0) {
                                            UserResModel me = DorlaViaApplication.getInstance().getMe();

                                            me.attributes.numDorlaVia = response.body().user.attributes.numDorlaVia;
                                            DorlaViaApplication.getInstance().setMe(me);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        }
                    }
                }
        );
        request.executeAsync();
    }

    /**
     * Inflates one row for a goods item with its name and its price prefixed by the yuan sign; for
     * example, a price of 6 shows as "￥6". The click stores the goods in currentGoods before
     * calling makeDeal, because makeDeal takes no argument and reads that field.
     */
    private View getItemView(Goods goods) {
        View view = View.inflate(this, R.layout.item_goods, null);
        TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
        Button goods_price = (Button) view.findViewById(R.id.goods_price);
        goods_name.setText(goods.getName());
        goods_price.setText("￥" + goods.getPrice());
        goods_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentGoods = goods;
                makeDeal();
            }
        });
        return view;
    }

    /**
     * Asks the server through JumpUtil to create a deal for currentGoods, and on success pays it
     * with Alipay. The deal's goods name becomes the order name, its order number serves as both
     * description and order id, and its amount string is parsed as a double; for example, "12.50"
     * becomes 12.5, while a non-numeric amount makes Double.valueOf throw NumberFormatException.
     */
    private void makeDeal() {
        JumpUtil.makeDeal(this,
                currentGoods.getId(), new DefaultCallback.Listener<Deal>() {
                    @Override
                    public void onSuccess(Deal deal) {
                        super.onSuccess(deal);
                        currentDeal = deal;

                        Alipay alipay = new Alipay(mHandler, GetDateTicketsActivity.this); //mHandler用于异步返回结果刷新UI
                        PayInfo info=new PayInfo(); //info是保存商品信息的类
                        info.setName(deal.getGname());
                        info.setDesc(deal.getOrderno());
                        info.setOrderId(deal.getOrderno()); //订单号
                        info.setPrice(Double.valueOf(deal.getAmount())); //订单价格
                        alipay.pay(info);
                    }
                });
    }

    /**
     * Message code that mHandler acts on; messages with any other what value fall to the default
     * branch and are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may show
     * Toasts. The Alipay object receives this handler, and for SDK_PAY_FLAG messages msg.obj must
     * be the raw result String that PayResult parses.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String)msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(GetDateTicketsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(GetDateTicketsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(GetDateTicketsActivity.this, "支付失败" + resultInfo, Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };



    /**
     * Reads the billing result itself, without passing it to mHelper. For the purchase request
     * code it logs the extras and, on RESULT_OK, builds an "inapp" Purchase from the purchase JSON
     * with an empty signature, then hands it to onIabPurchaseFinished with a null IabResult.
     * Malformed JSON is caught and only logged, so no tickets are granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("IabHelper", "requestCode:" + requestCode);
        Log.d("IabHelper", "resultCode:" + resultCode);

        if (requestCode == REQUEST_CODE_PREMIUM_PURCHASE) {
            // RESPONSE_CODE defaults to 0 when it is absent. The three extras are only logged; the
            // check below depends on resultCode alone.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            Log.d("IabHelper", "responseCode:" + responseCode);
            Log.d("IabHelper", "purchaseData:" + purchaseData);
            Log.d("IabHelper", "dataSignature:" + dataSignature);

            if (resultCode == Activity.RESULT_OK) {
                try {
                    Purchase purchase = new Purchase("inapp", purchaseData, "");
                    onIabPurchaseFinished(null, purchase);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The IabResult is never read, which is why onActivityResult can pass null; only the
     * purchase's SKU decides the outcome. A null purchase or empty SKU does nothing, and an SKU
     * outside the five packs matches no case and has no effect, apart from the Toast that shows
     * the raw SKU.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if (info != null && !TextUtils.isEmpty(info.getSku())) {
            Toast.makeText(this, info.getSku(), Toast.LENGTH_LONG).show();

            // Each pack is consumed so that it can be bought again, and is reported to the server
            // with its order amount and ticket count. For example, dorlavia650 leads to
            // getMoreDateTickets(398.00f, 650). The two calls do not wait for each other, so a
            // failed consume shows up in onConsumeFinished while the server call still goes ahead.
            switch (info.getSku()) {
                case PRODUCT_ID_DATE_TICKETS_50:
                    mHelper.consumeAsync(info, this);
                    getMoreDateTickets(38.00f, 50);
                    break;
                case PRODUCT_ID_DATE_TICKETS_120:
                    mHelper.consumeAsync(info, this);
                    getMoreDateTickets(88.00f, 120);
                    break;
                case PRODUCT_ID_DATE_TICKETS_250:
                    mHelper.consumeAsync(info, this);
                    getMoreDateTickets(88.00f, 250);
                    break;
                case PRODUCT_ID_DATE_TICKETS_650:
                    mHelper.consumeAsync(info, this);
                    getMoreDateTickets(398.00f, 650);
                    break;
                case PRODUCT_ID_DATE_TICKETS_1400:
                    mHelper.consumeAsync(info, this);
                    getMoreDateTickets(88.00f, 1400);
                    break;
            }
        }
    }

    /**
     * Disposes the billing helper, catching any exception it throws, and clears the field; on the
     * China path mHelper was never created, so the null check skips disposal.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (mHelper != null) {
                mHelper.dispose();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mHelper = null;
    }

    /**
     * Opens the store purchase flow for one SKU under REQUEST_CODE_PREMIUM_PURCHASE with an empty
     * developer payload, but only after setup has succeeded; otherwise it shows a warning dialog.
     */
    private void startInAppPurchase(String productID) {
        if (!mInAppBillingSetupOK) {
            new DorlaViaDialog(GetDateTicketsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.warning), getString(R.string.failed_to_setup_in_app_billing));
        } else {
            mHelper.launchPurchaseFlow(this, productID, REQUEST_CODE_PREMIUM_PURCHASE, this, "");
        }
    }

    /**
     * Records the purchase on the server with the given amount and ticket count, behind a
     * processing dialog. On a reply without errors, the ticket total of the included user replaces
     * the cached user's count and a success dialog opens. Error replies, null bodies and network
     * failures only close the dialog.
     */
    private void getMoreDateTickets(float orderAmount, int numDorlaVia) {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(GetDateTicketsActivity.this, getString(R.string.processing));
        loadingDialog.show();

        DorlaViaAPIService.getService().purchaseDateTickets(6, orderAmount, numDorlaVia).enqueue(new retrofit.Callback<UserOrderResultRetModel>() {
            @Override
            public void onResponse(Response<UserOrderResultRetModel> response, Retrofit retrofitInstance) {
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (response.body() != null) {
                    if (response.body().errors.size() <= 0) {
                        UserResModel me = DorlaViaApplication.getInstance().getMe();

                        // Unlike the reply in performLike, the updated user here is read from the
                        // included section of the order response.
                        me.attributes.numDorlaVia = response.body().included.user.attributes.numDorlaVia;
                        DorlaViaApplication.getInstance().setMe(me);

                        new DorlaViaDialog(GetDateTicketsActivity.this).show(getString(R.string.success), getString(R.string.get_date_tickets_purchased_successfully));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows an error dialog only for a failed consume that carries a non-empty message; successful
     * consumes and failures without a message show nothing.
     */
    @Override
    public void onConsumeFinished(Purchase info, IabResult result) {
        if (result.isFailure() && !TextUtils.isEmpty(result.getMessage())) {
            new DorlaViaDialog(GetDateTicketsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.error), result.getMessage());
        }
    }
}
