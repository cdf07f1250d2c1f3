/*
 * Lets the user file a complaint against one of four kinds of target chosen by the type argument:
 * a comment, a post, a user or a product. initViews builds one radio button per reason for that
 * type, and the picture picker appends chosen images to a list shared with the thumbnail adapter.
 * On submit a reason must be checked; with no images the complaint is sent at once, otherwise each
 * image goes through ImageUploader. Its per-image callback counts finished uploads and calls
 * submitComplaint once the count reaches the list size. submitComplaint joins the uploaded URLs
 * into a JSON-style string array and posts it with the reason and text.
 */
package com.symeto.pqapp.business.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.DensityUtil;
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
import java.util.Set;

/**
 * 投诉的frg（评论，动态，用户，商品）
 */
public class ComplaintFragment extends CoreFragment {

    /**
     * Argument keys; the id is stored as a string and the type as an int.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_NAME = "NAME";
    private static final String ARG_CONTENT = "CONTENT";
    private static final String ARG_TYPE = "type";
    private RadioGroup radioGroup;
    /**
     * Reason labels for the current type, in the same order as the radio buttons, so a child index
     * also indexes this array.
     */
    private String[] reasons;
    private CustomEditText contentEdit;
    private String targetId;
    /**
     * Number of upload callbacks received since the last submit, counted whether or not a URL came
     * back.
     */
    private int uploadedCount;
    /**
     * URLs of uploads that returned one, keyed by the index the uploader reports; an upload with
     * an empty URL leaves no entry.
     */
    private HashMap<Integer, String> uploadedUrls;
    /**
     * Images picked for attachment; the same list is handed to the adapter and to the uploader, so
     * changes here show in the thumbnail strip after a notify.
     */
    private ArrayList<LocalMedia> selectedMedia;
    private AdapterSelectPic picAdapter;
    private LoadingDialog loadingDialog;
    private ImageUploader uploader;
    private int type;

    /**
     * Appends one full-width, wrap-height reason option to the group; the default radio circle is
     * hidden and the selector drawable is shown at the right end instead, spaced by the shared
     * item margin.
     */
    private void addReasonButton(String reason) {
        RadioButton btn = new RadioButton(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = DensityUtil.itemSpacing;
        btn.setButtonDrawable(null);
        btn.setTextColor(getResources().getColor(R.color.app_font_second));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn.setText(reason);
        btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.app_circle_sel, 0);
        btn.setLayoutParams(params);
        radioGroup.addView(btn);
    }

    /**
     * Runs once per image when its upload finishes. Submission waits for the last callback: with
     * three images it fires on the third call, even if one of them returned an empty URL, which is
     * then left out.
     */
    private void onUploadFinished(String url, int index) {
        uploadedCount++;
        if (!TextUtils.isEmpty(url)) {
            uploadedUrls.put(index, url);
        }
        if (uploadedCount == selectedMedia.size()) {
            submitComplaint();
        }
    }

    /**
     * 类型 0评论，1动态，2用户，3商品
     */
    public static ComplaintFragment newInstance(long id, int type) {
        // Only type 0 shows the name and content, so the other types can go without them.
        return newInstanceWithExtras(id, null, null, type);
    }

