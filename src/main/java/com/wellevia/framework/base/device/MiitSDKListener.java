/*
 * getDeviceUUID with an access type calls this synchronously with the stored UUID.
 */
package com.wellevia.framework.base.device;

/**
 * 设备标识校验完成回调，参数为设备uuid
 */
public interface MiitSDKListener {
    void onMiitSDKFinishValidation(String uuid);
}
