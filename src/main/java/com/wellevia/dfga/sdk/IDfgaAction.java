/*
 * Declares the SDK operations that DfgaPlatform exposes and its proxy forwards to DfgaImpl; calls
 * named uploadEvent are counted by that proxy for each Context argument.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public interface IDfgaAction {

    void initAppInfo(Context context, DfgaConfig config);

    void setDebug(boolean isDebug);

    /**
     * The int result is the delegate's status; DfgaPlatform substitutes
     * APIErrorCode.INTERNAL_ERROR when the call throws.
     */
    int uploadEvent(String eventKey, Map<String, String> value);

    int uploadEvent(String eventKey, Map<String, String> value, int priority);

    void registerSuperProperties(Map<String, String> superProperties);

    void unregisterSuperProperties();

    void login(String account);

    void logout(String account);

    void setChannelName(String channelName);

    void showWebview(WebView mWebview, boolean hasToolbar, boolean fullscreen);

    boolean isInit();

    boolean hasFinishedInit();

    HashMap<String, String> getDeviceInfo();

    void uploadEvent(final Context context, final int priority, String eventKey, Map<String, String> eventInfo);

    int setUserProperties(Map<String, String> eventInfo);

    int addUserProperties(Map<String, Number> eventInfo);

}
