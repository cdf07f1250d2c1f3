// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// Listener of a carrier vendor's answers; only passed along here.
package com.mobile.auth.gatewayauth.manager.vendor;

public interface VendorListener {
}
