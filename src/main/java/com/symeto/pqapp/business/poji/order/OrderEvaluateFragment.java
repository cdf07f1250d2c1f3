/*
 * Lets the user rate an order good or bad, write a text and attach pictures, then posts the
 * evaluation through OrderApi. Pictures picked with PictureSelector collect in picList. On submit,
 * ImageUploader uploads them and its callback runs onPicUploaded, which stores each non-empty URL
 * by index and counts calls; when the count reaches the picture total it calls submitEvaluate,
 * which sends the URLs as a JSON array. With no pictures, submitEvaluate is called directly. The
 * fragment is registered with EventDispatcher from onCreate to onDestroy so that event 3007 can
 * refresh the picture strip.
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
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.business.common.AdapterSelectPic;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ImageUploader;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.Subscribe;
import lib.event.bus.core.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * 发表评价
 */
public class OrderEvaluateFragment extends CoreFragment {
    private static final String KEY_ORDER_NO = "orderNo";
    private static final String KEY_GOODS_NAME = "goodsName";
    private static final String KEY_GOODS_ICON = "goodsIcon";

    private CustomEditText editText;
    private View badButton;
    private View goodButton;
    private RecyclerView picRecycler;
    private LoadingDialog loadingDialog;

    /**
     * Holds the pictures the user picked; its size is the number of upload callbacks onPicUploaded
     * waits for before submitting.
     */
    private ArrayList<LocalMedia> picList;
    private ImageUploader selectPicHelper;
    /**
     * Upload results are keyed by picture index, so the URLs can be sent in list order even if
     * uploads finish out of order.
     */
    private HashMap<Integer, String> picTags;
    /**
     * Counts every upload callback, including those with an empty result, and is reset on each
     * submit tap.
     */
    private int uploadedCount;

    public static OrderEvaluateFragment newInstance(String orderNo, String goodsName, String goodsIcon) {
        Bundle args = new Bundle();
        args.putString(KEY_ORDER_NO, orderNo);
        args.putString(KEY_GOODS_NAME, goodsName);
        args.putString(KEY_GOODS_ICON, goodsIcon);

        OrderEvaluateFragment fragment = new OrderEvaluateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the counter as the given text plus "/200", for example "37/200".
     */
    private void updateEvaCount(String count) {
        setTextById(R.id.eva_count, count + "/200");
    }

    /**
     * Shows the dialog unless it is already showing, then posts the order number, the text, a
     * rating of 1 for good or 0 for bad, and the picture array, or null when no upload produced a
     * URL.
     */
    private void submitEvaluate() {
        if (!loadingDialog.isShowing()) loadingDialog.show();

        String tags = null;
        if (picTags.size() > 0) {
            // build a JSON array string of the uploaded picture urls
            StringBuilder builder = new StringBuilder("[");
            for (Integer i : new TreeSet<>(picTags.keySet())) {
                builder.append("\"");
                builder.append(picTags.get(i));
                builder.append("\",");
            }
            tags = builder.insert(builder.length() - 1, "]")
                    .substring(0, builder.length() - 1);
        }
        subscribe(OrderApi.postOrderEvaluation(getArguments().getString(KEY_ORDER_NO),
                editText.getTextString(), findRequiredView(R.id.eva_good).isSelected() ? 1 : 0, tags),
                new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel result) {
                loadingDialog.dismiss();
                ToastUtils.showToast("评价发表成功");
                // Going back closes this page only after the server has confirmed the evaluation.
                getActivity().onBackPressed();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the form stays filled, so the user can tap submit again.
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * An empty result still counts towards completion but adds no URL, so a failed upload does not
     * block submission.
     */
    private void onPicUploaded(String data, int index) {
        uploadedCount++;
        if (!TextUtils.isEmpty(data)) {
            picTags.put(index, data);
        }
        // Submission waits until the number of callbacks equals the picture count; with three
        // pictures, for example, it submits on the third callback.
        if (uploadedCount == picList.size()) {
            submitEvaluate();
        }
    }

    @Subscribe(3007)
    public void refreshPicAdapter() {
        picRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 189 and RESULT_OK are used. New picks are added to the
        // list shared with the adapter rather than replacing it.
        if (resultCode == Activity.RESULT_OK && 189 == requestCode) {
            picList.addAll(PictureSelector.obtainMultipleResult(data));
            picRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_order_evaluate, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Unregisters from the dispatcher that onCreate registered with, then clears and releases the
     * uploader created in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        selectPicHelper.clearPictureCache(getActivity());
        selectPicHelper.release();
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("发表评价", this);
        setClickListenersById(this, R.id.eva_good, R.id.eva_bad, R.id.eva_btn);

        Bundle arguments = getArguments();
        setTextById(R.id.order_common_goods_name, arguments.getString(KEY_GOODS_NAME));
        AppCompatImageView icon = findRequiredView(R.id.order_common_icon);
        String url = arguments.getString(KEY_GOODS_ICON);
        // For URLs containing ".mp4?vframe/", the part before the first "?" is loaded with
        // loadImage; split takes a regex, hence the escaped question mark.
        if (url.contains(".mp4?vframe/")) {
            String[] split = url.split("\\?");
            ImageLoader.loadImage(split[0], icon);
        } else {
            ImageLoader.showImage(icon, url);
        }

        // Good is preselected, so a user who never taps a rating submits 1.
        findRequiredView(R.id.eva_good).setSelected(true);
        editText = findRequiredView(R.id.eva_edit);
        editText.setOnTextChangeListener(s -> updateEvaCount(s));

        picList = new ArrayList<>();
        picTags = new HashMap<>();
        loadingDialog = new LoadingDialog(getContext());
        selectPicHelper = new ImageUploader(this, loadingDialog,
                (url1, index) -> onPicUploaded(url1, index));
        picRecycler = findRequiredView(R.id.eva_recycler);
        picRecycler.setLayoutManager(new TryLinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        // The adapter shares picList with this fragment, so adding items and notifying the adapter
        // updates the strip.
        picRecycler.setAdapter(new AdapterSelectPic(this, selectPicHelper, picList, true));
        badButton = findRequiredView(R.id.eva_bad);
        goodButton = findRequiredView(R.id.eva_good);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.eva_good:
                // The two rating views work as a pair: tapping the selected one does nothing, and
                // tapping the other swaps the selection.
                if (goodButton.isSelected()) return;
                goodButton.setSelected(true);
                badButton.setSelected(false);
                break;

            case R.id.eva_bad:
                if (badButton.isSelected()) return;
                goodButton.setSelected(false);
                badButton.setSelected(true);
                break;

            case R.id.eva_btn:
                // Counters and stored results are reset before each attempt, so a retry after an
                // error starts from zero.
                uploadedCount = 0;
                picTags.clear();
                if (picList.size() == 0) {
                    submitEvaluate();
                } else {
                    selectPicHelper.uploadImages(picList);
                }
                break;

            default:
                break;
        }
    }
}
