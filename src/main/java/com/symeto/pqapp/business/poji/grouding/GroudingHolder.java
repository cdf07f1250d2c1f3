/*
 * Wraps an item view as a CoreHolder and adds no fields or binding of its own.
 */
package com.symeto.pqapp.business.poji.grouding;

import android.view.View;

import com.symeto.pqapp.widget.recyclerview.CoreHolder;

public class GroudingHolder extends CoreHolder {

    public GroudingHolder(View itemView) {
        super(itemView);
    }

}
