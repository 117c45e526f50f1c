/*
 * Turns each ThinkSku into a price row. onCreateViewHolder picks the normal or the recommend
 * layout from the view type, and onBindViewHolder formats the sku's price as the currency symbol
 * followed by a two-decimal amount. Normal rows show the period, the price per period (or a
 * one-time price for lifetime or missing periods) and, when there is a discount, a struck-through
 * original price. The recommended row shows the trial days and the price after the trial.
 */
package com.welvelix.license.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.license.R;
import com.welvelix.license.business.model.BillingPeriod;
import com.welvelix.license.business.model.ThinkSku;
import com.welvelix.license.ui.utils.IabStringUtil;

import java.text.DecimalFormat;
import java.util.Currency;

public class IabItemAdapter extends BaseIabItemAdapter {


    public IabItemAdapter(@NonNull Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Any type other than TYPE_NORMAL, in practice TYPE_RECOMMEND, gets the recommend layout
        // and holder.
        if (viewType == TYPE_NORMAL) {
            itemView = LayoutInflater.from(mHostActivity).inflate(R.layout.list_item_iab_info, parent, false);
            return new IabItemViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(mHostActivity).inflate(R.layout.list_item_recommend_iab_info, parent, false);
            return new RecommendIabItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ThinkSku thinkSku = mThinkSkuList.get(position);

        ThinkSku.PriceInfo priceInfo = thinkSku.getPriceInfo();
        // Currency.getInstance throws IllegalArgumentException if the price info carries a
        // currency code it does not know.
        Currency currency = Currency.getInstance(priceInfo.currencyCode);

        BillingPeriod period = thinkSku.getBillingPeriod();

        // The pattern "0.00" always prints two fraction digits: 4.5 becomes "4.50" and 12.999
        // becomes "13.00".
        DecimalFormat priceFormatWithTwoFractionalDigits = new DecimalFormat("0.00");
        if (getItemViewType(position) == TYPE_NORMAL) {
            IabItemViewHolder viewHolder = (IabItemViewHolder) holder;
            // Add strike-through flag in original price TextView
            viewHolder.originPriceTextView.getPaint().setFlags(viewHolder.originPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            if (period != null) {
                String periodTxt = IabStringUtil.getStringByPeriodCycleType(mHostActivity, period);
                viewHolder.periodTextView.setText(periodTxt);
            } else {
                viewHolder.periodTextView.setVisibility(View.GONE);
            }

            // A null period also lands in the else branch, so the price is shown without a
            // per-period suffix.
            if (period != null && period.billingPeriodCycleType != BillingPeriod.BillingPeriodCycleType.LIFETIME) {
                //显示具有订阅周期的sku价格
                viewHolder.priceTextView.setText(IabStringUtil.convertToPricePerPeriod(mHostActivity, period, currency.getSymbol() + priceFormatWithTwoFractionalDigits.format(priceInfo.value)));
            } else {
                //显示只会付一次的sku价格
                String price = currency.getSymbol() + priceFormatWithTwoFractionalDigits.format(priceInfo.value);
                viewHolder.priceTextView.setText(price);
            }

            if (thinkSku.hasPriceDiscount()) {
                // Turns the discount fraction into the share still paid: a 0.4 discount gives 0.6.
                double discountPercent = 1.0 - thinkSku.getDiscountPercent(); // convert to 1.0 - discount percent
                // The original price is price divided by the remaining share, e.g. 6.00 / 0.6 =
                // 10.00. A share at or below 0.001 (a discount near 100%) skips the division, so
                // no huge or infinite price is shown.
                if (discountPercent > 0.001) { // Prevent the result which is infinity
                    viewHolder.originPriceTextView.setText(IabStringUtil.convertToPricePerPeriod(
                            mHostActivity, period, currency.getSymbol() + priceFormatWithTwoFractionalDigits.format(priceInfo.value / discountPercent)));
                }
            } else {
                viewHolder.originPriceTextView.setVisibility(View.GONE);
            }

        } else {
            RecommendIabItemViewHolder viewHolder = (RecommendIabItemViewHolder) holder;
            String periodText = mHostActivity.getString(R.string.days_trial, thinkSku.getFreeTrialDays());
            viewHolder.periodTextView.setText(periodText);

            String priceText = mHostActivity.getString(R.string.price_after_trial,
                    IabStringUtil.convertToPricePerPeriod(mHostActivity, period, currency.getSymbol() + priceFormatWithTwoFractionalDigits.format(priceInfo.value)));
            // The whole formatted sentence is lowercased, including the price text inside it.
            viewHolder.priceAfterTrialTextView.setText(priceText.toLowerCase());
        }
    }
}
