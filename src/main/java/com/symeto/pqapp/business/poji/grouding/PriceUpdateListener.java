package com.symeto.pqapp.business.poji.grouding;

import com.symeto.pqapp.R;
import com.symeto.pqapp.utils.common.NumberUtils;

class PriceUpdateListener extends GroundingFragment.UploadListener {
    final GroundingFragment fragment;

    PriceUpdateListener(GroundingFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onUploaded(String str, String str2, String str3) {
        fragment.hideKeyboard();
        fragment.priceText = str;
        fragment.originalPriceText = str2;
        fragment.freightText = str3;
        GroundingFragment groundingFragment = fragment;
        groundingFragment.setTextById(R.id.grouding_price,
                NumberUtils.formatCentsAsYuan(NumberUtils.parseDoubleToCents(groundingFragment.priceText) + NumberUtils.parseDoubleToCents(fragment.freightText)));
    }
}
