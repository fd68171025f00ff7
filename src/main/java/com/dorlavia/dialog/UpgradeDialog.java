/*
 * Shows a premium-upgrade dialog with a five-page swipeable intro and then takes payment in one of
 * two ways. With a goods list, each goods row gets a price button that asks the server for a deal
 * and hands the result to an Alipay payment. With an IabHelper, three fixed buttons launch in-app
 * purchase flows, and onIabPurchaseFinished maps the purchased SKU to an amount and period for
 * upgradeAccount. upgradeAccount reports the upgrade to the server and marks the cached user as
 * premium. Both routes first run the base constructor, which builds the pager and looks up the
 * views that the other constructors wire.
 */
package com.dorlavia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.inappbilling.IabHelper;
import com.dorlavia.inappbilling.IabResult;
import com.dorlavia.inappbilling.Purchase;
import com.dorlavia.model.retrofit.UserOrderResultRetModel;
import com.dorlavia.model_v2.Deal;
import com.dorlavia.model_v2.Goods;
import com.dorlavia.pay.Alipay;
import com.dorlavia.pay.PayInfo;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UpgradeDialog extends Dialog implements IabHelper.OnIabPurchaseFinishedListener {

    /**
     * These SKUs are both passed to launchPurchaseFlow and used as case labels in
     * onIabPurchaseFinished, so they must stay compile-time constants and match the store's
     * product IDs exactly.
     */
    public static final String PRODUCT_ID_PREMIUM_12 = "datetixpremium12";
    public static final String PRODUCT_ID_PREMIUM_6 = "datetixpremium6";
    public static final String PRODUCT_ID_PREMIUM_1 = "datetixpremium1";

    /**
     * All three purchase buttons share this request code, so the SKU in the returned Purchase is
     * what tells the products apart.
     */
    public static final int REQUEST_CODE_PREMIUM_PURCHASE = 10001;


    /**
     * A failure carrying this response code does not return early: it falls through to the SKU
     * switch, so the server upgrade still runs.
     */
    private final int RESPONSE_CODE_ALREADY_PAID = 7;

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private LinearLayout linearLayoutFirstButton;
    private TextView textFirstItem;
    private TextView textSecondItem;
    private TextView textThirdItem;
    private LinearLayout upgrade_content, upgrade_linear_layout_not_now_button;

    private IabHelper mHelper;
    private Goods currentGoods;
    private Deal currentDeal;

    private List<Goods> goodses;

    private Activity mActivity;

    /**
     * Makes the dialog non-cancelable by back press or outside touch and attaches no click
     * listeners, so used on its own it has no way to close. The other two constructors chain here
     * first and then wire the buttons.
     */
    public UpgradeDialog(Activity activity) {
        super(activity);

        mActivity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_upgrade);

        viewPager = (ViewPager) findViewById(R.id.upgrade_view_pager);
        // The adapter must be set before setViewPager, because the indicator reads the pager's
        // adapter when it attaches.
        viewPager.setAdapter(new UpgradePagerAdapter(getContext()));

        pageIndicator = (CirclePageIndicator) findViewById(R.id.upgrade_page_indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setFillColor(ContextCompat.getColor(getContext(), R.color.primary_pink_color));
        pageIndicator.setPageColor(ContextCompat.getColor(getContext(), R.color.primary_gray_color_c));
        // An opaque white ARGB value; the other two colours come from resources.
        pageIndicator.setStrokeColor(0xFFFFFFFF);
        pageIndicator.setRadius(8.0F);
        pageIndicator.setSnap(true);

        linearLayoutFirstButton = (LinearLayout) findViewById(R.id.upgrade_linear_layout_first_button);
        textFirstItem = (TextView) findViewById(R.id.upgrade_text_first_item);

        textSecondItem = (TextView) findViewById(R.id.upgrade_text_second_item);

        textThirdItem = (TextView) findViewById(R.id.upgrade_text_third_item);



        upgrade_content = (LinearLayout) findViewById(R.id.upgrade_content);
        upgrade_linear_layout_not_now_button = (LinearLayout) findViewById(R.id.upgrade_linear_layout_not_now_button);


    }

    /**
     * Goods mode. gs must not be null, or the loop fails. An empty list leaves the content area
     * blank, with only the not-now button usable.
     */
    public UpgradeDialog(Activity activity, List<Goods> gs) {
        this(activity);
        goodses = gs;

        // Clears any rows declared in the layout, so the content shows exactly one row per Goods
        // in list order.
        upgrade_content.removeAllViews();

        for (Goods g : goodses) {
            upgrade_content.addView(getItemView(g));
        }

        upgrade_linear_layout_not_now_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Builds one goods row. The icon is hidden but keeps its space, because INVISIBLE still takes
     * part in layout. The price is shown with a yuan prefix, so a price of 30 displays as "￥30".
     */
    private View getItemView(final Goods g) {
        View v = View.inflate(mActivity, R.layout.item_goods, null);
        TextView goods_name = (TextView) v.findViewById(R.id.goods_name);
        ImageView goods_icon = (ImageView) v.findViewById(R.id.goods_icon);
        goods_icon.setVisibility(View.INVISIBLE);
        TextView goods_save_percent = (TextView) v.findViewById(R.id.goods_save_percent);
        Button goods_price = (Button) v.findViewById(R.id.goods_price);


        goods_name.setText(g.getName());
        goods_price.setText("￥" + g.getPrice());

        goods_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped goods for makeDeal to read. Tapping another row before the
                // deal returns overwrites it.
                currentGoods = g;
                makeDeal();

            }
        });

        return v;
    }

    /**
     * Asks the server, through JumpUtil, to create a deal for currentGoods' id. On success it
     * copies the deal into a PayInfo, using the order number as both description and order id. It
     * then dismisses this dialog before starting the payment, so the dialog is gone whatever the
     * payment outcome. currentDeal holds the latest deal.
     */
    private void makeDeal() {
        JumpUtil.makeDeal(mActivity, currentGoods.getId(), new DefaultCallback.Listener<Deal>() {

            @Override
            public void onSuccess(Deal deal) {

                super.onSuccess(deal);

                currentDeal = deal;

                Alipay alipay = new Alipay(null, mActivity);

                PayInfo info = new PayInfo();
                info.setName(deal.getGname());
                info.setDesc(deal.getOrderno());
                info.setOrderId(deal.getOrderno());
                info.setPrice(Double.valueOf(deal.getAmount()));

                dismiss();

                alipay.pay(info);
            }
        });
    }

    /**
     * In-app billing mode. The first, second and third buttons buy the 12-, 6- and 1-month
     * products. Any exception from launchPurchaseFlow is only printed, so a failed launch leaves
     * the dialog open with no message to the user.
     */
    public UpgradeDialog(Activity activity, IabHelper helper) {
        this(activity);

        mHelper = helper;
        linearLayoutFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The empty string goes in as the developer payload argument.
                    mHelper.launchPurchaseFlow(mActivity, PRODUCT_ID_PREMIUM_12, REQUEST_CODE_PREMIUM_PURCHASE, UpgradeDialog.this, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout linearLayoutSecondButton = (LinearLayout) findViewById(R.id.upgrade_linear_layout_second_button);
        linearLayoutSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mHelper.launchPurchaseFlow(mActivity, PRODUCT_ID_PREMIUM_6, REQUEST_CODE_PREMIUM_PURCHASE, UpgradeDialog.this, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout linearLayoutThirdButton = (LinearLayout) findViewById(R.id.upgrade_linear_layout_third_button);
        linearLayoutThirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mHelper.launchPurchaseFlow(mActivity, PRODUCT_ID_PREMIUM_1, REQUEST_CODE_PREMIUM_PURCHASE, UpgradeDialog.this, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout linearLayoutNotNow = (LinearLayout) findViewById(R.id.upgrade_linear_layout_not_now_button);
        linearLayoutNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows a loading dialog, then enqueues an asynchronous upgrade call. Whichever callback runs
     * dismisses the loader first, and only while the activity is not finishing and the loader is
     * still showing. A null body or a network failure shows a generic failure message, and an
     * error list shows the API errors. Only a clean response sets the cached user's premium flag.
     * This dialog stays open until OK is pressed on the success dialog, which closes both.
     */
    private void upgradeAccount(float orderAmount, int paymentPeriod) {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(mActivity, mActivity.getString(R.string.processing));
        loadingDialog.show();

        // The fixed list and the 6 are sent unchanged on every call; only the amount and the
        // period vary per product.
        Call<UserOrderResultRetModel> call = DorlaViaAPIService.getService().upgradeAccount(Arrays.asList(1, 2, 3, 4, 5, 6), 6, orderAmount, paymentPeriod);
        call.enqueue(new Callback<UserOrderResultRetModel>() {
            @Override
            public void onResponse(Response<UserOrderResultRetModel> response, Retrofit retrofit) {
                if (!mActivity.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (response.body() == null) {
                    new DorlaViaDialog(mActivity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(mActivity.getString(R.string.upgrade_failed_to_upgrade), "");
                } else {
                    // When a body is present, its errors list is expected to be non-null, since
                    // size() is called on it directly.
                    if (response.body().errors.size() > 0) {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(mActivity, mActivity.getString(R.string.upgrade_failed_to_upgrade), response.body().errors);
                    } else {
                        PersonUtil.getUser().setIs_premium_member(1);

                        final DorlaViaDialog successDialog = new DorlaViaDialog(mActivity);
                        successDialog.setTitle(mActivity.getString(R.string.success));
                        successDialog.setMessage(mActivity.getString(R.string.upgrade_your_membership_was_upgraded_successfully));
                        successDialog.setPositiveButtonListener(mActivity.getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                successDialog.dismiss();
                                dismiss();
                            }
                        });
                        successDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!mActivity.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Covers transport and conversion failures, and shows the same message as a
                // missing body.
                new DorlaViaDialog(mActivity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(mActivity.getString(R.string.upgrade_failed_to_upgrade), "");
            }
        });
    }

    /**
     * Supplies one page per UpgradePagerEnum constant. The position indexes values(), so page
     * order follows declaration order and getCount keeps positions in range.
     */
    private class UpgradePagerAdapter extends PagerAdapter {
        private Context mContext;

        public UpgradePagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            UpgradePagerEnum customPagerEnum = UpgradePagerEnum.values()[position];
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflates without attaching, then adds the view by hand. The returned layout is the
            // key that isViewFromObject compares by identity.
            ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), collection, false);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the same view object that instantiateItem added and returned.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return UpgradePagerEnum.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Each constant carries the layout of one intro page. Adding or reordering constants changes
     * the pager's pages and the indicator's dot count.
     */
    private enum UpgradePagerEnum {
        PAGE_1(R.layout.layout_upgrade_page_1),
        PAGE_2(R.layout.layout_upgrade_page_2),
        PAGE_3(R.layout.layout_upgrade_page_3),
        PAGE_4(R.layout.layout_upgrade_page_4),
        PAGE_5(R.layout.layout_upgrade_page_5);

        private int mLayoutResId;

        UpgradePagerEnum(int layoutResId) {
            mLayoutResId = layoutResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if (result.isFailure()) {
            // if this is because the product is already paid, then upgrade the membership
            if (result.getResponse() == -1005) {
                // the user cancelled the purchase flow, nothing to do
                return;
            } else if (result.getResponse() == RESPONSE_CODE_ALREADY_PAID) {
                // the product was already paid, so upgrade the membership
            } else {
                // Falls back to a generic message when the billing result has no text of its own;
                // otherwise it shows the helper's message.
                if (TextUtils.isEmpty(result.getMessage())) {
                    final DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(mActivity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dorlaViaDialog.show(mActivity.getString(R.string.error), mActivity.getString(R.string.an_error_occurred_while_purchasing_in_app_item));
                } else {
                    final DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(mActivity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dorlaViaDialog.show(mActivity.getString(R.string.error), result.getMessage());
                }

                return;
            }
        }

        // Maps the SKU to a fixed amount and period. For example, PRODUCT_ID_PREMIUM_6 leads to
        // upgradeAccount(108.00f, 6). An SKU not listed here does nothing.
        switch (info.getSku()) {
            // 12 months
            case PRODUCT_ID_PREMIUM_12:
                upgradeAccount(65.67f, 12);
                break;
            // 6 months
            case PRODUCT_ID_PREMIUM_6:
                upgradeAccount(108.00f, 6);
                break;
            // 1 month
            case PRODUCT_ID_PREMIUM_1:
                upgradeAccount(188.00f, 1);
                break;
        }
    }

}
