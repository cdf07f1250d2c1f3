/*
 * Lets a buyer file a refund for an order or edit an existing one, depending on whether
 * newInstance or newModifyInstance built the arguments. initViews fills the goods summary from
 * those arguments, builds the type and reason dialogs and the picture list, and wires the clicks.
 * On submit, picked pictures are uploaded through ImageUploader. Its callback counts finished
 * uploads and calls submitRefund once every picture has reported. Without pictures, submitRefund
 * runs at once. submitRefund packs the uploaded urls into a JSON array, calls apply or modify on
 * OrderApi, and closes the activity on success.
 */
package com.symeto.pqapp.business.poji.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.business.common.AdapterSelectPic;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.PjRefundModel;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ImageUploader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.dialog.RefundReasonDialog;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Apply refund screen.
 */
public class ApplyRefundFragment extends CoreFragment {

    /**
     * Boolean argument that selects modify mode; initViews reads it to decide between refundModel
     * and the new-order keys.
     */
    private static final String MODIFY_REFUND_KEY = "modifyRefund";
    private static final String REFUND_MODEL_KEY = "refundModel";

    // Arguments for a new refund.
    private static final String ORDER_NO_KEY = "ORDERNO";
    /**
     * Stored by newInstance; a status of 1 is read as goods received and passed to the type
     * dialog.
     */
    private static final String ORDER_STATUS_KEY = "ORDER_STATUS";
    private static final String GOODS_NAME_KEY = "GOODS_NAME";
    private static final String POSTAGE_KEY = "POSTAGE";
    private static final String ICON_KEY = "ICON";
    /**
     * Price and postage are int amounts, shown through formatCentsAsYuan.
     */
    private static final String PRICE_KEY = "PRICE";

    private RecyclerView picRecycler;

    /**
     * To populate pictures selected by user.
     */
    private ArrayList<LocalMedia> selectedPics;

    /**
     * Urls for each of the uploaded pictures.
     */
    private HashMap<Integer, String> uploadedUrls;

    /**
     * Total number of pictures uploaded.
     */
    private int uploadedCount;

    /**
     * Picture uploader.
     */
    private ImageUploader picUploader;

    private LoadingDialog loadingDialog;

    /**
     * Dialog for the refund type; its chosen position reaches refundType through selectType.
     */
    private RefundReasonDialog typePopup;

    /**
     * Dialog for the refund reason; it is built with the current reason text, which is the stored
     * one in edit mode.
     */
    private RefundReasonDialog reasonPopup;

    /**
     * Refund reasons.
     */
    private List<String> reasons;

    /**
     * Reason selected by user.
     */
    private String reason = null;

    /**
     * Refund type.
     */
    private int refundType = -1;

    /**
     * Existing refund being modified; null when applying a new refund.
     */
    private PjRefundModel refundModel;

    /**
     * pos indexes reasons, so it must lie in the range 0 to 4 of the list filled in initViews.
     */
    private void selectReason(int pos) {
        reason = reasons.get(pos);
        setTextById(R.id.refund_reason, reason);
    }

    /**
     * pos is stored unchanged as the refundType sent to the server; 0 is labelled refund only and
     * any other value return and refund.
     */
    private void selectType(int pos) {
        refundType = pos;
        setTextById(R.id.refund_type, pos == 0 ? "仅退款" : "退货退款");
    }

    /**
     * Callback for uploaded picture.
     */
    private void onPicUploaded(String url, int pos) {
        // Every report is counted, empty urls included, so a failed upload still lets the count
        // reach the picture total; its slot is simply left out of uploadedUrls.
        uploadedCount++;
        if (!TextUtils.isEmpty(url)) {
            // Keyed by position, so submitRefund can restore picture order whatever order the
            // uploads finish in.
            uploadedUrls.put(pos, url);
        }
        // Submits exactly once, on the report that completes the set; with three pictures that is
        // the third callback.
        if (uploadedCount == selectedPics.size()) {
            submitRefund();
        }
    }

