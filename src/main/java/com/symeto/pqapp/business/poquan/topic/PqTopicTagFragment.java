/*
 * Shows the topics for one tag as a vertical list of fixed-ratio cards and opens a topic's detail
 * page on tap. The tag id comes from the arguments set by newInstance, or later from setTagId when
 * the parent reuses this page for another tag. Topics are fetched from CircleApi.getTopicList
 * whenever the page is both resumed and visible. The list is replaced only when the result differs
 * from what is already shown.
 */
package com.symeto.pqapp.business.poquan.topic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.core.base.BaseUnCountFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PqTopicTagFragment extends BaseUnCountFragment {

    /**
     * 标签id
     */
    private long topicId;

    /**
     * 适配器
     */
    private CoreAdapter<TopicModel> adapter;

    /**
     * 数据
     */
    private List<TopicModel> topics = new ArrayList<>();

    /**
     * 创建实例
     */
    public static PqTopicTagFragment newInstance(long id) {
        Bundle args = new Bundle();
        // initViews reads the id back under the same "PARAM_TAG" key.
        args.putLong("PARAM_TAG", id);
        PqTopicTagFragment fragment = new PqTopicTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setTagId(long id) {
        topicId = id;
        // A visible, resumed page reloads at once for the new tag; otherwise the next resume or
        // visibility change loads it.
        if (isResumed() && getUserVisibleHint()) {
            loadTopics();
        }
    }

    /**
     * 初始化布局
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);

            // 初始化布局
            initViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint() && isResumed()) {
            // 网络请求数据
            loadTopics();
        }
    }

    /**
     * 初始化布局
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViews() {
        // 隐藏toolbar
        hideViewsById(R.id.app_toolbar);

        // The empty-state text is set here but shown only by loadTopics.
        setTextById(R.id.app_empty_tv, "话题创建中\n尽情期待");
        // 获取参数
        topicId = getArguments().getLong("PARAM_TAG");

        // recycler
        adapter = new CoreAdapter<TopicModel>(this, (RecyclerView) findRequiredView(R.id.app_recycler), new TryLinearLayoutManager(getActivity()) {

            /**
             * 自定义 item 宽高
             */
            @Override
            public void measureChildWithMargins(@NonNull View child, int widthSpec, int heightSpec) {
                // Each card is exactly the screen width minus two page margins wide and 0.359 of
                // that high, ignoring the given specs; for example, a 1080px screen and a 48px
                // margin give 984 by 353 px.
                float min = getResources().getDisplayMetrics().widthPixels - DensityUtil.pageMargin * 2;
                child.measure(
                        View.MeasureSpec.makeMeasureSpec((int) min, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec((int) (min * 0.359F), View.MeasureSpec.EXACTLY));
            }
        }, R.layout.app_frg_pq_topic_item) {

            /**
             * 点击跳转到具体话题页面
             */
            private void openTopicDetail(TopicModel model, View v) {
                // Starts a host activity holding the detail fragment for this topic's topicId.
                FragmentHostActivity.startWithFragment(PqTopicTagFragment.this.getActivity(), TopicDetailFragment.newInstance(model.topicId));
            }

            /**
             * 绑定数据
             * @param holder holder
             * @param model model
             */
            @Override
            public void onBindItem(CoreHolder<TopicModel> holder, TopicModel model) {
                holder.itemView.setOnClickListener(v -> openTopicDetail(model, v));
                holder.setImageUrl(R.id.topic_iv, model.picture);
                holder.setTextById(R.id.topic_title, model.name);
                // Counts under 10000 show as they are; larger ones are divided by 10000 as a
                // float, so 25000 shows "2.5w 表态".
                if (model.dynamicNumber < 10000) {
                    holder.setTextById(R.id.topic_count, model.dynamicNumber + " 表态");
                } else {
                    holder.setTextById(R.id.topic_count, (model.dynamicNumber) / 10000f + "w 表态");
                }
            }
        };
    }

    /**
     * 网络请求话题列表
     */
    private void loadTopics() {
        subscribe(CircleApi.getTopicList(topicId, 1, 10), new SingleCallback<ResponseModel<TopicModel>>() {
            @Override
            public void onSuccess(ResponseModel<TopicModel> data) {
                // An unchanged result does nothing; an empty one clears the list and shows the
                // empty text, and a non-empty one replaces the list.
                if (!ObjectUtils.equal(topics, data.list)) {
                    if (ObjectUtils.collectionSize(data.list) == 0) {
                        showViewsById(R.id.app_empty_tv);
                        topics.clear();
                    } else {
                        hideViewsById(R.id.app_empty_tv);
                        topics = data.list;
                    }
                    adapter.setData(topics);
                }
            }

            @Override
            public void onError(int code, String reasonPhrase) {
                // Errors keep any topics already shown and show the empty text only when there are
                // none.
                if (ObjectUtils.collectionSize(topics) == 0) {
                    showViewsById(R.id.app_empty_tv);
                }
            }
        });
    }

    /**
     * @param isVisibleToUser true if the fragment is visible to the user and can interact with it.
     *                        false if the fragment is not visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only when the page becomes visible while resumed; onResume covers the opposite
        // order.
        super.setUserVisibleHint(isVisibleToUser);

        // 当只有可见&&创建完成时才允许网络请求
        if (isVisibleToUser && isResumed()) {
            loadTopics();
        }
    }
}
