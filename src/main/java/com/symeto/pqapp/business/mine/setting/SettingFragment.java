/*
 * Runs the settings screen: it inflates its layout once, builds two-line styled labels, and sends
 * each tapped row to a screen, a confirmation dialog or a chain of server checks. The
 * withdrawal-account row goes from checkRealName to openPayAccount, and each step skips its
 * request when UserSession already holds the answer. One loading dialog is created lazily and
 * shared by those requests and by the update check. The confirmDialog field holds whichever
 * confirmation dialog was built last. The fragment registers with EventDispatcher in onCreate and
 * unregisters in onDestroy, so it receives events for its whole lifetime rather than its view's.
 */
package com.symeto.pqapp.business.mine.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.business.mine.address.AddressListFragment;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreActivity;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.PayAccountModel;
import com.symeto.pqapp.http.model.login.AuthStatusModel;
import com.symeto.pqapp.utils.common.SocialLoginHelper;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.CacheUtils;
import com.symeto.pqapp.widget.dialog.AppUpdateDialog;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.h5.WebviewActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import lib.event.bus.core.EventDispatcher;

public class SettingFragment extends CoreFragment {

    /**
     * Reassigned by the real-name, clear-cache and logout paths, so it always refers to the most
     * recently created dialog.
     */
    private CommonDialog confirmDialog;
    private SocialLoginHelper shareHelper;
    /**
     * Built on first use and then reused by checkRealName, openPayAccount and the update check, so
     * the fragment holds at most one instance.
     */
    private LoadingDialog loadingDialog;

