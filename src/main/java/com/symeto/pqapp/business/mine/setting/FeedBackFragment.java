/*
 * Collects a feedback text and optional picked pictures or videos, uploads the media first, then
 * posts the text together with a JSON-style array of the uploaded URLs. A click validates the text
 * and either submits at once or resets the upload counters and hands selectedMedia to the
 * uploader. Each upload callback lands in onPicUploaded, which counts results and calls
 * submitFeedback once the count reaches the list size. The selectedMedia list is shared with the
 * picture adapter and is changed by onActivityResult. The fragment registers with the event
 * dispatcher in onCreate and unregisters in onDestroy, where the uploader is also released.
 */
package com.symeto.pqapp.business.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.common.AdapterSelectPic;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.ImageUploader;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

//意见反馈
public class FeedBackFragment extends CoreFragment {
    
    private CustomEditText contentEdit;
    private ImageUploader uploader;
    private AdapterSelectPic picAdapter;
    /**
     * The same list instance is handed to AdapterSelectPic in initViews, so additions here are
     * what the adapter shows and what gets uploaded.
     */
    private ArrayList<LocalMedia> selectedMedia;
    /**
     * submitFeedback only reads keys from 1 up to selectedMedia.size(), so an entry stored under
     * any other index is not sent.
     */
    private HashMap<Integer, String> uploadedPics; //pic index, pic url
    /**
     * Counts every upload callback, including those with a null URL, so the submit still fires
     * when some uploads fail.
     */
    private int uploadedCount;
    private LoadingDialog loadingDialog;
    
    public static FeedBackFragment newInstance() {
        return new FeedBackFragment();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets onPicsChanged receive dispatcher events; it is paired with the
        // unregister call in onDestroy.
        EventDispatcher.getInstance().register(this);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        // rootView survives view recreation, so initViews, and with it the uploader and adapter,
        // is set up only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_feedback, container, false);
            initViews();
        }
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        // The uploader is created in initViews, so this cleanup relies on onCreateView having run
        // first.
        uploader.clearPictureCache(getActivity());
        uploader.release();
    }
    
    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("帮助反馈", this);
        findRequiredView(R.id.feedback_btn).setOnClickListener(this);
        selectedMedia = new ArrayList<>();
        uploadedPics = new HashMap<>();
        contentEdit = (CustomEditText) findRequiredView(R.id.feedback_edit);
        // The button is enabled while there is any text or any picked media; the five-character
        // minimum is only checked on click.
        contentEdit.setOnTextChangeListener(text -> onContentChanged(text));
        loadingDialog = new LoadingDialog(getContext());
        // The loading dialog is shared with the uploader, which is why submitFeedback shows it
        // only if it is not already showing.
        uploader = new ImageUploader(this, loadingDialog, (picUrl, picIndex) -> onPicUploaded(picUrl, picIndex));
        RecyclerView picRecycler = findRequiredView(R.id.feedback_recycler);
        picRecycler.setLayoutManager(new TryLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        picAdapter = new AdapterSelectPic(this, uploader, selectedMedia, true);
        picRecycler.setAdapter(picAdapter);
    }
    
    private void onContentChanged(String text) {
        View btn = findRequiredView(R.id.feedback_btn);
        btn.setEnabled(text.length() > 0 || selectedMedia.size() > 0);
    }
    
    /**
     * A null URL means that upload gave no address: it is skipped but still counted. With 3 media
     * and the second failing, the map holds 2 URLs, the count reaches 3, and two URLs are sent.
     */
    private void onPicUploaded(String picUrl, int picIndex) {
        if (picUrl != null) {
            uploadedPics.put(picIndex, picUrl);
        }
        uploadedCount++;
        if (uploadedCount == selectedMedia.size()) {
            submitFeedback();
        }
    }
    
    @Override
    protected void onViewClicked(View v) {
        ClickUtils.disableClickTemporarily(v);
        
        // Applies whether or not media is attached, so media alone cannot be sent without at least
        // five characters of text.
        if (contentEdit.getTextString().length() < 5) {
            ToastUtils.showToast("您的意见对我们来说非常宝贵，请填写至少五个字");
            return;
        }
        
        if (selectedMedia.size() == 0) {
            submitFeedback();
        } else {
            // Reset before each round so a repeated tap does not mix results from an earlier
            // upload into this one.
            uploadedCount = 0;
            uploadedPics.clear();
            uploader.uploadImages(selectedMedia);
        }
    }
    
    private void submitFeedback() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        
        // picJson stays null when no URL was stored, for example when nothing was picked or every
        // upload failed.
        int len = uploadedPics.size();
        String picJson = null;
        if (len > 0) {
            StringBuilder picBuilder = new StringBuilder();
            picBuilder.append("[");
            len = selectedMedia.size() + 1;
            Set<Integer> picSet = uploadedPics.keySet();
            // With two media and keys {1, 2}, the loop builds ["u1","u2", and the two steps below
            // turn it into ["u1","u2"].
            for (int index = 1; index < len; index++) {
                if (picSet.contains(index)) {
                    if (index != 1) {
                        picBuilder.append("\"").append(uploadedPics.get(index)).append("\",");
                    } else {
                        picBuilder.append("\"").append(uploadedPics.get(1)).append("\",");
                    }
                }
            }
            // close the array before the trailing comma, then drop the comma
            picBuilder.insert(picBuilder.length() - 1, "]");
            picJson = picBuilder.substring(0, picBuilder.length() - 1);
        }
        
        // Both callbacks dismiss the dialog; on error the server message is shown, and on success
        // the screen is left through the activity's back handling.
        subscribe(SystemApi.postFeedback(contentEdit.getTextString(), picJson), new SingleCallback<ResponseModel>() {
            
            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
            
            @Override
            public void onSuccess(ResponseModel responseModel) {
                loadingDialog.dismiss();
                ToastUtils.showToast("发送成功，感谢您的反馈~");
                getActivity().onBackPressed();
            }
            
        });
    }
    
    /**
     * Runs when the dispatcher delivers event 3007. It recomputes the button state from both
     * inputs and redraws the picture list.
     */
    @Subscribe(3007)
    public void onPicsChanged() {
        View btn = findRequiredView(R.id.feedback_btn);
        btn.setEnabled(selectedMedia.size() > 0 || contentEdit.getTextString().length() > 0);
        picAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 189 that came back OK are handled. The button is enabled
        // unconditionally because at least one item was just picked.
        if (resultCode == Activity.RESULT_OK && 189 == requestCode) {
            View btn = findRequiredView(R.id.feedback_btn);
            btn.setEnabled(true);
            // Several items are appended in the order returned. A single video is inserted at the
            // front, while a single image goes to the end.
            if (PictureSelector.obtainMultipleResult(data).size() > 1) {
                selectedMedia.addAll(PictureSelector.obtainMultipleResult(data));
            } else {
                if (PictureMimeType.isHasVideo(PictureSelector.obtainMultipleResult(data).get(0).getMimeType())) {
                    selectedMedia.add(0, PictureSelector.obtainMultipleResult(data).get(0));
                } else {
                    selectedMedia.add(PictureSelector.obtainMultipleResult(data).get(0));
                }
            }
            picAdapter.setMedia(selectedMedia);
        }
    }
    
}
