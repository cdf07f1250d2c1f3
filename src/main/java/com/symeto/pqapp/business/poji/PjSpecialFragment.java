/*
 * Shows the detail of one special topic, whose id arrives through the fragment arguments. The
 * detail has a cover image, a title and subtitle, and a ranked list of goods. newInstance stores
 * the id, and initViews reads it after pushing the header views below the status bar. loadSpecial
 * runs on every resume and fills both the header and the list when the fetched detail differs from
 * the one shown. Tapping a row opens the goods detail for the goodsId kept in that row's tag.
 */
package com.symeto.pqapp.business.poji;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.SpecialTopicDetail;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.StatusBarUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.SpaceDecration;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

public class PjSpecialFragment extends CoreFragment {

    /**
     * Bundle key under which newInstance stores the topic id and initViews reads it back.
     */
    private static final String ARG_ID = "id";

    private long specialId;
    private RecyclerView recycler;
    private View specialBar;
    private AppCompatImageView barIcon;
    /**
     * Latest topic detail; while it is null, getItemCount returns 0, so binding never reads its
     * goods list.
     */
    private SpecialTopicDetail special;
    private AppCompatImageView bgImage;

    private void onBackClick(View v) {
        getActivity().onBackPressed();
    }

    public static PjSpecialFragment newInstance(long special) {
        final Bundle args = new Bundle();
        args.putLong(ARG_ID, special);
        final PjSpecialFragment fragment = new PjSpecialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up once; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_special, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; specialId is already set because initViews ran in onCreateView.
        loadSpecial();
    }

    @Override
    protected void initViews() {
        barIcon = (AppCompatImageView) findRequiredView(R.id.special_bar_icon);
        bgImage = (AppCompatImageView) findRequiredView(R.id.special_iv);
        final View backView = findRequiredView(R.id.special_back);
        ((AppCompatImageView) backView).setColorFilter(Color.parseColor("#ffffff"));
        setClickListeners(v -> onBackClick(v), backView);
        final int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        final ViewGroup.MarginLayoutParams layoutParamsBack = ((ViewGroup.MarginLayoutParams) backView.getLayoutParams());
        // The back button sits just below the status bar.
        layoutParamsBack.topMargin = statusBarHeight;
        backView.setLayoutParams(layoutParamsBack);
        specialBar = findRequiredView(R.id.pj_special_bar);
        final ViewGroup.MarginLayoutParams layoutParamsBar = ((ViewGroup.MarginLayoutParams) specialBar.getLayoutParams());
        // The bar height is the status bar plus 5 units. For example, a 63px status bar with
        // unitPx 20 gives 63 + 100 = 163px.
        layoutParamsBar.height = statusBarHeight + DensityUtil.unitPx * 5;
        specialBar.setLayoutParams(layoutParamsBar);
        final View titleView = findRequiredView(R.id.special_title);
        final ViewGroup.MarginLayoutParams layoutParamsTitle = ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams());
        // The title starts 2 units below the bar; in the example above, 163 + 40 = 203px.
        layoutParamsTitle.topMargin = statusBarHeight + DensityUtil.unitPx * 5 + DensityUtil.unitPx * 2;
        titleView.setLayoutParams(layoutParamsTitle);
        final ViewGroup.MarginLayoutParams layoutParamsRe = ((ViewGroup.MarginLayoutParams) (recycler = (RecyclerView) findRequiredView(R.id.special_recycler)).getLayoutParams());
        // The list starts a further 11 units down; in the example, 203 + 220 = 423px.
        layoutParamsRe.topMargin = statusBarHeight + DensityUtil.unitPx * 5 + DensityUtil.unitPx * 2 + DensityUtil.unitPx * 11;
        recycler.setLayoutParams(layoutParamsRe);
        recycler.hasFixedSize();
        recycler.setLayoutManager(new TryLinearLayoutManager(getContext()));
        recycler.addItemDecoration(new SpaceDecration());
        recycler.setAdapter(new SpecialAdapter());
        // This needs arguments set by newInstance, since getArguments is read without a null
        // check.
        specialId = getArguments().getLong(ARG_ID);
    }

    private void loadSpecial() {
        subscribe(GoodsApi.getSpecialDetail(specialId), new SingleCallback<ResponseModel<SpecialTopicDetail>>() {
            @Override
            public void onSuccess(ResponseModel<SpecialTopicDetail> pm) {
                // The header and list are refreshed only when the fetched detail differs by
                // ObjectUtils.equal.
                if (!ObjectUtils.equal(special, pm.data)) {
                    special = pm.data;

                    // The same cover image fills both the large background and the small bar icon.
                    ImageLoader.load(special.cover, bgImage);
                    ImageLoader.load(special.cover, barIcon);
                    setTextById(R.id.special_bar_title,special.title);
                    setTextById(R.id.special_title, special.title);
                    setTextById(R.id.special_subtitle, special.subtitle);
                    recycler.getAdapter().notifyDataSetChanged();
                }
            }

            // Failures are ignored; the page keeps what it last showed.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    class SpecialAdapter extends RecyclerView.Adapter<SpecialHolder> {
        @NonNull
        @Override
        public SpecialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SpecialHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_special_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SpecialHolder holder, int position) {
            final SpecialTopicDetail.GoodListItem o = special.goodList.get(position);
            // goodsId is stored as the tag so the click handler can read it back as a long.
            holder.itemView.setTag(o.goodsId);
            holder.setImageUrl(R.id.special_icon, o.mainPicture);
            holder.setTextById(R.id.special_name, o.goodsName);
            holder.setTextById(R.id.special_price, "¥ " + NumberUtils.formatCentsAsYuan(o.price));
            // A zero want-count hides the label. Visibility is set in both branches because
            // holders are reused.
            if (o.growGrassCount == 0) {
                holder.findView(R.id.special_want).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.special_want).setVisibility(View.VISIBLE);
                holder.setTextById(R.id.special_want, NumberUtils.formatWanInt(o.growGrassCount) + "人想要");
            }
            // Rank is position plus one, so position 0 shows "TOP 1".
            holder.setTextById(R.id.special_top, "TOP " + (position + 1));
            // The first three ranks each get their own badge image; every rank from the fourth
            // onward shares one image.
            if (position == 0) {
                holder.setImageRes(R.id.special_top_bg, R.drawable.app_special_one);
            } else if (position == 1) {
                holder.setImageRes(R.id.special_top_bg, R.drawable.app_special_two);
            } else if (position == 2) {
                holder.setImageRes(R.id.special_top_bg, R.drawable.app_special_three);
            } else {
                holder.setImageRes(R.id.special_top_bg, R.drawable.app_special_four);
            }
        }

        @Override
        public int getItemCount() {
            // Zero both before any detail loads and when the detail carries no goods list entries.
            return special == null ? 0 : ObjectUtils.collectionSize(special.goodList);
        }
    }

    class SpecialHolder extends CoreHolder {

        public SpecialHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            // Rows without a tag do nothing; otherwise the stored id is unboxed to a long for
            // GoodsDetailFragment.
            if (v.getTag() != null) {
                FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance((long) v.getTag()));
            }
        }

    }
}
