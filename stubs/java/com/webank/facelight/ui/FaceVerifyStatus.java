// Stand-in for the WeBank face-verification SDK (com.webank.facelight.*), which no registry serves:
// holds the verification mode the app asks for.
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    private FaceVerifyStatus() {
    }

    public enum Mode {
        /** Action liveness (blink / open mouth). */
        ACT
    }
}
