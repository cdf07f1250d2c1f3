/*
 * Item decoration that puts DensityUtil.spacing between items of a LinearLayoutManager, and also
 * after the last one. In vertical lists every item gets top spacing and, if applyEdgeSpacing is
 * set, left spacing too. In horizontal lists every item gets left spacing and the flag is not
 * used.
 */
package com.symeto.pqapp.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.utils.common.DensityUtil;

public class SpaceDecration extends RecyclerView.ItemDecoration {


  private boolean applyEdgeSpacing = false;

  public SpaceDecration(){

  }

  public SpaceDecration(boolean applyEdgeSpacing) {
    this.applyEdgeSpacing = applyEdgeSpacing;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    // Any other layout manager type makes this cast throw.
    LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

    if (layoutManager.getOrientation() == OrientationHelper.VERTICAL) {
      if (applyEdgeSpacing) {
        // Example with 3 items and no edge spacing: items 0 and 1 get only top space, and item 2
        // gets top and bottom, closing the list.
        if (parent.getChildLayoutPosition(view) == layoutManager.getItemCount() - 1) {
          outRect.set(DensityUtil.spacing, DensityUtil.spacing, 0, DensityUtil.spacing);
        } else {
          outRect.set(DensityUtil.spacing, DensityUtil.spacing, 0, 0);
        }
      } else {
        if (parent.getChildLayoutPosition(view) == layoutManager.getItemCount() - 1) {
          outRect.set(0, DensityUtil.spacing, 0, DensityUtil.spacing);
        } else {
          outRect.set(0, DensityUtil.spacing, 0, 0);
        }
      }

    } else {
      if (parent.getChildLayoutPosition(view) == layoutManager.getItemCount() - 1) {
        // The last item also gets right space, so the row ends with a gap.
        outRect.set(DensityUtil.spacing, 0, DensityUtil.spacing, 0);
      } else {
        outRect.set(DensityUtil.spacing, 0, 0, 0);
      }
    }
  }
}
