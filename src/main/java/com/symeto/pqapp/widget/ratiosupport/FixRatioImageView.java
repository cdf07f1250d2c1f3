/*
 * Makes an ImageView keep a fixed aspect ratio that can follow the image itself. When
 * ratioFromDrawable is on, each drawable set through setImageDrawable, and any given in XML,
 * resets the ratio from its intrinsic size. onMeasure then forces both sides to EXACTLY, so the
 * leading side keeps its incoming size and the other is derived from it.
 */
package com.symeto.pqapp.widget.ratiosupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.symeto.pqapp.R;

/**
 * 一个固定比率的ImageView，可在设置图片后按图片比例调整。
 */
public class FixRatioImageView extends AppCompatImageView {
    /**
     * True means width leads and height = width * ratio; false means height leads and width =
     * height * ratio.
     */
    private boolean matchWidth = true;
    //默认不从drawable获取比例
    private boolean ratioFromDrawable = false;
    //默认比率
    private float ratio = 0.158f;

    public FixRatioImageView(Context context) {
        super(context);
    }

    public FixRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRatioImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppRatio);
        ratio = typedArray.getFloat(2, 1.0f);
        matchWidth = typedArray.getBoolean(0, true);
        ratioFromDrawable = typedArray.getBoolean(1, false);
        typedArray.recycle();
        // A drawable given in XML is applied inside the super constructor, before the fields above
        // are set, so the ratio is derived from it here.
        setRatioByDrawableRatio(getDrawable());
    }

    private void setRatioByDrawableRatio(Drawable drawable) {
        if (ratioFromDrawable) {
            //根据图片比例重设比率
            if (ratioFromDrawable && drawable != null) {
                if (matchWidth) {
                    //宽度固定，调整高度，比率为h/w
                    ratio = 1f * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                } else {
                    //高度固定，调整宽度，比率为w/h
                    ratio = 1f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                }
                requestLayout();
            }
        }
    }

    /**
     * Unlike setFixedRatio, this requests no layout and leaves ratioFromDrawable as it is, so the
     * values apply at the next measure pass and a later drawable can overwrite them.
     */
    public void setRatio(boolean matchWidth, float ratio) {
        this.matchWidth = matchWidth;
        this.ratio = ratio;
    }

    public void setFixedRatio(boolean matchWidth, float ratio) {
        this.matchWidth = matchWidth;
        this.ratio = ratio;
        // Turning drawable ratios off keeps the fixed ratio from being replaced by the next image.
        this.ratioFromDrawable = false;
        if (getVisibility() == VISIBLE) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //如果matchWidth=true，则以width为基准，height为width*ratio
        //如果matchWidth=false，则以height为基准，width为height*ratio
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Both specs are rebuilt as EXACTLY, so wrap_content or AT_MOST on the leading side is
        // treated as an exact size.
        if (matchWidth) {
            int newHeight = (int) Math.ceil(sizeWidth * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        } else {
            int newWidth = (int) Math.ceil(sizeHeight * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ratio is updated after the drawable is stored, so the layout it requests measures
        // the new image.
        setRatioByDrawableRatio(drawable);
    }
}
