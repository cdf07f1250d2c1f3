/*
 * Reacts to a tag choice on the grounding fragment by switching between the select-tag prompt and
 * the chosen tag with its delete icon, and records the chosen index.
 */
package com.symeto.pqapp.business.poji.grouding;

import com.symeto.pqapp.R;

class TagSelectListener extends GroundingFragment.UploadListener {
    final GroundingFragment fragment;

    TagSelectListener(GroundingFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onTagSelected(int index) {
        if (index == -1) {
            // 取消选中：与删除标签相同，-1 表示未选标签
            fragment.tagIndex = -1;
            fragment.hideViewsById(R.id.grouding_del_img, R.id.grouding_tag);
            fragment.showViewsById(R.id.grouding_select_tag);
            return;
        }
        // Any index other than -1 is used unchecked, so it must be a valid position in tagList.
        fragment.hideViewsById(R.id.grouding_select_tag);
        fragment.showViewsById(R.id.grouding_del_img, R.id.grouding_tag);
        fragment.setTextById(R.id.grouding_tag, fragment.tagList.get(index).tagName);
        fragment.tagIndex = index;
    }
}
