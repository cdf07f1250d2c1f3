/*
 * Lets the user pick a city: it shows the detected city, any saved session location, and a
 * wrapping group of tappable city tags fetched from the server. Tapping a tag posts event 1000
 * with the tag as the city, and onLocationResult subscribes to that same id, so a picked city and
 * a location result update the screen through one path. The fragment registers with the
 * EventDispatcher in onCreate and unregisters in onDestroy.
 */
package com.symeto.pqapp.business.poquan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.ActivityApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.LocationHelper;
import com.symeto.pqapp.widget.AutoWrapViewGroup;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

public class LocationFragment extends CoreFragment {

    private AutoWrapViewGroup groupView;
    private TextView cityDesView;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    /**
     * Runs from onResume, so the tags are fetched again each time the screen returns; clearing the
     * group first keeps repeated loads from stacking duplicate tags. On error nothing changes, so
     * the previous tags stay.
     */
    private void loadCityTags() {
        subscribe(ActivityApi.getHotCityList(), new SingleCallback<ResponseModel<String>>() {
            @Override
            public void onSuccess(ResponseModel<String> result) {
                groupView.removeAllViews();
                groupView.setTextItems(result.list, 12f, getResources().getColor(R.color.app_font_first), getResources().getDrawable(R.drawable.app_66_trans_r3_bg), DensityUtil.horizontalSpacing, DensityUtil.verticalSpacing, (view) -> {
                    // Coordinates are sent as 0 because a tag carries only a name; both
                    // onLocationResult methods in these files receive it while their fragments are
                    // registered.
                    EventDispatcher.getInstance().post(1000, view.getTag(), 0, 0); // 点击定位
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * An empty or null city counts as a failed lookup: the city line is hidden and the description
     * becomes an error message with a failure icon. A non-empty city fills both the edit field and
     * the city line; latitude and longitude are ignored.
     */
    @Subscribe(1000)
    public void onLocationResult(String city, double latitude, double longitude) {
        if (TextUtils.isEmpty(city)) {
            // 定位失败
            hideViewsById(R.id.locate_city);
            showViews(cityDesView);
            cityDesView.setTextColor(getResources().getColor(R.color.app_font_second));
            setViewText(cityDesView, "定位失败，请手动选择城市");
            cityDesView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_pw_locate_failed, 0, 0, 0);
        } else {
            setViewText(cityDesView, "定位城市");
            setTextById(R.id.locate_edit, city);
            setTextById(R.id.locate_city, city);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so initViews and its location request run once
        // per fragment instance, not on every view recreation.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_location, container, false);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCityTags();
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.locate_cancle);
        groupView = findRequiredView(R.id.locate_group);
        cityDesView = findRequiredView(R.id.locate_city_des);
        setTextById(R.id.locate_city, "定位中...");

        // Prefills the edit field from the saved location so it shows something before the new
        // request answers; an empty saved value leaves the field as inflated.
        if (!TextUtils.isEmpty(UserSession.getUserLocation())) {
            setTextById(R.id.locate_edit, UserSession.getUserLocation());
        }

        LocationHelper.requestLocation(getContext(), false);
    }

    @Override
    protected void onViewClicked(View clickedView) {
        int id = clickedView.getId();
        if (id == R.id.locate_cancle) {
            getActivity().onBackPressed();
        }
    }
}
