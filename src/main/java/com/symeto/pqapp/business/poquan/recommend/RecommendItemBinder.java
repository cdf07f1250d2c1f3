/*
 * Fills one recommendation list item view from a Dynamic model: author name, content, comment and
 * like counts, topic and circle labels, the follow button, the avatar, and a media area chosen by
 * dynamicType. The model is stored as the view's tag. For picture posts, the JSON picture array
 * decides how many of the four tiles are shown and at what size, through loadSquarePic and
 * loadAspectPic. Video posts show one square cover through loadFixedPic, plus the play icon. Each
 * media branch sets the visibility of every tile and of the count label, so nothing from an
 * earlier bind of the same view stays visible.
 */
package com.symeto.pqapp.business.poquan.recommend;

import com.google.gson.Gson;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.NumberUtils;

/**
 * 推荐列表
 */
public class RecommendItemBinder {

    /**
     * 清除图片状态:ALL GONE
     */
    private static void resetPics(View view, AppCompatImageView iv, TextView count) {

        // Hides all four picture tiles and the extra-count label; it is used for text posts, empty
        // picture lists and picture JSON that fails to parse.
        view.findViewById(R.id.pq_item_pic1).setVisibility(View.GONE);
        view.findViewById(R.id.pq_item_pic2).setVisibility(View.GONE);
        view.findViewById(R.id.pq_item_pic3).setVisibility(View.GONE);
        view.findViewById(R.id.pq_item_pic4).setVisibility(View.GONE);
        view.findViewById(R.id.pq_item_piccount).setVisibility(View.GONE);
    }

