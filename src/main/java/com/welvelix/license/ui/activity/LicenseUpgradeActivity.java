/*
 * Shows the in-app purchase options for upgrading to a pro license and reports purchase progress
 * and results, acting as the view side of an MVP pair linked by RequiresPresenter to
 * LicenseUpgradePresenter. onCreate checks that ThinkLicenseController is initialized, then builds
 * the title bar and the option list, and only then asks the presenter to load products. The
 * presenter answers through the show and end methods, which switch the loading view, list, claim
 * text, upgraded area, toasts and dialogs. Each progress dialog opened by a show method is closed
 * by its end partner through a shared tag. Subclasses supply getMedia, whose value is appended to
 * every tracking event name.
 */
package com.welvelix.license.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.mvp.factory.RequiresPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.license.R;
import com.welvelix.license.business.IAPTrackConstants;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.BillingPeriod;
import com.welvelix.license.business.model.ThinkSku;
import com.welvelix.license.ui.adapter.BaseIabItemAdapter;
import com.welvelix.license.ui.adapter.IabItemAdapter;
import com.welvelix.license.ui.adapter.IabSpaceItemDecoration;
import com.welvelix.license.ui.contract.LicenseUpgradeContract;
import com.welvelix.license.ui.dialog.LicenseDialogs;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;
import com.welvelix.license.ui.utils.IabStringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Abstract so that each entry point gives its own media string; subclasses may also override the
 * SKU list type, layout and header image.
 */
@RequiresPresenter(LicenseUpgradePresenter.class)
public abstract class LicenseUpgradeActivity extends ThemedBaseActivity<LicenseUpgradeContract.P> implements LicenseUpgradeContract.V {
    private static final ThLog gDebug = ThLog.createCommonLogger("LicenseUpgradeActivity");

    /**
     * Each show method uses one of these tags and its end partner dismisses by the same tag, so
     * the two sides must keep matching strings or the progress dialog stays on screen.
     */
    private static final String DIALOG_TAG_LOADING_FOR_PURCHASE_IAB_PRO = "loading_for_purchase_iab_pro";
    private static final String DIALOG_TAG_HANDLING_IAB_SUB_PURCHASE_QUERY = "handling_iab_sub_purchase_query";
    private static final String DIALOG_TAG_RESTORE_PURCHASE_IAB_PRO = "loading_for_restore_iab_pro";
    private static final String DIALOG_TAG_ALREADY_PURCHASE_PLAY_IAB_LICENSE = "AlreadyPurchasedPlayIabLicenseDialogFragment";

    /**
     * These views are filled in by initView, so presenter callbacks that touch them must not
     * arrive before onCreate has run initView.
     */
    protected View mLoadingPriceView;
    protected ThinkRecyclerView mUpgradeOptions;
    protected View mUpgradedArea;
    private TextView mClaimTextView;
    private IabItemAdapter mIabItemsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidUtils.setStatusBarColorCompat(getWindow(), ContextCompat.getColor(this, R.color.iab_color_primary));
        // The layout is set before setupTitle and initView because both look up views in it, so a
        // layout from an overridden getContentViewResId must keep the ids used there.
        setContentView(getContentViewResId());

        // 若 ThinkLicenseController 没有初始化，则直接抛出异常
        if (!ThinkLicenseController.getInstance(this).isInitted()) {
            throw new IllegalStateException("ThinkLicenseController is not init");
        }

        setupTitle();

        initView();

        // Product loading starts only after initView, because the presenter's callbacks write
        // straight into the views and adapter set up there.
        getPresenter().initGPIabProductStatus(getSkuListType(), isProLicense());

