/*
 * Drives a form for listing an item either for money or for barter. It collects up to nine media
 * items (a video only in the first slot), extra images held in ticketMedia, a name, description,
 * condition, tag and price. Publishing validates the form and refreshes the session's real-name,
 * payment-account and default-address state when any is missing. It then runs a chain of uploads
 * through ImageUploader, whose single callback, onUploadResult, counts results into the shared URL
 * maps and counters. When media and then ticket uploads finish, submitGoods posts the listing and
 * switches the screen to a success state, while event-bus handlers registered in onCreate let
 * other screens refresh lists, retry the upload or set a video cover.
 */
package com.symeto.pqapp.business.poji.grouding;

import android.annotation.SuppressLint;
import lib.event.bus.core.Subscribe;
import lib.event.bus.core.EventDispatcher;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.Callback3;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.AddressApi;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.api.SystemApi;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.business.common.AdapterSelectPic;
import com.symeto.pqapp.business.common.GroundingPreviewFragment;
import com.symeto.pqapp.business.common.VideoPreviewFragment;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.support.setup.AppSetup;
import com.symeto.pqapp.http.model.AddressItemModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TagModel;
import com.symeto.pqapp.http.model.login.AuthStatusModel;
import com.symeto.pqapp.http.model.login.PayAccountModel;
import com.symeto.pqapp.http.model.trade.PjGroundingGoodsModel;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageUploader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.AuthStepDialog;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.GroundingPriceDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.dialog.TagSelectDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryGridLayoutManager;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GroundingFragment extends CoreFragment {
    //0 卖二手 1 以物换物
    private int goodsType;

    /**
     * Created in initViews. Every upload reports back through onUploadResult, so its counters and
     * URL maps must be reset before a new run, as startUpload does.
     */
    private ImageUploader photoPicker;
    /**
     * In video mode this is set from the result with index 100, as that URL plus a width/height
     * query; submitGoods sends it as vframe.
     */
    private String frameUrl;
    /**
     * Pixel edge of each square media cell, computed once in initViews and applied by every
     * MediaViewHolder.
     */
    private int itemSize;
    private CustomEditText nameEdit, descEdit;
    private RecyclerView picRecyclerView;
    /**
     * Main media list. Position 0 may be a video, in which case the rest are images; it is capped
     * at nine by the picker counts and the adapter.
     */
    private ArrayList<LocalMedia> selectedMedia = new ArrayList<>(0);
    private ArrayList<LocalMedia> ticketMedia = new ArrayList<>(0);
    private RecyclerView ticketRecyclerView;
    private AuthStepDialog guideDialog;
    private CommonDialog exitDialog;

    /**
     * These count upload callbacks, including failed ones with a null url, so the chain advances
     * even when one upload fails. They also decide whether a result belongs to the media or the
     * ticket images.
     */
    private int uploadedImageCount, uploadedTicketCount;
    /**
     * Local path of a custom video cover set by event 3009. When present, the video flow uploads
     * it and uses its URL as the main image.
     */
    private String coverPath;
    /**
     * Main image URL in video mode: either the uploaded cover, or a frame URL derived from the
     * video.
     */
    private String videoUrl;
    private LoadingDialog loadingDialog;

    /**
     * 0 when the seller radio is checked, 1 for the buyer radio; it also selects the price dialog
     * type.
     */
    private int tradeType = 0;

    /**
     * 商品成色：0-全新 1-几乎全新2-不算新
     */
    private int conditionType = 2;

    /**
     * Raw strings from the price dialog, converted to cents at submission; an empty freight means
     * zero shipping.
     */
    String priceText, originalPriceText, freightText;
    List<TagModel> tagList = new ArrayList<>();
    /**
     * Position in tagList of the chosen tag, or -1 for none. With -1, tag id and name are sent as
     * null.
     */
    int tagIndex = -1;

    private TagSelectDialog tagDialog;
    private GroundingPriceDialog priceDialog;
    /**
     * Uploaded URLs keyed by the index the uploader reports; submitGoods orders them by key.
     */
    private HashMap<Integer, String> imageUrls = new HashMap<>(0);
    private HashMap<Integer, String> ticketUrls = new HashMap<>(0);

    private boolean isVideo = false;

    /**
     * Stays -1 until a publish succeeds. After that it feeds the detail button and turns off the
     * exit confirmation.
     */
    private long goodsId = -1;

    private void updateDescLength(String s) {
        // Shows a counter such as "35/2000" for the description.
        setTextById(R.id.grouding_des_length, s.length() + "/" + 2000);
    }

    /**
     * Maps the checked radio to conditionType; an unknown id keeps the previous value.
     */
    private void onConditionChecked(RadioGroup group, int checkedId) {
        if (R.id.grouding_radio_btn_new == checkedId) {
            conditionType = 0;
        } else if (R.id.grouding_radio_btn_almost_new == checkedId) {
            conditionType = 1;
        } else if (R.id.grouding_radio_btn_not_new == checkedId) {
            conditionType = 2;
        }
    }

    /**
     * The type argument is read in initViews, where only 1 means barter. ORIGIN is passed to each
     * submit statistics call.
     */
    public static GroundingFragment newInstance(int type, String from) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("ORIGIN", from);

        GroundingFragment goodsFragment = new GroundingFragment();
        goodsFragment.setArguments(bundle);
        return goodsFragment;
    }

    private void onTradeTypeChecked(RadioGroup group, int checkedId) {
        if (R.id.grouding_radio_btn_seller == checkedId) {
            tradeType = 0;
        } else if (R.id.grouding_radio_btn_buyer == checkedId) {
            tradeType = 1;
        }
    }

    private void updateNameLength(String s) {
        setTextById(R.id.grouding_name_length, s.length() + "/" + 20);
    }

    @Subscribe(3008)
    public void onFirstMediaRemoved() {
        // Assumes the list is non-empty. Removing the first item and reopening the picker lets the
        // user replace it.
        selectedMedia.remove(0);
        picRecyclerView.getAdapter().notifyDataSetChanged();
        openPicker();
    }

    private void openPicker() {
        int mediaStyle = PictureMimeType.ofAll();
        // Once the first slot holds a video, only images may be added, so at most one video
        // exists. The picker gets the free slots: for example, 3 items leave 6.
        if (selectedMedia.size() > 0 && PictureMimeType.isHasVideo(selectedMedia.get(0).getMimeType())) {
            mediaStyle = PictureMimeType.ofImage();
        }
        photoPicker.openGallery2(9 - selectedMedia.size(), mediaStyle);
    }

    @Subscribe(1107)
    public void onPublishClick() {
        // The guide steps mark real-name auth and account as done, and only the address as
        // missing.
        if (UserSession.isDefaultAddress()) {
            startUpload();
        } else {
            guideDialog.updateSteps(true, true, false);
        }
    }

    /**
     * 商品发布
     */
    private void submitGoods() {
        //运费
        int shipping = TextUtils.isEmpty(freightText) ?
                0
                : NumberUtils.parseDoubleToCents(freightText);

        // mainImg is the cover URL in video mode and the first image otherwise; vframe is sent
        // only for a video.
        String mainImg = null;
        String vframe = null;

        if (isVideo) {
            mainImg = videoUrl;
            vframe = frameUrl;
        }

        String picUrls = null;
        if (imageUrls.size() > 0) {
            if (!isVideo) {
                // Key 1 is the first image. If its upload failed, the key is absent and mainImg
                // stays null.
                mainImg = imageUrls.get(1);
            }

            // Builds a JSON-style array from keys 1 up to the largest key, skipping keys left
            // missing by failed uploads. For keys {1,3} the builder holds ["u1","u3", ; inserting
            // "]" before the trailing comma gives ["u1","u3"], and cutting the last character
            // leaves ["u1","u3"].
            StringBuilder urls = new StringBuilder("[");

            Set<Integer> integers = imageUrls.keySet();
            int size = Collections.max(integers);
            for (int j = 1; j <= size; j++) {
                if (integers.contains(j)) {
                    urls.append("\"").append(imageUrls.get(j)).append("\",");
                }
            }
            int length = urls.length();
            urls.insert(length - 1, "]");
            //去掉最后一个逗号
            picUrls = urls.substring(0, urls.length() - 1);
        }

        String ticketPicUrls = null;
        // Same array construction for the ticket URLs; with no ticket URLs, null is sent.
        if (ticketUrls.size() > 0) {
            StringBuilder urls = new StringBuilder("[");

            Set<Integer> integers = ticketUrls.keySet();
            int size = Collections.max(integers);
            for (int j = 1; j <= size; j++) {
                if (integers.contains(j)) {
                    urls.append("\"").append(ticketUrls.get(j)).append("\",");
                }
            }

            int length = urls.length();
            urls.insert(length - 1, "]");
            ticketPicUrls = urls.substring(0, urls.length() - 1);
        }

        // Prices go in as cents, and free shipping is flagged when shipping is 0. The tag id and
        // name come from tagList at tagIndex.
        subscribe(GoodsApi.postGroundingGoods(conditionType, mainImg, tradeType,
                goodsType, nameEdit.getTextString(), descEdit.getTextString(),
                NumberUtils.parseDoubleToCents(priceText),
                NumberUtils.parseDoubleToCents(originalPriceText),
                shipping, 0 == shipping, tagIndex == -1 ? null : ("" + tagList.get(tagIndex).id),
                tagIndex == -1 ? null : ("" + tagList.get(tagIndex).tagName),
                picUrls, vframe, ticketPicUrls, null, null, null), new SingleCallback<ResponseModel<PjGroundingGoodsModel>>() {
            @Override
            public void onError(int code, String msg) {
                // Dismisses the loading dialog left showing through the upload chain, and records
                // a failed submit with id -1.
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);

                UmengCountUtil.submitGoods(-1L, false, getArguments().getString("ORIGIN"));
            }

            @Override
            public void onSuccess(ResponseModel<PjGroundingGoodsModel> response) {
                loadingDialog.dismiss();

                // Replaces the form with the success views. The detail and home buttons become
                // visible only here.
                hideViewsById(R.id.grounding_content_view, R.id.toolbar_viewgroup, R.id.grounding_btn);
                showViewsById(R.id.grounding_success_iv, R.id.grounding_success_tv,
                        R.id.grounding_detail, R.id.grounding_home);

                // Setting goodsId also stops hasResumedChild from showing the exit dialog.
                goodsId = response.data.goodsId;

                UmengCountUtil.submitGoods(goodsId, true, getArguments().getString("ORIGIN"));
            }
        });
    }

    private void startUpload() {
        ToastUtils.showToast("开始上传图片或视频，受网速与服务器影响，上传过程可能会有点缓慢，请耐心等待");

        // Clears every result of a previous attempt, so a retry via event 3002 starts with fresh
        // counters and maps.
        frameUrl = "";
        videoUrl = "";
        uploadedImageCount = 0;
        imageUrls.clear();
        uploadedTicketCount = 0;
        ticketUrls.clear();
        photoPicker.resetUploadConfig();
        // Requires a non-empty selectedMedia, and the first item decides the mode. A video is
        // uploaded alone first, and its callback continues with the cover and images; otherwise
        // all images go in one batch.
        LocalMedia localMedia = selectedMedia.get(0);
        isVideo = PictureMimeType.isHasVideo(localMedia.getMimeType());
        if (isVideo) {
            photoPicker.uploadNamedFile(localMedia.getRealPath(),
                    PictureMimeType.getLastImgSuffix(localMedia.getMimeType()));
        } else {
            photoPicker.uploadImages(selectedMedia);
        }
    }

    @Subscribe(3000)
    public void onMediaRefresh() {
        picRecyclerView.getAdapter().notifyDataSetChanged();
        // Clears the cover and video URL when the first item is no longer a video, so a removed
        // video's cover is not reused.
        if (selectedMedia.size() == 0 ||
                !PictureMimeType.isHasVideo(selectedMedia.get(0).getMimeType())) {
            coverPath = null;
            videoUrl = null;
        }
    }

    /**
     * Continues the upload chain after each result. Without a video, the first
     * selectedMedia.size() callbacks count as images; reaching that size starts the tickets, and
     * later callbacks count as tickets until ticketMedia.size(), when submitGoods runs. For
     * example, with 3 images and 2 tickets, callbacks 1-3 fill imageUrls and 4-5 fill ticketUrls.
     */
    private void onUploadResult(String url, int index) {
        if (!isVideo) {
            if (uploadedImageCount < selectedMedia.size()) {
                uploadedImageCount++;
                if (null != url) {
                    imageUrls.put(index, url);
                }
                if (uploadedImageCount == selectedMedia.size()) {
                    uploadTickets();
                }
            } else {
                uploadedTicketCount++;
                if (null != url) {
                    ticketUrls.put(index, url);
                }
                if (uploadedTicketCount == ticketMedia.size()) {
                    submitGoods();
                }
            }
        } else {
            // The code treats index 100 as the video result: its URL plus the size becomes
            // frameUrl.
            if (100 == index) {
                LocalMedia vMedia = selectedMedia.get(0);
                frameUrl =
                        url + "?w=" + vMedia.getWidth() + "&h=" + vMedia.getHeight();
                // With a custom cover, the cover upload runs next and its result comes back as
                // index 101. Without one, the cover URL is the video URL with a frame query
                // carrying the same size.
                if (!TextUtils.isEmpty(coverPath)) {
                    photoPicker.uploadFileWithToken(coverPath, ".png");
                } else {
                    //视频首帧
                    videoUrl =
                            url + "?vframe/jpg/offset/1/w/" + vMedia.getWidth() + "/h/" + vMedia.getHeight();
                    // Remaining images are uploaded only when the list holds more than the video.
                    if (selectedMedia.size() > 1) {
                        photoPicker.uploadImages(selectedMedia.subList(1, selectedMedia.size()));
                    } else {
                        uploadTickets();
                    }
                }
            } else if (101 == index) {
                LocalMedia vMedia = selectedMedia.get(0);
                videoUrl =
                        url + "?w=" + vMedia.getWidth() + "&h=" + vMedia.getHeight();
                if (selectedMedia.size() > 1) {
                    photoPicker.uploadImages(selectedMedia.subList(1, selectedMedia.size()));
                } else {
                    uploadTickets();
                }
            } else {
                // In video mode only size - 1 items are images, so the image count stops one
                // earlier before tickets take over.
                if (uploadedImageCount < selectedMedia.size() - 1) {
                    uploadedImageCount++;
                    if (null != url) {
                        imageUrls.put(index, url);
                    }

                    if (uploadedImageCount == selectedMedia.size() - 1) {
                        uploadTickets();
                    }
                } else {
                    uploadedTicketCount++;
                    if (null != url) {
                        ticketUrls.put(index, url);
                    }
                    if (uploadedTicketCount == ticketMedia.size()) {
                        submitGoods();
                    }
                }

            }
        }
    }

    @Subscribe(3007)
    public void onTicketRefresh() {
        ticketRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void uploadTickets() {
        // With no tickets, submission follows the media uploads directly.
        if (ticketMedia.size() == 0) {
            submitGoods();
        } else {
            photoPicker.uploadImages(ticketMedia);
        }
    }

    private void loadTags() {
        // Errors are ignored, so the cached list stays in use.
        subscribe(SystemApi.getTagList("PJ"), new SingleCallback<ResponseModel<TagModel>>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(ResponseModel<TagModel> response) {
                // Replaces the list only with a non-empty response, and saves it under the same
                // cache key that initViews reads.
                if (ObjectUtils.collectionSize(response.list) > 0 &&
                        response.list != tagList) {
                    tagList = response.list;
                    AppSetup.saveCache("PJ_TAG", tagList);
                }
            }
        });

    }

    private void checkAndSubmit() {
        // Checks run in order and stop at the first failure: a name of at least two characters, at
        // least one media item, then a price that does not parse to zero cents.
        if (nameEdit.getTextString().length() < 2) {
            ToastUtils.showToast("商品名称长度要大于两个字~");
            return;
        }
        if (selectedMedia.size() == 0) {
            ToastUtils.showToast("请选择商品图片");
            return;
        }
        if (NumberUtils.parseDoubleToCents(priceText) == 0) {
            ToastUtils.showToast("请输入合理的价格");
            return;
        }

        hideKeyboard();

        // The server is asked only when the session lacks real-name auth, a payment account or a
        // default address.
        if (!UserSession.isRealNameAuth() ||
                TextUtils.isEmpty(UserSession.getAlipayAccount()) ||
                !UserSession.isDefaultAddress()) {
            loadingDialog.show();
            subscribeThree(UserApi.getRealNameInfo(),
                    UserApi.getPayAccountInfo(),
                    AddressApi.getDefaultAddress(),
                    new Callback3<ResponseModel<AuthStatusModel>, ResponseModel<PayAccountModel>,
                            ResponseModel<AddressItemModel>>() {

                        @Override
                        public void onError(int code, String message) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(message);
                        }

                        @Override
                        public void onSuccess(ResponseModel<AuthStatusModel> response1,
                                              ResponseModel<PayAccountModel> response2,
                                              ResponseModel<AddressItemModel> response3) {
                            // Each response updates the session, so later checks and events
                            // 1106/1107 see fresh values.
                            boolean hasRealAuth = false, hasAccount = false;
                            if (response1.data != null && response1.data.auth) {
                                UserSession.setRealNameAuth(true);
                                UserSession.setRealName(response1.data.realName);
                                hasRealAuth = true;
                            } else {
                                UserSession.setRealNameAuth(false);
                                UserSession.setRealName("");
                            }
                            if (response2.data != null && !TextUtils.isEmpty(response2.data.zfbAccount)) {
                                UserSession.setAlipayAccount(response2.data.zfbAccount);
                                hasAccount = true;
                            } else {
                                UserSession.setAlipayAccount("");
                            }

                            if (null != response3 && null != response3.data) {
                                UserSession.setDefaultAddress(true);
                            } else {
                                UserSession.setDefaultAddress(false);
                            }

                            // On success the loading dialog stays up through the uploads, and
                            // submitGoods' callbacks dismiss it. Otherwise the guide dialog shows
                            // which of the three steps are done.
                            if (hasRealAuth && hasAccount && null != response3 && null != response3.data) {
                                startUpload();
                            } else {
                                loadingDialog.dismiss();
                                ensureGuideDialog();
                                guideDialog.updateSteps(hasRealAuth, hasAccount, response3 != null && response3.data != null);
                            }
                        }
                    });
        } else {
            startUpload();
        }
    }

    @Subscribe(1106)
    public void onPublishWithAuth() {
        // Real-name auth is taken as done; only the account and address are checked here.
        boolean hasAccount = !TextUtils.isEmpty(UserSession.getAlipayAccount());
        boolean hasAddress = UserSession.isDefaultAddress();
        if (hasAccount && hasAddress) {
            startUpload();
        } else {
            guideDialog.updateSteps(true, hasAccount, hasAddress);
        }
    }

    /**
     * Lazily creates the guide dialog; checkAndSubmit's failure branch calls this before use.
     */
    private void ensureGuideDialog() {
        if (null == guideDialog) {
            guideDialog = new AuthStepDialog(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (PictureConfig.CHOOSE_REQUEST == requestCode) {
                // Only the first picked item is checked. A video is inserted alone at position 0
                // and its preview screen opens; otherwise every picked image is appended.
                LocalMedia media = PictureSelector.obtainMultipleResult(data).get(0);

                if (PictureMimeType.isHasVideo(
                        PictureSelector.obtainMultipleResult(data).get(0).getMimeType())) {
                    selectedMedia.add(0, media);
                    FragmentHostActivity.startWithFragment(getActivity(),
                            VideoPreviewFragment.newInstanceWithCover(media, true));
                } else {
                    selectedMedia.addAll(PictureSelector.obtainMultipleResult(data));
                }
                picRecyclerView.getAdapter().notifyDataSetChanged();
            } else if (189 == requestCode) {
                ticketMedia.addAll(PictureSelector.obtainMultipleResult(data));
                ticketRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here, paired with unregister in onDestroy, lets the @Subscribe methods
        // receive events.
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Inflates only once and reuses the view, so initViews also runs once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_grouding, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventDispatcher.getInstance().unregister(this);
        // Clears the picker cache and releases the uploader created in initViews.
        photoPicker.clearPictureCache(getActivity());
        photoPicker.release();
    }

    @Override
    protected void initViews() {
        // Any argument other than 1 falls back to selling (0).
        goodsType = getArguments().getInt("type") == 1 ? 1 : 0;

        setTextById(R.id.toolbar_title, goodsType == 1 ? "以物换物" : "以物换钱");
        // The price section and trade-type radios exist only for selling.
        if (1 != goodsType) {
            showViewsById(R.id.grouding_layout_price);
            RadioGroup radioGroup = findRequiredView(R.id.grouding_radio_price);
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> onTradeTypeChecked(group, checkedId));
        }
        nameEdit = findRequiredView(R.id.grouding_name);
        descEdit = findRequiredView(R.id.grouding_des);

        picRecyclerView = findRequiredView(R.id.grouding_recyclerview);
        picRecyclerView.hasFixedSize();
        picRecyclerView.setLayoutManager(new TryGridLayoutManager(getContext(), 3));
        picRecyclerView.setAdapter(new MediaAdapter());
        // Three columns across the screen width less 22.5dp per side, minus 7.5dp spacing per
        // cell. For example, a 1080-pixel screen where dpToPx gives 135 for 45dp and 22 for 7.5dp
        // yields 945/3 − 22 = 293.
        itemSize = (int) ((
                (getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(22.5f * 2)) / 3f
                        - DensityUtil.dpToPx(7.5f)
        ));

        nameEdit.setOnTextChangeListener(s -> updateNameLength(s));

        descEdit.setOnTextChangeListener(s -> updateDescLength(s));

        RadioGroup conditionGroup = findRequiredView(R.id.grouding_radio_new);
        conditionGroup.setOnCheckedChangeListener((group, checkedId) -> onConditionChecked(group, checkedId));

        setClickListenersById(
                this,
                R.id.toolbar_back_btn,
                R.id.grounding_btn,
                R.id.grouding_select_tag,
                R.id.grouding_seltag_img,
                R.id.grouding_tag,
                //选择标签标签
                R.id.grouding_del_img,
                //删除标签
                R.id.grouding_layout_edit_price,
                R.id.grounding_detail,
                R.id.grounding_home
        );

        // A cached tag list fills tagList only if it is still empty; the network refresh always
        // follows.
        AppSetup.loadCache(new AppSetup.CacheListener<List<TagModel>>() {
            @Override
            public void onResult(List<TagModel> result) {
                if (ObjectUtils.collectionSize(tagList) == 0 && ObjectUtils.collectionSize(result) > 0) {
                    tagList = result;
                }
                loadTags();
            }
        }, "PJ_TAG");

        loadingDialog = new LoadingDialog(getContext());
        // The loading dialog is handed to the uploader, and the callback routes each result to
        // onUploadResult.
        photoPicker = new ImageUploader(this, loadingDialog, (url, index) -> onUploadResult(url, index));

        ticketRecyclerView = findRequiredView(R.id.grouding_tickets_recycler);
        ticketRecyclerView.hasFixedSize();
        ticketRecyclerView.setLayoutManager(new TryLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ticketRecyclerView.setAdapter(new AdapterSelectPic(this, photoPicker,
                ticketMedia, true));

        //默认打开相册
        photoPicker.openGallery2(9, PictureMimeType.ofAll());
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.grouding_select_tag:
            case R.id.grouding_seltag_img:
            case R.id.grouding_tag:
                // No dialog opens without tags.
                if (ObjectUtils.collectionSize(tagList) == 0) {
                    ToastUtils.showToast("暂无可选标签");
                    return;
                }

                // The dialog is built once with the tagList reference current at that moment.
                // tagIndex resets to none only on creation; later opens preselect the current
                // index.
                if (null == tagDialog) {
                    tagDialog =
                            new TagSelectDialog(getActivity(),
                                    tagList,
                                    new TagSelectListener(this));
                    tagIndex = -1;
                }
                tagDialog.selectTag(tagIndex);
                break;
            case R.id.grouding_del_img:
                // Removing the tag returns the view to the empty tag state.
                tagIndex = -1;

                hideViewsById(R.id.grouding_del_img, R.id.grouding_tag);
                showViewsById(R.id.grouding_select_tag);
                break;
            case R.id.grouding_layout_edit_price:
                if (null == priceDialog) {
                    priceDialog = new GroundingPriceDialog(getActivity(), new PriceUpdateListener(this));
                }

                // The price dialog type follows tradeType: 2 for seller, 3 for buyer.
                if (tradeType == 0) {
                    priceDialog.showForType(2);
                } else {
                    priceDialog.showForType(3);
                }
                break;
            case R.id.grounding_btn:
                checkAndSubmit();
                break;
            case R.id.grounding_detail:
                // Opens the published item's detail and closes this host.
                FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(goodsId));
                finishHostActivity();
                break;
            case R.id.grounding_home:
                finishHostActivity();
                break;
            default:
                break;
        }
    }

    @Subscribe(3002)
    public void onUploadRetry() {
        startUpload();
    }

    @Override
    public boolean hasResumedChild() {
        // After a successful publish no confirmation is shown, and false is returned.
        if (-1 != goodsId) {
            return false;
        }

        // The confirm dialog is built once, and its right button closes the host. True is returned
        // whenever this path is taken.
        if (null == exitDialog) {
            exitDialog = new CommonDialog(getContext(), "确定退出吗？", "继续填写", "确定") {
                @Override
                public void onRightClick() {
                    finishHostActivity();
                }
            };
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
        return true;
    }

    @Subscribe(3009)
    public void onCoverPathChanged(String coverPath) {
        // Read by the video branch of onUploadResult; onMediaRefresh clears it when the first item
        // is not a video.
        this.coverPath = coverPath;
    }

    public class UploadListener {
        public void onPriceSet(String price, String originalPrice, String freight) {
        }

        public void onTagSelected(int index) {
        }
    }

    /**
     * Sizes the picture to itemSize and sends both picture and delete clicks to one handler.
     */
    class MediaViewHolder extends CoreHolder {
        public MediaViewHolder(View view) {
            super(view);

            AppCompatImageView imageViewPic = view.findViewById(R.id.select_item_pic);

            ViewGroup.LayoutParams layoutParams = imageViewPic.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            imageViewPic.setLayoutParams(layoutParams);
            View.OnClickListener onClickListener = v -> onItemClick(v);
            imageViewPic.setOnClickListener(onClickListener);

            AppCompatImageView imageViewDel = view.findViewById(R.id.select_item_del);
            imageViewDel.setOnClickListener(onClickListener);
        }

        private void onItemClick(View v) {
            ClickUtils.disableClickTemporarily(v);

            // The item's tag, set in onBindViewHolder, is its LocalMedia; the add tile has a null
            // tag.
            if (R.id.select_item_del == v.getId()) {
                LocalMedia localMedia = (LocalMedia) itemView.getTag();
                int idx = selectedMedia.indexOf(localMedia);
                selectedMedia.remove(idx);
                picRecyclerView.getAdapter().notifyItemRemoved(idx);
            } else {
                // The add tile opens the picker with the free slots, images only if a video holds
                // the first slot.
                if (null == itemView.getTag()) {
                    int mediaStyle = PictureMimeType.ofImage();
                    if (selectedMedia.size() != 0 && PictureMimeType.isHasVideo(selectedMedia.get(0).getMimeType())) {
                        mediaStyle = PictureMimeType.ofImage();
                    } else {
                        mediaStyle = PictureMimeType.ofAll();
                    }
                    photoPicker.openGallery2(9 - selectedMedia.size(), mediaStyle);
                } else {
                    // Other tiles open a preview at that item's position, flagged as video mode
                    // when the first item is a video.
                    LocalMedia localMedia = (LocalMedia) itemView.getTag();
                    replaceFragmentWithBackStack(GroundingPreviewFragment.newInstance(selectedMedia,
                            selectedMedia.indexOf(localMedia),
                            PictureMimeType.isHasVideo(selectedMedia.get(0).getMimeType()),
                            false));
                }
            }
        }
    }

    class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            // The add tile is the extra position after the last item while fewer than nine are
            // chosen.
            if (selectedMedia.size() < 9 && selectedMedia.size() == position) {
                holder.itemView.setTag(null);
                holder.setImageRes(holder.itemView.findViewById(R.id.select_item_pic), R.drawable.app_tianjia_icon);
                holder.itemView.findViewById(R.id.select_item_del).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.select_item_play).setVisibility(View.GONE);
            } else {
                LocalMedia localMedia = selectedMedia.get(position);
                holder.itemView.setTag(localMedia);
                holder.setImageUrl(holder.itemView.findViewById(R.id.select_item_pic), localMedia.getPath());
                holder.itemView.findViewById(R.id.select_item_del).setVisibility(View.VISIBLE);
                // The play badge appears only on a video at position 0.
                holder.itemView.findViewById(R.id.select_item_play).setVisibility((position == 0 && PictureMimeType.isHasVideo(localMedia.getMimeType())) ?
                        View.VISIBLE : View.GONE);
            }
        }

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_select_pic_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // One more position than media for the add tile, capped at nine: 4 items give 5
            // positions, and 9 give 9.
            return selectedMedia.size() < 9 ? (ObjectUtils.collectionSize(selectedMedia) + 1) : 9;
        }
    }
}
