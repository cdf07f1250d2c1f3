/*
 * Composes a post from text plus either a single video or up to nine images, optionally tied to a
 * circle and/or a topic, then uploads the media and submits the post. Pressing send starts the
 * ImageUploader, whose per-file callbacks land in onUploadFinished; once the expected uploads are
 * counted it calls submitGrounding, which posts through CircleApi and reveals the success view.
 * The media list, upload counter, result map and video URL fields are shared across the click
 * handler, the upload callback, the grid adapter and the event-bus handlers. Event-bus handlers
 * deliver circle and topic choices, a custom video cover and refresh or clear requests. initViews
 * creates the lists, so every other method depends on it having run.
 */
package com.symeto.pqapp.business.poquan.grounding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.business.common.GroundingPreviewFragment;
import com.symeto.pqapp.business.common.VideoPreviewFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.CircleDynamicModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ImageUploader;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryGridLayoutManager;

import com.google.gson.GsonBuilder;
import lib.event.bus.core.Subscribe;
import lib.event.bus.core.EventDispatcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PqGroundingFragment extends CoreFragment {

    /**
     * Int constants passed as the post type to postGrounding and used to pick how submitGrounding
     * fills its URL arguments; the annotation is kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadSourceType {
        int SOURCE_NONE = 0;
        int SOURCE_IMAGE = 1;
        int SOURCE_VIDEO = 2;
    }

    /**
     * Shared with the ImageUploader, shown directly only for text-only posts, and dismissed by
     * both outcomes of the post request.
     */
    private LoadingDialog loadingDialog;

    private CustomEditText editText;
    private MediaAdapter mediaAdapter;
    private ImageUploader mediaSelector;
    /**
     * Holds either one video or several images; the mime type of entry 0 alone decides video mode
     * in the adapter, the send path and the upload callback.
     */
    private ArrayList<LocalMedia> selectedMedia;
    /**
     * Image upload URLs keyed by the index each callback reports; submitGrounding reads keys 1
     * through the list size, in that order.
     */
    private HashMap<Integer, String> uploadResults;

    /**
     * -1 means unset: ids are then sent as null, and postId stays -1 until a post succeeds.
     */
    private long circleId = -1, topicId = -1, postId = -1;
    private String circleName, circleIcon, topicName, mediaUrl, frameUrl, coverPath;

    /**
     * Number of upload callbacks received since the last send press, compared against the expected
     * count in onUploadFinished.
     */
    private int uploadCount = 0;
    private CommonDialog exitDialog;

    /**
     * Empty text enables send only if media is chosen; any text enables it. The counter shows the
     * length, e.g. 15 characters gives "15/2000".
     */
    private void updateTextState(String txt) {
        if (txt.length() == 0) {
            findRequiredView(R.id.pqground_btn).setEnabled(selectedMedia.size() > 0);
            ((TextView) findRequiredView(R.id.pqground_edit_count)).setText("0/2000");
        } else {
            findRequiredView(R.id.pqground_btn).setEnabled(true);
            ((TextView) findRequiredView(R.id.pqground_edit_count)).setText(txt.length() + "/2000");
        }
    }

    /**
     * TYPE 0 presets the circle and TYPE 1 presets the topic from ID, NAME and ICON in initViews;
     * ORIGIN is passed to UmengCountUtil after a successful post.
     */
    public static PqGroundingFragment newInstanceWithId(int type, long id, String name, String icon, String from_umeng) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("ORIGIN", from_umeng);
        bundle.putLong("ID", id);
        bundle.putString("NAME", name);
        bundle.putString("ICON", icon);
        PqGroundingFragment pqGroundingFragment = new PqGroundingFragment();
        pqGroundingFragment.setArguments(bundle);
        return pqGroundingFragment;
    }

    /**
     * Stores only TYPE and ORIGIN, so no ID, NAME or ICON is available to initViews.
     */
    public static PqGroundingFragment newInstance(int type, String from_umeng) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("ORIGIN", from_umeng);
        PqGroundingFragment pqGroundingFragment = new PqGroundingFragment();
        pqGroundingFragment.setArguments(bundle);
        return pqGroundingFragment;
    }

    @SuppressLint({"NonConstantResourceId"})
    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the detail page of the post just published, using postId set in onSuccess,
            // then closes this screen.
            case R.id.grounding_detail:
                FragmentHostActivity.startWithFragment(getActivity(), ContentDetailFragment.newInstance(postId));
                finishHostActivity();
                break;
            case R.id.grounding_home:
                finishHostActivity();
                break;
            case R.id.pqground_back:
                getActivity().onBackPressed();
                break;
            case R.id.pqground_btn:
                // With no media there is nothing to upload, so the post is sent at once and
                // submitGrounding shows the loading dialog itself.
                if (selectedMedia.size() == 0) {
                    submitGrounding(UploadSourceType.SOURCE_NONE);
                    return;
                }

                ToastUtils.showToast("开始上传图片或视频，受网速与服务器影响，上传过程可能会有点缓慢，请耐心等待");
                // Clears state from any earlier attempt so a repeated send counts callbacks from
                // zero and does not reuse old URLs.
                mediaUrl = frameUrl = "";

                uploadCount = 0;
                uploadResults.clear();
                mediaSelector.resetUploadConfig();
                LocalMedia media = selectedMedia.get(0);
                // Images go up as one batch; a video is uploaded alone with a suffix taken from
                // its mime type. Either way results arrive in onUploadFinished.
                if (!PictureMimeType.isHasVideo(media.getMimeType())) {
                    mediaSelector.uploadImages(selectedMedia);
                } else {
                    String suffix = PictureMimeType.getLastImgSuffix(media.getMimeType());
                    mediaSelector.uploadNamedFile(media.getRealPath(), suffix);
                }
                break;
            case R.id.pqground_circle:
                FragmentHostActivity.startWithFragment(getActivity(), PqSelectCircleFragment.newInstance());
                break;
            case R.id.pqground_topic:
                FragmentHostActivity.startWithFragment(getActivity(), PqSelectTopicFragment.newInstance());
                break;
        }
    }

    /**
     * Requests the remaining slots out of nine, e.g. 3 images leave 6. Any media type may be
     * picked only while the list is empty; after that only images, so a video can only be the sole
     * entry.
     */
    private void openMediaPicker() {
        int maxMimeType = PictureMimeType.ofAll();
        int choseType = selectedMedia.size() > 0 ? PictureMimeType.ofImage() : maxMimeType;
        mediaSelector.openGallery2(9 - selectedMedia.size(), choseType);
    }

    /**
     * Builds and sends the post request for the given UploadSourceType, using the circle and topic
     * fields and the URLs gathered by onUploadFinished.
     */
    private void submitGrounding(int type) {
        if (type == UploadSourceType.SOURCE_NONE) {
            loadingDialog.show();
        }

        // 0: circle only, 1: topic only, 2: circle and topic, 3: neither
        int topicType;
        if (circleId != -1 && topicId != -1) {
            topicType = 2;
        } else if (circleId != -1) {
            topicType = 0;
        } else if (topicId != -1) {
            topicType = 1;
        } else {
            topicType = 3;
        }

        String url = null;
        String urls = null;
        String videoUrl = null;

        // For video, the cover frame URL goes in url and the video URL in videoUrl; urls stays
        // null.
        if (type == UploadSourceType.SOURCE_VIDEO) {
            LocalMedia media = selectedMedia.get(0);
            url = frameUrl;
            videoUrl = mediaUrl;
        } else if (type == UploadSourceType.SOURCE_IMAGE) {
            // url is the first image's URL, null if that upload failed. urls is a JSON array of
            // the successful URLs in index order; disabling HTML escaping keeps characters such as
            // = and & literal in query strings.
            url = uploadResults.get(1);
            List<String> list = new ArrayList<>();
            for (int i = 1; i <= selectedMedia.size(); i++) {
                String r = uploadResults.get(i);
                if (r != null) {
                    list.add(r);
                }
            }
            urls = new GsonBuilder().disableHtmlEscaping().create().toJson(list);
        }

        // Unset ids (-1) are sent as null; set ids are sent as their decimal string.
        subscribe(CircleApi.postGrounding(circleId != -1 ? circleId + "" : null, circleName, circleIcon, type,
                        editText.getTextString(), url, urls, videoUrl, topicId != -1 ? topicId + "" : null, topicName, topicType),
                new SingleCallback<ResponseModel<CircleDynamicModel>>() {
                    @Override
                    public void onSuccess(ResponseModel<CircleDynamicModel> result) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("发布成功");
                        showViewsById(R.id.grounding_success_view);
                        // Setting postId marks the post as done, so hasResumedChild stops asking
                        // for confirmation on exit.
                        postId = result.data.dynamicId;
                        UmengCountUtil.submitPost(result.data, getArguments().getString("ORIGIN"));
                    }

                    @Override
                    public void onError(int code, String error) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(error);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only picker results are handled here; a result re-enables send because media is now
        // present.
        if (resultCode == Activity.RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode) {
            findRequiredView(R.id.pqground_btn).setEnabled(true);

            // A multi-item result is appended whole. A single item is appended, and if it is a
            // video a preview screen for it is opened with the cover option.
            if (PictureSelector.obtainMultipleResult(data).size() > 1) {
                selectedMedia.addAll(PictureSelector.obtainMultipleResult(data));
            } else {
                LocalMedia media = PictureSelector.obtainMultipleResult(data).get(0);
                selectedMedia.add(media);

                if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    FragmentHostActivity.startWithFragment(getActivity(), VideoPreviewFragment.newInstanceWithCover(media, true));
                }
            }
            mediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is reused, so initViews and the state it creates run only while
        // rootView is still null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_pqgrounding, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        findRequiredView(R.id.pqground_back).setOnClickListener(this);
        findRequiredView(R.id.pqground_btn).setOnClickListener(this);
        findRequiredView(R.id.pqground_topic).setOnClickListener(this);
        findRequiredView(R.id.pqground_circle).setOnClickListener(this);

        findRequiredView(R.id.grounding_detail).setOnClickListener(this);
        findRequiredView(R.id.grounding_home).setOnClickListener(this);

        editText = (CustomEditText) findRequiredView(R.id.pqground_edit);
        editText.setOnTextChangeListener(this::updateTextState);

        // Created here rather than at declaration, so clicks, callbacks and events must not arrive
        // before the view is built.
        selectedMedia = new ArrayList<>();

        uploadResults = new HashMap<>();

        loadingDialog = new LoadingDialog(getContext());
        // Each finished upload is reported to onUploadFinished with its URL and index.
        mediaSelector = new ImageUploader(this, loadingDialog, this::onUploadFinished);

        RecyclerView recyclerView = findRequiredView(R.id.pqground_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryGridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(mediaAdapter = new MediaAdapter());

        Bundle bundle = getArguments();
        int type = bundle.getInt("TYPE");
        // TYPE 0 fixes the circle: its icon and name are shown and the circle picker is hidden.
        // TYPE 1 fixes the topic: its name appears in the same name view with a topic drawable,
        // and the topic picker is hidden. Any other type leaves both unset.
        if (type == 0) {
            circleId = bundle.getLong("ID");
            circleName = bundle.getString("NAME");
            circleIcon = bundle.getString("ICON");

            AppCompatImageView iconView = findRequiredView(R.id.pqground_circle_icon);
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(circleIcon, iconView);

            TextView nameView = findRequiredView(R.id.pqground_circle_name);
            nameView.setText(circleName);
            nameView.setVisibility(View.VISIBLE);

            findRequiredView(R.id.pqground_circle).setVisibility(View.GONE);
        } else if (1 == type) {
            topicId = bundle.getLong("ID");
            topicName = bundle.getString("NAME");

            TextView nameView = findRequiredView(R.id.pqground_circle_name);
            nameView.setText(topicName);
            nameView.setVisibility(View.VISIBLE);
            nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_topic_left, 0, 0, 0);
            nameView.setCompoundDrawablePadding(DensityUtil.drawablePadding);

            findRequiredView(R.id.pqground_topic).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        // Releases the uploader and its picture cache when the fragment itself is destroyed, not
        // just its view.
        mediaSelector.clearPictureCache(getActivity());
        mediaSelector.release();
    }

    /**
     * Returns false once a post has succeeded. Otherwise it shows a single lazily built exit
     * dialog, whose right button closes the host, and returns true.
     */
    @Override
    public boolean hasResumedChild() {
        if (-1 != postId) {
            return false;
        }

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

    /**
     * Called once per finished upload. In video mode the first call is the video and a second
     * follows only if a custom cover was uploaded. In image mode calls are counted until they
     * match the list size.
     */
    private void onUploadFinished(String url, int index) {
        ++uploadCount;
        LocalMedia media = selectedMedia.get(0);
        if (PictureMimeType.isHasVideo(media.getMimeType())) {
            // first callback is the video itself, a second one follows for the custom cover
            if (uploadCount == 1) {
                // Appends the video's size, e.g. url "u" with 720x1280 gives "u?w=720&h=1280".
                mediaUrl = url + "?w=" + media.getWidth() + "&h=" + media.getHeight();

                if (!TextUtils.isEmpty(coverPath)) {
                    mediaSelector.uploadFileWithToken(coverPath, ".png");
                } else {
                    // With no custom cover, the frame URL is built from the video URL, e.g.
                    // "u?vframe/jpg/offset/1/w/720/h/1280", and the post is sent right away.
                    frameUrl = url + "?vframe/jpg/offset/1/w/" + media.getWidth() + "/h/" + media.getHeight();
                    submitGrounding(UploadSourceType.SOURCE_VIDEO);
                }
            } else {
                // The second callback carries the uploaded cover, tagged with the video's width
                // and height.
                frameUrl = url + "?w=" + media.getWidth() + "&h=" + media.getHeight();
                submitGrounding(UploadSourceType.SOURCE_VIDEO);
            }
        } else {
            // A null URL is still counted but not stored. For example, with 3 images where the
            // second fails, submission happens on the third callback and urls holds entries 1 and
            // 3.
            if (url != null) {
                uploadResults.put(index, url);
            }
            if (uploadCount == selectedMedia.size()) {
                submitGrounding(UploadSourceType.SOURCE_IMAGE);
            }
        }
    }

    /**
     * Event 3000: recomputes the send button and redraws the grid. The video URLs and cover are
     * dropped unless entry 0 is still a video, so stale video state never reaches an image post.
     */
    @Subscribe(3000)
    public void refreshState() {
        findRequiredView(R.id.pqground_btn).setEnabled(selectedMedia.size() > 0 || editText.getTextString().length() > 0);
        mediaAdapter.notifyDataSetChanged();
        if (selectedMedia.size() == 0 || !PictureMimeType.isHasVideo(selectedMedia.get(0).getMimeType())) {
            mediaUrl = coverPath = frameUrl = null;
        }
    }

    /**
     * Event 5000: the chosen circle, whose id is later sent as a string and which sets topicType.
     */
    @Subscribe(5000)
    public void setCircle(long id, String name, String icon) {
        circleId = id;
        circleName = name;
        circleIcon = icon;
        setTextById(R.id.pqground_circle, name);
    }

    /**
     * Event 5001: the chosen topic, handled the same way as the circle.
     */
    @Subscribe(5001)
    public void setTopic(long id, String name) {
        topicId = id;
        topicName = name;
        setTextById(R.id.pqground_topic, name);
    }

    /**
     * Event 3009: a custom cover for the video; if non-empty when the video upload finishes, it is
     * uploaded before posting.
     */
    @Subscribe(3009)
    public void setCoverPath(String path) {
        coverPath = path;
    }

    /**
     * Event 3008: empties the selection and reopens the picker, which then allows any media type
     * again.
     */
    @Subscribe(3008)
    public void clearMedia() {
        selectedMedia.clear();
        mediaAdapter.notifyDataSetChanged();
        openMediaPicker();
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {
        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_select_pqpic_item, parent, false));
        }

        /**
         * When fewer than nine items are selected, the cell at position == count is the add tile,
         * marked by a null tag. Other cells carry their list index as the tag for the click
         * handler.
         */
        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            int count = selectedMedia.size();
            if (count < 9 && count == position) {
                holder.itemView.setTag(null);
                holder.setImageRes(R.id.select_item_pic, R.drawable.app_tianjia_icon);
                holder.findView(R.id.select_item_del).setVisibility(View.GONE);
            } else {
                LocalMedia media = selectedMedia.get(position);
                holder.itemView.setTag(position);
                holder.setImageUrl(R.id.select_item_pic, media.getPath());
                holder.findView(R.id.select_item_del).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Empty list gives 1 cell (the add tile). A video gives 1 cell showing the video, with no
         * add tile. Images below nine add one tile, e.g. 4 gives 5. Nine images give 9.
         */
        @Override
        public int getItemCount() {
            int count = selectedMedia.size();
            if (count == 0 || PictureMimeType.isHasVideo(selectedMedia.get(0).getMimeType())) {
                return 1;
            } else if (count < 9) {
                return count + 1;
            } else {
                return 9;
            }
        }
    }

    private class MediaViewHolder extends CoreHolder {

        public MediaViewHolder(View itemView) {
            super(itemView);
            View findView = itemView.findViewById(R.id.select_item_del);
            // Both the delete button and the whole cell route to onItemClick, which tells them
            // apart by view id.
            setClickListeners(this::onItemClick, findView, itemView);
        }

        private void onItemClick(View view) {
            // A null tag means the add tile was tapped.
            if (itemView.getTag() == null) {
                openMediaPicker();
                return;
            }

            int position = (int) itemView.getTag();
            // The tag holds the bound position, so delete removes that entry and redraws the grid.
            if (R.id.select_item_del == view.getId()) {
                selectedMedia.remove(position);
                mediaAdapter.notifyDataSetChanged();
            } else {
                LocalMedia media = selectedMedia.get(position);
                // Video mode opens a video preview; otherwise an image preview starts at the
                // tapped position.
                if (PictureMimeType.isHasVideo(selectedMedia.get(0).getMimeType())) {
                    FragmentHostActivity.startWithFragment(getActivity(), VideoPreviewFragment.newInstance(media));
                } else {
                    replaceFragmentWithBackStack(GroundingPreviewFragment.newInstance(selectedMedia, position, false, false));
                }
            }
        }
    }
}
