/*
 * Shows the screen reached when a phone number cannot simply be bound to a third-party login, and
 * offers two ways on: log in as the phone's existing account, or bind the third-party account to
 * that phone. newInstance packs the third-party identity and the server's bind-status model into
 * arguments, and initViews unpacks them into fields before any click can use them. Both network
 * actions share one lazily created loading dialog. After a successful third-party bind, the code
 * either finishes the host activity or continues to profile setup, depending on how complete the
 * returned profile is.
 */
package com.symeto.pqapp.business.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.login.LoginManager;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.BindPhoneStatusModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.dialog.BindFailedDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

import lib.event.bus.core.EventDispatcher;

public class BindFailedFragment extends CoreFragment {
    private static final String TAG_KEY = "TAG";
    private static final String PARAM_KEY = "PARAM";
    private static final String PLATFORM_KEY = "PLATFORM";
    private static final String OPEN_ID_KEY = "OPEN_ID";
    private static final String ICON_KEY = "ICON";
    private static final String NAME_KEY = "NAME";
    private static final String PHONE_KEY = "PHONE";
    /**
     * Bind-status model from the previous screen; initViews reads nickName, headIcon and, when tag
     * is 1, changeBindUser from it, so it must be non-null by then.
     */
    private BindPhoneStatusModel phoneStatus;
    private LoadingDialog loadingDialog;
    /**
     * Chooses the layout variant and is sent to the server on binding: 0 shows the plain bind
     * button, 1 shows the already-bound third-party account and asks for confirmation first. The
     * default is replaced from the arguments in initViews.
     */
    private int tag = 0;
    private String platform;
    private String openId;
    private String icon;
    private String name;
    private String phone;
    private BindFailedDialog confirmDialog;

    public BindFailedFragment() {
    }