    /**
     * Creates an instance for modifying an existing refund.
     *
     * @param model Refund model.
     * @return {@link ApplyRefundFragment}
     */
    public static ApplyRefundFragment newModifyInstance(PjRefundModel model) {
        // Edit arguments carry only the flag and the parcelable model; the refund number comes
        // from the model.
        Bundle bundle = new Bundle();
        bundle.putBoolean(MODIFY_REFUND_KEY, true);
        bundle.putParcelable(REFUND_MODEL_KEY, model);

        ApplyRefundFragment fragment = new ApplyRefundFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Price and postage are passed separately so initViews can show their sum and whether shipping
     * was free.
     */
    public static ApplyRefundFragment newInstance(String orderNo, int orderStatus, int price, int postage, String iconUrl, String goodsName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(MODIFY_REFUND_KEY, false);
        bundle.putString(ORDER_NO_KEY, orderNo);
        bundle.putInt(ORDER_STATUS_KEY, orderStatus);
        bundle.putInt(PRICE_KEY, price);
        bundle.putInt(POSTAGE_KEY, postage);
        bundle.putString(ICON_KEY, iconUrl);
        bundle.putString(GOODS_NAME_KEY, goodsName);

        ApplyRefundFragment fragment = new ApplyRefundFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void submitRefund() {
        // The same dialog is handed to ImageUploader, so it may already be showing when the
        // uploads finish.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The description is read at submit time; an empty one is sent as null below.
        final String des = ((CustomEditText) findRequiredView(R.id.refund_edit)).getTextString();

        // Build a JSON array of the uploaded picture urls.
        String voucher = null;
        if (uploadedUrls.size() > 0) {
            StringBuilder builder = new StringBuilder("[");
            // TreeSet sorts the keys, so the urls follow picture position rather than HashMap
            // order.
            for (int i : new TreeSet<>(uploadedUrls.keySet())) {
                builder.append("\"").append(uploadedUrls.get(i)).append("\",");
            }
            // Inserting the bracket before the trailing comma and then cutting the last character
            // closes the array; urls a at 0 and c at 2 give ["a","c",, then ["a","c"],, then
            // ["a","c"].
            builder.insert(builder.length() - 1, "]");
            // Drop last comma.
            voucher = builder.substring(0, builder.length() - 1);
        }

        // A new refund uses the order number argument. An edit uses the stored refund number and
        // sends the previous voucher again when no new url came back. applyRefund takes type
        // before reason, while modifyRefund takes reason before type.
        subscribe(refundModel == null
                        ? OrderApi.applyRefund(getArguments().getString(ORDER_NO_KEY),
                        refundType, reason, des.length() == 0 ? null : des, voucher)
                        : OrderApi.modifyRefund(refundModel.bsRefundNo,
                        reason, refundType, des.length() == 0 ? null : des, voucher != null ? voucher : refundModel.voucher),
                new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                loadingDialog.dismiss();
                ToastUtils.showToast(refundModel == null ? "退款申请成功，请耐心等待处理结果" : "退款申请修改成功，请耐心等待处理结果");
                // Success ends the flow by closing the hosting activity.
                getActivity().finish();
            }

            @Override
            public void onError(int code, String error) {
                // On error the form stays filled; a retry reuploads the pictures, because
                // onViewClicked resets the count and the urls first.
                loadingDialog.dismiss();
                ToastUtils.showToast(error);
            }
        });
    }

