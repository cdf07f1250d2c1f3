/*
 * Requests a single location fix and publishes the city through EventDispatcher event 1000, with
 * city, longitude and latitude on success and an empty city with zeros otherwise. requestLocation
 * picks the path: location permission (API 23 and up only), then whether a GPS or network provider
 * is on, then startLocation. When silent, a disabled provider posts the empty event instead of
 * showing the settings dialog, and a missing permission does nothing at all.
 */
package com.symeto.pqapp.utils.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.PermissionActivity;
import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.widget.dialog.CommonDialog;

import lib.event.bus.core.EventDispatcher;

import java.util.List;

public class LocationHelper {

    /**
     * Holds the dialog last shown so its own button handler can dismiss it; each showGpsDialog
     * call replaces it.
     */
    private static CommonDialog gpsDialog;

    private static AMapLocationClientOption createLocationOption() {
        // Once-location mode makes the client stop after the first result. setLocationProtocol is
        // static, so it applies to every client in the process.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(20000);
        option.setInterval(5000);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return option;
    }

    public static void requestLocation(Context context, boolean silent) {
        // Below API 23 there are no runtime permissions, so only the provider check runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (isLocationEnabled(context)) {
                startLocation(context);
            } else {
                if (silent) {
                    // Same empty payload as a null location result, so listeners see one form of
                    // failure.
                    EventDispatcher.getInstance().post(1000, "", 0, 0);
                } else {
                    showGpsDialog(context, silent);
                }
            }
        }
        //6.0及以上
        else {
            // 申请权限
            if (ContextCompat.checkSelfPermission(ProApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                //已授权，判断gps是否打开
                if (isLocationEnabled(context)) {
                    startLocation(context);
                } else {
                    if (silent) {
                        EventDispatcher.getInstance().post(1000, "", 0, 0);
                    } else {
                        showGpsDialog(context, silent);
                    }
                }
            } else {
                //未授权
                if (!silent) {
                    // Both callbacks are empty, so granting permission does not start a location
                    // request; requestLocation has to be called again.
                    PermissionActivity.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            "为保证定位准确性，需要您授权开启位置权限", new PermissionActivity.PermissionCallback() {

                                @Override
                                public void onGranted() {
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                }
                            });
                }
            }
        }
    }

    /**
     * 判断GPS是否开启，GPS或者网络定位开启，都可以定位
     *
     * @return true 表示开启
     */
    public static boolean isLocationEnabled(Context context) {
        // Either provider counts, so network-only location is enough.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    private static void showGpsDialog(Context context, boolean gps) {
        // Only the right button is handled; it opens the system location settings, then dismisses
        // and clears the static dialog.
        gpsDialog = new CommonDialog(context, "为确保定位准确性，请在设置中打开GPS", "去打开") {
            @Override
            public void onRightClick() {
                // 去开启GPS
                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(viewIntent);
                gpsDialog.dismiss();
                gpsDialog = null;
            }
        };
        gpsDialog.show();
    }

    private static void startLocation(Context context) {
        // A new client per request; the listener destroys it after its first callback, matching
        // once-location mode.
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(createLocationOption());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                try {
                    if (location == null) {
                        // A null result clears the stored city rather than keeping an old one.
                        UserSession.setUserLocation("");
                        EventDispatcher.getInstance().post(1000, "", 0, 0);
                    } else {
                        UserSession.setUserLocation(location.getCity());
                        EventDispatcher.getInstance().post(1000, location.getCity(), location.getLongitude(), location.getLatitude());
                    }
                    client.onDestroy();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
        client.startLocation();
    }

}
