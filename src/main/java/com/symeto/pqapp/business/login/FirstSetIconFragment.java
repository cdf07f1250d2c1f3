/*
 * A profile setup step reached from FirstSetPwdFragment, where the user types a nickname and picks
 * a cropped avatar. The image is chosen through an ImageUploader gallery, and its result comes
 * back in onActivityResult, which stores the chosen LocalMedia and shows a preview. Tapping the
 * button uploads that media. When the upload finishes, the callback replaces this fragment with
 * FirstSetBirthFragment, passing the nickname and the returned URL.
 */
package com.symeto.pqapp.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ImageUploader;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.CustomEditText;

import java.util.List;

public class FirstSetIconFragment extends CoreFragment {

    private CustomEditText editText;

    private ImageUploader uploader;

    /**
     * Set only by onActivityResult and null until a picture comes back; the submit click refuses
     * to upload while it is null.
     */
    private LocalMedia selectedMedia;

    private void updateButtonState(String val) {
        // Enabled as soon as the nickname has one character; whether an avatar was picked is
        // checked later, on click.
        findRequiredView(R.id.set_btn).setEnabled(val.length() > 0);
    }

    /**
     * Called through the uploader's callback once the upload finishes; the nickname is read from
     * the field at that moment, so the current text is what goes to the birth step with the
     * returned url.
     */
    private void onUploadSuccess(String url, int width) {
        ToastUtils.showToast("头像上传成功");
        replaceFragment(FirstSetBirthFragment.newInstance(editText.getTextString(), url));
    }

    public static FirstSetIconFragment newInstance() {
        FirstSetIconFragment fragment = new FirstSetIconFragment();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PictureSelector choose request is handled; only the first item of the
        // result is kept, and its cropped path is what gets previewed in set_icon.
        if (resultCode == Activity.RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode) {
            List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
            selectedMedia = resultList.get(0);
            ImageLoader.loadImage(selectedMedia.getCutPath(), (AppCompatImageView) findRequiredView(R.id.set_icon));
        }
    }

    @Override
    public boolean hasResumedChild() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initialised once; later calls return the same rootView without
        // running initViews again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_set_icon, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.set_camera, R.id.set_btn);
        editText = findRequiredView(R.id.set_edit);
        editText.setOnTextChangeListener(it -> updateButtonState(it));
        // Upload completion is routed back through this lambda to onUploadSuccess.
        uploader = new ImageUploader(this, (url, width) -> onUploadSuccess(url, width));
    }

    @Override
    protected void onViewClicked(View view) {
        if (R.id.set_camera == view.getId()) {
            uploader.openCropGallery();
        } else if (R.id.set_btn == view.getId()) {
            if (null == selectedMedia) {
                ToastUtils.showToast("您还没选择头像");
                return;
            }
            uploader.uploadAvatar(selectedMedia, false);
        }
    }
}