    /**
     * Gate before the withdrawal-account screens. If the session already records real-name auth,
     * no request is made. Otherwise the server is asked, a positive answer is cached in
     * UserSession before continuing to openPayAccount, and a negative answer shows a dialog whose
     * right button opens FaceAuthFragment.
     */
    private void checkRealName() {
        if (UserSession.isRealNameAuth()) {
            openPayAccount();
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
            }
            loadingDialog.show();
            subscribe(UserApi.getRealNameInfo(), new SingleCallback<ResponseModel<AuthStatusModel>>() {
                @Override
                public void onSuccess(ResponseModel<AuthStatusModel> model) {
                    loadingDialog.dismiss();
                    // A reply without data is shown as a busy-server toast and navigation stops
                    // here.
                    if (model.data == null) {
                        ToastUtils.showToast("服务器有点忙了啦~");
                    } else {
                        if (model.data.auth) {
                            //实名成功   跳转
                            UserSession.setRealNameAuth(true);
                            // With the flag and name cached, the next call takes the first branch
                            // of checkRealName and sends no request.
                            UserSession.setRealName(model.data.realName);
                            openPayAccount();
                        } else {
                            confirmDialog = new CommonDialog(getContext(), "您还没有实名，请先实名认证", "去实名") {
                                @Override
                                public void onRightClick() {
                                    FragmentHostActivity.startWithFragment(getActivity(), FaceAuthFragment.newInstance());
                                }
                            };
                            confirmDialog.show();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String detailMessage) {
                    // The loading dialog is dismissed on failure as well, so it never stays on
                    // screen; the server's message is shown as given.
                    loadingDialog.dismiss();
                    ToastUtils.showToast(detailMessage);
                }
            });
        }
    }

    /**
     * Users with a bound phone go straight to ProfileFragment. Others start a third-party
     * authorization tagged "bindPhone" through the shared SocialLoginHelper.
     */
    private void openProfile() {
        // A null user means there is no session, so the tap is ignored without any message.
        if (UserSession.currentUser == null) {
            //没有正常登录，直接返回
            return;
        }
        if (UserSession.currentUser.isBindPhone) {
            FragmentHostActivity.startWithFragment(getActivity(), ProfileFragment.newInstance());
        } else {
            if (shareHelper == null) {
                // Created once and reused on later taps; its platform-selected callback does
                // nothing here.
                shareHelper = new SocialLoginHelper(((CoreActivity) getActivity()), new SocialLoginHelper.SocialAuthCallback() {
                    @Override
                    public void onPlatformSelected(SHARE_MEDIA platform) {

                    }
                });
            }
            // Precedence is WeChat, then QQ, then SINA. For example, a user bound to both WeChat
            // and QQ is authorized with WEIXIN, and one bound to neither falls through to SINA.
            shareHelper.authorizeWithTag(UserSession.currentUser.isBindWX ? SHARE_MEDIA.WEIXIN : UserSession.currentUser.isBindQQ ? SHARE_MEDIA.QQ : SHARE_MEDIA.SINA, "bindPhone");
        }
    }

    /**
     * A cached Alipay account opens PayAccountFragment at once. Otherwise the account is fetched:
     * an empty zfbAccount leads to BindPayAccountFragment, and a non-empty one is cached and leads
     * to PayAccountFragment.
     */
    private void openPayAccount() {
        if (!TextUtils.isEmpty(UserSession.getAlipayAccount())) {
            // The null check is needed because this path can run before any loading dialog exists,
            // when real-name auth was already cached.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            FragmentHostActivity.startWithFragment(getContext(), PayAccountFragment.newInstance());
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
            }
            loadingDialog.show();
            subscribe(UserApi.getPayAccountInfo(), new SingleCallback<ResponseModel<PayAccountModel>>() {
                @Override
                public void onSuccess(ResponseModel<PayAccountModel> model) {
                    loadingDialog.dismiss();
                    if (model.data == null) {
                        ToastUtils.showToast("服务器有点忙哦~");
                    } else {
                        // An empty account string from the server means nothing is bound yet, so
                        // the binding screen opens instead.
                        if (TextUtils.isEmpty(model.data.zfbAccount)) {
                            FragmentHostActivity.startWithFragment(getContext(), BindPayAccountFragment.newInstance());
                        } else {
                            //去打开提现账号界面
                            UserSession.setAlipayAccount(model.data.zfbAccount);
                            FragmentHostActivity.startWithFragment(getContext(), PayAccountFragment.newInstance());
                        }

                    }
                }

                @Override
                public void onError(int errorCode, String detailMessage) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(detailMessage);
                }
            });
        }
    }



    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; moving either call to another lifecycle
        // step would leave the two out of balance.
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so initViews runs only once; the cache size and
        // bind status shown below are not refreshed when the view comes back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_setting, container, false);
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
        ToolbarHelper.setTitleWithBackPressed("设置", this);

        TextView setting_safe_tv = findRequiredView(R.id.setting_safe_tv);
        // Html.fromHtml text with a dark 14dp title and a grey 12dp subtitle on a second line;
        // sizes are converted to pixels by DensityUtil.
        String safeString = "<font color=\"#333333\" size=\"" + DensityUtil.dpToPx(14.0F) + "px\">账号与安全<br></font>" +
                "<font color=\"#999999\" size=\"" + DensityUtil.dpToPx(12.0F) + "px\">修改密码、账号绑定、实名认证</font>";
        setting_safe_tv.setText(Html.fromHtml(safeString));

        TextView setting_credit_tv = findRequiredView(R.id.setting_credit_tv);
        String creditString = "<font color=\"#333333\" size=\"" + DensityUtil.dpToPx(14.0F) + "px\">信用等级<br></font>" +
                "<font color=\"#999999\" size=\"" + DensityUtil.dpToPx(12.0F) + "px\">信用等级越高，破集发布的宝贝更容易卖出</font>";
        setting_credit_tv.setText(Html.fromHtml(creditString));

        // This fragment is the single click listener and onViewClicked dispatches by id; an id
        // registered here without a case in that switch does nothing when tapped.
        setClickListenersById(this, R.id.setting_profile, R.id.setting_safe, R.id.setting_credit,
                R.id.setting_address, R.id.setting_cache, R.id.setting_rule_tv, R.id.setting_help_tv
                , R.id.setting_payaccount, R.id.setting_evalute_tv, R.id.setting_about_tv, R.id.setting_unlogin
                , R.id.setting_hostconfig, R.id.setting_update);

        // The cache size is read once, at view creation, and changed again only by the clear-cache
        // dialog.
        setTextById(R.id.setting_cache, CacheUtils.getCacheSizeText(getContext()));

        // 根据是否已绑定提现账号显示状态
        TextView payAccountTV = findRequiredView(R.id.setting_payaccount);
        // Reflects the account cached in UserSession when the view was built; binding an account
        // later does not update this label.
        if (TextUtils.isEmpty(UserSession.getAlipayAccount())) {
            payAccountTV.setText("去绑定");
            payAccountTV.setTextColor(getResources().getColor(R.color.app_font_first));
        } else {
            payAccountTV.setText("已绑定");
            payAccountTV.setTextColor(getResources().getColor(R.color.app_font_third));
        }
    }

    /**
     * Switching on R.id values triggers a lint warning because resource ids are not final in
     * library modules; the warning is suppressed here.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_profile: // 个人资料
                openProfile();
                break;
            case R.id.setting_safe: // 账号与安全
                // Swaps fragments inside the current host with a back-stack entry, whereas most
                // other rows start a new FragmentHostActivity.
                replaceFragmentWithBackStack(AccountFragment.newInstance());
                break;
            case R.id.setting_address: // 地址管理
                FragmentHostActivity.startWithFragment(getActivity(), AddressListFragment.newInstance(4));
                break;
            case R.id.setting_cache: // 清理缓存
                confirmDialog = new CommonDialog(getContext(), "确定清除缓存吗？", "确定") {
                    @Override
                    public void onRightClick() {
                        // Only a true result gives the success toast and resets the label; a false
                        // result closes the dialog with no message.
                        boolean b = CacheUtils.clearAllCache(getContext());
                        if (b) {
                            ToastUtils.showToast("缓存清除成功");
                            setTextById(R.id.setting_cache, 0);
                        }
                    }
                };
                confirmDialog.show();
                break;

            case R.id.setting_rule_tv: //规则协议
                WebviewActivity.start(7, getActivity());
                break;

            case R.id.setting_help_tv: // 意见反馈
                // A true return ends the handling here, so the feedback screen opens only when the
                // check returns false.
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    break;
                }
                FragmentHostActivity.startWithFragment(getActivity(), FeedBackFragment.newInstance());
                break;

            case R.id.setting_payaccount: // 设置提现账号
                if (UserSession.ensureLoggedInAndBound(getActivity())) {
                    break;
                }
                checkRealName();
                break;

            case R.id.setting_about_tv: // 关于我们
                replaceFragmentWithBackStack(AboutUsFragment.newInstance());
                break;

            case R.id.setting_unlogin: // 退出登录
                confirmDialog = new CommonDialog(getContext(), "确定退出登录吗?", "确定") {
                    @Override
                    public void onRightClick() {
                        // The logged-out status is broadcast before the toast and before the host
                        // activity is closed.
                        LoginStatusBroadcaster.sendStatus(false);
                        ToastUtils.showToast("已退出登录");
                        finishHostActivity();
                    }
                };
                confirmDialog.show();
                break;
            case R.id.setting_update:
                // The shared loading dialog is handed to the update check, which can show and
                // dismiss it.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                }
                AppUpdateDialog.checkUpdate(getActivity(), loadingDialog);
                break;
        }
    }

}
