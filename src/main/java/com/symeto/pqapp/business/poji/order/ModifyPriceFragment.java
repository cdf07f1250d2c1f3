/*
 * Lets the user change an order's price and postage and submit both to the server. The string
 * argument is passed unchanged as the first parameter of OrderApi.modifyOrderPrice, and both
 * inputs go through NumberUtils.parseDoubleToCents before sending. The price field drives the
 * submit button and its label, and the postage field only drives its own label.
 */
package com.symeto.pqapp.business.poji.order;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.DecimalInputFilter;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;

public class ModifyPriceFragment extends CoreFragment {
    /**
     * Bundle key for the string passed through to OrderApi.modifyOrderPrice.
     */
    private static final String ARG_PARAM = "PARAM";
    private CustomEditText priceEdit, postageEdit;

    /**
     * Only an empty price is rejected here; postage is sent whatever parseDoubleToCents returns
     * for its text, even when empty. On success the screen closes through the back press.
     */
    private void onSubmit(View view) {
        if (TextUtils.isEmpty(priceEdit.getTextString())) {
            ToastUtils.showToast("价格不可为空");
            return;
        }
        subscribe(OrderApi.modifyOrderPrice(getArguments().getString(ARG_PARAM), NumberUtils.parseDoubleToCents(priceEdit.getTextString()), NumberUtils.parseDoubleToCents(postageEdit.getTextString())), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                ToastUtils.showToast("价格修改成功");
                getActivity().onBackPressed();
            }
        });
    }


    /**
     * The string goes into the arguments so onSubmit can read it when the request is built.
     */
    public static ModifyPriceFragment newInstance(String param) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM, param);
        ModifyPriceFragment fragment = new ModifyPriceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView makes initViews run only on the first inflation.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_modify_price, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("修改价格", this);
        priceEdit = (CustomEditText) findRequiredView(R.id.modify_price_edit);
        postageEdit = (CustomEditText) findRequiredView(R.id.modify_price_postage);
        // Both fields use DecimalInputFilter, so input is checked as it is typed as well as when
        // converted.
        priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        priceEdit.setOnTextChangeListener(new CustomEditText.TextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // The converted value must be greater than 1: a result of 1 leaves the label
                // unselected and the submit button disabled, and a result of 2 enables both.
                findRequiredView(R.id.modify_price_tv).setSelected(NumberUtils.parseDoubleToCents(text) > 1);
                findRequiredView(R.id.modify_price_btn).setEnabled(NumberUtils.parseDoubleToCents(text) > 1);
            }
        });
        TextView textView = findRequiredView(R.id.modify_price_postage_tv);
        postageEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        postageEdit.setOnTextChangeListener(new CustomEditText.TextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Postage only changes its label's selected state and never touches the submit
                // button.
                findRequiredView(R.id.modify_price_postage_tv).setSelected(NumberUtils.parseDoubleToCents(text) > 1);
            }
        });
        // The submit button is the only view wired to onSubmit.
        setClickListenersById(view -> onSubmit(view), R.id.modify_price_btn);
    }
}