    /**
     * Refresh selected pic list.
     */
    @Subscribe(3007)
    public void refreshPicList() {
        // Handles bus event 3007 by rebinding every row of the picture list.
        picRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 189 is handled here, as a PictureSelector result; the returned media
        // are appended to earlier picks rather than replacing them.
        if (189 == requestCode) {
            selectedPics.addAll(PictureSelector.obtainMultipleResult(data));
            picRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registration lets the @Subscribe methods receive bus events; onDestroy unregisters.
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Reuses the kept root view, so the layout is inflated and initViews runs only on the
        // first call.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.app_frg_apply_refund, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        // Clears the uploader's picture cache and then releases the uploader.
        picUploader.clearPictureCache(getContext());
        picUploader.release();
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("申请退款", this);

        Bundle arguments = getArguments();
        boolean goodsReceived;
        boolean modifyRefund = arguments.getBoolean(MODIFY_REFUND_KEY);
        if (modifyRefund) {
            // Modify refund param.
            refundModel = arguments.getParcelable(REFUND_MODEL_KEY);

            ImageLoader.display(refundModel.mainPicture, (AppCompatImageView) findRequiredView(R.id.refund_icon));
            setTextById(R.id.refund_price, "¥" + NumberUtils.formatCentsAsYuan(refundModel.price));
            findRequiredView(R.id.refund_baoyou).setVisibility(refundModel.freeShipping ? View.VISIBLE : View.GONE);
            setTextById(R.id.refund_goods_name, refundModel.goodsName);
            // In edit mode the model price fills both the goods price and the refund amount.
            setTextById(R.id.refund_money, "¥" + NumberUtils.formatCentsAsYuan(refundModel.price));
            setTextById(R.id.refund_money_des, "不可修改，含发货邮费");
            setTextById(R.id.refund_edit, refundModel.supplyDescribe);
            reason = refundModel.refundReason;
            refundType = refundModel.refundType;
            // Goods count as received only when the stored type is 1; the label below maps 0 to
            // refund only and anything else to return and refund.
            goodsReceived = 1 == refundType;
            setTextById(R.id.refund_type, refundType == 0 ? "仅退款" : "退货退款");
            setTextById(R.id.refund_reason, reason);
        } else {
            ImageLoader.display(arguments.getString(ICON_KEY), (AppCompatImageView) findRequiredView(R.id.refund_icon));
            int price = arguments.getInt(PRICE_KEY);
            int postage = arguments.getInt(POSTAGE_KEY);
            // The goods line shows price plus postage, so 1000 and 800 display as 1800 cents,
            // while the refund amount below shows only the 1000 price.
            setTextById(R.id.refund_price, "¥" + NumberUtils.formatCentsAsYuan(price + postage));
            // The free-shipping badge shows only when postage is 0.
            findRequiredView(R.id.refund_baoyou).setVisibility(postage == 0 ? View.VISIBLE : View.GONE);
            setTextById(R.id.refund_goods_name, arguments.getString(GOODS_NAME_KEY));
            setTextById(R.id.refund_money, "¥" + NumberUtils.formatCentsAsYuan(price));
            setTextById(R.id.refund_money_des, "不可修改，含发货邮费");

            // For a new refund, order status 1 is read as goods received.
            goodsReceived = 1 == getArguments().getInt(ORDER_STATUS_KEY);
        }

        // Fixed list of five reasons that selectReason indexes into.
        reasons = new ArrayList<>(5);
        reasons.add("不想要或拍多了");
        reasons.add("协商一致退款");
        reasons.add("缺货");
        reasons.add("未按约定时间发货");
        reasons.add("其他原因");

        // Both dialogs are built after the mode branch so they receive the stored reason and the
        // goods-received flag.
        reasonPopup = new RefundReasonDialog(getContext(), reasons, reason, this::selectReason);
        typePopup = new RefundReasonDialog(getContext(), goodsReceived, this::selectType);

        // The list and the map are created here, so onPicUploaded and submitRefund rely on
        // initViews having run first.
        selectedPics = new ArrayList<>(4);
        uploadedUrls = new HashMap<>(4);

        loadingDialog = new LoadingDialog(getContext());
        // onPicUploaded is the per-picture callback that counts uploads and eventually triggers
        // submitRefund.
        picUploader = new ImageUploader(this, loadingDialog, this::onPicUploaded);

        picRecycler = (RecyclerView) findRequiredView(R.id.refund_recycler);
        picRecycler.hasFixedSize();
        picRecycler.setLayoutManager(new TryLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        picRecycler.setAdapter(new AdapterSelectPic(this, picUploader, selectedPics, true));

        findRequiredView(R.id.refund_type).setOnClickListener(this);
        findRequiredView(R.id.refund_reason).setOnClickListener(this);
        findRequiredView(R.id.refund_btn).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.refund_type:
                typePopup.show();
                break;
            case R.id.refund_reason:
                reasonPopup.show();
                break;
            case R.id.refund_btn:
                // -1 is the unset value from the field initializer; edit mode starts with the
                // stored type and passes this check.
                if (refundType == -1) {
                    ToastUtils.showToast("请选择退款类型");
                    return;
                }
                // reason starts null for a new refund; in edit mode it holds the stored reason.
                if (reason == null) {
                    ToastUtils.showToast("请选择退款原因");
                    return;
                }

                hideKeyboard();
                // Without pictures the refund is sent at once; otherwise the count and urls reset
                // so each submit starts a fresh upload round that ends in onPicUploaded.
                if (selectedPics.size() == 0) {
                    submitRefund();
                }else {
                    uploadedCount = 0;
                    uploadedUrls.clear();
                    picUploader.uploadImages(selectedPics);
                }
                break;
            default:
                break;
        }
    }

}
