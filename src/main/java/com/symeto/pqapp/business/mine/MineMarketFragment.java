/*
 * Shows the market menu, whose buttons open listing, order, review, real-name verification and
 * trading-rule screens, and marks the verification button once the user is verified. The verified
 * state comes from the cached UserSession flag when it is set, otherwise from
 * UserApi.getRealNameInfo, whose positive answer also fills that cache. The fragment registers
 * with EventDispatcher in onCreate and unregisters in onDestroy, so showAuthed can also be
 * triggered through the bus.
 */
package com.symeto.pqapp.business.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.mine.setting.FaceAuthFragment;
import com.symeto.pqapp.business.poji.order.BoughtOrderFragment;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.AuthStatusModel;
import com.symeto.pqapp.utils.common.FaceVerifyHelper;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.h5.WebviewActivity;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

/**
 * 市场
 */
public class MineMarketFragment extends CoreFragment {

    private FaceVerifyHelper authHelper;
    private LoadingDialog dialog;

    public static MineMarketFragment newInstance() {
        MineMarketFragment fragment = new MineMarketFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here to onDestroy; the unregister there must stay paired with it
        // so the bus drops this fragment once it is destroyed.
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initialised once and then reused, so click listeners and the
        // auth label are not set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_mine_market, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("集", this);

        // Each listed id routes its clicks to onViewClicked through this fragment.
        setClickListenersById(
                this,
                R.id.market_grounding,
                R.id.market_sold,
                R.id.market_bought,
                R.id.market_evaluate,
                R.id.market_auth,
                R.id.market_credit,
                R.id.market_rule);

        // The cached flag skips the network call; otherwise the status is fetched, and the label
        // changes only if the server reports the user as verified.
        if (UserSession.isRealNameAuth()) {
            showAuthed();
        } else {
            loadAuthStatus();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.market_grounding: {
                //已上架poji
                FragmentHostActivity.startWithFragment(getActivity(), MyGroundingFragment.newInstance());
                break;
            }

            case R.id.market_bought:
                //已购买订单
                FragmentHostActivity.startWithFragment(getActivity(), BoughtOrderFragment.newInstance(0));
                break;

            case R.id.market_sold: {
                //已售订单
                FragmentHostActivity.startWithFragment(getActivity(), BoughtOrderFragment.newInstance(1));
                break;
            }
            case R.id.market_evaluate: {
                //集评价
                FragmentHostActivity.startWithFragment(getActivity(), EvaluateMeFragment.newInstance());
                break;
            }
            case R.id.market_auth: {
                //实名认证
                FragmentHostActivity.startWithFragment(getActivity(), FaceAuthFragment.newInstance());
                break;
            }
            case R.id.market_rule:
                //交易规则
                WebviewActivity.start(6,getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Subscribed under event id 1106 as well as called directly; it disables the verification
     * button, replaces its text and removes its compound drawables, so a verified user cannot
     * reopen FaceAuthFragment from here.
     */
    @Subscribe(1106)
    public void showAuthed() {
        TextView tvAuth = findRequiredView(R.id.market_auth);
        tvAuth.setEnabled(false);
        tvAuth.setText("已认证");
        tvAuth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void loadAuthStatus() {
        subscribe(UserApi.getRealNameInfo(), new SingleCallback<ResponseModel<AuthStatusModel>>() {
            @Override
            public void onSuccess(ResponseModel<AuthStatusModel> response) {
                // A response without data is ignored, and an unverified result leaves the button
                // unchanged; only a positive result updates the view and caches the verified flag
                // and real name in UserSession.
                if (response.data == null) {
                    return;
                }
                if (response.data.auth) {
                    showAuthed();
                    UserSession.setRealNameAuth(true);
                    UserSession.setRealName(response.data.realName);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

}
