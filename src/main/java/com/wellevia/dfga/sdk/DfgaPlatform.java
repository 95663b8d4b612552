/*
 * Exposes the SDK's public API as a single enum instance that forwards each IDfgaAction call to a
 * dynamic proxy wrapping a new DfgaImpl. The proxy first counts tracked calls per Context, then
 * invokes the implementation. Each public method wraps that forwarding in a try/catch, so failures
 * are reported through IllegalCallManager or printed instead of reaching the host app. On failure,
 * int-returning methods give APIErrorCode.INTERNAL_ERROR, isInit and hasFinishedInit give false,
 * and getDeviceInfo gives an empty map; the two init checks also log a warning naming the caller
 * when initialization has not happened.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.manager.IllegalCallManager;
import com.wellevia.dfga.sdk.manager.cache.GeneratedEventCounterCache;
import com.wellevia.dfga.sdk.utils.APIErrorCode;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.ContextUtils;
import com.wellevia.dfga.sdk.utils.IProguard;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public enum DfgaPlatform implements IDfgaAction, IProguard {
    INSTANCE;

    /**
     * Returns the one enum constant, so every caller shares the same proxy and key sets.
     */
    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    private final static String TAG = DfgaPlatform.class.getSimpleName();

    /**
     * Proxy built in the instance initializer below; forwarding goes through it so the call
     * counting applies.
     */
    private IDfgaAction mDelegate;

    private String[] keys = {"uploadEvent"};
    /**
     * Names of proxied methods whose Context arguments are counted; the set gives a constant-time
     * lookup on each call.
     */
    private HashSet<String> keysTobeTracked = new HashSet<>(Arrays.asList(keys));

    {
        // Runs when INSTANCE is constructed, after the field initializers above it in textual
        // order, so keysTobeTracked is already filled.
        mDelegate = getDelegateInstance(new DfgaImpl());
    }

    private IDfgaAction getDelegateInstance(IDfgaAction delegate) {

        // Uses the enum's own class loader and exposes only IDfgaAction, so the result can be cast
        // to that interface and nothing else.
        return (IDfgaAction) Proxy.newProxyInstance(DfgaPlatform.this.getClass().getClassLoader(),
                new Class[]{IDfgaAction.class}, new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        trackCountOfApiCall(method, args);
                        // Exceptions from the delegate arrive wrapped in
                        // InvocationTargetException. The interface methods declare no checked
                        // exceptions, so the proxy rethrows them as UndeclaredThrowableException,
                        // which the catch (Exception) blocks below still catch.
                        return method.invoke(delegate, args);
                    }
                });
    }

    private void trackCountOfApiCall(Method method, Object[] args) {
        // A no-argument call passes null args, hence the check. Each Context argument adds one, so
        // a call carrying two Contexts counts twice. The two- and three-argument uploadEvent
        // overloads carry no Context and so add nothing.
        if (keysTobeTracked.contains(method.getName()) && args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Context && args[i] != null) {
                    GeneratedEventCounterCache.increaseCountOfSDKApiCall((Context) args[i]);
                }
            }
        }
    }

    private String[] keysExtract = {"appList", "appIns", "appUnins"};
    public HashSet<String> keysTobeExtract = new HashSet<>(Arrays.asList(keysExtract));

    @Override
    public void uploadEvent(final Context context, final int priority, String eventKey, Map<String, String> eventInfo) {

    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // A null context fails here, outside the try, so the NullPointerException reaches the
        // caller instead of being reported; later failures are reported with the given context.
        Objects.requireNonNull(context, "DfgaPlatform initAppInfo: context is null!!!");
        try {
            mDelegate.initAppInfo(context, config);
        } catch (Exception e) {
            IllegalCallManager.handleException(context, "initAppInfo", "", 1000, e, null);
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        try {
            mDelegate.setDebug(isDebug);
        } catch (Exception e) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("ifDebug", String.valueOf(isDebug));
            // Reports under code 1017 with the flag as a string, using the globally held context
            // because no Context is passed in.
            IllegalCallManager.handleException(ContextUtils.getContext(), "setDebug", String.valueOf(Constant.APP_TASK), 1017, e, paramsMap);
        }
    }

    @Override
    public int uploadEvent(String eventKey, Map<String, String> eventInfo) {
        try {
            // On failure, the event key and info are recorded and INTERNAL_ERROR is returned in
            // place of the delegate's status.
            return mDelegate.uploadEvent(eventKey, eventInfo);
        } catch (Exception e) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("k", eventKey);
            paramsMap.put("eventInfo", eventInfo.toString());
            IllegalCallManager.handleException(ContextUtils.getContext(), "uploadEvent", String.valueOf(Constant.APP_TASK), 1001, e, paramsMap);
        }
        return APIErrorCode.INTERNAL_ERROR;
    }

    @Override
    public int setUserProperties(Map<String, String> eventInfo) {
        try {
            return mDelegate.setUserProperties(eventInfo);
        } catch (Exception e) {
            Map<String, String> paramsMap = new HashMap<>();
            // Reported under the same label and code as uploadEvent; the k value user_set tells
            // the cases apart.
            paramsMap.put("k", "user_set");
            paramsMap.put("eventInfo", eventInfo.toString());
            IllegalCallManager.handleException(ContextUtils.getContext(), "uploadEvent", String.valueOf(Constant.APP_TASK), 1001, e, paramsMap);
        }
        return APIErrorCode.INTERNAL_ERROR;
    }

    @Override
    public int addUserProperties(Map<String, Number> eventInfo) {
        try {
            return mDelegate.addUserProperties(eventInfo);
        } catch (Exception e) {
            Map<String, String> paramsMap = new HashMap<>();
            // Same label and code again, distinguished by k set to user_add.
            paramsMap.put("k", "user_add");
            paramsMap.put("eventInfo", eventInfo.toString());
            IllegalCallManager.handleException(ContextUtils.getContext(), "uploadEvent", String.valueOf(Constant.APP_TASK), 1001, e, paramsMap);
        }
        return APIErrorCode.INTERNAL_ERROR;
    }

    @Override
    public int uploadEvent(String eventKey, Map<String, String> eventInfo, int priority) {
        try {
            return mDelegate.uploadEvent(eventKey, eventInfo, priority);
        } catch (Exception e) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("k", eventKey);
            // This overload also records the priority, as a string.
            paramsMap.put("priority", String.valueOf(priority));
            paramsMap.put("eventInfo", eventInfo.toString());
            IllegalCallManager.handleException(ContextUtils.getContext(), "uploadEvent", String.valueOf(Constant.APP_TASK), 1001, e, paramsMap);
        }
        return APIErrorCode.INTERNAL_ERROR;
    }

    @Override
    public void registerSuperProperties(Map<String, String> superProperties) {
        try {
            mDelegate.registerSuperProperties(superProperties);
        } catch (Exception e) {
            Map<String, String> onEventMap = new HashMap<>();
            onEventMap.put("superProperties", superProperties.toString());
            IllegalCallManager.handleException(ContextUtils.getContext(), "registSuperProperties", String.valueOf(Constant.APP_TASK), 1016, e, onEventMap);
        }
    }

    @Override
    public void unregisterSuperProperties() {
        try {
            mDelegate.unregisterSuperProperties();
        } catch (Exception e) {
            Map<String, String> onEventMap = new HashMap<>();
            // The map is empty because this call has no arguments to record.
            IllegalCallManager.handleException(ContextUtils.getContext(), "unregistSuperProperties", String.valueOf(Constant.APP_TASK), 1018, e, onEventMap);
        }

    }

    @Override
    public void login(String account) {
        try {
            mDelegate.login(account);
        } catch (Exception e) {
            Map<String, String> onEventMap = new HashMap<>();
            onEventMap.put("userId", account);
            IllegalCallManager.handleException(ContextUtils.getContext(), "AppLogin", String.valueOf(Constant.APP_TASK), 1019, e, onEventMap);
        }
    }

    @Override
    public void logout(String account) {
        try {
            mDelegate.logout(account);
        } catch (Exception e) {
            Map<String, String> onEventMap = new HashMap<>();
            // Shares the AppLogin label with login; code 1020 versus 1019 tells them apart, and no
            // account is recorded.
            IllegalCallManager.handleException(ContextUtils.getContext(), "AppLogin", String.valueOf(Constant.APP_TASK), 1020, e, onEventMap);
        }
    }

    @Override
    public void setChannelName(String channelName) {
        try {
            mDelegate.setChannelName(channelName);
        } catch (Exception e) {
            Map<String, String> onEventMap = new HashMap<>();
            onEventMap.put("channelName", channelName);
            IllegalCallManager.handleException(ContextUtils.getContext(), "setChannelName", String.valueOf(Constant.APP_TASK), 1022, e, onEventMap);
        }
    }

    @Override
    public void showWebview(WebView mWebview, boolean hasToolbar, boolean fullscreen) {
        try {
            mDelegate.showWebview(mWebview, hasToolbar, fullscreen);
        } catch (Exception e) {
            // Failures here are only printed, not reported through IllegalCallManager.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInit() {
        boolean isInit = false;
        try {
            // If the delegate throws, isInit keeps its false default, so the method answers false
            // instead of throwing.
            isInit = mDelegate.isInit();
            if (!isInit) {
                StringBuilder builder = new StringBuilder();
                builder.append("DfgaPlatform not yet call initAppInfo before call")
                        .append(StringUtils.getCallerMethodName());
                Log.w(TAG, builder.toString());
            }
            return isInit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInit;
    }

    @Override
    public boolean hasFinishedInit() {
        boolean hasFinished = false;
        try {
            // Same pattern as isInit: false on exception or when not finished, with a warning in
            // the latter case.
            hasFinished = mDelegate.hasFinishedInit();
            if (!hasFinished) {
                StringBuilder builder = new StringBuilder();
                builder.append("DfgaPlatform not yet call hasFinishedInit before call")
                        .append(StringUtils.getCallerMethodName());
                Log.w(TAG, builder.toString());
            }
            return hasFinished;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasFinished;
    }

    @Override
    public HashMap<String, String> getDeviceInfo() {
        HashMap<String, String> result;
        try {
            result = mDelegate.getDeviceInfo();
        } catch (Exception e) {
            // A fresh empty map replaces the result on failure, and code 2000 is reported with no
            // params.
            result = new HashMap<>();
            IllegalCallManager.handleException(ContextUtils.getContext(), "getDeviceInfo", "", 2000, e, null);
        }

        return result;
    }


}
