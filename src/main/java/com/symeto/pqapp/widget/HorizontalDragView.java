/*
 * Draws a white outlined frame and lets the user drag it horizontally by changing its
 * translationX, never its layout position. A drag is measured from the raw x and translation
 * captured at ACTION_DOWN; each move is clamped between 0 and the room left to the parent's right
 * content edge, then applied and reported. The listener receives the clamped translation in whole
 * pixels, and only when it actually changes.
 */
package com.symeto.pqapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.symeto.pqapp.utils.common.DensityUtil;

/**
 * 视频封面选帧框：只能在父布局内左右拖动，
 * 拖动时把框相对起始位置的偏移(px)回调出去
 */
public class HorizontalDragView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also used in onDraw to inset the rectangle by half a stroke.
     */
    private final float borderWidth = DensityUtil.dp2px(2);

    private OnMoveListener onMoveListener;
    /**
     * Screen x at touch-down; raw coordinates are used because local ones would shift as the view
     * itself moves.
     */
    private float downRawX;
    /**
     * Translation at touch-down, so a new drag continues from where the last one ended.
     */
    private float downTranslationX;

    public HorizontalDragView(Context context) {
        this(context, null);
    }

    public HorizontalDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.onMoveListener = listener;
    }

    /**
     * 最大可移动距离：父布局内容区右边界 - 控件右边界
     */
    private float getMaxOffset() {
        ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup)) return 0;
        ViewGroup group = (ViewGroup) parent;
        // Uses getRight(), the layout position without translation, so the range is fixed for a
        // given layout. Example: parent 1000 px wide with 20 px right padding and view right edge
        // at 300 gives 680; negative room becomes 0.
        return Math.max(0, group.getWidth() - group.getPaddingRight() - getRight());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downTranslationX = getTranslationX();
                // Stops a scrolling parent from taking over the gesture once the drag starts.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offset equals starting translation plus finger movement; e.g. down at raw 100
                // with translation 50, move to 160 gives 110.
                moveTo(downTranslationX + event.getRawX() - downRawX);
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(downTranslationX + event.getRawX() - downRawX);
                // Lets accessibility services see the gesture as a click.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps whatever position the last move set.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveTo(float offset) {
        // Clamps into [0, max]; a drag left of the starting position stops at 0.
        float target = Math.max(0, Math.min(offset, getMaxOffset()));
        // Avoids repeated callbacks while the finger moves inside a clamped edge.
        if (target == getTranslationX()) return;
        setTranslationX(target);
        if (onMoveListener != null) {
            onMoveListener.onMove((int) target);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the whole border
        // inside the view.
        float half = borderWidth / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
    }

    /**
     * 拖动回调，offset为选帧框左边相对起点移动的像素
     */
    public interface OnMoveListener {
        void onMove(int offset);
    }
}
