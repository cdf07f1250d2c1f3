/*
 * Handles a price being set on the grounding fragment: it stores the price, original price and
 * freight texts there and shows price plus freight as one total.
 */
package com.symeto.pqapp.business.poji.grouding;

import com.symeto.pqapp.R;
import com.symeto.pqapp.utils.common.NumberUtils;

class PriceUpdateListener extends GroundingFragment.UploadListener {
    final GroundingFragment fragment;

    PriceUpdateListener(GroundingFragment fragment) {
        // UploadListener is an inner class of GroundingFragment, so its constructor needs an
        // enclosing instance, supplied through this qualified super call.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onPriceSet(String price, String originalPrice, String freight) {
        fragment.hideKeyboard();
        fragment.priceText = price;
        fragment.originalPriceText = originalPrice;
        fragment.freightText = freight;
        // Price and freight are each converted with parseDoubleToCents and added as integers, then
        // formatCentsAsYuan turns the sum back into display text.
        fragment.setTextById(R.id.grouding_price,
                NumberUtils.formatCentsAsYuan(NumberUtils.parseDoubleToCents(fragment.priceText) + NumberUtils.parseDoubleToCents(fragment.freightText)));
    }
}
