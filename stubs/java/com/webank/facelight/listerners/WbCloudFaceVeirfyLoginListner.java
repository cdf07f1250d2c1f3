// Stand-in for the WeBank face-verification SDK (com.webank.facelight.*), which no registry serves
// (the SDK's spelling of the name is kept): told whether initSdk could sign in with the given parameters.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
