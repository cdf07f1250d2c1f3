/*
 * Asks for runtime permissions through a transparent activity and reports the outcome to a
 * callback held in a static field. requestPermissions first checks what is already granted: if
 * nothing is missing it calls onGranted at once and starts no activity; otherwise it stores the
 * callback and starts the activity with the permissions and the rationale as extras. onCreate
 * either asks the system directly or first shows a rationale dialog. The result handler and the
 * dialog's cancel both end in finishWith, which takes and clears the stored callback, reports to
 * it and closes without animation. There is one static slot, so a second request made before the
 * first finishes replaces the earlier callback.
 */
package com.symeto.pqapp.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.symeto.pqapp.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明页面：申请运行时权限，结果通过 PermissionCallback 回调给调用方
 */
public class PermissionActivity extends Activity {
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_RATIONALE = "rationale";
    private static final int REQUEST_CODE = 0x501;

    /**
     * Static so the callback survives from the static request call until this activity's result
     * arrives. finishWith sets it back to null.
     */
    private static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> permissions);
    }

    /**
     * Delegates unchanged to requestPermissions.
     */
    public static void requestPermission(Context context, String[] permissions, String rationale, PermissionCallback callback) {
        requestPermissions(context, permissions, rationale, callback);
    }

    /**
     * 已全部授权时直接回调 onGranted，否则打开透明页面申请
     */
    public static void requestPermissions(Context context, String[] permissions, String rationale, PermissionCallback callback) {
        // An empty permission array yields an empty denied list, so onGranted is called at once.
        if (deniedOf(context, permissions).isEmpty()) {
            if (callback != null) callback.onGranted();
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra(KEY_RATIONALE, rationale);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the permissions that are not granted right now, in input order. Duplicates in the
     * input are kept.
     */
    private static List<String> deniedOf(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        String rationale = getIntent().getStringExtra(KEY_RATIONALE);
        boolean showRationale = false;
        for (String permission : permissions) {
            // The flags are combined with OR, so one permission the system wants explained is
            // enough to show the dialog.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        // A null or empty rationale skips the dialog, even when the system suggests one.
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            // 用户曾拒绝过：先说明用途再申请
            new CommonDialog(this, rationale, "去授权") {
                @Override
                public void onRightClick() {
                    ActivityCompat.requestPermissions(PermissionActivity.this, permissions, REQUEST_CODE);
                }

                @Override
                public void onLeftClick() {
                    // Cancelling reports whatever is still not granted. If everything was granted
                    // in the meantime the list is empty and onGranted is called.
                    finishWith(deniedOf(PermissionActivity.this, permissions));
                }
            }.show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // If grantResults is shorter than permissions, for example empty after an interrupted
            // request, each unmatched permission counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        finishWith(denied);
    }

    private void finishWith(List<String> denied) {
        // The slot is cleared before the callback runs. A new request started from inside the
        // callback therefore keeps its own callback.
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            if (denied.isEmpty()) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
        }
        finish();
        // Removes the closing animation, so the transparent page leaves without a visible
        // transition.
        overridePendingTransition(0, 0);
    }
}
