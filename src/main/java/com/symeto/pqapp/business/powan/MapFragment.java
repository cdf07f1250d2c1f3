/*
 * Shows one place on a map with a custom marker and info window, and lets the user hand navigation
 * off to one of three external map apps. The place's coordinates, name and detail are read from
 * the arguments in initViews. onCreateView runs initViews before onViewCreated centres the camera
 * and adds the marker. Tapping the marker toggles its info window, and tapping the window opens
 * the app chooser. The navigation target arrives separately through the event dispatcher, which is
 * registered in onCreate and unregistered in onDestroy. The MapView receives the fragment's
 * lifecycle calls through the overrides below.
 */
package com.symeto.pqapp.business.powan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.poquan.share.MapNavigator;
import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.LocationHelper;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

public class MapFragment extends CoreFragment {
    private static final String KEY_LONGITUDE = "LONGITUDE";
    private static final String KEY_LATITUDE = "LATITUDE";
    private static final String KEY_PLACE_NAME = "PLACE_NAME";
    private static final String KEY_DETAIL = "DETAIL";
    private MapView mapView;
    private AMap aMap;

    private MoreActionDialog mapChooserDialog;

    /**
     * The place shown on the map, filled in by initViews from the arguments.
     */
    private double longitude;
    private double latitude;
    private String placeName;
    private String detail;

    /**
     * Set only by setTarget through the event dispatcher. Until an event arrives they keep the
     * default 0.0 and null.
     */
    private double targetLongitude;
    private double targetLatitude;
    private String targetName;

    public static MapFragment newInstance(double longitude, double latitude, String placeName, String detail) {
        Bundle bundle = new Bundle();
        bundle.putDouble(KEY_LONGITUDE, longitude);
        bundle.putDouble(KEY_LATITUDE, latitude);
        bundle.putString(KEY_PLACE_NAME, placeName);
        bundle.putString(KEY_DETAIL, detail);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The chooser is built once, the first time at least one of the three apps is installed, and
     * then reused. Each action checks its own app again before opening it.
     */
    private void showMapChooser(Marker marker) {
        if (this.mapChooserDialog == null) {
            boolean hasGaode = MapNavigator.isGaodeInstalled(getContext());
            boolean hasBaidu = MapNavigator.isBaiduInstalled(getContext());
            boolean hasTencent = MapNavigator.isTencentInstalled(getContext());
            // With none of the apps present, a toast is shown and no dialog is stored, so the
            // check repeats on the next tap.
            if (!hasGaode && !hasTencent && !hasBaidu) {
                ToastUtils.showToast("您尚未安装地图应用，请先安装");
                return;
            }
            this.mapChooserDialog = new MoreActionDialog(getActivity(), "高德地图", "百度地图", "腾讯地图") {
                @Override
                public void onFirstAction() {
                    if (MapNavigator.isGaodeInstalled(getContext())) {
                        // Passes the target from setTarget first and the shown place second.
                        MapNavigator.openGaode(getActivity(), targetLongitude, targetLatitude, targetName, longitude, latitude, placeName);
                    } else {
                        ToastUtils.showToast("您尚未安装高德地图");
                    }
                }

                @Override
                public void onSecondAction() {
                    if (MapNavigator.isBaiduInstalled(getContext())) {
                        MapNavigator.openBaidu(getActivity(), targetLongitude, targetLatitude, targetName, longitude, latitude, placeName);
                    } else {
                        ToastUtils.showToast("您尚未安装百度地图");
                    }
                }

                @Override
                public void onThirdAction() {
                    if (MapNavigator.isTencentInstalled(getContext())) {
                        MapNavigator.openTencent(getActivity(), targetLongitude, targetLatitude, targetName, longitude, latitude, placeName);
                    } else {
                        ToastUtils.showToast("您尚未安装腾讯地图");
                    }
                }
            };
        }
        this.mapChooserDialog.show();
    }

    @Subscribe(1000)
    public void setTarget(String name, double longitude, double latitude) {
        this.targetName = name;
        this.targetLongitude = longitude;
        this.targetLatitude = latitude;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().register(this);
        LocationHelper.requestLocation(getContext(), false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_pw_map, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the map and removes this fragment from the dispatcher, matching the register in
        // onCreate.
        mapView.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state, which onViewCreated passes back into
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 高德地图初始化
        mapView = (MapView) findRequiredView(R.id.pw_map);
        // The saved state has to reach mapView.onCreate before getMap or any other map use.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Centres on the place at zoom 15, tilt 0 and bearing 30. LatLng takes latitude first, the
        // reverse of the argument order in newInstance.
        aMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                new CameraPosition(
                    new LatLng(latitude, longitude),
                    15,
                    0,
                    30
                )
            )
        );
        MarkerOptions options =
            new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.app_pw_locate_black))
                .draggable(false);
        Marker marker = aMap.addMarker(options);
        aMap.setInfoWindowAdapter(
            new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Builds a new view on every call and fills it with the place name and detail.
                    // Because getInfoContents returns null, this view is the whole window.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_pw_frg_map_marker, null);
                    ((TextView) view.findViewById(R.id.map_title)).setText(placeName);
                    ((TextView) view.findViewById(R.id.map_content)).setText(detail);
                    return view;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            }
        );
        // Ignores which marker was clicked and toggles the single marker added above. Returning
        // true consumes the click, so the map's default marker handling does not run.
        aMap.setOnMarkerClickListener(
            (clickedMarker) -> {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                return true;
            }
        );

        aMap.setOnInfoWindowClickListener((infoMarker) -> showMapChooser(infoMarker));
    }

    @Override
    protected void initViews() {
        getActivity().getWindow().getDecorView()
            .setSystemUiVisibility(1032);
        // Reads the values stored by newInstance. onCreateView calls this before onViewCreated
        // uses them.
        final Bundle arguments = getArguments();
        longitude = arguments.getDouble(KEY_LONGITUDE);
        latitude = arguments.getDouble(KEY_LATITUDE);
        placeName = arguments.getString(KEY_PLACE_NAME);
        detail = arguments.getString(KEY_DETAIL);
    }
}
