/*
 * Fills in a fragment's toolbar views, looked up by id in the fragment's root view, in one of
 * several preset styles. The styles are title with back, title with back and right text, right
 * text only, and a default look with a placeholder right icon. The back action either finishes the
 * host activity directly or goes through its onBackPressed. Some buttons use the fragment itself
 * as their OnClickListener, so the fragment's onClick decides what they do. Each method expects
 * the root view to contain every toolbar id it looks up.
 */
package com.symeto.pqapp.utils.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;

public class ToolbarHelper {

    public static void setTitleWithBack(String title, final CoreFragment fragment) {
        View rootView = fragment.getRootView();
        TextView textView = rootView.findViewById(R.id.toolbar_title);
        textView.setText(title);
        View backButton = rootView.findViewById(R.id.toolbar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity directly, bypassing onBackPressed and any back handling it
                // performs.
                fragment.getActivity().finish();
            }
        });
    }

    public static void setTitleWithBackPressed(String title, final CoreFragment fragment) {
        View rootView = fragment.getRootView();
        TextView textView = rootView.findViewById(R.id.toolbar_title);
        textView.setText(title);
        View backButton = rootView.findViewById(R.id.toolbar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity's back handling, so fragment back-stack pops or an
                // overridden onBackPressed take effect, unlike setTitleWithBack.
                fragment.getActivity().onBackPressed();
            }
        });
    }

    public static void setDefaultToolbar(final CoreFragment fragment) {
        View view = fragment.getRootView();
        view.findViewById(R.id.toolbar_cutline).setVisibility(View.GONE);
        AppCompatImageView backButton = view.findViewById(R.id.toolbar_back_btn);
        // Tints the back icon white and leaves the title text as it is.
        backButton.setColorFilter(fragment.getResources().getColor(R.color.app_white));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().onBackPressed();
            }
        });
        View rightImgBtn = view.findViewById(R.id.toolbar_rightImg);
        rightImgBtn.setVisibility(View.VISIBLE);
        rightImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right icon is only a placeholder: tapping it shows a toast saying the
                // feature is not yet available.
                ToastUtils.showToast("功能暂未开放，敬请期待");
            }
        });
    }

    public static void setTitleWithRightText(String title, String rightMenuTxt, final CoreFragment fragment) {
        View view = fragment.getRootView();
        TextView textView = view.findViewById(R.id.toolbar_title);
        textView.setText(title);
        final View backBtn = view.findViewById(R.id.toolbar_back_btn);
        // The fragment receives clicks from both the back button and the right text, so its
        // onClick gets whichever view was tapped. Nothing here closes the screen on its own.
        backBtn.setOnClickListener(fragment);
        TextView rightBtn = view.findViewById(R.id.toolbar_rightTv);
        rightBtn.setText(rightMenuTxt);
        rightBtn.setOnClickListener(fragment);
        rightBtn.setVisibility(View.VISIBLE);
    }

    public static void setTitleWithBackAndRightText(String title, String rightText, final CoreFragment fragment) {
        View view = fragment.getRootView();
        TextView textView = view.findViewById(R.id.toolbar_title);
        textView.setText(title);
        final View backBtn = view.findViewById(R.id.toolbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().onBackPressed();
            }
        });
        TextView rightBtn = view.findViewById(R.id.toolbar_rightTv);
        rightBtn.setText(rightText);
        // Only the back button has a built-in action here; clicks on the right text still go to
        // the fragment's onClick.
        rightBtn.setOnClickListener(fragment);
        rightBtn.setVisibility(View.VISIBLE);
    }

    public static void setRightTextOnly(String rightText, CoreFragment fragment) {
        View rootView = fragment.getRootView();
        rootView.findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.toolbar_cutline).setVisibility(View.GONE);
        rootView.findViewById(R.id.toolbar_back_btn).setOnClickListener(fragment);
        // With empty or null text, the right text view keeps whatever the layout defines, while
        // the title and cutline are hidden either way.
        if (!TextUtils.isEmpty(rightText)) {
            TextView textView = rootView.findViewById(R.id.toolbar_rightTv);
            textView.setText(rightText);
            textView.setOnClickListener(fragment);
            textView.setVisibility(View.VISIBLE);
        }
    }

}
