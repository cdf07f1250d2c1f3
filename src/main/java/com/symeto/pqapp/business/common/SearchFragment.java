/*
 * A search screen that sends a keyword either to the goods search or to the activity search API,
 * chosen by the type argument (0 or 3). It shows the first page of up to 10 results in a
 * RecyclerView whose adapter and layout also depend on type. Past keywords are loaded from
 * AppSetup's cache under a type-specific key in initViews, shown as tappable tags, and written
 * back to that cache in onDestroy. A search starts from the search icon or any keyboard editor
 * action, and tapping a tag reruns its keyword without adding it to history.
 */
package com.symeto.pqapp.business.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.ActivityApi;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.business.powan.PwItemBinder;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.GoodsItemModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.powan.ActivityCollection;
import com.symeto.pqapp.support.setup.AppSetup;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.AutoWrapViewGroup;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryGridLayoutManager;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchFragment extends CoreFragment {
    private static final String PARAM_TYPE_KEY = "PARAM_TYPE";
    private static final String PARAM_CITY_KEY = "PARAM_CITY";
    private CustomEditText searchEdit;
    private AutoWrapViewGroup tagGroup;
    private RecyclerView recyclerView;
    /**
     * Newest keyword first because of addFirst; assigned in the cache callback in initViews and
     * saved in onDestroy.
     */
    private LinkedList<String> history;
    /**
     * The list the activity adapter is bound to; refilled in place on each successful search so
     * the adapter keeps the same instance.
     */
    private List<ActivityCollection> pwList = new ArrayList<>();
    private List<GoodsItemModel> goodsList = new ArrayList<>();
    /**
     * Only reassigned for type 3, from the city argument; Bundle.getString returns null when the
     * fragment was built with newInstance, which sets no city.
     */
    private String city = "";
    /**
     * 0 means goods and 3 means activities; any other value sets no adapter and makes search do
     * nothing.
     */
    private int type;

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View view) {
        // The keyboard is hidden before any of the three buttons acts.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.search_cancle:
                getActivity().finish();
                break;
            case R.id.search_del:
                // Clearing the in-memory list means onDestroy saves an empty history; the tag
                // views are removed separately because they are not bound to the list.
                if (ObjectUtils.collectionSize(history) > 0) {
                    history.clear();
                }
                tagGroup.removeAllViews();
                break;
            case R.id.search_icon:
                submitSearch();
                break;
        }
    }

    private void submitSearch() {
        // Empty input neither searches nor touches history.
        if (searchEdit.isTextEmpty()) {
            return;
        }
        // The search is sent before the history check, so a repeated keyword still searches but is
        // neither duplicated nor moved to the front.
        search(searchEdit.getTextString());

        if (!history.contains(searchEdit.getTextString())) {
            history.addFirst(searchEdit.getTextString());
            // Tags added here are wired to onHistoryTagClick, which reads the keyword back from
            // the view's tag.
            tagGroup.addLayoutItem(searchEdit.getTextString(), R.layout.app_autowrap_item, this::onHistoryTagClick);
        }
    }

    private void onHistoryTagClick(View view) {
        search((String) view.getTag());
    }

    /**
     * Returns true for every actionId, so any IME action consumes the event and submits.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submitSearch();
        return true;
    }

    /**
     * Builds a fragment with only the type argument; for type 3 the city stays unset.
     */
    public static SearchFragment newInstance(int type) {
        final Bundle args = new Bundle();
        args.putInt(PARAM_TYPE_KEY, type);
        final SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SearchFragment newInstanceWithCity(int type, String cityId) {
        final Bundle args = new Bundle();
        args.putString(PARAM_CITY_KEY, cityId);
        args.putInt(PARAM_TYPE_KEY, type);
        final SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Searches use whatever type initViews read from the arguments.
     */
    private void search(String keyword) {
        if (type == 3) {
            searchPwList(keyword);
        } else if (type == 0) {
            searchGoods(keyword);
        }
    }

    /**
     * Requests page 1 with 10 items.
     */
    private void searchGoods(String keyword) {
        subscribe(GoodsApi.searchGoodsList(keyword, 1, 10),
                new SingleCallback<ResponseModel<GoodsItemModel>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // The empty view is shown on error only when no earlier results are on
                        // screen, so a failed search leaves previous results visible.
                        if (ObjectUtils.collectionSize(goodsList) == 0) {
                            showViewsById(R.id.search_empty);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseModel<GoodsItemModel> result) {
                        // Goods results are always cleared and rebound, even when unchanged.
                        goodsList.clear();
                        if (ObjectUtils.collectionSize(result.list) == 0) {
                            showViewsById(R.id.search_empty);
                        } else {
                            hideViewsById(R.id.search_empty);
                            goodsList.addAll(result.list);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        ((CoreAdapter) recyclerView.getAdapter()).setData(goodsList);
                    }
                });
    }

    private void searchPwList(String keyword) {
        subscribe(ActivityApi.searchActivityList(city, keyword, 1, 10),
                new SingleCallback<ResponseModel<ActivityCollection>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (ObjectUtils.collectionSize(pwList) == 0) {
                            showViewsById(R.id.search_empty);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseModel<ActivityCollection> result) {
                        // Activity results are rebound only when ObjectUtils.equal reports a
                        // change; otherwise the recycler and empty view are left as they are.
                        if (!ObjectUtils.equal(pwList, result.list)) {
                            if (ObjectUtils.collectionSize(result.list) == 0) {
                                showViewsById(R.id.search_empty);
                                pwList.clear();
                            } else {
                                hideViewsById(R.id.search_empty);
                                pwList.clear();
                                pwList.addAll(result.list);
                            }
                            // The recycler is made visible on the first successful search.
                            recyclerView.setVisibility(View.VISIBLE);
                            ((CoreAdapter) recyclerView.getAdapter()).setData(pwList);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initViews runs once per fragment instance even if the
        // view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_search, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saved under the same key initViews loads from; after the delete button this writes an
        // empty list.
        AppSetup.saveCache(3 == type ? "PW_SEARCH" : "PJ_SEARCH", history);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // The keyboard stays hidden on entry and the window resizes when it opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        searchEdit = (CustomEditText) findRequiredView(R.id.search_edit);
        tagGroup = (AutoWrapViewGroup) findRequiredView(R.id.search_group);
        setClickListenersById(this, R.id.search_icon, R.id.search_del, R.id.search_cancle);
        recyclerView = (RecyclerView) findRequiredView(R.id.search_recycler);
        searchEdit.setOnEditorActionListener(this::onEditorAction);
        // Type decides both the adapter built below and the cache key used for history.
        type = getArguments().getInt(PARAM_TYPE_KEY);
        if (type == 0) {
            recyclerView.setAdapter(new CoreAdapter<GoodsItemModel>(this,
                    (RecyclerView) findRequiredView(R.id.search_recycler),
                    new TryGridLayoutManager(getActivity(), 2),
                    R.layout.app_frg_others_goods_item) {
                @Override
                public void onBindItem(CoreHolder<GoodsItemModel> holder, GoodsItemModel data) {
                    holder.setTextById(R.id.others_goods_item_title, data.goodsName);
                    // The displayed amount is price plus postage; postage is a string, so it is
                    // parsed with parseIntSafe before adding. The result is passed to
                    // NumberUtils.formatCentsAsYuan and prefixed with ¥.
                    holder.setTextById(R.id.others_goods_item_price, "¥ " + NumberUtils.formatCentsAsYuan(data.price + NumberUtils.parseIntSafe(data.postage)));
                    holder.setViewsGone(R.id.others_goods_item_want);
                    holder.setImageUrl(R.id.others_goods_item_pic, data.mainPicture);
                    // Tapping the picture opens the goods detail for this goodsId in a new
                    // fragment host activity.
                    holder.findView(R.id.others_goods_item_pic).setOnClickListener(v -> FragmentHostActivity.startWithFragment(getActivity(), GoodsDetailFragment.newInstance(data.goodsId)));
                }
            });
        } else if (type == 3) {
            city = getArguments().getString(PARAM_CITY_KEY);
            recyclerView.setAdapter(new CoreAdapter<ActivityCollection>(this,
                    (RecyclerView) findRequiredView(R.id.search_recycler),
                    new TryLinearLayoutManager(getActivity()),
                    R.layout.app_frg_pw_item) {
                @Override
                public void onBindItem(CoreHolder<ActivityCollection> holder, ActivityCollection data) {
                    PwItemBinder.bindItem(getActivity(), holder, data);
                }
            });
        }
        // The cache key matches the one onDestroy saves under, so goods and activity searches keep
        // separate histories.
        AppSetup.loadCache(new AppSetup.CacheListener<LinkedList<String>>() {
            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onResult(LinkedList<String> history) {
                // With no cached history a fresh list is used and no tags are inflated.
                if (ObjectUtils.collectionSize(history) == 0) {
                    SearchFragment.this.history = new LinkedList<>();
                } else {
                    SearchFragment.this.history = history;
                    // Tags restored from the cache use onTagClick, which searches with the view's
                    // tag just as onHistoryTagClick does.
                    tagGroup.setInflatedItems(SearchFragment.this.history, R.layout.app_autowrap_item, SearchFragment.this::onTagClick);
                }
            }
        }, 3 == type ? "PW_SEARCH" : "PJ_SEARCH");
    }

    private void onTagClick(View view) {
        search((String) view.getTag());
    }
}
