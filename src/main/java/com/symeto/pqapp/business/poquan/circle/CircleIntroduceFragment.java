/*
 * Loads one circle's details from the server and fills the title, member count line, introduction
 * text and icon. The circle id comes from the argument bundle under the key "ID", which the
 * factory writes and loadIntroduce reads, so both must use the same key.
 */
package com.symeto.pqapp.business.poquan.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.circle.CircleInfo;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;

public class CircleIntroduceFragment extends BaseChildFragment {

    /**
     * Called once, from initViews on the first view creation. The callback looks up views under
     * rootView, which stays set after inflation. The count line joins the formatted member number
     * directly with the circle description. On error nothing changes, so the views keep their
     * inflated content.
     */
    private void loadIntroduce() {
        long circleId = getArguments().getLong("ID");
        subscribe(CircleApi.getCircleDetail(circleId), new SingleCallback<ResponseModel<CircleInfo>>() {
            @Override
            public void onSuccess(ResponseModel<CircleInfo> result) {
                ((TextView) findRequiredView(R.id.circle_intro_title)).setText(result.data.circleName);
                ((TextView) findRequiredView(R.id.circle_intro_count)).setText(NumberUtils.formatWanInt(result.data.members) + result.data.circleDescribe);
                ((TextView) findRequiredView(R.id.circle_intro_des)).setText(result.data.introduce);
                ImageLoader.loadImage(ImageLoader.getImageUrl(result.data.picture), (AppCompatImageView) findRequiredView(R.id.circle_intro_icon));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * The caller supplies the id from CircleInfoFragment's arguments.
     */
    public static CircleIntroduceFragment newCircleIntroduceFragment(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        CircleIntroduceFragment fragment = new CircleIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_circle_introduce, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    protected void initViews() {
        loadIntroduce();
    }
}
