/*
 * Lists recommended topics, each with its title and a cover image loaded from the resolved picture
 * URL. Data arrives through setItems, which redraws only when the list content changes. Tapping a
 * card starts a FragmentHostActivity showing TopicDetailFragment for that topicId, launched from
 * the owning fragment's activity.
 */
package com.symeto.pqapp.business.poquan.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.poquan.topic.TopicDetailFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;

import java.util.List;

public class AdapterRecommendTopic extends RecyclerView.Adapter<AdapterRecommendTopic.TopicHolder> {

    /**
     * Supplies the Context for inflation and the Activity for navigation. Both are read at the
     * moment of use, so the fragment must be attached when rows are created or tapped.
     */
    private CoreFragment fragment;
    private List<TopicModel> items;

    public AdapterRecommendTopic(CoreFragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(List<TopicModel> items) {
        // Equality is List.equals, element by element, so equal content causes no redraw. The
        // argument must not be null.
        if (!items.equals(this.items)) {
            this.items = items;
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        holder.onPosition(position);
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(fragment.getContext()).inflate(R.layout.app_frg_pq_topic_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.collectionSize(items);
    }


    class TopicHolder extends CoreHolder<TopicModel> {

        private AppCompatImageView cover;

        public TopicHolder(View itemView) {
            super(itemView);
            // The topic_count view is hidden once when the holder is created, and this adapter
            // never shows it again.
            setViewsGone(R.id.topic_count);
            cover = findView(R.id.topic_iv);
        }

        @Override
        public void onPosition(int position) {
            TopicModel topic = items.get(position);
            setTextById(R.id.topic_title, topic.name);
            ImageLoader.load(ImageLoader.resolveUrl(topic.picture), cover);
            // The listener captures the topic bound now and is replaced on every rebind, so a
            // recycled card opens its current topic.
            itemView.setOnClickListener(v -> openTopic(topic, v));
        }

        private void openTopic(TopicModel topic, View view) {
            FragmentHostActivity.startWithFragment(fragment.getActivity(), TopicDetailFragment.newInstance(topic.topicId));
        }
    }

}
