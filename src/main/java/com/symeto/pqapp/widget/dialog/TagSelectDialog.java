/*
 * Shows tag names as selectable chips and reports the chosen list index to
 * GroundingFragment.UploadListener.onTagSelected. Tapping a chip selects it, or deselects it if it
 * was already selected, reports the result as an index or -1, and closes the dialog. selectTag
 * syncs the highlighted chip with the caller's choice before showing the dialog.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.poji.grouding.GroundingFragment;
import com.symeto.pqapp.http.model.TagModel;
import com.symeto.pqapp.widget.AutoWrapViewGroup;

import java.util.List;

public class TagSelectDialog extends Dialog implements View.OnClickListener {
    private AutoWrapViewGroup tagContainer;
    /**
     * Index into the tag list passed to the constructor, not a child position; -1 means nothing is
     * selected.
     */
    private int selectedIndex = -1;

    public TagSelectDialog(@NonNull Context context, List<TagModel> tagList, GroundingFragment.UploadListener listener) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dialog_selelct_tag);

        findViewById(R.id.dialog_close).setOnClickListener(this);

        tagContainer = findViewById(R.id.dialog_tags);

        for (int i = 0; i < tagList.size(); i++) {
            // Tags with empty names get no chip, so child positions can drift from list indexes.
            // The view tag stores the list index, and findTagView looks chips up by that tag.
            if (!TextUtils.isEmpty(tagList.get(i).tagName)) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.app_autowrap_item_tag, tagContainer, false);
                ((TextView) view.findViewById(R.id.autowrap_item_tag)).setText(tagList.get(i).tagName);
                tagContainer.addView(view);
                view.setTag(i);
                int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isSelected()) {
                            v.setSelected(false);
                            // Tapping the selected chip clears the choice and reports -1.
                            selectedIndex = -1;
                        } else {
                            if (selectedIndex != -1) {
                                findTagView(selectedIndex).setSelected(false);
                            }
                            v.setSelected(true);
                            selectedIndex = index;
                        }
                        listener.onTagSelected(selectedIndex);
                        TagSelectDialog.this.dismiss();
                    }
                });
            }
        }
    }

    public void selectTag(int index) {
        super.show();

        // For example, with index 2 and selectedIndex 0 the chip for list entry 0 is cleared and
        // the chip for entry 2 is highlighted. Passing -1 only clears.
        if (index != selectedIndex) {
            if (index == -1) {
                if (selectedIndex != -1) {
                    findTagView(selectedIndex).setSelected(false);
                }
            } else {
                if (selectedIndex != -1) {
                    findTagView(selectedIndex).setSelected(false);
                }
                findTagView(index).setSelected(true);
            }
            selectedIndex = index;
        }
    }

    /**
     * Scans the children for the chip whose tag equals the list index and returns null if there is
     * none, such as when the tag name was empty.
     */
    private View findTagView(int index) {
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            View child = tagContainer.getChildAt(i);
            if (Integer.valueOf(index).equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Only the close button uses this listener, so closing does not report a selection.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
