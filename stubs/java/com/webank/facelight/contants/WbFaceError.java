// Stand-in for the WeBank face-verification SDK (com.webank.facelight.*), which no registry serves:
// an error (domain, code, description, reason) reported to the app's listeners.
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceError implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String WBFaceErrorDomainParams = "WBFaceErrorDomainParams";
    public static final String WBFaceErrorDomainNativeProcess = "WBFaceErrorDomainNativeProcess";
    public static final String WBFaceErrorDomainCompareServer = "WBFaceErrorDomainCompareServer";

    private final String domain;
    private final String code;
    private final String desc;
    private final String reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "WbFaceError{domain=" + domain + ", code=" + code + ", desc=" + desc + ", reason=" + reason + "}";
    }
}