    public static ComplaintFragment newInstanceWithExtras(long id, String name, String content, int type) {
        Bundle args = new Bundle();
        // The id becomes a string here and is read back as the target id in initViews.
        args.putString(ARG_ID, "" + id);
        args.putString(ARG_NAME, name);
        args.putString(ARG_CONTENT, content);
        args.putInt(ARG_TYPE, type);
        ComplaintFragment fragment = new ComplaintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void submitComplaint() {
        // The uploader shares this dialog and may already have it up, so it is only shown when
        // hidden.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        String reason = null, imgs = null;
        // Buttons were added in the same order as reasons, so the position of the checked child
        // picks the label.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getCheckedRadioButtonId() == radioGroup.getChildAt(i).getId()) {
                reason = reasons[i];
                break;
            }
        }
        // imgs stays null when no URL was stored, which covers both no images and every upload
        // returning an empty URL.
        if (uploadedUrls.size() > 0) {
            StringBuilder builder = new StringBuilder("[");
            int size = selectedMedia.size();
            Set<Integer> set = uploadedUrls.keySet();
            // Only keys 1 through the list size are read, in ascending order.
            for (int i = 1; i <= size; i++) {
                if (set.contains(i)) {
                    // With URLs a and b the builder holds ["a","b", ; the insert puts ] before the
                    // final comma and the substring cuts that comma, giving ["a","b"].
                    builder.append("\"")
                            .append(uploadedUrls.get(i))
                            .append("\",");
                }
            }
            // close the array before the trailing comma, then drop the comma
            imgs = builder.insert(builder.length() - 1, "]")
                    .substring(0, builder.length() - 1);
        }
        // Sends target id, free text, chosen reason, type and image array; the result arrives
        // through one of the two callbacks below.
        subscribe(InteractApi.complain(targetId, contentEdit.getTextString(), reason, type, imgs), new SingleCallback<ResponseModel>() {

            @Override
            public void onError(int errorCode, String errMsg) {
                // The form stays filled after an error, so the user can press submit again; the
                // click handler resets the upload state first.
                loadingDialog.dismiss();
                ToastUtils.showToast(errMsg);
            }

            @Override
            public void onSuccess(ResponseModel body) {
                loadingDialog.dismiss();
                ToastUtils.showToast("投诉成功，即将受理");
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Redraws the thumbnails when event 3007 is dispatched; it is only received between the
     * register in onCreate and the unregister in onDestroy.
     */
    @Subscribe(3007)
    public void refreshPics() {
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1: RESULT_OK, 189: picture selection request
        if (resultCode == -1 && 189 == requestCode) {
            // Picks are appended, so several trips to the picker add up rather than replace
            // earlier images.
            selectedMedia.addAll(PictureSelector.obtainMultipleResult(data));
            picAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned as is on later calls, so initViews
        // runs only for the first inflation.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_complaint, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        // Cached picture files are cleared and the uploader released when the fragment itself is
        // destroyed, not when its view is.
        uploader.clearPictureCache(getContext());
        uploader.release();
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        // type decides the title, which header views show and which reason list the loop below
        // builds.
        type = args.getInt(ARG_TYPE);
        targetId = args.getString(ARG_ID);
        switch (type) {
            case 0://评论
                ToolbarHelper.setTitleWithBackPressed("投诉评论", this);
                setTextById(R.id.complaint_name, "投诉@" + args.getString(ARG_NAME) + "的评论：");
                setTextById(R.id.complaint_content, "“" + args.getString(ARG_CONTENT) + "”");
                showViewsById(R.id.complaint_name, R.id.complaint_content);
                reasons = new String[]{"含广告、垃圾营销", "抄袭或盗用他人内容", "含违法、色情或涉政内容", "造谣或欺诈", "侮辱谩骂或不友善", "与主题无关"};
                break;
            case 1://动态
                ToolbarHelper.setTitleWithBackPressed("投诉动态", this);
                reasons = new String[]{"含广告、垃圾营销", "抄袭或盗用他人内容", "含违法、色情或涉政内容", "造谣或欺诈", "侮辱谩骂或不友善", "与主题无关"};
                break;
            case 2://用户
                ToolbarHelper.setTitleWithBackPressed("投诉用户", this);
                reasons = new String[]{"发布内容含广告、垃圾营销", "出售违禁品或假冒伪劣品", "发布违法、色情或涉政内容",
                        "造谣或欺诈", "侮辱谩骂或不友善", "抄袭或盗用他人内容", "冒充官方或他人账号"};
                break;
            case 3://商品
                ToolbarHelper.setTitleWithBackPressed("投诉商品", this);
                reasons = new String[]{"出售违禁商品", "假冒品牌/盗版", "疑似欺诈", "引流广告", "低俗及引起不适图片", "无效信息"};
                break;
        }
        radioGroup = (RadioGroup) findRequiredView(R.id.complaint_group);
        for (String reason : reasons) {
            addReasonButton(reason);
        }
        contentEdit = (CustomEditText) findRequiredView(R.id.complaint_edit);
        findRequiredView(R.id.complaint_submit).setOnClickListener(this);
        selectedMedia = new ArrayList<>();
        uploadedUrls = new HashMap<>();
        loadingDialog = new LoadingDialog(getContext());
        // The uploader gets the shared loading dialog and reports each finished image back through
        // onUploadFinished.
        uploader = new ImageUploader(this, loadingDialog, (url, index) -> onUploadFinished(url, index));
        RecyclerView recycler = findRequiredView(R.id.complaint_recycler);
        recycler.hasFixedSize();
        recycler.setLayoutManager(new TryLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recycler.setAdapter(picAdapter = new AdapterSelectPic(this, uploader, selectedMedia, true));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View source) {
        switch (source.getId()) {
            case R.id.complaint_submit:
                // -1 means no button in the group is checked.
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    ToastUtils.showToast("请选择投诉原因");
                    return;
                }
                // Resetting here lets a second submit after a failure count uploads from zero and
                // drop URLs from the earlier attempt.
                uploadedCount = 0;
                uploadedUrls.clear();
                if (selectedMedia.size() == 0) {
                    submitComplaint();
                } else {
                    uploader.uploadImages(selectedMedia);
                }
                break;
        }
    }
}
