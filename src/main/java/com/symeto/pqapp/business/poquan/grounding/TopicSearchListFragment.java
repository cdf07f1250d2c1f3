package com.symeto.pqapp.business.poquan.grounding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.recyclerview.LoadMoreController;

public class TopicSearchListFragment extends CoreFragment {

    public static TopicSearchListFragment newInstance() {
        return new TopicSearchListFragment();
    }

    private int pageIndex = 1;
    private boolean loading = false;
    private boolean noMore = false;
    private LoadMoreController loadMoreController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_circle_select_topic_search, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        CustomEditText editText = findRequiredView(R.id.select_topic_search_edit);
        editText.setOnTextChangeListener(charSequence -> charSequence.length());
    }
}
