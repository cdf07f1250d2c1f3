/*
 * Hosts a single fragment per activity. startWithFragment puts only the fragment's class name and
 * its arguments bundle into the intent, and onCreate builds a fresh instance through the fragment
 * factory. The object handed to startWithFragment is therefore never the one shown, and any state
 * outside its arguments is lost.
 */
package com.symeto.pqapp.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 承载单个 Fragment 的页面，绝大多数页面由此打开
 */
public class FragmentHostActivity extends CoreActivity {
    private static final String KEY_FRAGMENT = "fragment";
    private static final String KEY_ARGUMENTS = "arguments";

    public static void startWithFragment(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        intent.putExtra(KEY_FRAGMENT, fragment.getClass().getName());
        intent.putExtra(KEY_ARGUMENTS, fragment.getArguments());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // another one here would duplicate it.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(KEY_FRAGMENT));
            fragment.setArguments(getIntent().getBundleExtra(KEY_ARGUMENTS));
            addFragment(fragment);
        }
    }
}
