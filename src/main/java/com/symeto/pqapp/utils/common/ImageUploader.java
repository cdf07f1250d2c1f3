/*
 * Launches the picture selector from a CoreFragment and uploads picked media or arbitrary files to
 * cloud storage through UploadManager. Every upload first gets a RequestTokenModel (token plus
 * requestUrl) from SystemApi via fragment.subscribe, then puts the file under a key of environment
 * prefix, user id and timestamp, and reports requestUrl + "/" + key through
 * UploadCallback.onUploaded. The LoadingDialog is shown when an upload starts; token errors and
 * avatar or file failures dismiss it with a toast, while uploadImage never dismisses it and
 * uploadFile does not on success. Calls share the lazily built uploadManager, the cached
 * requestToken and the batch keyPrefix; release() drops them.
 */
package com.symeto.pqapp.utils.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.symeto.pqapp.config.EnvConfig;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.RequestTokenModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ImageUploader {

    /**
     * Passed to minimumCompressSize by all three gallery launchers.
     */
    private static final int MIN_COMPRESS_SIZE = 900; // 图片压缩的最小大小
    /**
     * Sent as the index argument of onUploaded by uploadNamedFile, while UPLOAD_CODE_ALT is sent
     * by uploadFileWithToken, so one callback can tell file results from image indexes and the
     * avatar's 1.
     */
    public static final int UPLOAD_CODE_FILE = 100;

    public static final int UPLOAD_CODE_ALT = 101;

    /**
     * The one-argument constructor leaves callback and loadingDialog null; since every upload
     * method touches loadingDialog, such an instance suits only the gallery launchers and
     * clearPictureCache.
     */
    private CoreFragment fragment;
    private UploadCallback callback;
    private LoadingDialog loadingDialog;
    private UploadManager uploadManager = null;
    /**
     * Set anew by each uploadImages batch; uploadImage appends "_" + index and a MIME-based suffix
     * to form each key.
     */
    private String keyPrefix = null;

    /**
     * Token reused by uploadImages when non-null; only a successful uploadFileWithToken stores it,
     * and it is cleared by resetUploadConfig, at the start of uploadFileWithToken and by any
     * failed uploadFile.
     */
    private RequestTokenModel requestToken;

    /**
     * keyUrl is null when an image upload fails; index is the image's 1-based position, 1 for an
     * avatar, or an UPLOAD_CODE_* value for files.
     */
    public interface UploadCallback {
        void onUploaded(String keyUrl, int index);
    }

    public ImageUploader(CoreFragment fragment) {
        this.fragment = fragment;
    }

    public ImageUploader(CoreFragment fragment, UploadCallback callback) {
        this(fragment, null, callback);
    }

    public ImageUploader(CoreFragment fragment, LoadingDialog dialog, UploadCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        // A new dialog is built from fragment.getActivity(), so the fragment must be attached when
        // this runs.
        if (dialog == null) {
            this.loadingDialog = new LoadingDialog(fragment.getActivity());
        } else {
            this.loadingDialog = dialog;
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initUploader() {
        // Built once and reused; release() nulls it so the next upload rebuilds it. Resumable
        // uploads run one task at a time over HTTPS.
        if (uploadManager == null) {
            Configuration option = new Configuration.Builder()
                    .connectTimeout(90)
                    .useHttps(true)
                    .useConcurrentResumeUpload(true)
                    .concurrentTaskCount(1)
                    .responseTimeout(60)
                    .build();
            uploadManager = new UploadManager(option);
        }
    }

    private void uploadImage(RequestTokenModel tokenModel, LocalMedia media, int index) {
        initUploader();
        uploadManager.put(
                TextUtils.isEmpty(media.getCompressPath()) ? media.getRealPath() : media.getCompressPath(),
                keyPrefix + "_" + index + PictureMimeType.getLastImgSuffix(media.getMimeType()),
                tokenModel.token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        try {
                            // A "file exists" error is handled like success, so the URL is still
                            // built from the response key; any other error reports null for this
                            // index.
                            if (!info.isOK() && !info.error.equals("file exists")) {
                                callback.onUploaded(null, index);
                            } else {
                                // The picked image's width and height ride along as query
                                // parameters, e.g. an 800×600 image gives
                                // <requestUrl>/<key>?w=800&h=600.
                                String param = "?w=" + media.getWidth() + "&h=" + media.getHeight();
                                String url = tokenModel.requestUrl + "/" + response.getString("key") + param;
                                callback.onUploaded(url, index);
                            }
                        } catch (Exception e) {
                            // Exceptions here, such as a missing "key" in the response, also
                            // report null rather than showing a toast.
                            callback.onUploaded(null, index);
                            ErrorLogger.log(e);
                        }
                    }
                }, null
        );
    }

    /**
     * 上传头像
     */
    private void uploadAvatarFile(RequestTokenModel tokenModel, LocalMedia media, boolean isSendMesg) {
        // Path priority is cropped, then compressed, then original; the key carries only the
        // timestamp and no index.
        initUploader();
        String path = media.getRealPath();
        if (!TextUtils.isEmpty(media.getCutPath())) {
            path = media.getCutPath();
        } else if (!TextUtils.isEmpty(media.getCompressPath())) {
            path = media.getCompressPath();
        }
        uploadManager.put(
                path,
                (EnvConfig.isTestEnv() ? "dev/" : "pro/") + UserSession.getUserId() + "/an_" + System.currentTimeMillis() + PictureMimeType.getLastImgSuffix(media.getMimeType()),
                tokenModel.token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        try {
                            // The size hint is fixed at 150 dp converted to pixels for both sides,
                            // not the image's own size.
                            String paramStr = "?w=" + DensityUtil.dp2px(150.0F) + "&h=" + DensityUtil.dp2px(150.0F);
                            // With isSendMesg the dialog stays up after a successful upload and is
                            // dismissed only on failure; otherwise it is dismissed before the
                            // result is handled. Failures show a toast and never call the
                            // callback.
                            if (isSendMesg) {
                                if (info.isOK()) {
                                    String url = tokenModel.requestUrl + "/" + response.getString("key") + paramStr;
                                    callback.onUploaded(url, 1);
                                    Logger.logError("key:" + key + "\n info:" + info.toString() + "\n response:" + response.toString());
                                } else {
                                    hideLoading();
                                    ToastUtils.showToast("头像上传失败...");
                                }
                            } else {
                                hideLoading();
                                if (info.isOK()) {
                                    String url = tokenModel.requestUrl + "/" + response.getString("key") + paramStr;
                                    callback.onUploaded(url, 1);
                                    Logger.logError("key:" + key + "\n info:" + info.toString() + "\n response:" + response.toString());
                                } else {
                                    ToastUtils.showToast("头像上传失败...");
                                }
                            }
                        } catch (Exception e) {
                            hideLoading();
                            ToastUtils.showToast("头像上传失败...");
                            ErrorLogger.log(e);
                        }
                    }
                }, null
        );
    }

    /**
     * Uploads path under the caller-chosen key fileName and reports requestUrl + "/" + key without
     * size parameters, tagged with code. A failure clears requestToken so the next uploadImages
     * fetches a new token, dismisses the dialog and shows a toast; success leaves the dialog
     * showing.
     */
    private void uploadFile(RequestTokenModel tokenModel, String filePath, String fileName, int code) {
        initUploader();
        uploadManager.put(
                filePath,
                fileName,
                tokenModel.token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        boolean isSuccess = false;
                        try {
                            if (info.isOK()) {
                                isSuccess = true;
                            } else {
                                if (info.error.equals("file exists")) {
                                    isSuccess = true;
                                }
                            }
                            if (isSuccess) {
                                String url = tokenModel.requestUrl + "/" + response.getString("key");
                                callback.onUploaded(url, code);
                            } else {
                                requestToken = null;
                                hideLoading();
                                ToastUtils.showToast("上传失败，请稍后重试");
                            }
                        } catch (Exception e) {
                            requestToken = null;
                            hideLoading();
                            ToastUtils.showToast("上传失败，请稍后重试");
                            ErrorLogger.log(e);
                        }
                    }
                }, null
        );
    }

    /**
     * 清空图片选择、压缩及视频封面所生成的缓存文件
     */
    public void clearPictureCache(Context context) {
        // Permission is checked against the application context while deletion uses the given
        // context; without WRITE_EXTERNAL_STORAGE the method does nothing.
        ProApplication app = ProApplication.getInstance();
        // 删除图片选择资源
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                PictureFileUtils.deleteAllCacheDirFile(context);
                // Only plain files directly inside these three folders are deleted; subfolders and
                // the folders themselves remain, and delete results are ignored.
                File pictureParent = new File(context.getExternalCacheDir() + "/picture_cache");
                File lubanParent = new File(context.getExternalCacheDir() + "/luban_disk_cache");
                File videoCover = new File(context.getExternalCacheDir() + "/videoCover");
                if (pictureParent.exists()) {
                    File[] files = pictureParent.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                }

                if (lubanParent.exists()) {
                    File[] files = lubanParent.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                }

                // 删除视频封面缓存
                if (videoCover.exists()) {
                    File[] files = videoCover.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * After this, loadingDialog and callback are null, so upload methods must not be called on the
     * same instance again.
     */
    public void release() {
        if (uploadManager != null) {
            uploadManager = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void resetUploadConfig() {
        // Forces the next uploadImages to request a fresh token.
        requestToken = null;
    }

    public void openCropGallery() {
        // Single image, no camera, cropped with a circular dimmed overlay at full quality; the
        // result reaches the fragment under CHOOSE_REQUEST.
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .imageEngine(ImageEngineFactory.getImageEngine())
                .compress(true)
                .minimumCompressSize(MIN_COMPRESS_SIZE)
                .cutOutQuality(100)
                .previewEggs(true)
                .isDragFrame(true)
                .enableCrop(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void openGallery2(int maxSelectNum, int mineType) {
        // Same as openGalleryWithType with CHOOSE_REQUEST as the request code.
        openGalleryWithType(maxSelectNum, mineType, PictureConfig.CHOOSE_REQUEST);
    }

    public void openGalleryWithType(int maxSelectNum, int mineType, int requestCode) {
        // mineType selects the media type shown; videos are limited to 5–60 seconds, nothing is
        // cropped, and items beyond maxSelectNum are masked.
        PictureSelector.create(fragment)
                .openGallery(mineType)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxSelectNum)
                .previewImage(true)
                .imageEngine(ImageEngineFactory.getImageEngine())
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .minimumCompressSize(MIN_COMPRESS_SIZE)
                .isPreviewVideo(true)
                .videoMaxSecond(60)
                .videoMinSecond(5)
                .previewEggs(true)
                .isDragFrame(true)
                .enableCrop(false)
                .isMaxSelectEnabledMask(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .forResult(requestCode);
    }

    public void openImageGallery(int maxSelectNum) {
        // Images only, multiple selection up to maxSelectNum, without cropping.
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxSelectNum)
                .previewImage(true)
                .isCamera(false)
                .imageEngine(ImageEngineFactory.getImageEngine())
                .isZoomAnim(true)
                .compress(true)
                .minimumCompressSize(MIN_COMPRESS_SIZE)
                .previewEggs(true)
                .isDragFrame(true)
                .enableCrop(false)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void uploadAvatar(LocalMedia media, boolean isSendMesg) {
        // Always requests a fresh token and ignores requestToken; the dialog is shown
        // unconditionally, unlike the other upload entry points.
        loadingDialog.show();
        fragment.subscribe(SystemApi.getQiniuToken(), new SingleCallback<ResponseModel<RequestTokenModel>>() {
            @Override
            public void onError(int code, String message) {
                hideLoading();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel<RequestTokenModel> responseModel) {
                // Missing data, token or requestUrl counts as failure before any upload starts.
                if (responseModel.data == null
                        || TextUtils.isEmpty(responseModel.data.token)
                        || TextUtils.isEmpty(responseModel.data.requestUrl)) {
                    hideLoading();
                    ToastUtils.showToast("头像上传失败...");
                } else {
                    uploadAvatarFile(responseModel.data, media, isSendMesg);
                }
            }
        });
    }

    public void uploadImages(List<LocalMedia> list) {
        // 上传图片
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // One prefix per batch: all images share the timestamp and differ by their 1-based index,
        // e.g. prefix + "_1", prefix + "_2". An empty list shows the dialog but starts no upload
        // and triggers no callback.
        keyPrefix = "" + (EnvConfig.isTestEnv() ? "dev/" : "pro/") + UserSession.getUserId() + "/an_" + System.currentTimeMillis();
        // With a cached token uploads start at once; otherwise a token is fetched, used for this
        // batch, and not stored in requestToken.
        if (requestToken != null) {
            for (int i = 1; i <= list.size(); i++) {
                uploadImage(requestToken, list.get(i - 1), i);
            }
            return;
        }
        fragment.subscribe(SystemApi.getQiniuToken(), new SingleCallback<ResponseModel<RequestTokenModel>>() {
            @Override
            public void onError(int code, String message) {
                hideLoading();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel<RequestTokenModel> responseModel) {
                for (int i = 1; i <= list.size(); i++) {
                    uploadImage(responseModel.data, list.get(i - 1), i);
                }
            }
        });
    }

    public void uploadNamedFile(String path, String format) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The key is built before the token request and passed to getQiniuTokenByType together
        // with the type argument 1.
        String fileName = "" + (EnvConfig.isTestEnv() ? "dev/" : "pro/") + UserSession.getUserId() + "/an_" + System.currentTimeMillis() + format;
        fragment.subscribe(SystemApi.getQiniuTokenByType(1, fileName), new SingleCallback<ResponseModel<RequestTokenModel>>() {
            @Override
            public void onError(int code, String message) {
                hideLoading();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel<RequestTokenModel> responseModel) {
                uploadFile(responseModel.data, path, fileName, UPLOAD_CODE_FILE);
            }
        });
    }

    public void uploadFileWithToken(String path, String format) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The cache is cleared first, so a failure leaves no token; on success the fresh token is
        // stored for later uploadImages calls.
        requestToken = null;
        String fileName = "" + (EnvConfig.isTestEnv() ? "dev/" : "pro/") + UserSession.getUserId() + "/an_" + System.currentTimeMillis() + format;
        fragment.subscribe(SystemApi.getQiniuToken(), new SingleCallback<ResponseModel<RequestTokenModel>>() {
            @Override
            public void onError(int code, String message) {
                requestToken = null;
                hideLoading();
                ToastUtils.showToast(message);

            }

            @Override
            public void onSuccess(ResponseModel<RequestTokenModel> responseModel) {
                requestToken = responseModel.data;
                uploadFile(responseModel.data, path, fileName, UPLOAD_CODE_ALT);
            }
        });
    }
}
