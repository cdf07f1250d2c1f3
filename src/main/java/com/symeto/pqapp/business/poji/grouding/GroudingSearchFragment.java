/*
 * Shows a search screen built from one layout, which is inflated once and then kept for reuse.
 */
package com.symeto.pqapp.business.poji.grouding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;

public class GroudingSearchFragment extends CoreFragment {

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // rootView is kept across view re-creation, so the layout is inflated and initViews runs
        // only on the first call.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.app_frg_grouding_search, container, false);
            initViews();
        }
        return rootView;
    }
}
