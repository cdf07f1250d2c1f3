/*
 * Lets the user book a courier pickup for an order on the left tab, or enter a tracking number for
 * a parcel already sent on the right tab. The order arrives serialized in the arguments. Its
 * roleType decides the layout: with 1, the picked address fills the poster side and the order's
 * buyer details fill the receiver side, and any other value swaps them. Address and courier picks
 * come back as EventDispatcher events that update selectedAddress, the order fields and the
 * screen. Once an address is set, an address change looks up a courier in the background and
 * prices it to pre-bind expressCompanyId. Booking replaces this screen with
 * ExpressSuccessFragment, and submitting a tracking number goes back.
 */
package com.symeto.pqapp.business.poji.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.AddressApi;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.mine.address.AddAddressFragment;
import com.symeto.pqapp.business.mine.address.AddressListFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.OrderDetail;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.ComboModel;
import com.symeto.pqapp.http.model.trade.ExpressCompanyModel;
import com.symeto.pqapp.http.model.trade.ExpressInfoModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.ExpressDateDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.h5.WebviewActivity;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

import java.util.List;

public class ExpressOrderFragment extends CoreFragment {
    /**
     * Bundle key under which newInstance stores the OrderDetail and initViews reads it back.
     */
    private static final String ARG_MODEL = "MODEL";
    /**
     * Set in initViews; the address handlers overwrite its buyerName, buyerPhone and address in
     * place, so later lookups and submits use the edited values.
     */
    private OrderDetail orderModel;
    /**
     * Null until an address is picked or the default address loads; queryExpressCompany,
     * submitExpressOrder and the left submit branch dereference it, so they must only run after it
     * is set.
     */
    private AddressItemModel selectedAddress = null;
    private CustomEditText orderNumberInput;
    /**
     * expressCompanyId belongs to the booking tab and is set by bindExpress or by the lookup on
     * submit; companyName and companyId belong to the tracking tab and come from the courier
     * picker; the date fields come from the date dialog.
     */
    private String expressCompanyId, pickupDate, pickupTimeSlot, companyName, companyId, startTime, endTime;
    /**
     * Created lazily and shared by every request on this screen, so each callback dismisses the
     * same instance.
     */
    private LoadingDialog loadingDialog;

    /**
     * Enables the tracking submit only when the typed number is non-empty and a courier has been
     * picked; typing "1" before picking a courier leaves it disabled.
     */
    private void refreshRightButton(String text) {
        findRequiredView(R.id.express_right_btn).setEnabled(text.length() > 0 && companyName != null);
    }

    /**
     * Stores the dialog's choice; the left submit refuses to run while pickupDate is still null.
     */
    private void onDateSelected(ExpressDateDialog.DateOption option, String startTime, String endTime) {
        this.pickupDate = option.label;
        this.pickupTimeSlot = option.value;
        this.startTime = startTime;
        this.endTime = endTime;
        // dateText is appended only when the label contains 年; for label "L", start "09:00" and
        // end "11:00" the text is "L 09:00-11:00".
        setTextById(R.id.express_left_date_sel, (option.label.contains("年") ? option.label + option.dateText : option.label) + " " + startTime + "-" + endTime);
    }

