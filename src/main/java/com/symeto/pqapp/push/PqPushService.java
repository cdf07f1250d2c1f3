/*
 * Extends the igexin SDK's PushService without adding or overriding anything, so all of its
 * behavior is inherited unchanged.
 */
package com.symeto.pqapp.push;

import com.igexin.sdk.PushService;

public class PqPushService extends PushService {
}
