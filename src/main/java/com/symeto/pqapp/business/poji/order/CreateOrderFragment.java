/*
 * Confirms an order for one goods item before payment. newInstance packs the goods model, buyer
 * name and icon into the arguments, and initViews reads them back to fill the summary while
 * loadDefaultAddress fetches a shipping address. The chosen address is held in selectedAddress,
 * which is set by the default-address request or by address events 3002 and 3003 from the address
 * screens this fragment opens. Submitting needs an address on screen. It creates the order through
 * OrderApi and, on success, replaces this screen with PayFragment using the returned order number,
 * price and expiry time.
 */
package com.symeto.pqapp.business.poji.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.AddressApi;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.business.mine.address.AddAddressFragment;
import com.symeto.pqapp.business.mine.address.AddressListFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.GoodsOrderModel;
import com.symeto.pqapp.http.model.trade.OrderPriceModel;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

/**
 * 确认订单
 */
public class CreateOrderFragment extends CoreFragment {
    /**
     * These argument keys are written by newInstance and read back by initViews.
     */
    private final static String MODEL_KEY = "MODEL";
    private final static String NAME_KEY = "NAME";
    private final static String ICON_KEY = "ICON";

    /**
     * The goods model travels as a Serializable and must carry a goodsDetail, because initViews
     * dereferences goodsModel.goodsDetail without a check.
     */
    public static CreateOrderFragment newInstance(GoodsOrderModel model, String buyerName, String buyerIcon) {
        Bundle b = new Bundle();
        b.putSerializable(MODEL_KEY, model);
        b.putString(NAME_KEY, buyerName);
        b.putString(ICON_KEY, buyerIcon);
        CreateOrderFragment fragment = new CreateOrderFragment();
        fragment.setArguments(b);
        return fragment;
    }

    private GoodsOrderModel goodsModel;
    /**
     * This is the address the order is submitted with. It stays null until the default address
     * loads or an address event arrives, and submit reads its addressId.
     */
    private AddressItemModel selectedAddress;
    /**
     * Both dialogs are created on first need and reused on later clicks.
     */
    private CommonDialog noAddressDialog;
    private LoadingDialog loadingDialog;

    /**
     * Shows the address block when the server returns a default address. Shows the empty-address
     * prompt when it returns none or fails. Submit later relies on that prompt's visibility.
     */
    private void loadDefaultAddress() {
        subscribe(AddressApi.getDefaultAddress(), new SingleCallback<ResponseModel<AddressItemModel>>() {
            @Override
            public void onSuccess(ResponseModel<AddressItemModel> t) {
                if (t.data == null) {
                    showViewsById(R.id.create_order_empty_address);
                } else {
                    selectedAddress = t.data;
                    showAddress(selectedAddress);
                }
            }

            @Override
            public void onError(int code, String msg) {
                showViewsById(R.id.create_order_empty_address);
                hideViewsById(R.id.create_order_address);
            }
        });
    }

    /**
     * Event 3002 is handled the same way as 3003, by showing the address directly.
     */
    @Subscribe(3002)
    public void onAddressPicked(AddressItemModel address) {
        showAddress(address);
    }

    /**
     * Stores the address as selectedAddress and swaps the empty prompt for the filled block. The
     * parts are joined without separators, so province "浙江省", city "杭州市", area "西湖区", street "文三路"
     * and detail "1号" give "浙江省杭州市西湖区文三路1号".
     */
    @Subscribe(3003)
    public void showAddress(AddressItemModel address) {

        selectedAddress = address;
        setTextById(R.id.order_common_address_buyer_name, address.contactName);
        setTextById(R.id.order_common_buyer_phone, address.contactPhone);
        setTextById(R.id.order_common_address_buyer_addr,
                address.mailProvince + address.mailCity + address.mailArea + address.mailStreet + address.mailAddr);
        showViewsById(R.id.create_order_address);
        hideViewsById(R.id.create_order_empty_address);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps events arriving while this
        // fragment sits in the back stack under the address screens it opens. That is how a picked
        // address gets back here.
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across back-stack returns, so the layout is inflated and initViews runs
        // only once, including the default-address request. Returning from an address screen keeps
        // the current selection instead of reloading the default.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_create_order, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("确认订单", this);
        setClickListenersById(this, R.id.create_order_empty_address, R.id.create_order_address, R.id.create_order_submit);

        loadDefaultAddress();

        goodsModel = (GoodsOrderModel) getArguments().getSerializable(MODEL_KEY);
        setTextById(R.id.order_common_buyer_name, getArguments().getString(NAME_KEY));
        AppCompatImageView iconIV = findRequiredView(R.id.order_common_icon);
        ImageLoader.loadImage(getArguments().getString(ICON_KEY), iconIV);
        setTextById(R.id.order_common_goods_name, goodsModel.goodsDetail.goodsName);
        // Goods price and postage are each passed through NumberUtils.formatCentsAsYuan and
        // prefixed with "¥ ".
        setTextById(R.id.order_common_price, "¥ " + NumberUtils.formatCentsAsYuan(goodsModel.goodsDetail.goodsPrice));
        setTextById(R.id.order_common_fee, "¥ " + NumberUtils.formatCentsAsYuan(goodsModel.goodsDetail.postage));


    }

    @Override
    protected void onViewClicked(View v) {
        // Both address entry points pass 1 to their screen. The empty prompt opens the add-address
        // form, and the filled block opens the address list.
        if (v.getId() == R.id.create_order_empty_address) {
            replaceFragmentWithBackStack(AddAddressFragment.newInstance(1));
        } else if (v.getId() == R.id.create_order_address) {
            replaceFragmentWithBackStack(AddressListFragment.newInstance(1));
        } else if (v.getId() == R.id.create_order_submit) {
            // A GONE empty-address prompt is taken to mean an address is on screen and
            // selectedAddress is set. Otherwise the no-address dialog is shown instead of
            // submitting.
            if (findRequiredView(R.id.create_order_empty_address).getVisibility() == View.GONE) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                }
                loadingDialog.show();
                // The loading dialog is dismissed first in both callbacks, before any toast or
                // navigation.
                subscribe(OrderApi.createOrder(goodsModel.goodsDetail.goodsId, selectedAddress.addressId), new SingleCallback<ResponseModel<OrderPriceModel>>() {
                    @Override
                    public void onSuccess(ResponseModel<OrderPriceModel> t) {
                        loadingDialog.dismiss();
                        // A success response without data is shown as a busy-server toast. With
                        // data, payment opens with the order number, price and expiry time, tagged
                        // "SubmitOrderPage". The order number and the current time in milliseconds
                        // are then passed to UmengCountUtil.submitOrder.
                        if (t.data == null) {
                            ToastUtils.showToast("服务器有点忙");
                        } else {
                            replaceFragmentWithBackStack(PayFragment.newInstance(t.data.orderNo, t.data.orderPrice, t.data.expireTime, "SubmitOrderPage"));
                            UmengCountUtil.submitOrder(t.data.orderNo, System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(msg);
                    }
                });
            } else {
                if (noAddressDialog == null) {
                    // The right button, labelled "去添加", opens the same add-address form as the
                    // empty prompt.
                    noAddressDialog = new CommonDialog(getContext(), "你还没有添加收货地址，先去添加一下吧", "去添加") {
                        @Override
                        public void onRightClick() {
                            replaceFragmentWithBackStack(AddAddressFragment.newInstance(1));
                        }
                    };
                }
                noAddressDialog.show();
            }
        }
    }
}
