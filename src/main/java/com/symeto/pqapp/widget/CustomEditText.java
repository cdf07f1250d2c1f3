/*
 * Adds helpers on top of AppCompatEditText: a text getter that never returns null, an empty check
 * built on it, a single-method change listener adapted from TextWatcher, and a send throttle. The
 * throttle keeps the time of the last allowed send in one field, which isSendBlocked both reads
 * and updates.
 */
package com.symeto.pqapp.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框：取文本、判空、单方法的文本变化回调，以及防止连续发送
 */
public class CustomEditText extends AppCompatEditText {
    /**
     * 两次发送的最短间隔
     */
    private static final long SEND_INTERVAL = 500;
    /**
     * Starts at 0, so the first check is allowed once elapsed realtime exceeds 500 ms, as it does
     * after boot.
     */
    private long lastSendTime;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getTextString() {
        return getText() == null ? "" : getText().toString();
    }

    public boolean isTextEmpty() {
        return getTextString().length() == 0;
    }

    /**
     * 距上次发送不足 {@link #SEND_INTERVAL} 毫秒时返回 true
     */
    public boolean isSendBlocked() {
        // elapsedRealtime is monotonic, so changing the wall clock cannot unblock or block sends.
        long now = SystemClock.elapsedRealtime();
        if (now - lastSendTime < SEND_INTERVAL) {
            return true;
        }
        // The timestamp moves only on an allowed send; blocked calls don't extend the window.
        // Example: allowed at 1000 ms, blocked at 1300, allowed again at 1600.
        lastSendTime = now;
        return false;
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        // Each call adds one more watcher; earlier listeners stay registered and are still called.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit with the complete current text, not just the changed
                // part.
                listener.onTextChange(s.toString());
            }
        });
    }

    public interface TextChangeListener {
        void onTextChange(String text);
    }
}