    /**
     * The order must survive the bundle as a Serializable; initViews casts it back to OrderDetail.
     */
    public static ExpressOrderFragment newInstance(OrderDetail order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MODEL, order);
        ExpressOrderFragment fragment = new ExpressOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void submitExpressOrder(String pushDao, String pushCong) {
        // The dialog may already be showing when queryExpressCompany(true) chains into this
        // method, so it is shown only if it is not.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        final String receiverSubject, receiverPhone, postSubject, postPhone;
        // Which side takes the names and phones from selectedAddress and which from the order's
        // buyer fields depends on roleType, the same switch the address handlers use.
        int roleType = orderModel.roleType;
        if (1 == roleType) {
            receiverSubject = selectedAddress.contactName;
            receiverPhone = selectedAddress.contactPhone;
            postSubject = orderModel.buyerName;
            postPhone = orderModel.buyerPhone;
        } else {
            receiverSubject = orderModel.buyerName;
            receiverPhone = orderModel.buyerPhone;
            postSubject = selectedAddress.contactName;
            postPhone = selectedAddress.contactPhone;
        }
        // roleType 1 sends 0 for this flag and every other role sends 1; on success the returned
        // ExpressInfoModel is handed to ExpressSuccessFragment, which replaces this screen.
        subscribe(OrderApi.postDelivery(orderModel.refundNo, orderModel.goodsName, expressCompanyId, pickupDate, roleType == 1 ? 0 : 1, pickupTimeSlot, orderModel.orderNo, orderModel.payChannel, startTime, endTime, postPhone, postSubject, pushCong, receiverPhone, receiverSubject, pushDao, "", "1"), new SingleCallback<ResponseModel<ExpressInfoModel>>() {
            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel<ExpressInfoModel> response) {
                loadingDialog.dismiss();
                replaceFragment(ExpressSuccessFragment.newInstance(response.data));
            }
        });
    }

    /**
     * Sends the courier id and name picked through event 3006 together with the typed number; it
     * is reached from the right button, whose enabled state refreshRightButton and
     * onExpressCompanyPicked keep.
     */
    private void submitExpressNumber() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        subscribe(OrderApi.postLogisticsInfo(companyId, companyName, orderNumberInput.getTextString(), orderModel.orderNo, orderModel.refundNo), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel response) {
                loadingDialog.dismiss();
                ToastUtils.showToast("提交成功");
                // After a successful submit the screen leaves through the activity's back press
                // rather than moving to another fragment.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * With jump true this runs from the booking submit: it shows the loading dialog and on success
     * takes the first courier and submits at once. With jump false it is a silent background
     * lookup that only pre-binds the first courier through bindExpress, and errors are ignored.
     */
    private void queryExpressCompany(boolean jump) {
        String pushCong, pushDao;
        if (jump) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
            }
            loadingDialog.show();
        }
        // Full addresses are joined from province, city, area, street and addr with no separator;
        // with roleType 1 pushDao comes from selectedAddress and pushCong from the order, and the
        // other roles swap them.
        if (1 == orderModel.roleType) {
            pushDao = selectedAddress.mailProvince + selectedAddress.mailCity +
                    selectedAddress.mailArea + selectedAddress.mailStreet + selectedAddress.mailAddr;
            pushCong = orderModel.address;
        } else {
            pushCong = selectedAddress.mailProvince + selectedAddress.mailCity +
                    selectedAddress.mailArea + selectedAddress.mailStreet + selectedAddress.mailAddr;
            pushDao = orderModel.address;
        }
        subscribe(OrderApi.getExpressCom(pushCong, pushDao), new SingleCallback<ResponseModel<List<ExpressCompanyModel>>>() {
            @Override
            public void onError(int code, String msg) {
                if (jump) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onSuccess(ResponseModel<List<ExpressCompanyModel>> response) {
                List<ExpressCompanyModel> comList = response.data;
                // An empty or null list shows the busy toast even on a background lookup, but the
                // dialog is dismissed only when it was shown.
                if (comList == null || comList.isEmpty()) {
                    if (jump) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToast("服务器有点忙");
                    return;
                }
                if (jump) {
                    // The first courier in the list is taken without asking the user.
                    expressCompanyId = comList.get(0).id;
                    submitExpressOrder(pushDao, pushCong);
                } else {
                    bindExpress(comList.get(0).id, pushCong, pushDao, "1");
                }
            }
        });
    }

    /**
     * The companyId parameter shadows the tracking tab's companyId field, so only expressCompanyId
     * changes here. It is set only after pricing succeeds and cleared on error, so a failed price
     * makes the next booking submit fall back to queryExpressCompany(true).
     */
    private void bindExpress(String companyId, String pushCong, String pushDao, String price) {
        subscribe(OrderApi.getExpressPrice(companyId, pushCong, pushDao, price), new SingleCallback<ResponseModel<ComboModel>>() {
            @Override
            public void onError(int code, String msg) {
                expressCompanyId = null;
            }

            @Override
            public void onSuccess(ResponseModel<ComboModel> response) {
                expressCompanyId = companyId;
            }
        });
    }

    /**
     * Only called for roleType 1; the default address goes through onPosterAddressPicked like a
     * manual pick, and an error or null data leaves the poster side empty until the user picks
     * one.
     */
    private void loadDefaultAddress() {
        subscribe(AddressApi.getDefaultAddress(), new SingleCallback<ResponseModel<AddressItemModel>>() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(ResponseModel<AddressItemModel> response) {
                if (response.data != null) {
                    onPosterAddressPicked(response.data);
                }
            }
        });
    }

    /**
     * With roleType 1 the incoming address replaces the order's buyer fields; it returns early
     * when name, phone and joined address all equal the current values, so re-picking the same
     * address triggers no new lookup.
     */
    @Subscribe(3004)
    public void onReceiverAddressPicked(AddressItemModel addressItemModel) {
        int roleType = orderModel.roleType;
        if (1 == roleType) {
            String addr = addressItemModel.mailProvince + addressItemModel.mailCity + addressItemModel.mailArea + addressItemModel.mailStreet + addressItemModel.mailAddr;
            boolean anyFieldUnchanged = ObjectUtils.equal(orderModel.buyerName, addressItemModel.contactName) &&
                    ObjectUtils.equal(orderModel.buyerPhone, addressItemModel.contactPhone) && ObjectUtils.equal(orderModel.address, addr);
            if (anyFieldUnchanged) {
                return;
            }
            orderModel.buyerName = addressItemModel.contactName;
            orderModel.buyerPhone = addressItemModel.contactPhone;
            orderModel.address = addr;
            setTextById(R.id.express_left_receiver_info, orderModel.buyerName + " " + orderModel.buyerPhone);
            setTextById(R.id.express_left_receiver_address, orderModel.address);
            // The lookup dereferences selectedAddress, so it runs only once the poster side has
            // been filled.
            if (selectedAddress != null) {
                queryExpressCompany(false);
            }
        } else {
            // For other roles this address becomes selectedAddress, and an equal address is
            // ignored so no duplicate lookup starts.
            if (ObjectUtils.equal(selectedAddress, addressItemModel)) {
                return;
            }
            selectedAddress = addressItemModel;
            setTextById(R.id.express_left_receiver_info, addressItemModel.contactName + " " + addressItemModel.contactPhone);
            setTextById(R.id.express_left_receiver_address, addressItemModel.mailProvince + addressItemModel.mailCity + addressItemModel.mailArea + addressItemModel.mailStreet + addressItemModel.mailAddr);
            queryExpressCompany(false);
            // The booking button is enabled only after selectedAddress has been assigned, so its
            // submit path has an address to read.
            findRequiredView(R.id.express_left_btn).setEnabled(true);
        }
    }

    /**
     * companyName becomes non-null here, so only the typed number's length still decides the
     * tracking button.
     */
    @Subscribe(3006)
    public void onExpressCompanyPicked(ExpressCompanyModel company) {
        setTextById(R.id.express_right_company_des, company.name);
        companyName = company.name;
        companyId = company.id;
        findRequiredView(R.id.express_right_btn).setEnabled(orderNumberInput.getTextString().length() > 0);
    }

    /**
     * Mirror of onReceiverAddressPicked: with roleType 1 the poster side is selectedAddress, and
     * with other roles the poster side edits the order's buyer fields.
     */
    @Subscribe(3003)
    public void onPosterAddressPicked(AddressItemModel addressItemModel) {
        int roleType = orderModel.roleType;
        if (1 == roleType) {
            if (ObjectUtils.equal(selectedAddress, addressItemModel)) {
                return;
            }
            selectedAddress = addressItemModel;
            setTextById(R.id.express_left_poster_info, addressItemModel.contactName + " " + addressItemModel.contactPhone);
            setTextById(R.id.express_left_poster_address, addressItemModel.mailProvince + addressItemModel.mailCity + addressItemModel.mailArea + addressItemModel.mailStreet + addressItemModel.mailAddr);
            queryExpressCompany(false);
            findRequiredView(R.id.express_left_btn).setEnabled(true);
        } else {
            String addr = addressItemModel.mailProvince + addressItemModel.mailCity + addressItemModel.mailArea + addressItemModel.mailStreet + addressItemModel.mailAddr;
            boolean anyFieldUnchanged = ObjectUtils.equal(orderModel.buyerName, addressItemModel.contactName) &&
                    ObjectUtils.equal(orderModel.buyerPhone, addressItemModel.contactPhone) && ObjectUtils.equal(orderModel.address, addr);
            if (anyFieldUnchanged) {
                return;
            }
            orderModel.buyerName = addressItemModel.contactName;
            orderModel.buyerPhone = addressItemModel.contactPhone;
            orderModel.address = addr;
            setTextById(R.id.express_left_poster_info, orderModel.buyerName + " " + orderModel.buyerPhone);
            setTextById(R.id.express_left_poster_address, orderModel.address);
            if (selectedAddress != null) {
                queryExpressCompany(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so picks made on the address and courier
        // screens reach this fragment while its view is not shown.
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView makes initViews run once per instance, so coming back from a picker
        // keeps the typed text, listeners and shown addresses.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_express, container, false);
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
        ToolbarHelper.setTitleWithBackPressed("寄件", this);
        setClickListenersById(this, R.id.express_lefttab_unsel, R.id.express_righttab_unsel, R.id.express_left_poster_btn,
                R.id.express_left_receiver_btn, R.id.express_left_date_sel, R.id.express_left_rule_btn, R.id.express_left_rule, R.id.express_left_btn,
                R.id.express_right_company_sel, R.id.express_right_btn);
        // Event handlers read orderModel, so they rely on initViews having run first.
        orderModel = (OrderDetail) getArguments().getSerializable(ARG_MODEL);
        // With roleType 1 the order's buyer is shown as receiver and the default address is
        // fetched for the poster side; otherwise the buyer is shown as poster and the receiver
        // stays empty until picked.
        if (1 == orderModel.roleType) {
            setTextById(R.id.express_left_receiver_info, orderModel.buyerName + " " + orderModel.buyerPhone);
            setTextById(R.id.express_left_receiver_address, orderModel.address);
            loadDefaultAddress();
        } else {
            setTextById(R.id.express_left_poster_info, orderModel.buyerName + " " + orderModel.buyerPhone);
            setTextById(R.id.express_left_poster_address, orderModel.address);
        }
        orderNumberInput = (CustomEditText) findRequiredView(R.id.express_right_ordernum);
        // Every text change re-evaluates the tracking submit button.
        orderNumberInput.setOnTextChangeListener(text -> refreshRightButton(text));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.express_lefttab_unsel:
                // Each tab click swaps the selected and unselected tab views, the visible panel
                // and the two tab backgrounds.
                hideViewsById(R.id.express_righttab_sel, R.id.express_lefttab_unsel, R.id.express_right_view);
                showViewsById(R.id.express_righttab_unsel, R.id.express_lefttab_sel, R.id.express_left_view);
                findRequiredView(R.id.express_lefttab_bg).setBackgroundColor(getResources().getColor(R.color.app_white));
                findRequiredView(R.id.express_righttab_bg).setBackgroundColor(getResources().getColor(R.color.app_tab_unselect));
                break;
            case R.id.express_righttab_unsel:
                showViewsById(R.id.express_righttab_sel, R.id.express_lefttab_unsel, R.id.express_right_view);
                hideViewsById(R.id.express_righttab_unsel, R.id.express_lefttab_sel, R.id.express_left_view);
                findRequiredView(R.id.express_lefttab_bg).setBackgroundColor(getResources().getColor(R.color.app_tab_unselect));
                findRequiredView(R.id.express_righttab_bg).setBackgroundColor(getResources().getColor(R.color.app_white));
                break;
            case R.id.express_right_company_sel:
                replaceFragmentWithBackStack(ExpressCompanyFragment.newInstance());
                break;
            case R.id.express_right_btn:
                submitExpressNumber();
                break;
            case R.id.express_left_poster_btn:
                FragmentHostActivity.startWithFragment(getActivity(), AddressListFragment.newInstance(2));
                break;
            case R.id.express_left_receiver_btn:
                replaceFragmentWithBackStack(AddAddressFragment.newInstance(2));
                break;
            case R.id.express_left_date_sel:
                new ExpressDateDialog(getContext(), (option, startTime, endTime) -> onDateSelected(option, startTime, endTime)).show();
                break;
            case R.id.express_left_rule_btn:
                View ruleBtn = findRequiredView(R.id.express_left_rule_btn);
                // Only toggles the selected state of the rule button.
                ruleBtn.setSelected(!ruleBtn.isSelected());
                break;
            case R.id.express_left_rule:
                WebviewActivity.start(18, getActivity());
                break;
            case R.id.express_left_btn:
                // A pickup date is required. With no pre-bound courier (none looked up yet, or
                // pricing failed) the lookup picks one and submits. Otherwise the addresses are
                // rebuilt the same way as in queryExpressCompany and the order is submitted
                // directly.
                if (pickupDate == null) {
                    ToastUtils.showToast("请选择上门取件时间");
                    return;
                }
                if (expressCompanyId == null) {
                    queryExpressCompany(true);
                } else {
                    String pushCong, pushDao;
                    if (1 == orderModel.roleType) {
                        pushDao = selectedAddress.mailProvince + selectedAddress.mailCity +
                                selectedAddress.mailArea + selectedAddress.mailStreet + selectedAddress.mailAddr;
                        pushCong = orderModel.address;
                    } else {
                        pushCong = selectedAddress.mailProvince + selectedAddress.mailCity +
                                selectedAddress.mailArea + selectedAddress.mailStreet + selectedAddress.mailAddr;
                        pushDao = orderModel.address;
                    }
                    submitExpressOrder(pushDao, pushCong);
                }
                break;
        }
    }
}
