/*
 * ViewHolder base with helpers that find child views by id and set their text, compound drawables,
 * images, selection, visibility and click listeners. Every id-based helper goes through findView,
 * so a wrong id throws IllegalArgumentException instead of returning null. The bind, init,
 * position and click methods are empty hooks for subclasses to override.
 */
package com.symeto.pqapp.widget.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.ImageLoader;

import java.util.List;

public class CoreHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CoreHolder(View itemView) {
        super(itemView);
    }

    /**
     * The method's own type parameter hides the class's T, and the cast is unchecked, so a wrong
     * target type fails with ClassCastException where the result is assigned, not here.
     */
    public final <T extends View> T findView(@IdRes int viewId) {
        View view = itemView.findViewById(viewId);
        if (view == null) {
            throw new IllegalArgumentException("Id \u4e0d\u6b63\u786e");
        }
        return (T) view;
    }

    public void setText(View view, Object text) {
        // Null and CharSequence values go to setText directly; anything else is converted with
        // String.valueOf, so 42 shows as "42". The view must be a TextView or the cast throws.
        if (text == null || text instanceof CharSequence) {
            TextView textView = (TextView) view;
            textView.setText((CharSequence) text);
        } else {
            TextView textView = (TextView) view;
            textView.setText(String.valueOf(text));
        }
    }

    /**
     * Empty hooks: subclasses override the ones they need, and nothing in the shown adapter calls
     * them.
     */
    public void bindData(T t) {

    }

    public void bindData(T t, int position) {

    }

    public void bindPayloads(T t, List<Object> payloads) {

    }

    public void bindPayloads(T t, int position, List<Object> payloads) {

    }

    public void onInit() {

    }

    public void onPosition(int position) {

    }

    @Override
    public void onClick(View v) {

    }

    public void setClickListeners(View.OnClickListener l, int... ids) {
        // All ids are resolved before any listener is set, so one bad id throws and leaves every
        // view without a new listener.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = findView(ids[i]);
        }
        setClickListeners(l, views);
    }

    public void setClickListeners(View.OnClickListener l, View... views) {
        ClickUtils.setSafeClickListener(l, views);
    }

    public void setDrawableTop(int viewId, int resId) {
        TextView textView = findView(viewId);
        // setCompoundDrawablesWithIntrinsicBounds treats 0 as no drawable, so each of these four
        // setters shows one icon and clears the other three sides.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setDrawableBottom(int viewId, int resId) {
        TextView textView = findView(viewId);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId);
    }

    public void setDrawableLeft(int viewId, int resId) {
        TextView textView = findView(viewId);
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setDrawableRight(int viewId, int resId) {
        TextView textView = findView(viewId);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setImageUrl(@IdRes int viewId, String url) {
        AppCompatImageView imageView = findView(viewId);
        ImageLoader.loadUrl(url, imageView);
    }

    public void setImageRes(@IdRes int viewId, int resId) {
        AppCompatImageView imageView = findView(viewId);
        ImageLoader.loadResource(resId, imageView);
    }

    public void setImageUrl(AppCompatImageView view, String url) {
        // Same as the id-based versions, but for a view the caller already holds, so no lookup or
        // id check happens.
        AppCompatImageView imageView = view;
        ImageLoader.loadUrl(url, imageView);
    }

    public void setImageRes(AppCompatImageView view, int resId) {
        AppCompatImageView imageView = view;
        ImageLoader.loadResource(resId, imageView);
    }

    public void setSelected(int viewId, boolean isSelected) {
        View view = findView(viewId);
        view.setSelected(isSelected);
    }

    public void setSelectedResState(int viewId, boolean isSelected) {
        View view = findView(viewId);
        view.setSelected(isSelected);
    }

    public void setSelectedViewState(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    public void setViewSelected(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    public void setViewsInvisible(int... ids) {
        for (int id : ids) {
            View view = findView(id);
            // The current visibility is checked first so views already in the target state get no
            // redundant setVisibility call; the same pattern is used by the gone and visible
            // helpers below.
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setViewsInvisible(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setViewsGone(int... ids) {
        for (int id : ids) {
            View view = findView(id);
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }


    public void setViewsGone(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setViewsVisible(int... ids) {
        for (int id : ids) {
            View view = findView(id);
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setViewsVisible(View... views) {
        for (View view : views) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTextById(@IdRes int viewId, Object text) {
        // Combines findView and setText, so it throws for an unknown id or a non-TextView.
        setText(findView(viewId), text);
    }

    public void onPartialUpdate(int position, List<Object> payloads) {

    }

}
