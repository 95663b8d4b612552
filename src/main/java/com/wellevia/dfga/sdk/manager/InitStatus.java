/*
 * Holds two process-wide flags for the SDK's initialisation state in a lazily created singleton,
 * with every accessor synchronized on the instance so reads see the latest write.
 */
package com.wellevia.dfga.sdk.manager;

/**
 * 基础统计sdk 当前初始化状态
 */
public class InitStatus {
    /**
     * Only setInited changes this, and it only sets it to true; no shown method clears it.
     */
    private boolean isInit = false;
    private boolean hasFinishedInit = false;
    private static volatile InitStatus mInstance;

    private InitStatus() {

    }

    public static InitStatus getInstance() {
        if (mInstance == null) {
            synchronized (InitStatus.class) {
                if (mInstance == null) {
                    mInstance = new InitStatus();
                }
            }
        }
        return mInstance;
    }

    synchronized public void setInited() {
        isInit = true;
    }

    synchronized public boolean isInited() {
        return isInit;
    }

    synchronized public boolean hasFinishedInit() {
        return hasFinishedInit;
    }

    synchronized public void setFinishedInit(boolean hasFinishedInit) {
        this.hasFinishedInit = hasFinishedInit;
    }
}
