/*
 * Wraps the adapter already set on a RecyclerView and adds one footer row after its items, so a
 * subclass can fetch more data when the user scrolls to the end. The constructor takes over the
 * existing adapter, forwards its change notifications, installs itself as the adapter and adds a
 * scroll listener. The footer shows the load-more view when loading is enabled and a 10-pixel
 * spacer otherwise. When scrolling stops with the footer as the last visible row, the listener
 * shows the load-more view and calls onLoadMore.
 */
package com.symeto.pqapp.widget.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;

import java.util.List;

/**
 * 加载更多控制
 */
public abstract class LoadMoreController extends RecyclerView.Adapter<CoreHolder> {
  private RecyclerView.Adapter<CoreHolder> wrappedAdapter;
  private boolean loadMoreEnabled = false;
  private RecyclerView recyclerView;

  private View loadMoreView;
  private View spacerView;

  /**
   * Fires only when scrolling settles, loading is enabled and the footer is visible: with 20
   * wrapped items the footer sits at position 20, so the last visible position must equal 20. The
   * layout manager must be a LinearLayoutManager for the cast to succeed.
   */
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
      if (newState == RecyclerView.SCROLL_STATE_IDLE && loadMoreEnabled
          && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
              == wrappedAdapter.getItemCount()) {
        loadMoreView.setVisibility(View.VISIBLE);
        onLoadMore(loadMoreView);
      }
    }
  };

  /**
   * Passes each change of the wrapped adapter on to this adapter. Positions carry over unchanged
   * because the footer comes after every wrapped item.
   */
  private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      notifyItemMoved(fromPosition, toPosition);
    }
  };

  /**
   * The RecyclerView must already have its adapter set, because that adapter is captured and
   * observed before this one replaces it.
   */
  public LoadMoreController(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    this.wrappedAdapter = recyclerView.getAdapter();
    wrappedAdapter.registerAdapterDataObserver(dataObserver);
    this.recyclerView.setAdapter(this);
    this.recyclerView.addOnScrollListener(scrollListener);
    this.loadMoreView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.app_load_more, this.recyclerView, false);
    this.spacerView = new View(recyclerView.getContext());
    this.spacerView.setLayoutParams(new RecyclerView.LayoutParams(-1, 10));
  }

  public void detachRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    this.recyclerView.removeOnScrollListener(scrollListener);
  }

  public abstract void onLoadMore(View view);


  @Override
  public void onBindViewHolder(CoreHolder holder, int position) {
    // The footer position has nothing to bind in the wrapped adapter, so only positions before it
    // are passed on.
    if (position < wrappedAdapter.getItemCount()) {
      wrappedAdapter.onBindViewHolder(holder, position);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull CoreHolder holder, int position, @NonNull List<Object> payloads) {
    if (position < wrappedAdapter.getItemCount()) {
      wrappedAdapter.onBindViewHolder(holder, position, payloads);
    }
  }

  @Override
  public CoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 101) {
      return new LoadHolder(spacerView);
    }
    if (viewType == 100) {
      return new LoadHolder(loadMoreView);
    }
    return wrappedAdapter.onCreateViewHolder(parent, viewType);
  }

  @Override
  public int getItemCount() {
    // The extra row for the footer is always counted, so with an empty wrapped adapter the footer
    // sits at position 0.
    return wrappedAdapter.getItemCount() + 1;
  }


  public static class LoadHolder extends CoreHolder {

    public LoadHolder(View view) {
      super(view);
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (position == wrappedAdapter.getItemCount()) {
      return loadMoreEnabled ? 100 : 101;
    }
    return wrappedAdapter.getItemViewType(position);
  }

  /**
   * The new value is read the next time the footer's view type is asked for. No notification is
   * sent here, so a footer already on screen is not recreated.
   */
  public void setLoadMoreEnabled(boolean loadMoreEnabled) {
    this.loadMoreEnabled = loadMoreEnabled;
  }


}
