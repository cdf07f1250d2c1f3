// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// The carrier vendors' manager; only held here.
package com.mobile.auth.gatewayauth.manager.vendor;

public class VendorManager {
}
