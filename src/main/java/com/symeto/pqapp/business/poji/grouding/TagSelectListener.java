package com.symeto.pqapp.business.poji.grouding;

import com.symeto.pqapp.R;
import com.symeto.pqapp.http.model.TagModel;

class TagSelectListener extends GroundingFragment.UploadListener {
    final GroundingFragment fragment;

    TagSelectListener(GroundingFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onFailed(int i) {
        if (i == -1) {
            // 取消选中：与删除标签相同，-1 表示未选标签
            fragment.tagIndex = -1;
            fragment.hideViewsById(R.id.grouding_del_img, R.id.grouding_tag);
            fragment.showViewsById(R.id.grouding_select_tag);
            return;
        }
        fragment.hideViewsById(R.id.grouding_select_tag);
        fragment.showViewsById(R.id.grouding_del_img, R.id.grouding_tag);
        GroundingFragment groundingFragment = fragment;
        groundingFragment.setTextById(R.id.grouding_tag, ((TagModel) groundingFragment.tagList.get(i)).tagName);
        fragment.tagIndex = i;
    }
}