    /**
     * Binds the third-party identity to the phone's account, shared by the direct path (tag 0) and
     * the confirmation dialog's callback (tag 1).
     */
    private void bindThirdAccount() {
        // The dialog is created on first use and then reused by both bind methods, so only one
        // instance exists per fragment.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        // Sends the third-party openId and platform together with the local id from the phone
        // status; tag is forwarded so the server sees which variant the user confirmed.
        subscribe(UserApi.confirmBindPhone(openId, platform, phoneStatus.localId, name, tag, icon), new SingleCallback<ResponseModel<LoginModel>>() {
            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel<LoginModel> response) {
                loadingDialog.dismiss();
                ToastUtils.showToast("绑定成功");
                // Stores the new token and user id, paired with the phone and the third-party name
                // and icon known on this screen.
                LoginManager.saveLogin(response.data.token, response.data.userId, phone, platform, icon, name);
                EventDispatcher.getInstance().post(1104);
                // A profile with all six fields filled (nickname, head icon, birth date,
                // constellation, sex, orientation) ends the flow; if any is empty, the user is
                // sent into the first-time profile steps.
                if (ObjectUtils.allNotEmpty(response.data.nickName,
                        response.data.headIcon, response.data.birthDate, response.data.constellation,
                        response.data.sex, response.data.orientation)) {
                    finishHostActivity();
                } else {
                    replaceFragment(FirstSetIconFragment.newInstance());
                }
            }
        });
    }

    /**
     * Abandons the third-party login and signs in as the account that already owns the phone,
     * reusing the token returned by the bind-status check.
     */
    private void bindPhoneAccount() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        subscribe(UserApi.loginNormal(phone, 2, null, null, phoneStatus.token),
                new SingleCallback<ResponseModel<LoginModel>>() {
                    @Override
                    public void onError(int code, String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onSuccess(ResponseModel<LoginModel> response) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("手机号登录成功");
                        // Unlike bindThirdAccount, this path broadcasts the login result instead
                        // of calling LoginManager.saveLogin directly, then closes the host
                        // activity.
                        LoginStatusBroadcaster.sendStatusExtra(true, response.data);
                        finishHostActivity();
                    }
                });
    }

    /**
     * All seven values travel in the arguments Bundle, so they survive the fragment being
     * recreated; phoneStatus must be Parcelable for putParcelable.
     */
    public static BindFailedFragment newInstance(int tag, String platform, String openId, String icon, String name, String phone, BindPhoneStatusModel phoneStatus) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_KEY, phoneStatus);
        args.putInt(TAG_KEY, tag);
        args.putString(PLATFORM_KEY, platform);
        args.putString(OPEN_ID_KEY, openId);
        args.putString(ICON_KEY, icon);
        args.putString(NAME_KEY, name);
        args.putString(PHONE_KEY, phone);
        BindFailedFragment fragment = new BindFailedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the platform code to a display label: "wx" and "qq" get their own labels, and any other
     * value, including null, falls to the third label.
     */
    private String getPlatformName() {
        return ("wx".equals(platform)) ? "微信" : ("qq".equals(platform) ? "QQ" : "微博");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once per fragment instance; when the fragment returns from the
        // back stack, the stored rootView is reused and initViews is not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_bind_failed, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        setTextById(R.id.toolbar_title, "绑定失败");
        setClickListenersById(this, R.id.toolbar_back_btn, R.id.bind_failed_phone_btn, R.id.bind_failed_btn);
        // Fields are filled here rather than in onCreate, so they are valid only after the view
        // has been created.
        tag = getArguments().getInt(TAG_KEY);
        phoneStatus = getArguments().getParcelable(PARAM_KEY);
        platform = getArguments().getString(PLATFORM_KEY);
        openId = getArguments().getString(OPEN_ID_KEY);
        icon = getArguments().getString(ICON_KEY);
        name = getArguments().getString(NAME_KEY);
        phone = getArguments().getString(PHONE_KEY);
        setTextById(R.id.bind_failed_phone_name, phoneStatus.nickName);
        ImageLoader.loadImage(phoneStatus.headIcon, (AppCompatImageView) findRequiredView(R.id.bind_failed_phone_icon));
        setTextById(R.id.bind_failed_current_name, name);
        ImageLoader.loadImage(icon, (AppCompatImageView) findRequiredView(R.id.bind_failed_current_icon));
        setTextById(R.id.bind_failed_current_btn, getPlatformName() + "登录");
        // Only the tag 1 variant reads changeBindUser, so that object is required only when the
        // server reports that the phone is already bound to another third-party account.
        if (tag == 1) {
            ImageLoader.loadImage(phoneStatus.changeBindUser.oldHeadIcon, (AppCompatImageView) findRequiredView(R.id.bind_failed_third_icon));
            setTextById(R.id.bind_failed_third_name, phoneStatus.changeBindUser.oldThirdNickname);
            showViewsById(R.id.bind_failed_third_bg, R.id.bind_failed_third_icon, R.id.bind_failed_third_name, R.id.bind_failed_third_title);
            setTextById(R.id.bind_failed_notice, "此手机号已注册，且已绑定" + getPlatformName() + "账号");
            setTextById(R.id.bind_failed_third_title, "已绑定的" + getPlatformName() + "账号");
            setTextById(R.id.bind_failed_notice1, "换绑后，手机号绑定至本账号，并解绑另一账号");
            setTextById(R.id.bind_failed_btn, "换绑");
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        // Briefly disables the tapped view so a double tap cannot start two requests or open the
        // dialog twice.
        ClickUtils.disableClickTemporarily(v);
        switch (v.getId()) {
            case R.id.toolbar_back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.bind_failed_phone_btn:
                bindPhoneAccount();
                break;
            case R.id.bind_failed_btn:
                // With tag 0 the bind runs at once; otherwise the user must confirm in a dialog
                // whose callback runs the same bindThirdAccount.
                if (tag == 0) {
                    bindThirdAccount();
                } else {
                    // The dialog is built once and shown again on later taps.
                    if (confirmDialog == null) {
                        confirmDialog = new BindFailedDialog(getActivity(), () -> bindThirdAccount());
                    }
                    confirmDialog.show();
                }
                break;
        }
    }
}
