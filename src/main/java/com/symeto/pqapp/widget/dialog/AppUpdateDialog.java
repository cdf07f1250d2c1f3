/*
 * Checks the server for a newer app version, shows an update prompt, downloads the APK into the
 * cache with progress in the dialog and an ongoing notification, then opens the system package
 * installer. checkUpdate is the entry point: it calls the version API and, for update types 1 to
 * 3, reuses or creates the shared static instance for the calling activity and calls showUpdate.
 * showUpdate stores the AppUpdate that the skip button and startDownload read later, so it must
 * run before any button can be clicked. Clicks move the dialog from the prompt state (update and
 * skip buttons) to the download state (progress and install button), and a failed download moves
 * it back.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.api.callback.HttpClient;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.support.file.CacheFileUtils;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.message.AppUpdate;
import com.symeto.pqapp.utils.common.AppContext;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;

import java.io.File;

public class AppUpdateDialog extends Dialog {

    /**
     * Shared dialog reused across checks. checkUpdate replaces it when its owner activity differs
     * from the caller, and the skip click sets it to null so the next check builds a new one.
     */
    public static AppUpdateDialog instance;

    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Set by showUpdate; startDownload and the skip click both dereference it.
     */
    private AppUpdate versionInfo;
    /**
     * Assigned at the start of each download and read by installApk.
     */
    private File apkFile;
    
    public AppUpdateDialog(@NonNull Context context) {
        super(context, R.style.AppDialogLoadingTheme);
        // Back presses and outside touches cannot close it; only the skip button dismisses it.
        setCancelable(false);
        setContentView(R.layout.app_dia_update);
        // One listener serves all three buttons, and handleUpdateClick routes by view id.
        View.OnClickListener clickListener = v -> handleUpdateClick(context, v);
        findViewById(R.id.update_btn).setOnClickListener(clickListener);
        findViewById(R.id.update_skip).setOnClickListener(clickListener);
        findViewById(R.id.update_install).setOnClickListener(clickListener);

        progressBar = findViewById(R.id.update_progress);
        progressText = findViewById(R.id.update_progress_tv);
    }

    /**
     * A non-null loadingDialog marks a check the user started: it is shown during the request and
     * enables the "already latest" and error toasts. Passing null gives a silent background check.
     */
    public static void checkUpdate(Activity context, LoadingDialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        HttpClient.subscribe(SystemApi.checkVersion(),
                new SingleCallback<ResponseModel<AppUpdate>>() {
                    @Override
                    public void onSuccess(ResponseModel<AppUpdate> response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // With no data, nothing is shown and no toast appears.
                        if (response.data == null) {
                            return;
                        }

                        // Types 1 and 2 give an optional prompt with skip, 3 forces the update,
                        // and any other value means no update.
                        switch (response.data.updateType) {
                            case 1:
                            case 2:
                                // Suppresses the optional prompt for a version the user already
                                // skipped. For example, after skipping "2.1.0", a response of
                                // "2.1.0" shows nothing, but "2.2.0" shows the prompt.
                                if (ObjectUtils.equal(UserSession.getUpdateVersion(), response.data.lastVersion)) {
                                    break;
                                }
                                // A dialog is bound to its activity's window, so an instance owned
                                // by another activity is replaced rather than reused.
                                if (instance == null || instance.getOwnerActivity() != context) {
                                    instance = new AppUpdateDialog(context);
                                    instance.setOwnerActivity(context);
                                }
                                instance.showUpdate(false, response.data);
                                break;
                            case 3:
                                // Forced updates ignore the stored skipped version.
                                if (instance == null || instance.getOwnerActivity() != context) {
                                    instance = new AppUpdateDialog(context);
                                    instance.setOwnerActivity(context);
                                }
                                instance.showUpdate(true, response.data);
                                break;
                            default:
                                // Only user-started checks report that no update exists.
                                if (loadingDialog != null) {
                                    ToastUtils.showToast("当前已是最新版本");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        // Errors are reported only for user-started checks; background checks fail
                        // silently.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(error);
                        }
                    }
                });
    }

    /**
     * Uses the application context so the notification and the later installer launch do not
     * depend on the dialog's activity. The cache file name is built from lastVersion; for example,
     * "2.3.0" gives "TRC-2.3.0.apk".
     */
    private void startDownload() {
        final Context context = AppContext.getApplication();
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.push)
                .setContentTitle(AppContext.getApplication().getString(R.string.app_name))
                .setContentText("破圈正在下载...")
                .setAutoCancel(false)
                .setOngoing(true)
                .build();
        // Id 1 is the same id that both download callbacks cancel.
        nm.notify(1, n);
        apkFile = CacheFileUtils.getCacheFile("TRC-" + versionInfo.lastVersion + ".apk");
        CacheFileUtils.download(versionInfo.updateAddress, null, apkFile, new CacheFileUtils.ProgressCallback() {
            @Override
            public void onProgress(int progress, long size) {
                // progress is a percentage and feeds both the bar and the label.
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }

            @Override
            public void onFail() {
                // Restores the prompt state. The skip button stays hidden for forced updates (type
                // 3) so the user can only retry.
                nm.cancel(1);
                ToastUtils.showToast("下载失败，请重试");
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                View updateBtn = findViewById(R.id.update_btn);
                findViewById(R.id.update_install).setVisibility(View.GONE);
                updateBtn.setEnabled(true);
                updateBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.update_skip).setVisibility(versionInfo
                        .updateType == 3 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                // Enables the install button so the user can reopen the installer if they back out
                // of it, then launches the installer at once.
                nm.cancel(1);
                ToastUtils.showToast("下载完成，即将安装");
                TextView updateInstall = findViewById(R.id.update_install);
                updateInstall.setText("立即安装");
                updateInstall.setEnabled(true);
                progressBar.setProgress(100);
                progressText.setText("100%");
                installApk(context);
            }
        });
    }

    /**
     * Converts the file to a shareable Uri and grants read permission so the installer can open
     * it. FLAG_ACTIVITY_NEW_TASK is needed because startDownload passes the application context,
     * not an activity.
     */
    private void installApk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = CacheFileUtils.getUriForFile(apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private void handleUpdateClick(@NonNull Context context, View v) {
        if (R.id.update_btn == v.getId()) {
            // Switches to the download state: hides update and skip, shows progress and install,
            // and resets the progress to zero before the download begins.
            findViewById(R.id.update_btn).setVisibility(View.GONE);
            findViewById(R.id.update_skip).setVisibility(View.GONE);
            findViewById(R.id.update_progress).setVisibility(View.VISIBLE);
            findViewById(R.id.update_progress_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.update_install).setVisibility(View.VISIBLE);
            progressText.setText("0%");
            progressBar.setProgress(0);
            startDownload();
        } else if (R.id.update_skip == v.getId()) {
            // Recording lastVersion is what makes checkUpdate suppress later optional prompts for
            // this version.
            UserSession.setUpdateVersion(versionInfo.lastVersion);
            dismiss();
            instance = null;
        } else if (R.id.update_install == v.getId()) {
            installApk(context);
        }
    }

    /**
     * isRequired only hides the skip button. It never makes skip visible again, so a reused
     * instance keeps whatever visibility it already had.
     */
    public void showUpdate(boolean isRequired, AppUpdate data) {
        if (isRequired) {
            findViewById(R.id.update_skip).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.update_content)).setText(data.updateCopywriting);
        versionInfo = data;
        super.show();
    }
}
