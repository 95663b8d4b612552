/*
 * Public entry point of the account SDK. It is a lazily created singleton, and every IAccountSDK
 * method forwards to a dynamic proxy wrapped around one AccountSDKImpl. The proxy calls the
 * implementation reflectively. When the implementation throws, the proxy rethrows the underlying
 * exception instead of the reflection wrapper, so callers see the same exception type a direct
 * call would give.
 */
package com.wellevia.accountsdk;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.wellevia.accountsdk.widget.AccountSDKImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// <p>
// 内部对外SDK
// </p>
public class AccountSDK implements IAccountSDK {
    /**
     * Proxy around the single AccountSDKImpl; it is set once in the constructor and never
     * replaced, so every forwarded call reaches the same implementation instance.
     */
    private IAccountSDK mProxy;

    /**
     * Private, so the only instance is the one SDKHolder creates.
     */
    private AccountSDK() {
        if (null == mProxy) {
            mProxy = getProxy(new AccountSDKImpl());
        }
    }

    public static IAccountSDK getInstance() {
        return SDKHolder.INSTANCE;
    }

    // 通过动态代理转发调用，并抛出实际异常
    private IAccountSDK getProxy(final IAccountSDK t) {
        IAccountSDK proxt = (IAccountSDK) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IAccountSDK.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    return method.invoke(t, args);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    throw e.getCause();
                } catch (final Exception e) {
                    e.printStackTrace();
                    throw e.getCause();
                }
            }
        });
        return proxt;
    }

    /**
     * The JVM initializes this holder class, and so builds the instance, only on the first
     * getInstance call, and only once.
     */
    private static class SDKHolder {
        private static IAccountSDK INSTANCE = new AccountSDK();
    }


    @Override
    public void initSdkConfig(Context context, AccountSDKConfig config) {
        mProxy.initSdkConfig(context, config);
    }

    @Override
    public void initLoginPageWithAppId(Context context, String appId, String partner, String plugin, AccountSDKListener listener) {
        mProxy.initLoginPageWithAppId(context, appId, partner, plugin, listener);
    }

    @Override
    public void initUserInfoPageWithAppId(Context context, String appId, String plugin, AccountSDKListener listener) {
        mProxy.initUserInfoPageWithAppId(context, appId, plugin, listener);
    }

    @Override
    public void finish() {
        mProxy.finish();
    }

    @Override
    public void setDebug(boolean isDebug) {
        mProxy.setDebug(isDebug);
    }

    @Override
    public void setDev(boolean isDev) {
        mProxy.setDev(isDev);
    }

    @Override
    public IWXAPI getWXAPI() {
        return mProxy.getWXAPI();
    }
}
