/*
 * Hides the soft keyboard for an activity, or for a fragment's host activity, using the window
 * token of whichever view currently has focus.
 */
package com.symeto.pqapp.utils.common;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public class KeyboardUtil {
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            // Nothing is hidden when no view has focus or the focused view has no window token
            // yet, because hideSoftInputFromWindow needs that token.
            if(activity != null &&
                    activity.getCurrentFocus() != null &&
                    activity.getCurrentFocus().getWindowToken() != null &&
                    imm != null) {
                // HIDE_NOT_ALWAYS leaves in place a keyboard that the user opened explicitly.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            // Any exception is caught and logged, so callers never receive one.
            Logger.logErrorThrowable(e);
        }
    }

    public static void hideKeyboardForFragment(Fragment fragment) {
        // A detached fragment yields a null activity, which ends in hideKeyboard's logged
        // exception path without hiding anything.
        if(fragment != null) {
            hideKeyboard(fragment.getActivity());
        }
    }
}
