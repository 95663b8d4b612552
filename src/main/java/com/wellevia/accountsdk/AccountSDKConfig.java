/*
 * Initialization settings for the SDK, collected through Builder and copied into public fields
 * when build() is called, then handed to initSdkConfig.
 */
package com.wellevia.accountsdk;

/**
 * desc   : SDK 初始化配置文件
 */
public class AccountSDKConfig {
    //微信登录所需的appid
    public String wxAppId;
    //快登LOGO宽度
    public int fastLogoWidth;
    //快登LOGO高度
    public int fastLogoHeight;

    private AccountSDKConfig(Builder builder) {
        this.wxAppId = builder.wxAppId;
        this.fastLogoWidth = builder.fastLogoWidth;
        this.fastLogoHeight = builder.fastLogoHeight;
    }

    /**
     * Each setter returns the builder for chaining; values never set keep Java defaults, so
     * wxAppId stays null and both logo sizes stay 0.
     */
    public static class Builder {
        private String wxAppId;
        private int fastLogoWidth;
        private int fastLogoHeight;

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setFastLogoWidth(int fastLogoWidth) {
            this.fastLogoWidth = fastLogoWidth;
            return this;
        }

        public Builder setFastLogoHeight(int fastLogoHeight) {
            this.fastLogoHeight = fastLogoHeight;
            return this;
        }

        /**
         * Every call creates a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public AccountSDKConfig build() {
            return new AccountSDKConfig(this);
        }
    }
}