        // The event name is IAP_VIEW plus the media, with "Common" appended when getMedia returns
        // null.
        EasyTracker.getInstance().sendEvent(IAPTrackConstants.IAP_VIEW + doGetMedia(), null);
    }

    /**
     * The default asks for every SKU; subclasses can narrow the list.
     */
    protected LicenseUpgradePresenter.SkuListType getSkuListType() {
        return LicenseUpgradePresenter.SkuListType.ALL;
    }

    protected int getContentViewResId() {
        return R.layout.activity_license_upgrade;
    }

    protected void setupTitle() {
        List<TitleBar.TitleButtonInfo> viewButtons = new ArrayList<>(1);
        // The restore button is added only for non-pro users, and only once, when the title is set
        // up, so it stays visible after an upgrade made on this screen.
        if (!isProLicense()) {
            viewButtons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(0), new TitleBar.NameResHolder(R.string.btn_restore_purchased), new TitleBar.TitleButtonClickListener() {
                @Override
                public void onTitleButtonClick(View v, TitleBar.TitleButtonInfo info, int buttonPosition) {
                    getPresenter().checkIabPurchasesAndRestorePro(true);
                }
            }));
        }

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setViewButtons(viewButtons)
                .setElevation(0f)
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setForceOverflow(TitleBar.TitleMode.View, true)
                .setTitleButtonColorResId(R.color.iab_color_primary)
                .showBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .apply();
    }

    protected void initView() {
        ImageView ivHeader = findViewById(R.id.iv_header);
        ivHeader.setImageResource(getHeaderImageViewResId());

        mLoadingPriceView = findViewById(R.id.v_loading_price);
        mUpgradedArea = findViewById(R.id.v_upgraded);

        mIabItemsAdapter = new IabItemAdapter(this);
        mIabItemsAdapter.setIabItemAdapterListener(mIabItemAdapterListener);
        mIabItemsAdapter.setHasStableIds(true);

        mUpgradeOptions = findViewById(R.id.rv_upgrade_options);
        mUpgradeOptions.setHasFixedSize(true);
        // Vertical scrolling is switched off in the list's own layout manager, so the list does
        // not scroll by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mUpgradeOptions.setLayoutManager(layoutManager);
        // Ten dp are converted to pixels for the spacing between option items.
        int spaceDp10 = DensityUtils.dpToPx(this, 10);
        mUpgradeOptions.addItemDecoration(new IabSpaceItemDecoration(spaceDp10));
        mUpgradeOptions.setAdapter(mIabItemsAdapter);

        mClaimTextView = findViewById(R.id.tv_claim);
        // 点击后关闭当前界面
        findViewById(R.id.btn_upgraded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected abstract String getMedia();

    // 未提供 media 时使用 "Common"
    private String doGetMedia() {
        String media = getMedia();
        return media == null ? "Common" : media;
    }

    @DrawableRes
    protected int getHeaderImageViewResId() {
        return R.drawable.img_vector_remove_ads;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The presenter sees each result first, and a true return means it belonged to the billing
     * flow, so it is not also passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getPresenter().handleIabActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 升级 License 成功的界面
     */
    @Override
    public void showAsProLicenseUpgradedMode() {
        // Used when the user is already pro, so the options, the loading view and the claim text
        // are all hidden in favor of the upgraded area.
        mLoadingPriceView.setVisibility(View.GONE);
        mUpgradedArea.setVisibility(View.VISIBLE);
        mUpgradeOptions.setVisibility(View.GONE);
        mClaimTextView.setVisibility(View.GONE);
    }

    @Override
    public void showProLicenseUpgraded() {
        gDebug.d("==> showProLicenseUpgraded");
        Toast.makeText(getApplicationContext(), getString(R.string.dialog_message_license_upgraded), Toast.LENGTH_SHORT).show();

        // 去掉升级的选项
        mIabItemsAdapter.setData(null, 0);
        mIabItemsAdapter.notifyDataSetChanged();

        // Unlike showAsProLicenseUpgradedMode, this only empties the adapter and leaves the list
        // and loading view visibility unchanged.
        mUpgradedArea.setVisibility(View.VISIBLE);
        mClaimTextView.setVisibility(View.GONE);
        // A success event with the same media suffix pairs with the IAP_BEGIN event sent on item
        // click.
        EasyTracker.getInstance().sendEvent(IAPTrackConstants.IAP_SUCCESS + doGetMedia(), null);
    }

    @Override
    public void showIabItemsSkuList(List<ThinkSku> skuList, int defaultItemPosition) {
        mLoadingPriceView.setVisibility(View.GONE);
        mIabItemsAdapter.setData(skuList, defaultItemPosition);
        mIabItemsAdapter.notifyDataSetChanged();
        // The recommended SKU is read after setData, so it comes from the list just shown.
        ThinkSku sku = mIabItemsAdapter.getRecommendedIabSku();
        // Claim text is shown only for non-pro users, and its text is replaced only when the
        // recommended SKU offers a free trial; otherwise it keeps whatever text it already had.
        if (!ThinkLicenseController.getInstance(this).isProLicense()) {
            mClaimTextView.setVisibility(View.VISIBLE);
            if (sku != null && sku.isSupportFreeTrial()) {
                ThinkSku.PriceInfo priceInfo = sku.getPriceInfo();
                // For currencyCode "USD" and value 5, the code builds "USD" plus "5.00", giving
                // "USD5.00", because the "0.00" pattern always prints two decimals, and the helper
                // then pairs it with the billing period.
                Currency currency = Currency.getInstance(priceInfo.currencyCode);
                BillingPeriod billingPeriod = sku.getBillingPeriod();
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                mClaimTextView.setText(
                    getString(R.string.text_claim_subscription_with_price,
                        IabStringUtil.convertToPriceEachPeriod(
                            this,
                            billingPeriod,
                            currency.toString().toUpperCase() + decimalFormat.format(priceInfo.value))));
            }
        }
    }

    @Override
    public void showLoadingIabPrice(String message) {
        // The message argument is not used; only the loading view is shown.
        mLoadingPriceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoNetworkMessage() {
        Toast.makeText(getApplicationContext(), getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoadIabProSkuFailedMessage() {
        GPPriceLoadFailedDialogFragment.newInstance().showSafely(this, "GPPriceLaidFailedDialogFragment");
    }

    @Override
    public void showBillingServiceUnavailable() {
        GPUnavailableDialogFragment.newInstance().showSafely(this, "GPUnavailableDialogFragment");
    }

    @Override
    public void showPlayServiceUnavailable() {
        GPBillingUnavailableDialogFragment.newInstance().showSafely(this, "GPBillingUnavailableDialogFragment");
    }

    @Override
    public void showPaymentFailed(String iabHelperMessage) {
        Toast.makeText(getApplicationContext(), iabHelperMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAlreadyPurchasedIabLicense() {
        PlayIabLicenseHasPurchasedDialogFragment.newInstance().showSafely(this, DIALOG_TAG_ALREADY_PURCHASE_PLAY_IAB_LICENSE);
    }

    @Override
    public void showLoadingForIabPurchase(String skuName) {
        // Each call creates a new progress dialog under its tag, and endLoadingForIabPurchase
        // removes it by that tag.
        new ProgressDialogFragment.Builder(this).setMessage(R.string.loading).create(skuName).showSafely(this, DIALOG_TAG_LOADING_FOR_PURCHASE_IAB_PRO);
    }

    @Override
    public void endLoadingForIabPurchase() {
        LicenseDialogs.dismissDialogFragment(this, DIALOG_TAG_LOADING_FOR_PURCHASE_IAB_PRO);
    }

    @Override
    public void showLoadingForRestoreIabPro(String tips) {
        new ProgressDialogFragment.Builder(this).setMessage(R.string.loading).create(tips).showSafely(this, DIALOG_TAG_RESTORE_PURCHASE_IAB_PRO);
    }

    @Override
    public void endLoadingForRestoreIabPro() {
        LicenseDialogs.dismissDialogFragment(this, DIALOG_TAG_RESTORE_PURCHASE_IAB_PRO);
    }

    @Override
    public void showHandlingIabSubPurchaseQuery(String tips) {
        new ProgressDialogFragment.Builder(this).setMessage(R.string.loading).create(tips).showSafely(this, DIALOG_TAG_HANDLING_IAB_SUB_PURCHASE_QUERY);
    }

    @Override
    public void endHandlingIabSubPurchaseQuery() {
        LicenseDialogs.dismissDialogFragment(this, DIALOG_TAG_HANDLING_IAB_SUB_PURCHASE_QUERY);
    }

    @Override
    public void showNoProPurchasedMessage() {
        Toast.makeText(getApplicationContext(), R.string.toast_no_pro_purchased, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void endLoadingIabPriceInfo() {
        mLoadingPriceView.setVisibility(View.GONE);
    }

    /**
     * A field initializer runs before onCreate, so this listener is non-null when initView hands
     * it to the adapter.
     */
    private final BaseIabItemAdapter.IabItemAdapterListener mIabItemAdapterListener = new BaseIabItemAdapter.IabItemAdapterListener() {
        @Override
        public void onIabItemClicked(int position, ThinkSku sku) {
            // 点击了某个购买选项
            getPresenter().startPurchaseIabProItem(sku);
            EasyTracker.getInstance().sendEvent(IAPTrackConstants.IAP_BEGIN + doGetMedia(), null);
        }
    };

    /**
     * Overridable; setupTitle and the presenter's first load both take the pro state from here.
     */
    protected boolean isProLicense() {
        return ThinkLicenseController.getInstance(this).isProLicense();
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context the presenter works with.
        return this;
    }

    /**
     * 已经在 Play 商店购买 Play IAB License，还在点击购买提示时显示的 DialogFragment
     */
    public static class PlayIabLicenseHasPurchasedDialogFragment extends LicenseDialogs.PlayIabLicenseHasPurchasedBaseDialogFragment {

        public static PlayIabLicenseHasPurchasedDialogFragment newInstance() {
            return new PlayIabLicenseHasPurchasedDialogFragment();
        }

        @Override
        protected void onContactUsButtonClicked() {
            // getActivity returns null once the fragment is detached, so a late click then does
            // nothing.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            ThinkLicenseController.getInstance(activity).startFeedbackForLicenseIssue(activity);
        }
    }

    public static class GPUnavailableDialogFragment extends LicenseDialogs.GPUnavailableBaseDialogFragment {
        public static GPUnavailableDialogFragment newInstance() {
            return new GPUnavailableDialogFragment();
        }

        /**
         * Closing this dialog leaves the screen open, unlike the price-load failure dialog.
         */
        @Override
        protected void onDialogClosed() {
        }
    }

    public static class GPBillingUnavailableDialogFragment extends LicenseDialogs.GPBillingUnavailableBaseDialogFragment {
        public static GPBillingUnavailableDialogFragment newInstance() {
            return new GPBillingUnavailableDialogFragment();
        }

        @Override
        protected void onDialogClosed() {
        }
    }

    public static class GPPriceLoadFailedDialogFragment extends LicenseDialogs.GPPriceLoadFailedBaseDialogFragment {

        public static GPPriceLoadFailedDialogFragment newInstance() {
            return new GPPriceLoadFailedDialogFragment();
        }

        @Override
        protected void onDialogClosed() {
            // Closing the price-load failure dialog finishes the hosting activity, since there are
            // no prices to offer; a detached fragment skips this.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.finish();
        }
    }
}
