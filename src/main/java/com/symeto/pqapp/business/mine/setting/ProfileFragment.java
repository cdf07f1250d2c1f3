/*
 * Lets the signed-in user edit their profile. The screen is first filled from the cached session
 * user, then refreshed from the server. Edits come from dialogs, a text-input screen and the image
 * picker, and are held in pending fields. They arrive as EventDispatcher events or activity
 * results, and only change the screen and those fields. Leaving through the back control or the
 * back hook does one of two things. If nothing was edited, it closes the host activity. Otherwise
 * it uploads any chosen avatar first and then sends all pending values in one update call.
 */
package com.symeto.pqapp.business.mine.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.UserInfoModel;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ImageUploader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.dialog.AreaPickerDialog;
import com.symeto.pqapp.widget.dialog.DatePickerDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;
import com.symeto.pqapp.widget.dialog.SexSelectDialog;

import lib.event.bus.core.Subscribe;
import lib.event.bus.core.EventDispatcher;

public class ProfileFragment extends CoreFragment {

    /**
     * Server copy of the user, loaded by loadProfile; null until that request succeeds, so readers
     * fall back to UserSession.currentUser.
     */
    private UserInfoModel userInfo;
    /**
     * Image chosen in the crop gallery but not yet uploaded; non-null means exitOrSave must upload
     * it before the profile update.
     */
    private LocalMedia selectedMedia;
    private SexSelectDialog genderDialog;
    private MoreActionDialog avatarDialog;
    private DatePickerDialog birthdayDialog;
    private AreaPickerDialog cityDialog;
    private ImageUploader photoUploader;
    private LoadingDialog loadingDialog;

    /**
     * Each pending value stays null until the user edits that field; a non-empty value marks it as
     * changed and is sent by uploadProfile.
     */
    private String pendingNickname = null;
    private String pendingSex = null;
    private String pendingOrientation = null;
    private String pendingBirthDate = null;
    private String pendingConstellation = null;
    private String pendingProvince = null;
    private String pendingCity = null;
    private String pendingAutograph = null;

