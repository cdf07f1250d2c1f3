/*
 * Loads a tag list from the server, renders each tag as a toggleable chip, and requires at least
 * three selections before moving on to FirstSetRecommendFragment. selectedTags is the shared
 * state: chip taps add or remove entries, and two helpers turn it into JSON-like array strings
 * when the continue button is pressed. Profile values from earlier steps ride in the fragment
 * arguments and are copied into the next fragment unchanged.
 */
package com.symeto.pqapp.business.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TagModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.AutoWrapViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FirstSetCategoryFragment extends CoreFragment {
    /**
     * Tags in the order the user selected them; both JSON helpers keep that order.
     */
    private List<TagModel> selectedTags = new ArrayList<>();

    public FirstSetCategoryFragment() {
    }

    /**
     * Builds "[id,id,...]" from the selected ids, or returns null when nothing is selected.
     */
    private String getCategoryIdsJson() {
        if (selectedTags.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("[");
        for (TagModel model : selectedTags) {
            sb.append(model.id);
            sb.append(",");
        }
        // The receiver runs before the arguments, so sb.length() is read after the insert: "[1,2,"
        // becomes "[1,2],", and substring drops the trailing comma, giving "[1,2]".
        return sb.insert(sb.length() - 1, "]").substring(0, sb.length() - 1);
    }

    /**
     * Same technique as the id list, but each name is wrapped in double quotes: tags a and b give
     * "[\"a\",\"b\"]".
     */
    private String getCategoryNamesJson() {
        if (selectedTags.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("[");
        for (TagModel model : selectedTags) {
            sb.append("\"");
            sb.append(model.tagName);
            sb.append("\",");
        }
        return sb.insert(sb.length() - 1, "]").substring(0, sb.length() - 1);
    }

    /**
     * The six values from earlier steps are stored under fixed keys; orientation goes under
     * "SEXUAL", which onViewClicked reads back.
     */
    public static FirstSetCategoryFragment newInstance(String name, String icon, String birth,
                                                       String constellation, String sex, String orientation) {
        Bundle args = new Bundle();
        args.putString("NAME", name);
        args.putString("ICON", icon);
        args.putString("BIRTH", birth);
        args.putString("CONSTELLATION", constellation);
        args.putString("SEX", sex);
        args.putString("SEXUAL", orientation);
        FirstSetCategoryFragment fragment = new FirstSetCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadTags() {
        // Chips are added only on success; on error just the message is toasted, and there is no
        // retry.
        subscribe(SystemApi.getTagList("GJC"), new SingleCallback<ResponseModel<TagModel>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel<TagModel> response) {
                // An empty or missing list adds no chips, so the three-tag minimum cannot be
                // reached.
                if (ObjectUtils.collectionSize(response.list) > 0) {
                    ViewGroup cateGroup = (AutoWrapViewGroup) findRequiredView(R.id.cate_group);
                    final LayoutInflater inflater = LayoutInflater.from(getContext());
                    for (TagModel item : response.list) {
                        TextView text = (TextView) inflater.inflate(R.layout.app_tag_set_category,
                                cateGroup, false);
                        text.setText(item.tagName);
                        // Each listener captures its own TextView and TagModel, so a tap toggles
                        // exactly that chip.
                        text.setOnClickListener(v -> toggleTag(text, item, v));
                        cateGroup.addView(text);
                    }
                }
            }

            // The chip's selected state decides the action; the same TagModel instance that was
            // added is the one removed.
            private void toggleTag(TextView text, TagModel item, View v) {
                if (text.isSelected()) {
                    text.setSelected(false);
                    selectedTags.remove(item);
                } else {
                    text.setSelected(true);
                    selectedTags.add(item);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_set_category, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Only the continue button is registered, so onViewClicked does not check the view id.
        findRequiredView(R.id.cate_btn).setOnClickListener(this::onViewClicked);
        loadTags();
    }

    @Override
    protected void onViewClicked(View v) {
        Bundle oldData = getArguments();
        // Fewer than three selected tags shows a toast and stays on this screen.
        if (ObjectUtils.collectionSize(selectedTags) < 3) {
            ToastUtils.showToast("至少选择三个喜欢的关键词哦~");
            return;
        }
        replaceFragment(FirstSetRecommendFragment.newInstance(
                oldData.getString("NAME"), oldData.getString("ICON"), oldData.getString("BIRTH"),
                oldData.getString("CONSTELLATION"), oldData.getString("SEX"), oldData.getString("SEXUAL"),
                getCategoryIdsJson(), getCategoryNamesJson()
        ));
    }

    @Override
    public boolean hasResumedChild() {
        return true;
    }
}
