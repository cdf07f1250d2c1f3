/*
 * Turns a JSON token into per-vendor configurations when constructed. It parses the token into
 * AllRBInfo and records the response's request id as the payload. If the module list has a
 * non-null first entry, it marks itself enabled and decrypts each module's access id, access
 * secret and vendor key, using the secret as the key. The decrypted configs go into a SparseArray
 * keyed by the vendor type that VendorUtils derives from the decrypted vendor key. isResultTimeout
 * parses the token again and reports a timeout only for one specific result code string.
 */
package com.mobile.auth.response;

import android.util.SparseArray;

import com.mobile.auth.gatewayauth.model.VendorConfig;
import com.mobile.auth.gatewayauth.model.psc_info_upload.AllRBInfo;
import com.mobile.auth.gatewayauth.model.psc_info_upload.Module;
import com.mobile.auth.gatewayauth.model.psc_info_upload.ModuleList;
import com.mobile.auth.gatewayauth.model.psc_info_upload.PnsVendorQueryResponse;
import com.mobile.auth.gatewayauth.model.psc_info_upload.Result;
import com.mobile.auth.gatewayauth.utils.AESUtils;
import com.mobile.auth.gatewayauth.utils.VendorUtils;

import java.util.List;

public class VendorConfigResponse extends AbstractAuthResponse {
    /**
     * Initial capacity is 3. Keys are vendor type codes from VendorUtils.getVendorType, and a
     * later module with the same type replaces the earlier entry.
     */
    private SparseArray<VendorConfig> vendorConfigs = new SparseArray<>(3);

    public VendorConfigResponse(boolean isTimeout, String token, String secret) {
        super(isTimeout, token, secret);
        // Parsing runs inside the constructor, after super has stored token and secret, because
        // initFromJson reads both back through getToken and getSecret.
        initFromJson();
    }

    /**
     * Synchronized on this instance while it fills vendorConfigs. It walks response, result,
     * module list and modules, then builds one VendorConfig per module holding the response's
     * request id and the three decrypted fields. A throwable at any point, including from
     * decryption, ends the loop and goes to ExceptionProcessor, and configs already added stay in
     * place.
     */
    private synchronized void parseVendorConfigs(AllRBInfo allModuleInfo, String secret) {
        try {
            PnsVendorQueryResponse response = allModuleInfo.getResponse();
            Result result = null;
            if (response != null) {
                result = response.getResult();
            }
            ModuleList moduleList = null;
            if (result != null) {
                moduleList = result.getModule_list();
            }
            List<Module> modules = null;
            if (moduleList != null) {
                modules = moduleList.getModule();
            }
            VendorConfig vendorConfig = null;
            // When called from initFromJson, modules is non-null and non-empty here, since that
            // method checks both before calling.
            for (Module module : modules) {
                vendorConfig = new VendorConfig();
                vendorConfig.setRequestId(response.getRequest_id());
                vendorConfig.setVendorAccessId(AESUtils.decrypt(module.getVendor_access_id(), secret));
                vendorConfig.setVendorAccessSecret(AESUtils.decrypt(module.getVendor_access_secret(), secret));
                vendorConfig.setVendorKey(AESUtils.decrypt(module.getVendor_key(), secret));
                int type = VendorUtils.getVendorType(vendorConfig.getVendorKey());
                // Type 4 is skipped, so a module whose decrypted key maps to it gets no entry.
                if (type != 4) {
                    vendorConfigs.put(type, vendorConfig);
                }
            }
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
    }

    /**
     * A null at any step (parsed token, response, result, module list, module list contents or
     * first module) falls through to setEnabled(false), and so does an empty list.
     */
    private void initFromJson() {
        try {
            AllRBInfo allRBInfo = AllRBInfo.fromJson(getToken());
            if (allRBInfo != null) {
                PnsVendorQueryResponse response = allRBInfo.getResponse();
                if (response != null) {
                    // Stored before the result checks, so the request id is kept as payload even
                    // when the response ends up disabled.
                    setPayload(response.getRequest_id());
                    Result result = response.getResult();
                    if (result != null) {
                        ModuleList moduleList = result.getModule_list();
                        if (moduleList != null) {
                            List<Module> modules = moduleList.getModule();
                            if (modules != null && modules.size() > 0) {
                                if (modules.get(0) != null) {
                                    setEnabled(true);
                                    parseVendorConfigs(allRBInfo, getSecret());
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            setEnabled(false);
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
    }

    @Override
    public boolean isResultTimeout() {
        // Parses the token again on each call instead of using state from construction; a missing
        // level or any throwable leaves the answer false.
        boolean isTimeout = false;
        try {
            AllRBInfo allRBInfo = AllRBInfo.fromJson(getToken());
            if (allRBInfo != null) {
                PnsVendorQueryResponse queryResponse = allRBInfo.getResponse();
                if (queryResponse != null) {
                    Result response = queryResponse.getResult();
                    if (response != null) {
                        // Only this exact result code string counts as a timeout; any other code,
                        // or a null code, gives false.
                        if ("600015".equals(response.getCode())) {
                            isTimeout = true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
        return isTimeout;
    }
}