    /**
     * TAG传递model数据
     */
    public static void bindItem(Dynamic data, View view) {

        // 唯一TAG数据
        view.setTag(data);

        // 用户昵称
        TextView name = view.findViewById(R.id.pq_item_name);
        // Prefers nickName and falls back to userNickname when nickName is null or empty.
        name.setText(!TextUtils.isEmpty(data.nickName) ? data.nickName : data.userNickname);
        // 动态内容
        TextView content = view.findViewById(R.id.pq_item_content);
        content.setText(TextUtils.isEmpty(data.content) ? "" : data.content);
        // 动态评论数
        TextView words = view.findViewById(R.id.pq_item_words);
        // A zero count leaves the label blank instead of showing 0; any other value is formatted
        // by NumberUtils.formatWanInt.
        words.setText(data.commentCount == 0 ? "" : NumberUtils.formatWanInt(data.commentCount));
        // 动态点赞数
        TextView salute = view.findViewById(R.id.pq_item_salute);
        salute.setText(data.likesCount == 0 ? "" : NumberUtils.formatWanInt(data.likesCount));
        // The like button is disabled once the current user has already liked this post.
        salute.setEnabled(!data.clickedLikes);

        // 话题&圈子
        TextView topic = view.findViewById(R.id.pq_item_topic);
        // Four cases on whether the topic name and circle name are empty; each case shows exactly
        // the labels that have text and hides the rest.
        if (TextUtils.isEmpty(data.relatedTopicsName) && TextUtils.isEmpty(data.circleName)) {
            //都不存在,都GONE
            topic.setVisibility(View.GONE);
            TextView circle = view.findViewById(R.id.pq_item_circle);
            circle.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(data.relatedTopicsName) && TextUtils.isEmpty(data.circleName)) {
            //话题存在圈子不存在
            topic.setVisibility(View.VISIBLE);
            topic.setText(data.relatedTopicsName);
            TextView circle = view.findViewById(R.id.pq_item_circle);
            circle.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(data.relatedTopicsName) && !TextUtils.isEmpty(data.circleName)) {
            //话题不存在圈子存在
            topic.setVisibility(View.GONE);
            TextView circle = view.findViewById(R.id.pq_item_circle);
            circle.setVisibility(View.VISIBLE);
            circle.setText(data.circleName);
        } else {
            //都存在
            topic.setVisibility(View.VISIBLE);
            topic.setText(data.relatedTopicsName);
            TextView circle = view.findViewById(R.id.pq_item_circle);
            circle.setVisibility(View.VISIBLE);
            circle.setText(data.circleName);
        }

        // 用户关注    not self && not followed -> visible
        TextView gz = view.findViewById(R.id.pq_item_gz);
        // findViewById returns null when the layout has no follow button, so layouts without one
        // can still use this binder.
        if (null != gz) {
            // The follow button shows only when the post's author is not the signed-in user and is
            // not yet followed; in every other case it is hidden.
            if (!ObjectUtils.equal(UserSession.getUserId(), data.userId) && !data.hasFollowed) {
                gz.setText("+ 关注");
                gz.setVisibility(View.VISIBLE);
                gz.setEnabled(true);
            } else {
                gz.setVisibility(View.GONE);
            }
        }
        // 用户头像
        ImageLoader.load(data.headIcon, view.findViewById(R.id.pq_item_icon));

        AppCompatImageView iv = view.findViewById(R.id.pq_item_iv);
        // dynamicType 0 is text, 1 is pictures and 2 is video; any other value leaves the media
        // views as they were.
        switch (data.dynamicType) {
            case 0: // text
                // Text posts still load the avatar into the main image view.
                ImageLoader.load(data.headIcon, iv);
                resetPics(view, iv, gz);
                view.findViewById(R.id.pq_item_play).setVisibility(View.GONE);
                break;

            case 1: // pics
                // The main image uses mainPicture and falls back to the avatar when it is empty.
                String pic = TextUtils.isEmpty(data.mainPicture) ? data.headIcon : data.mainPicture;
                ImageLoader.load(pic, iv);
                AppCompatImageView play = view.findViewById(R.id.pq_item_play);
                play.setVisibility(View.GONE);
                String[] pictures;
                try {
                    // pictures holds a JSON array of URL strings; malformed JSON throws and is
                    // handled by the catch below.
                    pictures = new Gson().fromJson(data.pictures, String[].class);
                    int length = ObjectUtils.arrayLength(pictures);
                    // Tile count and size follow the number of URLs: one keeps its aspect, two sit
                    // at 114dp, three use one 153dp tile and two 75dp tiles, and four or more fill
                    // all four slots at 114dp.
                    switch (length) {
                        case 0:
                            resetPics(view, play, gz);
                            break;

                        case 1:
                            iv = view.findViewById(R.id.pq_item_pic1);
                            // A single picture is sized from its own w and h query parameters
                            // rather than forced into a fixed square.
                            loadAspectPic(iv, pictures[0], DensityUtil.picShortSide);
                            iv.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.pq_item_pic2).setVisibility(View.GONE);
                            view.findViewById(R.id.pq_item_pic3).setVisibility(View.GONE);
                            view.findViewById(R.id.pq_item_pic4).setVisibility(View.GONE);
                            view.findViewById(R.id.pq_item_piccount).setVisibility(View.GONE);
                            break;

                        case 2:
                            iv = view.findViewById(R.id.pq_item_pic1);
                            loadSquarePic(iv, pictures[0], (int) DensityUtil.dpToPx(114));
                            iv.setVisibility(View.VISIBLE);
                            iv = view.findViewById(R.id.pq_item_pic2);
                            loadSquarePic(iv, pictures[1], (int) DensityUtil.dpToPx(114));
                            iv.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.pq_item_pic3).setVisibility(View.GONE);
                            view.findViewById(R.id.pq_item_pic4).setVisibility(View.GONE);
                            view.findViewById(R.id.pq_item_piccount).setVisibility(View.GONE);
                            break;

                        case 3:
                            iv = view.findViewById(R.id.pq_item_pic1);
                            loadSquarePic(iv, pictures[0], (int) DensityUtil.dpToPx(153));
                            iv.setVisibility(View.VISIBLE);
                            iv = view.findViewById(R.id.pq_item_pic2);
                            loadSquarePic(iv, pictures[1], (int) DensityUtil.dpToPx(75));
                            iv.setVisibility(View.VISIBLE);
                            // With three pictures slot three stays hidden and the third URL goes
                            // into slot four.
                            view.findViewById(R.id.pq_item_pic3).setVisibility(View.GONE);
                            iv = view.findViewById(R.id.pq_item_pic4);
                            loadSquarePic(iv, pictures[2], (int) DensityUtil.dpToPx(75));
                            iv.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.pq_item_piccount).setVisibility(View.GONE);
                            break;

                        case 4:
                        default:
                            iv = view.findViewById(R.id.pq_item_pic1);
                            loadSquarePic(iv, pictures[0], (int) DensityUtil.dpToPx(114));
                            iv.setVisibility(View.VISIBLE);
                            iv = view.findViewById(R.id.pq_item_pic2);
                            loadSquarePic(iv, pictures[1], (int) DensityUtil.dpToPx(114));
                            iv.setVisibility(View.VISIBLE);
                            iv = view.findViewById(R.id.pq_item_pic3);
                            loadSquarePic(iv, pictures[2], (int) DensityUtil.dpToPx(114));
                            iv.setVisibility(View.VISIBLE);
                            iv = view.findViewById(R.id.pq_item_pic4);
                            loadSquarePic(iv, pictures[3], (int) DensityUtil.dpToPx(114));
                            iv.setVisibility(View.VISIBLE);
                            TextView count = view.findViewById(R.id.pq_item_piccount);
                            // Only four tiles are drawn and any extras show as a count; for
                            // example, 7 URLs give "+3".
                            if (pictures.length == 4) {
                                count.setVisibility(View.GONE);
                            } else {
                                count.setVisibility(View.VISIBLE);
                                count.setText("+" + (pictures.length - 4));
                            }
                            break;
                    }
                } catch (Exception e) {
                    // On a parse or indexing failure all tiles are hidden and the error is logged
                    // instead of ending the bind.
                    resetPics(view, play, gz);
                    ErrorLogger.log(e);
                }
                break;

            case 2: // 视频
                if (TextUtils.isEmpty(data.mainPicture)) {
                    // 解析 url
                    String[] values = data.videos.split("\\?");
                    if (ObjectUtils.arrayLength(values) >= 1) {
                        String url = values[0] + "";
                        ImageLoader.loadVideoFrame(url, iv);
                        iv = view.findViewById(R.id.pq_item_pic1);
                        loadFixedPic(iv, url, false);
                        iv.setVisibility(View.VISIBLE);
                    } else {
                        // head icon
                        ImageLoader.load(data.headIcon, iv);
                        iv = view.findViewById(R.id.pq_item_pic1);
                        loadFixedPic(iv, data.headIcon, true);
                        iv.setVisibility(View.VISIBLE);
                    }
                } else if (data.mainPicture.contains(".mp4?vframe/")) {
                    // 封面是视频帧地址,取视频地址加载帧
                    String[] values = data.mainPicture.split("\\?");
                    // A cover containing ".mp4?vframe/" is a frame address, so the text before '?'
                    // is taken as the video URL and its frame is loaded through loadVideoFrame.
                    if (ObjectUtils.arrayLength(values) >= 1) {
                        String url = values[0] + "";
                        ImageLoader.loadVideoFrame(url, iv);
                        iv = view.findViewById(R.id.pq_item_pic1);
                        loadFixedPic(iv, url, false);
                        iv.setVisibility(View.VISIBLE);
                    } else {
                        // head icon
                        ImageLoader.load(data.headIcon, iv);
                        iv = view.findViewById(R.id.pq_item_pic1);
                        loadFixedPic(iv, data.headIcon, true);
                        iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other cover is an ordinary image and is loaded as one into both the main
                    // view and the first tile.
                    ImageLoader.load(data.mainPicture, iv);
                    iv = view.findViewById(R.id.pq_item_pic1);
                    loadFixedPic(iv, data.mainPicture, true);
                    iv.setVisibility(View.VISIBLE);
                }

                // show play, hide other pics and count
                view.findViewById(R.id.pq_item_play).setVisibility(View.VISIBLE);
                // Video posts use a single tile, so the other tiles and the count are hidden while
                // the play icon is shown.
                view.findViewById(R.id.pq_item_pic2).setVisibility(View.GONE);
                view.findViewById(R.id.pq_item_pic3).setVisibility(View.GONE);
                view.findViewById(R.id.pq_item_pic4).setVisibility(View.GONE);
                view.findViewById(R.id.pq_item_piccount).setVisibility(View.GONE);
                break;
        }

    }


    // 正方形图片
    private static void loadSquarePic(AppCompatImageView iv, String url, int width) {

        // Width and height are set to the same pixel value before loading, so the tile is square
        // whatever the image's own size.
        ViewGroup.LayoutParams ps = iv.getLayoutParams();
        ps.width = width;
        ps.height = width;
        iv.setLayoutParams(ps);
        // loading pic
        ImageLoader.load(url, iv);
    }

    private static void loadAspectPic(AppCompatImageView iv, String url, int width) {

        ViewGroup.LayoutParams ps = iv.getLayoutParams();

        // Reads the picture's size from its "w" and "h" query parameters to choose a landscape,
        // portrait or square box from DensityUtil's fixed sides.
        Uri uri = Uri.parse(url);
        float w = NumberUtils.parseFloatWithRounding(uri.getQueryParameter("w"));
        float h = NumberUtils.parseIntSafe(uri.getQueryParameter("h"));
        if (h == 0 || w == 0) { // 宽高缺失时按正方形显示
            ps.height = ps.width = DensityUtil.picSquareSide;
        } else {
            // For example, w=1080 and h=720 gives picLongSide wide by picShortSide high, and w=720
            // and h=1080 gives the reverse; equal values give a square, as does a missing or zero
            // value.
            if (w > h) {
                ps.width = DensityUtil.picLongSide;
                ps.height = DensityUtil.picShortSide;
            } else if (w < h) {
                ps.width = DensityUtil.picShortSide;
                ps.height = DensityUtil.picLongSide;
            } else {
                ps.height = ps.width = DensityUtil.picSquareSide;
            }
        }
        iv.setLayoutParams(ps);
        // loading pic
        ImageLoader.load(url, iv);
    }

    private static void loadFixedPic(AppCompatImageView iv, String url, boolean showIcon) {

        ViewGroup.LayoutParams ps = iv.getLayoutParams();
        // The box is always a square of picSquareSide; showIcon chooses an ordinary image load
        // over a video-frame load.
        ps.height = ps.width = DensityUtil.picSquareSide;
        iv.setLayoutParams(ps);
        // loading pic
        if (showIcon) {
            ImageLoader.load(url, iv);
        } else {
            ImageLoader.loadVideoFrame(url, iv);
        }
    }

}
