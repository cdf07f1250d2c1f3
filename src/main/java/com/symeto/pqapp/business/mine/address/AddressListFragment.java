/*
 * Shows the user's shipping addresses and either returns one of them to the caller or manages
 * them, depending on the from code. onResume reloads the list every time the screen becomes
 * visible, so changes made in AddAddressFragment appear on return. Setting a default and deleting
 * both reload the list after the server succeeds, instead of patching it locally. Each load also
 * recomputes whether any address is the default and stores that in UserSession.
 */
package com.symeto.pqapp.business.mine.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.AddressApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表
 * <p>
 * from：1 确认订单选择收货地址，2 寄件选择寄件人地址，4 设置-地址管理，5 修改上门取件地址。
 * 选择时(1、2、5)点击地址即通过事件 3003 带回所选地址并返回；地址管理(4)点击地址进入编辑。
 */
public class AddressListFragment extends CoreFragment {
    private static final String FROM_KEY = "FROM";

    public static AddressListFragment newInstance(int from) {
        Bundle b = new Bundle();
        b.putInt(FROM_KEY, from);
        AddressListFragment fragment = new AddressListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    private int from;
    private CoreAdapter<AddressItemModel> addressAdapter;
    /**
     * The list starts empty so the adapter has data before the first response, and each load
     * replaces it entirely.
     */
    private List<AddressItemModel> addresses = new ArrayList<>();
    private CommonDialog deleteDialog;

    private void loadAddresses() {
        // Only page 1 is requested, with a size of 50; no further pages are fetched.
        subscribe(AddressApi.getAddressList(1, 50), new SingleCallback<ResponseModel<AddressItemModel>>() {
            @Override
            public void onSuccess(ResponseModel<AddressItemModel> t) {
                // A null list is treated as empty, so the empty view shows and the default flag
                // becomes false.
                addresses = t.list == null ? new ArrayList<>() : t.list;
                addressAdapter.setData(addresses);
                boolean hasDefault = false;
                for (AddressItemModel address : addresses) {
                    // The flag is OR-ed across the entries, so one default among any number of
                    // addresses sets it, and an empty list leaves it false.
                    hasDefault |= address.defaultSelect == 1;
                }
                UserSession.setDefaultAddress(hasDefault);
                if (addresses.isEmpty()) {
                    showViewsById(R.id.address_list_empty);
                } else {
                    hideViewsById(R.id.address_list_empty);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 设为默认地址
     */
    private void setDefault(AddressItemModel a) {
        // Re-sends every field of the address unchanged except defaultSelect, which is set to 1.
        // The list is then reloaded, so each row's default label comes from the server.
        subscribe(AddressApi.updateAddress(a.addressId, a.contactName, a.contactPhone, 1, a.mailProvince, a.mailProvinceCode,
                a.mailCity, a.mailCityCode, a.mailArea, a.mailAreaCode, a.mailStreet, a.mailStreetCode, a.mailAddr), new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel t) {
                loadAddresses();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    private void deleteAddress(AddressItemModel a) {
        // A new dialog is built for each request and captures this address; the delete call runs
        // only when the right button is pressed.
        deleteDialog = new CommonDialog(getContext(), "确定删除该收货地址吗？", "删除") {
            @Override
            public void onRightClick() {
                subscribe(AddressApi.deleteAddress(a.addressId), new SingleCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel t) {
                        ToastUtils.showToast("删除成功");
                        loadAddresses();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }
                });
            }
        };
        deleteDialog.show();
    }

    /**
     * 省市区街道 + 详细地址(区县、街道可能为空)
     */
    static String fullAddress(AddressItemModel a) {
        // Parts are joined with no separator, and only area and street are null-guarded. For
        // example, province A, city B, area null, street C and detail D give ABCD.
        return a.mailProvince + a.mailCity + (a.mailArea == null ? "" : a.mailArea)
                + (a.mailStreet == null ? "" : a.mailStreet) + a.mailAddr;
    }

    private void onItemClick(AddressItemModel a) {
        // from 4 opens the editor with from 0, so saving comes back here. Any other code posts
        // 3003 with the address and returns to the caller.
        if (from == 4) {
            replaceFragmentWithBackStack(AddAddressFragment.newInstance(0, a));
        } else {
            EventDispatcher.getInstance().post(3003, a);
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_address_list, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次进入及从新增/编辑页返回时刷新
        loadAddresses();
    }

    @Override
    protected void initViews() {
        from = getArguments().getInt(FROM_KEY);
        ToolbarHelper.setTitleWithBackPressed(from == 4 ? "地址管理" : "选择地址", this);
        setClickListenersById(this, R.id.address_list_add);
        // The adapter gets its data through setData in loadAddresses. Each bind sets fresh click
        // listeners that capture that row's item.
        addressAdapter = new CoreAdapter<AddressItemModel>(this, (RecyclerView) findRequiredView(R.id.address_list_recycler),
                new TryLinearLayoutManager(getContext()), R.layout.app_frg_address_item) {
            @Override
            public void onBindItem(CoreHolder<AddressItemModel> holder, AddressItemModel a) {
                holder.setTextById(R.id.address_item_contact, a.contactName + "  " + a.contactPhone);
                holder.setTextById(R.id.address_item_addr, fullAddress(a));
                holder.setTextById(R.id.address_item_default, a.defaultSelect == 1 ? "默认地址" : "设为默认");
                holder.setSelected(R.id.address_item_default, a.defaultSelect == 1);
                holder.itemView.setOnClickListener(v -> onItemClick(a));
                holder.findView(R.id.address_item_default).setOnClickListener(v -> {
                    // Tapping the label of an address that is already the default does nothing.
                    if (a.defaultSelect != 1) {
                        setDefault(a);
                    }
                });
                holder.findView(R.id.address_item_edit).setOnClickListener(v -> replaceFragmentWithBackStack(AddAddressFragment.newInstance(0, a)));
                holder.findView(R.id.address_item_delete).setOnClickListener(v -> deleteAddress(a));
            }
        };
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.address_list_add) {
            // A new address is created with from 0, so the editor just goes back after saving and
            // onResume reloads the list.
            replaceFragmentWithBackStack(AddAddressFragment.newInstance(0));
        }
    }
}
