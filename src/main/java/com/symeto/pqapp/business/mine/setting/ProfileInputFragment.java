/*
 * Full-screen editor for one profile text field, chosen by an int argument: 0 edits the nickname,
 * any other value the signature. On confirm it rejects empty input with a toast; otherwise it
 * posts the type and text to EventDispatcher under code 1100, where the profile screen picks them
 * up, then pops itself off the back stack. Cancel pops without posting.
 */
package com.symeto.pqapp.business.mine.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.CustomEditText;

import lib.event.bus.core.EventDispatcher;

public class ProfileInputFragment extends CoreFragment {

    private int inputType;
    private CustomEditText inputView;

    private static final String KEY_PARAM = "PARAM";
    private static final String KEY_CONTENT = "CONTENT";

    /**
     * Any click other than confirm, which here is cancel, falls through to popBackStack2; empty
     * input returns early so the editor stays open.
     */
    private void handleClick(View v) {
        if (v.getId() == R.id.input_complte) {
            if (inputType == 0) {
                if (inputView.isTextEmpty()) {
                    ToastUtils.showToast("您还没有输入昵称");
                    return;
                } else {
                    EventDispatcher.getInstance().post(1100, inputType, inputView.getTextString());
                }
            } else {
                if (inputView.isTextEmpty()) {
                    ToastUtils.showToast("您还没有输入签名");
                    return;
                } else {
                    EventDispatcher.getInstance().post(1100, inputType, inputView.getTextString());
                }
            }
        }
        popBackStack2();
    }

    /**
     * Content may be null, in which case the editor starts empty.
     */
    public static ProfileInputFragment newInstance(int inputType, String content) {
        Bundle args = new Bundle();
        args.putInt(KEY_PARAM, inputType);
        args.putString(KEY_CONTENT, content);
        ProfileInputFragment fragment = new ProfileInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once per instance; the top padding is applied before initViews reads the
        // arguments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_profile_input, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        inputType = getArguments().getInt(KEY_PARAM);
        String content = getArguments().getString(KEY_CONTENT);
        // Both editors are in the layout; the one not used is hidden, and inputView points at the
        // visible one.
        if (inputType == 0) {
            setTextById(R.id.input_title, "设置昵称");
            hideViewsById(R.id.input_sign);
            inputView = (CustomEditText) findRequiredView(R.id.input_name);
        } else {
            setTextById(R.id.input_title, "设置签名");
            hideViewsById(R.id.input_name);
            inputView = (CustomEditText) findRequiredView(R.id.input_sign);
        }
        if (!TextUtils.isEmpty(content)) {
            inputView.setText(content);
        }
        setClickListenersById(v -> handleClick(v), R.id.input_cancle, R.id.input_complte);
    }
}
