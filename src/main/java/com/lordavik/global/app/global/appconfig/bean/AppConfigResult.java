/*
 * Two switches from the config response. Both start false, so a response that omits one reads as
 * false.
 */
package com.lordavik.global.app.global.appconfig.bean;

/**
 * App-wide switches from the config call.
 */
public class AppConfigResult {
    private boolean guessYouLike;
    private boolean subscribe;

    public boolean isGuessYouLike() {
        return guessYouLike;
    }

    public void setGuessYouLike(boolean guessYouLike) {
        this.guessYouLike = guessYouLike;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
