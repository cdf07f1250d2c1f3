// Stand-in for the WeBank face-verification SDK (com.webank.facelight.*), which no registry serves
// (the SDK's spelling of the name is kept): receives the verification result.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
