/*
 * Base RecyclerView adapter that binds itself to a given RecyclerView and one list of items. Each
 * constructor sets the layout manager, optionally adds a decoration, and calls setAdapter last.
 * Holders are either inflated from one layout id or all wrap a single supplied view. Subclasses
 * implement onBindItem, and may override onBindItemPayload for partial updates. The list is
 * replaced, not copied, by setData and the insert methods.
 */
package com.symeto.pqapp.widget.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.ObjectUtils;

import java.util.List;

public abstract class CoreAdapter<T> extends RecyclerView.Adapter<CoreHolder<T>> {

  private final CoreFragment fragment;
  private List<T> data;

  private final int layoutId;

  private View emptyView = null;

  public CoreAdapter(CoreFragment fragment, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int layoutId) {
    this.fragment = fragment;
    recyclerView.hasFixedSize();
    recyclerView.setLayoutManager(layoutManager);
    this.layoutId = layoutId;
    recyclerView.setAdapter(this);
  }

  public CoreAdapter(CoreFragment fragment, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration,  int layoutId) {
    this.fragment = fragment;
    recyclerView.hasFixedSize();
    recyclerView.setLayoutManager(layoutManager);
    this.layoutId = layoutId;
    recyclerView.addItemDecoration(decoration);
    recyclerView.setAdapter(this);
  }

  public CoreAdapter(CoreFragment fragment, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, View emptyView) {
    this.fragment = fragment;
    recyclerView.hasFixedSize();
    recyclerView.setLayoutManager(layoutManager);
    // -1 marks the empty-view mode, which onCreateViewHolder checks instead of inflating.
    this.layoutId = -1;
    this.emptyView = emptyView;
    recyclerView.setAdapter(this);
  }

  public CoreAdapter(CoreFragment fragment, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration, View emptyView) {
    this.fragment = fragment;
    recyclerView.hasFixedSize();
    recyclerView.setLayoutManager(layoutManager);
    this.layoutId = -1;
    this.emptyView = emptyView;
    recyclerView.addItemDecoration(decoration);
    recyclerView.setAdapter(this);
  }

  /**
   * The caller must already have added the item to the list passed in; this swaps in that list and
   * reports one insertion at index.
   */
  public void insertData(int index, List<T> data) {
    insertDataRange(index, 1, data);
  }

  public void insertDataRange(int positionStart, int itemCount, List<T> data) {
    this.data = data;
    // itemCount must match how many items were added at positionStart, or RecyclerView's positions
    // drift from the list.
    notifyItemRangeInserted(positionStart, itemCount);
  }

  @Override
  public void onBindViewHolder(@NonNull CoreHolder<T> holder, int position) {
    onBindItem(holder, data.get(position));
  }

  public abstract void onBindItem(CoreHolder<T> holder, T t);

  @Override
  public void onBindViewHolder(@NonNull CoreHolder<T> holder, int position, @NonNull List<Object> payloads) {
    // An empty payload list means a full rebind; otherwise onBindItemPayload gets the payloads,
    // and its default does nothing, so such updates leave the row unchanged unless a subclass
    // overrides it.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
    } else {
      onBindItemPayload(holder, data.get(position), payloads);
    }
  }

  public void onBindItemPayload(CoreHolder<T> holder, T t, List<Object> payloads) {

  }

  @NonNull
  @Override
  public CoreHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (-1 == layoutId) {
      // In empty-view mode every holder wraps the same emptyView instance.
      return new CoreHolder<T>(emptyView);
    }
    // Inflated with the fragment's activity as context and parent for layout params, but not
    // attached, as RecyclerView requires.
    return new CoreHolder<>(
        LayoutInflater.from(fragment.getActivity()).inflate(layoutId, parent, false));
  }

  @Override
  public int getItemCount() {
    return ObjectUtils.collectionSize(data);
  }

  @Override
  public int getItemViewType(int position) {
    // Every row reports the superclass type, which is 0, so one layout serves all positions.
    return super.getItemViewType(position);
  }

  public void setData(List<T> data) {
    this.data = data;
    // A full change notification rebinds every visible row.
    notifyDataSetChanged();
  }
}
