/*
 * Makes a LinearLayout keep a fixed aspect ratio, as the other FixRatio containers do. XML
 * attributes or setRatio choose the ratio and the leading side, and onMeasure turns the derived
 * side into an EXACTLY spec before LinearLayout lays out its children.
 */
package com.symeto.pqapp.widget.ratiosupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.symeto.pqapp.R;

/**
 * 一个固定比率的容器控件
 */
public class FixRatioLinearLayout extends LinearLayout {

  private boolean ratioSet;

  public FixRatioLinearLayout(Context context) {
    super(context);
  }

  private boolean matchWidth = true;
  private float ratio = 1f;

  public FixRatioLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FixRatioLinearLayout(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
    if (!ratioSet) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppRatio);
      // Index 2 holds the ratio and index 0 the width-leads flag; the defaults are 1.0 and true.
      ratio = typedArray.getFloat(2, 1.0f);
      matchWidth = typedArray.getBoolean(0, true);
      typedArray.recycle();
    }
  }

  public void setRatio(boolean matchWidth, float ratio) {
    ratioSet = true;
    // Only a real change to either value triggers requestLayout.
    boolean isChanged = matchWidth != this.matchWidth || ratio != this.ratio;
    this.matchWidth = matchWidth;
    this.ratio = ratio;
    if (isChanged) {
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
    int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
    if (matchWidth) {
      // Width leads: 360 px at ratio 0.75 gives an EXACTLY height of 270 px. A zero width, for
      // example from an UNSPECIFIED spec, gives height 0.
      int newHeight = (int) Math.ceil(sizeWidth * ratio);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
    } else {
      int newHeight = (int) Math.ceil(sizeHeight * ratio);
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
