/*
 * Edits the pickup details of a shipment: receiver name, phone and address, plus appointment date,
 * slot and time range. initViews copies these from the ExpressInfoModel argument into working
 * fields. Address changes arrive as event 3003, and the date dialog reports through
 * updateTimeSlot. Submitting compares the working fields with the original model and sends only
 * when something differs. It then posts the server's updated model as event 3005 and goes back.
 */
package com.symeto.pqapp.business.poji.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.mine.address.AddressListFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.ExpressInfoModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.dialog.ExpressDateDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

public class ExpressModifyInfoFragment extends CoreFragment {
    private final static String MODEL_KEY = "MODEL";

    public static ExpressModifyInfoFragment newInstance(ExpressInfoModel expressInfo) {
        Bundle b = new Bundle();
        b.putParcelable(MODEL_KEY, expressInfo);
        ExpressModifyInfoFragment fragment = new ExpressModifyInfoFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * This holds the values as passed in and is not reassigned after initViews, so submit can tell
     * whether any working field below was edited.
     */
    private ExpressInfoModel expressInfo;
    /**
     * These working copies are seeded from expressInfo in initViews and changed by address events
     * and the date dialog. submitModify sends them as they stand.
     */
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private String appointmentDate;
    private String appointmentSlot;
    private String startTime;
    private String endTime;
    private LoadingDialog loadingDialog;

    /**
     * Each label is rewritten only when its value changed. A mailCity of exactly "市辖区" is left
     * out, so "北京市" + "市辖区" + "朝阳区" becomes "北京市朝阳区", followed by street and detail. Other parts
     * are joined without separators.
     */
    @Subscribe(3003)
    public void onAddressChanged(AddressItemModel addr) {
        if (!ObjectUtils.equal(addr.contactName, receiverName) || !ObjectUtils.equal(addr.contactPhone, receiverPhone)) {
            receiverName = addr.contactName;
            receiverPhone = addr.contactPhone;
            setTextById(R.id.modify_express_addr_info, receiverName + " " + receiverPhone);
        }
        String address = addr.mailProvince + ("市辖区".equals(addr.mailCity) ? "" : addr.mailCity) + addr.mailArea + addr.mailStreet + addr.mailAddr;
        if (!ObjectUtils.equal(address, receiverAddress)) {
            receiverAddress = address;
            setTextById(R.id.modify_express_addr, receiverAddress);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered for its whole life, so event 3003 from the address list
        // still arrives while this screen is in the back stack.
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_modify_express_info, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    /**
     * The option supplies the date label and slot value stored for submission. The shown text adds
     * dateText after the label only when the label contains "年". For example, label "明天" with
     * "09:00" and "11:00" gives "预约 明天 09:00-11:00".
     */
    private void updateTimeSlot(ExpressDateDialog.DateOption option, String startTime, String endTime) {
        appointmentDate = option.label;
        appointmentSlot = option.value;
        this.startTime = startTime;
        this.endTime = endTime;
        setTextById(R.id.modify_express_time, "预约 " + (option.label.contains("年") ? (option.label + option.dateText) : option.label) + " " + startTime + "-" + endTime);
    }

    private void submitModify() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        // Arguments go in the order orderNo, orderId, date, slot, start, end, phone, name,
        // address. The loading dialog is dismissed first in both callbacks.
        subscribe(OrderApi.modifyDelivery(expressInfo.orderNo, expressInfo.orderId, appointmentDate, appointmentSlot, startTime, endTime, receiverPhone, receiverName, receiverAddress), new SingleCallback<ResponseModel<ExpressInfoModel>>() {
            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(ResponseModel<ExpressInfoModel> response) {
                loadingDialog.dismiss();
                ToastUtils.showToast("修改成功");
                // 寄件页显示修改后的信息
                EventDispatcher.getInstance().post(3005, response.data);
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("修改上门信息", this);
        setClickListenersById(this, R.id.modify_express_addr_view, R.id.modify_express_time_view, R.id.modify_express_btn);

        // The model is read as a Parcelable, matching putParcelable in newInstance.
        expressInfo = getArguments().getParcelable(MODEL_KEY);
        receiverName = expressInfo.sendManName;
        receiverPhone = expressInfo.sendManMobile;
        receiverAddress = expressInfo.sendManAddr;
        appointmentDate = expressInfo.dayType;
        appointmentSlot = expressInfo.formatDate;
        startTime = expressInfo.pickupStartTime;
        endTime = expressInfo.pickupEndTime;
        setTextById(R.id.modify_express_addr_info, receiverName + " " + receiverPhone);
        setTextById(R.id.modify_express_addr, receiverAddress);
        // The initial time text joins date, slot and start time with no spaces and puts ":"
        // between start and end.
        setTextById(R.id.modify_express_time, "预约 " + appointmentDate + appointmentSlot + startTime + ":" + endTime);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.modify_express_addr_view:
                // Passes 5 to the address list; a chosen address reaches this screen as event 3003
                // through onAddressChanged.
                replaceFragmentWithBackStack(AddressListFragment.newInstance(5));
                break;
            case R.id.modify_express_time_view:
                // A new dialog is built on every tap. Its callback only updates fields and text;
                // nothing is sent until submit.
                ExpressDateDialog dateDialog = new ExpressDateDialog(getContext(), (option, startTime1, endTime1) -> {
                    updateTimeSlot(option, startTime1, endTime1);
                });
                dateDialog.show();
                break;
            case R.id.modify_express_btn:
                // All seven fields must equal the original for the edit to count as unchanged, and
                // any single difference sends the whole set. The break inside the if leaves the
                // switch without submitting.
                if (ObjectUtils.equal(expressInfo.sendManName, receiverName) && ObjectUtils.equal(expressInfo.sendManMobile, receiverPhone)
                        && ObjectUtils.equal(expressInfo.sendManAddr, receiverAddress) && ObjectUtils.equal(expressInfo.dayType, appointmentDate)
                        && ObjectUtils.equal(expressInfo.formatDate, appointmentSlot) && ObjectUtils.equal(expressInfo.pickupStartTime, startTime)
                        && ObjectUtils.equal(expressInfo.pickupEndTime, endTime)) {
                    ToastUtils.showToast("寄件信息未修改");
                    break;
                }
                submitModify();
                break;
        }
    }
}
