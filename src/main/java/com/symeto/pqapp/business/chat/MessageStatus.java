/*
 * Source-only int constants for a chat message's state, passed with ChatManager's message events.
 */
package com.symeto.pqapp.business.chat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MessageStatus {
    int STATUS_IDLE = 0;
    int STATUS_SENDING = 1;
    int STATUS_SENT = 2;
    int STATUS_FAILED = 3;
    int STATUS_READ = 4;
}