    /**
     * Checks the avatar and all eight pending values. If none was touched it just closes. With no
     * new avatar it shows the loading dialog and sends the text fields at once. With a new avatar
     * it starts the upload, and the uploader's callback (see onSecondAction) then calls
     * uploadProfile with the resulting URL.
     */
    private void exitOrSave() {
        if (selectedMedia == null && TextUtils.isEmpty(pendingNickname) && TextUtils.isEmpty(pendingBirthDate) && TextUtils.isEmpty(pendingConstellation) && TextUtils.isEmpty(pendingSex) && TextUtils.isEmpty(pendingOrientation) && TextUtils.isEmpty(pendingProvince) && TextUtils.isEmpty(pendingCity) && TextUtils.isEmpty(pendingAutograph)) {
            finishHostActivity();
        } else {
            if (selectedMedia == null) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();
                uploadProfile(null);
            } else {
                photoUploader.uploadAvatar(selectedMedia, true);
            }
        }
    }

    /**
     * Fills the screen from the session user without waiting for the network, so the page is not
     * blank while loadProfile runs; sex and orientation are stored there as strings and parsed to
     * ints.
     */
    private void showUserInfo() {
        if (!TextUtils.isEmpty(UserSession.currentUser.nickName)) setTextById(R.id.profile_name, UserSession.currentUser.nickName);
        if (!TextUtils.isEmpty(UserSession.currentUser.sex))
            setSexView(NumberUtils.parseIntSafe(UserSession.currentUser.sex), NumberUtils.parseIntSafe(UserSession.currentUser.orientation));
        if (!TextUtils.isEmpty(UserSession.currentUser.birthDate))
            setTextById(R.id.profile_birthday, UserSession.currentUser.birthDate + " " + UserSession.currentUser.constellation);
        else if (!TextUtils.isEmpty(UserSession.currentUser.constellation))
            setTextById(R.id.profile_birthday, UserSession.currentUser.constellation);
        ImageLoader.display(UserSession.currentUser.headIcon, (AppCompatImageView) findRequiredView(R.id.profile_icon));
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * On success it stores the returned user and overwrites each non-empty field shown by
     * showUserInfo; the avatar is reloaded only when its URL differs from the session's, since
     * showUserInfo already displayed that one.
     */
    private void loadProfile() {
        subscribe(UserApi.getCurrentUserInfo(), new SingleCallback<ResponseModel<UserInfoModel>>() {
            @Override
            public void onSuccess(ResponseModel<UserInfoModel> response) {
                if (response.data != null) {
                    userInfo = response.data;
                    if (!ObjectUtils.equal(userInfo.headIcon, UserSession.currentUser.headIcon)) {
                        ImageLoader.display(userInfo.headIcon, (AppCompatImageView) findRequiredView(R.id.profile_icon));
                    }
                    if (!TextUtils.isEmpty(userInfo.nickName))
                        setTextById(R.id.profile_name, userInfo.nickName);
                    setSexView(userInfo.sex, userInfo.orientation);
                    if (!TextUtils.isEmpty(userInfo.birthDate))
                        setTextById(R.id.profile_birthday, userInfo.birthDate + " " + userInfo.constellation);
                    else if (!TextUtils.isEmpty(userInfo.constellation))
                        setTextById(R.id.profile_birthday, userInfo.constellation);
                    // Joins province and city with a space only when the city is present, e.g.
                    // province "A" with empty city gives "A", and both give "A B".
                    setTextById(R.id.profile_city, (!TextUtils.isEmpty(userInfo.province) ? userInfo.province : "") + (!TextUtils.isEmpty(userInfo.city) ? " " + userInfo.city : ""));
                    if (!TextUtils.isEmpty(userInfo.autograph))
                        setTextById(R.id.profile_sign, userInfo.autograph);
                }
            }

            @Override
            public void onError(int errCode, String error) {
            }
        });
    }

    /**
     * Sets the left icon from sex (0, 1, 2) and the right icon from orientation (0, 1, 2).
     * Orientation 3 sets no right icon and a different label. For example, sex 1 with orientation
     * 3 shows the girl icon followed by that label. Any other value leaves the sex icon id at 0,
     * so no left drawable is set. If orientation is outside 0 to 3, the view is left untouched.
     */
    private void setSexView(int sex, int orientation) {
        TextView viewById = findRequiredView(R.id.profile_sex);

        int sexIcon = 0;
        switch (sex) {
            case 0:
                sexIcon = R.drawable.app_sex_boy;
                break;
            case 1:
                sexIcon = R.drawable.app_sex_girl;
                break;
            case 2:
                sexIcon = R.drawable.app_sex_rain;
                break;
            default:
                break;
        }

        switch (orientation) {
            case 0:
                viewById.setCompoundDrawablesWithIntrinsicBounds(sexIcon, 0, R.drawable.app_sex_boy, 0);
                viewById.setText("  &  ");
                break;
            case 1:
                viewById.setCompoundDrawablesWithIntrinsicBounds(sexIcon, 0, R.drawable.app_sex_girl, 0);
                viewById.setText("  &  ");
                break;
            case 2:
                viewById.setCompoundDrawablesWithIntrinsicBounds(sexIcon, 0, R.drawable.app_sex_rain, 0);
                viewById.setText("  &  ");
                break;
            case 3:
                viewById.setCompoundDrawablesWithIntrinsicBounds(sexIcon, 0, 0, 0);
                viewById.setText("  &  秘");
                break;
            default:
                break;
        }
    }

    /**
     * Nickname, birth date, constellation, sex, orientation, province, city and signature come
     * from the pending fields; arguments passed as null are fields this screen never edits.
     */
    private void uploadProfile(String picUrl) {
        subscribe(UserApi.updateUserInfo(pendingNickname, picUrl, pendingBirthDate, pendingConstellation, pendingSex, pendingOrientation, null, null, pendingProvince, pendingCity, pendingAutograph, null), new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                if (loadingDialog != null) loadingDialog.dismiss();
                ToastUtils.showToast("资料更新完成");
                // Only non-empty pending values and a non-empty avatar URL are copied into the
                // session user; the result is then persisted through setLoginModel before the
                // activity closes.
                if (!TextUtils.isEmpty(pendingNickname)) {
                    UserSession.currentUser.nickName = pendingNickname;
                }
                if (!TextUtils.isEmpty(pendingBirthDate)) {
                    UserSession.currentUser.birthDate = pendingBirthDate;
                }
                if (!TextUtils.isEmpty(pendingConstellation)) {
                    UserSession.currentUser.constellation = pendingConstellation;
                }
                if (!TextUtils.isEmpty(pendingSex)) {
                    UserSession.currentUser.sex = pendingSex;
                }
                if (!TextUtils.isEmpty(pendingOrientation)) {
                    UserSession.currentUser.orientation = pendingOrientation;
                }
                if (!TextUtils.isEmpty(picUrl)) {
                    UserSession.currentUser.headIcon = picUrl;
                }
                UserSession.setLoginModel(UserSession.currentUser);
                finishHostActivity();
            }

            @Override
            public void onError(int errCode, String error) {
                if (loadingDialog != null) loadingDialog.dismiss();
                ToastUtils.showToast(error);
            }
        });
    }

    /**
     * City-picker result: shows "province city" and keeps both for the next save.
     */
    @Subscribe(1101)
    public void onCityPicked(String province, String city) {
        setTextById(R.id.profile_city, province + " " + city);
        pendingProvince = province;
        pendingCity = city;
    }

    /**
     * Zero-pads month and day to two digits, e.g. 1995, 3, 7 becomes "1995-03-07"; the
     * constellation is derived from the same month and day.
     */
    @Subscribe(1102)
    public void onBirthdayPicked(int year, int month, int dayOfMonth) {
        pendingBirthDate = year + "-" + (month > 9 ? month : "0" + month) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);
        pendingConstellation = StringFormatUtils.getConstellation(month, dayOfMonth);
        setTextById(R.id.profile_birthday, pendingBirthDate + " " + pendingConstellation);
    }

    /**
     * Result posted by ProfileInputFragment: type 0 is the nickname, any other type the signature.
     */
    @Subscribe(1100)
    public void onInputResult(int type, String text) {
        if (type == 0) {
            setTextById(R.id.profile_name, text);
            pendingNickname = text;
        } else {
            setTextById(R.id.profile_sign, text);
            pendingAutograph = text;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery choice is handled; the first selected item is kept and its
        // cropped path is previewed in the avatar view.
        if (resultCode == Activity.RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode) {
            selectedMedia = PictureSelector.obtainMultipleResult(data).get(0);
            ImageLoader.display(selectedMedia.getCutPath(), (AppCompatImageView) findRequiredView(R.id.profile_icon));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so picker events are received for
        // the whole life of the fragment, not just while its view exists.
        EventDispatcher.getInstance().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflation and initViews, including the
        // profile request, run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_profile, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        // The uploader is created lazily in onSecondAction, so it may still be null here.
        if (photoUploader != null) photoUploader.release();
    }

    @Override
    protected void initViews() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(1032);
        ((AppCompatImageView) findRequiredView(R.id.profile_back)).setColorFilter(Color.parseColor("#ffffff"));
        // Both the back arrow and every editable row go through onViewClicked.
        setClickListenersById(this, R.id.profile_back, R.id.profile_icon, R.id.profile_camera, R.id.profile_birthday, R.id.profile_sex_cover, R.id.profile_city, R.id.profile_sign, R.id.profile_name);
        showUserInfo();
        loadProfile();
    }

    /**
     * A value of -1 means "keep the current one": it falls back to the server copy, then the
     * session user, then 0. The label is cleared before setSexView draws the new icons.
     */
    @Subscribe(1103)
    public void onSexPicked(int sex, int orientation) {
        sex = sex == -1 ? (userInfo != null ? userInfo.sex : (UserSession.currentUser != null ? NumberUtils.parseIntSafe(UserSession.currentUser.sex) : 0)) : sex;
        orientation = orientation == -1 ? (userInfo != null ? userInfo.orientation : (UserSession.currentUser != null ? NumberUtils.parseIntSafe(UserSession.currentUser.orientation) : 0)) : orientation;
        setTextById(R.id.profile_sex, "");
        pendingSex = sex + "";
        pendingOrientation = orientation + "";
        setSexView(sex, orientation);
    }

    @Override
    public boolean hasResumedChild() {
        exitOrSave();
        return true;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.profile_back:
                exitOrSave();
                break;
            case R.id.profile_birthday:
                // Each dialog is built once on first tap and reused, so its initial value is
                // whatever was loaded at that moment.
                if (birthdayDialog == null) {
                    birthdayDialog = new DatePickerDialog(getActivity(), userInfo != null ? userInfo.birthDate : UserSession.currentUser.birthDate);
                }
                if (!birthdayDialog.isShowing()) birthdayDialog.show();
                break;
            case R.id.profile_camera:
            case R.id.profile_icon:
                if (avatarDialog == null) {
                    avatarDialog = new MoreActionDialog(getActivity(), "查看大图", "选择相册") {

                        private void uploadSelected(String picUrl, int uploadState) {
                            uploadProfile(picUrl);
                        }

                        @Override
                        public void onFirstAction() {
                            dismiss();
                            if (UserSession.currentUser == null && userInfo == null && selectedMedia == null)
                                return;
                            String picUrl = selectedMedia == null ?
                                    userInfo != null ? userInfo.headIcon : UserSession.currentUser.headIcon :
                                    "file://" + (!TextUtils.isEmpty(selectedMedia.getCutPath()) ? selectedMedia.getCutPath() : (!TextUtils.isEmpty(selectedMedia.getCompressPath()) ? selectedMedia.getCompressPath() : selectedMedia.getPath()))
                                            + "?w=" + ProfileFragment.this.getResources().getDimensionPixelSize(R.dimen.app_pic_cut_size) + "&h=" +
                                            ProfileFragment.this.getResources().getDimensionPixelSize(R.dimen.app_pic_cut_size);
                            replaceFragmentWithBackStack(PicPreviewFragment.newInstance(picUrl));
                        }

                        @Override
                        public void onSecondAction() {
                            dismiss();
                            // The uploader needs the loading dialog, so it is created first; both
                            // are reused by later saves.
                            if (loadingDialog == null)
                                loadingDialog = new LoadingDialog(getActivity());
                            if (photoUploader == null) {
                                photoUploader = new ImageUploader(ProfileFragment.this, loadingDialog, (picUrl, uploadState) -> uploadSelected(picUrl, uploadState));
                            }
                            photoUploader.openCropGallery();
                        }
                    };
                }
                if (!avatarDialog.isShowing()) avatarDialog.show();
                break;
            case R.id.profile_city:
                if (cityDialog == null) {
                    cityDialog = new AreaPickerDialog(getActivity(), userInfo != null ? userInfo.province : null, userInfo != null ? userInfo.city : null);
                }
                if (!cityDialog.isShowing()) cityDialog.show();
                break;
            case R.id.profile_sex_cover:
                if (genderDialog == null) {
                    if (userInfo != null)
                        genderDialog = new SexSelectDialog(getActivity(), userInfo.sex, userInfo.orientation);
                    else if (UserSession.currentUser != null)
                        genderDialog = new SexSelectDialog(getActivity(), NumberUtils.parseIntSafe(UserSession.currentUser.sex), NumberUtils.parseIntSafe(UserSession.currentUser.orientation));
                    else
                        genderDialog = new SexSelectDialog(getActivity());
                }
                if (!genderDialog.isShowing()) genderDialog.show();
                break;
            case R.id.profile_sign:
                // The pending text is passed in so a re-opened editor shows the last unsaved edit
                // rather than being empty.
                replaceFragmentWithBackStack(ProfileInputFragment.newInstance(1, pendingAutograph));
                break;
            case R.id.profile_name:
                replaceFragmentWithBackStack(ProfileInputFragment.newInstance(0, pendingNickname));
                break;
            default:
                break;
        }
    }
}
