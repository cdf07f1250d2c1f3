// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// Maps a vendor key to the carrier: 1 China Mobile (key starting "cm"), 2 China Unicom ("cu"),
// 3 China Telecom ("ct"), 4 unknown.
package com.mobile.auth.gatewayauth.utils;

public final class VendorUtils {
    public static final int TYPE_CM = 1;
    public static final int TYPE_CU = 2;
    public static final int TYPE_CT = 3;
    public static final int TYPE_UNKNOWN = 4;

    private VendorUtils() {
    }

    public static int getVendorType(String vendorKey) {
        if (vendorKey == null) {
            return TYPE_UNKNOWN;
        }
        String key = vendorKey.trim().toLowerCase(java.util.Locale.ROOT);
        if (key.startsWith("cm")) {
            return TYPE_CM;
        }
        if (key.startsWith("cu")) {
            return TYPE_CU;
        }
        if (key.startsWith("ct")) {
            return TYPE_CT;
        }
        return TYPE_UNKNOWN;
    }
}
