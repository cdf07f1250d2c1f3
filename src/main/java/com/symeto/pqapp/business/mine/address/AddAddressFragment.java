/*
 * Form screen that creates or edits one shipping address, then hands the result back according to
 * the from code passed to newInstance. initViews reads the arguments and pre-fills the inputs when
 * an address is given. The area picker writes the eight province, city, area and street name and
 * code fields through onAreaPicked. save validates with checkForm, then calls
 * AddressApi.addAddress or updateAddress while a loading dialog is shown. Only a successful add
 * reaches onSaved, which posts events and closes the screen; a successful update just goes back.
 */
package com.symeto.pqapp.business.mine.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.AddressApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.AddressPickerDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

import lib.event.bus.core.EventDispatcher;

/**
 * 新增/编辑收货地址
 * <p>
 * from：0 地址列表(新增或编辑，保存后回到列表)，1 确认订单(事件 3002 带回新地址)，2 寄件填写收件人(事件 3004 带回)，
 * 3 发布宝贝前的认证步骤(保存后关闭页面)。
 */
public class AddAddressFragment extends CoreFragment {
    /**
     * Bundle keys are written in newInstance and read back in initViews; the two places must use
     * the same keys.
     */
    private static final String FROM_KEY = "FROM";
    private static final String MODEL_KEY = "MODEL";

    public static AddAddressFragment newInstance(int from) {
        return newInstance(from, null);
    }

    /**
     * @param address 要编辑的地址，为 null 时新增
     */
    public static AddAddressFragment newInstance(int from, AddressItemModel address) {
        Bundle b = new Bundle();
        b.putInt(FROM_KEY, from);
        // A null address is stored as is, and initViews then reads editing as null, meaning a new
        // address.
        b.putParcelable(MODEL_KEY, address);
        AddAddressFragment fragment = new AddAddressFragment();
        fragment.setArguments(b);
        return fragment;
    }

    private int from;
    private AddressItemModel editing;
    private CustomEditText nameInput, phoneInput, detailInput;
    private AddressPickerDialog pickerDialog;
    private LoadingDialog loadingDialog;
    /**
     * These fields are set only by onAreaPicked, either from the picker or from the address being
     * edited. province stays null until an area is chosen, and checkForm rejects the form in that
     * case.
     */
    private String province, provinceCode, city, cityCode, area, areaCode, street, streetCode;

    private void onAreaPicked(String province, String provinceCode, String city, String cityCode,
                              String area, String areaCode, String street, String streetCode) {
        this.province = province;
        this.provinceCode = provinceCode;
        this.city = city;
        this.cityCode = cityCode;
        this.area = area;
        this.areaCode = areaCode;
        this.street = street;
        this.streetCode = streetCode;
        setTextById(R.id.add_address_area, province + " " + city + " " + area + " " + street);
    }

    /**
     * 检查表单，返回提示语；填写完整时返回 null
     */
    static String checkForm(String name, String phone, String province, String detail) {
        if (TextUtils.isEmpty(name)) {
            return "请填写收货人姓名";
        }
        if (!StringFormatUtils.isValidPhoneNumber(phone)) {
            return "请填写正确的手机号码";
        }
        if (TextUtils.isEmpty(province)) {
            return "请选择所在地区";
        }
        if (TextUtils.isEmpty(detail)) {
            return "请填写详细地址";
        }
        return null;
    }

    private void save() {
        // Spaces are stripped before validation, so a number typed in space-separated groups
        // passes the check and is sent without spaces.
        String phone = phoneInput.getTextString().replace(" ", "");
        String tip = checkForm(nameInput.getTextString().trim(), phone, province, detailInput.getTextString().trim());
        if (tip != null) {
            ToastUtils.showToast(tip);
            return;
        }
        // The toggle's selected state is the only source for defaultSelect: 1 marks the default
        // address, 0 does not.
        int defaultSelect = findRequiredView(R.id.add_address_default).isSelected() ? 1 : 0;
        String name = nameInput.getTextString().trim();
        String detail = detailInput.getTextString().trim();
        // The dialog is created on the first save and reused afterwards; every callback dismisses
        // it before doing anything else.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        // editing picks the endpoint: null creates a new address, otherwise the address is updated
        // by editing.addressId.
        if (editing == null) {
            subscribe(AddressApi.addAddress(name, phone, defaultSelect, province, provinceCode, city, cityCode,
                    area, areaCode, street, streetCode, detail), new SingleCallback<ResponseModel<AddressItemModel>>() {
                @Override
                public void onSuccess(ResponseModel<AddressItemModel> t) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("地址已保存");
                    onSaved(t.data);
                }

                @Override
                public void onError(int code, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
            });
        } else {
            subscribe(AddressApi.updateAddress(editing.addressId, name, phone, defaultSelect, province, provinceCode, city, cityCode,
                    area, areaCode, street, streetCode, detail), new SingleCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel t) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("地址已保存");
                    // After an update, no event is posted and the default flag in UserSession is
                    // left unchanged.
                    getActivity().onBackPressed();
                }

                @Override
                public void onError(int code, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
            });
        }
    }

    private void onSaved(AddressItemModel address) {
        // This only ever sets the flag to true; saving a non-default address does not clear it.
        if (address != null && address.defaultSelect == 1) {
            UserSession.setDefaultAddress(true);
        }
        // from 1 posts 3002 and from 2 posts 3004, each carrying the saved address, which may be
        // null. from 0 and from 3 post nothing.
        if (from == 1) {
            EventDispatcher.getInstance().post(3002, address);
        } else if (from == 2) {
            EventDispatcher.getInstance().post(3004, address);
        }
        // from 3 closes the whole host activity instead of popping a single screen.
        if (from == 3) {
            finishHostActivity();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initViews runs once per fragment
        // instance and the filled-in inputs are kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_add_address, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        from = getArguments().getInt(FROM_KEY);
        editing = getArguments().getParcelable(MODEL_KEY);
        ToolbarHelper.setTitleWithBackPressed(editing == null ? "新增收货地址" : "编辑收货地址", this);
        nameInput = (CustomEditText) findRequiredView(R.id.add_address_name);
        phoneInput = (CustomEditText) findRequiredView(R.id.add_address_phone);
        detailInput = (CustomEditText) findRequiredView(R.id.add_address_detail);
        if (editing != null) {
            nameInput.setText(editing.contactName);
            phoneInput.setText(editing.contactPhone);
            detailInput.setText(editing.mailAddr);
            // The area is pre-filled through the same path as the picker, so the code fields are
            // set as well as the label.
            onAreaPicked(editing.mailProvince, editing.mailProvinceCode, editing.mailCity, editing.mailCityCode,
                    editing.mailArea, editing.mailAreaCode, editing.mailStreet, editing.mailStreetCode);
            findRequiredView(R.id.add_address_default).setSelected(editing.defaultSelect == 1);
        }
        setClickListenersById(this, R.id.add_address_area, R.id.add_address_default, R.id.add_address_save);
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.add_address_area) {
            hideKeyboard();
            if (pickerDialog == null) {
                // The picker is built on the first tap and reused on later taps.
                pickerDialog = new AddressPickerDialog(getContext(), this::onAreaPicked);
            }
            pickerDialog.show();
        } else if (v.getId() == R.id.add_address_default) {
            // The toggle state lives only on the view and is read back in save.
            v.setSelected(!v.isSelected());
        } else if (v.getId() == R.id.add_address_save) {
            save();
        }
    }
}
