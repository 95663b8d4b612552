/*
 * Carries six text results of a network check as a Serializable object that Gson can map. There
 * are three SDK-side results (check, DNS parse, traceroute) and three game-side results (ping,
 * telnet, traceroute). Setters return this for chaining, and NetCheckBean nests the object under
 * the JSON key det. Fields left unset stay null.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 网络测试结果
 */
public class LoginCheckDetailResult implements Serializable {

    /**
     * JSON keys are short codes: sck, dpar and stra for the SDK side, and gpin, gtel and gtra for
     * the game side. Renaming them changes the wire format read by whatever consumes this JSON.
     */
    @Expose
    @SerializedName("sck")
    private String mSdkCheck;
    @Expose
    @SerializedName("dpar")
    private String mDnsParse;
    @Expose
    @SerializedName("stra")
    private String mSdkTraceroute;
    @Expose
    @SerializedName("gpin")
    private String mGamePing;
    @Expose
    @SerializedName("gtel")
    private String mGameTelnet;
    @Expose
    @SerializedName("gtra")
    private String mGameTraceroute;

    public String getSdkCheck() {
        return mSdkCheck;
    }

    /**
     * Fluent setters allow chaining, e.g. new
     * LoginCheckDetailResult().setDnsParse(d).setGamePing(p).
     */
    public LoginCheckDetailResult setSdkCheck(String sdkCheck) {
        mSdkCheck = sdkCheck;
        return this;
    }

    public String getDnsParse() {
        return mDnsParse;
    }

    public LoginCheckDetailResult setDnsParse(String dnsParse) {
        mDnsParse = dnsParse;
        return this;
    }

    public String getSdkTraceroute() {
        return mSdkTraceroute;
    }

    public LoginCheckDetailResult setSdkTraceroute(String sdkTraceroute) {
        mSdkTraceroute = sdkTraceroute;
        return this;
    }

    public String getGamePing() {
        return mGamePing;
    }

    public LoginCheckDetailResult setGamePing(String gamePing) {
        mGamePing = gamePing;
        return this;
    }

    public String getGameTelnet() {
        return mGameTelnet;
    }

    public LoginCheckDetailResult setGameTelnet(String gameTelnet) {
        mGameTelnet = gameTelnet;
        return this;
    }

    public String getGameTraceroute() {
        return mGameTraceroute;
    }

    public LoginCheckDetailResult setGameTraceroute(String gameTraceroute) {
        mGameTraceroute = gameTraceroute;
        return this;
    }

    @Override
    public String toString() {
        // Labels use camel-case names without the m prefix, not the JSON keys, so log output does
        // not match the serialized form.
        return "LoginCheckDetailResult{" +
                "sdkCheck='" + mSdkCheck + '\'' +
                ", dnsParse='" + mDnsParse + '\'' +
                ", sdkTraceroute='" + mSdkTraceroute + '\'' +
                ", gamePing='" + mGamePing + '\'' +
                ", gameTelnet='" + mGameTelnet + '\'' +
                ", gameTraceroute='" + mGameTraceroute + '\'' +
                '}';
    }
}
