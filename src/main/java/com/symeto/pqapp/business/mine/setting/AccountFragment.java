/*
 * Runs the account and security screen. It paints the phone, real-name and social binding rows
 * from UserSession.currentUser, and routes taps to phone binding, the real-name flow, password
 * reset, account removal or social authorization. Social bind and unbind go through
 * SocialLoginHelper with a tag ("bind", "unbind" or "bindPhone"). Its onPlatformSelected callback
 * flips the matching flag, repaints the row and saves the user through UserSession.setLoginModel.
 * The fragment registers on EventDispatcher in onCreate and unregisters in onDestroy, where it
 * also releases the helper. currentUser must be non-null once the view is built, because
 * refreshBindStatus reads it without a check.
 */
package com.symeto.pqapp.business.mine.setting;

import android.annotation.SuppressLint;
import lib.event.bus.core.EventDispatcher;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.login.BindPhoneFragment;
import com.symeto.pqapp.business.login.ForgetPwdFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreActivity;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.AuthStatusModel;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.SocialLoginHelper;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import lib.event.bus.core.Subscribe;

public class AccountFragment extends CoreFragment {

    /**
     * One dialog serves all three unbind rows; each row shows it with its own title, message and
     * confirm lambda.
     */
    private CommonDialog unbindDialog;
    /**
     * Built in initViews, then released and cleared in onDestroy; every social authorization on
     * this screen goes through it.
     */
    private SocialLoginHelper shareHelper;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before the view exists, keeps the @Subscribe methods reachable for the
        // fragment's whole lifetime; onDestroy holds the matching unregister.
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and initialize only once per instance, so click wiring and the real-name query
        // are not repeated when the view is recreated.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.app_frg_account, container, false);
            applyTopPadding();
            this.initViews();
        }

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops the bus from calling view-touching subscribers on a destroyed
        // fragment.
        EventDispatcher.getInstance().unregister(this);

        // The null check covers a fragment destroyed before initViews ever created the helper.
        if (this.shareHelper != null) {
            this.shareHelper.release();
            this.shareHelper = null;
        }
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("账户与安全", this);
        //注销账号
        ((TextView) findRequiredView(R.id.account_remove)).setText(Html.fromHtml("<font color=\"#333333\" size=\"" + DensityUtil.dp2px(14.0F) + "px\">注销账号<br></font>" +
                "<font color=\"#999999\" size=\"" + DensityUtil.dp2px(12.0F) + "px\">注销后账号信息无法恢复，请谨慎操作</font>"));
        //实名认证
        ((TextView) findRequiredView(R.id.account_auth_tv)).setText(Html.fromHtml("<font color=\"#333333\" size=\"" + DensityUtil.dp2px(14.0F) + "px\">实名认证<br></font>" +
                "<font color=\"#999999\" size=\"" + DensityUtil.dp2px(12.0F) + "px\">认证可提升信用等级，交易更安全</font>"));

        // Seven rows route to onViewClicked. There, the phone, social and password rows return
        // early when no session user is loaded.
        this.setClickListenersById(this, R.id.account_phone, R.id.account_auth,
                R.id.account_wx, R.id.account_qq, R.id.account_sina, R.id.account_pwd, R.id.account_remove);

        // A cached real-name flag skips the network. Otherwise loadAuthStatus asks the server and
        // marks the row only when the server reports auth.
        if (UserSession.isRealNameAuth()) {
            this.onAuthVerified();
        } else {
            this.loadAuthStatus();
        }

        // On the social rows, selected=true means unbound and selected=false means bound;
        // onPlatformSelected keeps the same convention.
        refreshBindStatus();

        // The helper must exist before any row is tapped, since the click handlers call it
        // directly.
        this.initShareHelper();

        // Built once with an empty title. The actions that matter come from the lambdas passed to
        // showWithTitle in onViewClicked.
        this.unbindDialog = new CommonDialog(this.getActivity(), "", "取消", "解除绑定") {
            @Override
            public void onRightClick() {

            }
        };
    }

    private void initShareHelper() {
        // The host activity is cast to CoreActivity, so this fragment must be hosted by one.
        this.shareHelper = new SocialLoginHelper((CoreActivity) this.getActivity(), new SocialLoginHelper.SocialAuthCallback() {
            // The tag given to authorizeWithTag does not reach this callback, so every call
            // toggles. For example, isBindQQ true becomes false, the row reads "未绑定" and is
            // selected; false becomes true, "已绑定" and unselected. Any platform other than WEIXIN
            // or QQ takes the SINA branch.
            @Override
            public void onPlatformSelected(SHARE_MEDIA platform) {
                if (SHARE_MEDIA.WEIXIN == platform) {
                    if (UserSession.currentUser.isBindWX) {
                        UserSession.currentUser.isBindWX = false;
                        setTextById(R.id.account_wx, "未绑定");
                        findRequiredView(R.id.account_wx).setSelected(true);
                    } else {
                        UserSession.currentUser.isBindWX = true;
                        setTextById(R.id.account_wx, "已绑定");
                        findRequiredView(R.id.account_wx).setSelected(false);
                    }


                } else if (SHARE_MEDIA.QQ == platform) {
                    if (UserSession.currentUser.isBindQQ) {
                        UserSession.currentUser.isBindQQ = false;
                        setTextById(R.id.account_qq, "未绑定");
                        findRequiredView(R.id.account_qq).setSelected(true);
                    } else {
                        UserSession.currentUser.isBindQQ = true;
                        setTextById(R.id.account_qq, "已绑定");
                        findRequiredView(R.id.account_qq).setSelected(false);
                    }

                } else {//SHARE_MEDIA.SINA
                    if (UserSession.currentUser.isBindWB) {
                        UserSession.currentUser.isBindWB = false;
                        setTextById(R.id.account_sina, "未绑定");
                        findRequiredView(R.id.account_sina).setSelected(true);
                    } else {
                        UserSession.currentUser.isBindWB = true;
                        setTextById(R.id.account_sina, "已绑定");
                        findRequiredView(R.id.account_sina).setSelected(false);
                    }
                }
                //刷新本地数据
                UserSession.setLoginModel(UserSession.currentUser);
            }
        });
    }

    /**
     * A null data field, auth=false or an error all leave the row untouched. With auth=true the
     * row is painted first, then the flag and real name are cached, so the next initViews takes
     * the cached path and other screens can read the name.
     */
    private void loadAuthStatus() {
        this.subscribe(UserApi.getRealNameInfo(), new SingleCallback<ResponseModel<AuthStatusModel>>() {
            @Override
            public void onSuccess(ResponseModel<AuthStatusModel> response) {
                if (response.data == null) {
                    return;
                }

                if (response.data.auth) {
                    onAuthVerified();
                    UserSession.setRealNameAuth(true);
                    UserSession.setRealName(response.data.realName);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
    }

    /**
     * Returns true when no phone is bound, after a toast and opening BindPhoneFragment; callers
     * then return at once. The identity handed over is the first bound platform in the order WX,
     * QQ, else "wb" (chosen even when no Weibo flag is set), with its nickname and avatar plus the
     * session openId. Returns false when a phone is already bound, letting the caller go on.
     */
    private boolean ensurePhoneBound() {
        if (!UserSession.currentUser.isBindPhone) {
            String type, uname, headImg;
            if (UserSession.currentUser.isBindWX) {
                type = "wx";
                uname = UserSession.currentUser.wxnickname;
                headImg = UserSession.currentUser.wxheadIcon;
            } else if (UserSession.currentUser.isBindQQ) {
                type = "qq";
                uname = UserSession.currentUser.qqnickname;
                headImg = UserSession.currentUser.qqheadIcon;
            } else {
                type = "wb";
                uname = UserSession.currentUser.wbnickname;
                headImg = UserSession.currentUser.wbheadIcon;
            }


            ToastUtils.showToast("请先绑定手机号");
            FragmentHostActivity.startWithFragment(getActivity(), BindPhoneFragment.newInstance(UserSession.getOpenId(), type, uname, headImg));
            return true;
        }
        return false;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View view) {
        // The auth, social and password rows require a bound phone before acting; account removal
        // does not.
        switch (view.getId()) {
            case R.id.account_auth://实名认证
                if (ensurePhoneBound()) return;
                FragmentHostActivity.startWithFragment(this.getActivity(), FaceAuthFragment.newInstance());
                break;

            case R.id.account_phone://绑定/更换手机号
                if (UserSession.currentUser == null) {
                    return;
                }
                // Phone binding reuses social authorization with the "bindPhone" tag on the first
                // bound platform: WX, then QQ, else SINA.
                if (UserSession.currentUser.isBindWX)
                    this.shareHelper.authorizeWithTag(SHARE_MEDIA.WEIXIN, "bindPhone");
                else if (UserSession.currentUser.isBindQQ)
                    this.shareHelper.authorizeWithTag(SHARE_MEDIA.QQ, "bindPhone");
                else
                    this.shareHelper.authorizeWithTag(SHARE_MEDIA.SINA, "bindPhone");
                break;

            case R.id.account_wx://绑定/解绑微信
                if (UserSession.currentUser == null) {
                    return;
                }
                if (ensurePhoneBound()) return;
                // Unbound: start a "bind" authorization directly. Bound: confirm first; the
                // dialog's confirm lambda starts the "unbind" authorization.
                if (!UserSession.currentUser.isBindWX) {
                    this.shareHelper.authorizeWithTag(SHARE_MEDIA.WEIXIN, "bind");
                } else {
                    unbindDialog.showWithTitle("确定要解绑微信吗？", "解绑后将无法使用该微信号登录示例应用", view1 -> onUnbindWeChat(view1));
                }
                break;

            case R.id.account_qq://绑定/解绑QQ
                if (UserSession.currentUser == null) {
                    return;
                }
                if (ensurePhoneBound()) return;
                if (!UserSession.currentUser.isBindQQ) {
                    this.shareHelper.authorizeWithTag(SHARE_MEDIA.QQ, "bind");
                } else {
                    unbindDialog.showWithTitle("确定要解绑QQ吗？", "解绑后将无法使用该QQ号登录示例应用", view1 -> onUnbindQq(view1));
                }
                break;

            case R.id.account_sina://绑定/解绑微博
                if (UserSession.currentUser == null) {
                    return;
                }
                if (ensurePhoneBound()) return;
                if (!UserSession.currentUser.isBindWB) {
                    this.shareHelper.authorizeWithTag(SHARE_MEDIA.SINA, "bind");
                } else {
                    unbindDialog.showWithTitle("确定要解绑微博吗？", "解绑后将无法使用该微博账号登录示例应用", view1 -> onUnbindWeibo(view1));
                }
                break;

            case R.id.account_pwd://登录密码
                if (UserSession.currentUser == null) {
                    return;
                }
                if (ensurePhoneBound()) return;
                // The password change reuses ForgetPwdFragment, pushed onto this fragment's back
                // stack instead of a new host activity.
                this.replaceFragmentWithBackStack(ForgetPwdFragment.newInstance());
                break;

            case R.id.account_remove://注销账号
                // Removal only opens an information screen, with no session-user or phone check.
                this.replaceFragmentWithBackStack(CancelAccountFragment.newInstance());
                break;

        }
    }

    /**
     * The dialog's view argument is unused. This starts an "unbind" authorization, then dismisses
     * the shared dialog; the binding flag itself changes only when the helper calls
     * onPlatformSelected.
     */
    private void onUnbindWeChat(View view) {
        Logger.logError("---------------------------------------unbind---------------------------------");
        this.shareHelper.authorizeWithTag(SHARE_MEDIA.WEIXIN, "unbind");
        this.unbindDialog.dismiss();
    }

    private void onUnbindQq(View view) {
        this.shareHelper.authorizeWithTag(SHARE_MEDIA.QQ, "unbind");
        this.unbindDialog.dismiss();
    }

    private void onUnbindWeibo(View view) {
        this.shareHelper.authorizeWithTag(SHARE_MEDIA.SINA, "unbind");
        this.unbindDialog.dismiss();
    }

    /**
     * Called once from initViews. A bound phone shows "已绑定", loses its drawables and is disabled
     * so it can't be tapped again; an unbound one is re-enabled. The auth row follows isBind and
     * only ever moves to the verified look here. A bound social row gets "已绑定" and selected=false;
     * an unbound one only gets selected=true and keeps its layout text.
     */
    private void refreshBindStatus() {
        if (UserSession.currentUser.isBindPhone) {
            TextView tv = ((TextView) findRequiredView(R.id.account_phone));
            tv.setText("已绑定");
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv.setEnabled(false);
        } else {
            findRequiredView(R.id.account_phone).setEnabled(true);
        }
        if (UserSession.currentUser.isBind) {
            TextView tv = ((TextView) findRequiredView(R.id.account_auth));
            tv.setText("已认证");
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv.setEnabled(false);
        }
        if (UserSession.currentUser.isBindWX) {
            setTextById(R.id.account_wx, "已绑定");
            findRequiredView(R.id.account_wx).setSelected(false);
        } else {
            findRequiredView(R.id.account_wx).setSelected(true);
        }
        if (UserSession.currentUser.isBindQQ) {
            setTextById(R.id.account_qq, "已绑定");
            findRequiredView(R.id.account_qq).setSelected(false);
        } else {
            findRequiredView(R.id.account_qq).setSelected(true);
        }
        if (UserSession.currentUser.isBindWB) {
            setTextById(R.id.account_sina, "已绑定");
            findRequiredView(R.id.account_sina).setSelected(false);
        } else {
            findRequiredView(R.id.account_sina).setSelected(true);
        }
    }

    /**
     * Bus subscriber for event 1104. It applies the same bound-phone look as refreshBindStatus
     * without touching UserSession.
     */
    @Subscribe(1104)
    public void onPhoneBound() {
        TextView tv = ((TextView) findRequiredView(R.id.account_phone));
        tv.setText("已绑定");
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tv.setEnabled(false);
    }

    /**
     * Bus subscriber for event 1106, also called directly from initViews and loadAuthStatus. It
     * disables the auth row and shows it as verified.
     */
    @Subscribe(1106)
    public void onAuthVerified() {
        TextView tv = ((TextView) findRequiredView(R.id.account_auth));
        tv.setEnabled(false);
        tv.setText("已认证");
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Takes no arguments; the fragment reads everything it needs from UserSession.
     */
    public static AccountFragment newInstance() {
        return new AccountFragment();
    }
}
