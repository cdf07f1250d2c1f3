/*
 * Clips an ImageView to a rounded rectangle covering its whole bounds. The path is built once per
 * size change in onSizeChanged and reused in every onDraw, where the canvas is clipped only around
 * the superclass drawing.
 */
package com.symeto.pqapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.symeto.pqapp.utils.common.DensityUtil;

/**
 * 圆角图片：按圆角矩形裁剪后绘制
 * (破集的推荐图、banner、商品详情大图都用它，宽高不等，所以裁圆角而不是整圆)
 */
public class CircleImageView extends AppCompatImageView {

    // 圆角半径
    private static final float CORNER_RADIUS = DensityUtil.dp2px(5);

    /**
     * Reused across draws so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle always matches the current view size, so the rounded corners sit exactly
        // on the view's edges.
        clipRect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(clipRect, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first size change the path has no contour; drawing then goes unclipped
        // instead of clipping everything away.
        if (clipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Saving and restoring to this count keeps the clip from affecting anything drawn after
        // the image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
